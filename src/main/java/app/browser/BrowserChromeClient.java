package app.browser;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brilavex.secretbrowse.R;

/**
 * WebChromeClient subclass that shows the page title and loading progress
 * in the hosting activity.
 */
public class BrowserChromeClient extends WebChromeClient {

  /**
   * Can be null. onProgressChanged checks it before use.
   */
  protected Activity activity;
  protected WebView webView;

  public BrowserChromeClient(Activity activity, WebView webView) {
    this.activity = activity;
    this.webView = webView;
  }

  /**
   * Webkit page has changed its title
   */
  @Override
  public void onReceivedTitle(WebView view, String title) {
    // Set the activity title to the name of the site
    activity.setTitle(title);
  }

  /**
   * Shows loading progress in the activity title and progress bar.
   */
  @Override
  public void onProgressChanged(WebView view, int progress) {

    if (activity != null) {

      // Window loading progress
      activity.setTitle("  " + activity.getString(R.string.loading));
      // Maps progress 0..100 onto the window progress range 0..10000, so 50 becomes 5000.
      activity.setProgress(progress * 100);
      // When loading finishes, the loading text is replaced by the page title. This needs webView
      // to be set.
      if (progress == 100 && webView != null) {
        activity.setTitle(webView.getTitle());
      }
    }
  }

  /**
   * Never true here. FullscreenChromeClient overrides this to report a shown view.
   */
  public boolean hasCustomView() {
    return false;
  }

  /**
   * Leaves JavaScript alerts to the default handling.
   */
  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    // Returning false lets WebView show its default alert dialog.
    return false;
  }

}
