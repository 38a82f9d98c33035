/*
 * Shows a dialog that first listens for a fingerprint and can switch to a password field.
 * Whichever path succeeds records the method under lastUsedAuthType in default preferences, passes
 * the result to the hosting PasswordActivity's verifyPassword, and dismisses. Stage decides which
 * views show. Listening starts in onResume only at the FINGERPRINT stage, and stops in onPause or
 * when the user switches to the password.
 */
package fingerprint;

import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintManager.CryptoObject;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavex.secretbrowse.PasswordActivity;
import com.brilavex.secretbrowse.R;

/**
 * Asks for a fingerprint, or for the password, and hands the answer to PasswordActivity.verifyPassword.
 */
public class FingerprintDialogFragment extends DialogFragment {

	public enum Stage {
		/**
		 * NEW_FINGERPRINT_ENROLLED shows the password field like PASSWORD, plus the new-enrollment
		 * notice.
		 */
		FINGERPRINT, NEW_FINGERPRINT_ENROLLED, PASSWORD
	}

	/**
	 * Passed to authenticate and returned to verifyPassword on success; like stage, it only takes
	 * effect if set before the view is created and resumed.
	 */
	private CryptoObject		cryptoObject;
	private Stage				stage			= Stage.FINGERPRINT;
	private CancellationSignal	cancellationSignal;
	private TextView			statusText;
	private EditText			passwordField;
	private Button				secondButton;
	private View				newFingerprintText;


	public void setCryptoObject(CryptoObject cryptoObject) {
		this.cryptoObject = cryptoObject;
	}


	public void setStage(Stage stage) {
		this.stage = stage;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.fingerprint_title);
		View view = inflater.inflate(R.layout.fingerprint_dialog, container, false);
		statusText = (TextView) view.findViewById(R.id.fingerprintStatus);
		passwordField = (EditText) view.findViewById(R.id.fingerprintPassword);
		newFingerprintText = view.findViewById(R.id.newFingerprintEnrolled);
		secondButton = (Button) view.findViewById(R.id.secondDialogButton);
		view.findViewById(R.id.cancelButton).setOnClickListener(v -> dismiss());
		// At the fingerprint stage the button switches to the password field; at either password
		// stage it submits the typed password.
		secondButton.setOnClickListener(v -> {
			if (stage == Stage.FINGERPRINT) {
				stopListening();
				stage = Stage.PASSWORD;
				updateStage();
			} else {
				// Written before verifyPassword, so a wrong password still records false.
				keepAuthType(false);
				((PasswordActivity) getActivity()).verifyPassword(false, null, passwordField.getText().toString());
				dismiss();
			}
		});
		updateStage();
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
		if (stage == Stage.FINGERPRINT) {
			startListening();
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Cancelling on pause frees the sensor while the dialog is hidden; onResume starts a fresh
		// listen.
		stopListening();
	}


	private void updateStage() {
		boolean fingerprint = stage == Stage.FINGERPRINT;
		statusText.setVisibility(fingerprint ? View.VISIBLE : View.GONE);
		passwordField.setVisibility(fingerprint ? View.GONE : View.VISIBLE);
		newFingerprintText.setVisibility(stage == Stage.NEW_FINGERPRINT_ENROLLED ? View.VISIBLE : View.GONE);
		secondButton.setText(fingerprint ? getString(R.string.use_password) : getString(android.R.string.ok));
	}


	private void startListening() {
		FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
		// A fresh signal for each listen, since a cancelled one stays cancelled.
		cancellationSignal = new CancellationSignal();
		statusText.setText(R.string.fingerprint_hint);
		// Flags are 0 and the handler is null, so the callbacks arrive on the main thread.
		fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				keepAuthType(true);
				((PasswordActivity) getActivity()).verifyPassword(true, cryptoObject, null);
				dismiss();
			}


			@Override
			public void onAuthenticationFailed() {
				statusText.setText(R.string.fingerprint_not_recognized);
			}


			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				statusText.setText(errString);
			}
		}, null);
	}


	private void stopListening() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}


	private void keepAuthType(boolean usedFingerprint) {
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("lastUsedAuthType", usedFingerprint).apply();
	}
}
