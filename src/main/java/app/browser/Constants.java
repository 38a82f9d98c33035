/*
 * Holds fixed string labels for analytics: a few category names, then item names for exiting,
 * login outcomes, password changes, promoted apps and settings choices, each passed as plain text
 * to logViewItem.
 */
package app.browser;

/**
 * Analytics labels: the categories and items passed to logViewItem.
 */
public abstract class Constants {
  // Categories
  public static final String TYPE_EXIT = "Exit";
  public static final String TYPE_LOGIN = "Login";
  public static final String TYPE_USER_ACTION = "UserAction";
  /**
   * Grouped with the categories, though its camel-case style matches the settings item names at
   * the end.
   */
  public static final String itemCategory = "Settings";

  // Items
  public static final String EXIT_APP = "ExitApp";
  public static final String PASSWORD_MISMATCH_ON_LOGIN = "PasswordMismatchOnLogin";
  public static final String LOGIN_WITH_FINGERPRINT = "LoginWithFingerprint";
  public static final String LOGIN_WITH_PASSWORD = "LoginWithPassword";
  public static final String PASSWORD_CHANGED = "PasswordChanged";
  public static final String PASSWORD_MISMATCH_ON_CHANGE = "PasswordMismatchOnChange";
  public static final String MORE_APPS_PAINT_EASY = "MoreAppsPaintEasy";
  public static final String MORE_APPS_WORD_GAME = "MoreAppsWordGame";
  /**
   * The camel-case items are plain labels just like the upper-case ones; only the naming style
   * differs.
   */
  public static final String changePasswordItem = "ChangePassword";
  public static final String manageBookmarksItem = "ManageBookmarks";
  public static final String clearCacheItem = "ClearCache";
}
