/*
 * Resolves the package's launch intent and loads the activity class it names. It builds that
 * activity through setup() and then walks its decor view depth first, printing each visible text
 * view.
 */
package com.brilavex.secretbrowse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would: the manifest's launcher activity, found through the package
 * manager. Prints the activity's name and the texts it shows. Run with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // If the manifest declares no launcher activity, this is null and the next line throws.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // asSubclass throws ClassCastException if the named class is not an Activity.
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    System.out.println("Started " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
    print(activity.getWindow().getDecorView());
  }

  private static void print(View view) {
    // A hidden or gone view is skipped together with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      // Empty text prints the hint in brackets instead, which is "[null]" if there is no hint.
      // Buttons and edit fields are text views, so they are printed here too.
      System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
    } else if (view instanceof ViewGroup) {
      // Only view groups are walked into; any other kind of view prints nothing.
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
