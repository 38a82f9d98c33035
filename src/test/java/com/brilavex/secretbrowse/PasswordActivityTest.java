/*
 * Drives PasswordActivity and ChangePasswordActivity under Robolectric. A first start saves a
 * confirmed password, and later starts unlock with it. Fingerprint login is simulated by making
 * the keyguard secure, reporting hardware and enrolled fingers, and triggering success through the
 * shadow fingerprint manager. Every unlock must start SecretBrowsingActivity for a result with
 * request code 2000 in the same task, and lastUsedAuthType records which method was used.
 */
package com.brilavex.secretbrowse;

import static com.brilavex.secretbrowse.Screens.alertText;
import static com.brilavex.secretbrowse.Screens.click;
import static com.brilavex.secretbrowse.Screens.store;
import static com.brilavex.secretbrowse.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.brilavex.secretbrowse.shared.ChangePasswordActivity;
import com.brilavex.secretbrowse.shared.SecretBrowsingActivity;

import java.security.Security;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

  /**
   * Checks that the next activity started for a result is the browser, with the request code 2000
   * these tests expect.
   */
  private static void assertBrowserStarted(Activity activity) {
    IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(SecretBrowsingActivity.class.getName(), started.intent.getComponent().getClassName());
    assertEquals(2000, started.requestCode);
    // A new task would cancel the result at once, and the exit code would never arrive.
    assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  @Test
  public void firstStartSavesTwoEqualPasswordsAndOpensTheBrowser() {
    PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
    // With no password saved, the old-password field is hidden and the screen acts as first-time
    // setup.
    assertEquals(View.GONE, activity.findViewById(R.id.oldPasswordField).getVisibility());

    type(activity, R.id.newPasswordField1, "one");
    type(activity, R.id.newPasswordField2, "two");
    click(activity, R.id.changeBtn);
    assertEquals(activity.getString(R.string.password_nomatch), alertText());

    // Two equal blank entries are still refused and nothing is saved.
    type(activity, R.id.newPasswordField1, "  ");
    type(activity, R.id.newPasswordField2, "  ");
    click(activity, R.id.changeBtn);
    assertNull(store().getSavedPassword());

    type(activity, R.id.newPasswordField1, "secret");
    type(activity, R.id.newPasswordField2, "secret");
    click(activity, R.id.changeBtn);
    assertEquals("secret", store().getSavedPassword());
    // First setup starts the browser with a plain start rather than for a result, and finishes
    // itself.
    assertEquals(SecretBrowsingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void unlocksWithTheSavedPasswordOnly() {
    store().setSavedPassword("secret");
    PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);

    type(activity, R.id.passwordField, "wrong");
    click(activity, R.id.loginBtn);
    assertEquals(activity.getString(R.string.password_nomatch), alertText());
    // A wrong password starts nothing.
    assertNull(shadowOf(activity).getNextStartedActivityForResult());

    type(activity, R.id.passwordField, "secret");
    click(activity, R.id.loginBtn);
    assertBrowserStarted(activity);
  }

  @Test
  public void theChangePasswordScreensLoginWaitsForTheBrowsersExit() {
    store().setSavedPassword("secret");
    ChangePasswordActivity activity = Robolectric.setupActivity(ChangePasswordActivity.class);
    type(activity, R.id.passwordField, "secret");
    click(activity, R.id.loginBtn);
    // The change-password screen's login must start the browser for a result in the same way.
    assertBrowserStarted(activity);
  }

  private static ShadowFingerprintManager fingerprints() {
    return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
  }

  /**
   * Sets every condition the activity checks for fingerprint login; the enrolled count decides
   * whether the fingerprint button shows. Inserting at position 1 puts the test keystore provider
   * ahead of all others.
   */
  private PasswordActivity startWithFingerprint(boolean enrolled) {
    Security.insertProviderAt(new AndroidKeyStoreProvider(), 1);
    store().setSavedPassword("secret");
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    fingerprints().setIsHardwareDetected(true);
    fingerprints().setDefaultFingerprints(enrolled ? 1 : 0);
    PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
    // Idling the main looper lets the fingerprint dialog attach and start listening.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  @Test
  public void aRecognisedFingerOpensTheBrowser() {
    PasswordActivity activity = startWithFingerprint(true);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.fingerPrintBtn).getVisibility());
    // The fingerprint dialog is expected as the first fragment and already showing.
    assertTrue(((DialogFragment) activity.getFragmentManager().getFragments().get(0)).getDialog().isShowing());

    fingerprints().authenticationSucceeds();
    shadowOf(Looper.getMainLooper()).idle();
    assertBrowserStarted(activity);
    assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("lastUsedAuthType", false));
  }

  @Test
  public void theDialogsPasswordStageChecksThePassword() {
    PasswordActivity activity = startWithFingerprint(true);
    View dialog = ((DialogFragment) activity.getFragmentManager().getFragments().get(0)).getView();
    // The first press swaps to the password stage; the second press submits.
    dialog.findViewById(R.id.secondDialogButton).performClick();
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.fingerprintPassword).getVisibility());

    ((android.widget.EditText) dialog.findViewById(R.id.fingerprintPassword)).setText("wrong");
    dialog.findViewById(R.id.secondDialogButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(activity.getString(R.string.password_nomatch), alertText());
    // Reading with a default of true proves that false was actually written.
    assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("lastUsedAuthType", true));
  }

  @Test
  public void withNoEnrolledFingerTheButtonIsGone() {
    PasswordActivity activity = startWithFingerprint(false);
    assertEquals(View.GONE, activity.findViewById(R.id.fingerPrintBtn).getVisibility());
  }
}
