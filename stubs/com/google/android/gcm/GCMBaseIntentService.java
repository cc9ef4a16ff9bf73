// Stand-in for GCMBaseIntentService of Google's GCM client (gcm.jar, served by no registry
// here): stores or clears the registration id and hands GCM's broadcasts to the callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService()
	{
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			onMessage(context, intent);
			return;
		}
		String id = intent.getStringExtra(GCMRegistrar.REGISTRATION_ID);
		if (id != null) {
			GCMRegistrar.preferences(context).edit().putString(GCMRegistrar.REGISTRATION_ID, id).commit();
			onRegistered(context, id);
		} else if (intent.getStringExtra("unregistered") != null) {
			id = GCMRegistrar.getRegistrationId(context);
			GCMRegistrar.preferences(context).edit().remove(GCMRegistrar.REGISTRATION_ID).commit();
			onUnregistered(context, id);
		} else {
			// Every other broadcast goes to onError; gcm.jar instead retries SERVICE_NOT_AVAILABLE
			// with backoff.
			onError(context, intent.getStringExtra("error"));
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);
}
