/*
 * Exercises the browser screen end to end under Robolectric. Each test starts from a saved home
 * page opened through the same login path PasswordActivity uses, then acts through drawer rows,
 * toolbar clicks and input dialogs, and checks the shadow WebView's loads, reloads and settings.
 * runStarted runs child screens for real and feeds their results back to the browser. A custom
 * WebView shadow records find-in-page text; other tests cover progress display, full-screen video,
 * location prompts, settings, the exit code and ad and analytics logging.
 */
package com.brilavex.secretbrowse;

import static com.brilavex.secretbrowse.Screens.alertText;
import static com.brilavex.secretbrowse.Screens.click;
import static com.brilavex.secretbrowse.Screens.openBrowser;
import static com.brilavex.secretbrowse.Screens.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browser.FullscreenChromeClient;

import com.brilavex.secretbrowse.shared.BookmarkActivity;
import com.brilavex.secretbrowse.shared.SecretBrowsingActivity;
import com.brilavex.secretbrowse.shared.SelectBrowserAgentActivity;
import com.brilavex.secretbrowse.shared.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registers FindingWebView in place of the standard WebView shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SecretBrowsingActivityTest.FindingWebView.class)
public class SecretBrowsingActivityTest {

  /** Records what the page was searched for, which ShadowWebView does not. */
  @Implements(WebView.class)
  public static class FindingWebView extends ShadowWebView {
    /**
     * Static, so tests read it without reaching the shadow instance; nothing resets it between
     * tests.
     */
    static String found;

    @Implementation
    protected void findAllAsync(String find) {
      found = find;
    }
  }

  private SecretBrowsingActivity browser;
  private WebView webView;

  @Before
  public void openHomePage() {
    // Saved before opening, so onCreate loads this page instead of opening the change-URL dialog.
    store().setSavedUrl("http://home.example");
    browser = openBrowser();
    webView = browser.findViewById(R.id.webView);
  }

  private ShadowWebView web() {
    return shadowOf(webView);
  }

  /** Chooses a drawer row, which the toolbar button with the same id does too. */
  private void choose(int id) {
    // The up button toggles the drawer open, and it must be visible before a row is picked.
    browser.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    ListView drawer = browser.findViewById(R.id.drawerList);
    assertEquals(View.VISIBLE, drawer.getVisibility());
    for (int i = 0; i < drawer.getCount(); i++) {
      if ((Integer) drawer.getItemAtPosition(i) == id) {
        View row = drawer.getAdapter().getView(i, null, drawer);
        // Each row must carry the same label as the toolbar button with that id.
        assertEquals(((TextView) browser.findViewById(id)).getText(), ((TextView) row.findViewById(R.id.drawerText)).getText());
        shadowOf(drawer).performItemClick(i);
      }
    }
    // Picking a row must close the drawer.
    assertEquals(View.GONE, drawer.getVisibility());
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void answerDialog(String text) {
    // Fills the newest alert's EditText, presses OK, then idles so the callback runs.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) shadowOf(dialog).getView()).setText(text);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the screen that the browser started and hands its result back. */
  private <T extends Activity> T runStarted(Class<T> screen, java.util.function.Consumer<T> use) {
    // Builds the started screen from the exact intent the browser sent, so it sees the same
    // extras.
    IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
    assertEquals(screen.getName(), started.intent.getComponent().getClassName());
    T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
    use.accept(activity);
    // Passes the screen's result code and intent to the browser's onActivityResult, as if the
    // screen had finished.
    shadowOf(browser).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    return activity;
  }

  @Test
  public void loadsTheHomePageAndShowsProgressAndTitle() {
    assertEquals("http://home.example", web().getLastLoadedUrl());
    assertTrue(webView.getSettings().getJavaScriptEnabled());
    WebChromeClient chrome = web().getWebChromeClient();
    // Progress 50 of 100 is expected as 5000 on a bar whose maximum is 10000, and the title shows
    // the loading text after two spaces.
    chrome.onProgressChanged(webView, 50);
    assertEquals("  " + browser.getString(R.string.loading), browser.getTitle().toString());
    List<ProgressBar> bars = new ArrayList<>();
    collectProgressBars(browser.getWindow().getDecorView(), bars);
    assertEquals(1, bars.size());
    assertEquals(View.VISIBLE, bars.get(0).getVisibility());
    assertEquals(5000, bars.get(0).getProgress());
    assertEquals(10000, bars.get(0).getMax());
    chrome.onReceivedTitle(webView, "Home page");
    assertEquals("Home page", browser.getTitle().toString());
    // Links are expected to stay in the WebView, so shouldOverrideUrlLoading returns false.
    assertFalse(web().getWebViewClient().shouldOverrideUrlLoading(webView, "http://link.example"));
  }

  private static void collectProgressBars(View view, List<ProgressBar> bars) {
    if (view instanceof ProgressBar) {
      bars.add((ProgressBar) view);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectProgressBars(((ViewGroup) view).getChildAt(i), bars);
      }
    }
  }

  @Test
  public void withNoHomePageTheChangeUrlDialogOpens() {
    store().setSavedUrl(null);
    // With the saved URL cleared and no login intent, the browser itself must open the change-URL
    // dialog.
    browser = Robolectric.buildActivity(SecretBrowsingActivity.class).setup().get();
    answerDialog("example.org");
    assertEquals("http://example.org", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
  }

  @Test
  public void navigatesFromTheDrawerAndTheToolbar() {
    browser.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    shadowOf(Looper.getMainLooper()).idle();
    ListView drawer = browser.findViewById(R.id.drawerList);
    // An open drawer must be laid out with a real height, not merely marked visible.
    assertTrue(drawer.getHeight() > 0);
    assertTrue(((View) drawer.getParent()).getHeight() > 0);
    assertTrue(drawer.getChildCount() > 0);
    browser.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    webView.loadUrl("http://second.example");
    // The shadow reports history only when told to, so back is enabled by hand.
    web().setCanGoBack(true);
    choose(R.id.tbBack);
    assertEquals(1, web().getGoBackInvocations());
    click(browser, R.id.tbReload);
    assertEquals(1, web().getReloadInvocations());
    choose(R.id.tbHome);
    assertEquals("http://home.example", web().getLastLoadedUrl());
  }

  @Test
  public void changesTheUrlAndLoadsNothingForABareHttp() {
    click(browser, R.id.tbChangeUrl);
    assertEquals("http://home.example", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
    answerDialog("news.example");
    assertEquals("http://news.example", web().getLastLoadedUrl());
    choose(R.id.tbChangeUrl);
    answerDialog("http://");
    assertEquals("http://news.example", web().getLastLoadedUrl());
  }

  @Test
  public void findsAWordOnThePage() {
    choose(R.id.tbSearch);
    answerDialog("word");
    assertEquals("word", FindingWebView.found);
  }

  @Test
  public void addsBookmarksUpToTwentyFive() {
    choose(R.id.tbBookmarkAdd);
    assertEquals(browser.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
    assertEquals(List.of("http://home.example"), store().getBookmarks());
    List<String> full = new ArrayList<>();
    // Twenty-five bookmarks fill the store, so adding one more must show the limit toast and leave
    // the list unchanged.
    for (int i = 1; i <= 25; i++) {
      full.add("http://" + i + ".example");
    }
    store().setBookmarks(full);
    choose(R.id.tbBookmarkAdd);
    assertEquals(browser.getString(R.string.bookmark_limit), ShadowToast.getTextOfLatestToast());
    assertEquals(full, store().getBookmarks());
  }

  @Test
  public void opensAPickedBookmark() {
    choose(R.id.tbBookmark);
    assertEquals(browser.getString(R.string.no_bookmark), alertText());
    store().setBookmarks(List.of("http://a.example", "http://b.example"));
    choose(R.id.tbBookmark);
    runStarted(BookmarkActivity.class, bookmarks -> {
      ListView list = bookmarks.findViewById(R.id.bookmarkList);
      // Rows must be populated before one can be clicked; position 1 is the second bookmark.
      shadowOf(list).populateItems();
      shadowOf(list).performItemClick(1);
    });
    assertEquals("http://b.example", web().getLastLoadedUrl());
  }

  @Test
  public void switchesTheBrowserAgentAndKeepsIt() {
    choose(R.id.tbSwitchBrowser);
    // Position 4 in the agent list is expected to yield an iPhone user agent and one reload.
    runStarted(SelectBrowserAgentActivity.class, agents -> shadowOf((ListView) agents.findViewById(R.id.listView)).performItemClick(4));
    String agent = webView.getSettings().getUserAgentString();
    assertTrue(agent.contains("iPhone"));
    assertEquals(1, web().getReloadInvocations());
    // A browser built afterwards must read the same agent back from preferences.
    SecretBrowsingActivity next = Robolectric.buildActivity(SecretBrowsingActivity.class).setup().get();
    assertEquals(agent, ((WebView) next.findViewById(R.id.webView)).getSettings().getUserAgentString());
  }

  @Test
  public void appliesTheSettingsWhenSettingsReturn() {
    // The default settings are expected to hide the toolbar and use full screen.
    assertEquals(View.GONE, browser.findViewById(R.id.toolbar).getVisibility());
    assertNotEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    choose(R.id.tbSettings);
    runStarted(SettingsActivity.class, settings -> {
      // Settings are written straight to the store and the screen just finishes; the browser
      // re-applies them on return whatever the result.
      store().setShowToolBar(true);
      store().setShowFullScreen(false);
      store().setCacheOn(false);
      settings.finish();
    });
    assertEquals(View.VISIBLE, browser.findViewById(R.id.toolbar).getVisibility());
    assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
  }

  @Test
  public void exitEndsTheBrowserForPasswordActivity() {
    choose(R.id.tbStop);
    assertTrue(browser.isFinishing());
    // 9000 is the result code the browser must finish with so PasswordActivity sees an exit.
    assertEquals(9000, shadowOf(browser).getResultCode());
  }

  @Test
  public void showsAndHidesAFullScreenCustomView() {
    FullscreenChromeClient chrome = (FullscreenChromeClient) web().getWebChromeClient();
    View video = new View(browser);
    boolean[] hidden = {false};
    // The flag records whether the chrome client told the page to leave full screen.
    chrome.onShowCustomView(video, () -> hidden[0] = true);
    assertEquals(video, ((android.view.ViewGroup) browser.findViewById(R.id.customViewContainer)).getChildAt(0));
    assertEquals(View.GONE, browser.findViewById(R.id.contentLayout).getVisibility());
    assertFalse(browser.getActionBar().isShowing());

    browser.onBackPressed();
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertTrue(hidden[0]);
    assertEquals(View.VISIBLE, browser.findViewById(R.id.contentLayout).getVisibility());
    assertEquals(View.GONE, browser.findViewById(R.id.customViewContainer).getVisibility());
    assertTrue(browser.getActionBar().isShowing());
    assertFalse(browser.isFinishing());
  }

  @Test
  public void asksBeforeGivingThePageTheLocation() {
    List<Boolean> answers = new ArrayList<>();
    GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
    // The prompt is answered once with allow and once with deny, and each answer must reach the
    // callback in that order.
    for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
      web().getWebChromeClient().onGeolocationPermissionsShowPrompt("http://home.example", callback);
      ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(List.of(true, false), answers);
  }

  @Test
  public void requestsAdsAndReportsAnalytics() {
    // Ads and analytics are checked only through log lines under these tags; the first analytics
    // line must name the password-login item.
    assertTrue(ShadowLog.getLogsForTag("AdView").size() > 0);
    assertTrue(ShadowLog.getLogsForTag("InterstitialAd").size() > 0);
    assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains(app.browser.Constants.LOGIN_WITH_PASSWORD));
  }
}
