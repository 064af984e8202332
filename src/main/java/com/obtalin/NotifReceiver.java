/*
 * Handles the reminder alarms that Splash schedules by posting a notification whose tap reopens
 * Splash, then logs a Flurry event. Everything happens in onReceive, and analytics failures are
 * swallowed after the notification is already shown.
 */
package com.obtalin;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

public class NotifReceiver extends BroadcastReceiver{
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext=context;

		String msg=mContext.getResources().getString(R.string.not1);

		Intent splashIntent=new Intent(context,Splash.class);
		splashIntent.putExtra("not_id", 1);
		// CLEAR_TOP with SINGLE_TOP reuses a Splash already on top of its task; the not_id extra
		// marks the launch as coming from this notification.
		splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// ONE_SHOT lets the tap fire once, UPDATE_CURRENT refreshes the extras of a matching
		// intent, and IMMUTABLE is the explicit mutability that Android 12 and above require.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, splashIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


		NotificationCompat.Builder nb = new NotificationCompat.Builder(context)
		.setAutoCancel(true)
		.setSmallIcon(R.drawable.icon)
		.setTicker(msg)
		.setContentTitle(mContext.getResources().getString(R.string.app_name))
		.setContentText(msg)
		.setContentIntent(contentIntent)
		.setLights(Color.RED, 500, 500);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		nb.setSound(soundUri);
		NotificationManager nm =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id makes each new reminder replace the previous one instead of stacking.
		nm.notify(777778, nb.build());


		mContext.getResources().getString(R.string.Analytics);
		// Throwable is caught so that analytics problems cannot crash the receiver.
		try{
			new FlurryAgent.Builder()
			.withDataSaleOptOut(false)
			.withCaptureUncaughtExceptions(true)
			.withIncludeBackgroundSessionsInMetrics(true)
			.withLogLevel(Log.VERBOSE)
			.withPerformanceMetrics(FlurryPerformance.ALL)
			.build(mContext, BuildConfig.Flurry_Key);
			FlurryAgent.logEvent("not:1");
			FlurryAgent.onEndSession(context);		
		}catch(Throwable err){
		}
	}
}
