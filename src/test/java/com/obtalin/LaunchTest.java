/*
 * Robolectric tests of start-up. launch() starts the launcher activity and waits until it has
 * started another, and startMain() then builds the Main it asked for. The tests check the weekly
 * reminder alarms set at launch, the notification that a reminder posts, and where a reminder less
 * than a day ahead moves. launch() only peeks at the started activity, so tests still take it with
 * getNextStartedActivity.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the launcher activity as the app starts and returns it once it has started Main. */
    static Splash launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        // Runs 50 ms of virtual looper time, then waits in real time for a recorded activity
        // start, up to 100 × 20 ms = 2 s. It returns either way, leaving a missing start to the
        // caller's assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
        }
        return splash;
    }

    /** Launches the app and starts the Main that Splash asked for. */
    static ActivityController<Main> startMain() throws InterruptedException {
        launch();
        // This takes the intent that launch() only peeked at, so later checks do not see it again.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(Main.class, main).setup();
    }

    @Test
    public void launchSchedulesBothWeeklyRemindersOnceAndStartsMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Splash splash = launch();

        assertTrue(splash.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", splash.read("intx"));
        assertEquals("0", splash.read("timerIntentId"));
        List<ScheduledAlarm> scheduled = new ArrayList<>(shadowOf(alarms).getScheduledAlarms());
        List<String> times = new ArrayList<>();
        for (ScheduledAlarm alarm : scheduled) {
            // 604800000 ms is 7 × 24 × 3600 × 1000, so every alarm repeats weekly.
            assertEquals(604800000L, alarm.getIntervalMs());
            times.add(new SimpleDateFormat("EEE HH:mm", Locale.US).format(alarm.getTriggerAtMs()));
        }
        // Sorting keeps the check independent of the order the alarms come back in; the times are
        // formatted in the default zone.
        Collections.sort(times);
        assertEquals(Arrays.asList("Sat 18:58", "Wed 18:58"), times);

        // A second launch must leave the same alarms and add no more.
        launch();
        assertEquals(scheduled, shadowOf(alarms).getScheduledAlarms());
    }

    @Test
    public void reminderPostsTheNotificationWhoseTapOpensSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        launch();
        // Clears the Main start so the next started activity can only come from the notification
        // tap.
        shadowOf(app).clearNextStartedActivities();

        // Fires the first alarm's PendingIntent; idling the looper delivers it, and the
        // notification is posted.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(777778);
        assertNotNull(notification);
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.not1), notification.extras.getString(Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("not_id", 0));
    }

    @Test
    public void reminderLessThanADayAheadMovesOneWeekOn() throws Exception {
        Splash splash = launch();
        TimeZone zone = TimeZone.getDefault();
        // {local day and hour now, expected minutes until Saturday's reminder}
        int[][] cases = {
                {Calendar.FRIDAY, 17, (24 + 1) * 60 + 58},
                {Calendar.FRIDAY, 20, (7 * 24 + 22) * 60 + 58},
                {Calendar.SATURDAY, 20, (6 * 24 + 22) * 60 + 58}};
        try {
            // Each case is measured against the Saturday 18:58 reminder, within one minute. Friday
            // 17:00 is 25 h 58 m before it, more than a day, so it stays. Friday 20:00 is only 22
            // h 58 m before, so it moves a week on. Saturday 20:00 is past it, so next Saturday, 6
            // d 22 h 58 m ahead, is kept.
            for (int[] c : cases) {
                // Calendar reads the real clock: a time zone makes the local time now that day and hour.
                Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                long now = local.getTimeInMillis();
                local.set(Calendar.DAY_OF_WEEK, c[0]);
                local.set(Calendar.HOUR_OF_DAY, c[1]);
                local.set(Calendar.MINUTE, 0);
                local.set(Calendar.SECOND, 0);
                // The offset is the chosen instant minus now, so now read in this zone shows that
                // day and hour. The day is taken in the current UTC week, so the offset can be
                // negative.
                TimeZone.setDefault(new SimpleTimeZone((int) (local.getTimeInMillis() - now), "test"));
                long ahead = splash.ActionDate(true).getTimeInMillis() - System.currentTimeMillis();
                assertEquals(c[2], ahead / 60000.0, 1.0);
            }
        } finally {
            // Restores the zone so later tests see normal local time.
            TimeZone.setDefault(zone);
        }
    }
}
