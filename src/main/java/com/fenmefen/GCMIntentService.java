/*
 * Receives callbacks from the GCM client library: registration, unregistration and errors are only
 * logged under the "GCM" tag, while each incoming message becomes a status-bar notification built
 * from its title, message and packageName extras.
 */
package com.fenmefen;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService{
	


	@Override
	protected void onRegistered(Context context, String deviceID)
	{
		Log.i("GCM", deviceID );
	}

	@Override
	protected void onUnregistered(Context context, String deviceID)
	{
		Log.i("GCM", deviceID );
	}

	@Override
	public void onError(Context context, String errorID)
	{
		Log.i("GCM", errorID );
	}


	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Notifications.Show(this,intent.getStringExtra("title"), intent.getStringExtra("message"), intent.getStringExtra("packageName") );
	}
}
