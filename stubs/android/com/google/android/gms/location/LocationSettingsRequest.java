// Stand-in for Google Play services' LocationSettingsRequest: takes the location requests to check (the settings
// check answers SUCCESS whatever they are), so the app's code runs under Robolectric.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        /**
         * Keeps nothing, unlike Play services, which keeps each request.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }

    private LocationSettingsRequest() {
    }
}
