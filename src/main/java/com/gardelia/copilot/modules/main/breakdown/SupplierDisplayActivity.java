/*
 * Shows one supplier taken from the launching intent's extras, with its details and a map marker,
 * and turns a button tap into a reservation request to the server. A tap needs a current position
 * stored as VOdin's destination. Without one, it checks the location permission, then checks the
 * device location settings through Play Services, then asks LocationManager for a single fix. The
 * fix handler stores the destination and clicks the button again, so the same click handler builds
 * a CreateReserveRequest. The work order type, date and extra fields of that request depend on the
 * "button" extra. A reply with a reserve opens AssistCalledActivity, and a reply with an error
 * shows its description.
 */
package com.gardelia.copilot.modules.main.breakdown;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.CreateReserveInterface;
import com.gardelia.copilot.network.requests.CreateReserveRequest;
import com.gardelia.copilot.network.responses.CreateReserveResponse;
import com.gardelia.copilot.network.responses.ErrorResponse;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.api.interfaces.fm.MapReadyObserver;
import com.garrevo.common.fragments.VMapFragment;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the Play Services connection callbacks only so that the client built in
 * checkLocationSettings can register this activity. All three callbacks have empty bodies, and the
 * settings check is issued right after connect() rather than from onConnected.
 */
public class SupplierDisplayActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private TextView titleText, addressText, phoneText, distanceText, workHoursText;
    /**
     * Each is filled once in onCreate from the intent extra of the same name, except distanceKm,
     * which comes from "distanceInKm". city and region go into every request. date and hour go
     * into every request except the lastik2 one, which uses the current time instead.
     */
    private String title, address, phone, distanceKm, workHours, city, region, date, hour;
    private ImageView homeIcon;
    private VMapFragment mapFragment;
    /**
     * The supplier's position comes from the "lat" and "lng" extras and is 0 when an extra is
     * absent. It places the map marker and the camera, and the road and hasar branches forward it
     * to the success screen. The request itself carries the user's fix from VOdin, not these
     * values.
     */
    private double latitude, longitude;
    private Button reserveButton;
    /**
     * The "button" extra. It picks both the button label in onCreate and the request branch in the
     * click handler. equals is called on it directly, so the launching intent must supply it.
     */
    private String buttonType;
    private int supplierId;
    private LocationManager locationManager;

    /**
     * A non-null value marks a settings check or a fix as in progress. checkLocationSettings sets
     * it, and only the timeout in requestCurrentLocation clears it back to null.
     */
    private GoogleApiClient googleApiClient;


    /**
     * Registered with the map fragment in onCreate, so it runs once the fragment's map exists. It
     * reads latitude and longitude, which onCreate has already set before registering this
     * observer.
     */
    private MapReadyObserver mapReadyObserver = new MapReadyObserver() {
        @Override
        public void onMapReady()
        {
            // Decodes the pin_bus drawable and scales it to exactly 75 by 105 pixels, whatever its
            // source size. The false flag turns off bilinear filtering during the scale.
            Bitmap markerBusIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pin_bus), 75, 105, false);
            GoogleMap map        = mapFragment.map;

            map.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(markerBusIcon)));

            // Centers on the supplier at zoom 16 and copies the current tilt and bearing, so only
            // the target and zoom change. moveCamera jumps there without animation.
            CameraPosition newCameraPosition = new CameraPosition(new LatLng(latitude, longitude), 16f, mapFragment.map.getCameraPosition().tilt, mapFragment.map.getCameraPosition().bearing);
            CameraUpdate cameraUpdate        = CameraUpdateFactory.newCameraPosition(newCameraPosition);
            mapFragment.map.moveCamera(cameraUpdate);
        }
    };

    /**
     * Asks for one location fix and arms a 7.5 second timeout that removes the listener. It is
     * reached from the SUCCESS case of the settings check, or from onActivityResult after the user
     * accepts the settings dialog. Both entry points come after the permission check in the click
     * handler.
     */
    private void requestCurrentLocation()
    {
        // Fine accuracy with high power lets LocationManager choose a precise provider, such as
        // GPS, for the single update.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        criteria.setPowerRequirement(Criteria.POWER_HIGH);

        // Both the listener and the timeout handler run on the calling thread's looper, so the fix
        // callback, the button click and the timeout are serialized with each other.
        Looper looper = Looper.myLooper();
        LocationListener locationListener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location location)
            {
                // Storing the fix first makes the destination check in the click handler pass on
                // the programmatic click that follows. That click then sends the request for the
                // current buttonType, with lat and lng set from this fix.
                VOdin.getInstance().setDestination(new LatLng(location.getLatitude(), location.getLongitude()));
                reserveButton.performClick();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {

            }

            @Override
            public void onProviderEnabled(String provider)
            {

            }

            @Override
            public void onProviderDisabled(String provider)
            {

            }
        };

        // Delivers at most one onLocationChanged. The listener stays registered until the fix
        // arrives or the timeout below removes it.
        locationManager.requestSingleUpdate(criteria, locationListener, looper);

        // Stop waiting for a location fix after a timeout
        Handler handler = new Handler(looper);
        // 7500 ms is 7.5 seconds. Both branches below remove the listener, whatever the permission
        // state. When no fix has arrived by then, the destination stays unset, and the next tap
        // shows the location message again and, with the client cleared below, checks the
        // settings and asks for a fix again.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Reads the permission state again at timeout time, because it can change while
                // the fix is pending.
                int hasLocationPermission = ContextCompat.checkSelfPermission(SupplierDisplayActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasLocationPermission == PackageManager.PERMISSION_GRANTED)
                {
                    // Location permissions available
                    try
                    {
                        locationManager.removeUpdates(locationListener);
                    }
                    catch (Exception e)
                    {
                        // If removal throws, any showing progress dialog is closed. This way a
                        // failed cleanup does not leave the screen blocked.
                        e.printStackTrace();
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }

                }
                else
                {
                    try
                    {
                        locationManager.removeUpdates(locationListener);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                }
                // Clearing the client lets the next tap in the no-destination path run a new
                // settings check. While the client is non-null, checkLocationSettings does
                // nothing.
                googleApiClient = null;
            }
        }, 7500);
    }

    /**
     * Builds the Play Services client and checks the device location settings against a
     * high-accuracy request. On success it asks for a fix. If the user has to change a setting, it
     * shows the system resolution dialog with request code 1000. This whole block runs only while
     * googleApiClient is null, so a call while a check or a fix is pending returns at once; the
     * fix's timeout clears the client, so a later call checks again.
     */
    private void checkLocationSettings()
    {
        if (googleApiClient == null)
        {
            GoogleApiClient.Builder gmsBuilder = new GoogleApiClient.Builder(this);
            gmsBuilder.addApi(LocationServices.API);

            gmsBuilder.addConnectionCallbacks(this);
            gmsBuilder.addOnConnectionFailedListener(this);
            googleApiClient = gmsBuilder.build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A 30 second interval and a 5 second fastest interval only shape the request that the
            // settings check judges against. The actual fix comes from LocationManager in
            // requestCurrentLocation.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);

            LocationSettingsRequest.Builder locationSettingsBuilder = new LocationSettingsRequest.Builder();
            locationSettingsBuilder.addLocationRequest(locationRequest);
            // Asks Play Services to show the settings dialog even when the user has dismissed it
            // before.
            locationSettingsBuilder.setAlwaysShow(true);

            com.google.android.gms.common.api.PendingResult<com.google.android.gms.location.LocationSettingsResult> result;

            // The check is issued against the client just after connect() returns, without waiting
            // for a connection callback. Its outcome arrives in the ResultCallback below.
            result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsBuilder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>()
            {
                @Override
                public void onResult(LocationSettingsResult result)
                {
                    final Status status = result.getStatus();
                    final com.google.android.gms.location.LocationSettingsStates settings = result.getLocationSettingsStates();
                    // Only two status codes are acted on. With any other code, neither a fix nor a
                    // dialog follows, and googleApiClient stays set.
                    switch (status.getStatusCode())
                    {
                        case LocationSettingsStatusCodes.SUCCESS:
                        {
                            requestCurrentLocation();
                            break;
                        }
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        {
                            try
                            {
                                // Request code 1000 ties the dialog's outcome to the check in
                                // onActivityResult.
                                status.startResolutionForResult(SupplierDisplayActivity.this, 1000);
                            }
                            catch (final IntentSender.SendIntentException e)
                            {
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles only the outcome of the settings dialog. Request code 1000 with RESULT_OK goes
     * straight to the fix, without a new settings check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {
            // User agreed to make the required location settings changes
            requestCurrentLocation();
        }
        else
        {
            // Any other result, including the user declining the settings change or any other
            // request code, closes this screen.
            finish();
        }
    }

    /**
     * Reads every extra, fills the text views, registers the map observer and picks the button's
     * label and click behavior. All later work starts from the button or the home icon.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supplier_display);

        titleText = findViewById(R.id.supplierTitle);
        addressText = findViewById(R.id.addressText);
        phoneText = findViewById(R.id.supplierPhone);
        distanceText = findViewById(R.id.supplierDistance);
        workHoursText = findViewById(R.id.supplierWorkHours);

        // Read before the label switch below, which calls equals on it directly.
        buttonType = getIntent().getStringExtra("button");

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        address = intent.getStringExtra("address");
        phone = intent.getStringExtra("phone");
        distanceKm = intent.getStringExtra("distanceInKm");
        workHours = intent.getStringExtra("workHours");

        city = intent.getStringExtra("city");
        region = intent.getStringExtra("region");
        date = intent.getStringExtra("date");
        hour = intent.getStringExtra("hour");

        latitude = intent.getDoubleExtra("lat", 0d);
        longitude = intent.getDoubleExtra("lng", 0d);

        // A missing "id" gives 0. The click handler sends servicePartner only for a non-zero id,
        // so 0 means that no supplier is attached to the request.
        supplierId = intent.getIntExtra("id", 0);

        titleText.setText(title);
        addressText.setText(address);
        phoneText.setText(phone);

        // The distance is shown exactly as received, followed by the unit. For example, an extra
        // of "3.2" is shown as "3.2 km".
        distanceText.setText((distanceKm + " km"));
        // When the "workHours" extra is missing, the fixed range 8:30 - 16:00 is shown instead.
        if (workHours != null)
        {
            workHoursText.setText(workHours);
        }
        else
        {
            workHoursText.setText("8:30 - 16:00");
        }

        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(SupplierDisplayActivity.this, RootActivity.class);
                // With CLEAR_TOP and SINGLE_TOP together, an existing RootActivity in the task is
                // brought to the front and the activities above it, this one included, are
                // finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // The cast assumes that the layout's mapServicePartner fragment is a VMapFragment. The
        // marker and camera move wait for its map through the observer.
        mapFragment = (VMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapServicePartner);
        mapFragment.addMapReadyObserver(mapReadyObserver);

        reserveButton = findViewById(R.id.directions);

        // road, lastik and reserve share the TAKE_APP label, and hasar and lastik2 share
        // COMPLETE_WORK. Any other value falls back to CALL_SERVICE.
        if (buttonType.equals("road"))
        {
            reserveButton.setText(getString(R.string.TAKE_APP));
        }
        else if (buttonType.equals("hasar"))
        {
            reserveButton.setText(getString(R.string.COMPLETE_WORK));
        }
        else if (buttonType.equals("lastik"))
        {
            reserveButton.setText(getString(R.string.TAKE_APP));
        }
        else if (buttonType.equals("lastik2"))
        {
            reserveButton.setText(getString(R.string.COMPLETE_WORK));
        }
        else if (buttonType.equals("reserve"))
        {
            reserveButton.setText(getString(R.string.TAKE_APP));
        }
        else
        {
            reserveButton.setText(getResources().getString(R.string.CALL_SERVICE));
        }

        // A single handler serves both user taps and the programmatic click from the location
        // listener. Without a stored destination it starts the location chain. With one, it sends
        // a request shaped by buttonType: road, hasar, lastik and lastik2 each have their own
        // branch, and every other value, reserve included, takes the last branch.
        reserveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The destination is read from VOdin, so a fix stored by an earlier screen or an
                // earlier tap also lets the request go straight out.
                if (VOdin.getInstance().getDestination() != null)
                {
                    // The road branch sends type ARIZA with subtype NONE and the date and hour
                    // from the intent. On success it forwards the supplier title and coordinates,
                    // plus an address built from city, region, date and hour.
                    if (buttonType.equals("road"))
                    {
                        // A new Retrofit service is created on every tap from VApiHelper's session
                        // Retrofit instance.
                        CreateReserveInterface createReserveInterface = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                        CreateReserveRequest createReserveRequest = new CreateReserveRequest();

                        createReserveRequest.city = city;
                        createReserveRequest.region = region;

                        if (VOdin.getInstance().getDestination() != null)
                        {
                            createReserveRequest.lat = VOdin.getInstance().getDestination().latitude;
                            createReserveRequest.lng = VOdin.getInstance().getDestination().longitude;
                        }
                        createReserveRequest.workOrderSubType = "NONE";
                        createReserveRequest.workOrderType = "ARIZA";
                        createReserveRequest.requestDay = date;
                        createReserveRequest.requestTime = hour;

                        // Extra map parameters from VOdin are sent only when present. The final
                        // else branch never sends them.
                        if (VOdin.getInstance().getSettings() != null)
                        {
                            createReserveRequest.mapAdditionalParams = VOdin.getInstance().getSettings();
                        }

                        // Leaves servicePartner unset when there is no supplier id.
                        if (supplierId != 0)
                        {
                            createReserveRequest.servicePartner = supplierId;
                        }

                        // The dialog is shown before enqueue, and both callbacks below dismiss it,
                        // so each request closes it once it completes or fails.
                        progressDialog.show();

                        // Both callbacks run after the call completes, not on the calling stack.
                        // onFailure covers network and conversion failures, and onResponse covers
                        // every HTTP reply.
                        createReserveInterface.createReserve(createReserveRequest).enqueue(new Callback<CreateReserveResponse>()
                        {
                            @Override
                            public void onFailure(Call<CreateReserveResponse> call, Throwable t)
                            {
                                progressDialog.dismiss();
                                showMessage(getResources().getString(R.string.NO_CONNECTION));
                            }

                            @Override
                            public void onResponse(Call<CreateReserveResponse> call, Response<CreateReserveResponse> response)
                            {
                                CreateReserveResponse createReserveResponse = response.body();
                                // Success requires a body with reserve set. A body carrying only
                                // an error shows its description. A missing body, as with an HTTP
                                // error status, closes the dialog with no message.
                                if (createReserveResponse != null && createReserveResponse.reserve != null)
                                {
                                    // SUCCESS
                                    Intent intent = new Intent(SupplierDisplayActivity.this, AssistCalledActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("title", title);
                                    intent.putExtra("yoltarifi", true);
                                    intent.putExtra("lat", latitude);
                                    intent.putExtra("lng", longitude);
                                    intent.putExtra("supplier", getString(R.string.REGISTER_COMPLETE));

                                    // The date extra is parsed as yyyyMMdd and shown as
                                    // dd/MM/yyyy. The address is city, region, a newline, that
                                    // date, a newline, then hour. When the date extra is absent,
                                    // no address extra is sent at all.
                                    DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyyMMdd");

                                    if (date != null)
                                    {
                                        DateTime dt = dtf.parseDateTime(date);
                                        intent.putExtra("address", city + " " + region + " " + "\n" + dt.toString("dd/MM/yyyy") + "\n" + hour);
                                    }

                                    startActivity(intent);
                                }
                                else if (createReserveResponse != null)
                                {
                                    ErrorResponse errorResponse = createReserveResponse.error;
                                    if (errorResponse != null)
                                    {
                                        showMessage(errorResponse.description);
                                    }
                                }

                                progressDialog.dismiss();
                            }
                        });
                    }
                    else if (buttonType.equals("hasar"))
                    {
                        // The hasar branch sends type HASAR with subtype NONE. It differs from
                        // road by attaching VOdin's selected document ids. On success it sends no
                        // address extra.
                        CreateReserveInterface createReserveInterface   = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                        CreateReserveRequest createReserveRequest       = new CreateReserveRequest();

                        createReserveRequest.city = city;
                        createReserveRequest.region = region;

                        if (VOdin.getInstance().getDestination() != null)
                        {
                            createReserveRequest.lat = VOdin.getInstance().getDestination().latitude;
                            createReserveRequest.lng = VOdin.getInstance().getDestination().longitude;
                        }

                        // docIds is set only for a non-null, non-empty list, so an empty selection
                        // leaves the field unset rather than sending an empty list.
                        if (VOdin.getInstance().getSelectedIds() != null && VOdin.getInstance().getSelectedIds().size() != 0)
                        {
                            createReserveRequest.docIds = VOdin.getInstance().getSelectedIds();
                        }

                        createReserveRequest.workOrderSubType = "NONE";
                        createReserveRequest.workOrderType = "HASAR";
                        createReserveRequest.requestDay = date;
                        createReserveRequest.requestTime = hour;

                        if (VOdin.getInstance().getSettings() != null)
                        {
                            createReserveRequest.mapAdditionalParams = VOdin.getInstance().getSettings();
                        }

                        if (supplierId != 0)
                        {
                            createReserveRequest.servicePartner = supplierId;
                        }

                        progressDialog.show();

                        createReserveInterface.createReserve(createReserveRequest).enqueue(new Callback<CreateReserveResponse>()
                        {
                            @Override
                            public void onFailure(Call<CreateReserveResponse> call, Throwable t)
                            {
                                progressDialog.dismiss();
                                showMessage(getResources().getString(R.string.NO_CONNECTION));
                            }

                            @Override
                            public void onResponse(Call<CreateReserveResponse> call, Response<CreateReserveResponse> response)
                            {
                                CreateReserveResponse createReserveResponse = response.body();
                                if (createReserveResponse != null && createReserveResponse.reserve != null)
                                {
                                    // SUCCESS
                                    // The shared selected ids are cleared only on success, so a
                                    // rejected or failed request keeps them for a retry.
                                    if (VOdin.getInstance().getSelectedIds() != null)
                                    {
                                        VOdin.getInstance().getSelectedIds().clear();
                                    }

                                    Intent intent = new Intent(SupplierDisplayActivity.this, AssistCalledActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("title", title);
                                    intent.putExtra("yoltarifi", true);
                                    intent.putExtra("lat", latitude);
                                    intent.putExtra("lng", longitude);
                                    intent.putExtra("supplier", getString(R.string.REGISTER_COMPLETE));

                                    startActivity(intent);
                                }
                                else if (createReserveResponse != null)
                                {
                                    ErrorResponse errorResponse = createReserveResponse.error;
                                    if (errorResponse != null)
                                    {
                                        showMessage(errorResponse.description);
                                    }
                                }

                                progressDialog.dismiss();
                            }
                        });
                    }
                    else if (buttonType.equals("lastik"))
                    {
                        // The lastik branch sends type LASTIK with VOdin's work order subtype, or
                        // NONE when that is null. It uses the date and hour from the intent.
                        CreateReserveInterface createReserveInterface = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                        CreateReserveRequest createReserveRequest = new CreateReserveRequest();

                        createReserveRequest.city = city;
                        createReserveRequest.region = region;

                        if (VOdin.getInstance().getDestination() != null)
                        {
                            createReserveRequest.lat = VOdin.getInstance().getDestination().latitude;
                            createReserveRequest.lng = VOdin.getInstance().getDestination().longitude;
                        }
                        // The subtype is read at tap time, so a value set by an earlier screen is
                        // used as it stands when the request is built.
                        if (VOdin.getInstance().getWorkOrderSubType() != null)
                        {
                            createReserveRequest.workOrderSubType = VOdin.getInstance().getWorkOrderSubType();
                        }
                        else
                        {
                            createReserveRequest.workOrderSubType = "NONE";
                        }
                        createReserveRequest.workOrderType = "LASTIK";
                        createReserveRequest.requestDay = date;
                        createReserveRequest.requestTime = hour;

                        if (VOdin.getInstance().getSettings() != null)
                        {
                            createReserveRequest.mapAdditionalParams = VOdin.getInstance().getSettings();
                        }

                        if (supplierId != 0)
                        {
                            createReserveRequest.servicePartner = supplierId;
                        }

                        progressDialog.show();

                        createReserveInterface.createReserve(createReserveRequest).enqueue(new Callback<CreateReserveResponse>()
                        {
                            @Override
                            public void onFailure(Call<CreateReserveResponse> call, Throwable t)
                            {
                                progressDialog.dismiss();
                                showMessage(getResources().getString(R.string.NO_CONNECTION));
                            }

                            @Override
                            public void onResponse(Call<CreateReserveResponse> call, Response<CreateReserveResponse> response)
                            {
                                CreateReserveResponse createReserveResponse = response.body();
                                if (createReserveResponse != null && createReserveResponse.reserve != null)
                                {
                                    // SUCCESS
                                    Intent intent = new Intent(SupplierDisplayActivity.this, AssistCalledActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // On success this branch sends a fixed literal title and the
                                    // supplier title as the "supplier" extra, with no coordinates
                                    // or address.
                                    intent.putExtra("title", "Randevunuz Talebiniz Alınmıştır.");
                                    intent.putExtra("supplier", title);

                                    startActivity(intent);
                                }
                                else if (createReserveResponse != null)
                                {
                                    ErrorResponse errorResponse = createReserveResponse.error;
                                    if (errorResponse != null)
                                    {
                                        showMessage(errorResponse.description);
                                    }
                                }

                                progressDialog.dismiss();
                            }
                        });
                    }
                    else if (buttonType.equals("lastik2"))
                    {
                        // lastik2 matches lastik, except that the requested day and time are taken
                        // from the clock at tap time, and the success title comes from the
                        // RESERVE_REQUESTED resource.
                        CreateReserveInterface createReserveInterface = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                        CreateReserveRequest createReserveRequest = new CreateReserveRequest();

                        createReserveRequest.city = city;
                        createReserveRequest.region = region;

                        if (VOdin.getInstance().getDestination() != null)
                        {
                            createReserveRequest.lat = VOdin.getInstance().getDestination().latitude;
                            createReserveRequest.lng = VOdin.getInstance().getDestination().longitude;
                        }
                        if (VOdin.getInstance().getWorkOrderSubType() != null)
                        {
                            createReserveRequest.workOrderSubType = VOdin.getInstance().getWorkOrderSubType();
                        }
                        else
                        {
                            createReserveRequest.workOrderSubType = "NONE";
                        }
                        createReserveRequest.workOrderType = "LASTIK";
                        // Both fields come from one DateTime.now() value, so the day and the time
                        // cannot straddle midnight. HH:mm gives a 24-hour time such as 09:05.
                        DateTime    dateTime = DateTime.now();

                        createReserveRequest.requestDay = dateTime.toString("yyyyMMdd");
                        createReserveRequest.requestTime = dateTime.toString("HH:mm");

                        if (VOdin.getInstance().getSettings() != null)
                        {
                            createReserveRequest.mapAdditionalParams = VOdin.getInstance().getSettings();
                        }

                        if (supplierId != 0)
                        {
                            createReserveRequest.servicePartner = supplierId;
                        }

                        progressDialog.show();

                        createReserveInterface.createReserve(createReserveRequest).enqueue(new Callback<CreateReserveResponse>()
                        {
                            @Override
                            public void onFailure(Call<CreateReserveResponse> call, Throwable t)
                            {
                                progressDialog.dismiss();
                                showMessage(getResources().getString(R.string.NO_CONNECTION));
                            }

                            @Override
                            public void onResponse(Call<CreateReserveResponse> call, Response<CreateReserveResponse> response)
                            {
                                CreateReserveResponse createReserveResponse = response.body();
                                if (createReserveResponse != null && createReserveResponse.reserve != null)
                                {
                                    // SUCCESS
                                    Intent intent = new Intent(SupplierDisplayActivity.this, AssistCalledActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("title", getResources().getString(R.string.RESERVE_REQUESTED));
                                    intent.putExtra("supplier", title);

                                    startActivity(intent);
                                }
                                else if (createReserveResponse != null)
                                {
                                    ErrorResponse errorResponse = createReserveResponse.error;
                                    if (errorResponse != null)
                                    {
                                        showMessage(errorResponse.description);
                                    }
                                }

                                progressDialog.dismiss();
                            }
                        });
                    }
                    else
                    {
                        // This branch serves reserve and any other unmatched button value. Its
                        // type and subtype are both BAKIM, it uses the date and hour from the
                        // intent, and it never adds VOdin's extra map parameters.
                        CreateReserveInterface createReserveInterface = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                        CreateReserveRequest createReserveRequest = new CreateReserveRequest();

                        createReserveRequest.city = city;
                        createReserveRequest.region = region;

                        if (VOdin.getInstance().getDestination() != null)
                        {
                            createReserveRequest.lat = VOdin.getInstance().getDestination().latitude;
                            createReserveRequest.lng = VOdin.getInstance().getDestination().longitude;
                        }

                        createReserveRequest.workOrderSubType = "BAKIM";
                        createReserveRequest.workOrderType = "BAKIM";
                        createReserveRequest.requestDay = date;
                        createReserveRequest.requestTime = hour;

                        if (supplierId != 0)
                        {
                            createReserveRequest.servicePartner = supplierId;
                        }

                        progressDialog.show();

                        createReserveInterface.createReserve(createReserveRequest).enqueue(new Callback<CreateReserveResponse>()
                        {
                            @Override
                            public void onFailure(Call<CreateReserveResponse> call, Throwable t)
                            {
                                progressDialog.dismiss();
                                showMessage(getResources().getString(R.string.NO_CONNECTION));
                            }

                            @Override
                            public void onResponse(Call<CreateReserveResponse> call, Response<CreateReserveResponse> response)
                            {
                                CreateReserveResponse createReserveResponse = response.body();
                                // A response counts as success only when reserve is present. If
                                // neither reserve nor error is set, or there is no body, as with an
                                // HTTP error status, the dialog closes without any message.
                                if (createReserveResponse != null && createReserveResponse.reserve != null)
                                {
                                    // SUCCESS
                                    Intent intent = new Intent(SupplierDisplayActivity.this, AssistCalledActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // The success title comes from the RESERVED resource. The
                                    // address extra is built the same way as in the road branch,
                                    // from city, region, the reformatted date and hour.
                                    intent.putExtra("title", getResources().getString(R.string.RESERVED));

                                    DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyyMMdd");

                                    if (date != null)
                                    {
                                        DateTime dt = dtf.parseDateTime(date);
                                        intent.putExtra("address", city + " " + region + " " + "\n" + dt.toString("dd/MM/yyyy") + "\n" + hour);
                                    }

                                    startActivity(intent);
                                }
                                else if (createReserveResponse != null)
                                {
                                    ErrorResponse errorResponse = createReserveResponse.error;
                                    if (errorResponse != null)
                                    {
                                        showMessage(errorResponse.description);
                                    }
                                }

                                progressDialog.dismiss();
                            }
                        });
                    }
                }
                else
                {
                    // The message is shown on every tap without a destination, before the
                    // permission or settings step starts.
                    showMessage(getResources().getString(R.string.CANNOT_GET_CURRENT_LOCATION_PLEASE_GIVE_PERMISSION_AND_OPEN_GPS));

                    int hasLocationPermission = ContextCompat.checkSelfPermission(SupplierDisplayActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    // Without fine location permission, only the system permission prompt is
                    // shown, with request code 0. A later tap after the grant reaches
                    // checkLocationSettings.
                    if (hasLocationPermission != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(SupplierDisplayActivity.this,
                                new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                },
                                0);
                    }
                    else
                    {
                        checkLocationSettings();
                    }

                    // Ends the tap here, because the request is sent later by the listener's
                    // performClick, once a fix has been stored.
                    return;
                }
            }
        });
    }

    /**
     * This callback and the two below are required by the interfaces but have empty bodies, so
     * connection changes and failures of googleApiClient trigger nothing in this activity.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {

    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {

    }

}
