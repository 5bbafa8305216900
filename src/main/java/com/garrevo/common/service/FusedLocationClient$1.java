package com.garrevo.common.service;

import timber.log.Timber;

class FusedLocationClient$1 implements Runnable
{
	FusedLocationClient client;

	@Override
	public void run()
	{
		// The callback is read before stop(), which nulls it, so the error can still be delivered.
		final FusedLocationClient.FusedLocationCallback currentCallback = client.locationCallback;
		client.stop();
		if (currentCallback != null) {
			currentCallback.onLocationError("TimeoutOccurred");
		}
		Timber.w("Location timeout occurred.");
	}
}
