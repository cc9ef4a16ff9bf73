/*
 * Shows a web page with a close button and finishes once the browser starts loading a URL that
 * begins with the WAIT_FOR prefix, reporting that URL back. ShowAndWait packs the URL, prefix,
 * Unity callback names and cookie flag into extras, and onCreate reads them. The client's
 * onPageStarted passes each URL to parseUrl. Each exit, whether a match, the close button, the
 * back key or an exception while parsing, sets an activity result and also sends a JSON message to
 * the Unity object named in the extras.
 */
package com.fenmefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class WebViewActivity extends Activity {
	
	private static final String TAG = "UnityWebViewActivity";
	
	/**
	 * Shared by the close button, so a tap takes the same cancel path as the back key.
	 */
	private View.OnClickListener closeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Close();
		}
		
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        
        RelativeLayout view = new RelativeLayout(this);
        Button closeButton = new Button(this);
        WebView webview = new WebView(this);
        
        view.addView(webview);
        view.addView(closeButton);

        setContentView(view);


        webview.getSettings().setJavaScriptEnabled(true);
        // Drops cached files so a page is not served from an earlier session's cache.
        webview.clearCache(true);
        webview.setWebViewClient(new CustomWebViewClient());
        CookieSyncManager.createInstance(this);
        Log.i(TAG, getIntent().getExtras().getString("clearCookie"));
        // Any value starting with "true" clears all cookies, so "true" logs the user out of
        // earlier sessions while "false" keeps them.
        if( getIntent().getExtras().getString("clearCookie").startsWith("true"))
        {
            Log.i(TAG, "Remove Cookie");
        	CookieManager.getInstance().removeAllCookie();
        }

        final String url = getIntent().getExtras().getString("URL");
        Log.i(TAG, "url=" + url);
        
        closeButton.setText("\u0425");
        closeButton.setWidth(10);
        closeButton.setHeight(10);
        closeButton.setOnClickListener(closeClick);
        
        // Loading starts only after the client is set, so the first URL also passes through
        // parseUrl.
        webview.loadUrl( url );
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		Close();
	}

	/**
	 * Reports a cancel with an empty result both through setResult and to Unity before finishing.
	 */
	private void Close()
	{
		Log.i(TAG, "Close");
		setResult( RESULT_CANCELED, new Intent() );
		SendResult(RESULT_CANCELED,"");
		finish();
	}

	/**
	 * Started for a result under request code 1, which parentActivity's onActivityResult receives
	 * beside the Unity callback.
	 */
	public static void ShowAndWait(Activity parentActivity, String URL, String WaitFor, String CallBackObjectName,String CallBackFunctionName, String ClearCookie )
	{
		Log.i(TAG, "ShowAndWait");
		Intent intent = new Intent();
		intent.setClass(parentActivity, WebViewActivity.class);
		intent.putExtra("URL",URL);
		intent.putExtra("WAIT_FOR",WaitFor);
		intent.putExtra("CallBackObjectName",CallBackObjectName);
		intent.putExtra("CallBackFunctionName",CallBackFunctionName);
		intent.putExtra("clearCookie",ClearCookie);
		// Request code 1 is what WebViewTestActivity checks as REQUEST_SHOW_AND_WAIT_FOR.
		parentActivity.startActivityForResult(intent, 1);
	}
	public static void ShareText( Activity parentActivity, String text, String caption)
	{
		Log.i(TAG, "ShareText:"+text + " Caption:" + caption);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(android.content.Intent.EXTRA_TEXT, text);
		share.setType("text/plain");
		// The chooser title is caption, and the list offers apps that accept text/plain.
		parentActivity.startActivity(Intent.createChooser(share, caption));
	}

	private void SendResult(int resultCode, String result)
	{
		try{
			Log.i(TAG, "SendResult");
			// An empty CallBackObjectName skips the Unity message, and any exception here is only
			// printed, so finishing still goes ahead.
			if( !"".equals(getIntent().getExtras().getString("CallBackObjectName")) )
			{
			    // With RESULT_OK (-1) and a redirect URL this gives {"resultCode":-1,
			    // "result":"<url>"}, while a cancel gives resultCode 0 with an empty result.
			    String value = "{\"resultCode\":"+resultCode+", \"result\":\""+result+"\"}";
			    UnityPlayer.UnitySendMessage(getIntent().getExtras().getString("CallBackObjectName"), 
			    		getIntent().getExtras().getString("CallBackFunctionName"), value);
			}
		}
		catch(Exception ex)
		{
	    	 ex.printStackTrace();
		}
	}
	
	private void parseUrl(String url) { 
		try { 
			Log.i(TAG, "parseUrl");
            if(url == null)
            {
            	return;
            }
            Log.i(TAG, "url=" + url);
            
            if (url.startsWith(getIntent().getExtras().getString("WAIT_FOR"))) {
                Intent i = new Intent();
                i.putExtra("redirect", url);
                setResult( RESULT_OK, i );
    			SendResult(RESULT_OK,url);
                finish();
            }
			 
		} catch (Exception e) { 
		// A failure while matching, such as a missing WAIT_FOR extra making startsWith throw, ends
		// the activity as cancelled.
		e.printStackTrace();

		Log.i(TAG, "Exception");
		setResult( RESULT_CANCELED, new Intent() );
		SendResult(RESULT_CANCELED,"");
		finish();
		} 
	}
	

	/**
	 * Only onPageStarted is hooked, so a matching redirect is caught when its load begins.
	 */
	class CustomWebViewClient extends WebViewClient {
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	        parseUrl(url);
	    }
	}
	
}
