/*
 * Shows custom views such as full-screen video by hiding the normal content layout and placing the
 * view in a separate container. It also asks the user before granting a site location access.
 * setCustomViewParts must supply the container, content layout and context first, because showing
 * reads the content layout with no null check and the prompt and loading view read the context.
 * Show and hide share the current custom view and its callback, and hasCustomView reports whether
 * one is active.
 */
package app.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import logging.Logger;

import com.brilavex.secretbrowse.R;

/**
 * WebChromeClient subclass that shows full-screen custom views (such as video)
 * and asks the user for geolocation access.
 */
public class FullscreenChromeClient extends BrowserChromeClient {

  /**
   * Set by a successful show or by setCustomViewParts and cleared on hide; while non-null,
   * onShowCustomView refuses new views.
   */
  protected View customView;
  protected CustomViewCallback customViewCallback;
  protected FrameLayout customViewContainer;
  protected View loadingView;
  protected Context context;
  protected LinearLayout contentLayout;
  protected AppCompatActivity appCompatActivity;

  public FullscreenChromeClient(AppCompatActivity activity, WebView webView) {
    super(activity, webView);
    appCompatActivity = activity;
  }

  /**
   * Sticky immersive full screen: true also hides the navigation bar, while false shows it again
   * but leaves the status bar hidden.
   */
  private void setImmersive(final boolean hideNavigation) {
    if (appCompatActivity != null) {
      appCompatActivity.getWindow()
              .getDecorView()
              .setSystemUiVisibility(
                      hideNavigation ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                              : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

  }

  @Override
  public boolean hasCustomView() {
    return customView != null;
  }

  public void setCustomViewParts(View customView, FrameLayout customViewContainer, Context context, LinearLayout contentLayout) {
    this.customView = customView;
    this.customViewContainer = customViewContainer;
    this.context = context;
    this.contentLayout = contentLayout;
  }

  @Override
  public View getVideoLoadingProgressView() {
    // Inflated once and then cached, so later video loads reuse the same progress view; the
    // context must already be set.
    if (loadingView == null) {
      final LayoutInflater inflater = LayoutInflater.from(context);
      loadingView = inflater.inflate(R.layout.video_progress, null);
    }
    return loadingView;
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
    // For a finishing or absent activity no dialog appears and the callback is never invoked.
    if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
      builder.setTitle(context.getString(R.string.location_access));
      builder.setMessage(context.getString(R.string.location_access_question))
              .setCancelable(true)
              .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                  // Back or an outside touch refuses for now, without remembering it.
                  callback.invoke(origin, false, false);
                }
              })
              .setPositiveButton(context.getString(R.string.allow), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  // Grants access and asks WebView to remember the choice for this origin.
                  callback.invoke(origin, true, true);
                }
              })
              .setNegativeButton(context.getString(R.string.dont_allow), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  // Refuses access and remembers the refusal, unlike cancelling the dialog.
                  callback.invoke(origin, false, true);
                }
              });
      builder.create().show();
    }
  }

  @Override
  public void onHideCustomView() {
    try {
      // Acts only when a custom view and both layouts are present; otherwise hiding does nothing.
      if (customView != null && contentLayout != null && customViewContainer != null) {
        contentLayout.setVisibility(View.GONE);
        customViewContainer.removeView(customView);
        customView = null;
        customViewContainer.setVisibility(View.GONE);
        customViewCallback.onCustomViewHidden();
        contentLayout.setVisibility(View.VISIBLE);
        setImmersive(false);
      }
    } catch (Exception ex) {
      // Any failure during the swap is logged rather than thrown back to the WebView caller.
      Logger.logException(ex);
    }
  }

  @Override
  public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    // The content layout is hidden even when the new view is refused below.
    contentLayout.setVisibility(View.GONE);

    // if a view already exists then immediately terminate the new one
    if (customView != null && callback != null) {
      // Reporting the new view as already hidden ends WebView's full-screen request for it.
      callback.onCustomViewHidden();
      return;
    }

    if (customViewContainer != null) {
      // The view is attached and recorded only while the activity exists and is not finishing.
      if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
        customViewContainer.addView(view);
        customView = view;
        customViewCallback = callback;
        customViewContainer.setVisibility(View.VISIBLE);
        setImmersive(true);
      }
    }

  }
}
