/*
 * Lets the driver choose a service location on a map and sends it to the server, either as a new
 * reservation or as the address for an existing task. onCreate asks for fine location and
 * registers mapReadyObserver. Once the map is ready and location is granted, checkLocationSettings
 * verifies the device settings, and requestSingleLocation centers the camera on one fix and then
 * installs the camera-idle listener. From then on, each camera stop runs GetAddressFromLatLng,
 * whose first result becomes selectedAddress, fills addressText and enables the button; a
 * submitted search instead runs GetAddressFromText, which fills the parallel lists addressNames
 * and addressResults for a pick dialog. The button click reads selectedAddress and the intent
 * extras, calls CreateReserveInterface through Retrofit, and opens AssistCalledActivity on
 * success.
 */
package com.gardelia.copilot.modules.main.breakdown;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.VOdinApplication;
import com.gardelia.copilot.model.accountmodel.DriverAddressModel;
import com.gardelia.copilot.model.accountmodel.TaskCompleteModel;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.CreateReserveInterface;
import com.gardelia.copilot.network.requests.CreateReserveRequest;
import com.gardelia.copilot.network.requests.TaskRequest;
import com.gardelia.copilot.network.responses.CreateReserveResponse;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.api.interfaces.fm.MapReadyObserver;
import com.garrevo.common.fragments.VMapFragment;
import com.garrevo.common.helpers.ClickGuard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives camera-idle events from the map as well as the GoogleApiClient connection callbacks.
 * The connection callbacks are empty because the client serves only the one-time location settings
 * check.
 */
public class RoadAssist  extends BaseActivity implements GoogleMap.OnCameraIdleListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Assigned at the end of onCreate. Every map step below reads mapFragment.map, so the code
     * relies on the fragment having been found and its map being ready before those steps run.
     */
    private VMapFragment mapFragment;
    private TextView addressText;
    private TextView workLabel;
    private Button roadAssistButton;
    /**
     * Request code sent with the fine location permission request. onRequestPermissionsResult does
     * not compare it and checks the granted permissions directly instead.
     */
    private static int locationRequestCode = 99;
    private LocationManager locationManager;
    private GoogleApiClient googleApiClient;
    private ProgressDialog loadingDialog;
    /**
     * Display labels for the latest text search. Each label sits at the same index as its Address
     * in addressResults, so a tapped row in the search dialog maps back to the right result.
     */
    private ArrayList<String> addressNames;
    private Dialog addressSearchDialog;
    /**
     * Geocoder results of the latest text search that found anything.
     * GetAddressFromText.onPostExecute clears and refills it, and the search dialog's row click
     * reads from it by position.
     */
    private ArrayList<Address> addressResults;
    /**
     * First reverse geocoding result for the current camera center, and only showGeocodedAddress
     * sets it. The button click takes its coordinates and area fields for the request, and it
     * keeps its old value when a later lookup finds nothing.
     */
    private Address selectedAddress;

    //region MapReadyObserver
    private final MapReadyObserver mapReadyObserver = new MapReadyObserver() {
        @Override
        public void onMapReady() {
            if (ContextCompat.checkSelfPermission(RoadAssist.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(RoadAssist.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            } else {
                checkLocationSettings();
            }
        }
    };
    //endregion

    //region AddressSearchPopup
    private void showAddressSearchDialog(){
        // Builds a new untitled dialog for each search and keeps it in the field so the row and
        // cancel listeners can dismiss it. The list shows addressNames, whose positions match
        // addressResults.
        addressSearchDialog = new Dialog(this);
        addressSearchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addressSearchDialog.setContentView(R.layout.layout_pop_up_for_address_search);
        ArrayAdapter adapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,addressNames);
        ListView list = addressSearchDialog.findViewById(R.id.searchedAddresses);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes addressResults, which holds results in the same order as
                // addressNames. moveToAddress animates the camera there, and the camera-idle event
                // that follows reverse geocodes the new center.
                moveToAddress(addressResults.get(position));
                addressSearchDialog.dismiss();
            }
        });
        Button searchCancel = addressSearchDialog.findViewById(R.id.cancelButtonPopup);
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressSearchDialog.dismiss();
            }
        });
        addressSearchDialog.show();
    }
    //endregion

    //region GetUserLocation
    private void requestSingleLocation(){
        // Asks LocationManager for a single fix from whichever provider best matches coarse
        // accuracy with high power use. A 7.5 second timeout below caps the wait.
        Criteria myCriteria = new Criteria();
        myCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
        myCriteria.setPowerRequirement(Criteria.POWER_HIGH);
        // progressDialog stays up until one of three things happens: the fix arrives, the provider
        // reports disabled, or the timeout fires.
        progressDialog.show();
        mapFragment.map.setMyLocationEnabled(true);
        // The listener and the timeout Handler both use the Looper of the calling thread, so their
        // callbacks come back on the thread that called requestSingleLocation and can touch the
        // map and dialogs there.
        final Looper myLooper = Looper.myLooper();
        final LocationListener myListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location loc) {
                // Centers on the fix at zoom 16 and keeps the current tilt and bearing. moveCamera
                // jumps there without animation.
                CameraPosition cameraPosition = new CameraPosition(new LatLng(loc.getLatitude(), loc.getLongitude()),
                        16, mapFragment.map.getCameraPosition().tilt, mapFragment.map.getCameraPosition().bearing);
                mapFragment.map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // The camera-idle listener is installed only here and in the timeout below.
                // Reverse geocoding therefore never runs for the map's starting position before a
                // fix or the timeout.
                mapFragment.map.setOnCameraIdleListener(RoadAssist.this);
                progressDialog.dismiss();
            }
            @Override
            public void onProviderDisabled(String provider) {
                // With the provider off no fix will arrive, so the dialog is closed now. The
                // timeout still installs the camera-idle listener later, so the user can pan to
                // choose an address.
                progressDialog.dismiss();
            }
            @Override
            public void onProviderEnabled(String provider) {
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        locationManager.requestSingleUpdate(myCriteria, myListener, myLooper);
        // After 7500 ms the listener is removed whether or not a fix came, and the camera-idle
        // listener is installed. Moving the map by hand then still produces an address.
        new Handler(myLooper).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both branches take the same steps. If removeUpdates throws, the catch still
                // installs the idle listener and closes the dialog, so the screen is not left
                // waiting.
                if (ContextCompat.checkSelfPermission(RoadAssist.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    //no fine location permission: remove updates
                    try {
                        locationManager.removeUpdates(myListener);
                        mapFragment.map.setOnCameraIdleListener(RoadAssist.this);
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mapFragment.map.setOnCameraIdleListener(RoadAssist.this);
                        progressDialog.dismiss();
                    }
                } else {
                    try {
                        locationManager.removeUpdates(myListener);
                        mapFragment.map.setOnCameraIdleListener(RoadAssist.this);
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mapFragment.map.setOnCameraIdleListener(RoadAssist.this);
                        progressDialog.dismiss();
                    }
                }
            }
        }, 7500);
    }
    //endregion

    //region CheckGoogleServicesLocationConnection
    private void checkLocationSettings() {
        // The null check makes the whole setup run once. It is reached from both onMapReady and
        // onRequestPermissionsResult, and whichever call comes second finds the client already
        // built.
        if (googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addApi(LocationServices.API);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            googleApiClient = builder.build();
            googleApiClient.connect();
            // A high-accuracy request with a 30000 ms interval and a 5000 ms fastest interval. It
            // only tells the settings check what the device must support; no updates are requested
            // with it.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder locationSettingsBuilder = new LocationSettingsRequest.Builder();
            locationSettingsBuilder.addLocationRequest(locationRequest);
            // Marks location as required to continue, which changes the wording of the resolution
            // dialog shown to the user.
            locationSettingsBuilder.setAlwaysShow(true);
            // The check is queued on googleApiClient right after connect(). The result callback
            // decides what happens next.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsBuilder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
                    // Only SUCCESS and RESOLUTION_REQUIRED are handled. Any other status code,
                    // such as settings that cannot be changed, starts no location request and
                    // leaves progressDialog as it is.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            requestSingleLocation();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(RoadAssist.this, 1000);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        }
    }
    //endregion

    @Override
    public void onCameraIdle() {
        // Each time the camera stops, its center is reverse geocoded on a background thread, and
        // showGeocodedAddress applies the result.
        GetAddressFromLatLng getAddressFromLatLng = new GetAddressFromLatLng();
        getAddressFromLatLng.execute(mapFragment.map.getCameraPosition().target);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code passed to startResolutionForResult. If the user accepted the
        // settings change, the single fix is requested. Any other request code, or a cancelled
        // result, closes this screen.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            requestSingleLocation();
            progressDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_assist);

        // Logs a select_content analytics event that identifies this screen, each time it is
        // created.
        VOdinApplication app = (VOdinApplication) getApplication();
        Bundle params = new Bundle();
        params.putString("item_id", "8");
        params.putString("item_name", "Road Assist Activity");
        params.putString("content_type", "Road Assist");
        app.analytics.logEvent("select_content", params);



        // loadingDialog covers the network requests. Cancelling it with back returns to
        // RootActivity, where CLEAR_TOP with SINGLE_TOP reuses an existing RootActivity in the
        // task and removes the activities above it instead of stacking a new copy.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intent = new Intent(RoadAssist.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        loadingDialog.setTitle(null);
        loadingDialog.setMessage(getResources().getString(R.string.LOADING));

        // The home icon is optional in the layout. When present, it returns to RootActivity with
        // the same flags.
        ImageView homeIcon = findViewById(R.id.home_icon);
        if(homeIcon != null) {
            homeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RoadAssist.this, RootActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }

        // progressDialog covers the wait for permission, settings, the fix and geocoding.
        // Cancelling it closes this screen instead of going home.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        addressText = findViewById(R.id.addressText);
        workLabel = findViewById(R.id.addressText2);
        roadAssistButton = findViewById(R.id.road_assist_btn);
        roadAssistButton.setText(getString(R.string.DONE));
        // Stays disabled until showGeocodedAddress receives a first non-null reverse geocoding
        // result.
        roadAssistButton.setEnabled(false);

        // workType is stored in VOdin as the work order subtype and picks the label by substring.
        // A value matching none of the four keeps the layout's label text. The same extra is later
        // sent as reserve.workOrderType.
        if(getIntent().getStringExtra("workType") != null){
            VOdin.getInstance().setWorkOrderSubType(getIntent().getStringExtra("workType"));
            if(getIntent().getStringExtra("workType").contains("YOLYARDIM"))
                workLabel.setText(getString(R.string.SEND_ASSIST));
            else if(getIntent().getStringExtra("workType").contains("CEKICI"))
                workLabel.setText(getString(R.string.SEND_TOW));
            else if(getIntent().getStringExtra("workType").contains("VALET"))
                workLabel.setText(getString(R.string.SEND_VALET));
            else if(getIntent().getStringExtra("workType").contains("IKAME"))
                workLabel.setText(getString(R.string.SEND_SUBS));
        }

        // Created once here because GetAddressFromText clears and refills it. addressNames, by
        // contrast, is recreated on every search.
        addressResults = new ArrayList<>();

        SearchView mapSearch = findViewById(R.id.searchMap);
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        if(mapSearch != null){
            mapSearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            mapSearch.setQueryHint(getResources().getString(R.string.SEARCH_TEXT));
            mapSearch.setIconifiedByDefault(false);
            mapSearch.setIconified(true);
            mapSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // search for the entered text
                    GetAddressFromText getAddressFromText = new GetAddressFromText();
                    // Geocoding runs on a background thread. Returning false lets the SearchView
                    // also perform its default submit handling.
                    getAddressFromText.execute(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });

            mapSearch.setFocusableInTouchMode(true);
            mapSearch.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    return false;
                }
            });
            mapSearch.clearFocus();
        }


        // Only fine location is requested, but the result handler accepts either fine or coarse as
        // enough to continue.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);

        if (roadAssistButton != null) {

            roadAssistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The camera target and the visible address text are saved in VOdin before any
                    // branch, so they are stored even when the validation below rejects the click.
                    VOdin.getInstance().setCurrentLatLng(mapFragment.map.getCameraPosition().target);
                    VOdin.getInstance().setSelectedAddressText(addressText.getText().toString());
                    // No taskId means a new reservation through createReserve. A taskId means an
                    // existing task receives the driver address through createValet.
                    String taskId = getIntent().getStringExtra("taskId");
                    if(taskId == null){
                        // A reservation needs both a non-empty address text and a geocoded
                        // selectedAddress. Either can be missing before the first successful
                        // reverse geocode.
                        if(addressText.getText() == null || addressText.getText().toString().equals("") ||
                                selectedAddress == null) {
                            loadingDialog.dismiss();
                            showMessage(getResources().getString(R.string.CANNOT_GET_ADDRESS));
                            return;
                        }

                        CreateReserveInterface service = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                        CreateReserveRequest reserve = new CreateReserveRequest();
                        reserve.address = addressText.getText().toString();

                        // city falls back to an empty string, so the request never carries null
                        // for it.
                        if(selectedAddress.getAdminArea() != null)
                            reserve.city = selectedAddress.getAdminArea();
                        else
                            reserve.city = "";

                        // district is SubAdminArea plus the thoroughfare, unless the thoroughfare
                        // is null or the "-" placeholder. For example, SubAdminArea "S" with
                        // thoroughfare "T" gives "S, T", and with "-" gives "S". Without
                        // SubAdminArea, district is empty.
                        if(selectedAddress.getSubAdminArea() != null){
                            if(selectedAddress != null && selectedAddress.getThoroughfare() != null && !selectedAddress.getThoroughfare().equals("-"))
                                reserve.district = selectedAddress.getSubAdminArea() + ", " + selectedAddress.getThoroughfare();
                            else
                                reserve.district = selectedAddress.getSubAdminArea();
                        }
                        else
                            reserve.district = "";

                        // docIds is left unset when no document ids are selected, so an empty
                        // selection is not sent.
                        if(VOdin.getInstance().getSelectedIds() != null && VOdin.getInstance().getSelectedIds().size() != 0)
                            reserve.docIds = VOdin.getInstance().getSelectedIds();

                        // These are the coordinates of the geocoded address, not the camera target
                        // saved in VOdin above.
                        reserve.lat = selectedAddress.getLatitude();
                        reserve.lng = selectedAddress.getLongitude();
                        // The work order type and subtype both come straight from the launching
                        // intent's extras.
                        reserve.workOrderType = getIntent().getStringExtra("workType");
                        reserve.workOrderSubType = getIntent().getStringExtra("workSubType");
                        if(VOdin.getInstance().getSettings() != null)
                            reserve.mapAdditionalParams = VOdin.getInstance().getSettings();

                        // Subtypes containing LASTIK also carry the current local day, formatted
                        // as yyyyMMdd, and the current time, formatted as HH:mm, as the requested
                        // slot.
                        if(getIntent().getStringExtra("workSubType").contains("LASTIK")){
                            reserve.requestDay = DateTime.now().toString("yyyyMMdd");
                            reserve.requestTime = DateTime.now().toString("HH:mm");
                        }

                        loadingDialog.show();
                        service.createReserve(reserve).enqueue(new Callback<CreateReserveResponse>() {
                            @Override
                            public void onFailure(Call<CreateReserveResponse> call, Throwable t) {
                                loadingDialog.dismiss();
                                // Retrofit reports network and I/O problems as IOException, which
                                // gets the connection message. Any other throwable is shown as a
                                // server-side error.
                                if (t instanceof IOException) {
                                    showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                                } else {
                                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                                }
                            }

                            @Override
                            public void onResponse(Call<CreateReserveResponse> call, Response<CreateReserveResponse> response) {
                                CreateReserveResponse result = response.body();
                                // Success requires the whole chain, from body through reserve and
                                // data to workOrderType. Anything shorter is handled as a failed
                                // response below.
                                if (result != null && result.reserve != null && result.reserve.data != null && result.reserve.data.workOrderType != null) {

                                    // Selected document ids are cleared only after a confirmed
                                    // reservation, so a failed request keeps them for another
                                    // attempt.
                                    if(VOdin.getInstance().getSelectedIds() != null)
                                        VOdin.getInstance().getSelectedIds().clear();

                                    // Opens the confirmation screen with a title and the subtype.
                                    // This activity is not finished here.
                                    Intent intent = new Intent(RoadAssist.this, AssistCalledActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("title", getString(R.string.ASSIST_CALLED));
                                    intent.putExtra("workSubType", getIntent().getStringExtra("workSubType"));
                                    loadingDialog.dismiss();
                                    startActivity(intent);
                                } else {
                                    loadingDialog.dismiss();
                                    // A null body, such as an HTTP error response, or a body without
                                    // an error object dismisses the dialog with no message.
                                    if (result != null && result.error != null) {
                                        showMessage(result.error.description);
                                    }
                                }
                            }
                        });
                    } else {
                        // loadingDialog is shown before the address check. An empty address text
                        // ends the click at this point with the dialog still shown.
                        loadingDialog.show();
                        if(addressText.getText() == null || addressText.getText().toString().equals("")) {
                            return;
                        }
                        // In the task branch, only the VALET and IKAME subtypes send a request,
                        // and both send it through createValet with the intent's taskId.
                        if(getIntent().getStringExtra("workSubType").equals("VALET")){
                            CreateReserveInterface service = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                            TaskCompleteModel complete = new TaskCompleteModel();
                            complete.driverAddress = new DriverAddressModel();
                            if(selectedAddress != null){
                                complete.driverAddress.lat = selectedAddress.getLatitude();
                                complete.driverAddress.lng = selectedAddress.getLongitude();
                                // Joins "Admin, SubAdmin, Thoroughfare" and skips null parts.
                                // AdminArea "A" with no SubAdminArea and thoroughfare "T" gives
                                // "A, T". "A" and "S" with a null thoroughfare give "A, S, " with
                                // the trailing separator kept.
                                complete.driverAddress.address =
                                        (selectedAddress.getAdminArea() != null ? selectedAddress.getAdminArea()+", " : "") +
                                                (selectedAddress.getSubAdminArea() != null ? selectedAddress.getSubAdminArea() + ", " : "") +
                                                (selectedAddress.getThoroughfare() != null ? selectedAddress.getThoroughfare() : "");
                                complete.accepted = true;
                                // For VALET, the requested day and hour are sent only when both
                                // extras are present; a lone day or hour is dropped.
                                if(getIntent().getStringExtra("day") != null && getIntent().getStringExtra("hour") != null){
                                    complete.requestDay = getIntent().getStringExtra("day");
                                    complete.requestTime = getIntent().getStringExtra("hour");
                                }

                                service.createValet(getIntent().getStringExtra("taskId"),complete).enqueue(new Callback<TaskRequest>() {
                                    @Override
                                    public void onFailure(Call<TaskRequest> call, Throwable t) {
                                        if (t instanceof IOException) {
                                            showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                                        } else {
                                            showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                                        }
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onResponse(Call<TaskRequest> call, Response<TaskRequest> response) {

                                        TaskRequest result = response.body();
                                        // Any body with a response object counts as success. A
                                        // body carrying an error shows its description, and a null
                                        // body shows no message.
                                        if (result != null && result.response != null) {
                                            Intent intent = new Intent(RoadAssist.this, AssistCalledActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("title", getString(R.string.VALET_REQUESTED));
                                            intent.putExtra("workSubType", getIntent().getStringExtra("workSubType"));

                                            // Hidden vehicle tasks are filtered out before the
                                            // list is stored in VOdin, and the returned work
                                            // orders are passed to VOdin.handleWorkOrders.
                                            if(result.response != null && result.response.vehicleTasks != null){
                                                if(result.response.vehicleTasks != null){
                                                    ArrayList<VehicleTasksModel> tasks = new ArrayList<>();
                                                    for (VehicleTasksModel model : result.response.vehicleTasks) {
                                                        if(!model.hidden)
                                                            tasks.add(model);
                                                    }
                                                    VOdin.getInstance().setVehicleTasks(tasks);
                                                    VOdin.getInstance().handleWorkOrders(result.response.workOrders);
                                                }
                                            }
                                            // The confirmation screen opens whether or not vehicle
                                            // tasks came back. loadingDialog is dismissed after
                                            // either outcome.
                                            startActivity(intent);
                                        } else {
                                            if (result != null && result.error != null) {
                                                showMessage(result.error.description);
                                            }
                                        }
                                        loadingDialog.dismiss();
                                    }
                                });
                            } else {
                                // Without a geocoded address there are no coordinates to send, so
                                // the user gets the address error and the dialog closes.
                                showMessage(getString(R.string.WRONG_ADDRESS_INFO));
                                loadingDialog.dismiss();
                            }

                        } else if (getIntent().getStringExtra("workSubType").equals("IKAME")){
                            // IKAME follows the VALET flow with two differences: the day and hour
                            // extras are always copied, even when absent, and the confirmation
                            // title is CALLED_SUBS.
                            CreateReserveInterface service = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                            TaskCompleteModel complete = new TaskCompleteModel();
                            complete.driverAddress = new DriverAddressModel();
                            if(selectedAddress != null){
                                complete.driverAddress.lat = selectedAddress.getLatitude();
                                complete.driverAddress.lng = selectedAddress.getLongitude();
                                complete.driverAddress.address =
                                        (selectedAddress.getAdminArea() != null ? selectedAddress.getAdminArea()+", " : "") +
                                                (selectedAddress.getSubAdminArea() != null ? selectedAddress.getSubAdminArea() + ", " : "") +
                                                (selectedAddress.getThoroughfare() != null ? selectedAddress.getThoroughfare() : "");
                                complete.accepted = true;
                                complete.requestDay = getIntent().getStringExtra("day");
                                complete.requestTime = getIntent().getStringExtra("hour");

                                service.createValet(getIntent().getStringExtra("taskId"),complete).enqueue(new Callback<TaskRequest>() {
                                    @Override
                                    public void onFailure(Call<TaskRequest> call, Throwable t) {
                                        if (t instanceof IOException) {
                                            showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                                        } else {
                                            showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                                        }
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onResponse(Call<TaskRequest> call, Response<TaskRequest> response) {

                                        TaskRequest result = response.body();
                                        if (result != null && result.response != null) {
                                            Intent intent = new Intent(RoadAssist.this, AssistCalledActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("title", getString(R.string.CALLED_SUBS));
                                            intent.putExtra("workSubType", getIntent().getStringExtra("workSubType"));
                                            if(result.response != null && result.response.vehicleTasks != null){
                                                if(result.response.vehicleTasks != null){
                                                    ArrayList<VehicleTasksModel> tasks = new ArrayList<>();
                                                    for (VehicleTasksModel model : result.response.vehicleTasks) {
                                                        if(!model.hidden)
                                                            tasks.add(model);
                                                    }
                                                    VOdin.getInstance().setVehicleTasks(tasks);
                                                    VOdin.getInstance().handleWorkOrders(result.response.workOrders);
                                                }
                                            }
                                            startActivity(intent);
                                        } else {
                                            if (result != null && result.error != null) {
                                                showMessage(result.error.description);
                                            }
                                        }
                                        loadingDialog.dismiss();
                                    }
                                });
                            } else {
                                showMessage(getString(R.string.WRONG_ADDRESS_INFO));
                                loadingDialog.dismiss();
                            }
                        }
                    }
                }
            });

            ClickGuard.guard(roadAssistButton);
        }
        // Shown until location and geocoding settle. The location fix, the timeout, a disabled
        // provider, onRequestPermissionsResult and showGeocodedAddress can each dismiss it.
        progressDialog.show();

        mapFragment = (VMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapServicePartner);
        // The observer fires once the fragment's map is ready, which starts the settings check and
        // the location flow.
        mapFragment.addMapReadyObserver(mapReadyObserver);
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode is ignored, and the granted permissions are checked directly. Either fine or
        // coarse is enough; with neither, the dialog closes and the map stays usable without a
        // fix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //izin yok, dön
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            return;
        }
        // This is a no-op when onMapReady has already built the client. The dialog closed below is
        // shown again by requestSingleLocation if the settings check succeeds.
        checkLocationSettings();
        //uygulamada devam et
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Blocking forward geocoding in the device locale, asking for at most 10 matches.
     * GetAddressFromText calls it from doInBackground, off the main thread.
     */
    public List<Address> getAddressesByName(String addressName) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        try {
            // Try to get an address list (may get several entries)
            addresses = geocoder.getFromLocationName(addressName, 10);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // An IOException and an empty list both give null, so callers only need to test for null.
        if (addresses != null && addresses.size() > 0) {
            return addresses;
        }
        return null;
    }

    /**
     * Blocking reverse geocoding of a single point, asking for at most 5 addresses.
     * GetAddressFromLatLng calls it off the main thread.
     */
    public List<Address> getAddressesByLatLng( LatLng coordinates) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        double latitude = coordinates.latitude;
        double longitude = coordinates.longitude;

        try {
            // Try to get an address list (may get several entries)
            addresses = geocoder.getFromLocation(latitude, longitude, 5);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // As in getAddressesByName, a failure or no match returns null rather than an empty list.
        if (addresses != null && addresses.size() > 0) {
            return addresses;
        }
        return null;
    }

    public void showGeocodedAddress(List<Address> addresses) {
        // A null list keeps the previous selectedAddress, text and button state. Otherwise only
        // the first address is used.
        if (addresses != null) {
            roadAssistButton.setEnabled(true);
            selectedAddress = addresses.get(0);
            // Missing parts show as "-". For example, AdminArea "A", no SubAdminArea, thoroughfare
            // "T" and SubThoroughfare "5" give "A - T  No:5", with two spaces before "No:" because
            // the joining space and the label's own leading space add up.
            addressText.setText((addresses.get(0).getAdminArea() != null ? addresses.get(0).getAdminArea() : "-") +
                    " " + (addresses.get(0).getSubAdminArea() != null ? addresses.get(0).getSubAdminArea() : "-") +
                    " " + (addresses.get(0).getThoroughfare() != null ? addresses.get(0).getThoroughfare() : "-") +
                    " " + (addresses.get(0).getSubThoroughfare() != null ? " No:" + addresses.get(0).getSubThoroughfare() : "-"));
        }
        // Closes the wait from onCreate or requestSingleLocation once a lookup has finished,
        // whether or not it found an address.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void moveToAddress(Address address) {
        // A null address only closes the dialog.
        if (address != null) {
            // Animates over 1000 ms to zoom 16 and keeps tilt and bearing. Once the idle listener
            // is installed, the stop at the end reverse geocodes the new center, which sets
            // selectedAddress and replaces the text written below.
            CameraPosition cameraPosition = new CameraPosition(new LatLng(address.getLatitude(), address.getLongitude()),
                    16, mapFragment.map.getCameraPosition().tilt, mapFragment.map.getCameraPosition().bearing);
            mapFragment.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
            // This preview joins parts with spaces and ends in "-" when SubThoroughfare is
            // missing. For example, AdminArea "A" and SubAdminArea "S" alone give "A S -".
            addressText.setText((address.getAdminArea() != null ? address.getAdminArea() + " " : "") +
                    (address.getSubAdminArea() != null ? address.getSubAdminArea() + " " : "") +
                    (address.getThoroughfare() != null ? address.getThoroughfare() + " " : "") +
                    (address.getSubThoroughfare() != null ? " No:" + address.getSubThoroughfare() : "-"));
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showSearchResults(List<Address> searchResults){
        // addressNames is rebuilt for each search, with labels in the order of searchResults so
        // that row positions line up with addressResults.
        addressNames = new ArrayList<>();
        addressNames.clear();
        for(Address newAddr : searchResults){
            // Each label joins feature name, admin area, sub-admin area and thoroughfare, each
            // followed by a space, and skips null parts.
            addressNames.add(
                    (newAddr.getFeatureName() != null ? newAddr.getFeatureName() + " " : "") +
                            (newAddr.getAdminArea() != null ? newAddr.getAdminArea() + " " : "") +
                            (newAddr.getSubAdminArea() != null ? newAddr.getSubAdminArea() + " " : "") +
                            (newAddr.getThoroughfare() != null ? newAddr.getThoroughfare() + " " : ""));
        }

        // The dialog opens only for a non-empty list. The geocoding helpers return null instead of
        // an empty list, and GetAddressFromText returns early on null.
        if(addressNames.size() > 0)
            showAddressSearchDialog();
    }

    /**
     * The client is used only for the settings check, whose result arrives through its own
     * callback, so connection events are not acted on here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Runs the name search off the main thread and shows the results on it. Each submit creates a
     * new instance because an AsyncTask can execute only once.
     */
    public class GetAddressFromText extends AsyncTask<String, Void, List<Address>>{

        // Here we call the function to get the addresses.
        @Override
        protected List<Address> doInBackground(String... strings) {
            // Only the first query string is geocoded.
            return getAddressesByName(strings[0]);
        }

        // Here we show the addresses in the list
        @Override
        protected void onPostExecute(List<Address> addresses) {
            // A null result, from either no match or a geocoder failure, leaves the previous
            // results and any open dialog untouched.
            super.onPostExecute(addresses);
            // no results found
            if (addresses == null)
                return;
            // The dialog is shown before addressResults is refilled. A row can only be tapped
            // after this method returns on the main thread, and by then both lists are aligned.
            showSearchResults(addresses);
            addressResults.clear();
            for(Address newAddr : addresses){
                addressResults.add(newAddr);
            }
        }
    }

    /**
     * Each camera stop creates and executes a new instance. Whichever finishes last sets
     * addressText, selectedAddress and the button state.
     */
    public class GetAddressFromLatLng extends AsyncTask<LatLng, Void, List<Address>>{

        // Here we call the function to get the addresses.
        @Override
        protected List<Address> doInBackground(LatLng... latLngs) {
            return getAddressesByLatLng(latLngs[0]);
        }

        // Here we show the first address found
        @Override
        protected void onPostExecute(List<Address> addresses) {
            super.onPostExecute(addresses);
            // Null results are passed on as well, so showGeocodedAddress still closes
            // progressDialog when nothing is found.
            showGeocodedAddress(addresses);
        }
    }
}
