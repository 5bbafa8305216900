package com.garrevo.common.service;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

class FusedLocationClient$2 extends LocationCallback
{
	FusedLocationClient client;

	@Override
	public void onLocationResult(LocationResult locationResult)
	{
		if (locationResult == null) {
			return;
		}

		// Every location in the batch is forwarded; after the first, the timeout is already
		// removed.
		for (Location location : locationResult.getLocations()) {
			String msg = "Location received";
			msg += ". Accuracy: " + location.getAccuracy();
			msg += ", Time: " + location.getTime();
			client.sendLocationResult(location);
		}
	}

}
