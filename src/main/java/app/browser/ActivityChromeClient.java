/*
 * Extends the full-screen chrome client so the support action bar is hidden while a custom view
 * such as video is shown and comes back when that view is hidden.
 */
package app.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityChromeClient extends FullscreenChromeClient {


  public ActivityChromeClient(AppCompatActivity activity, WebView webView) {
    super(activity, webView);
  }

  @Override
  public void onHideCustomView() {
    super.onHideCustomView();
    // The inherited hide runs first; the null checks skip activities that have no support action
    // bar.
    if (appCompatActivity != null && appCompatActivity.getSupportActionBar() != null) {
      appCompatActivity.getSupportActionBar().show();
    }

  }

  @Override
  public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    super.onShowCustomView(view, callback);
    if (appCompatActivity != null && appCompatActivity.getSupportActionBar() != null) {
      appCompatActivity.getSupportActionBar().hide();
    }
  }
}
