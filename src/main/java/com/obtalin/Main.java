/*
 * Runs the app's main screen: a splash overlay whose continue button appears after 3.5 seconds,
 * then the main layout with a first interstitial and a bottom banner. All ads go through one
 * AdManager that onCreate creates and the lifecycle methods pause and resume. Layout click
 * handlers open the violin fragment, the about dialog, store and share intents, or a custom exit
 * dialog. Back press closes a shown LaunchViolinFragment with an interstitial, and otherwise opens
 * the exit panel. Small counters are kept as text in private files through write and read, and the
 * two receivers registered in onCreate are unregistered in onDestroy.
 */
package com.obtalin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.android.gms.ads.AdView;
import com.obtalin.fragment.LaunchViolinFragment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import monetisationframework.ads.AdManager;
import monetisationframework.ads.ExitDialog;
import monetisationframework.ads.IAds;
import monetisationframework.ads.InterstitialHelperNativeAdOnly;
import monetisationframework.ads.NetworkChangeReceiver;

/**
 * Both openFragment and openFragment2 from MainInterface go to loadFrag; the IAds callbacks
 * further down are empty.
 */
public class Main extends AppCompatActivity implements IAds, MainInterface {

    /**
     * Set in onCreate; adManagerPause and adManagerResume null-check it, while ShowInterstitial,
     * ShowBanner and ShowExitPanel assume onCreate has already set it.
     */
    AdManager adManager;
    /**
     * Application context; moreapps and shareApp start activities through it, which is why their
     * intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    public static Context mContext;
    /**
     * Counts the interstitials that adsTimer allows after its first one; it is static, so it lasts
     * as long as the process does.
     */
    private static int brojReklama;
    /**
     * Minimum gap in milliseconds between interstitials allowed by adsTimer; it starts at 20000
     * and becomes 50000 once brojReklama passes 1.
     */
    private static long vremeCekanja = 20000;
    public static boolean AdMob_showing;
    AlertDialog alert;
    AdView mAdView;
    LinearLayout layout;
    public static AdView Adview2;
    LinearLayout linear;
    boolean adFlag = false;
    FragmentManager fm;
    RelativeLayout mainFragment, splashFragment;
    private ProgressBar progressBar;
    private ImageView continueButton;
    private TextView buttonText;
    BroadcastReceiver mNetworkReceiver;
    private ExitDialog exitDialog;
    InnerRecevier innerReceiver;
    private InterstitialHelperNativeAdOnly interstitialHelperNativeAdOnly;

    @Override
    protected void onPause() {
        super.onPause();
        adManagerPause();
    }

    @Override
    public void onBackPressed() {

        // Only the violin screen is closed by back: it is removed, the back stack is popped
        // synchronously, and a non-start interstitial is shown; on any other screen back opens the
        // exit panel instead of finishing the activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof LaunchViolinFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().remove(fragment).commit();
            fragmentManager.popBackStackImmediate();

            ShowInterstitial();
        } else {
            ShowExitPanel();

        }

    }

    /**
     * Created during construction on the main thread, so it handles messages on the main looper;
     * what == 0, sent by InnerRecevier, clears mBackKeyFlag, and every other message is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    mBackKeyFlag = false;
                    break;
            }

        }
    };

    private boolean mBackKeyFlag = false;

    /**
     * Uses the ad-backed exit dialog when AdManager reports one is available, and otherwise the
     * plain one; any Exception or Error is swallowed, so a failure only means no dialog appears.
     */
    public void ShowExitPanel() {
        try {
            if (adManager.haveExitAd()) {

                adManager.showExitDialog();

            } else {
                adManager.showNoAdExitDialog();

            }
        } catch (Exception err) {
        } catch (Error err) {

        }
    }


    /**
     * The receiver is registered for CONNECTIVITY_ACTION only on API 23 and above; below that it
     * is created but not registered.
     */
    private void registerNetworkChanges() {
        try {
            mNetworkReceiver = new NetworkChangeReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            }
        } catch (Throwable err) {

        }
    }

    /**
     * When the receiver was never registered, unregisterReceiver throws IllegalArgumentException,
     * which is caught and printed here.
     */
    protected void unregisterNetworkChanges() {
        try {


            unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this.getApplicationContext();
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        this.adManager = new AdManager();
        // The activity is passed as both arguments; this must happen before the continue button
        // can be clicked, since that click uses adManager.
        this.adManager.createAds(this, this);

        mainFragment = findViewById(R.id.main_fragment);

        splashFragment = findViewById(R.id.splash_fragment);

        continueButton = findViewById(R.id.splash_continue);
        progressBar = findViewById(R.id.splash_loading);
        buttonText = findViewById(R.id.splash_button_text);
        mAdView = findViewById(R.id.adView);

        // The click already runs on the UI thread, so runOnUiThread runs the banner call at once;
        // the start interstitial is requested at most once while App.onCreatedShowed stays true.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                splashFragment.setVisibility(View.GONE);
                mainFragment.setVisibility(View.VISIBLE);

                ShowStartInterstital();
                runOnUiThread(new Runnable() {
                    public void run() {
                        ShowBanner("DOWN");
                    }
                });
            }
        });


        // Posted to the main looper; after 3500 ms it swaps the progress bar for the continue
        // button and its label.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
                buttonText.setVisibility(View.VISIBLE);
            }
        }, 3500);


        AdMob_showing = false;
        FlurryAgent.setLogEnabled(true);
        // Starts Flurry analytics with the key from BuildConfig; onStop ends the session.
        new FlurryAgent.Builder()
                .withDataSaleOptOut(false)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, BuildConfig.Flurry_Key);
        exitDialog = new ExitDialog(this);

        innerReceiver = new InnerRecevier();
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast InnerRecevier reacts to.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver, intentFilter);

        registerNetworkChanges();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (innerReceiver != null) {
            try {
                unregisterReceiver(innerReceiver);
            } catch (Error err) {
            }
        }

        unregisterNetworkChanges();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // read returns "" when the file does not exist, so a first run stores "0" before parseInt.
        if (read("adcount_res").equals("")) {
            write("0", "adcount_res");
        }

        // Cycles the stored value through 1, 2, 0: starting from 0, resumes store 1, then 2, and
        // on the third resume 3 is written and then replaced by 0.
        int adcount_res = Integer.parseInt(read("adcount_res"));
        write("" + (adcount_res + 1), "adcount_res");
        if (adcount_res > 1) {
            write("0", "adcount_res");
        }
        adManagerResume();

    }

    /**
     * Replaces the whole file, since MODE_PRIVATE does not append, with the body's bytes in the
     * default charset; I/O errors are printed and otherwise ignored.
     */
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
     * Sizes the buffer from available() and reads until end of stream; a missing file or an I/O
     * error leaves the result as "".
     */
    public String read(String filename) {
        String text = "";
        try {
            FileInputStream fin = openFileInput(filename);
            byte[] buffer = new byte[fin.available()];
            while ((fin.read(buffer)) != -1) {
            }
            fin.close();
            text = text + new String(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on the file holding an integer, which Splash writes as "0" before it starts Main.
        int intx = Integer.parseInt(read("intx"));
        write("" + (intx + 1), "intx");
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }


    /**
     * Replaces the container's content with the violin screen and shows the bottom banner; back
     * press later removes that fragment.
     */
    public void start(View v) {
        openFragment(new LaunchViolinFragment());

        ShowBanner("DOWN");

        adFlag = true;
    }


    public void about(View v) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Version " + BuildConfig.VERSION_NAME)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }


    public void moreapps(View v) {

        // The market: scheme opens a publisher search in the store app; FLAG_ACTIVITY_NEW_TASK is
        // needed because mContext is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"ExampleStudio\""));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void shareApp(View v) {
        // ViolinView is referenced without an import, so it is in com.obtalin, which gives the URL
        // ...details?id=com.obtalin.
        String sharedBody = String.format("https://play.google.com/store/apps/details?id=%s", ViolinView.class.getPackage().getName());
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, " android app");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedBody);
        Intent chooser = Intent.createChooser(sharingIntent, "Share");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }

    public void sponsorme(View v) {
        // The interstitial appears only when adsTimer allows it; the Flurry event is logged either
        // way.
        CallInterstitial();
        FlurryAgent.logEvent("Click On Ad Button");
        Log.i("flurry", "Click On Ad Button");
    }

    public void custom_exit(View v) {
        // The main banner is hidden while the dialog is open; button3 makes it visible again.
        this.mAdView.setVisibility(View.GONE);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.custom_exit_dialog, null);
        this.linear = promptView.findViewById(R.id.top_lin);

        promptView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // button1 finishes the activity, button2 opens the store search and button3 closes
                // the dialog.
                finish();
            }
        });

        promptView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                moreapps(null);
            }
        });

        promptView.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                f_dialog_Exit = false;

                alert.dismiss();
                Main.this.linear.removeAllViews();
                Main.this.mAdView.setVisibility(View.VISIBLE);

            }
        });
        // Full width, wrap height; 20 px bottom margin under the ad.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 20);
        try {
            // addView throws IllegalStateException if Adview2 still has a parent; that is caught
            // and printed, so the dialog still opens without it.
            this.linear.removeAllViews();
            this.linear.addView(Adview2, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("").setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
                // Emptying the container detaches Adview2, so a later custom_exit can add it
                // again.
                Main.this.linear.removeAllViews();
                if (Main.this.f_dialog_Exit) {

                }
            }
        }).setCancelable(true).setView(promptView);
        this.alert = alertDialogBuilder.create();
        this.alert.setTitle("EXIT APP?");
        this.alert.show();
        // Window attributes are changed after show() so they override the dialog defaults: full
        // width, wrap height, at the top.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(this.alert.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.alert.getWindow().setAttributes(wmlp);
        this.alert.getWindow().setGravity(Gravity.TOP);
    }


    private void adManagerResume() {
        if (adManager != null) {
            adManager.onResume();
        }
    }

    private void adManagerPause() {
        if (adManager != null) {
            adManager.onPause();
        }
    }

    boolean f_dialog_Exit = true;

    /**
     * True only when an active network exists and is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    /**
     * 0 means no interstitial has been allowed yet in this process.
     */
    public static long lasttime = 0;

    /**
     * Example: the first call at t=0 returns true and stamps the time without counting; at 25 s it
     * returns true (count 1); at 50 s true (count 2, gap now 50000); at 80 s false (30 s < 50 s);
     * at 101 s true.
     */
    public static boolean adsTimer() {


        Log.e("reklame_nono_timer", "Ecur" + System.currentTimeMillis());
        Log.e("reklame_nono_timer", "Elast" + lasttime);
        Log.e("reklame_nono_timer", "E=" + (System.currentTimeMillis() - lasttime));
        if (lasttime == 0) {
            lasttime = System.currentTimeMillis();
            return true;
        } else
            if (System.currentTimeMillis() - lasttime > vremeCekanja) {
            lasttime = System.currentTimeMillis();
            brojReklama++;
            if (brojReklama > 1) vremeCekanja = 50000;
            return true;

        } else {
            Log.e("reklame_nono_timer", " interstitial timer still counting" + (System.currentTimeMillis() - lasttime));
            return false;
        }


    }

    public void ShowInterstitial() {
        // Passes false, whereas ShowStartInterstital passes true.
        adManager.showInterstitial(false);
    }

    public void ShowStartInterstital() {
        // After the first call sets App.onCreatedShowed, later calls do nothing while it stays
        // true.
        if (!App.onCreatedShowed) {
            App.onCreatedShowed = true;
            adManager.showInterstitial(true);
        }
    }

    public void ShowBanner(String position) {
        Log.e("refreshAds", "refresh");
        adManager.showBanner(position);
    }

    @Override
    public void openFragment(Fragment fragment) {

        loadFrag(fragment, fm);
    }

    @Override
    public void openFragment2(Fragment fragment) {
        loadFrag(fragment, fm);
    }

    /**
     * Replaces without adding to the back stack; commit() throws IllegalStateException after the
     * state is saved, and that is caught and ignored, so the fragment is simply not shown.
     */
    private void loadFrag(Fragment fragment, FragmentManager fm) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment);
            ft.commit();
        } catch (Exception err) {

        } catch (Error err) {

        }
    }

    /**
     * Rewards, offerwall credits and native ad content from AdManager are ignored by this screen.
     */
    @Override
    public void videoRewarded() {

    }

    @Override
    public void videoRewardedInterstitial() {

    }

    @Override
    public void nativeInterstitialOpen() {

    }

    @Override
    public void nativeInterstitialClose() {

    }

    @Override
    public void onOfferwallAdCredited(int i, int i1, boolean b) {

    }

    @Override
    public void sendNativeAdContent(String s) {

    }

    /**
     * Gated by adsTimer, unlike ShowInterstitial, which shows an ad unconditionally.
     */
    public void CallInterstitial() {
        if (adsTimer()) {
            ShowInterstitial();
        }
    }

    /** Takes ACTION_CLOSE_SYSTEM_DIALOGS (home, recent apps) and clears the back-key flag. */
    class InnerRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears mBackKeyFlag by sending message 0 to mHandler.
            mHandler.sendEmptyMessage(0);
        }
    }
}
