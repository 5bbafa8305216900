/*
 * Lazily created singleton that holds shared session state: the account, settings, region list,
 * current address and coordinates, destination, notification, previous tire data, selected ids,
 * vehicle tasks, a work order subtype and a test-server flag. Other code reads and writes all of
 * these through plain getters and setters. setRegions is the only setter that derives data,
 * building a cityId-to-name index. Static helpers handle push notification fields in Intent
 * extras: applyNotificationData fills them, copyNotificationExtras forwards them and
 * hasNotificationPayload tests for them. reset replaces the instance with a fresh one that keeps
 * only the Context.
 */
package com.gardelia.copilot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.gardelia.copilot.model.accountmodel.AccountModel;
import com.gardelia.copilot.model.accountmodel.NotificationModel;
import com.gardelia.copilot.model.accountmodel.RegionModel;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.model.accountmodel.WoModel;
import com.gardelia.copilot.network.responses.PreviousTireResponse;
import com.gardelia.copilot.network.responses.RegionResponse;
import com.gardelia.copilot.network.responses.TimePeriodResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

public class VOdin {
    /**
     * Created on the first getInstance call and replaced by reset; both writes happen while
     * holding lock.
     */
    private static VOdin instance;
    private static final Object lock = new Object();

    private AccountModel account;
    private Context context;
    private Address address;
    private RegionResponse regions;
    /**
     * Maps cityId to cityName in the order of the regions list, and stays null until setRegions
     * runs. A repeated cityId keeps its first position but takes the later name.
     */
    private LinkedHashMap<Integer, String> regionNames;
    private LatLng currentLatLng;
    private LatLng destination;
    private NotificationModel notification;
    private PreviousTireResponse previousTire;
    private HashMap<String, String> settings;
    /**
     * Starts as an empty list, so getSelectedIds returns a non-null list until setSelectedIds
     * replaces it.
     */
    private ArrayList<Integer> selectedIds;
    private ArrayList<VehicleTasksModel> vehicleTasks;
    private boolean onTestServer;
    private String selectedAddressText;

    /**
     * Assigned by the application class at startup. reset does not carry it over, so after reset
     * it is null until it is assigned again.
     */
    public SharedPreferences preferences;

    /**
     * Starts as an empty string rather than null.
     */
    private String workOrderSubType = "";

    /**
     * Copies the three string extras by name. An extra missing from fromIntent is put on toIntent
     * as a null value.
     */
    public static void copyNotificationExtras(Intent fromIntent, Intent toIntent) {
        toIntent.putExtra("notification", fromIntent.getStringExtra("notification"));
        toIntent.putExtra("category", fromIntent.getStringExtra("category"));
        toIntent.putExtra("workOrderType", fromIntent.getStringExtra("workOrderType"));
    }

    public static void logExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                String temp = "[" + key + "=" + extras.get(key) + "]";
            }
        }
    }

    private VOdin() {
        selectedIds = new ArrayList<>();

    }

    /**
     * Uses double-checked locking. The outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static VOdin getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VOdin();
                }
            }
        }
        return instance;
    }

    public void setAccount(AccountModel account) {
        this.account = account;
    }

    public void setSettings(HashMap<String, String> settings) {
        this.settings = settings;
    }

    /**
     * Both regions and its regions list must be non-null, or the loop throws. Example: entries
     * (34, A) then (6, B) give regionNames {34=A, 6=B} in that order.
     */
    public void setRegions(RegionResponse regions) {
        this.regions = regions;
        this.regionNames = new LinkedHashMap<>();
        for (RegionModel region : this.regions.regions) {
            this.regionNames.put(region.cityId, region.cityName);
        }
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setCurrentLatLng(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public void setNotification(NotificationModel notification) {
        this.notification = notification;
    }

    public void setPreviousTire(PreviousTireResponse previousTire) {
        this.previousTire = previousTire;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSelectedAddressText(String selectedAddressText) {
        this.selectedAddressText = selectedAddressText;
    }

    public void setOnTestServer(boolean onTestServer) {
        this.onTestServer = onTestServer;
    }

    public AccountModel getAccount() {
        return account;
    }

    public LinkedHashMap<Integer, String> getRegionNames() {
        return regionNames;
    }

    public Context getContext() {
        return context;
    }

    public LatLng getDestination() {
        return destination;
    }

    public NotificationModel getNotification() {
        return notification;
    }

    public PreviousTireResponse getPreviousTire() {
        return previousTire;
    }

    public HashMap<String, String> getSettings() {
        return settings;
    }

    public RegionResponse getRegions() {
        return regions;
    }

    public String getSelectedAddressText() {
        return selectedAddressText;
    }

    public void handleTimePeriod(TimePeriodResponse timePeriod) {

    }

    public void handlePushToken(String token) {
    }

    public void handleUsername(String username) {
    }

    public void handleWorkOrders(List<WoModel> workOrders) {
    }

    public void handleWorkOrderType(String workOrderType) {
    }

    public void handleAddressText(String addressText) {
    }

    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(ArrayList<Integer> ids) {
        this.selectedIds = ids;
    }

    public ArrayList<VehicleTasksModel> getVehicleTasks() {
        return vehicleTasks;
    }

    public void setVehicleTasks(ArrayList<VehicleTasksModel> vehicleTasks) {
        this.vehicleTasks = vehicleTasks;
    }

    public String getWorkOrderSubType() {
        return workOrderSubType;
    }

    public void setWorkOrderSubType(String workOrderSubType) {
        this.workOrderSubType = workOrderSubType;
    }

    public boolean isOnTestServer() {
        return onTestServer;
    }

    /**
     * True only when the extras hold a non-null "extra" or "category" string; a null intent or
     * missing extras give false.
     */
    public static boolean hasNotificationPayload(Intent intent) {
        if (intent == null) return false;
        Bundle bundle = intent.getExtras();
        return bundle != null && (bundle.getString("extra") != null || bundle.getString("category") != null);
    }

    /**
     * getInstance must have run before this, because the old instance is read for its Context.
     * Every other field, including preferences and account, returns to its constructor value.
     */
    public static void reset() {
        synchronized (lock) {
            Context context = instance.getContext();
            instance = new VOdin();
            instance.setContext(context);
            return;
        }
    }

    // Bildirim mesajini ve "extra" icindeki category/workOrderType degerlerini intent'e yazar.
    public static void applyNotificationData(Intent intent, Map<String, String> data) {
        if (intent == null) return;
        Bundle existing = intent.getExtras();
        // An intent that already carries a category is left unchanged, so repeated calls do not
        // overwrite earlier values.
        if (existing != null && existing.getString("category") != null) return;

        String popUp = null;
        String extra = null;
        // The data map takes priority: when it is non-null, the intent's own extras are not
        // consulted, even if the map lacks both keys.
        if (data != null) {
            popUp = data.get("message");
            extra = data.get("extra");
        } else if (existing != null) {
            popUp = existing.getString("message");
            extra = existing.getString("extra");
        }

        if (popUp != null) {
            intent.putExtra("notification", popUp);
        }
        if (extra != null) {
            try {
                JSONObject json = new JSONObject(extra);
                // A payload without a category defaults to WORKFLOW. Example: extra
                // {"workOrderType":"X"} yields category WORKFLOW and workOrderType X.
                if (json.has("category")) {
                    intent.putExtra("category", json.get("category").toString());
                } else {
                    intent.putExtra("category", "WORKFLOW");
                }
                // If workOrderType is absent, get throws JSONException and the catch block logs
                // it; the category written just above stays on the intent. Malformed JSON writes
                // neither of these two extras.
                intent.putExtra("workOrderType", json.get("workOrderType").toString());
            } catch (JSONException e) {
                Timber.e(e, "extra parse failed");
            }
        }
    }
}
