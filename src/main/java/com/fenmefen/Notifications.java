package com.fenmefen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class Notifications {
	public static void Show(Context context,String title,String text,String packageName)
	{
		Log.i("Notification", String.valueOf(text));
		 
		 NotificationCompat.Builder mBuilder =
				 new NotificationCompat.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text);

		 // Tapping opens the launch activity of packageName, which may belong to an app other than
		 // the context's; it opens nothing when packageName is null or not installed.
		 Intent launch = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
		 PendingIntent contentIntent = PendingIntent.getActivity(context, 0, 
				 launch != null ? launch : new Intent(), 0); 
		 mBuilder.setContentIntent(contentIntent);

		 NotificationManager mNotificationManager =
				 (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		 // The fixed id 0 makes each new notification replace the previous one instead of
		 // stacking.
		 mNotificationManager.notify(0, mBuilder.build());
	}
}
