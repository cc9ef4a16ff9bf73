/*
 * Drives the plugin helpers from a plain Android screen. Its button shows a sample notification
 * and starts GCM registration, while startLoginActivity and Share call into WebViewActivity.
 * onActivityResult writes the login redirect URL, or "Canceled", into that same button.
 */
package com.fenmefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.prime31.InAppBilling.R;

public class WebViewTestActivity extends Activity {
	
	/**
	 * Must equal the request code ShowAndWait passes to startActivityForResult.
	 */
	private static final int REQUEST_SHOW_AND_WAIT_FOR = 1;
	Button authorizeButton;
	private View.OnClickListener authorizeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Show();
			RegisterDevice();
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		authorizeButton = findViewById(R.id.button2);
		authorizeButton.setOnClickListener(authorizeClick);
	}

	public void SendGCMMessage()
	{
		
	}
	
	public void Show()
	{
		Notifications.Show(this,"Some title","Some Text","com.fenmefen.squirrels");
	}
	public void RegisterDevice()
	{
		GCMServiceTools.RegisterDevice(this, "YOUR_GCM_SENDER_ID");
	}
	public void Share()
	{
		WebViewActivity.ShareText(this,"Hello","Some caption");
	}
	public void startLoginActivity() {
		// Empty callback names keep WebViewActivity from messaging Unity, and "false" leaves
		// cookies in place.
		WebViewActivity.ShowAndWait(this, "https://oauth.vk.com/authorize?client_id=YOUR_VK_APP_ID&scope=friend.photo&redirect_uri=http://oauth.vk.com/blank.html&display=touch&response_type=token", "https://oauth.vk.com/blank.html","","","false");
    }
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		Log.i("asdfasdf",requestCode+ " " +resultCode);
		 if(REQUEST_SHOW_AND_WAIT_FOR == requestCode) {
             if(RESULT_OK == resultCode) 
             {
            	 // On success the full redirect URL, including any fragment after the prefix,
            	 // replaces the button text.
            	 authorizeButton.setText((CharSequence)data.getExtras().get("redirect"));  
             }
             if(RESULT_CANCELED == resultCode) 
             {
            	 authorizeButton.setText("Canceled");
             }
		 }
	}

}
