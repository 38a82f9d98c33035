package app.browser;

/**
 * Simple data class holding a page URL.
 */
public class PageEntry {
  private String url;
  private Object payload = null;
  private boolean enabled = true;

  /**
   * The url is stored exactly as given; null is not rejected.
   */
  public PageEntry(String url) {
    this.url = url;
  }

  /** Page's URL */
  public String getUrl() { return url; }
}
