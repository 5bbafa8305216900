/*
 * Static queries of the device's location settings: the current location mode, whether the GPS or
 * network provider is enabled, and whether fine location permission is granted. The private
 * constructor keeps the class from being instantiated.
 */
package com.garrevo.common.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class LocationHelper
{
	private LocationHelper()
	{

	}

	public static int getLocationMode(Context context)
	{
		// OFF is returned when the setting cannot be read or no providers are allowed.
		int locationMode = Settings.Secure.LOCATION_MODE_OFF;
		// From KitKat on, the mode is read straight from the LOCATION_MODE setting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(),
						Settings.Secure.LOCATION_MODE);

			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// Before KitKat the mode is derived from the allowed providers list.
			String locationProviders = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (!TextUtils.isEmpty(locationProviders)) {
				// "gps,network" gives HIGH_ACCURACY, "gps" alone gives SENSORS_ONLY and "network"
				// alone gives BATTERY_SAVING, while any other list leaves OFF.
				if (locationProviders.contains("gps") && locationProviders.contains("network")) {
					locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
				} else if (locationProviders.contains("gps")) {
					locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
				} else if (locationProviders.contains("network")) {
					locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
				}
			}
		}

		return locationMode;
	}

	public static boolean isLocationProviderEnabled(Context context)
	{
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = false;
		boolean networkEnabled = false;

		// Each provider has its own try, so an exception for one still lets the other count.
		try {
			gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// True when at least one of the two providers is on.
		return gpsEnabled || networkEnabled;
	}

	public static boolean hasFineLocationPermission(Context context)
	{
		// A grant of coarse permission only still returns false.
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}
}
