package com.brilavex.secretbrowse.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brilavex.secretbrowse.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import app.browser.Constants;
import app.browser.ContextFactory;
import app.browser.PageEntry;
import app.browser.SettingsStore;
import app.browser.UrlUtils;

/**
 * Activity for the browser settings: display options, home page, cache,
 * bookmarks and password.
 * 
 */
public class SettingsActivity extends BaseAdActivity implements View.OnClickListener {
	private SettingsStore settings = null;

	public SettingsActivity() {

	}

	/*
	 * Get the current saved cache size
	 */
	private String computeCacheSize() {

		// Only files one level inside each cache subfolder are counted, and deeper nesting is not
		// summed. Any exception ends the scan, and the total so far is still returned.
		long size = 0;
		File cacheDir = this.getCacheDir();
		if (cacheDir != null) {
			if (cacheDir.isDirectory()) {
				try {

					File[] fileList = cacheDir.listFiles();

					if (fileList.length > 0) {

						for (int i = 0; i < fileList.length; i++) {

							File[] cacheItems = fileList[i].listFiles();
							if (cacheItems == null) {
								continue;
							}

							for (int j = 0; j < cacheItems.length; j++) {
								size = size + cacheItems[j].length();
							}

						}
					}
				} catch (Exception e) {
					Log.e("Cache", "failed cache clean");
				}

			}
		}
		// All division here is on a long, so it truncates. 1,572,864 bytes becomes 1536 KB, which
		// shows as "1 MB".
		size = size / 1024;// make KB first
		DecimalFormat myFormatter = new DecimalFormat("##.##");
		myFormatter.format(size);
		String cacheSize = "";
		// Values under 1024 KB are shown in KB. From 1024 KB upward the value is divided again and
		// shown in whole MB.
		if (size < 1024) {
			cacheSize = size + " KB";
		} else {
			size = size / 1024;
			cacheSize = size + " MB";
		}

		return cacheSize;
	}

	/*
	 * Update the displayed cache size
	 */
	private void updateCacheSizeLabel() {
		String cacheSize = computeCacheSize();
		Button cacheSizeBtn = (Button) findViewById(R.id.cacheSize);
		cacheSizeBtn.setText(cacheSize);

	}

	/*
	 * Delete all cache files from the cache directory
	 */
	private void clearCacheFiles() {
		File cacheDir = this.getCacheDir();
		if (cacheDir != null) {
			if (cacheDir.isDirectory()) {
				try {

					// Only files directly inside each subfolder are deleted, and the subfolders
					// themselves remain. Results of delete() are ignored, and a non-empty nested
					// directory is not removed.
					File[] appCacheFolders = cacheDir.listFiles();

					if (appCacheFolders.length > 0) {

						//Iterate through the app cache folders to remove the cache items
						for (int i = 0; i < appCacheFolders.length; i++) {

							File[] cacheItems = appCacheFolders[i]
									.listFiles();
							if (cacheItems == null) {
								continue;
							}

							for (int j = 0; j < cacheItems.length; j++) {

								File cachedItem = cacheItems[j];
								cachedItem.delete();
							}

						}
					}
				} catch (Exception e) {
					Log.e("Cache", "failed cache clean");
				}

			}
		}
	}

	/*
	 * Process the result of the background tasks
	 */
	@Override
	public void onTaskComplete(final Object result) {

		// Tasks are matched by the URL string of the PageEntry they return, so it must stay equal
		// to "SaveOperation" and "ClearCache" below. A task that threw delivers the exception
		// instead, which is ignored here, so the screen stays open.
		if (result instanceof PageEntry) {
			String resultType = ((PageEntry) result).getUrl();
			if (resultType.equals("SaveOperation")) {
				//The settings are saved. Close this screen
				finish();
			} else if (resultType.equals("ClearCache")) {
				//Refresh the displayed cache size
				updateCacheSizeLabel();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.layoutChangePassword: {
			//  Start the activity for change password.
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			intent.putExtra("changePassword", true);
			startActivity(intent);
			logViewItem(Constants.itemCategory, Constants.changePasswordItem,
					Constants.changePasswordItem);
			break;

		}
		case R.id.layoutManageBookmark: {
			//Manage Bookmarks if bookmarks are present.
			List<?> bookmarks = settings
					.getBookmarks();
			// The manage screen opens only when at least one bookmark exists. A null or empty list
			// shows a dialog instead.
			if (bookmarks != null && bookmarks.size() > 0) {
				Intent intent = new Intent(this, BookmarkActivity.class);
				intent.putExtra("manageMode", true);
				startActivity(intent);
				logViewItem(Constants.itemCategory,
						Constants.manageBookmarksItem,
						Constants.manageBookmarksItem);
			} else {
				showAlertDialog(this.getString(R.string.no_bookmark));
			}
			break;

		}

		// Both this row and the cacheSize button start the same clear task.
		case R.id.layoutCacheClear: {
			//Clear the cache data by updating the cache
			ClearCacheTask task = new ClearCacheTask();
			runInBackground(task, getString(R.string.please_wait));
			break;
		}

		case R.id.layoutMoreApps: {
			//Navigate to more apps page
			Intent intent = new Intent(this, MoreAppsActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.btnCancel: {
			//As the user changes a setting and changes their mind button can be used to cancel.
			finish();
			break;
		}

		// The screen closes only after the save task reports back through onTaskComplete, not
		// here.
		case R.id.btnSave: {
			//Save the selected settings for the user. 
			SaveSettingsTask saveTask = new SaveSettingsTask();
			runInBackground(saveTask, getString(R.string.please_wait));
			break;
		}

		case R.id.cacheSize: {
			//To clear the cache data by updating the label for cache
			ClearCacheTask task = new ClearCacheTask();
			runInBackground(task, getString(R.string.please_wait));
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Initialize the setting store.
		settings = new SettingsStore(getApplicationContext());

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.settings);
		findViewById(R.id.layoutChangePassword).setOnClickListener(this);

		findViewById(R.id.layoutManageBookmark).setOnClickListener(this);
		findViewById(R.id.layoutMoreApps).setOnClickListener(this);
		findViewById(R.id.layoutCacheClear).setOnClickListener(this);

		findViewById(R.id.layoutCacheClear).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		findViewById(R.id.cacheSize).setOnClickListener(this);

		CheckBox fullScreen = (CheckBox) findViewById(R.id.chkBoxFullScreen);
		CheckBox toolBar = (CheckBox) findViewById(R.id.chkBoxToolBar);
		CheckBox cacheEnabled = (CheckBox) findViewById(R.id.chkBoxCacheOn);

		// The checkboxes start from the stored values, so saving without changes writes the same
		// values back.
		if (settings.isShowFullScreen()) {
			fullScreen.setChecked(true);
		} else {
			fullScreen.setChecked(false);
		}

		if (settings.isShowToolBar()) {
			toolBar.setChecked(true);
		} else {
			toolBar.setChecked(false);
		}

		if (settings.isCacheOn()) {
			cacheEnabled.setChecked(true);
		} else {
			cacheEnabled.setChecked(false);
		}

		//Show the user's saved home page from the settings store
		final EditText fieldEditUrl = (EditText) findViewById(R.id.fieldChangeHomeUrl);
		String url = settings.getSavedUrl();
		// When no home page is saved, the field keeps its layout default.
		if (fieldEditUrl != null && url != null) {

			fieldEditUrl.setText(url);
		}
		//Update the size of the cache files
		updateCacheSizeLabel();

	}

	/**
	 * create() runs on the worker thread started by runInBackground. The size label is refreshed
	 * later on the main thread, in onTaskComplete.
	 */
	public class ClearCacheTask implements ContextFactory {
		/*
		 * Perform the task of clearing the cache here. The label is refreshed
		 * on the UI thread once the task completes.
		 */
		@Override
		public Object create(final Context context) {
			// Delete cache data
			clearCacheFiles();
			// This string must match the one checked in onTaskComplete.
			PageEntry cache = new PageEntry("ClearCache");
			logViewItem(Constants.itemCategory, Constants.clearCacheItem,
					Constants.clearCacheItem);
			return cache;
		}
	}

	/**
	 * Runs on the worker thread. Every checkbox state is written to the store on each save,
	 * whether changed or not.
	 */
	public class SaveSettingsTask implements ContextFactory {
		/*
		 * Check the status of the user's settings preferences and update those
		 * settings
		 */
		@Override
		public Object create(final Context context) {
			CheckBox fullScreen = (CheckBox) findViewById(R.id.chkBoxFullScreen);
			CheckBox toolBar = (CheckBox) findViewById(R.id.chkBoxToolBar);
			CheckBox cacheEnabled = (CheckBox) findViewById(R.id.chkBoxCacheOn);

			if (fullScreen.isChecked()) {

				settings.setShowFullScreen(true);

			} else {
				settings.setShowFullScreen(false);

			}

			if (toolBar.isChecked()) {
				settings.setShowToolBar(true);

			} else {
				settings.setShowToolBar(false);

			}

			if (cacheEnabled.isChecked()) {

				settings.setCacheOn(true);
			} else {
				settings.setCacheOn(false);

			}

			final EditText fieldEditUrl = (EditText) findViewById(R.id.fieldChangeHomeUrl);
			String url = fieldEditUrl.getText().toString();
			if (url != null) {

				// The text, even when empty, is normalized before being stored as the home page.
				String cleanUrl = UrlUtils.normalizeUrl(url);
				settings.setSavedUrl(cleanUrl);

			}
			// This string must match the one checked in onTaskComplete, which then closes the
			// screen.
			return new PageEntry("SaveOperation");
		}
	}

}
