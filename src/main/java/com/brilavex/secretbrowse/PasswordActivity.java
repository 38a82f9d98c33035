/*
 * Gates entry to the secret browsing screen behind a saved password or a fingerprint check backed
 * by an AES key in the Android keystore. onCreate picks a layout: the change-password form when
 * the intent asks for a change or no password is saved yet, otherwise the login form. On the login
 * form, setUpCipher builds the keys, and if the device lock is secure and a fingerprint is
 * enrolled, a FingerprintClickListener opens the auth dialog at once. A correct login starts
 * SecretBrowsingActivity for a result, and onActivityResult ends the process when that activity
 * reports it is exiting; a successful change instead stores the password, starts browsing in a new
 * task and finishes.
 */
package com.brilavex.secretbrowse;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintManager.CryptoObject;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.Constants;
import app.browser.SettingsStore;

import com.brilavex.secretbrowse.shared.BaseAdActivity;
import com.brilavex.secretbrowse.shared.Common;
import com.brilavex.secretbrowse.shared.SecretBrowsingActivity;

import fingerprint.FingerprintDialogFragment;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class PasswordActivity extends BaseAdActivity implements OnClickListener {

	private SettingsStore			passwordStore					= null;
	/**
	 * Read from the "changePassword" intent extra in onCreate and again in onResume; onKeyDown
	 * uses it to decide whether Back closes this screen.
	 */
	private boolean					isChangePassword				= false;
	/**
	 * keyStore and keyGenerator are assigned only in setUpCipher, so createKey and
	 * initCipherForKey must run after it.
	 */
	private KeyStore				keyStore;
	private KeyGenerator			keyGenerator;
	private FingerprintManager		fingerprintManager;
	private KeyguardManager			keyguardManager;
	private SharedPreferences		preferences;
	/**
	 * Set only on the login layout and stays null on the change-password form, hence the null
	 * check in hideFingerprintView.
	 */
	private View					fingerprintView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		passwordStore = new SettingsStore(getApplicationContext());

		isChangePassword = getIntent().getBooleanExtra("changePassword", false);
		String oldpassword = passwordStore.getSavedPassword();
		// A null saved password means first run, so the user must create a password before any
		// login is offered.
		if (isChangePassword || oldpassword == null) {
			setContentView(R.layout.change_password);
			if (isChangePassword) {
				// The old-password field is shown only for a change; on first run there is nothing
				// to confirm, and onClick skips the old-password check when nothing is saved.
				findViewById(R.id.oldPasswordField).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.changeBtn).setOnClickListener(this);
		} else {
			findViewById(R.id.loginBtn).setOnClickListener(this);
			fingerprintView = findViewById(R.id.fingerPrintBtn);
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			Cipher cipher = setUpCipher();
			// A null cipher means the keystore or cipher setup threw, so only password login
			// remains.
			if (cipher != null && keyguardManager.isKeyguardSecure()) {
				try {
					if (isFingerprintUnavailable()) {
						// The hint is shown at most once, tracked by "authToastShown" in the
						// default preferences, and only when a fingerprint service exists but the
						// check above failed.
						if (fingerprintManager != null && !preferences.getBoolean("authToastShown", false)) {
							Toast.makeText(PasswordActivity.this, "Go to 'Settings -> Security -> Fingerprint' and register at least one fingerprint", Toast.LENGTH_LONG).show();
							preferences.edit().putBoolean("authToastShown", true).apply();
						}

						hideFingerprintView();
					} else {
						// Uses the alias that createKey built with
						// invalidatedByBiometricEnrollment false, so enrolling another fingerprint
						// does not by itself make the cipher init fail.
						FingerprintClickListener listener = new FingerprintClickListener(cipher, "key_not_invalidated");
						fingerprintView.setOnClickListener(listener);
						// Starting right away shows the dialog without a tap; tapping
						// fingerprintView later opens a fresh one.
						listener.startAuthentication();
					}
				} catch (Exception e) {
					logException(e);
					hideFingerprintView();
				}
			} else {
				hideFingerprintView();
			}
		}
	}


	private void hideFingerprintView() {
		if (fingerprintView != null) {
			fingerprintView.setVisibility(View.GONE);
		}
	}


	/**
	 * Returns an uninitialised AES/CBC/PKCS7 cipher, or null if the keystore, provider or
	 * transformation lookup fails. It also fills the manager fields and generates both keys again
	 * under the same aliases each time the login screen is created.
	 */
	private Cipher setUpCipher() {
		try {
			// Initialize the KeyStore and the KeyGenerator
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

			Cipher defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);

			keyguardManager = getSystemService(KeyguardManager.class);
			fingerprintManager = getSystemService(FingerprintManager.class);

			// createKey catches its own exceptions, so a failed key never makes this return null;
			// such a failure shows up later as false from initCipherForKey.
			createKey("default_key", true);
			createKey("key_not_invalidated", false);

			return defaultCipher;
		} catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException | KeyStoreException e) {
			logException(e);
		}
		return null;
	}


	/**
	 * Loads the AndroidKeyStore, fetches the key by alias and inits the cipher for encryption. Any
	 * exception, such as a missing or invalidated key, is logged and turned into false, which
	 * startAuthentication treats as a newly enrolled fingerprint.
	 */
	private boolean initCipherForKey(Cipher cipher, String keyName) {
		try {
			keyStore.load(null);
			SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (Exception e) {
			logException(e);
			return false;
		}
	}


	/**
	 * Reports available only when a manager exists, the hardware is detected and at least one
	 * fingerprint is enrolled; a thrown exception counts as unavailable.
	 */
	private boolean isFingerprintUnavailable() {
		boolean isUnavailable = true;
		try {
			if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
				isUnavailable = false;
			}
		} catch (Exception e) {
			logException(e);
		}
		return isUnavailable;
	}


	/**
	 * Keeps the cipher and alias so that each tap re-inits the cipher before it opens a new
	 * dialog.
	 */
	private class FingerprintClickListener implements OnClickListener {
		Cipher	cipher;
		String	keyName;


		FingerprintClickListener(Cipher cipher, String keyName) {
			this.cipher = cipher;
			this.keyName = keyName;
		}


		@Override
		public void onClick(View view) {
			startAuthentication();
		}


		private void startAuthentication() {
			FingerprintDialogFragment fragment;
			if (initCipherForKey(cipher, keyName)) {
				fragment = new FingerprintDialogFragment();
				fragment.setCryptoObject(new CryptoObject(cipher));
				// When "lastUsedAuthType" is missing from the preferences it defaults to true,
				// which opens the fingerprint stage; false opens the password stage.
				FingerprintDialogFragment.Stage stage = preferences.getBoolean("lastUsedAuthType", true) ? FingerprintDialogFragment.Stage.FINGERPRINT : FingerprintDialogFragment.Stage.PASSWORD;
				fragment.setStage(stage);
			} else {
				// If init fails, the dialog still receives the cipher, but in the
				// NEW_FINGERPRINT_ENROLLED stage.
				fragment = new FingerprintDialogFragment();
				fragment.setCryptoObject(new CryptoObject(cipher));
				fragment.setStage(FingerprintDialogFragment.Stage.NEW_FINGERPRINT_ENROLLED);
			}
			showAuthFragment(fragment);
		}


		private void showAuthFragment(FingerprintDialogFragment fragment) {
			// The fragment is added without a view container and pushed on the back stack, so Back
			// pops it. commitAllowingStateLoss avoids an IllegalStateException if the activity
			// state was already saved.
			getFragmentManager().beginTransaction().add(fragment, null).addToBackStack(null).commitAllowingStateLoss();
		}
	}


	/**
	 * Generates an AES key under keyName for encrypt and decrypt, with CBC and PKCS7 to match the
	 * cipher from setUpCipher. Each use requires user authentication. The enrollment-invalidation
	 * flag is applied only on API 24 and later, because the builder lacks that method before then.
	 */
	public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
		try {
			keyStore.load(null);

			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
			}

			keyGenerator.init(builder.build());
			keyGenerator.generateKey();
		} catch (Exception e) {
			logException(e);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When browsing reports it is exiting, the exit is logged and then the whole process
		// stops, so the user never returns to this login screen.
		if (requestCode == Common.INTENT_WEBVIEW && resultCode == Common.EXITING_WEBVIEW) {
			logViewItem(Constants.TYPE_EXIT, Constants.EXIT_APP, Constants.EXIT_APP);
			System.exit(-1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Clears the typed password whenever the login screen comes back, so returning from
		// browsing needs a fresh entry. The change layout has no passwordField, hence the null
		// checks.
		isChangePassword = getIntent().getBooleanExtra("changePassword", false);
		if (!isChangePassword) {
			if (findViewById(R.id.passwordField) != null) {
				try {
					EditText passwordField = (EditText) findViewById(R.id.passwordField);
					if (passwordField != null) {
						passwordField.getText().clear();
					}
				} catch (Exception e) {
					logException(e);
				}
			}
		}
	}


	private void showPasswordMismatch() {
		showAlertDialog(getString(R.string.password_nomatch));

		logViewItem(Constants.TYPE_LOGIN, Constants.PASSWORD_MISMATCH_ON_LOGIN, Constants.PASSWORD_MISMATCH_ON_LOGIN);
	}


	/**
	 * With usedFingerPrint true, it opens browsing at once and logs a fingerprint login. Otherwise
	 * the string must equal the saved password exactly; null or any difference, even trailing
	 * whitespace, shows the mismatch alert.
	 */
	public void verifyPassword(boolean usedFingerPrint, CryptoObject cryptoObject, String passwordString) {
		if (usedFingerPrint) {
			startSecretBroswingActivity(Constants.LOGIN_WITH_FINGERPRINT);
		} else {
			if (passwordString == null || !passwordString.equals(passwordStore.getSavedPassword())) {
				showPasswordMismatch();
			} else {
				startSecretBroswingActivity(Constants.LOGIN_WITH_PASSWORD);
			}
		}
	}


	private void startSecretBroswingActivity(final String contentId) {
		Intent secretBrowserActivity = new Intent(this, SecretBrowsingActivity.class);
		// Started for a result so onActivityResult can see the exit code; EXCLUDE_FROM_RECENTS
		// keeps browsing out of the recent-apps list.
		secretBrowserActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivityForResult(secretBrowserActivity, Common.INTENT_WEBVIEW);
		logViewItem(Constants.TYPE_LOGIN, contentId, contentId);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.loginBtn:
				EditText passwordField = (EditText) findViewById(R.id.passwordField);
				verifyPassword(false, null, passwordField.getText().toString());
				break;
			case R.id.changeBtn:
				final String savedPassword = passwordStore.getSavedPassword();
				EditText oldPasswordField = (EditText) findViewById(R.id.oldPasswordField);
				EditText newPasswordField1 = (EditText) findViewById(R.id.newPasswordField1);
				EditText newPasswordField2 = (EditText) findViewById(R.id.newPasswordField2);
				final String oldPassword = oldPasswordField.getText().toString();
				final String newPassword1 = newPasswordField1.getText().toString();
				final String newPassword2 = newPasswordField2.getText().toString();
				int messageResourceId;
				// The old password is checked only when one is saved; on first run any text in the
				// hidden old field passes.
				if (savedPassword != null && !savedPassword.equals(oldPassword)) {
					messageResourceId = R.string.incorrect_old_password;
				} else {
					// The new password needs at least one non-whitespace character, and both
					// entries must match exactly. For example, "   " fails the trim test and "abc"
					// versus "abd" fails equals; either one shows password_nomatch. The value is
					// stored untrimmed.
					if (newPassword1.trim().length() > 0 && newPassword1.equals(newPassword2)) {
						passwordStore.setSavedPassword(newPassword1);
						Intent secretBrowserActivity = new Intent(this, SecretBrowsingActivity.class);
						// Not started for a result, and this activity finishes, so an exit from
						// browsing never reaches onActivityResult here.
						secretBrowserActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(secretBrowserActivity);
						finish();
						logViewItem(Constants.TYPE_USER_ACTION, Constants.PASSWORD_CHANGED, Constants.PASSWORD_CHANGED);
						return;
					}
					messageResourceId = R.string.password_nomatch;
				}
				showAlertDialog(getString(messageResourceId));
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes only the login screen; on the change form, super handles the key.
			if (!isChangePassword) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
