/*
 * Collects a city, region, date and hour for a maintenance reservation and passes them to
 * ServiceListActivity. onCreate requests the allowed day range, the day slots, the Sunday rule and
 * the first-day slot index, and stores them in fields that the date and hour pickers read later.
 * Choosing a city opens the region picker, choosing a region clicks the date field, and an
 * accepted date opens the hour picker, so one tap on the city can walk through all four choices.
 * The three list pickers share the listDialog field, and each one replaces it with a new dialog.
 */
package com.gardelia.copilot.modules.main.maintenance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.RegionModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.breakdown.ServiceListActivity;
import com.gardelia.copilot.network.interfaces.TimeSlotInterface;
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
import retrofit2.Retrofit;

public class SelectReservationPlace extends BaseActivity {

    private ImageView homeIcon;
    private Button reserveButton;

    private TextView cityText;
    private TextView regionText;
    private TextView dateText;
    private TextView hourText;

    /**
     * Region code of the last chosen region. It stays 0 until one is picked and is sent as the
     * regionId extra.
     */
    private int regionId;
    /**
     * Rebuilt from getSlotsForDate each time the hour picker opens.
     */
    public ArrayList<String> availableHours;
    /**
     * Starts empty and is replaced by the map from the slot response.
     */
    public HashMap<String, DaySlotsResponse> daySlots;
    private Dialog listDialog;
    private DatePickerDialog datePickerDialog;

    /**
     * Set only when a picked date passes the range and Sunday checks. The date text and the date
     * extra are both built from it.
     */
    private DateTime selectedDate;
    /**
     * minDate and maxDate are midnight of the response's first and last day in the default time
     * zone, parsed as yyyyMMdd. Both stay null until the slot request returns a body.
     */
    public DateTime maxDate;
    public DateTime minDate;
    private boolean sundayAllowed;
    /**
     * Index of the first slot offered on the first allowed day, taken from minDayStartIndex.
     */
    public int firstSlotIndex;
    /**
     * Holds the key of the chosen city from getRegionNames. It starts at 0, and the region picker
     * lists only regions whose cityId equals it.
     */
    private int[] cityIdHolder = new int[1];

    /**
     * Clears the hour, since the hour list depends on the date, then opens a picker at the given
     * day, zero-based month and year. hour and minute are carried into each picked date.
     */
    private void showDatePicker(final int day, final int month, final int year, final int hour, final int minute) {
        hourText.setText("");
        clickCount = 0;
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            // clickCount is reset to 0 when the picker opens and raised only when a date is
            // accepted. A later onDateSet from the same dialog therefore sees an odd count and
            // does nothing.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Tarih seçimi yalnızca bir kez işlenir
                if (clickCount % 2 == 0) {
                    final Calendar calendar = Calendar.getInstance();
                    // The picked day keeps the hour and minute of the earlier date or of now. maxDate
                    // is midnight of the last day, so that day is compared from its own midnight.
                    calendar.set(year, monthOfYear, dayOfMonth, hour, minute);
                    DateTime pickedDate = new DateTime(calendar.getTimeInMillis());
                    if (minDate != null && maxDate != null) {
                        // A refused date clears the date text and leaves selectedDate unchanged,
                        // so the next opening starts from the earlier accepted date.
                        if (!(pickedDate.isBefore(minDate) || pickedDate.withTimeAtStartOfDay().isAfter(maxDate))) {
                            // Sunday is refused unless the response set hasSunday.
                            if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK) && !sundayAllowed) {
                                showToast("Pazar günü için randevu oluşturulamaz");
                                dateText.setText("");
                            } else {
                                selectedDate = new DateTime(calendar.getTimeInMillis());
                                clickCount++;
                                applySelectedDate();
                            }

                        } else {
                            showToast(getResources().getString(R.string.INVALID_DATE));
                            dateText.setText("");
                        }
                    }
                    // Closes the picker on every call that passes the count check, whether the
                    // date was accepted, refused or could not be checked because the limits were
                    // missing.
                    datePickerDialog.dismiss();
                }
            }
        };
        datePickerDialog = new DatePickerDialog(SelectReservationPlace.this, dateSetListener, year, month, day);
        // The limits are set once the slot response has set minDate and maxDate. Before that, or
        // after a failed request, the picker opens without them and accepts no date.
        if (minDate != null && maxDate != null) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getMillis());
            datePickerDialog.getDatePicker().setMinDate(minDate.getMillis());
        }
        datePickerDialog.setCancelable(true);

        if (!datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }

    }

    /**
     * Lists the city names from getRegionNames in the map's iteration order and scrolls to the
     * name that matches the current city text.
     */
    private void showCityPicker(){
        listDialog = new Dialog(SelectReservationPlace.this);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(R.layout.choose_item_list);
        ArrayList<String> cityNameList = new ArrayList<>();
        final ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cityNameList);
        final ListView listView = listDialog.findViewById(R.id.itemList);
        listView.setAdapter(adapter);
        int i = 0;
        for (Map.Entry<Integer,String> entry : VOdin.getInstance().getRegionNames().entrySet()) {
            cityNameList.add(entry.getValue());
            if(entry.getValue().equals(cityText.getText().toString())){
                // i counts entries in the same order the names are added, so it is that name's
                // position in the list.
                listView.setSelection(i);
            }
            i++;
        }
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Finds the city key by matching the chosen name back against the map; with
                // duplicate names the last match in iteration order wins. The region text is
                // cleared because a region belongs to the earlier city.
                cityText.setText(listView.getItemAtPosition(i).toString());
                for (Map.Entry<Integer,String> entry : VOdin.getInstance().getRegionNames().entrySet()) {
                    if(entry.getValue().equals(cityText.getText().toString())){
                        cityIdHolder[0] = entry.getKey();
                    }
                    regionText.setText("");
                }
                listDialog.dismiss();
                // Goes straight on to the region picker for the new city.
                showRegionPicker();
            }
        });
        if(!listDialog.isShowing()){
            listDialog.show();
        }
    }

    /**
     * Needs selectedDate to be set, and minDate for the first-day check. The list is rebuilt from
     * daySlots each time the picker opens.
     */
    private void showHourPicker(){
        listDialog = new Dialog(SelectReservationPlace.this);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(R.layout.choose_item_list);
        ArrayList<String> hourList = new ArrayList<>();
        availableHours = getSlotsForDate(selectedDate,daySlots);
        if (availableHours != null) {
            // On the first allowed day only slots from firstSlotIndex on are offered; with four
            // slots and firstSlotIndex 2, the third and fourth are shown. Other days get the whole
            // list, and a null result leaves it empty.
            if (selectedDate.getDayOfYear() == minDate.getDayOfYear()) {
                for (int i = firstSlotIndex; i < availableHours.size(); i++) {
                    hourList.add(availableHours.get(i));
                }
            } else {
                // The adapter then works on availableHours itself rather than a copy.
                hourList = availableHours;
            }
        }
        final ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, hourList);
        final ListView listView = listDialog.findViewById(R.id.itemList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hourText.setText(listView.getItemAtPosition(i).toString());
                listDialog.dismiss();
            }
        });
        if(!listDialog.isShowing()){
            listDialog.show();
        }
    }

    /**
     * Lists only the regions of the chosen city by comparing each RegionModel.cityId with
     * cityIdHolder[0].
     */
    private void showRegionPicker(){
        listDialog = new Dialog(SelectReservationPlace.this);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(R.layout.choose_item_list);
        ArrayList<String> regionNameList = new ArrayList<>();
        final ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, regionNameList);
        final ListView listView = listDialog.findViewById(R.id.itemList);
        listView.setAdapter(adapter);

        for(RegionModel regionModel : VOdin.getInstance().getRegions().regions){
            if(regionModel.cityId == cityIdHolder[0]){
                regionNameList.add(regionModel.region);
            }
        }

        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                regionText.setText(listView.getItemAtPosition(i).toString());

                // Maps the chosen name back to its regionCode within the same city. If no name
                // matches, regionId keeps its earlier value.
                for(RegionModel regionModel : VOdin.getInstance().getRegions().regions){
                    if(regionModel.cityId == cityIdHolder[0]){
                        if(regionModel.region.equals(listView.getItemAtPosition(i).toString())){
                            regionId = regionModel.regionCode;
                        }
                    }
                }
                listDialog.dismiss();
                // performClick runs the date field's listener, which opens the date picker from
                // now or from the last accepted date.
                dateText.performClick();
            }
        });
        if(!listDialog.isShowing()){
            listDialog.show();
        }
    }

    /**
     * Parity gate for onDateSet. It is written only by showDatePicker and by that picker's
     * listener.
     */
    int clickCount = 0;

    /**
     * Shows the accepted date as dd/MM/yyyy and moves straight on to the hour picker.
     */
    private void applySelectedDate() {
        dateText.setText(selectedDate.toString("dd/MM/yyyy"));
        datePickerDialog.dismiss();
        showHourPicker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_reservation_place);

        cityText = findViewById(R.id.cityText);
        regionText = findViewById(R.id.regionText);
        dateText = findViewById(R.id.dateText);
        hourText = findViewById(R.id.hourText);
        reserveButton = findViewById(R.id.reserve);

        // Both start empty so they are not null before the slot response arrives.
        availableHours = new ArrayList<>();
        daySlots = new HashMap<>();

        reserveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any empty field blocks the reservation. The date text is filled only together
                // with selectedDate, so selectedDate is set whenever this check passes.
                if (cityText.getText().toString().equals("") || regionText.getText().toString().equals("") ||
                        dateText.getText().toString().equals("") || hourText.getText().toString().equals("")) {
                    showToast(getString(R.string.FILL_ALL_ROWS));
                } else {
                    Intent intent = new Intent(SelectReservationPlace.this, ServiceListActivity.class);
                    intent.putExtra("button", "reserve");
                    intent.putExtra("address", cityText.getText().toString() + " " + regionText.getText().toString());
                    intent.putExtra("city", cityText.getText().toString());
                    intent.putExtra("region", regionText.getText().toString());
                    intent.putExtra("regionId", regionId);
                    // The date extra uses yyyyMMdd rather than the dd/MM/yyyy shown. The address
                    // extra joins city and region with a space.
                    intent.putExtra("date", selectedDate.toString("yyyyMMdd"));
                    intent.putExtra("hour", hourText.getText().toString());
                    startActivity(intent);
                }
            }
        });

        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectReservationPlace.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime dateTime;
                if (selectedDate == null) {
                    dateTime = new DateTime(DateTime.now());
                } else {
                    dateTime = selectedDate;
                }
                int year = dateTime.getYear();
                // Joda months run 1 to 12 while DatePickerDialog takes 0 to 11, so one is
                // subtracted.
                int month = dateTime.getMonthOfYear() - 1;
                int day = dateTime.getDayOfMonth();
                int hour = dateTime.getHourOfDay();
                int minute = dateTime.getMinuteOfHour();
                showDatePicker(day, month, year, hour, minute);
            }
        });

        hourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHourPicker();
            }
        });

        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPicker();
            }
        });

        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region list depends on cityIdHolder, so it is refused until a city name is
                // shown.
                if (!cityText.getText().toString().equals("")) {
                    showRegionPicker();
                } else {
                    showToast(getResources().getString(R.string.SELECT_CITY_BEFORE));
                }
            }
        });

        // The progress dialog covers the slot request, and each callback dismisses it.
        progressDialog.show();
        VApiHelper apiHelper = VApiHelper.getInstance();
        Retrofit retrofit = apiHelper.createSessionRetrofit();
        TimeSlotInterface timeSlotInterface = retrofit.create(TimeSlotInterface.class);

        Call<TimeSlotResponse> call = timeSlotInterface.getTimeSlot("BAKIM");
        call.enqueue(new Callback<TimeSlotResponse>() {
            @Override
            public void onResponse(Call<TimeSlotResponse> call, Response<TimeSlotResponse> response) {

                TimeSlotResponse responseWS = response.body();
                // A null body, as for an error status, leaves minDate and maxDate null, and the
                // date picker then accepts no date.
                if (responseWS == null) {
                    progressDialog.dismiss();
                    showToast(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                    return;
                }
                DateTimeFormatter format = DateTimeFormat.forPattern("yyyyMMdd");
                // The empty-string prefix turns minDay into text whatever its type. An eight-digit
                // year-month-day value parses to midnight of that day.
                minDate = format.parseDateTime("" + responseWS.minDay);
                maxDate = format.parseDateTime("" + responseWS.maxDay);
                // The response map replaces the empty one, and the hour picker reads it on its
                // next opening.
                daySlots = responseWS.daySlots;
                sundayAllowed = responseWS.hasSunday;
                firstSlotIndex = responseWS.minDayStartIndex;
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TimeSlotResponse> call, Throwable t) {
                // An IOException is shown as a connection problem and anything else as a server
                // error. The date fields keep their earlier values.
                if (t instanceof IOException) {
                    showToast(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                } else {
                    showToast(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
                progressDialog.dismiss();
            }
        });

    }
}
