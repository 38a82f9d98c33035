/*
 * Wraps the app's default SharedPreferences and stores settings flags, a password, the app
 * version, a what's-new count, two URLs and up to BOOKMARK_LIMIT bookmarks. Each setter opens its
 * own editor and commits synchronously. Bookmarks live under numbered keys, the prefix plus 1
 * onward. The reader scans keys 1 to 25 and skips missing ones. Adding a bookmark or saving the
 * list writes consecutive keys starting from 1.
 */
package com.brilavex.secretbrowse.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for storing the users preferences and last saved URL.
 */
public class PreferredData {

	private static final String SHOW_STARTUP_ALERT = "ShowStartupAlert";
	private static final String SHOW_TOLL_BAR = "ShowToolBar";
	private static final String SHOW_FULLSCREEN = "ShowFullScreen";
	private static final String CACHE_ON = "CacheOn";
	private static final String SAVED_URL = "SavedUrl";
	private static final String SAVE_BOOKMARK_PREFIX = "BookmarkUrl";
	private static final String SAVED_PASSWORD = "SavedPassword";
	private static final String CURRENT_APP_VERSION = "currentAppVersion";
	private static final String WHATS_NEW_COUNT = "newAlertCount";
	private static final String LAST_SAVED_URL = "LastSavedUrl";
	/**
	 * Caps both the number of bookmarks stored and the number of numbered keys that
	 * getBookmarkUrls scans.
	 */
	public static final int BOOKMARK_LIMIT = 25;

	private SharedPreferences sharedPreferences = null;

	public PreferredData(Context context) {
		if (sharedPreferences == null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
	public SharedPreferences getSharedPreferences(){
		return sharedPreferences;
	}

	//Save password
	public void savePassword(String password){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SAVED_PASSWORD, password);
		editor.commit();
	}
	// Get saved password
	public String getPassword(){
		return sharedPreferences.getString(SAVED_PASSWORD, null);
	}
	//Save what's count
	public void saveWhatsNewCount(int count){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(WHATS_NEW_COUNT, count);
		editor.commit();
	}
	// Get whats new count
	public int getWhatsNewCount(){
		return sharedPreferences.getInt(WHATS_NEW_COUNT, 0);
	}
	//Save current app version
	public void saveCurrentAppVersion(String versionName){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(CURRENT_APP_VERSION, versionName);
		editor.commit();
	}
	// Get current app version
	public String getCurrentAppVersion(){
		return sharedPreferences.getString(CURRENT_APP_VERSION, null);
	}

	// Saving user started url
	public void saveUrl(String url){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SAVED_URL, url);
		editor.commit();
	}

	// Saving last saved url
	public void saveLastSavedUrl(String url){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(LAST_SAVED_URL, url);
		editor.commit();
	}

	public void saveBookmarkUrls(List<String> listOfUrls){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int size = listOfUrls.size();
		// A longer list is cut off: 30 URLs save only the first 25, as keys 1 to 25.
		if(size > BOOKMARK_LIMIT){
			size = BOOKMARK_LIMIT;
		}
		// Clears the old numbered keys through a separate editor that is committed before this
		// one. As a result, shrinking the list from 10 to 4 leaves no stale keys 5 to 10.
		deleteBookmarkUrls();
		for(int i = 1; i <= size; i++){
			// Key i holds list element i-1, so the first URL is stored under the prefix plus 1.
			editor.putString(SAVE_BOOKMARK_PREFIX+i, listOfUrls.get(i-1));
		}
		editor.commit();
	}

	public boolean addBookmarkUrl(String newUrl){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		List<String> urls = getBookmarkUrls();
		int size = urls.size();
		// With 25 stored, this returns false and writes nothing. Otherwise the new URL takes the
		// key after the current count: three stored bookmarks mean the new one goes under key 4.
		if(size >= BOOKMARK_LIMIT){
			return false;
		} else {
			editor.putString(SAVE_BOOKMARK_PREFIX+(size+1), newUrl);
		}
		editor.commit();
		return true;
	}

	private void deleteBookmarkUrls(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		List<String> urls = getBookmarkUrls();
		for(int i = 1; i <= urls.size(); i++){
			// Putting null through the editor removes the key, as SharedPreferences.Editor
			// documents.
			editor.putString(SAVE_BOOKMARK_PREFIX+i, null);
		}
		editor.commit();
	}



	public List<String> getBookmarkUrls(){
		List<String> bookmards = new ArrayList<String>();
		// Missing keys are skipped, so the result holds only stored URLs, in key order.
		for(int i = 1; i <= BOOKMARK_LIMIT; i++){
			String savedBookMarkUrl = sharedPreferences.getString(SAVE_BOOKMARK_PREFIX+i, null);
			if(savedBookMarkUrl != null){
				bookmards.add(savedBookMarkUrl);
			}
		}
		return bookmards;
	}

	//Get saved url
	public String getUrl(){
		return sharedPreferences.getString(SAVED_URL, null);
	}

	public String getLastSavedUrl(){
		return sharedPreferences.getString(LAST_SAVED_URL, null);
	}

	//Save startup alert preference
	public void saveStartupAlert(boolean isEnabled){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(SHOW_STARTUP_ALERT, isEnabled);
		editor.commit();
	}
	//Get startup alert preference
	public boolean getStartupAlert(){
		// Defaults to true if never saved. Full screen and cache also default to true, and the
		// tool bar defaults to false.
		return sharedPreferences.getBoolean(SHOW_STARTUP_ALERT, true);
	}
	//Save full screen preference
	public void saveFullScreen(boolean isEnabled){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(SHOW_FULLSCREEN, isEnabled);
		editor.commit();
	}
	// Get full screen preference
	public boolean getFullScreen(){
		return sharedPreferences.getBoolean(SHOW_FULLSCREEN, true);
	}
	// Save show toolbar preference
	public void saveShowToolBar(boolean isEnabled){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(SHOW_TOLL_BAR, isEnabled);
		editor.commit();
	}
	// Get show toolbar preference
	public boolean getShowToolBar(){
		return sharedPreferences.getBoolean(SHOW_TOLL_BAR, false);
	}
	// Save Cache ON preference
	public void saveCacheOn(boolean isEnabled){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(CACHE_ON, isEnabled);
		editor.commit();
	}
	// Get cache preference
	public boolean getCacheOn(){
		return sharedPreferences.getBoolean(CACHE_ON, true);
	}
}
