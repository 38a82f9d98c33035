/*
 * Callback contract that builds some object from an Android Context.
 */
package app.browser;

import android.content.Context;

public interface ContextFactory {
  Object create(Context context);
}
