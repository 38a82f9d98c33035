package com.brilavex.secretbrowse.shared;

/**
 * This class holds the constant values which will be used across all classes.
 */
public class Common {
    /**
     * These values must stay distinct, since code comparing them cannot tell equal values apart.
     */
    public static final int INTENT_SETTING = 1000;
    public static final int INTENT_WEBVIEW = 2000;
    public static final int INTENT_BOOKMARK = 3000;
    public static final int INTENT_SELECT_BROWSER_AGENT = 4000;

    public static final int EXITING_WEBVIEW = 9000;
    public static final String FROM_EXIT = "fromExitBtn";
    public static final String OPERATION_SAVE = "SaveOperation";
    public static final String OPERATION_CLEARCACHE = "ClearCache";
    /**
     * Not final, so this key can be reassigned at run time.
     */
    public static String KEY_SELECTED_BROWSER = "SelectedBrowser";
}
