// The start, run by README's start command (the test run doesn't pick it up): as Android does,
// Robolectric launches the app's launcher activity, taps its button once and prints what came of it.
package com.fenmefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.Button;

import com.prime31.InAppBilling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Package of a game that exists only in the shadow package manager; notifications are expected
	 * to open it.
	 */
	static final String GAME = "com.fenmefen.squirrels";

	/** The device around the plug-in: GCM's package, and the game with its launch activity. */
	static void installGcmAndGame() throws Exception
	{
		// PluginTest calls this before every test as well, so both files see the same device.
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo gcm = new PackageInfo();
		gcm.packageName = "com.google.android.gsf";
		// A bare PackageInfo is enough for GCMRegistrar.checkDevice to find GCM's package.
		packages.installPackage(gcm);
		ComponentName game = new ComponentName(GAME, GAME + ".GameActivity");
		packages.addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// With this MAIN/LAUNCHER filter, getLaunchIntentForPackage(GAME) resolves to
		// GameActivity.
		packages.addIntentFilterForActivity(game, launcher);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tapAuthorize() throws Exception
	{
		installGcmAndGame();
		Application app = RuntimeEnvironment.getApplication();
		// The plug-in's own launch intent; its activity class is loaded by name, so whichever
		// activity the manifest marks as launcher is started.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		Button button = screen.findViewById(R.id.button2);
		System.out.println("Launched " + launcher.getName() + "; tapping its button \"" + button.getText() + "\"");
		button.performClick();
		// First posted notification; unlike PluginTest, this does not check that it is the only
		// one.
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		System.out.println("Notification: " + shadowOf(posted).getContentTitle() + " / " + shadowOf(posted).getContentText()
				+ ", tap opens " + shadowOf(posted.contentIntent).getSavedIntent().getComponent());
		// The REGISTER request is the next service started; its package shows it is addressed to
		// GCM's package.
		Intent request = shadowOf(app).getNextStartedService();
		System.out.println("GCM request: " + request.getAction() + " to " + request.getPackage() + ", sender " + request.getStringExtra("sender"));
	}
}
