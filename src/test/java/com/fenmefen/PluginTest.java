/*
 * Robolectric tests that drive the plug-in as the game would and check its side effects. Before
 * each test, Start.installGcmAndGame adds GCM's package and the game, and a fresh
 * WebViewTestActivity is built. GCM traffic is simulated by broadcasting what GCM's servers would
 * send and then running the started service by hand. Notifications are read back from the shadow
 * NotificationManager, the web login is driven through its WebViewClient, and messages to Unity
 * are read from the UnityPlayer stub's log lines under the tag Unity.
 */
package com.fenmefen;

import static com.fenmefen.Start.GAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.prime31.InAppBilling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	/**
	 * URL is the login page loaded first; reaching WAIT_FOR with a fragment ends the login.
	 */
	static final String URL = "https://login.example/authorize", WAIT_FOR = "https://login.example/blank.html";

	final Application app = RuntimeEnvironment.getApplication();
	WebViewTestActivity screen;

	@Before
	public void device() throws Exception
	{
		Start.installGcmAndGame();
		screen = Robolectric.buildActivity(WebViewTestActivity.class).setup().get();
	}

	Notification notification()
	{
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted, so a Show that added a notification instead of
		// replacing the last one fails here.
		assertEquals(1, shadowOf(manager).size());
		return shadowOf(manager).getNotification(0);
	}

	/** GCM's servers send a broadcast; the manifest's receiver hands it to the service it names. */
	@SuppressWarnings("unchecked")
	void gcmSends(Intent broadcast) throws Exception
	{
		app.sendBroadcast(broadcast.addCategory("com.fenmefen"));
		// Robolectric queues the broadcast on the main looper; idling it runs the receiver, which
		// starts the service read on the next line.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The service class is taken from the started intent, so the test runs whichever service
		// the receiver named; the stub receiver names GCMIntentService under the app's package.
		Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(started.getComponent().getClassName());
		// handleIntent runs onHandleIntent synchronously, so the id is stored or the notification
		// posted before gcmSends returns.
		Robolectric.buildIntentService(service, started).create().handleIntent();
	}

	String unityMessage()
	{
		// First line the UnityPlayer stub logged; the test fails if nothing was sent to Unity.
		return ShadowLog.getLogsForTag("Unity").get(0).msg;
	}

	@Test
	public void authorizeTapShowsSampleNotificationAndAsksGcmToRegister()
	{
		screen.findViewById(R.id.button2).performClick();
		assertEquals("Some title", shadowOf(notification()).getContentTitle());
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", request.getStringExtra("sender"));
	}

	@Test
	public void registrationAnswerIsStoredAndReturnedByRegisterDevice() throws Exception
	{
		gcmSends(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-1"));
		// The REGISTRATION broadcast stored device-1 in the GCM stub's preferences; RegisterDevice
		// must return it and start no second request.
		assertEquals("device-1", GCMServiceTools.RegisterDevice(screen, "sender"));
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void deviceWithoutGcmRegistersNothing()
	{
		// Without this package the stub's checkDevice throws; RegisterDevice must still return an
		// empty id, log a GCM line naming the package and start nothing.
		shadowOf(app.getPackageManager()).removePackage("com.google.android.gsf");
		assertEquals("", GCMServiceTools.RegisterDevice(screen, "sender"));
		assertTrue(ShadowLog.getLogsForTag("GCM").get(0).msg.contains("com.google.android.gsf"));
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void pushBecomesNotificationOpeningItsPackage() throws Exception
	{
		gcmSends(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "News")
				.putExtra("message", "Squirrels are back").putExtra("packageName", GAME));
		Notification posted = notification();
		assertEquals("News", shadowOf(posted).getContentTitle());
		assertEquals("Squirrels are back", shadowOf(posted).getContentText());
		// The tap target comes from the packageName extra, not from the plug-in's own package.
		assertEquals(GAME, shadowOf(posted.contentIntent).getSavedIntent().getComponent().getPackageName());
	}

	@Test
	public void showReplacesTheNotificationAndOpensTheLaunchActivity()
	{
		Notifications.Show(app, "First", "one", GAME);
		Notifications.Show(app, "Second", "two", GAME);
		Notification posted = notification();
		assertEquals("Second", shadowOf(posted).getContentTitle());
		assertEquals(app.getApplicationInfo().icon, posted.icon);
		// The component resolves to GameActivity only because installGcmAndGame gave it a
		// MAIN/LAUNCHER filter.
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(GAME).getComponent(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent());
		// A null message and package still post a notification, again replacing the previous one.
		Notifications.Show(app, "Third", null, null);
		assertEquals("Third", shadowOf(notification()).getContentTitle());
	}

	WebViewActivity webLogin(String clearCookie)
	{
		// ShowAndWait only records the start of WebViewActivity; started() builds that activity
		// from the recorded intent.
		WebViewActivity.ShowAndWait(screen, URL, WAIT_FOR, "Game", "OnLogin", clearCookie);
		return started();
	}

	WebViewActivity started()
	{
		return Robolectric.buildActivity(WebViewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	ViewGroup content(Activity activity)
	{
		// The layout root's child 0 is the WebView and child 1 the close button.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	WebView page(Activity activity)
	{
		return (WebView) content(activity).getChildAt(0);
	}

	void pageStarts(Activity activity, String url)
	{
		// Calls onPageStarted directly, as a navigation would; no page is loaded.
		shadowOf(page(activity)).getWebViewClient().onPageStarted(page(activity), url, null);
	}

	@Test
	public void webLoginEndsAtWaitForWithRedirectAndUnityMessage()
	{
		// The cookie is set first so that the hasCookies check shows that clearCookie "true"
		// removed it.
		CookieManager.getInstance().setCookie(URL, "session=1");
		WebViewActivity web = webLogin("true");
		assertEquals(URL, shadowOf(page(web)).getLastLoadedUrl());
		assertFalse(CookieManager.getInstance().hasCookies());
		pageStarts(web, URL + "?step=2");
		assertFalse(web.isFinishing());
		pageStarts(web, WAIT_FOR + "#token=7");
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		assertEquals(WAIT_FOR + "#token=7", shadowOf(web).getResultIntent().getStringExtra("redirect"));
		// -1 is Activity.RESULT_OK; the JSON carries the result code and the full redirect URL.
		assertEquals("Game.OnLogin {\"resultCode\":-1, \"result\":\"" + WAIT_FOR + "#token=7\"}", unityMessage());
	}

	@Test
	public void webLoginCloseButtonCancels()
	{
		WebViewActivity web = webLogin("false");
		content(web).getChildAt(1).performClick();
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
		// Closing sends 0, RESULT_CANCELED, with an empty result.
		assertEquals("Game.OnLogin {\"resultCode\":0, \"result\":\"\"}", unityMessage());
	}

	@Test
	public void testScreenLoginShowsRedirectOrCanceledWithoutUnityMessage()
	{
		screen.startLoginActivity();
		WebViewActivity web = started();
		pageStarts(web, "https://oauth.vk.com/blank.html#access_token=1");
		// Robolectric does not return the result to screen by itself, so receiveResult delivers
		// it.
		shadowOf(screen).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertEquals("https://oauth.vk.com/blank.html#access_token=1", screen.authorizeButton.getText().toString());
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
		screen.startLoginActivity();
		web = started();
		web.onBackPressed();
		shadowOf(screen).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertEquals("Canceled", screen.authorizeButton.getText().toString());
	}

	@Test
	public void shareOpensChooserAroundPlainTextSend()
	{
		screen.Share();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Some caption", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Hello", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
