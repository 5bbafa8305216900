/*
 * Abstract login screen that holds a button and two input fields, which subclasses assign. After
 * the fields are set, bindLoginButton wires the button so that a tap shows the loading dialog and
 * then calls the subclass's onLoginClicked. savePassword copies the password field's text into the
 * preferences it is given.
 */
package com.garrevo.common.activities.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garrevo.common.R;
import com.garrevo.common.activities.VActivity;
import com.garrevo.common.helpers.ClickGuard;

public abstract class VLogin extends VActivity {

	protected Button loginButton;
	protected EditText usernameField;
	protected EditText passwordField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected abstract void onLoginClicked();

	protected void onLoginFailed(String reason) {
	}

	/**
	 * The text is stored under the key "password", and both apply and commit are called on the
	 * same editor.
	 */
	protected void savePassword(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("password", passwordField.getText().toString());
		editor.apply();
		editor.commit();
	}

	/**
	 * loginButton must be assigned before this runs, or the call throws a NullPointerException.
	 */
	protected void bindLoginButton() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				progressDialog.setMessage(getResources().getString(R.string.LOADING));
				progressDialog.show();

				onLoginClicked();
			}
		});
		ClickGuard.guard(loginButton);
	}
}
