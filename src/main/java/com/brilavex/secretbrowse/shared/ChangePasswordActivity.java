/*
 * Shows either a password login form or, when the intent carries changePassword, a form to change
 * the saved password, and checks both against SettingsStore. A correct login starts
 * SecretBrowsingActivity for a result and closes this screen when that activity reports it is
 * exiting. A successful change stores the new password, opens browsing and finishes.
 */
package com.brilavex.secretbrowse.shared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import app.browser.Constants;
import app.browser.SettingsStore;

import com.brilavex.secretbrowse.R;

import util.Logger;

public class ChangePasswordActivity extends BaseAdActivity implements OnClickListener {

	private SettingsStore	passwordStore					= null;
	private boolean			isChangePassword				= false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		passwordStore = new SettingsStore(getApplicationContext());

		isChangePassword = getIntent().getBooleanExtra("changePassword", false);
		// The login button on the password layout is the default; it is swapped for changeBtn when
		// the change layout replaces it.
		int resourceId = R.id.loginBtn;

		if (isChangePassword) {
			setContentView(R.layout.change_password);
			if (isChangePassword) {
				findViewById(R.id.oldPasswordField).setVisibility(View.VISIBLE);
			}
			resourceId = R.id.changeBtn;
		}
		findViewById(resourceId).setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Clears the typed password on each resume of the login form; any exception here, such as
		// a missing field, is only logged.
		isChangePassword = getIntent().getBooleanExtra("changePassword", false);
		if (!isChangePassword) {
			try {
				EditText passwordField = (EditText) findViewById(R.id.passwordField);
				passwordField.getText().clear();
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.loginBtn:
				final String savedPassword = passwordStore.getSavedPassword();
				EditText passwordField = (EditText) findViewById(R.id.passwordField);
				final String password = passwordField.getText().toString();

				// With no saved password, every login attempt shows the mismatch alert.
				if (savedPassword == null || !savedPassword.equals(password)) {
					showAlertDialog(getString(R.string.password_nomatch));
					return;
				}

				Intent secretBrowserActivity = new Intent(this, SecretBrowsingActivity.class);
				secretBrowserActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivityForResult(secretBrowserActivity, Common.INTENT_WEBVIEW);
				break;
			case R.id.changeBtn:
				String currentPassword = passwordStore.getSavedPassword();
				EditText oldPasswordField = (EditText) findViewById(R.id.oldPasswordField);
				EditText newPasswordField1 = (EditText) findViewById(R.id.newPasswordField1);
				EditText newPasswordField2 = (EditText) findViewById(R.id.newPasswordField2);
				final String oldPassword = oldPasswordField.getText().toString();
				final String newPassword1 = newPasswordField1.getText().toString();
				final String newPassword2 = newPasswordField2.getText().toString();

				String messageString = null;
				// A wrong old password only sets messageString, which is shown at the end; the
				// old-password check is skipped when nothing is saved yet.
				if (currentPassword != null && !currentPassword.equals(oldPassword)) {
					messageString = getString(R.string.incorrect_old_password);
				} else if (newPassword1 != null && newPassword1.trim().length() > 0 && newPassword1.equals(newPassword2)) {
					passwordStore.setSavedPassword(newPassword1);

					Intent secretBrowserActivity1 = new Intent(this, SecretBrowsingActivity.class);
					startActivity(secretBrowserActivity1);
					logViewItem(Constants.TYPE_USER_ACTION, Constants.PASSWORD_CHANGED, Constants.PASSWORD_CHANGED);
					finish();
				} else {
					showAlertDialog(getString(R.string.password_nomatch));
					logViewItem(Constants.TYPE_USER_ACTION, Constants.PASSWORD_MISMATCH_ON_CHANGE, Constants.PASSWORD_MISMATCH_ON_CHANGE);
				}

				if (messageString != null) {
					showAlertDialog(messageString);
				}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An exit from browsing closes only this screen, not the process.
		if (requestCode == Common.INTENT_WEBVIEW && resultCode == Common.EXITING_WEBVIEW) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
