/*
 * Base activity that handles interstitial and banner ads, analytics logging, alert dialogs and
 * one-off background tasks for its subclasses. onCreate sets up analytics and calls initAds,
 * which, only in activities named in adActivityNames, loads an interstitial and starts a timer
 * that reloads one on each tick; showInterstitialAd later shows and drops the loaded ad.
 * runInBackground runs a ContextFactory on a new thread, then posts the result or exception back
 * to the main thread, where finishBackgroundTask hands it to the onTaskComplete hook. The progress
 * dialog and its message are static, so every instance of every subclass shares them.
 */
package com.brilavex.secretbrowse.shared;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilavex.secretbrowse.R;

import app.browser.ContextFactory;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseAdActivity extends AppCompatActivity {

	/**
	 * Drives ad reloading: the first tick schedules a load after delayMs, and every later tick
	 * loads at once. onFinish does nothing, so reloading stops when the countdown ends.
	 */
	private class AdRefreshTimer extends CountDownTimer {

		public AdRefreshTimer(final long millisInFuture, final long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(final long millisUntilFinished) {
			if (firstTick) {
				// load the first ad after a delay of delayMs
				new Handler().postDelayed(BaseAdActivity.this::loadInterstitialAd, delayMs);
				// Cleared so that only the first tick takes the delayed path.
				firstTick = false;
			} else {
				loadInterstitialAd();
			}

		}
	}

	/**
	 * Built in onCreateDialog for id 1 and dismissed when a background task finishes.
	 */
	private static volatile ProgressDialog progressDialog;
	private static volatile String progressMessage;
	String[] analyticsSkipActivities = {""};

	/**
	 * Simple class names of the activities that get interstitials and the timer; only an exact,
	 * case-sensitive match counts.
	 */
	String[] adActivityNames = {SecretBrowsingActivity.class.getSimpleName()};

	private FirebaseAnalytics analytics;

	private final long delayMs = 1000L;

	private Dialog dialog;

	private AdRefreshTimer adTimer = null;

	private boolean firstTick = true;

	protected boolean adsEnabled = true;

	protected InterstitialAd interstitialAd;
	protected boolean testMode = false;

	private static final String TAG = BaseAdActivity.class.getSimpleName();

	private boolean started;

	/**
	 * Holds the latest task's result or exception. The main-thread post sets it just before
	 * onTaskComplete reads it.
	 */
	private Object taskResult = null;

	private void dismissProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

	}

	/**
	 * Compares the runtime subclass's simple name, not this base class's name, against
	 * adActivityNames.
	 */
	private boolean isAdActivity() {
		boolean result = false;
		final String activityName = getClass().getSimpleName();
		for (final String adActivityName : adActivityNames) {
			if (adActivityName.equals(activityName)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Checks whether analytics is set up for the current activity. Activities
	 * whose class name is listed in analyticsSkipActivities are skipped.
	 * @return true if the current activity is not in the skip list
	 */
	private boolean shouldTrackAnalytics() {
		final String activityName = getClass().getSimpleName();
		for (final String skipActivityName : analyticsSkipActivities) {
			if (skipActivityName.equals(activityName)) {
				return false;
			}
		}

		return true;
	}

	private void finishBackgroundTask() {
		try {
			dismissProgressDialog();
		} catch (Exception e1) {
			Crashlytics.logException(e1);
		}
		// Runs on the main thread after the posted runnable has stored taskResult, so subclasses
		// can touch views in onTaskComplete.
		this.onTaskComplete(taskResult);

	}

	protected void updateBannerAd() {

		// do not show banner ad in case of disabled in webview and an ad activity

		if (!getResources().getBoolean(R.bool.webview_banner_ad)
				&& isAdActivity()) {
			if (this.findViewById(R.id.admobBanner1) != null) {
				this.findViewById(R.id.admobBanner1).setVisibility(View.GONE);
			}
			return;
		}

		final AdRequest.Builder builder = new AdRequest.Builder();

		if (findViewById(R.id.admobBanner1) != null) {
			final AdView adBannerView1 = (AdView) findViewById(R.id.admobBanner1);
			final AdRequest adRequest1 = builder.build();
			adBannerView1.loadAd(adRequest1);
			adBannerView1.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Loads without blocking; interstitialAd stays unchanged until the callback runs, then holds
	 * the new ad on success or null on failure.
	 */
	protected void loadInterstitialAd() {
		try {
			Log.d(TAG, "Load Ad()");
			if (adsEnabled) {
				AdRequest adRequest = new AdRequest.Builder().build();
				if (testMode) {
					adRequest.isTestDevice(this);
				}
				// start loading interstitial ad

				InterstitialAd.load(this,
						getString(R.string.google_Interstitial_ad_id), adRequest,
						new InterstitialAdLoadCallback() {
							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								Log.d(TAG, "onAdFailedToLoad");
								Log.d(TAG, loadAdError.toString());
								interstitialAd = null;
							}

							@Override
							public void onAdLoaded(InterstitialAd ad) {
								interstitialAd = ad;
								Log.i(TAG, "onAdLoaded");

							}
						});

			}

		} catch (Exception e) {
			Crashlytics.logException(e);
		}

	}

	protected void logException(final Exception e) {
		try {
			Crashlytics.logException(e);
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}

	}

	protected void onTaskComplete(final Object result) {

	}

	/**
	 * The factory's result, or any exception it throws, is passed to onTaskComplete, so callers
	 * must check the type. Any progress dialog already showing is dismissed first, and
	 * progressMessage is stored for the next time onCreateDialog builds the dialog.
	 */
	protected void runInBackground(final ContextFactory factory, final String message) {
		progressMessage = message;
		dismissProgressDialog();

		final Thread thread = new Thread() {
			@Override
			public void run() {
				Object result;
				try {
					result = factory.create(getApplicationContext());
				} catch (Exception e) {
					result = e;
				}
				final Object finalResult = result;
				// Created from the main looper, so the post runs on the UI thread, not on the
				// worker thread.
				final Handler handler = new Handler(getApplicationContext().getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						taskResult = finalResult;
						finishBackgroundTask();
					}
				});
			}
		};

		thread.start();

	}

	protected void showAlertDialog(final String message) {

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}

		dialog.setContentView(R.layout.alert_dialog);
		final TextView text = (TextView) dialog.findViewById(R.id.alertText);
		text.setText(message);
		dialog.findViewById(R.id.actionButton).setVisibility(View.GONE);
		final Button dialogButton = (Button) dialog.findViewById(R.id.closeButton);
		// Final copy for the click listener; the dialog field may be replaced by a later call.
		final Dialog alert = dialog;
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				alert.dismiss();
			}
		});

		dialog.show();

	}

	protected void showInterstitialAd() {
		// Ads are shown only between onStart and onStop. The field is cleared after showing, so
		// each loaded ad appears once and the next one has to come from a timer tick.
		if (started) {
			if (interstitialAd != null) {
				Log.d(TAG, "show Ad()");
				interstitialAd.show(this);
				interstitialAd = null;
			}
		}
	}

	protected void initAds() {
		// Cancels any earlier timer so repeated calls do not leave several timers loading ads.
		if (adTimer != null) {
			adTimer.cancel();
		}

		if (isAdActivity()) {

			MobileAds.initialize(this, new OnInitializationCompleteListener() {

				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					Log.i(TAG, "onInitializationComplete");
				}
			});

			loadInterstitialAd();
			// Counts down for 24 h (86,400,000 ms) and ticks every 6 min (360,000 ms), so it gives
			// about 240 ticks, and therefore about 240 load attempts, before it stops.
			adTimer = new AdRefreshTimer(24 * 60 * 60 * 1000, 6 * 60 * 1000);
			adTimer.start();
		}
	}

	protected void logViewItem(final String category, final String id, final String type) {
		try {
			// analytics is only set in onCreate for activities not on the skip list; for the rest
			// this method does nothing.
			if (analytics != null) {
				final Bundle viewBundle = new Bundle();
				viewBundle.putString(FirebaseAnalytics.Param.ITEM_ID, category);
				viewBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);

				analytics.logEvent("view_item", viewBundle);
				Answers.getInstance().logCustom(new CustomEvent(id));

			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (shouldTrackAnalytics()) {
			// Set before initAds, so analytics is ready before any ad work starts.
			analytics = FirebaseAnalytics.getInstance(this);
		}

		initAds();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Only id 1 yields the shared progress dialog, which cannot be cancelled; any other id
		// returns null.
		if (id == 1) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(progressMessage);
			return progressDialog;
		} else {
			return null;
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Stops further ad loads from the timer once the activity is gone, and closes any alert
		// from showAlertDialog.
		if (adTimer != null) {
			adTimer.cancel();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Banner loading runs on every resume, and any error is logged rather than thrown.
			updateBannerAd();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
	}
}
