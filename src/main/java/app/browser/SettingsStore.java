/*
 * Reads and writes app settings in the default shared preferences. These are on/off switches for
 * cache, full screen and toolbar, a saved URL and password, and up to 25 bookmarks stored under
 * the numbered keys BookmarkUrl1 upward. Boolean setters commit at once, while string and bookmark
 * writes use apply. Bookmark reads scan keys 1 to 25 and keep the non-null values, and an append
 * writes at the number after that count.
 */
package app.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that handles the preference store information, like
 * Bookmarks, saved URL, etc.
 *
 */
public class SettingsStore {

  private SharedPreferences prefs = null;

  public SettingsStore(Context context) {
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  //
  // Cache
  //
  public boolean isCacheOn() {
    // Defaults to true when never set; full screen also defaults to on and the toolbar to off.
    return prefs.getBoolean("CacheOn", true);
  }

  public void setCacheOn(boolean cacheOn) {
    final Editor editor = prefs.edit();
    editor.putBoolean("CacheOn", cacheOn);
    editor.commit();
  }

  //
  // Full screen
  //
  public boolean isShowFullScreen() {
    return prefs.getBoolean("ShowFullScreen", true);
  }

  public void setShowFullScreen(boolean showFullScreen) {
    final Editor editor = prefs.edit();
    editor.putBoolean("ShowFullScreen", showFullScreen);
    editor.commit();
  }

  //
  // Saved URL/Password
  //

  public String getSavedUrl() {
    // Null until a URL has been saved.
    return prefs.getString("SavedUrl", null);
  }

  public void setSavedUrl(String url) {
    final Editor editor = prefs.edit();
    editor.putString("SavedUrl", url);
    editor.apply();
  }

  public String getSavedPassword() {
    return prefs.getString("SavedPassword", null);
  }

  public void setSavedPassword(String password) {
    final Editor editor = prefs.edit();
    editor.putString("SavedPassword", password);
    editor.apply();
  }

  //
  // Toolbar
  //

  public boolean isShowToolBar() {
    return prefs.getBoolean("ShowToolBar", false);
  }

  public void setShowToolBar(boolean showToolBar) {
    final Editor editor = prefs.edit();
    editor.putBoolean("ShowToolBar", showToolBar);
    editor.commit();
  }

  //
  // Bookmarks
  //

  public List getBookmarks() {
    final List list = new ArrayList();
    final int numBookmarks = 25;

    // Gaps in the numbering are skipped, so the list can be shorter than the highest key in use.
    for (int i = 1; i <= numBookmarks; i++) {
      String url = prefs.getString("BookmarkUrl" + i, null);
      if (url != null) {
        list.add(url);
      }
    }
    return list;
  }

  public void setBookmarks(List bookmarks) {
    final Editor editor = prefs.edit();
    int numBookmarks = bookmarks.size();

    // Limit to 25 bookmarks
    numBookmarks = (numBookmarks > 25) ? 25 : numBookmarks;

    // Clear first
    clearBookmarks();

    // Add new bookmarks
    for (int i = 1; i <= numBookmarks; i++) {
      // Keys 1 to n take list entries 0 to n-1, so a list of 30 stores only its first 25; the
      // clearing step uses its own editor, applied before this one.
      editor.putString("BookmarkUrl" + i, (String)bookmarks.get(i-1));
    }
    // Commit changes
    editor.apply();
  }

  public boolean addBookmark(String url) {
    final Editor editor = prefs.edit();
    // The new URL goes to key count plus one, so with 3 bookmarks it is stored as BookmarkUrl4.
    int numBookmarks = getBookmarks().size();

    // Check for limits
    if (numBookmarks >= 25)
      return false;

    // Add bookmark and commit
    editor.putString("BookmarkUrl" + (numBookmarks + 1), url);
    editor.apply();
    return true;
  }

  private void clearBookmarks() {
    final Editor editor = prefs.edit();
    final List list = getBookmarks();
    int count = list.size();

    for (int i = 1; i <= count; i++) {
      // Putting null removes the key, and getBookmarks then skips it.
      editor.putString("BookmarkUrl" + i, null);
    }
    editor.apply();
  }

}
