/*
 * Hands fused location fixes to one FusedLocationCallback, with an optional timeout.
 * LocationUpdateCallback forwards each location of a result to sendLocationResult, which cancels
 * any pending timeout and passes the fix on. LocationTimeoutRunnable stops the request and reports
 * "TimeoutOccurred". stop() removes the updates, cancels the timeout and clears the callback, so
 * later results are dropped. The Google API client callbacks log missing permissions and show an
 * error dialog when connecting fails.
 */
package com.garrevo.common.service;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import timber.log.Timber;

public class FusedLocationClient
		implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback
{
	/**
	 * Used for permission checks and, when it is an Activity, as the host of the error dialog.
	 */
	private Context context;

    private FusedLocationProviderClient locationClient;

	private LocationCallback locationUpdateCallback;

	/**
	 * The timeout handler is touched only when this is above zero.
	 */
	private long timeoutMillis;

	private Handler timeoutHandler;

	private Runnable timeoutRunnable;

	private void removeLocationUpdates()
	{
		locationClient.removeLocationUpdates(locationUpdateCallback);
	}

	/**
	 * Shares the instance lock with stop(), so a fix cannot be delivered while stop() is clearing
	 * the callback.
	 */
	final synchronized void sendLocationResult(Location location)
	{
		if (locationCallback == null) {
			Timber.w("sendLocationResult called but locationCallback is null");
			return;
		}

		if (location == null) {
			Timber.w("sendLocationResult called but location is null");
			return;
		}

		// Cancelling the timeout here keeps it from reporting an error after a fix has already
		// arrived.
		if (timeoutMillis > 0) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
		}

		locationCallback.onLocationResult(location);
	}

	/**
	 * Package-private, so the timeout runnable can read it before stopping the client.
	 */
	FusedLocationCallback locationCallback;

	public interface FusedLocationCallback
	{
		void onLocationResult(@NonNull Location location);
		void onLocationError(@NonNull String error);
	}

	/**
	 * The timeout is cancelled and the updates are removed before the callback is cleared. If
	 * removeLocationUpdates throws, the callback stays set, and stop() swallows the exception.
	 */
	private void stopLocationRequest()
	{
		if (timeoutMillis > 0) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
		}

		removeLocationUpdates();

		locationCallback = null;

	}

	@Override
    public void onConnected(@Nullable Bundle connectionHint)
	{
		// Returns quietly when either fine or coarse permission is granted, and warns only when
		// neither is.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
						== PackageManager.PERMISSION_GRANTED) {
			return;
		}

		Timber.w("ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION is not granted.");
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result)
	{
		try {
			GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
			if (context instanceof Activity) {
				// The dialog is shown only when the context is an Activity, with request code 100,
				// and any exception is printed and dropped.
				Dialog dialog = availability.getErrorDialog((Activity) context,
						result.getErrorCode(), 100);
				dialog.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public synchronized void stop()
	{
		try {
			stopLocationRequest();
		} catch (Exception t) {
			// Ignored.
		}
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		Timber.w("onConnectionSuspended: %s", cause);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults)
	{

	}

	/**
	 * Reports a timeout to the callback that was active when it fired.
	 */
	static class LocationTimeoutRunnable implements Runnable
	{
		FusedLocationClient client;

		@Override
		public void run()
		{
			// The callback is captured before stop(), because stop() sets the client's field to
			// null.
			final FusedLocationClient.FusedLocationCallback currentCallback = client.locationCallback;
			client.stop();
			if (currentCallback != null) {
				currentCallback.onLocationError("TimeoutOccurred");
			}
			Timber.w("Location timeout occurred.");
		}
	}

	/**
	 * Relays fused location results to the owning client.
	 */
	static class LocationUpdateCallback extends LocationCallback
	{
		FusedLocationClient client;

		@Override
		public void onLocationResult(LocationResult locationResult)
		{
			if (locationResult == null) {
				return;
			}

			// Each location in a batch is forwarded, so the callback can receive several fixes
			// from one result.
			for (Location location : locationResult.getLocations()) {
				client.sendLocationResult(location);
			}
		}

	}
}
