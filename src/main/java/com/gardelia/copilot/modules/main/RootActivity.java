/*
 * Runs the app's home screen. On a rooted device it shows only a root warning. Otherwise it adds
 * the dashboard and drawer fragments, requests permissions, and fetches regions, time periods, the
 * published version, vehicle tasks and notifications, storing the results in the VOdin singleton.
 * Location runs from the permission result through a settings check into a one-shot fix, then
 * through a background geocoder lookup into a formatted address pushed to VOdin. onCreate must set
 * up fragments, prefs and the location manager before onResume calls loadData, which fetches tasks
 * and notifications again on every resume.
 */
package com.gardelia.copilot.modules.main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.VOdinApplication;
import com.gardelia.copilot.model.accountmodel.NotificationModel;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.fragments.DashboardFragment;
import com.gardelia.copilot.modules.main.fragments.DrawerFragment;
import com.gardelia.copilot.modules.main.notification.NotificationTasksActivity;
import com.gardelia.copilot.modules.main.notification.NotificationsActivity;
import com.gardelia.copilot.modules.navigation.UrlActivity;
import com.gardelia.copilot.network.interfaces.RegionInterface;
import com.gardelia.copilot.network.interfaces.VehicleTasksInterface;
import com.gardelia.copilot.network.requests.TaskRequest;
import com.gardelia.copilot.network.responses.RegionResponse;
import com.gardelia.copilot.network.responses.TimePeriodResponse;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.api.interfaces.fm.MobileDeviceInterface;
import com.garrevo.common.api.interfaces.fm.VersionInterface;
import com.garrevo.common.api.requests.fm.MobileDeviceRequest;
import com.garrevo.common.api.responses.fm.VersionResponse;
import com.garrevo.common.helpers.RootUtil;
import com.garrevo.common.helpers.secure.SharedPreferenceManager;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the callback target for its own GoogleApiClient; its connection callbacks are
 * empty, so the client serves the location settings check in connectLocationApi.
 */
public class RootActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public Toolbar toolbar;
    private DrawerFragment drawerFragment;
    private DashboardFragment dashboardFragment;
    private TextView notificationCounter;
    private RelativeLayout notificationLayout;
    /**
     * The last geocoded address and its formatted text keep their previous values when a lookup
     * returns nothing, and both are pushed to VOdin after every lookup.
     */
    private Address lastAddress;
    private String lastAddressText;
    /**
     * Obtained in onCreate; every location request goes through it, so it must be set before
     * connectLocationApi or requestSingleLocation run.
     */
    private LocationManager locationManager;
    /**
     * Built once by connectLocationApi; a non-null value makes later calls to that method do
     * nothing.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Recreated on each loadData call; the location, network and permission callbacks call
     * hideProgress when their work ends.
     */
    public ProgressDialog progressDialog;
    /**
     * Preference store read by registerDevice for a saved "token"; it is set in onCreate, so
     * registerDevice must run after that assignment.
     */
    private SharedPreferences prefs;
    /**
     * firstLaunch makes the first loadData skip the location request, since at startup location is
     * reached through the permission result instead; rootDetected stops onResume from loading data
     * after onCreate returned early without setting the fragments.
     */
    private boolean firstLaunch = true, rootDetected = false;
    /**
     * Set in onCreate: the brand is sent to the version check and the package name is handed to
     * the update dialog.
     */
    private String brandName, appPackage;

    /**
     * Opens a drawer screen when the current intent carries a notification payload with category
     * MENU. It reads getIntent, so onNewIntent must call setIntent first. Other categories leave
     * the extras untouched, which lets loadData act on a WORKFLOW payload later.
     */
    private void handleMenuIntent() {
        if (VOdin.hasNotificationPayload(getIntent())) {
            String category = getIntent().getStringExtra("category");

            if (category.equalsIgnoreCase("MENU")) {
                String item = getIntent().getStringExtra("workOrderType");
                int selectedItem = -1;

                // Maps the notification item name to a drawer entry. A missing workOrderType, like
                // an unknown name, leaves -1, which the second switch ignores.
                if (item != null) switch (item) {
                    case "Account":
                        selectedItem = 0;
                        break;
                    case "Appointment":
                        selectedItem = 1;
                        break;
                    case "Feedback":
                        selectedItem = 2;
                        break;
                    case "ChangePassword":
                        selectedItem = 3;
                        break;
                    case "UserAgreement":
                        selectedItem = 4;
                        break;
                    case "Policies":
                        selectedItem = 5;
                        break;
                }

                // The indexes follow the first switch, not the drawer order; for example
                // "UserAgreement" gives 4, which opens the privacy policy, and "Policies" gives 5,
                // which opens the traffic policy.
                switch (selectedItem) {
                    case 0:
                        drawerFragment.openAccount();
                        break;
                    case 1:
                        drawerFragment.openAppointment();
                        break;
                    case 2:
                        drawerFragment.openFeedback();
                        break;
                    case 3:
                        drawerFragment.openChangePassword();
                        break;
                    case 4:
                        drawerFragment.openPrivacyPolicy();
                        break;
                    case 5:
                        drawerFragment.openTrafficPolicy();
                        break;
                    default:
                        break;
                }

                // clear the extras so they are handled only once
                getIntent().putExtra("category", (String) null);
                getIntent().putExtra("workOrderType", (String) null);
            }
        }
    }

    /**
     * Asks the LocationManager for one fine, high-power fix and stops waiting after 7500 ms. A fix
     * becomes VOdin's destination and starts a background geocoder lookup whose result ends in
     * onAddressesResolved; the listener's status and provider callbacks only hide the progress
     * dialog.
     */
    private void requestSingleLocation() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);

        // location callbacks are delivered on this thread's looper
        final Looper looper = Looper.myLooper();

        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The destination and the geocoder input come from the same coordinates; the
                // lookup runs off the main thread because Geocoder can block on network I/O.
                VOdin.getInstance().setDestination(new LatLng(location.getLatitude(), location.getLongitude()));
                new GetAddressFromLatLng().execute(new LatLng(location.getLatitude(), location.getLongitude()));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                hideProgress();
            }

            @Override
            public void onProviderEnabled(String provider) {
                hideProgress();
            }

            @Override
            public void onProviderDisabled(String provider) {
                hideProgress();
            }
        };

        locationManager.requestSingleUpdate(criteria, listener, looper);

        /* removes the location request after 7500 ms */
        final Handler handler = new Handler(looper);
        // Whether or not a fix arrived, the runnable removes the listener and hides the progress
        // dialog, so this request cannot hold the dialog open past 7500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(RootActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    try {
                        locationManager.removeUpdates(listener);
                        hideProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideProgress();
                    }

                } else {
                    try {
                        locationManager.removeUpdates(listener);
                        hideProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideProgress();
                    }
                }

            }
        }, 7500);
    }

    /**
     * Builds and connects a location-only GoogleApiClient once, then asks Google Play services
     * whether the device settings allow a high-accuracy request. The result decides the next step:
     * an immediate fix, a system dialog whose answer returns to onActivityResult with code 1000,
     * or nothing.
     */
    private void connectLocationApi() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A 30000 ms interval with a 5000 ms fastest interval; the request is only handed to
            // the settings check here, not used for updates.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates states = result.getLocationSettingsStates();

                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied
                            requestSingleLocation();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                            try {
                                //Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                status.startResolutionForResult(RootActivity.this, 1000);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            // The code 1000 passed above must match the case in onActivityResult;
                            // if sending the resolution fails, the exception is swallowed and no
                            // fix is requested.
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }

    }

    /**
     * Registers this device for the session with a push token, platform, SDK level, version code,
     * and manufacturer plus model. The server reply is ignored; only failures are shown, as a
     * no-connection message for I/O errors and a server-error message for anything else.
     */
    private void registerDevice() {
        MobileDeviceRequest mobileDeviceRequest = new MobileDeviceRequest();

        // A saved "token" preference wins; otherwise the token comes from FirebaseInstanceId,
        // which can still be null before one has been issued.
        mobileDeviceRequest.mobilePhoneId = prefs.getString("token", null) != null ?
                prefs.getString("token", null) : FirebaseInstanceId.getInstance().getToken();
        mobileDeviceRequest.mobilePlatform = "android";
        // For example, SDK level 29 is sent as "29".
        mobileDeviceRequest.mobileOsVersion = Build.VERSION.SDK_INT + "";

        String versionText;
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            // The integer version code becomes the software version, e.g. 57 becomes "57"; "1" is
            // the fallback when the package lookup fails.
            versionText = versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionText = "1";
        }

        mobileDeviceRequest.softwareVersion = versionText;

        // device model info

        if (Build.MANUFACTURER != null && Build.MODEL != null) {
            // Manufacturer and model are joined with one space; if either is null, an empty code
            // is sent.
            mobileDeviceRequest.mobileDeviceCode = Build.MANUFACTURER + " " + Build.MODEL;
        } else {
            mobileDeviceRequest.mobileDeviceCode = "";
        }

        MobileDeviceInterface mobileDeviceInterface = VApiHelper.getInstance().createSessionRetrofit().create(MobileDeviceInterface.class);
        mobileDeviceInterface.registerDriverMobileDevice(mobileDeviceRequest).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Retrofit reports network failures as IOException, so those get the no-connection
                // text; other throwables, such as conversion errors, get the server-error text.
                if (t instanceof IOException) {
                    showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                } else {
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
            }
        });
    }

    /**
     * Returns up to five geocoder matches for the point, or null when the lookup throws
     * IOException, returns null or finds nothing, so callers need only a null check. It blocks, so
     * GetAddressFromLatLng runs it off the main thread.
     */
    public List<Address> lookupAddresses(LatLng location) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 5);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            return addresses;
        }
        return null;
    }

    /**
     * Runs lookupAddresses on a background thread and hands the list back on the main thread; only
     * the first LatLng passed to execute is used. As an inner class, it holds a reference to this
     * activity while it runs.
     */
    public class GetAddressFromLatLng extends AsyncTask<LatLng, Void, List<Address>> {

        @Override
        protected List<Address> doInBackground(LatLng... location) {
            return lookupAddresses(location[0]);
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            super.onPostExecute(addresses);
            onAddressesResolved(addresses);
        }
    }

    /**
     * Formats the first address into lastAddressText, then hides progress and pushes the address
     * and text to VOdin. On null input nothing is rebuilt, so the previous address and text (null
     * before any success) are pushed again.
     */
    public void onAddressesResolved(List<Address> addresses) {
        if (addresses != null) {
            lastAddress = addresses.get(0);
            // Trace: no feature name, admin area "A", sub-admin area "B", no thoroughfare and
            // sub-thoroughfare "7" give "A B -  No:7"; each missing part becomes "-", and the
            // house number brings its own leading space.
            lastAddressText = (lastAddress.getFeatureName() != null ? lastAddress.getFeatureName() + " " : "");
            lastAddressText += (lastAddress.getAdminArea() != null ? lastAddress.getAdminArea() : "-") + " ";
            lastAddressText += (lastAddress.getSubAdminArea() != null ? lastAddress.getSubAdminArea() : "-") + " ";
            lastAddressText += (lastAddress.getThoroughfare() != null ? lastAddress.getThoroughfare() : "-") + " ";
            lastAddressText += (lastAddress.getSubThoroughfare() != null ? " No:" + lastAddress.getSubThoroughfare() : "-");
        }

        hideProgress();

        VOdin.getInstance().setAddress(lastAddress);
        VOdin.getInstance().handleAddressText(lastAddressText);
    }


    /**
     * Runs on every onResume: shows a non-cancelable progress dialog, applies the drawer flag,
     * resets the work order type, and starts the vehicle task and notification calls, whose
     * callbacks fill VOdin and stop the dashboard's refresh indicator. On later calls it may also
     * request a location fix.
     */
    public void loadData() {
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
        progressDialog.setMessage(getResources().getString(R.string.LOADING));

        showProgress();

        notificationCounter = findViewById(R.id.notificationCounter);

        // The counter is hidden here; the task callback below treats a missing counter view the
        // same as an empty task list.
        if (notificationCounter != null)
            notificationCounter.setVisibility(View.GONE);


        // With the "isOpen" extra true the drawer closes, with it false the drawer opens, and when
        // it is absent neither branch runs: the first read defaults to false and the second
        // defaults to true.
        if (getIntent().getBooleanExtra("isOpen", false) && drawerFragment != null) {
            drawerFragment.closeDrawer();
        } else if (!getIntent().getBooleanExtra("isOpen", true)) {
            drawerFragment.openDrawer();
        }

        // Clearing type and subtype here means every reload starts with no work order type chosen.
        VOdin.getInstance().handleWorkOrderType("");
        VOdin.getInstance().setWorkOrderSubType("");


        VehicleTasksInterface vehicleTasksInterface = VApiHelper.getInstance().createSessionRetrofit().create(VehicleTasksInterface.class);

        // A non-empty task list only counts when the counter view exists. Hidden tasks are dropped
        // before they are stored, and the count passed to ShortcutBadger is taken after that filtering. An
        // empty or failed response stores null tasks and passes 0.
        vehicleTasksInterface.getVehicleTasks().enqueue(new Callback<TaskRequest>() {
            @Override
            public void onResponse(Call<TaskRequest> call, Response<TaskRequest> response) {
                hideProgress();

                TaskRequest taskRequest = response.body();

                if (taskRequest != null && taskRequest.response != null && taskRequest.response.vehicleTasks !=
                        null && taskRequest.response.vehicleTasks.size() > 0 && notificationCounter != null) {

                    // The old list is emptied in place before the new one replaces it, so anything
                    // still holding the old list sees it empty.
                    if (VOdin.getInstance().getVehicleTasks() != null) {
                        VOdin.getInstance().getVehicleTasks().clear();
                    }

                    ArrayList<VehicleTasksModel> vehicleTaskList = new ArrayList<>();

                    for (VehicleTasksModel model : taskRequest.response.vehicleTasks) {
                        if (!model.hidden) {
                            vehicleTaskList.add(model);
                        }
                    }

                    VOdin.getInstance().setVehicleTasks(vehicleTaskList);
                    VOdin.getInstance().handleWorkOrders(taskRequest.response.workOrders);
                    dashboardFragment.refreshWidgets();

                    // The count is read back from VOdin after filtering; e.g. 5 returned tasks
                    // with 2 hidden give a badge of 3.
                    ShortcutBadger.applyCount(getApplicationContext(), VOdin.getInstance().getVehicleTasks().size());

                    // Comparing on the literal keeps a null category from throwing. With a
                    // WORKFLOW payload, the notifications screen opens only when at least one
                    // visible task remains, and then the payload is cleared so a later resume does
                    // not open it again; the return skips the two dashboard calls after the
                    // if-else in every case.
                    if ("WORKFLOW".equalsIgnoreCase(getIntent().getStringExtra("category"))) {
                        if (VOdin.getInstance().getVehicleTasks() != null && VOdin.getInstance().getVehicleTasks().size() > 0) {
                            Intent intent = new Intent(RootActivity.this, NotificationsActivity.class);
                            VOdin.copyNotificationExtras(getIntent(), intent);
                            // clear the extras so they are handled only once
                            getIntent().putExtra("category", (String) null);
                            getIntent().putExtra("workOrderType", (String) null);
                            startActivity(intent);
                        }

                        return;

                    }
                } else {
                    dashboardFragment.refreshWidgets();
                    VOdin.getInstance().setVehicleTasks(null);
                    ShortcutBadger.applyCount(getApplicationContext(), 0);
                }
                dashboardFragment.refreshWidgets();
                dashboardFragment.stopRefreshing();

            }

            @Override
            public void onFailure(Call<TaskRequest> call, Throwable t) {
                hideProgress();
                showMessage(getString(R.string.NO_CONNECTION));
                ShortcutBadger.applyCount(getApplicationContext(), 0);
                dashboardFragment.stopRefreshing();

            }
        });


        vehicleTasksInterface.getNotifications().enqueue(new Callback<NotificationModel>() {
            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response) {
                hideProgress();

                // The old notification list is cleared in place before the new body is stored; on
                // an error status the body is null, so VOdin then holds no notification model and
                // the notification button shows its empty message.
                if (VOdin.getInstance().getNotification() != null && VOdin.getInstance().getNotification().notifications != null) {
                    VOdin.getInstance().getNotification().notifications.clear();
                }

                VOdin.getInstance().setNotification(response.body());
                dashboardFragment.stopRefreshing();
            }

            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                hideProgress();
                showMessage(getString(R.string.NO_CONNECTION));
                dashboardFragment.stopRefreshing();
            }
        });


        // On the first call only firstLaunch is cleared, because at startup location is driven by
        // the permission result. Later calls fetch a fix when no destination is stored and both
        // location permissions are granted; once the client exists, connectLocationApi does
        // nothing, leaving requestSingleLocation to fetch the fix.
        if (!firstLaunch && VOdin.getInstance().getDestination() == null &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            connectLocationApi();
            requestSingleLocation();
        } else {
            firstLaunch = false;
        }
    }

    /**
     * Code 1000 belongs to the location settings dialog started in connectLocationApi; only
     * RESULT_OK leads to a fix, and a refused dialog leaves the location unset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000: {
                if (resultCode == Activity.RESULT_OK)
                    requestSingleLocation();
                break;
            }
        }
    }

    /**
     * Sets up the screen once. A rooted device gets only a warning and an early return, before any
     * fragment or preference is set. Otherwise it logs an analytics event, adds the dashboard,
     * wires the drawer and notification button, asks for permissions, and starts the region, time
     * period, version and device registration calls, then handles a MENU payload and the agreement
     * check. Order matters: prefs must be set before registerDevice, and drawerFragment before
     * handleMenuIntent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);

        // The assignment inside the condition keeps the result so that onResume can skip loadData
        // later.
        if (rootDetected = RootUtil.isRooted()) {
            showRootWarning();
            return;
        }

        // analytics
        VOdinApplication application = (VOdinApplication) getApplication();
        Bundle params = new Bundle();


        params.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Home Activity");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Home");

        application.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Resets the count given to ShortcutBadger to 0 before any tasks are loaded.
        ShortcutBadger.applyCount(getApplicationContext(), 0);
        // The new dashboard is stored in dashboardFragment in the same statement so the loadData
        // callbacks can reach it; commit schedules the add rather than running it at once.
        ft.add(R.id.dashboard_fragment, dashboardFragment = new DashboardFragment());
        ft.commit();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        // drawer
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        VOdin.getInstance().handleWorkOrderType("");
        VOdin.getInstance().setWorkOrderSubType("");

        prefs = SharedPreferenceManager.getPreferences(VOdin.getInstance().getContext().getApplicationContext(), "data_sc_pref");

        // The drawer is looked up by id, not added here, and is wired to the drawer layout and
        // toolbar; handleMenuIntent and loadData call into it later.
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), toolbar);

        notificationLayout = findViewById(R.id.notificationLayout);
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RootActivity.this, NotificationTasksActivity.class);
                // Opens the task notification screen only when VOdin holds at least one
                // notification, which loadData stores; before that reply arrives, or after an
                // empty one, the no-notification message is shown instead.
                if (VOdin.getInstance().getNotification() != null && VOdin.getInstance().getNotification().notifications != null
                        && VOdin.getInstance().getNotification().notifications.size() > 0)
                    startActivity(intent);
                else {
                    showMessage(RootActivity.this.getString(R.string.NO_NOTIFICATION));
                }
            }
        });


        // Slots are filled only for permissions that are missing. Storage is requested only when
        // both read and write are missing, and location only when both fine and coarse are
        // missing. Only the filled slots are asked for (empty entries and an empty request are
        // refused); with none missing the result handler runs at once, as the system would answer.
        // The result arrives in onRequestPermissionsResult with request code 0.
        String[] permitList = new String[4];
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            permitList[0] = Manifest.permission.ACCESS_FINE_LOCATION;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permitList[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
            permitList[2] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            permitList[3] = Manifest.permission.CAMERA;

        // Example: with only the camera granted and neither location nor storage, three entries
        // are requested: fine location, read storage and write storage.
        List<String> missing = new ArrayList<>();
        for (String permission : permitList) if (permission != null) missing.add(permission);
        if (!missing.isEmpty()) ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
        else onRequestPermissionsResult(0, new String[0], new int[0]);

        RegionInterface regionInterface = VApiHelper.getInstance().createSessionRetrofit().create(RegionInterface.class);

        regionInterface.region().enqueue(new Callback<RegionResponse>() {
            @Override
            public void onResponse(Call<RegionResponse> call, Response<RegionResponse> response) {
                RegionResponse regionResponse = response.body();

                // A null body, as on an error status, leaves VOdin's regions as they were;
                // failures are only logged.
                if (regionResponse != null) {
                    VOdin.getInstance().setRegions(regionResponse);
                }
            }

            @Override
            public void onFailure(Call<RegionResponse> call, Throwable t) {
                Timber.e(new Exception(t).getMessage(),"get region failed");
            }
        });

        regionInterface.timePeriods().enqueue(new Callback<TimePeriodResponse>() {
            @Override
            public void onResponse(Call<TimePeriodResponse> call, Response<TimePeriodResponse> response) {
                TimePeriodResponse timePeriodResponse = response.body();

                // As with regions, a null body leaves the stored time periods unchanged and a
                // failure is only logged.
                if (timePeriodResponse != null) {
                    VOdin.getInstance().handleTimePeriod(timePeriodResponse);
                }

            }

            @Override
            public void onFailure(Call<TimePeriodResponse> call, Throwable t) {
                Timber.e(new Exception(t).getMessage(),"get time periods failed");
            }
        });

        // brand name info
        if (getPackageName().equals("com.gardelia.copilot"))
            brandName = "HEDEF";
        else
            brandName = "FILOMINGO";

        appPackage = getPackageName();

        // The update prompt is shown when the published version is above 1409. A null body (an
        // error status) shows nothing, and a version that is not numeric throws
        // NumberFormatException.
        VApiHelper.getInstance().getRetrofitForUrl("https://update-service.example/").create(VersionInterface.class)
                .checkVersion(brandName, "ANDROID").enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                VersionResponse versionResponse = response.body();
                String latestVersion;
                String message = "Uygulamanın yeni versiyonu yayınlanmıştır, güncellemeyi Google Play Store üzerinden hemen indirebilirsiniz.";

                String title = "Güncelleme";

                VersionResponse.Response versionInfo = versionResponse != null ? versionResponse.response : null;

                if (versionInfo != null) {
                    latestVersion = versionInfo.version;

                    // For example, "1410" shows the dialog, while "1409" or "900" does not.
                    if (latestVersion != null && Integer.parseInt(latestVersion) > 1409) {
                        showUpdateDialog(title, message, "Tamam", appPackage);
                    }
                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {

            }
        });

        // Runs after prefs are loaded, since registerDevice reads the saved token from them.
        registerDevice();

        handleMenuIntent();

        // A null account skips the check; an account whose agreement is unsigned is sent to the
        // privacy page in UrlActivity on every onCreate until the flag changes.
        if (VOdin.getInstance().getAccount() != null && VOdin.getInstance().getAccount().eulaSigned == false) {
            Intent intent = new Intent(getApplicationContext(), UrlActivity.class);
            intent.putExtra("url", getResources().getString(R.string.PRIVACY_URL));
            startActivity(intent);
        }
    }

    /**
     * Connecting neither starts location work nor reports failures; the settings check result
     * drives what follows.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Empty, so back does nothing on this screen; onKeyDown routes the first back key press here
     * as well.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * A first, non-repeated back key press is consumed after calling the empty onBackPressed;
     * repeated events and other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent must come before handleMenuIntent, which reads getIntent; without it getIntent
     * would still return the earlier intent and the new payload would be ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VOdin.logExtras(intent);
        setIntent(intent);
        handleMenuIntent();
    }

    /**
     * Checks the granted state again instead of reading grantResults, which lets onCreate call it
     * with empty arrays when nothing was missing. Location work starts only with both fine and
     * coarse location granted, and the drawer avatar is set only with both storage permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            connectLocationApi();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // A stored "PP" string is decoded into a 200 by 200 avatar; without one, the bundled
            // avatar drawable is used.
            if (preferences.getString("PP", null) != null) {
                Bitmap bitmap = DrawerFragment.decodeScaledRotatedBitmap(preferences.getString("PP", null), 200, 200);

                drawerFragment.setAvatar(bitmap);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);

                drawerFragment.setAvatar(bitmap);

            }
        }

        hideProgress();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty session token ends this activity and those below it in the task before any data
        // is requested.
        if (TextUtils.isEmpty(VApiHelper.getInstance().getToken())) {
            Timber.i("session token is empty");

            finishAffinity();

            return;
        }

        // on a rooted device only the root warning is shown
        if (rootDetected) return;

        // Runs on every resume, so tasks and notifications are fetched again each time the screen
        // comes back.
        loadData();
    }
}
