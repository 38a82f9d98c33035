package com.brilavex.secretbrowse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.browser.SettingsStore;

import com.brilavex.secretbrowse.shared.SecretBrowsingActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: a user's steps through the screens.
 */
public final class Screens {

  public static SettingsStore store() {
    return new SettingsStore(RuntimeEnvironment.getApplication());
  }

  public static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  public static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The text of the alert that BaseAdActivity.showAlertDialog shows, or null. */
  public static String alertText() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.alertText);
    return text == null ? null : text.getText().toString();
  }

  /** Waits for a background task's result to reach the main thread. */
  public static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Unlocks with the saved password and opens the browser as PasswordActivity starts it. */
  public static SecretBrowsingActivity openBrowser() {
    store().setSavedPassword("secret");
    PasswordActivity password = Robolectric.setupActivity(PasswordActivity.class);
    type(password, R.id.passwordField, "secret");
    click(password, R.id.loginBtn);
    Intent intent = shadowOf(password).getNextStartedActivityForResult().intent;
    return Robolectric.buildActivity(SecretBrowsingActivity.class, intent).setup().get();
  }
}
