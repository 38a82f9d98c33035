package app.browser;

/**
 * Browser shared preference keys.
 *
 */

public abstract class BrowserPrefs {
  /**
   * Preference key under which the selected browser is stored.
   */
  public static String selectedBrowserKey = "SelectedBrowser";
}
