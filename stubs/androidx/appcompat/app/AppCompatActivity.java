package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which is served only as an AAR with
 * resources. The support action bar is the platform action bar of the activity's theme.
 */
public class AppCompatActivity extends Activity {

  public ActionBar getSupportActionBar() {
    return getActionBar();
  }
}
