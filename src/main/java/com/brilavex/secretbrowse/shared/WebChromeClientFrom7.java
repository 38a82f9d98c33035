/*
 * Asks the user before a page may read the device location, and swaps the page's content layout
 * for a full-screen custom view (such as video) and back. initClient must run first, because the
 * prompt reads strings through mContext and onShowCustomView uses mContentView unchecked. The show
 * and hide callbacks share mCustomView and mCustomViewCallback, and inCustomView reports whether a
 * custom view is held.
 */
package com.brilavex.secretbrowse.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.brilavex.secretbrowse.R;

public class WebChromeClientFrom7 extends BasicWebChromeClient {

	protected LinearLayout mContentView;
	protected FrameLayout mCustomViewContainer;
	/**
	 * Non-null while a custom view occupies the container; a non-null view passed to initClient
	 * makes every later show request be dismissed at once.
	 */
	protected View mCustomView;
	protected WebChromeClient.CustomViewCallback mCustomViewCallback;
	protected Context mContext;
	protected View mVideoProgressView;
    protected AppCompatActivity activity = null;

	public WebChromeClientFrom7(AppCompatActivity _activity, WebView webView) {
        super(_activity,webView);
        activity = _activity;
    }

	public void initClient(View customView, FrameLayout customViewContainer, 
			Context context, LinearLayout contentView) {
		mCustomView = customView;
		mCustomViewContainer = customViewContainer;
		mContext = context;
		mContentView = contentView;
	}
	
	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
        // Without a live activity no dialog can be built, so the request is returned unanswered.
        if (activity == null || activity.isFinishing()) return;

		AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setTitle(mContext.getString(R.string.location_access));
		ab.setMessage(
				mContext.getString(R.string.location_access_question))
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// Back or an outside touch refuses for now, without remembering it.
						callback.invoke(origin, false, false);
					}
				})
				.setPositiveButton(mContext.getString(R.string.allow),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Allow is granted with retain set to true, so the WebView keeps
								// the grant for this origin.
								callback.invoke(origin, true, true);
							}
						})
				.setNegativeButton(mContext.getString(R.string.dont_allow),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Refusal is also retained, unlike cancelling the dialog.
								callback.invoke(origin, false, true);
							}
						});
		AlertDialog alert = ab.create();
		alert.show();
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		mContentView.setVisibility(View.GONE);

		// a custom view is already shown: dismiss the new one right away
		if (mCustomView != null && callback != null)
			callback.onCustomViewHidden();
		else if (mCustomViewContainer != null && activity != null && !activity.isFinishing()) {
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}

	}

	public void onHideCustomView() {
		// Any exception during the swap back is logged to Crashlytics rather than thrown to the
		// WebView.
		try {
			if (mCustomView != null && mContentView != null && mCustomViewContainer != null) {
				mContentView.setVisibility(View.GONE);
				// Hide the custom view.
				mCustomViewContainer.removeView(mCustomView);
				mCustomView = null;
				// Hide the container.
				mCustomViewContainer.setVisibility(View.GONE);
				// Tells the WebView its view was removed before the page content is made visible
				// again.
				mCustomViewCallback.onCustomViewHidden();
				mContentView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
            Crashlytics.logException(e);
		}
	}

	public View getVideoLoadingProgressView() {
		// Inflated once on first request and then reused; needs mContext from initClient.
		if (mVideoProgressView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			mVideoProgressView = inflater.inflate(
					R.layout.video_progress, null);
		}
		return mVideoProgressView;
	}

	public boolean inCustomView() {
		return (mCustomView != null);
	}

}
