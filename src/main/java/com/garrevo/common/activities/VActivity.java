package com.garrevo.common.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garrevo.common.R;
import com.garrevo.common.helpers.secure.SharedPreferenceManager;

/**
 * Base of every screen: the shared progress dialog, the "data_sc_pref" preferences and the
 * message, warning, root and update dialogs.
 */
public class VActivity extends AppCompatActivity {

	protected ProgressDialog progressDialog;
	protected SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Opened before any subclass code runs, so preferences can be used right after
		// super.onCreate.
		preferences = SharedPreferenceManager.getPreferences(getApplicationContext(), "data_sc_pref");

		// One dialog per screen, shared by showProgress and hideProgress.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.LOADING));
	}

	/**
	 * Calls do not nest: two shows and one hide leave the dialog hidden.
	 */
	public void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showMessage(String message) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(R.string.OK, null)
				.show();
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * No store package, so its button only closes the dialog.
	 */
	public void showMessageDialog(String title, String message, String buttonText) {
		showPopup(title, message, buttonText, null);
	}

	/** The layout_popup dialog: its button closes it, then opens the store page of storePackage, if given. */
	private void showPopup(String title, String message, String buttonText, final String storePackage) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_popup);
		TextView txtTitle = dialog.findViewById(R.id.txtTitle);
		TextView txtBody = dialog.findViewById(R.id.txtBody);
		txtTitle.setText(title);
		txtBody.setText(message);
		Button actionButton = dialog.findViewById(R.id.button);
		actionButton.setText(buttonText);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed first, so the dialog is gone whether or not a store page opens.
				dialog.dismiss();
				if (storePackage == null) return;
				// Without an app for market: links, the same page opens over https.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + storePackage)));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + storePackage)));
				}
			}
		});
		dialog.show();
	}

	/**
	 * Shows the message with an OK button; with finishOnOk the OK button also closes this screen.
	 */
	public void showWarning(String message, final boolean finishOnOk) {
		// A warning that finishes the screen cannot be dismissed with back, so OK is the only way
		// out and always closes the screen.
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(!finishOnOk)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finishOnOk) {
							finish();
						}
					}
				})
				.show();
	}

	/**
	 * Refuses to run on a rooted device: tells the user and closes the app on OK.
	 */
	public void handleRootedDevice() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.ROOTED_DEVICE)
				.setCancelable(false)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Closes every activity of this task, not only the current one.
						finishAffinity();
					}
				})
				.show();
	}

	/**
	 * Unlike handleRootedDevice, this one can be dismissed and leaves the app running.
	 */
	public void showRootWarning() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.ROOTED_DEVICE)
				.setPositiveButton(R.string.OK, null)
				.show();
	}

	/**
	 * Shows the update message; the button opens the store page of appPackage.
	 */
	public void showUpdateDialog(String title, String message, String buttonText, final String appPackage) {
		showPopup(title, message, buttonText, appPackage);
	}
}
