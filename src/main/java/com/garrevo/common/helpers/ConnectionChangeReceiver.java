/*
 * Shows a long "no connection" toast whenever a broadcast arrives while no network is active and
 * connected. It does nothing when connected.
 */
package com.garrevo.common.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.garrevo.common.R;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no network.
		NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			Toast.makeText(context, R.string.NO_CONNECTION, Toast.LENGTH_LONG).show();
		}
	}
}
