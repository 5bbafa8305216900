/*
 * Broadcast receiver that checks whether a non-null incoming intent carries one fixed
 * location-update action.
 */
package com.garrevo.common.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VLocationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.google.android.gms.location.sample.backgroundlocationupdates.action.PROCESS_UPDATES".equals(action)) {
			}
		}
	}
}
