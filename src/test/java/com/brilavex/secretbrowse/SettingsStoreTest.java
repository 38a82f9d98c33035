/*
 * Checks SettingsStore's limit on stored bookmarks, that a shorter save leaves no stale entries,
 * and UrlUtils.normalizeUrl.
 */
package com.brilavex.secretbrowse;

import static com.brilavex.secretbrowse.Screens.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.browser.SettingsStore;
import app.browser.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

  private static List<String> urls(int count) {
    List<String> urls = new ArrayList<>();
    for (int i = 1; i <= count; i++) {
      urls.add("http://" + i + ".example");
    }
    return urls;
  }

  @Test
  public void aSaveKeepsAtMostTwentyFiveBookmarks() {
    SettingsStore store = store();
    store.setBookmarks(urls(30));
    // Of 30 URLs, the first 25 are kept in order and the last 5 are dropped.
    assertEquals(urls(25), store.getBookmarks());
  }

  @Test
  public void aSaveOfFewerBookmarksLeavesNoGaps() {
    SettingsStore store = store();
    store.setBookmarks(urls(5));
    store.setBookmarks(urls(3));
    assertEquals(urls(3), store.getBookmarks());
    // The added URL must land as the fourth entry, which shows the two old entries from the first
    // save are gone.
    assertTrue(store.addBookmark("http://4.example"));
    assertEquals(urls(4), store.getBookmarks());
  }

  @Test
  public void normalizesUrls() {
    assertEquals("http://a.example", UrlUtils.normalizeUrl("a.example"));
    assertEquals("https://a.example", UrlUtils.normalizeUrl("https://a.example"));
    // A bare scheme with no host normalizes to null.
    assertEquals(null, UrlUtils.normalizeUrl("http://"));
  }
}
