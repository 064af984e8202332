/*
 * Entry activity: it resets the counter files Main reads, starts Main from a background thread,
 * and on first setup schedules two weekly reminder alarms that fire NotifReceiver. Existing
 * reminders are detected by probing for Saturday's PendingIntent, and either branch finishes this
 * activity after 50 ms. ActionDate computes each alarm's first trigger time, and SetNotification
 * registers it with a one-week repeat.
 */
package com.obtalin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Splash extends Activity {

	ImageView splash;
	
	AlphaAnimation alphaanimation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.splash);

		// Reset on every launch, so Main's counters start from "0" and its parseInt calls get a
		// number.
		write("0", "FullScreenAdonCreate");
		write("0", "intx");
		write("0", "adcount_res");
		write("0", "FileRead");
		write("0", "started");
		write("17", "b1");
		String timerId=read("timerIntentId");
		// Creates the file as "0" when it is missing, and resets it once its value exceeds 1000.
		if(timerId.equals("")){
			write("0", "timerIntentId");
		}else{
			int c=Integer.parseInt(timerId);
			if(c>1000)write("0", "timerIntentId");			
		}
		// bak starts at 0, so the wait loop never runs and the finally block starts Main at once;
		// finally also starts Main if the loop throws.
		final Thread timer = new Thread()
		{
			public void run() {
				int bak=0;
				try {

					super.run();

					while (bak < 0) {
						sleep(300);
						bak += 100;
					}
				}
				catch (Exception e) {
					System.out.println("EXc=" + e);
				}
				finally {
					
					Splash.this.startActivity(new Intent(Splash.this, Main.class));
					Splash.this.finish();
				}
			}
		};


		// Only schedule the reminder alarms if none is registered yet
		Intent intentTest = new Intent(this, NotifReceiver.class);
		// FLAG_NO_CREATE returns null when no matching pending intent exists, so non-null means
		// reminders were already scheduled. Request code and NotifReceiver target must match
		// Saturday's reminder in SetNotification.
		boolean alarmUp = (PendingIntent.getBroadcast(getApplicationContext(), 777778, intentTest, PendingIntent.FLAG_NO_CREATE|PendingIntent.FLAG_IMMUTABLE) != null);

		if (alarmUp)
		{
			Log.e("alarm", "App already have alarm");
			new Handler().postDelayed(new Runnable()
			{
				public void run() {
					Splash.this.finish();
				}
			}
			, 50L);
		}else{
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					// Schedules the Wednesday reminder, then the Saturday one; both run before
					// finish().
					SetNotification(ActionDate(false));
					SetNotification(ActionDate(true));
					Splash.this.finish();
				}
			}
			, 50L);
		}
		// Started after both delayed finish runnables are posted, so Main is launched in parallel
		// with the alarm setup.
		timer.start();
	}


	public void SetNotification(Calendar notTime)
	{
		
		Intent myIntent = new Intent(Splash.this, NotifReceiver.class);

		// Wednesday's reminder gets its own request code, so Saturday's does not replace it.
		int requestCode = notTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? 777778 : 777779;
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, myIntent,  PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device; 604800000 ms is 7 × 24 × 3600 ×
		// 1000, one week.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notTime.getTimeInMillis(), 604800000L, pendingIntent);
	}

	/**
	 * Returns the next reminder time: Friday or Tuesday at 18:58:00, then the day added moves it to
	 * Saturday or Wednesday.
	 */
	public Calendar ActionDate(boolean saturday)
	{
		// Both branches push the result forward a week when it is less than one day ahead.
		// Example: on Thursday at 10:00 a Saturday request gives Saturday 18:58 about 57 h ahead,
		// which is kept; on Saturday at 12:00 it gives about 7 h ahead, so it moves to the
		// following Saturday.
		Calendar cal = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		if (saturday)
		{
			// DAY_OF_WEEK is set within the current week, whose first day depends on the locale.
			date.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
		}
		else
		{
			date.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
		}
		date.set(Calendar.HOUR_OF_DAY, 18);
		date.set(Calendar.MINUTE, 58);
		date.set(Calendar.SECOND, 0);
		date.add(Calendar.DAY_OF_MONTH, 1);

		if (date.getTimeInMillis() - cal.getTimeInMillis() <= 0L)
		{
			date.add(Calendar.DAY_OF_MONTH, 7);
		}
		else if (date.getTimeInMillis() - cal.getTimeInMillis() < AlarmManager.INTERVAL_DAY)
		{
			date.add(Calendar.DAY_OF_MONTH, 7);
		}
		DateFormat df = new SimpleDateFormat("EEE yyyy/MM/dd HH:mm:ss");
		Log.e("ALARM", df.format(date.getTime()));
		try
		{
			// Flurry failures are caught, so the computed date is returned regardless.
			new FlurryAgent.Builder()
			.withDataSaleOptOut(false)
			.withCaptureUncaughtExceptions(true)
			.withIncludeBackgroundSessionsInMetrics(true)
			.withLogLevel(Log.VERBOSE)
			.withPerformanceMetrics(FlurryPerformance.ALL)
			.build(this, BuildConfig.Flurry_Key);
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("Date set", df.format(date.getTime()));
			FlurryAgent.logEvent("Alarm Set ->", eventParams);
		}
		catch (Throwable err) {}
		return date;
	}

	public void write(String body, String fileName) {
		try {
			FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
			fos.write(body.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns "" when the file does not exist, which the timerIntentId check relies on.
	 */
	public String read(String filename) {
		String text="";
		try {
			FileInputStream fin = openFileInput(filename);
			byte[] buffer = new byte[fin.available()];
			while (fin.read(buffer) != -1);
			fin.close();
			text+= new String(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}
}
