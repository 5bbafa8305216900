/*
 * Shows the service partner, tow driver or replacement driver linked to one vehicle task, with a
 * map, contact details and one action button. onCreate finds the task in the VOdin task list by
 * the id passed as the "position" extra. fetchServiceInfo then asks the server for the partner,
 * adding coordinates when VOdin has a destination. A distance reply without a service falls back
 * to fetchServiceInfoFallback. Each successful path stores the partner on the task, builds
 * distanceText and calls updateViews, which wires the button, adds markers, fits the camera, fills
 * the views and closes the progress dialog; each failure shows a message and finishes the
 * activity.
 */
package com.gardelia.copilot.modules.main.notification;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.ServiceInfoInterface;
import com.gardelia.copilot.network.responses.ServiceInfoResponse;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.fragments.VMapFragment;
import com.garrevo.common.helpers.PhoneNumberFixer;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationDetailActivity extends BaseActivity {

    /**
     * Task chosen in onCreate; every successful reply overwrites its partner, and updateViews
     * reads both partner and variables from it.
     */
    private VehicleTasksModel task;
    private TextView titleView;
    private Button directionsButton;
    private VMapFragment mapFragment;
    private TextView addressView;
    private TextView phoneView;
    private TextView distanceView;
    private TextView workHoursView;
    private ImageView homeIcon;
    /**
     * Each marker is added at most once; while it is non-null, later updateViews calls neither add
     * it again nor include its point in the camera bounds.
     */
    private Marker serviceMarker;
    private Marker addressMarker;
    /**
     * Display values start from the partner reply and are replaced in updateViews for the tow and
     * replacement driver modes.
     */
    private String address;
    private String distanceText, phone, title;
    private String workHours;
    /**
     * Partner coordinates copied in updateViews; the directions handler treats a zero in either
     * one as unknown.
     */
    private double destLat;
    private double destLng;
    private View splitterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cekici_display);

        titleView = findViewById(R.id.supplierTitle);
        addressView = findViewById(R.id.addressText);
        phoneView = findViewById(R.id.supplierPhone);
        distanceView = findViewById(R.id.supplierDistance);
        workHoursView = findViewById(R.id.supplierWorkHours);
        splitterView = findViewById(R.id.splitter);

        // Back cancels the dialog and closes the screen, since nothing can be shown without the
        // reply; touches outside the dialog do not cancel it.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                finish();

            }

        });
        // The extra carries the task id as text and is compared with each task's taskId parsed as
        // an int. An id of 0 skips the search and leaves task null. With duplicate ids, the loop
        // keeps the last match because it never breaks.
        String position = getIntent().getStringExtra("position");
        int taskId = Integer.parseInt(position);
        if (taskId != 0) {
            if (VOdin.getInstance()!=null && VOdin.getInstance().getVehicleTasks()!=null){
                for (VehicleTasksModel vehicleTasksModel: VOdin.getInstance().getVehicleTasks()) {
                    if (Integer.parseInt(vehicleTasksModel.taskId)== taskId){
                        task = vehicleTasksModel;
                    }
                }
            }
        }

        directionsButton = findViewById(R.id.directions);
        mapFragment = (VMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapServicePartner);

        homeIcon = findViewById(R.id.home_icon);

        fetchServiceInfo();

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing RootActivity, removing the
                // activities above it, instead of stacking a new instance.
                Intent goHome = new Intent(NotificationDetailActivity.this, RootActivity.class);
                goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(goHome);
            }
        });

    }

    private void fetchServiceInfo() {
        // Shown here and dismissed on every terminal path: onFailure, an empty reply, or the end
        // of updateViews.
        progressDialog.show();
        ServiceInfoInterface service = VApiHelper.getInstance().createSessionRetrofit().create(ServiceInfoInterface.class);
        // With a destination, its coordinates go along so the reply carries distance and duration.
        // This text has no slash: 12.34 km and 17.6 min become "12.3 km 18 dk", formatted in the
        // default locale.
        if (VOdin.getInstance().getDestination() != null) {
            service.getServiceInfoWithDistance("" + task.variables.servicePartnerId, VOdin.getInstance().getDestination().latitude, VOdin.getInstance().getDestination().longitude).enqueue(new Callback<ServiceInfoResponse>() {
                @Override
                public void onFailure(Call<ServiceInfoResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    // IOException covers network trouble such as no connection or a dropped
                    // socket; any other throwable gets the server-side message.
                    if (t instanceof IOException)
                        showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                    else
                        showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                    finish();
                }

                @Override
                public void onResponse(Call<ServiceInfoResponse> call, Response<ServiceInfoResponse> response) {
                    // An error status has no body, which is handled like a failed request.
                    if (response.body() == null) {
                        progressDialog.dismiss();
                        showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                        finish();
                        return;
                    }
                    // The distance result is stored when the reply has a service. If it has none,
                    // the plain lookup runs instead, and the dialog stays open until that call
                    // finishes.
                    if (response.body().service != null) {
                        task.partner = response.body().service;
                        distanceText = String.format("%.1f", task.partner.distanceInKm) + " km " + String.format("%.0f", task.partner.durationInMin) + " dk";
                        updateViews();
                    } else {
                        fetchServiceInfoFallback();
                    }
                }
            });
        } else {
            // Without a destination, a distance of exactly 0 shows the OPEN_LOC text; otherwise
            // the slash form is used, for example "12.3 km / 18 dk".
            service.getServiceInfo("" + task.variables.servicePartnerId).enqueue(new Callback<ServiceInfoResponse>() {
                @Override
                public void onFailure(Call<ServiceInfoResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof IOException)
                        showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                    else
                        showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                    finish();
                }

                @Override
                public void onResponse(Call<ServiceInfoResponse> call, Response<ServiceInfoResponse> response) {
                    if (response.body() == null || response.body().service == null) {
                        progressDialog.dismiss();
                        showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                        finish();
                        return;
                    }
                    task.partner = response.body().service;
                    if (task.partner.distanceInKm == 0) {
                        distanceText = getString(R.string.OPEN_LOC);
                    } else {
                        distanceText = String.format("%.1f", task.partner.distanceInKm) + " km / " + String.format("%.0f", task.partner.durationInMin) + " dk";
                    }
                    updateViews();
                }
            });
        }
    }

    /**
     * Second lookup without coordinates, used when the distance request came back with no
     * service. Its failure handling matches the other calls and closes the screen.
     */
    private void fetchServiceInfoFallback() {
        // The progress dialog is still open from fetchServiceInfo, so each exit path here must
        // dismiss it, directly or through updateViews.
        ServiceInfoInterface service = VApiHelper.getInstance().createSessionRetrofit().create(ServiceInfoInterface.class);
        service.getServiceInfo("" + task.variables.servicePartnerId).enqueue(new Callback<ServiceInfoResponse>() {
            @Override
            public void onFailure(Call<ServiceInfoResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof IOException)
                    showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                else
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                finish();
            }

            @Override
            public void onResponse(Call<ServiceInfoResponse> call, Response<ServiceInfoResponse> response) {
                if (response.body() == null || response.body().service == null) {
                    progressDialog.dismiss();
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                    finish();
                    return;
                }
                task.partner = response.body().service;
                // This path has no zero check, so a distance of 0 shows as "0.0 km / 0 dk".
                distanceText = String.format("%.1f", task.partner.distanceInKm) + " km / " + String.format("%.0f", task.partner.durationInMin) + " dk";
                updateViews();
            }
        });
    }

    private void updateViews() {
        // Partner values are copied first; the mode branches further down may overwrite title,
        // phone, address and distanceText.
        destLat = task.partner.lat;
        destLng = task.partner.lon;
        address = task.partner.address;
        phone = task.partner.phoneNumber;
        title = task.partner.name;
        // The call handler is used in the two driver modes below, whose buttons are labelled for a
        // call: a tow partner or a replacement driver. Every other case gets the directions handler.
        if (task.variables != null && (task.variables.cekiciPartnerId != 0 || task.variables.ikameDriverName != null)) {

            directionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tap only acts when the button label contains "Ara" or "Call". The label
                    // is set later in this method from CALL_TOW or CALL_IKAME_DRIVER, so a
                    // translation without either substring makes the tap do nothing.
                    if (directionsButton.getText().toString().contains("Ara") || directionsButton.getText().toString().contains("Call")) {
                        if (ContextCompat.checkSelfPermission(NotificationDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                            // The number goes through PhoneNumberFixer into a tel: URI.
                            // ACTION_CALL dials at once and needs CALL_PHONE, so permission is
                            // checked again just before starting it.
                            String fixedPhone = PhoneNumberFixer.fix(phone);

                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + fixedPhone));

                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                showMessage(getString(R.string.PERMISSION_DENIED));
                                return;
                            }
                            startActivity(intent);

                        } else {
                            // Request code 0. This tap places no call; once the permission is
                            // granted, a later tap dials.
                            ActivityCompat.requestPermissions(NotificationDetailActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 0);
                        }
                    }

                }
            });

        } else {

            directionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route starts at the VOdin destination when one exists and both partner
                    // coordinates are nonzero. Otherwise it starts at driverAddress, and only if
                    // all four values are nonzero; if neither holds, the tap does nothing.
                    if (VOdin.getInstance().getDestination() != null && (destLat != 0) && (destLng != 0)) {

                        String uri = "http://maps.google.com/maps?saddr=" +
                                VOdin.getInstance().getDestination().latitude + "," + VOdin.getInstance().getDestination().longitude +
                                "&daddr=" + destLat + "," + destLng;

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    } else if (task != null && task.variables != null && task.variables.driverAddress != null
                            && (task.variables.driverAddress.lat != 0 && task.variables.driverAddress.lng != 0
                            && destLat != 0 && destLng != 0)) {

                        String uri = "http://maps.google.com/maps?saddr=" +
                                task.variables.driverAddress.lat + "," + task.variables.driverAddress.lng +
                                "&daddr=" + destLat + "," + destLng;

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }

                }
            });
        }
        // Both icons are decoded and scaled on every call: the pickup pin to 75x105 px and the
        // service icon to 100x100 px, without filtering.
        Bitmap pickupBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pin_bus), 75, 105, false);
        Bitmap serviceBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.service_icon), 100, 100, false);

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        // The map section is skipped only when both coordinates are zero. The directions handler
        // is stricter and needs both to be nonzero.
        if (destLat != 0 || destLng != 0) {
            if (mapFragment != null && mapFragment.map != null) {
                if (serviceMarker == null) {
                    serviceMarker = mapFragment.map.addMarker(new MarkerOptions().position(new LatLng(destLat, destLng))
                            .icon(BitmapDescriptorFactory.fromBitmap(serviceBitmap))
                            .title(title));
                    boundsBuilder.include(new LatLng(destLat, destLng));
                }
                // The pickup marker uses driverAddress, so it appears only when the task has one,
                // and it carries the fixed title "Teslim Alınan Nokta".
                if (addressMarker == null && task.variables.driverAddress != null) {
                    addressMarker = mapFragment.map.addMarker(new MarkerOptions().position(new LatLng(task.variables.driverAddress.lat, task.variables.driverAddress.lng))
                            .icon(BitmapDescriptorFactory.fromBitmap(pickupBitmap))
                            .title("Teslim Alınan Nokta"));

                    boundsBuilder.include(new LatLng(task.variables.driverAddress.lat, task.variables.driverAddress.lng));
                }
            }
            // boundsBuilder.build() throws when no point was included, for example when the markers
            // already exist, and newLatLngBounds can throw before the map is laid out. Both cases are
            // swallowed, leaving the camera where it is.
            try {
                // 150 px of padding around the bounds. With a single point the bounds have no
                // size, so the camera can zoom in very far; the check below then animates to zoom
                // 16 around the same centre.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 150);
                mapFragment.map.moveCamera(cameraUpdate);
                LatLng latLng = new LatLng(mapFragment.map.getCameraPosition().target.latitude, mapFragment.map.getCameraPosition().target.longitude);
                // Keep the camera from zooming in too far
                if (mapFragment.map.getCameraPosition().zoom > 16) {
                    mapFragment.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                }
            } catch (Exception e) {
            }
        }

        // With no variables, the screen is in service mode: the layout labels are set to DISTANCE
        // and SHIFT_TIMES, and the work hours are a fixed text.
        if (task.variables == null) {
            ((TextView) findViewById(R.id.plate)).setText(getString(R.string.DISTANCE));
            ((TextView) findViewById(R.id.address)).setText(getString(R.string.SHIFT_TIMES));
            directionsButton.setText(getString(R.string.DIRECT_SERVICE));
            addressView.setVisibility(View.VISIBLE);
            splitterView.setVisibility(View.VISIBLE);
            workHours = "8:30 - 16:00";
        } else {
            // Tow mode is tested first, so it wins over replacement-driver mode, as in the button
            // handler above. The distance view shows the plate, the work-hours view shows the
            // pickup address, and the address row is hidden.
            if (task.variables != null && task.variables.cekiciPartnerId != 0) {
                title = task.variables.cekiciDriverName;
                phone = task.variables.cekiciDriverPhone;
                distanceText = task.variables.cekiciPlate;
                if (task.variables.driverAddress != null) {
                    workHours = task.variables.driverAddress.address;
                }
                directionsButton.setText(getString(R.string.CALL_TOW));
                address = "";
                addressView.setVisibility(View.GONE);
                splitterView.setVisibility(View.GONE);

            } else if (task.variables != null && task.variables.ikameDriverName != null) {
                title = task.variables.ikameDriverName;
                phone = task.variables.ikameDriverPhone;
                distanceText = task.variables.ikameVehiclePlate;
                if (task.variables.driverAddress != null) {
                    workHours = task.variables.driverAddress.address;
                }
                directionsButton.setText(getString(R.string.CALL_IKAME_DRIVER));
                address = "";
                addressView.setVisibility(View.GONE);
                splitterView.setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.plate)).setText(getString(R.string.DISTANCE));
                ((TextView) findViewById(R.id.address)).setText(getString(R.string.SHIFT_TIMES));
                directionsButton.setText(getString(R.string.DIRECT_SERVICE));
                addressView.setVisibility(View.VISIBLE);
                splitterView.setVisibility(View.VISIBLE);
                workHours = "8:30 - 16:00";
            }
        }
        phoneView.setText(phone);
        addressView.setText(address);
        phoneView.setText(phone);
        // A null value leaves the view's current text. That happens in the driver modes when there
        // is no driverAddress and no earlier call set workHours.
        if (workHours != null)
            workHoursView.setText(workHours);
        titleView.setText(title);
        distanceView.setText(distanceText);
        // Closes the dialog opened in fetchServiceInfo, so the screen becomes usable only after
        // the views are filled.
        progressDialog.dismiss();
    }
}
