/*
 * Groups WebSettings calls into methods named by the lowest API level each one needs, so a caller
 * can apply only those the device supports. Together they turn on database storage, geolocation,
 * DOM storage, overview loading and plugins, and hide the zoom buttons.
 */
package com.brilavex.secretbrowse.shared;

import android.annotation.TargetApi;
import android.webkit.WebSettings;

/**
 * This class supports for backward compatibility from Api level 5 to 11. All new/depreciated WebSettings will be set here.
 */
public class BackwardCompetability {

    /**
     * Points both the database path and the geolocation database path at the same cache directory.
     */
    public void setWebSettingFrom5(WebSettings webSetting, String cachePath) {
        webSetting.setDatabaseEnabled(true);
        webSetting.setDatabasePath(cachePath);
        webSetting.setGeolocationEnabled(true);
        webSetting.setGeolocationDatabasePath(cachePath);
    }

    @TargetApi(7)
    public void setWebSettingFrom7(WebSettings webSettings, String cachePath) {
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @TargetApi(8)
    public void setWebSettingFrom8(WebSettings webSettings) {
        webSettings.setPluginState(WebSettings.PluginState.ON);
    }

    @TargetApi(11)
    public void setWebSettingFrom11(WebSettings webSettings) {
        webSettings.setDisplayZoomControls(false);
    }
}
