/*
 * A started and bound Android service that receives fused location updates on its own background
 * thread from onCreate until onDestroy. It stores the newest fix and sends it as a local broadcast
 * with action "com.garrevo.common.service.broadcast" and extra
 * "com.garrevo.common.service.location". The last known location is requested once at creation.
 * The bind, rebind, configuration and start callbacks rerun the location settings checks, and the
 * binding callbacks also reset changingConfiguration.
 */
package com.garrevo.common.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import timber.log.Timber;

public class FusedLocationUpdateService
		extends Service
{

	/**
	 * Also used as the name of the background HandlerThread.
	 */
	private static final String tag = FusedLocationUpdateService.class.getSimpleName();

	private static boolean isServiceRunning = false;
	private final IBinder binder = new LocalBinder();

	/**
	 * Written from the update thread and from the last-location task listener, and volatile so a
	 * read sees the newest fix.
	 */
	private volatile Location lastLocation;

	private FusedLocationProviderClient locationClient;

	private LocationCallback locationCallback;

	/**
	 * Set to true on a configuration change and cleared again on bind or rebind.
	 */
	private boolean changingConfiguration = false;
	private Handler handler;

	/**
	 * Binder handed to bound clients.
	 */
	public class LocalBinder
			extends Binder
	{

	}

	/**
	 * Runs the permission, provider and mode queries of LocationHelper, and their results are not
	 * kept here.
	 */
	private void checkLocationSettings()
	{
		LocationHelper.hasFineLocationPermission(this);
		LocationHelper.isLocationProviderEnabled(this);
		LocationHelper.getLocationMode(this);
	}

	/**
	 * Each update batch arrives here with only its newest fix.
	 */
	private void handleLocation(Location location)
	{
        updateLocation(location);
	}

	private void broadcastLocation(Location location)
	{
        Intent intent = new Intent("com.garrevo.common.service.broadcast");
        intent.putExtra("com.garrevo.common.service.location", location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Synchronized because the update thread and the last-location listener can both call it. A
	 * null fix is ignored, so lastLocation keeps its old value and nothing is broadcast.
	 */
	private synchronized void updateLocation(Location location)
	{
        if (location == null) {
            return;
        }

        this.lastLocation = location;

        // Broadcasting inside the lock keeps the broadcast order the same as the order of stored
        // fixes.
        broadcastLocation(location);
	}

	private void requestLastLocation()
	{
        try {
			locationClient.getLastLocation()
                   .addOnCompleteListener(
                           new OnCompleteListener<Location>()
                           {
                               @Override
                               public void onComplete(@NonNull Task<Location> task)
                               {
                                   // The task can succeed with a null result when no location is
                                   // known yet, and that case is only logged.
                                   if (task.isSuccessful() && task.getResult() != null) {
                                       updateLocation(task.getResult());
                                   } else {
                                       Timber.w("Failed to get location.");
                                   }
                               }
                           });
        } catch (SecurityException ex) {
            Timber.e(ex, "Lost location permission.");
        }
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Timber.i("in onBind()");
		checkLocationSettings();
		// Leaves the foreground state while a client is bound, and false keeps any notification on
		// screen.
		stopForeground(false);
		changingConfiguration = false;
		return binder;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		checkLocationSettings();
		changingConfiguration = true;
	}

	@Override
	public void onCreate()
	{
		Timber.i("onCreate");

		// The client and callback are created before requestLastLocation and
		// requestLocationUpdates, which both use them.
		locationClient = LocationServices.getFusedLocationProviderClient(this);

		locationCallback = new LocationCallback()
		{
			@Override
			public void onLocationResult(LocationResult locationResult)
			{
				super.onLocationResult(locationResult);
                // getLastLocation gives the newest fix of the batch.
                handleLocation(locationResult.getLastLocation());
			}
		};

		checkLocationSettings();
        requestLastLocation();

		// The handler runs on its own background thread named after the class, which also gets the
		// location updates.
		final HandlerThread thread = new HandlerThread(tag);
		thread.start();
        handler = new Handler(thread.getLooper());
        try {
            // Passing the thread's looper makes the callback run on the background thread rather
            // than the main thread. The request uses the default settings of
            // LocationRequest.create().
            locationClient.requestLocationUpdates(LocationRequest.create(), locationCallback, thread.getLooper());
        } catch (SecurityException ex) {
            Timber.e(ex, "Lost location permission.");
        }
	}

	@Override
	public void onDestroy()
	{
        // Pending messages are cleared, the location updates removed and the handler thread quit.
        handler.removeCallbacksAndMessages(null);
        // Updates are removed before the looper quits, so no callback is posted to a dead thread.
        locationClient.removeLocationUpdates(locationCallback);
        handler.getLooper().quit();
	}

	@Override
	public void onRebind(Intent intent)
	{
		Timber.i("in onRebind()");
		checkLocationSettings();
		stopForeground(false);
		changingConfiguration = false;
		// Runs when a client binds again after onUnbind returned true.
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Timber.i("Service started");

		checkLocationSettings();

        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand can then get a null intent.
        return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Timber.i("Last client unbound from service");

		// Ensures onRebind() is called when a client re-binds.
		return true;
	}

}
