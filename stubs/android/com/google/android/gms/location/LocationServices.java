// Stand-in for Google Play services' LocationServices: the location settings check always answers SUCCESS through
// its callback on the main looper, and the fused location client reads the Android LocationManager (so
// Robolectric's ShadowLocationManager supplies the fixes), so the app's code runs under Robolectric.
package com.google.android.gms.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            return new PendingResult<LocationSettingsResult>() {
                @Override
                public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The device's location settings are never read, so
                            // RESOLUTION_REQUIRED never arrives, unlike Play services.
                            callback.onResult(new LocationSettingsResult(
                                    new Status(LocationSettingsStatusCodes.SUCCESS), new LocationSettingsStates()));
                        }
                    });
                }
            };
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
