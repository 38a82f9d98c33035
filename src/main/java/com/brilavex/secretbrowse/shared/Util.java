/*
 * Static helpers that add a URL scheme and parse integers leniently.
 */
package com.brilavex.secretbrowse.shared;

import com.crashlytics.android.Crashlytics;

/**
 * This util class defines all utility methods.
 */
public class Util {

    public static String doUrlPrefix(String url) {
        if (url == null) {
            return null;
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return "http://" + url;
        } else {
            if (url.equals("http://")) {
                return null;
            }
        }
        return url;
    }

    public static int getInt(String value) {
        // Returns -1 for null or unparsable text and logs the parse failure to Crashlytics.
        int v = -1;
        try{
            if(value != null){
               v = Integer.parseInt(value);
            }
        } catch (Exception e){
            Crashlytics.logException(e);
        }
        return v;
    }
}
