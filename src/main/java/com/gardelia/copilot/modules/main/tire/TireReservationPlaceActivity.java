/*
 * Collects a city, region, date and hour for a tire reservation, then sends or forwards it in the
 * way chosen by the "type" extra. The valid date range, per-day slots, first usable slot on the
 * first day and weekend rules all come from one time-slot request made in onCreate. The pickers
 * chain together: choosing a city opens the region list, choosing a region opens the date picker,
 * and accepting a date opens the hour list. The "LASTIK_DEGISIM_TRANSFER" type passes the
 * selection on to ServiceListActivity, and "LASTIK_DEGISIM" creates the reserve with the service
 * partner from the intent. Any other type first needs a destination in the shared VOdin instance.
 * When there is none, it runs a location-settings check and a one-shot location fix, then clicks
 * the reserve button again itself.
 */
package com.gardelia.copilot.modules.main.tire;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.gms.maps.model.LatLng;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.RegionModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.breakdown.AssistCalledActivity;
import com.gardelia.copilot.modules.main.breakdown.ServiceListActivity;
import com.gardelia.copilot.modules.main.maintenance.ReserveRequestedActivity;
import com.gardelia.copilot.network.interfaces.CreateReserveInterface;
import com.gardelia.copilot.network.interfaces.TimeSlotInterface;
import com.gardelia.copilot.network.requests.CreateReserveRequest;
import com.gardelia.copilot.network.responses.CreateReserveResponse;
import com.gardelia.copilot.network.responses.DaySlotsResponse;
import com.gardelia.copilot.network.responses.TimeSlotResponse;
import com.garrevo.common.api.VApiHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the GoogleApiClient callbacks so the activity can be passed to the client builder in
 * setupLocationSettings.
 */
public class TireReservationPlaceActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient
        .OnConnectionFailedListener {

    private DatePickerDialog datePickerDialog;
    private TextView cityText;
    private TextView regionText;
    private TextView dateText;
    private TextView hourText;
    private Button reserveButton;
    private GoogleApiClient googleApiClient;
    /**
     * Index 0 holds the map key of the city picked in showCityPicker; showRegionPicker lists only
     * regions whose cityId equals it.
     */
    private int[] selectedCityId = new int[1];
    private DateTime selectedDate;
    /**
     * Reset to 0 each time the date dialog opens and raised to 1 once a date is accepted, so the
     * dialog's listener acts on only one accepted date per opening.
     */
    int selectionStep = 0;
    /**
     * False only while the location flow started from the reserve button is running; a reserve
     * click in that state just shows a message.
     */
    private boolean locationReady = true;
    private ImageView homeIcon;
    /**
     * Midnight of the first and last bookable days, parsed from the time-slot response; both stay
     * null until that response arrives.
     */
    public DateTime minDate;
    public DateTime maxDate;
    /**
     * Replaced by the map from the time-slot response; showHourPicker reads the selected day's
     * slots from it.
     */
    public HashMap<String, DaySlotsResponse> daySlots;
    private String address;
    private String requestType;
    private double latitude;
    private double longitude;
    /**
     * Shared by the city, region and hour pickers; each picker replaces the reference with its own
     * new dialog.
     */
    private Dialog pickerDialog;
    /**
     * Holds the latest slot list fetched for the selected date.
     */
    public ArrayList<String> hours;
    /**
     * Region code of the picked region; only the transfer branch sends it onward.
     */
    private int regionId;
    /**
     * Index into the first bookable day's slot list where offered hours begin; earlier slots on
     * that day are hidden.
     */
    public int firstAvailableHour;
    private boolean saturdayAllowed;
    private boolean sundayAllowed;
    private String servicePartnerId;
    private LocationManager locationManager;


    /**
     * Opens a date dialog at the given start values and bounded by minDate and maxDate. On an
     * accepted day it stores selectedDate and continues to the hour picker through
     * applySelectedDate.
     */
    private void showDatePicker(final int day, final int month, final int year, final int hour, final int minute) {
        selectionStep = 0;
        // A previously picked hour may not exist on the new day, so it is cleared before any date
        // is chosen.
        hourText.setText("");
        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker
                                          datePicker, int year, int month, int day) {
                if (selectionStep % 2 == 0) {
                    Calendar cal = Calendar.getInstance();
                    // The picked day takes the hour and minute of the starting DateTime. maxDate is
                    // midnight of the last day, so that day is compared from its own midnight.
                    cal.set(year, month, day, hour, minute);
                    DateTime pickedDate = new DateTime(cal.getTimeInMillis());
                    if (minDate != null && maxDate != null) {
                        if (pickedDate.isBefore(minDate) || pickedDate.withTimeAtStartOfDay().isAfter(maxDate)) {
                            showMessage("Lütfen daha ileri bir tarih için deneyin");
                            dateText.setText("");
                            datePickerDialog.dismiss();
                            return;
                        } else if ((Calendar.SATURDAY == cal.get(Calendar.DAY_OF_WEEK) && !saturdayAllowed)) {

                            showMessage("Haftasonu için randevu oluşturulamaz");
                            dateText.setText("");
                            datePickerDialog.dismiss();
                            return;
                        } else if ((Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK) && !sundayAllowed)) {

                            showMessage("Haftasonu için randevu oluşturulamaz");
                            dateText.setText("");
                            datePickerDialog.dismiss();
                            return;
                        } else {
                            // Stored before applySelectedDate, which formats this value and passes
                            // it to showHourPicker.
                            selectedDate = new DateTime(cal.getTimeInMillis());
                            selectionStep++;
                            applySelectedDate();
                        }
                    }

                    // Also reached when the bounds are not loaded yet; in that case the dialog
                    // closes without storing a date.
                    datePickerDialog.dismiss();
                }
            }
        };
        datePickerDialog = new DatePickerDialog(this, myDateListener, year, month, day);
        // These limits bound the calendar the user scrolls. The listener still checks the bounds
        // and weekends, because the picked time can fall outside them.
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getMillis());
        datePickerDialog.getDatePicker().setMinDate(minDate.getMillis());
        datePickerDialog.setCancelable(true);
        if (!datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }

    }

    /**
     * Shows the progress dialog and asks LocationManager for one fine, high-power fix on the
     * calling thread's looper. A fix stores the destination and clicks the reserve button again. A
     * timer ends the wait after 7.5 seconds whether or not a fix came.
     */
    private void requestLocation() {
        Criteria locationCriteria = new Criteria();
        locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        locationCriteria.setPowerRequirement(Criteria.POWER_HIGH);
        progressDialog.show();
        // The looper of the calling thread delivers both the location callback and the timeout, so
        // both run on the same thread.
        final Looper looper = Looper.myLooper();
        final LocationListener locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                // Writing the destination into VOdin is what lets the retried reserve click pass
                // its null check and send the request.
                VOdin.getInstance().setDestination(new LatLng(location.getLatitude(), location.getLongitude()));
                locationReady = true;
                progressDialog.dismiss();
                // Clicking again re-enters the reserve listener, which now finds locationReady
                // true and a destination present.
                reserveButton.performClick();

            }

            // A status or provider change only closes the progress dialog; it does not end the
            // wait and does not reset locationReady.
            @Override
            public void onStatusChanged(String s, int i, Bundle b) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onProviderEnabled(String s) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onProviderDisabled(String s) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };

        // If either fine or coarse location is missing, both are requested with code 99 and no
        // update is asked for in this call. The timeout below is still scheduled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
        } else {
            locationManager.requestSingleUpdate(locationCriteria, locationListener, looper);
        }

        // Stop waiting for a location fix after a timeout
        android.os.Handler handler = new android.os.Handler(looper);
        // Scheduled whether or not an update was requested. After 7500 ms it unregisters the
        // listener and closes the progress dialog. Any exception from that is printed, and the
        // dialog is still closed.
        handler.postDelayed(new Runnable() {

            public void run() {
                // Without a fix by now, the next reserve click starts the location flow again.
                locationReady = true;
                // Both branches do the same work; the permission state does not change what
                // happens here.
                if (ContextCompat.checkSelfPermission(TireReservationPlaceActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    try {
                        locationManager.removeUpdates(locationListener);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    try {
                        locationManager.removeUpdates(locationListener);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        }, 7500);
    }

    /**
     * Builds a list dialog of region names from VOdin and moves the list to the entry that matches
     * the current city text. A click stores that city's key, clears the region, and opens the
     * region picker.
     */
    private void showCityPicker() {
        pickerDialog = new Dialog(this);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.choose_item_list);
        ArrayList<String> cities = new ArrayList<>();
        ArrayAdapter<String> citiesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cities);
        final ListView listView = pickerDialog.findViewById(R.id.itemList);
        listView.setAdapter(citiesAdapter);
        int count = 0;
        Map<Integer, String> map = VOdin.getInstance().getRegionNames();
        // Names appear in the map's iteration order, and count follows that order, so setSelection
        // points at the row that equals the city already shown.
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            cities.add(entry.getValue());
            if (entry.getValue().equals(cityText.getText().toString())) {
                listView.setSelection(count);
            }
            count++;
        }
        citiesAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItem = listView.getItemAtPosition(i).toString();
                cityText.setText(selectedItem);
                Map<Integer, String> map = VOdin.getInstance().getRegionNames();
                // If several keys share the picked name, the last one met in iteration wins. The
                // region text ends empty in every case, because a new city invalidates the old
                // region.
                for (Map.Entry<Integer, String> entry : map.entrySet()) {
                    if (entry.getValue().equals(cityText.getText().toString())) {
                        selectedCityId[0] = entry.getKey();
                    }
                    regionText.setText("");
                }
                pickerDialog.dismiss();
                // Chains straight into region selection for the new city.
                showRegionPicker();

            }
        });
        if (!pickerDialog.isShowing()) {
            pickerDialog.show();
        }
    }

    /**
     * Lists the hours for selectedDate. On the first bookable day, slots before firstAvailableHour
     * are dropped. Picking one writes it to hourText.
     */
    private void showHourPicker() {
        // A date must be shown first, because the slot lookup below depends on selectedDate.
        if (dateText.getText().equals("")) {
            Toast.makeText(getApplicationContext(), "Lütfen önce gün seçiniz", Toast.LENGTH_SHORT).show();
            return;
        }
        pickerDialog = new Dialog(this);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.choose_item_list);
        ArrayList<String> hourStrings = new ArrayList<>();
        // A null result leaves hourStrings empty, so the dialog opens with no rows.
        hours = getSlotsForDate(selectedDate, daySlots);
        if (hours != null) {
            // For example, with slots 09:00, 10:00, 11:00, 12:00 and firstAvailableHour 2, the
            // first bookable day shows only 11:00 and 12:00, while other days show all four.
            if (selectedDate.getDayOfYear() == minDate.getDayOfYear()) {
                for (int i = firstAvailableHour; i < hours.size(); i++) {
                    hourStrings.add(hours.get(i));
                }
            } else {
                // The adapter then shows the fetched list itself, not a copy.
                hourStrings = hours;
            }

        }
        ArrayAdapter<String> hoursAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, hourStrings);
        final ListView listView = pickerDialog.findViewById(R.id.itemList);
        listView.setAdapter(hoursAdapter);
        hoursAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItem = listView.getItemAtPosition(i).toString();
                hourText.setText(selectedItem);
                pickerDialog.dismiss();
                pickerDialog.dismiss();
            }
        });
        if (!pickerDialog.isShowing()) {
            pickerDialog.show();
        }
    }


    /**
     * Lists the regions of the city in selectedCityId[0], stores the picked region's code in
     * regionId, and then opens the date picker.
     */
    private void showRegionPicker() {
        pickerDialog = new Dialog(this);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.choose_item_list);
        ArrayList<String> regions = new ArrayList<>();
        ArrayAdapter<String> regionsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, regions);
        final ListView listView = pickerDialog.findViewById(R.id.itemList);
        listView.setAdapter(regionsAdapter);
        for (RegionModel regionModel : VOdin.getInstance().getRegions().regions) {
            if (regionModel.cityId == selectedCityId[0]) {
                regions.add(regionModel.region);
            }
        }
        regionsAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItem = listView.getItemAtPosition(i).toString();
                regionText.setText(selectedItem);
                // Matches on both city and region name, so the same region name under another city
                // is not picked. If several entries match, the last one wins.
                for (RegionModel regionModel : VOdin.getInstance().getRegions().regions) {
                    if (regionModel.cityId == selectedCityId[0] && regionModel.region.equals(selectedItem)) {
                        regionId = regionModel.regionCode;
                    }
                }
                pickerDialog.dismiss();
                // Clicking the date field reuses its listener, which opens the dialog at
                // selectedDate or at the current time.
                dateText.performClick();
            }
        });
        if (!pickerDialog.isShowing()) {
            pickerDialog.show();
        }
    }

    /**
     * Builds and connects a new GoogleApiClient, then asks the settings API whether high-accuracy
     * location can be used. On success it goes straight to requestLocation. If the user must
     * change settings, a system dialog opens under request code 1000, and onActivityResult picks
     * up from there.
     */
    private void setupLocationSettings() {
        GoogleApiClient.Builder apiClient = new GoogleApiClient.Builder(this);
        apiClient.addApi(LocationServices.API);
        apiClient.addConnectionCallbacks(this);
        apiClient.addOnConnectionFailedListener(this);
        googleApiClient = apiClient.build();
        googleApiClient.connect();

        // The interval values only describe the location need to the settings check; the fix
        // itself comes from LocationManager in requestLocation.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(1000 * 5);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Asks for the settings dialog to be shown whenever a resolution is needed.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
                // A status code other than these two takes neither branch.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        requestLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(TireReservationPlaceActivity.this, 1000);
                        } catch (IntentSender.SendIntentException e) {
                            //ignore here
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows the accepted date as dd/MM/yyyy. That non-empty text is what showHourPicker checks
     * before opening, and the hour picker opens right away.
     */
    private void applySelectedDate() {
        dateText.setText(selectedDate.toString("dd/MM/yyyy"));
        datePickerDialog.dismiss();
        showHourPicker();
    }

    /**
     * Continues the location flow after the settings dialog from setupLocationSettings. With code
     * 1000 and RESULT_OK it fetches a fix; otherwise it clears the waiting state so the reserve
     * button works again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            requestLocation();
        } else {
            locationReady = true;
        }
    }

    /**
     * Reads the intent extras and wires the reserve button for the requested type. It then sets up
     * the date, hour, city and region fields and loads the time slots. The pickers depend on those
     * slots, and the activity closes if they fail to load.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_reservation_place);
        cityText = findViewById(R.id.cityText);
        regionText = findViewById(R.id.regionText);
        dateText = findViewById(R.id.dateText);
        hourText = findViewById(R.id.hourText);
        reserveButton = findViewById(R.id.reserve);
        // address is only forwarded to AssistCalledActivity. lat and lng default to 0 when absent
        // and are also forwarded only there.
        address = getIntent().getStringExtra("address");
        requestType = getIntent().getStringExtra("type");
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);
        servicePartnerId = getIntent().getStringExtra("servicePartnerId");
        reserveButton.setText(getString(R.string.RESERVE));
        hours = new ArrayList<>();
        daySlots = new HashMap<>();
        locationManager = (LocationManager) getSystemService
                (Context.LOCATION_SERVICE);

        // The "type" extra must be present, because equals is called on it directly.
        if (requestType.equals("LASTIK_DEGISIM_TRANSFER")) {
            reserveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four fields must be filled, because the next screen receives the whole
                    // selection.
                    if (cityText.getText().toString().equals("") || regionText.getText().toString().equals("") ||
                            dateText
                                    .getText().toString().equals("") || hourText.getText().toString().equals("")) {
                        showMessage(getString(R.string.FILL_ALL_ROWS));

                    } else {
                        Intent intent = new Intent(TireReservationPlaceActivity.this, ServiceListActivity.class);
                        intent.putExtra("button", "lastik");
                        // The address is the city and region joined by one space, for example
                        // "CityA RegionB".
                        intent.putExtra("address", cityText.getText().toString() + " " + regionText.getText().toString());
                        intent.putExtra("city", cityText.getText().toString());
                        intent.putExtra("region", regionText.getText().toString());
                        intent.putExtra("regionId", regionId);
                        // Sent as yyyyMMdd, while the date field itself shows dd/MM/yyyy.
                        intent.putExtra("date", selectedDate.toString("yyyyMMdd"));
                        intent.putExtra("hour", hourText.getText().toString());
                        intent.putExtra("type", requestType);
                        startActivity(intent);
                    }
                }
            });
        } else if (requestType.equals("LASTIK_DEGISIM")) {
            // City and region come from the intent here, so only the date and hour are checked
            // before the reserve is created for the given service partner.
            reserveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // City and region come with the intent; the date and hour are picked here.
                    if (selectedDate == null || hourText.getText().toString().equals("")) {
                        showMessage(getString(R.string.FILL_ALL_ROWS));
                        return;
                    }
                    CreateReserveRequest reserveRequest = new CreateReserveRequest();
                    reserveRequest.city = cityText.getText().toString();
                    // The servicePartnerId extra must be a decimal integer; otherwise parseInt
                    // throws before any request is sent.
                    reserveRequest.servicePartner = Integer.parseInt(servicePartnerId);
                    reserveRequest.address = cityText.getText().toString() + " " + regionText.getText().toString();
                    reserveRequest.region = regionText.getText().toString();
                    reserveRequest.requestDay = selectedDate.toString("yyyyMMdd");
                    if (hourText != null && hourText.getText() != null) {
                        reserveRequest.requestTime = hourText.getText().toString();
                    }
                    reserveRequest.workOrderType = requestType;
                    reserveRequest.provider = "LASTIK";
                    // Each click builds a session Retrofit service and shows the progress dialog,
                    // which every callback path closes.
                    CreateReserveInterface reserveService = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                    progressDialog.show();
                    reserveService.createReserve(reserveRequest).enqueue(new Callback<CreateReserveResponse>() {
                        @Override
                        public void onResponse(Call<CreateReserveResponse> call, Response<CreateReserveResponse> response) {
                            CreateReserveResponse result = response.body();
                            // An error status has no body, and a refusal has an error instead of the reserve.
                            if (result == null || result.reserve == null) {
                                progressDialog.dismiss();
                                showMessage(result != null && result.error != null ? result.error.description : getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                                return;
                            }
                            Intent assistCalledIntent = new Intent(TireReservationPlaceActivity.this, AssistCalledActivity
                                    .class);
                            assistCalledIntent.putExtra("button", "lastik");
                            assistCalledIntent.putExtra("address", address);
                            assistCalledIntent.putExtra("city", cityText.getText().toString());
                            assistCalledIntent.putExtra("region", regionText.getText().toString());
                            if (servicePartnerId != null) {
                                assistCalledIntent.putExtra("servicePartnerId", servicePartnerId);
                            } else {
                                assistCalledIntent.putExtra("servicePartnerId", "");
                            }
                            assistCalledIntent.putExtra("date", selectedDate.toString("yyyyMMdd"));
                            assistCalledIntent.putExtra("hour", hourText.getText().toString());
                            assistCalledIntent.putExtra("lat", latitude);
                            assistCalledIntent.putExtra("lng", longitude);
                            assistCalledIntent.putExtra("title", "Randevunuz Talebiniz Alınmıştır.");
                            assistCalledIntent.putExtra("type", requestType);
                            // The dialog is closed only after the extras are copied from the views
                            // and just before leaving the screen.
                            progressDialog.dismiss();
                            startActivity(assistCalledIntent);
                        }

                        @Override
                        public void onFailure(Call<CreateReserveResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            // The failure is wrapped so the toast shows the exception class and
                            // message.
                            Exception ex = new Exception(t);
                            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            });
        } else {

            // Covers every other type. After the fields are checked, the request also needs the
            // destination from VOdin. Without one, the location flow runs, and its listener clicks
            // this button again once a fix arrives.
            reserveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cityText.getText().toString().equals("") || regionText.getText().toString().equals("") ||
                            selectedDate
                                    == null || hourText.getText().toString().equals("")) {
                        showMessage(getString(R.string.FILL_ALL_ROWS));
                    } else {
                        CreateReserveInterface reserveService = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                        CreateReserveRequest reserveRequest = new CreateReserveRequest();
                        reserveRequest.city = cityText.getText().toString();
                        reserveRequest.region = regionText.getText().toString();
                        // While a location flow is running, the click only shows a wait message
                        // and sends nothing.
                        if (locationReady) {
                            if (VOdin.getInstance().getDestination() != null) {
                                reserveRequest.lat = VOdin.getInstance().getDestination().latitude;
                                reserveRequest.lng = VOdin.getInstance().getDestination().longitude;
                                reserveRequest.workOrderType = requestType;
                                reserveRequest.provider = "LASTIK";
                                // The day is sent as yyyyMMdd and the time as the slot text picked
                                // in the hour list.
                                reserveRequest.requestDay = selectedDate.toString("yyyyMMdd");
                                reserveRequest.requestTime = hourText.getText().toString();
                                // The settings map is attached as additional parameters only when it exists.
                                if (VOdin.getInstance().getSettings() != null) {
                                    reserveRequest.mapAdditionalParams = VOdin.getInstance().getSettings();
                                }
                                progressDialog.show();
                                reserveService.createReserve(reserveRequest).enqueue(new Callback<CreateReserveResponse>() {
                                    @Override
                                    public void onResponse(Call<CreateReserveResponse> call, Response<CreateReserveResponse> response) {
                                        CreateReserveResponse result = response.body();
                                        // An error status has no body, and a refusal has an error instead of the reserve.
                                        if (result == null || result.reserve == null) {
                                            progressDialog.dismiss();
                                            showMessage(result != null && result.error != null ? result.error.description : getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                                            return;
                                        }
                                        Intent intent = new Intent(TireReservationPlaceActivity.this, ReserveRequestedActivity.class);
                                        intent.putExtra("address", cityText.getText().toString() + " " + regionText.getText().toString());
                                        // Unlike the other targets, this screen gets the date as
                                        // shown, in dd/MM/yyyy.
                                        intent.putExtra("date", dateText.getText().toString());
                                        intent.putExtra("hour", hourText.getText().toString());
                                        progressDialog.dismiss();
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onFailure(Call<CreateReserveResponse> call, Throwable t) {
                                        progressDialog.dismiss();
                                        showMessage(getResources().getString(R.string.NO_CONNECTION));

                                    }
                                });
                            } else {
                                // locationReady is set false before the settings check. It becomes
                                // true again after a fix, the timeout, or a declined settings
                                // dialog.
                                showMessage(getString(R.string.OPEN_LOC));
                                locationReady = false;
                                setupLocationSettings();
                            }
                        } else {
                            showMessage(getString(R.string.LOC_RECI));
                        }
                    }
                }
            });

        }
        // With CLEAR_TOP and SINGLE_TOP, a RootActivity already in the task is brought forward and
        // the activities above it are removed, instead of a new one being created.
        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TireReservationPlaceActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime dateTime;
                // The first opening starts at the current time; later ones reopen at the accepted
                // date and keep its hour and minute.
                if (selectedDate == null) {
                    dateTime = new DateTime(DateTime.now());
                } else {
                    dateTime = selectedDate;
                }
                int startYear = dateTime.getYear();
                // Joda months run from 1 to 12, but the dialog uses Calendar months from 0 to 11,
                // so March, which is 3, becomes 2.
                int startMonth = dateTime.getMonthOfYear() - 1;
                int startDay = dateTime.getDayOfMonth();
                int startHour = dateTime.getHourOfDay();
                int startMinute = dateTime.getMinuteOfHour();
                showDatePicker(startDay, startMonth, startYear, startHour, startMinute);
            }
        });

        hourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHourPicker();
            }
        });
        // When the intent supplies the city, both fields are filled from the intent and get no
        // click listeners, so they can't be changed here.
        if (getIntent().getStringExtra("city") != null) {
            cityText.setText(getIntent().getStringExtra("city"));
            regionText.setText(getIntent().getStringExtra("region"));
        } else {
            cityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getIntent().getStringExtra("city") == null) {
                        showCityPicker();
                    } else {
                        showMessage(getResources().getString(R.string.CITY_CANNOT_CHANGE));
                    }
                }
            });
            // The region list needs a picked city, because it filters on selectedCityId.
            regionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getIntent().getStringExtra("region") == null) {
                        if (!cityText.getText().toString().equals("")) {
                            showRegionPicker();
                        } else {
                            showMessage(getResources().getString(R.string.SELECT_CITY_BEFORE));
                        }
                    } else {
                        showMessage(getResources().getString(R.string.REGION_CANNOT_CHANGE));
                    }

                }
            });
        }

        // The progress dialog stays up until the slot request answers. Until then, minDate and
        // maxDate are null.
        progressDialog.show();
        final TimeSlotInterface timeSlotService = VApiHelper.getInstance().createSessionRetrofit().create(TimeSlotInterface.class);
        timeSlotService.getTimeSlot("LASTIK").enqueue(new Callback<TimeSlotResponse>() {
            @Override
            public void onResponse(Call<TimeSlotResponse> call, Response<TimeSlotResponse> response) {
                TimeSlotResponse slotResponse = response.body();
                // An error status has no body: handled like a failed request.
                if (slotResponse == null) {
                    progressDialog.dismiss();
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                    finish();
                    return;
                }
                DateTimeFormatter formatter =
                        DateTimeFormat.forPattern("yyyyMMdd");
                // Each value is turned into a string and parsed as yyyyMMdd, which gives midnight
                // of that day in the default time zone.
                minDate = formatter.parseDateTime("" + slotResponse.minDay);
                maxDate = formatter.parseDateTime("" + slotResponse.maxDay);
                daySlots = slotResponse.daySlots;
                // Used only by showHourPicker, on the day that matches minDate.
                firstAvailableHour = slotResponse.minDayStartIndex;
                saturdayAllowed = slotResponse.hasSaturday;
                sundayAllowed = slotResponse.hasSunday;
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TimeSlotResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An IOException means the request didn't reach the server, so it gets the
                // connection message; anything else gets the server message. Both cases close the
                // activity, because there is no date range to pick from.
                if (t instanceof IOException) {
                    showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                } else {
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
                finish();
            }
        });

    }

    /**
     * Left empty: the location flow continues from the settings result callback in
     * setupLocationSettings, not from the connection callbacks.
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
}
