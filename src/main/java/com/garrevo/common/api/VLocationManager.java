/*
 * Listens for platform location updates and reports them to a VLocationResponse listener. Each fix
 * goes to onLocation and is reverse geocoded. With FINE accuracy, only a fix whose reported
 * accuracy is within accuracyThreshold ends the request, while COARSE takes the first fix. The
 * lock and the done flag make onLocationFound fire once, after updates and the timeout are
 * stopped; losing every enabled provider, or the timeout runnable firing, ends the request with
 * onError instead.
 */
package com.garrevo.common.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VLocationManager implements LocationListener {

	public enum Accuracy {
		FINE,
		COARSE
	}

	private LocationManager locationManager;
	private Context context;
	private Accuracy accuracy;
	private float accuracyThreshold;
	private volatile boolean done;
	private Handler handler;
	private Runnable timeoutRunnable;
	private final Object lock = new Object();

	VLocationResponse listener;

	/**
	 * The geocoder lookup blocks until it returns. An IOException leaves the empty list in place,
	 * so the listener is called only when exactly one address comes back.
	 */
	public void reverseGeocode(Location location) {
		Geocoder geocoder;
		List<Address> addresses;
		geocoder = new Geocoder(context, Locale.getDefault());
		addresses = new ArrayList<>();

		try {
			addresses = geocoder.getFromLocation(
					location.getLatitude(),
					location.getLongitude(),
					1);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}

		if (addresses != null && addresses.size() == 1) {
			if (listener != null) {
				listener.onAddressResolved(location, addresses.get(0));
			}
		}
	}

	public abstract static class VLocationResponse {
		public void onLocation(final Location location) {
		}

		public abstract void onLocationFound(final Location location);

		public void onError(final String reason, int code) {
		}

		public void onAddressResolved(final Location location, final Address address) {
		}

		public void onTimeout() {
		}
	}

	public void stopUpdates() {
		handler.removeCallbacks(timeoutRunnable);
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}

		if (listener == null) {
			return;
		}

		listener.onLocation(location);

		reverseGeocode(location);

		// For example, with a threshold of 20, a fix reporting 35 metres is skipped and the
		// request keeps waiting; a fix that reports no accuracy is skipped too.
		if (accuracy == Accuracy.FINE && (!location.hasAccuracy() || location.getAccuracy() > accuracyThreshold)) {
			return;
		}

		// The lock keeps two fixes that arrive together from both reporting. Nothing shown resets
		// done, so later fixes still reach onLocation but never reach onLocationFound.
		synchronized (lock) {
			if (!done) {
				done = true;

				stopUpdates();

				listener.onLocationFound(location);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Checks every provider that is still enabled, not just the one that went off, and gives
		// up only when none remain on.
		List<String> providers = locationManager.getProviders(true);
		boolean isAnyProviderOn = false;
		for (int i = providers.size() - 1; i >= 0; i--) {
			isAnyProviderOn |= Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), providers.get(i));
		}

		if (!isAnyProviderOn) {
			handler.removeCallbacks(timeoutRunnable);
			locationManager.removeUpdates(this);
			if (listener != null) {
				listener.onError("All providers disabled", 0);
			}
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
