// Stand-in for the ad framework's AdManager (the framework is not served by any registry here): it
// never shows an ad and logs each request under the tag "AdStub"; it has no exit ad, so the app
// shows the plain exit dialog below.
package monetisationframework.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class AdManager {

    static final String TAG = "AdStub";
    private Activity activity;

    public void createAds(Activity activity, IAds listener) {
        this.activity = activity;
        Log.i(TAG, "createAds");
    }

    public boolean haveExitAd() {
        return false;
    }

    public void showExitDialog() {
        Log.i(TAG, "showExitDialog");
    }

    /** Asks whether to exit: yes finishes the activity, no leaves it. */
    public void showNoAdExitDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public void showInterstitial(boolean start) {
        Log.i(TAG, "showInterstitial start=" + start);
    }

    public void showBanner(String position) {
        Log.i(TAG, "showBanner " + position);
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }
}
