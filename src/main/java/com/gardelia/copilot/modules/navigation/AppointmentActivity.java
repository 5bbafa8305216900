/*
 * Shows the session's reservations as a list, one row per reservation with a service-type icon,
 * start and end times, name, address and a call button. onCreate builds the adapter over the
 * shared reservations list, shows a cancelable progress dialog and starts loadReservations. That
 * request's callback refills the same list and tells the adapter to redraw. An empty result, a
 * missing body or any failure closes the screen, with a message in most cases. Back and the home
 * icon both go to RootActivity instead of just popping this screen.
 */
package com.gardelia.copilot.modules.navigation;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gardelia.copilot.R;
import com.gardelia.copilot.model.accountmodel.ReservationModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.UpdateInterface;
import com.gardelia.copilot.network.responses.ReservationResponse;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.helpers.PhoneNumberFixer;

import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AppointmentActivity extends BaseActivity {
    /**
     * Shared backing list: the adapter is built over this same instance, so it must exist before
     * the adapter and is only changed in place (clear/add), never reassigned.
     */
    private ArrayList<ReservationModel> reservations;
    private ArrayAdapter<ReservationModel> adapter;

    /**
     * Needs onCreate to have set both reservations and adapter first, because the callback writes
     * into the list and then notifies the adapter.
     */
    public void loadReservations() {
        progressDialog.show();
        // Clearing before the request means a repeated call starts from empty and does not
        // duplicate rows.
        reservations.clear();
        Retrofit retrofit = VApiHelper.getInstance().createSessionRetrofit();
        UpdateInterface updateInterface = retrofit.create(UpdateInterface.class);
        Call<ReservationResponse> call = updateInterface.reservations();

        call.enqueue(new Callback<ReservationResponse>() {
            @Override
            public void onResponse(Call<ReservationResponse> call, Response<ReservationResponse> response) {
                ReservationResponse reservationResponse = response.body();
                if (reservationResponse != null) {
                    for (ReservationModel reservation : reservationResponse.reservations) {
                        reservations.add(reservation);
                    }
                    // The adapter reads reservations directly, so this notify is what makes the
                    // newly added rows appear.
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();

                    // Example: a body holding zero reservations leaves the list empty, so the
                    // NO_APPOINTMENT message is shown and the screen closes.
                    if (reservations != null && reservations.size() == 0) {
                        progressDialog.dismiss();
                        showMessage(getString(R.string.NO_APPOINTMENT));
                        AppointmentActivity.this.finish();
                    }


                } else {
                    // Retrofit gives a null body for a non-2xx status, so an error status closes
                    // the screen without any message.
                    progressDialog.dismiss();
                    AppointmentActivity.this.finish();
                }

            }

            @Override
            public void onFailure(Call<ReservationResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Retrofit reports network-level problems as IOException, so those get the
                // connection message; other throwables, such as conversion errors, get the server
                // message.
                if (t instanceof IOException) {
                    showMessage(AppointmentActivity.this.getString(R.string.NO_CONNECTION_TRY_AGAIN));
                } else {
                    showMessage(AppointmentActivity.this.getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
                // Every failure closes the screen, whichever message was shown.
                AppointmentActivity.this.finish();
            }
        });
    }

    /**
     * ContextCompat resolves the drawable against this activity's theme on all API levels.
     */
    public Drawable getDrawableCompat(int drawableId) {
        return ContextCompat.getDrawable(this, drawableId);
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing RootActivity in the task and removes the
        // activities above it, this one included, rather than stacking a new instance.
        Intent intent = new Intent(AppointmentActivity.this, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        ImageView homeIcon = findViewById(R.id.home_icon);

        ListView notificationList = findViewById(R.id.notificationList);
        reservations = new ArrayList<>();

        // Cancelling the dialog with back while loading finishes the activity, but a touch outside
        // it does not cancel it.
        progressDialog.show();
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppointmentActivity.this.finish();
            }
        });

        // The adapter must exist before loadReservations runs, because the callback calls
        // notifyDataSetChanged on it.
        adapter = new NotificationRowAdapter();
        notificationList.setAdapter(adapter);

        loadReservations();
        // The layout may lack a home icon, so the click handler is attached only when the view is
        // found.
        if (homeIcon != null) {
            homeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppointmentActivity.this, RootActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back-key event (repeat count 0) is routed to onBackPressed and consumed;
        // held-key repeats and other keys go to super.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Rows are read from the shared reservations list by position, the same list the superclass
     * constructor receives.
     */
    private class NotificationRowAdapter extends ArrayAdapter<ReservationModel> {
        NotificationRowAdapter() {
            super(AppointmentActivity.this, R.layout.layout_notification_row_appointment, reservations);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused as is, so every field below is set on each call to
            // overwrite the values left by the row's previous reservation.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.layout_notification_row_appointment, parent, false);
            }
            final ReservationModel reservation = reservations.get(position);

            // A null reservation leaves the row as inflated or recycled; one without a service
            // type is bound like the others, with the transparent icon.
            if (reservation != null) {
                ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
                // Service types are matched as exact strings; anything unmatched or missing gets a
                // transparent icon so a recycled row's icon is cleared.
                switch (reservation.serviceType != null ? reservation.serviceType : "") {
                    case "Bakım":
                        imgIcon.setImageDrawable(getDrawableCompat(R.drawable.icon_bakim));
                        break;
                    case "Bakım Arıza":
                        imgIcon.setImageDrawable(getDrawableCompat(R.drawable.icon_ariza));
                        break;
                    case "Lastik":
                        imgIcon.setImageDrawable(getDrawableCompat(R.drawable.icon_lastik));
                        break;
                    case "İkame":
                        imgIcon.setImageDrawable(getDrawableCompat(R.drawable.icon_ikame));
                        break;
                    case "Hasar":
                        imgIcon.setImageDrawable(getDrawableCompat(R.drawable.icon_hasar));
                        break;
                    case "Kaza":
                        imgIcon.setImageDrawable(getDrawableCompat(R.drawable.icon_hasar));
                        break;
                    case "Çekici":
                        imgIcon.setImageDrawable(getDrawableCompat(R.drawable.cekici));
                        break;
                    case "Vale":
                        imgIcon.setImageDrawable(getDrawableCompat(R.drawable.vale));
                        break;
                    default:
                        imgIcon.setImageResource(android.R.color.transparent);
                        break;
                }

                TextView txtTitle = convertView.findViewById(R.id.txtTitle);
                TextView startTimeText = convertView.findViewById(R.id.startTime);
                TextView addressText = convertView.findViewById(R.id.address);
                TextView endTimeText = convertView.findViewById(R.id.endTime);

                // Joda DateTime formats each time as two-digit day/month, four-digit year and
                // 24-hour hours:minutes.
                startTimeText.setText(new DateTime(reservation.startTime).toString("dd/MM/yyyy HH:mm"));
                endTimeText.setText(new DateTime(reservation.endTime).toString("dd/MM/yyyy HH:mm"));


                // A null name or address becomes empty text, so a recycled row does not keep the
                // previous reservation's values.
                if (reservation.name != null) {
                    txtTitle.setText(reservation.name);
                } else {
                    txtTitle.setText("");
                }
                if (reservation.address != null) {
                    addressText.setText(reservation.address);
                } else {
                    addressText.setText("");
                }

                ImageView phoneIcon = convertView.findViewById(R.id.phoneIcon);
                // The listener is replaced on every bind, so the captured reservation always
                // matches the row currently shown, even on a recycled view.
                phoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without CALL_PHONE the tap only requests the permission (request code 0)
                        // and no call is placed on this tap.
                        if (ContextCompat.checkSelfPermission(AppointmentActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(AppointmentActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 0);
                        } else {

                            // The number is normalized by PhoneNumberFixer before it is put into
                            // the tel: URI.
                            String phone = PhoneNumberFixer.fix(reservation.phoneNumber);

                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

                            // ACTION_CALL dials without user confirmation and requires CALL_PHONE,
                            // so the grant is checked again right before starting it.
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(callIntent);
                            } else {
                                showMessage(AppointmentActivity.this.getString(R.string.PERMISSION_DENIED));
                            }

                        }
                    }
                });

            }
            return convertView;
        }
    }
}
