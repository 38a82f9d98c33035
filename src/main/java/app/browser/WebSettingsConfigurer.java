package app.browser;

import android.webkit.WebSettings;

/**
 * Gathers and hides the nasty details of web settings
 */
public class WebSettingsConfigurer {

  /**
   * Configure database and geolocation settings for the browser
   * @param settings App web settings
   * @param databaseDirectory Directory in which permanent non-volatile database data is stored
   */
  public void enableDatabaseAndGeolocation(WebSettings settings, String databaseDirectory) {
    // Enable database/geolocation support
    settings.setDatabaseEnabled(true);
    // Database and geolocation data share the same directory.
    settings.setDatabasePath(databaseDirectory);
    settings.setGeolocationEnabled(true);
    settings.setGeolocationDatabasePath(databaseDirectory);
  }

  public void enableDomStorageAndOverview(WebSettings settings, String databaseDirectory) {
    // Configure overview and DOM storage
    settings.setDomStorageEnabled(true);
    // Overview mode zooms pages out so their content fits the screen width.
    settings.setLoadWithOverviewMode(true);
  }

  public void enablePlugins(WebSettings settings){
    settings.setPluginState(WebSettings.PluginState.ON);
  }

  public void disableZoomControls(WebSettings settings) {
    // This only hides the on-screen zoom buttons. It does not switch zoom support off.
    settings.setDisplayZoomControls(false);
  }
}
