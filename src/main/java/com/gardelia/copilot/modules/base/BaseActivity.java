/*
 * Common base for activities that wraps each one's context through ViewPump and offers a lookup of
 * stored day slots keyed by date.
 */
package com.gardelia.copilot.modules.base;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gardelia.copilot.network.responses.DaySlotsResponse;
import com.garrevo.common.activities.VActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

@SuppressLint("Registered")
public class BaseActivity extends VActivity {

    // Returns the time slots stored for the given day, or an empty list
    protected ArrayList<String> getSlotsForDate(DateTime date, HashMap<String, DaySlotsResponse> map){
        ArrayList<String> slots = new ArrayList<>();

        if (date != null) {
            // Keys use the yyyyMMdd pattern, so the time of day is ignored and any moment in a day
            // finds the same entry; the list held by that response is returned as is.
            if (map.get(date.toString("yyyyMMdd")) != null) {
                slots = map.get(date.toString("yyyyMMdd")).timeSlots;
            }
        } else {
            return new ArrayList<>();
        }

        return slots;

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before passing it to super lets ViewPump intercept view
        // inflation in every subclass.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
