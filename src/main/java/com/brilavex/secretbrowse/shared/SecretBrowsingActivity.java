/*
 * Runs the in-app browser. onCreate configures a WebView with JavaScript, storage, plugins and a
 * chrome client for full-screen video, then wires every toolbar button and drawer row to one
 * doAction switch. It then loads the saved home page or asks for a URL. doAction handles
 * navigation, the URL and find dialogs and bookmarks, and starts the bookmark, user-agent and
 * settings screens for a result, which onActivityResult applies. Display and cache settings are
 * re-read from SettingsStore each time applySettings runs, while the chosen user agent lives in
 * default shared preferences so later launches reuse it.
 */
package com.brilavex.secretbrowse.shared;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.browser.ActivityChromeClient;
import app.browser.BrowserPrefs;
import app.browser.DrawerListAdapter;
import app.browser.SettingsStore;
import app.browser.UrlUtils;
import app.browser.WebSettingsConfigurer;

import com.brilavex.secretbrowse.R;

import java.util.function.Consumer;

/**
 * The browser: a WebView with a drawer, an optional toolbar, bookmarks, user agents and settings.
 */
public class SecretBrowsingActivity extends BaseAdActivity implements OnClickListener, OnItemClickListener {

	/**
	 * The toolbar buttons, which are also the drawer rows in this order.
	 */
	private static final int[]		actionIds	= { R.id.tbBack, R.id.tbForward, R.id.tbReload, R.id.tbHome, R.id.tbChangeUrl,
			R.id.tbSearch, R.id.tbBookmarkAdd, R.id.tbBookmark, R.id.tbSwitchBrowser, R.id.tbSettings, R.id.tbStop };

	private SettingsStore			settingsStore;
	/**
	 * Default shared preferences; the user-agent string sits under
	 * BrowserPrefs.selectedBrowserKey, written in onActivityResult and read back in onCreate.
	 */
	private SharedPreferences		preferences;
	private WebView					webView;
	private ListView				drawerList;
	/**
	 * Kept so onBackPressed can ask whether a full-screen custom view is showing and close it
	 * first.
	 */
	private ActivityChromeClient	chromeClient;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws; this
		// one enables the window progress indicator.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.secret_browsing);
		settingsStore = new SettingsStore(getApplicationContext());
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		webView = (WebView) findViewById(R.id.webView);
		// Every finished page load, reloads included, calls showInterstitialAd from the base
		// activity.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				showInterstitialAd();
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		String databasePath = getDir("database", MODE_PRIVATE).getPath();
		WebSettingsConfigurer configurer = new WebSettingsConfigurer();
		configurer.enableDatabaseAndGeolocation(webSettings, databasePath);
		configurer.enableDomStorageAndOverview(webSettings, databasePath);
		configurer.enablePlugins(webSettings);
		configurer.disableZoomControls(webSettings);
		// A null preference, meaning nothing chosen yet or the default agent picked, leaves the
		// WebView's built-in user agent in place.
		webSettings.setUserAgentString(preferences.getString(BrowserPrefs.selectedBrowserKey, null));

		chromeClient = new ActivityChromeClient(this, webView);
		chromeClient.setCustomViewParts(null, (FrameLayout) findViewById(R.id.customViewContainer), this,
				(LinearLayout) findViewById(R.id.contentLayout));
		webView.setWebChromeClient(chromeClient);

		// Toolbar buttons and drawer rows share the ids in actionIds, so both paths end in the
		// same doAction call.
		for (int id : actionIds) {
			findViewById(id).setOnClickListener(this);
		}
		drawerList = (ListView) findViewById(R.id.drawerList);
		// The adapter gets the id array itself, and onItemClick reads each row's item back as an
		// Integer id.
		drawerList.setAdapter(new DrawerListAdapter(this, actionIds));
		drawerList.setOnItemClickListener(this);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		applySettings();
		String homeUrl = settingsStore.getSavedUrl();
		if (homeUrl != null) {
			webView.loadUrl(homeUrl);
		} else {
			doAction(R.id.tbChangeUrl);
		}
	}


	/**
	 * Re-reads the full-screen, toolbar and cache flags; it runs in onCreate and again whenever
	 * the settings screen returns, so changes apply without a restart.
	 */
	private void applySettings() {
		if (settingsStore.isShowFullScreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		findViewById(R.id.toolbar).setVisibility(settingsStore.isShowToolBar() ? View.VISIBLE : View.GONE);
		webView.getSettings().setCacheMode(settingsStore.isCacheOn() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
	}


	@Override
	public void onClick(View view) {
		doAction(view.getId());
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The drawer is hidden first, so a dialog or screen opened by the action is not covered by
		// it.
		drawerList.setVisibility(View.GONE);
		doAction((Integer) parent.getItemAtPosition(position));
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up button toggles the drawer: visible becomes gone, and gone becomes visible.
			drawerList.setVisibility(drawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	private void doAction(int id) {
		switch (id) {
			case R.id.tbBack:
				if (webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case R.id.tbForward:
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			case R.id.tbReload:
				webView.reload();
				break;
			case R.id.tbHome:
				String homeUrl = settingsStore.getSavedUrl();
				if (homeUrl != null) {
					webView.loadUrl(homeUrl);
				}
				break;
			case R.id.tbChangeUrl:
				String currentUrl = webView.getUrl();
				showInputDialog(R.string.change_url, currentUrl == null ? "http://" : currentUrl, text -> {
					String url = UrlUtils.normalizeUrl(text);
					if (url != null) {
						webView.loadUrl(url);
					}
				});
				break;
			case R.id.tbSearch:
				showInputDialog(R.string.search, "", webView::findAllAsync);
				break;
			case R.id.tbBookmarkAdd:
				if (webView.getUrl() != null) {
					// A false result from addBookmark is reported as the bookmark limit; with no
					// page loaded, nothing happens at all.
					boolean added = settingsStore.addBookmark(webView.getUrl());
					Toast.makeText(this, added ? R.string.bookmark_added : R.string.bookmark_limit, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tbBookmark:
				if (settingsStore.getBookmarks().isEmpty()) {
					showAlertDialog(getString(R.string.no_bookmark));
				} else {
					startActivityForResult(new Intent(this, BookmarkActivity.class), Common.INTENT_BOOKMARK);
				}
				break;
			case R.id.tbSwitchBrowser:
				startActivityForResult(new Intent(this, SelectBrowserAgentActivity.class), Common.INTENT_SELECT_BROWSER_AGENT);
				break;
			case R.id.tbSettings:
				startActivityForResult(new Intent(this, SettingsActivity.class), Common.INTENT_SETTING);
				break;
			case R.id.tbStop:
				// Sets the result code that the activity which started this one for a result
				// receives when it finishes.
				setResult(Common.EXITING_WEBVIEW);
				finish();
				break;
		}
	}


	/**
	 * Shows a one-field dialog; only OK runs onOk with the field's text, and cancel just closes
	 * it.
	 */
	private void showInputDialog(int titleId, String text, final Consumer<String> onOk) {
		final EditText field = new EditText(this);
		field.setText(text);
		new AlertDialog.Builder(this).setTitle(titleId).setView(field)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> onOk.accept(field.getText().toString()))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}


	/**
	 * The user agent for an agent icon of SelectBrowserAgentActivity; null is the WebView's own.
	 */
	private String userAgentFor(int agentIcon) {
		switch (agentIcon) {
			case R.drawable.desktop_chrome:
				return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
			case R.drawable.desktop_firefox:
				return "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:121.0) Gecko/20100101 Firefox/121.0";
			case R.drawable.desktop_mac:
				return "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Safari/605.1.15";
			case R.drawable.iphone_apple:
				return "Mozilla/5.0 (iPhone; CPU iPhone OS 17_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Mobile/15E148 Safari/604.1";
			// Any other icon, including R.drawable.android used as the fallback in
			// onActivityResult, maps to null.
			default:
				return null;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Common.INTENT_SETTING) {
			applySettings();
		} else if (requestCode == Common.INTENT_BOOKMARK && resultCode == 1 && data != null) {
			webView.loadUrl(data.getStringExtra("selectedBookmark"));
		} else if (requestCode == Common.INTENT_SELECT_BROWSER_AGENT && resultCode == Common.INTENT_SELECT_BROWSER_AGENT && data != null) {
			// An intent without the icon extra falls back to R.drawable.android, which maps to
			// null and restores the default agent.
			String userAgent = userAgentFor(data.getIntExtra(BrowserPrefs.selectedBrowserKey, R.drawable.android));
			// Stored so the next onCreate applies the same agent; apply writes asynchronously.
			preferences.edit().putString(BrowserPrefs.selectedBrowserKey, userAgent).apply();
			webView.getSettings().setUserAgentString(userAgent);
			webView.reload();
		}
	}


	@Override
	public void onBackPressed() {
		// Back unwinds in order: full-screen custom view, then open drawer, then page history, and
		// only then the default back, which finishes the activity.
		if (chromeClient.hasCustomView()) {
			chromeClient.onHideCustomView();
		} else if (drawerList.getVisibility() == View.VISIBLE) {
			drawerList.setVisibility(View.GONE);
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
