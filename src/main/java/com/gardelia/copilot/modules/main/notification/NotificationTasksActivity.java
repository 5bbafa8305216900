/*
 * Lists the user's notifications as rows, each with an icon, type, date and message. onCreate logs
 * an analytics event, shows a non-cancelable progress dialog and fetches the notifications. The
 * reply replaces the notification held by VOdin, and its entries are copied into taskList, the
 * list behind NotificationRowAdapter, before the adapter is told to refresh. A failed request, an
 * empty body or an empty list closes the screen. Both back and the home icon go to RootActivity
 * rather than just finishing.
 */
package com.gardelia.copilot.modules.main.notification;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.VOdinApplication;
import com.gardelia.copilot.model.accountmodel.NotificationModel;
import com.gardelia.copilot.model.accountmodel.NotificationTaskModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.VehicleTasksInterface;
import com.garrevo.common.api.VApiHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationTasksActivity extends BaseActivity {

    /**
     * The adapter gets taskList itself, so clearing it, adding to it and calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private ArrayAdapter<NotificationTaskModel> rowAdapter;
    private ArrayList<NotificationTaskModel> taskList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VOdinApplication app = (VOdinApplication) getApplication();

        // A select_content event with item id "7" is recorded each time the activity is created,
        // including recreation.
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "7");
        bundle.putString("item_name", "Notifications Activity");
        bundle.putString("content_type", "Notifications");
        app.analytics.logEvent("select_content", bundle);

        setContentView(R.layout.activity_notifications);

        ImageView homeIcon = findViewById(R.id.home_icon);

        ListView notificationList = findViewById(R.id.notificationList);

        // Created before the adapter, because the adapter's constructor takes this list.
        taskList = new ArrayList<>();

        progressDialog.show();
        // Not cancelable, so the dialog can't be dismissed while the request is pending; each
        // callback path dismisses it.
        progressDialog.setCancelable(false);

        rowAdapter = new NotificationRowAdapter();
        notificationList.setAdapter(rowAdapter);

        VehicleTasksInterface vehicleTasksService = VApiHelper.getInstance().createSessionRetrofit().create(VehicleTasksInterface.class);
        vehicleTasksService.getNotifications().enqueue(new Callback<NotificationModel>() {
            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof IOException) {
                    showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                } else {
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
                finish();
            }

            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response) {
                NotificationModel notification = response.body();
                // An error status has no body: handled like a failed request.
                if (notification == null) {
                    progressDialog.dismiss();
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                    finish();
                    return;
                }
                // The old notification's list is cleared in place before it is replaced, which
                // also empties it for any other code that still holds that list.
                if (VOdin.getInstance().getNotification() != null && VOdin.getInstance().getNotification().notifications != null) {
                    VOdin.getInstance().getNotification().notifications.clear();
                }
                VOdin.getInstance().setNotification(notification);


                // This assumes the list is non-null. An empty list closes the screen instead of
                // showing nothing.
                if (VOdin.getInstance().getNotification().notifications.size() > 0) {
                    taskList.clear();

                    // Entries are copied into taskList rather than taskList being replaced,
                    // because the adapter holds a reference to this exact list.
                    for (NotificationTaskModel task : VOdin.getInstance().getNotification().notifications) {
                        taskList.add(task);
                    }
                    rowAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    finish();
                }
            }
        });

        // Row taps are handled but do nothing.
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                return;
            }
        });

        if (homeIcon != null) {
            homeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                Intent intent = new Intent(NotificationTasksActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                }
            });
        }

    }

    private class NotificationRowAdapter extends ArrayAdapter<NotificationTaskModel> {

        NotificationRowAdapter() {
            super(NotificationTasksActivity.this, R.layout.layout_notification_row, taskList);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            // Recycled row views are reused. A row whose task or type is null skips all binding,
            // so it keeps whatever the recycled view last showed.
            if (convertView == null) {
                convertView = NotificationTasksActivity.this.getLayoutInflater().inflate(R.layout.layout_notification_row, parent, false);
            }

            final NotificationTaskModel task = taskList.get(position);
            final ImageView imgIcon = convertView.findViewById(R.id.imgIcon);

            if (task != null && task.workOrderType != null) {

                // Exact, case-sensitive matches select the icon; "HASAR" and "KAZA" share one, and
                // any other type gets a transparent image.
                if (task.workOrderType.equals("BAKIM")) {
                    imgIcon.setImageDrawable(getIconDrawable(R.drawable.icon_bakim));
                } else if (task.workOrderType.equals("ARIZA")) {
                    imgIcon.setImageDrawable(getIconDrawable(R.drawable.icon_ariza));
                } else if (task.workOrderType.equals("LASTIK")) {
                    imgIcon.setImageDrawable(getIconDrawable(R.drawable.icon_lastik));
                } else if (task.workOrderType.equals("IKAME")) {
                    imgIcon.setImageDrawable(getIconDrawable(R.drawable.icon_ikame));
                } else if (task.workOrderType.equals("HASAR") || task.workOrderType.equals("KAZA")) {
                    imgIcon.setImageDrawable(getIconDrawable(R.drawable.icon_hasar));
                } else if (task.workOrderType.equals("CEKICI")) {
                    imgIcon.setImageDrawable(getIconDrawable(R.drawable.cekici));
                } else if (task.workOrderType.equals("VALET")){
                    imgIcon.setImageDrawable(getIconDrawable(R.drawable.vale));
                } else {
                    imgIcon.setImageResource(android.R.color.transparent);
                }

                TextView title = convertView.findViewById(R.id.txtTitle);
                TextView date = convertView.findViewById(R.id.txtInfo);
                TextView address = convertView.findViewById(R.id.address);

                // task.date goes straight to the Joda DateTime constructor and is shown in the
                // default time zone as day/month/year with a 24-hour time.
                DateTime dateTime = new DateTime(task.date);
                DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm");
                date.setText(dateTime.toString(fmt));
                title.setText(task.workOrderType);
                address.setText(task.message);

            }

            return (convertView);
        }
    }

    /**
     * super is not called. CLEAR_TOP returns to the existing RootActivity and removes this
     * activity from the stack, and the dialog is dismissed first so it isn't left attached to the
     * closing window.
     */
    @Override
    public void onBackPressed() {
        progressDialog.dismiss();
        Intent intent = new Intent(NotificationTasksActivity.this, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is redirected, since held-key repeats have a nonzero count
        // and fall through to super. On API levels above ECLAIR this sends back presses through
        // onBackPressed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the drawable with the activity's theme through ContextCompat, so row icons load the
     * same way on all API levels.
     */
    public Drawable getIconDrawable(int iconId) {
        return ContextCompat.getDrawable(this, iconId);
    }

}
