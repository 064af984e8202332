/*
 * Robolectric tests of Main, from the splash overlay through the menu. pastSplash() waits out the
 * splash delay and presses Continue, and press() clicks a menu button by its text. The tests cover
 * the splash timing, the counters kept across lifecycle calls, the exit and about dialogs, the
 * store and share intents, and the interstitial timer. Ad requests are read back from the log
 * lines that the ad manager writes under the tag "AdStub".
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Store search data expected both from the More apps button and from the exit dialog's
     * more-apps button.
     */
    static final String MORE_APPS = "market://search?q=pub:\"ExampleStudio\"";

    /** What the ad stand-in was asked, in order. */
    static List<String> adRequests() {
        // ShadowLog keeps every Log call, so the "AdStub" messages come back in call order, such
        // as "showInterstitial start=true".
        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStub")) {
            requests.add(item.msg);
        }
        return requests;
    }

    /** Starts Main from the launcher and presses Continue once it shows. */
    static Main pastSplash() throws InterruptedException {
        Main main = LaunchTest.startMain().get();
        // 3500 ms of virtual time is enough for Continue to show, as the first test below asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        main.findViewById(R.id.splash_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks the menu button that shows the given word. */
    static void press(Main main, int word) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only under main_fragment, so text elsewhere, such as on the splash, cannot
        // match; with no match, get(0) throws.
        main.findViewById(R.id.main_fragment).findViewsWithText(found, main.getString(word), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void continueShowsAfterTheSplashDelayAndOpensTheMenu() throws Exception {
        // The flag is static and survives across tests in one process. Resetting it lets this test
        // see the start interstitial requested.
        App.onCreatedShowed = false;
        Main main = LaunchTest.startMain().get();
        View progress = main.findViewById(R.id.splash_loading);
        View button = main.findViewById(R.id.splash_continue);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, button.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_button_text).getVisibility());

        button.performClick();
        // The second click must not ask again; the start interstitial is counted exactly once
        // below.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.splash_fragment).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_fragment).getVisibility());
        assertEquals(1, Collections.frequency(adRequests(), "showInterstitial start=true"));
        assertTrue(adRequests().contains("showBanner DOWN"));
    }

    @Test
    public void countersAddOneOnStartAndCycleOnResume() throws Exception {
        ActivityController<Main> controller = LaunchTest.startMain();
        Main main = controller.get();
        // adcount_res is read after start and after each of three pause/resume pairs. It runs 1,
        // 2, 0, 1, so it wraps to 0 after 2. intx goes from 1 to 2 when the activity stops and
        // restarts.
        List<String> cycle = new ArrayList<>(Arrays.asList(main.read("adcount_res")));
        for (int i = 0; i < 3; i++) {
            controller.pause().resume();
            cycle.add(main.read("adcount_res"));
        }
        assertEquals(Arrays.asList("1", "2", "0", "1"), cycle);
        assertEquals("1", main.read("intx"));
        controller.pause().stop().restart();
        assertEquals("2", main.read("intx"));
    }

    @Test
    public void backOnTheMenuAsksWhetherToExit() throws Exception {
        Main main = pastSplash();
        main.onBackPressed();
        // No leaves Main running; Yes finishes it.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreAppsOpensTheStoreSearch() throws Exception {
        press(pastSplash(), R.string.more_apps);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(MORE_APPS, intent.getDataString());
    }

    @Test
    public void shareOffersTheStoreLink() throws Exception {
        press(pastSplash(), R.string.share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text is the app's store page for package
        // com.obtalin.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.obtalin", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adButtonAsksForAnInterstitialWhenTheTimerAllows() throws Exception {
        Main main = pastSplash();
        // A lasttime of 0 lets the timer accept the first press. The second press, right after, is
        // refused, so only one interstitial is asked for, while both presses log a "flurry" event.
        Main.lasttime = 0;
        press(main, R.string.ad);
        press(main, R.string.ad);
        assertEquals(1, Collections.frequency(adRequests(), "showInterstitial start=false"));
        assertEquals(2, ShadowLog.getLogsForTag("flurry").size());
    }

    @Test
    public void adsTimerWidensTheGapAfterTheSecondAcceptedGap() {
        Main.lasttime = 0;
        // The first call accepts and the immediate second refuses, so an accepted call moves
        // lasttime to now.
        assertTrue(Main.adsTimer());
        assertFalse(Main.adsTimer());
        // {seconds since the last accepted interstitial, accepted}
        long[][] steps = {{21, 1}, {21, 1}, {21, 0}, {51, 1}};
        // Each step sets lasttime that many seconds back. A 21 s gap is accepted twice and then
        // refused, while 51 s is accepted. So the required gap grows past 21 s but stays no more
        // than 51 s.
        for (long[] step : steps) {
            Main.lasttime = System.currentTimeMillis() - step[0] * 1000;
            assertEquals(step[1] == 1, Main.adsTimer());
        }
    }

    @Test
    public void exitButtonDialogFinishesOpensMoreAppsOrCloses() throws Exception {
        Main main = pastSplash();
        View banner = main.findViewById(R.id.adView);
        press(main, R.string.exit);
        AlertDialog dialog = latestDialog();
        // The banner is hidden while the exit dialog shows; button3 closes the dialog and shows
        // the banner again.
        assertEquals(View.GONE, banner.getVisibility());
        dialog.findViewById(R.id.button3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, banner.getVisibility());

        press(main, R.string.exit);
        // button2 opens the store search, and button1 of the latest dialog finishes Main.
        latestDialog().findViewById(R.id.button2).performClick();
        assertEquals(MORE_APPS, nextStarted().getDataString());
        latestDialog().findViewById(R.id.button1).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsTheNameAndVersion() throws Exception {
        Main main = pastSplash();
        press(main, R.string.about);
        ShadowAlertDialog about = shadowOf(latestDialog());
        assertEquals(main.getString(R.string.app_name), about.getTitle());
        // The about message must contain the build's version name.
        assertTrue(about.getMessage().toString().contains(BuildConfig.VERSION_NAME));
    }
}
