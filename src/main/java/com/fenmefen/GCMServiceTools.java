package com.fenmefen;

import android.app.Activity;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class GCMServiceTools {

    /**
     * Returns the stored registration id, or an empty string when none is stored yet (one is then
     * requested, and GCMIntentService gets it later) or when a device or manifest check throws.
     */
    public static String RegisterDevice( Activity activity, String ProjectID )
    {
    	String deviceID = "";
        try {
            
        	//Главное - убедиться, что устройство поддерживает сервис и находится в актуальном состоянии
        	//В противном случае будет Exception
        	GCMRegistrar.checkDevice(activity);
        	GCMRegistrar.checkManifest(activity);
        	
        	deviceID = GCMRegistrar.getRegistrationId(activity);
        	Log.i("GCM", deviceID );
        	
        	// An empty id means no registration is stored yet, so one is requested for ProjectID.
        	if( deviceID.equals("") )
        	{
        		GCMRegistrar.register(activity, ProjectID );
        		deviceID = GCMRegistrar.getRegistrationId(activity);
        	}
        }
        catch (Exception e)
        {
        	Log.i("GCM", e.getMessage() );
        	deviceID = "";
        }
        return deviceID;
    }
}
