/*
 * Lets the user pick a day and an hour slot for an IKAME task, then hands both to RoadAssist.
 * onCreate fetches the allowed range and per-day slots through
 * TimeSlotInterface.getTimeSlot("IKAME") into minDate, maxDate, daySlots and firstSlotIndex, and
 * closes the screen if that fetch fails. Tapping the date opens a DatePickerDialog bounded by that
 * range; a valid pick stores selectedDate and opens the hour list, which the hour field can also
 * reopen. Reserve needs both fields filled and passes taskId, workSubType, workType "IKAME", the
 * hour text and the day as yyyyMMdd. The pickers read the fields the fetch fills in.
 */
package com.gardelia.copilot.modules.main.notification;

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
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.breakdown.RoadAssist;
import com.gardelia.copilot.network.interfaces.TimeSlotInterface;
import com.gardelia.copilot.network.responses.DaySlotsResponse;
import com.gardelia.copilot.network.responses.TimeSlotResponse;
import com.garrevo.common.api.VApiHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IkameDayPickActivity extends BaseActivity {

    private TextView dateText, hourText;
    private DatePickerDialog datePickerDialog;
    private Dialog hourDialog;
    /**
     * The last date accepted by the picker; its hour and minute come from the moment the picker
     * was opened for, not from the hour slot.
     */
    private DateTime selectedDate;
    /**
     * Midnight of the first and last allowed days, parsed from the server's yyyyMMdd values in the
     * default time zone.
     */
    public DateTime minDate, maxDate;
    /**
     * On the first allowed day the hour list starts at this index of that day's slots.
     */
    public int firstSlotIndex;
    public HashMap<String, DaySlotsResponse> daySlots;
    public ArrayList<String> timeSlots;
    /**
     * Reset to 0 each time the picker opens and raised to 1 by a valid pick, after which further
     * date callbacks from the same dialog are ignored.
     */
    int pickCount = 0;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_day_ikame);

        dateText = findViewById(R.id.dateText);
        hourText = findViewById(R.id.hourText);
        Button reserve = findViewById(R.id.reserve);
        timeSlots = new ArrayList<>();
        daySlots = new HashMap<>();
        reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a new date clears hourText, so a reservation always needs an hour chosen
                // after the latest date.
                if(dateText.getText().toString().equals("") || hourText.getText().toString().equals("")){
                    showMessage(getString(R.string.FILL_ALL_ROWS));
                }else {
                    Intent intent = new Intent(IkameDayPickActivity.this, RoadAssist.class);
                    intent.putExtra("taskId", getIntent().getStringExtra("taskId"));
                    intent.putExtra("workSubType", getIntent().getStringExtra("workSubType"));
                    intent.putExtra("workType","IKAME");

                    intent.putExtra("hour", hourText.getText().toString());
                    // The day goes out in the same yyyyMMdd form the server uses for minDay and
                    // maxDay.
                    intent.putExtra("day", selectedDate.toString("yyyyMMdd"));

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    IkameDayPickActivity.this.startActivity(intent);
                }
            }
        });

        ImageView homeIcon = findViewById(R.id.home_icon);

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activityChangeIntent = new Intent(IkameDayPickActivity.this, RootActivity.class);

                activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                IkameDayPickActivity.this.startActivity(activityChangeIntent);
            }
        });


        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DateTime dateTime;
                if(selectedDate == null){
                    // With no earlier pick the dialog opens on today; otherwise it reopens on the
                    // last accepted date.
                    dateTime = new DateTime(DateTime.now());
                }else{
                    dateTime = selectedDate;
                }

                int year = dateTime.getYear();
                // Joda months run 1–12 and DatePickerDialog months 0–11, so March (3) is passed as
                // 2.
                int month = dateTime.getMonthOfYear()-1;
                int day = dateTime.getDayOfMonth();
                int hour = dateTime.getHourOfDay();
                int minutes = dateTime.getMinuteOfHour();
                showDatePicker(day,month,year,hour,minutes);

            }
        });

        hourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHourDialog();
            }
        });

        // The progress dialog stays up until the slot request answers.
        progressDialog.show();
        VApiHelper.getInstance().createSessionRetrofit().create(TimeSlotInterface.class).getTimeSlot("IKAME").enqueue(new Callback<TimeSlotResponse>() {
            @Override
            public void onResponse(Call<TimeSlotResponse> call, Response<TimeSlotResponse> response) {
                TimeSlotResponse timeSlotResponse = response.body();
                // An error status has no body: handled like a failed request.
                if (timeSlotResponse == null) {
                    progressDialog.dismiss();
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                    // Without the range and slots the pickers have nothing to work with, so the
                    // screen closes after the message.
                    IkameDayPickActivity.this.finish();
                    return;
                }

                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyyMMdd");
                // minDay and maxDay are turned into strings and parsed as an eight-digit yyyyMMdd
                // value.
                minDate = formatter.parseDateTime(timeSlotResponse.minDay+"");
                maxDate = formatter.parseDateTime(timeSlotResponse.maxDay+"");
                daySlots = timeSlotResponse.daySlots;
                firstSlotIndex = timeSlotResponse.minDayStartIndex;
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TimeSlotResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An IOException means the request never completed, such as no network; any other
                // throwable is reported as a server-side error.
                if(t instanceof IOException){
                    showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                }else {
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
                IkameDayPickActivity.this.finish();
            }
        });

    }

    private void showDatePicker(final int day, final int month, final int year, final int hour, final int minute){

        // A new date invalidates any hour chosen for the previous one.
        hourText.setText("");
        pickCount = 0;

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // only every other callback is handled
                if(pickCount%2==0) {
                    Calendar calendar = Calendar.getInstance();
                    // The date picker's day is combined with the hour and minute passed in. maxDate
                    // is midnight of the last day, so the range check compares that day from its
                    // own midnight.
                    calendar.set(year, monthOfYear, dayOfMonth, hour, minute);

                    DateTime selectedTime = new DateTime(calendar.getTimeInMillis());

                    // If the slot data has not arrived, nothing is stored and the dialog just
                    // closes.
                    if(minDate != null && maxDate != null){
                        if(selectedTime.isBefore(minDate) || selectedTime.withTimeAtStartOfDay().isAfter(maxDate)){
                            showMessage(getResources().getString(R.string.INVALID_DATE));
                            dateText.setText("");
                        }else{
                            selectedDate = new DateTime(calendar.getTimeInMillis());
                            // Raising pickCount here makes the listener skip the next callback
                            // from this dialog.
                            pickCount++;
                            updateDateAndShowHours();
                        }
                    }

                    // Reached after both valid and rejected picks, so a rejected date also closes
                    // the picker.
                    datePickerDialog.dismiss();
                }

            }
        };

        datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month,day);
        // These limits stop the picker offering days outside the server range; the listener's
        // check still runs on the combined date and time.
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getMillis());
        datePickerDialog.getDatePicker().setMinDate(minDate.getMillis());
        datePickerDialog.setCancelable(true);
        if(!datePickerDialog.isShowing()){
            datePickerDialog.show();
        }
    }
    private void showHourDialog(){
        // A new dialog and adapter are built on every call, so the list always matches the current
        // selectedDate.
        hourDialog = new Dialog(this);
        hourDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hourDialog.setContentView(R.layout.choose_item_list);


        ArrayList<String> hours = new ArrayList<>();

        // timeSlots is replaced with the result for selectedDate from daySlots; a null result
        // leaves the hour list empty.
        timeSlots = getSlotsForDate(selectedDate, daySlots);

        if(timeSlots != null){
            // on the first available day, slots start at firstSlotIndex
            if(selectedDate.getDayOfYear() == minDate.getDayOfYear()){
                // With firstSlotIndex 3 and ten slots, hours gets slots 3 to 9, seven entries;
                // earlier slots are left out.
                for(int i = firstSlotIndex; i<timeSlots.size(); i++){
                    hours.add(timeSlots.get(i));
                }
            }else{
                // Here the adapter shows the timeSlots list object itself rather than a copy.
                hours = timeSlots;
            }
        }

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                IkameDayPickActivity.this,
                android.R.layout.simple_spinner_dropdown_item, hours);

        final ListView listView = hourDialog.findViewById(R.id.itemList);
        listView.setAdapter(arrayAdapter);

        arrayAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The shown slot text becomes hourText, which Reserve sends as the "hour" extra.
                hourText.setText(listView.getItemAtPosition(position)
                        .toString());
                hourDialog.dismiss();
                hourDialog.dismiss();

            }
        });

        if (!hourDialog.isShowing()) {
            hourDialog.show();
        }

    }

    /**
     * A valid date pick shows it as dd/MM/yyyy and leads straight into the hour choice.
     */
    private void updateDateAndShowHours(){
        dateText.setText(selectedDate.toString("dd/MM/yyyy"));
        datePickerDialog.dismiss();
        showHourDialog();
    }



}
