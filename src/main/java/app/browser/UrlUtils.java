/*
 * Static helpers for adding a URL scheme and for lenient integer parsing.
 */
package app.browser;

import logging.Logger;

public abstract class UrlUtils {

  public static String normalizeUrl(String url) {
    if (url == null) {
      return null;
    }
    return (url.startsWith("http://") || url.startsWith("https://")) ? url.equals("http://") ? null : url : "http://" +  url;
  }

  public static int parseIntSafe(String value) {
    if (value != null) {
      try {
        return Integer.parseInt(value);
      } catch (Exception ex) {
        Logger.logException(ex);
      }
    }
    return -1;
  }
}
