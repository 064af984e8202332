/*
 * Robolectric tests of the violin screen. Start on the menu opens LaunchViolinFragment, and a
 * touch in each string's lane is checked against the pitch of the audio written. Back returns to
 * the menu.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obtalin.fragment.LaunchViolinFragment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class ViolinTest {

    private static Main violinOpen() throws InterruptedException {
        Main main = MainTest.pastSplash();
        MainTest.press(main, R.string.start);
        return main;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Builds a touch at x, halfway down the view, and dispatches it the way a real touch
        // arrives.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    /** Counts the rising zero crossings of 16-bit mono samples at 44100 Hz. */
    private static double pitchOf(byte[] pcm) {
        // A sine crosses from negative to non-negative once per period, so the rises divided by
        // the buffer's length in seconds give its pitch. For 440 Hz, ViolinView writes 44100
        // frames starting at sin 0 = 0. That first zero is not a rise, so 439 are counted, giving
        // 439 Hz, inside the test's 1.5 Hz tolerance.
        ByteBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.nativeOrder());
        int frames = pcm.length / 2, rises = 0;
        short last = samples.getShort();
        for (int i = 1; i < frames; i++) {
            short sample = samples.getShort();
            if (last < 0 && sample >= 0) rises++;
            last = sample;
        }
        return rises * 44100.0 / frames;
    }

    @Test
    public void eachStringPlaysItsPitchUntilTheFingerLifts() throws Exception {
        Main main = violinOpen();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof LaunchViolinFragment);
        ViolinView violin = (ViolinView) fragment.getView();
        List<byte[]> written = new ArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data));

        double[] pitches = {196.00, 293.66, 440.00, 659.26};
        float lane = violin.getWidth() / 4f;
        // Checks that the view was laid out, so each touch at a lane's centre falls in that lane.
        assertTrue(lane > 0);
        for (int string = 0; string < 4; string++) {
            touch(violin, MotionEvent.ACTION_DOWN, lane * (string + 0.5f));
            // Keeps this track, because lifting the finger releases it and sets the field to null.
            AudioTrack track = violin.track;
            assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
            assertEquals(pitches[string], pitchOf(written.get(written.size() - 1)), 1.5);
            touch(violin, MotionEvent.ACTION_UP, lane * (string + 0.5f));
            assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
        }
    }

    @Test
    public void backFromTheViolinShowsTheMenuAndAsksForAnInterstitial() throws Exception {
        Main main = violinOpen();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back must empty the container and show the menu again.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_fragment).getVisibility());
        assertTrue(MainTest.adRequests().contains("showInterstitial start=false"));
    }
}
