/*
 * Drives the Settings screen under Robolectric and checks, through store(), what each action
 * leaves persisted. Each test starts from a SettingsActivity built in openSettings. Rows that lead
 * to other screens go through open(), which takes the intent the click started, checks its target
 * class and builds that screen from the same intent. The tests cover save versus cancel, clearing
 * the cache, deleting bookmarks, changing the password and the more-apps link.
 */
package com.brilavex.secretbrowse;

import static com.brilavex.secretbrowse.Screens.alertText;
import static com.brilavex.secretbrowse.Screens.await;
import static com.brilavex.secretbrowse.Screens.click;
import static com.brilavex.secretbrowse.Screens.store;
import static com.brilavex.secretbrowse.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavex.secretbrowse.shared.BookmarkActivity;
import com.brilavex.secretbrowse.shared.ChangePasswordActivity;
import com.brilavex.secretbrowse.shared.MoreAppsActivity;
import com.brilavex.secretbrowse.shared.SecretBrowsingActivity;
import com.brilavex.secretbrowse.shared.SettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

  /**
   * The screen under test. It is replaced inside a test when a fresh one is needed, since cancel
   * and save end the one that was clicked.
   */
  private SettingsActivity settings;

  @Before
  public void openSettings() {
    settings = Robolectric.setupActivity(SettingsActivity.class);
  }

  /** Opens the screen that a Settings row starts. */
  private <T extends Activity> T open(int row, Class<T> screen) {
    click(settings, row);
    // Robolectric hands out started intents oldest first and drops each one it returns, so each
    // call to open consumes one. If the click started nothing, this is null and the next line
    // throws.
    Intent intent = shadowOf(settings).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    // The screen is built from the same intent so it gets any extras the Settings row put there;
    // setup() runs it through create, start and resume.
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  @Test
  public void savesTheSettingsAndCancelLeavesThem() throws Exception {
    // These are the defaults on an empty store: full screen and cache on, toolbar off, and a home
    // field holding only the scheme prefix.
    assertTrue(((CheckBox) settings.findViewById(R.id.chkBoxFullScreen)).isChecked());
    assertFalse(((CheckBox) settings.findViewById(R.id.chkBoxToolBar)).isChecked());
    assertTrue(((CheckBox) settings.findViewById(R.id.chkBoxCacheOn)).isChecked());
    assertEquals("http://", ((EditText) settings.findViewById(R.id.fieldChangeHomeUrl)).getText().toString());

    click(settings, R.id.chkBoxToolBar);
    click(settings, R.id.chkBoxCacheOn);
    type(settings, R.id.fieldChangeHomeUrl, "home.example");
    // Cancel must drop the edits, so the store still has the toolbar off and no saved URL.
    click(settings, R.id.btnCancel);
    assertFalse(store().isShowToolBar());
    assertNull(store().getSavedUrl());

    // The cancelled screen is done, so the same edits are repeated on a new one before saving.
    settings = Robolectric.setupActivity(SettingsActivity.class);
    click(settings, R.id.chkBoxToolBar);
    click(settings, R.id.chkBoxCacheOn);
    type(settings, R.id.fieldChangeHomeUrl, "home.example");
    click(settings, R.id.btnSave);
    // The test waits until the screen is finishing before it reads the store.
    await(settings::isFinishing);
    assertTrue(settings.isFinishing());
    assertTrue(store().isShowToolBar());
    assertFalse(store().isCacheOn());
    // Full screen was never clicked, so it keeps its default of on through the save.
    assertTrue(store().isShowFullScreen());
    assertEquals("http://home.example", store().getSavedUrl());
  }

  @Test
  public void clearsTheCacheAndShowsItsSize() throws Exception {
    File folder = new File(settings.getCacheDir(), "webview");
    folder.mkdirs();
    File item = new File(folder, "page");
    // This writes 3 * 1024 = 3072 bytes under cacheDir/webview. The screen is then rebuilt so it
    // reads the size at setup; 3072 bytes show as "3 KB", which means the size is counted in
    // 1024-byte units.
    Files.write(item.toPath(), new byte[3 * 1024]);
    settings = Robolectric.setupActivity(SettingsActivity.class);
    Button size = settings.findViewById(R.id.cacheSize);
    assertEquals("3 KB", size.getText().toString());

    click(settings, R.id.cacheSize);
    // The label only changes after the clearing is done, so the test waits for "0 KB" before
    // checking that the file is gone.
    await(() -> size.getText().toString().equals("0 KB"));
    assertEquals("0 KB", size.getText().toString());
    assertFalse(item.exists());
  }

  @Test
  public void managesBookmarks() {
    click(settings, R.id.layoutManageBookmark);
    // With no bookmarks, the row shows an alert instead of opening the bookmark screen.
    assertEquals(settings.getString(R.string.no_bookmark), alertText());

    store().setBookmarks(List.of("http://a.example", "http://b.example"));
    BookmarkActivity bookmarks = open(R.id.layoutManageBookmark, BookmarkActivity.class);
    ListView list = bookmarks.findViewById(R.id.bookmarkList);
    // The ListView makes no rows on its own here; populateItems creates them so getChildAt(0) is
    // not null.
    shadowOf(list).populateItems();
    list.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
    click(bookmarks, R.id.btnCancel);
    // A delete followed by cancel leaves both stored bookmarks, so a delete only takes effect on
    // save.
    assertEquals(List.of("http://a.example", "http://b.example"), store().getBookmarks());

    bookmarks = open(R.id.layoutManageBookmark, BookmarkActivity.class);
    list = bookmarks.findViewById(R.id.bookmarkList);
    shadowOf(list).populateItems();
    assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.saveLayout).getVisibility());
    list.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
    click(bookmarks, R.id.btnSave);
    assertTrue(bookmarks.isFinishing());
    // Deleting row 0 and saving leaves only the second URL, in order.
    assertEquals(List.of("http://b.example"), store().getBookmarks());
  }

  @Test
  public void changesThePasswordOnlyWithTheRightOldOne() {
    store().setSavedPassword("old");
    ChangePasswordActivity change = open(R.id.layoutChangePassword, ChangePasswordActivity.class);
    // With a password already saved, the screen asks for the old one.
    assertEquals(View.VISIBLE, change.findViewById(R.id.oldPasswordField).getVisibility());

    type(change, R.id.oldPasswordField, "wrong");
    type(change, R.id.newPasswordField1, "new");
    type(change, R.id.newPasswordField2, "new");
    click(change, R.id.changeBtn);
    assertEquals(change.getString(R.string.incorrect_old_password), alertText());
    // A wrong old password brings up the alert and keeps "old" stored.
    assertEquals("old", store().getSavedPassword());

    // Only the old-password field is retyped; the two new fields still hold "new" from before.
    type(change, R.id.oldPasswordField, "old");
    click(change, R.id.changeBtn);
    assertEquals("new", store().getSavedPassword());
    // After a successful change the app moves on to SecretBrowsingActivity.
    assertEquals(SecretBrowsingActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void moreAppsOpensTheStorePage() {
    MoreAppsActivity more = open(R.id.layoutMoreApps, MoreAppsActivity.class);
    click(more, R.id.brilavex_word_game);
    Intent store = shadowOf(more).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    // The view intent must end in "?id=" plus the package name from the word_game_package string.
    assertTrue(store.getDataString().endsWith("?id=" + more.getString(R.string.word_game_package)));
    assertTrue(more.isFinishing());
  }
}
