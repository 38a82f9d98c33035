package com.brilavex.secretbrowse.shared;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilavex.secretbrowse.R;

/**
 * Base Activity class. This class contain the methods shared by the Activity classes.
 * 1. Full screen Ad
 * 2. Banner Ad
 * 3. Common Activity operation that require Async operation
 * 4. Analytics
 */
public class BasicActivity extends AppCompatActivity {
    private static final String TAG = BasicActivity.class.getSimpleName();
    //5 min
    private static final int AD_SHOW_INTERVAL = 300000;
    //Static variable to show progress status in the app.
    private static volatile ProgressDialog progressDialog = null;
    /**
     * Static so that onCreateDialog, which builds dialog id 1 later, can read the message set by
     * runLongRunningOperation.
     */
    private static volatile String progressMessage = null;
    protected InterstitialAd interstitialAd;
    /**
     * True between onStart and onStop; ad loading and non-forced ad showing only happen while it
     * is true.
     */
    private boolean activityOnScreen;
    //Analytics reference
    private FirebaseAnalytics mFirebaseAnalytics;
    //Result of the last long running operation
    private Object operationResults = null;
    // Populte class name that should not be tracked
    String[] avoidClassTracking = {""};
    //Class objects
    private AdCounter adCounter = null;
    // Used to skip first ad
    private boolean skipFirstAd = true;
    // Used to control full screen ad
    protected boolean showInterstitalAd = true;

    /**
     * Delay in milliseconds, applied to the first interstitial load only.
     */
    private final long INTERSTITAL_INITIAL_DELAY = 1000;
    // All activity which needs to show Full screen Ad
    String[] showAdClass = {SecretBrowsingActivity.class.getSimpleName()};

    private Dialog dialog;
    protected boolean isTestBuild = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A class listed in avoidClassTracking leaves mFirebaseAnalytics null, which makes
        // trackEvent do nothing.
        if (tractThisClass()) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        // Create and Load full screen Ad
        startFullScreenAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityOnScreen = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A failure to load banners is logged and never stops the activity from resuming.
            loadBannerAd();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        activityOnScreen = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so no interstitial load is started for a destroyed activity.
        if (adCounter != null) {
            adCounter.cancel();
        }
        // A dialog still showing when its activity is destroyed would leak its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismiss the progress dialog and pass the operation results to the UI.
     */
    private void updateResultsInUi() {
        // Runs on the main thread; a failed dismiss must not keep the results from reaching the
        // subclass.
        try {
            dismissProgressDialogIfRunning();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // The value is an Exception instance when the operation threw, so overrides must check its
        // type.
        updateResultsInUi(operationResults);
    }

    /**
     * Update UI when Operation is get finished.
     *
     * @param operationResults
     */
    protected void updateResultsInUi(Object operationResults) {
        // Do nothing by default. This method will be overridden by subclass.
    }

    /**
     * Cancelling first keeps a repeated call from leaving two timers loading ads.
     */
    protected void startFullScreenAd() {
        if (adCounter != null) {
            adCounter.cancel();
        }
        // Only activities named in showAdClass get an interstitial; for others interstitialAd
        // stays null and loads are skipped.
        if (showAdForThisClass()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "onAdLoaded");
                    // Shows as soon as it loads, but only while the activity is still on screen.
                    showFullScreenAd(false);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.d(TAG, "onAdFailedToLoad:: int: " + i);
                }
            });
            // To load Ad at every 5 min.
            adCounter = new AdCounter(86400000, AD_SHOW_INTERVAL);
            // Runs for 86400000 ms (24 hours), ticking every 300000 ms, so about 288 load attempts
            // before the timer finishes.
            adCounter.start();
        }
    }

    private boolean showAdForThisClass() {
        boolean show = false;
        // Matching is by simple name only, so a subclass with another name is not covered by its
        // parent's entry.
        String simpleClassName = this.getClass().getSimpleName();
        for(String className : showAdClass){
            if(className.equals(simpleClassName)){
                show = true;
                break;
            }
        }
        return show;
    }

    protected void loadFullScreenAd() {
        try {
            Log.d(TAG, "Load Ad()");
            // Subclasses can set showInterstitalAd to false to stop loads without cancelling the
            // timer.
            if (activityOnScreen && showInterstitalAd) {
                if (interstitialAd != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    if (isTestBuild) {
                        adRequest.isTestDevice(this);
                    }
                    interstitialAd.loadAd(adRequest);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    protected void loadBannerAd() {
        // Check whether the banner ad is enabled for the webview
        boolean bannerAdProp = getResources().getBoolean(R.bool.webview_banner_ad);
        // Banners are hidden only when the resource flag is off and this activity shows
        // interstitials; every other case loads them.
        if(!bannerAdProp && showAdForThisClass()){
            // Banner ad disabled for the full screen ad activities
            if (findViewById(R.id.adLayout) != null) {
                findViewById(R.id.adLayout).setVisibility(View.GONE);
            }
        } else {
            // Loading AD any where
            AdRequest.Builder builder = new AdRequest.Builder();
            if (findViewById(R.id.admobAdView1) != null) {
                AdView adView = (AdView) findViewById(R.id.admobAdView1);
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.admobAdView2) != null) {
                AdView adView = (AdView) findViewById(R.id.admobAdView2);
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.adLayout) != null) {
                findViewById(R.id.adLayout).setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showFullScreenAd(boolean force) {
        // force skips the on-screen check; an ad must still be loaded to be shown.
        if ((force || activityOnScreen)) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                Log.d(TAG, "show Ad()");
                interstitialAd.show();
            }
        }
    }

    /**
     * Run long running operation which can potentially take more than 100ms in
     * a background thread and asynchronously with the main ui thread.
     *
     * @param operation The operation to perform.
     * @param message   A message show while updating results
     */
    protected void runLongRunningOperation(Operation operation, String message) {

        final Operation finalOperation = operation;

        progressMessage = message;

        // Clears any dialog left from an earlier operation; this method does not show a new one.
        dismissProgressDialogIfRunning();

        Thread t = new Thread() {
            public void run() {
                Object result;
                try {
                    // Runs off the main thread; any exception becomes the result, so the UI
                    // callback still follows.
                    result = finalOperation.perform(getApplicationContext());
                } catch (Exception e) {
                    result = e;
                }
                final Object finalResult = result;

                // Results are handed to the main looper, the only thread where UI work is allowed.
                Handler mOperationHandler = new Handler(
                        getApplicationContext().getMainLooper()
                );

                mOperationHandler.post(new Runnable() {
                    public void run() {
                        operationResults = finalResult;
                        updateResultsInUi();

                    }
                });
            }
        };
        t.start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only id 1 builds a dialog, a non-cancelable progress dialog showing progressMessage;
        // other ids get null.
        if (id == 1) {
            progressDialog = new ProgressDialog(this);

            progressDialog.setCancelable(false);

            progressDialog.setMessage(progressMessage);

            dialog = progressDialog;
        }
        return dialog;
    }

    protected void trackEvent(String category, String action, String name) {
        try {
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, category);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        } catch (Exception e) { // ignore any exception as it is failed to send the analytics data
            Crashlytics.logException(e);
        }
    }

    //This method will return false for any class name provided in the array.
    private boolean tractThisClass() {
        // Tracking is on unless the class name is listed.
        boolean track = true;
        String simpleClassName = this.getClass().getSimpleName();
        for (String className : avoidClassTracking) {
            if (className.equals(simpleClassName)) {
                track = false;
                break;
            }
        }
        return track;
    }

    /**
     * Dismiss dialog if it is showing.
     */
    private void dismissProgressDialogIfRunning() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Just don't show progress dialog
            Crashlytics.logException(e);
        }
    }

    protected void showAlertText(String text) {
        // Kept in a field so onDestroy can dismiss it; each call replaces the earlier reference.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        dialog.setContentView(R.layout.alert_dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.alertText);
        textView.setText(text);

        // Only the close button is offered.
        dialog.findViewById(R.id.actionButton).setVisibility(View.GONE);
        Button dialogButton = (Button) dialog.findViewById(R.id.closeButton);
        final Dialog alert = dialog;
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Inner class, so its ticks call into the activity that created it and read its skipFirstAd
     * field.
     */
    private class AdCounter extends CountDownTimer {

        public AdCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The first tick arrives as soon as the timer starts, so that load is delayed by
            // INTERSTITAL_INITIAL_DELAY.
            if (skipFirstAd) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFullScreenAd();
                    }
                }, INTERSTITAL_INITIAL_DELAY);
                skipFirstAd = false;
            } else {
                loadFullScreenAd();
            }
        }

        @Override
        public void onFinish() {
        }
    }
}
