/*
 * Shows the signed-in user's vehicle tasks as a list and routes a tap on a row to a follow-up
 * screen. onCreate requests the tasks, stores the non-hidden ones in the VOdin singleton, sets the
 * launcher badge to their count and filters them into visibleTasks by the optional "workOrderType"
 * extra. Each kept task then gets its own service-info request, whose reply fills in the task's
 * partner so the row can show the partner name. The adapter wraps visibleTasks itself, so the list
 * must be changed in place and each change followed by notifyDataSetChanged. responseCount tracks
 * the pending replies, and the progress dialog is closed once it reaches zero.
 */
package com.gardelia.copilot.modules.main.notification;

import android.content.DialogInterface;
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
import com.gardelia.copilot.model.accountmodel.ServiceModel;
import com.gardelia.copilot.model.accountmodel.TaskModel;
import com.gardelia.copilot.model.accountmodel.VariablesModel;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.maintenance.HowManyKmActivity;
import com.gardelia.copilot.modules.main.tire.ChooseTireEventActivity;
import com.gardelia.copilot.network.interfaces.ServiceInfoInterface;
import com.gardelia.copilot.network.interfaces.VehicleTasksInterface;
import com.gardelia.copilot.network.requests.TaskRequest;
import com.gardelia.copilot.network.responses.ServiceInfoResponse;
import com.garrevo.common.api.VApiHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends BaseActivity
{
    /**
     * Built once in onCreate over visibleTasks. It is refreshed from the task callback and from
     * every service-info reply, so it must exist before any of those run.
     */
    private ArrayAdapter<VehicleTasksModel> notificationRowAdapter;
    /**
     * The same list object is handed to the adapter, which reads it directly. Clearing and adding
     * to it is therefore enough for the list view to show the change, while giving the field a new
     * list would leave the adapter on the old one.
     */
    private ArrayList<VehicleTasksModel> visibleTasks;

    /**
     * This counts service-info requests still pending. It goes up by one for each task added to
     * visibleTasks and down by one for each reply, or at once for a task with no service partner.
     * The progress dialog is dismissed when it reaches zero.
     */
    private int responseCount = 0;

    /**
     * Draws one row per task: an arrow when a tap leads somewhere, an icon chosen from the process
     * type or sub-type, the task name, its start date and the partner name.
     */
    private class NotificationRowAdapter extends ArrayAdapter<VehicleTasksModel>
    {
        NotificationRowAdapter()
        {
            // Passes visibleTasks by reference, so the field must already be set; onCreate assigns
            // it before creating this adapter.
            super(NotificationsActivity.this, R.layout.layout_notification_row, visibleTasks);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent)
        {
            // Only inflates a new row when the list view has no recycled one to reuse.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.layout_notification_row, parent, false);

            VehicleTasksModel task = visibleTasks.get(position);

            ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
            ImageView arrowIcon = convertView.findViewById(R.id.imageView5);


            // If the task, its variables or its processType is null, no field is set and the row
            // keeps whatever it showed before, or its layout defaults on a fresh inflate.
            if (null != task && null != task.variables && null!=task.variables.processType) {
                // A LASTIK processType always hides the arrow, whatever the task key is. For
                // every other type, the arrow is shown only for the listed task keys, and both
                // spellings of each maintenance and service key are accepted.
                if (task.variables.processType.equals("LASTIK")){
                    arrowIcon.setVisibility(View.GONE);
                }else if(task.taskDefinitionKey.equals("confirmValetRequest")){
                    arrowIcon.setVisibility(View.VISIBLE);
                }else if(task.taskDefinitionKey.equals("confirmIkameVehicle")){
                    arrowIcon.setVisibility(View.VISIBLE);
                }else if (task.taskDefinitionKey.equals("tireAskValet")){
                    arrowIcon.setVisibility(View.VISIBLE);
                }else if(task.taskDefinitionKey.equals("waitingDeliveryToDestionation")){
                    arrowIcon.setVisibility(View.VISIBLE);
                }else if(task.taskDefinitionKey.equals("confirmDeliveryRezervation")){
                    arrowIcon.setVisibility(View.VISIBLE);
                }else if(task.taskDefinitionKey.equals("taskWaitingTransfer")){
                    arrowIcon.setVisibility(View.VISIBLE);
                }else if(task.taskDefinitionKey.equals("inMaintanence")){
                    arrowIcon.setVisibility(View.VISIBLE);
                }else if(task.taskDefinitionKey.equals("inMaintenance")){
                    arrowIcon.setVisibility(View.VISIBLE);
                }else if(task.taskDefinitionKey.equals("inService")){
                    arrowIcon.setVisibility(View.VISIBLE);
                } else if(task.taskDefinitionKey.equals("inservice")){
                    arrowIcon.setVisibility(View.VISIBLE);
                } else {
                    arrowIcon.setVisibility(View.GONE);
                }

                // Unknown process types get a transparent image, so a reused row does not keep the
                // icon of a different task.
                switch (task.variables.processType) {
                    case "LASTIK":
                        imgIcon.setImageDrawable(getDrawableById(R.drawable.icon_lastik));
                        break;
                    case "ARIZA":
                        imgIcon.setImageDrawable(getDrawableById(R.drawable.icon_ariza));
                        break;
                    case "IKAME":
                        imgIcon.setImageDrawable(getDrawableById(R.drawable.icon_ikame));
                        break;
                    case "BAKIM":
                        imgIcon.setImageDrawable(getDrawableById(R.drawable.icon_bakim));
                        break;
                    case "VALET":
                        imgIcon.setImageDrawable(getDrawableById(R.drawable.vale));
                        break;
                    case "HASAR":
                    case "KAZA":
                        imgIcon.setImageDrawable(getDrawableById(R.drawable.icon_hasar));
                        break;
                    case "CEKICI":
                        imgIcon.setImageDrawable(getDrawableById(R.drawable.cekici));
                        break;
                        default:
                            imgIcon.setImageResource(android.R.color.transparent);
                            break;
                }

                // A CEKICI or VALET sub-type replaces the icon picked above. For example,
                // processType ARIZA with processSubType CEKICI ends with the cekici icon, not the
                // ariza one.
                if (task.variables != null && task.variables.processSubType != null &&
                        task.variables.processSubType.equals("CEKICI"))
                    imgIcon.setImageDrawable(getDrawableById(R.drawable.cekici));

                else if (task.variables != null && task.variables.processSubType != null &&
                        task.variables.processSubType.equals("VALET"))
                    imgIcon.setImageDrawable(getDrawableById(R.drawable.vale));

                TextView txtTitle = convertView.findViewById(R.id.txtTitle);
                TextView txtInfo = convertView.findViewById(R.id.txtInfo);
                TextView txtAddress = convertView.findViewById(R.id.address);

                // The start date is formatted as day/month/year with a 24-hour time.
                DateTime dt = new DateTime (task.startDate);

                txtInfo.setText(dt.toString("dd/MM/yyyy HH:mm"));
                txtTitle.setText(task.taskName);
                // partner is normally filled by loadServiceInfo, so the address stays blank until
                // that reply arrives, unless the task already carried a partner with a name.
                if(task.partner != null && task.partner.name != null && !task.partner.name.equals(""))
                    txtAddress.setText(""+task.partner.name);
                else
                    txtAddress.setText("");
            }


            return convertView;
        }
    }

    /**
     * Sends one service-info request for the task's service partner and stores the returned
     * service as the task's partner. It is called once per visible task after responseCount has
     * been raised for all of them. Every path through it, whether a reply, the no-partner branch
     * or a failure, refreshes the adapter.
     */
    private void loadServiceInfo(VehicleTasksModel task)
    {
            // A new Retrofit service is created on each call; the session-aware client comes from
            // the shared API helper.
            ServiceInfoInterface serviceInfoService = VApiHelper.getInstance().createSessionRetrofit().create(ServiceInfoInterface.class);
            // A servicePartnerId of 0 means no request is sent, so the counter is decremented for
            // this task at once, and the list is refreshed.
            if (task.variables.servicePartnerId != 0)
                serviceInfoService.getServiceInfo(task.variables.servicePartnerId + "").enqueue(new Callback<ServiceInfoResponse>() {
                    @Override
                    public void onFailure(Call<ServiceInfoResponse> call, Throwable t) {
                        // A single failed request closes the whole screen, even if other requests
                        // are still pending.
                        notificationRowAdapter.notifyDataSetChanged();
                        progressDialog.dismiss();
                        showMessage(getString(R.string.NO_CONNECTION));
                        finish();
                    }

                    @Override
                    public void onResponse(Call<ServiceInfoResponse> call, Response<ServiceInfoResponse> response) {
                        ServiceInfoResponse body = response.body();
                        // The partner is only replaced when the reply has a non-empty service
                        // name. Otherwise the row keeps any partner the task already had.
                        if (body != null && body.service != null && body.service.name != null && !body.service.name.equals("")) {
                            task.partner = body.service;
                        }
                        // Every reply lowers the counter, also one with a null body or a null
                        // service. For example, with three visible tasks, the dialog closes after
                        // the third reply.
                        responseCount--;
                        // The adapter is refreshed on every reply, not only the last one, so names
                        // appear as they arrive.
                        if (responseCount == 0 ){
                            progressDialog.dismiss();
                            notificationRowAdapter.notifyDataSetChanged();
                        }
                        notificationRowAdapter.notifyDataSetChanged();
                    }
                });
            else {
                notificationRowAdapter.notifyDataSetChanged();
                // The pre-decrement compares the new value, so the dialog closes when this task
                // was the last one pending.
                if (--responseCount == 0)
                    progressDialog.dismiss();
            }

    }

    /**
     * Resolves a drawable through ContextCompat so the lookup works on all API levels the app
     * supports.
     */
    public Drawable getDrawableById(int id)
    {
        return ContextCompat.getDrawable(this, id);
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(NotificationsActivity.this, RootActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(backIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        VOdinApplication app = (VOdinApplication)getApplication();

        // Logs the opening of this screen as an analytics select_content event under a fixed item
        // id and name.
        Bundle params = new Bundle();
        params.putString("item_id", "7");
        params.putString("item_name", "Notifications Activity");
        params.putString("content_type", "Notifications");
        app.analytics.logEvent("select_content", params);
        setContentView(R.layout.activity_notifications);

        ImageView imgHome = findViewById(R.id.home_icon);
        final ListView notificationList = findViewById(R.id.notificationList);

        visibleTasks = new ArrayList<>();

        // Null when the activity was started without a "workOrderType" extra. A null value takes
        // the same filtering path as IKAME below.
        final String workOrderType = getIntent() != null && getIntent().getStringExtra("workOrderType") != null ? getIntent().getStringExtra("workOrderType") : null;


        // The dialog is shown before any request is sent. Cancelling it with the back key finishes
        // the activity, but a touch outside does not cancel it.
        progressDialog.show();
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // The adapter is attached while the list is still empty; rows appear once the task reply
        // fills visibleTasks.
        notificationList.setAdapter(notificationRowAdapter = new NotificationRowAdapter());

        VehicleTasksInterface vehicleTasksService = VApiHelper.getInstance().createSessionRetrofit().create(VehicleTasksInterface.class);
        // The callback runs after onCreate returns, so all of the filtering and routing below
        // happens asynchronously.
        vehicleTasksService.getVehicleTasks().enqueue(new Callback<TaskRequest>() {
            @Override
            public void onFailure(Call<TaskRequest> call, Throwable t) {
                hideProgress();

                // An IOException means the request failed on the network side. Any other throwable
                // is reported as a server-side error. The screen closes in both cases.
                if (t instanceof IOException)
                    showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                else
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                finish();
            }

            @Override
            public void onResponse(Call<TaskRequest> call, Response<TaskRequest> response) {
                TaskRequest tasks = response.body();
                // Only a reply with at least one task takes this branch. A missing body, a missing
                // response or an empty list all fall to the else branch.
                if (tasks != null && tasks.response != null && tasks.response.vehicleTasks != null && tasks.response.vehicleTasks.size() > 0) {
                    // The old shared list is cleared before being replaced, which also empties it
                    // for any code still holding a reference to it.
                    if (VOdin.getInstance().getVehicleTasks() != null)
                        VOdin.getInstance().getVehicleTasks().clear();
                    // Tasks flagged hidden never reach the shared list, the badge or this screen.
                    ArrayList<VehicleTasksModel> nonHiddenTasks = new ArrayList<>();
                    for (VehicleTasksModel v: tasks.response.vehicleTasks) {
                        if(!v.hidden) nonHiddenTasks.add(v);
                    }
                    VOdin.getInstance().setVehicleTasks(nonHiddenTasks);

                    VOdin.getInstance().handleWorkOrders(tasks.response.workOrders);
                    // The badge counts every non-hidden task, not only those that pass the
                    // work-order filter below.
                    ShortcutBadger.applyCount(getApplicationContext(), VOdin.getInstance().getVehicleTasks().size());



                    // Cleared before refilling so the same tasks are never listed twice.
                    visibleTasks.clear();
                    // Filter by work order type; with no type or IKAME keep the replacement vehicle tasks
                    for (VehicleTasksModel v: VOdin.getInstance().getVehicleTasks()){

                       // For example, workOrderType "bakim" keeps every task whose processType
                       // equals BAKIM in any letter case. A null type or IKAME instead keeps only
                       // the three replacement-vehicle task keys. Every task added raises
                       // responseCount by one.
                       if(workOrderType != null && !workOrderType.equalsIgnoreCase("IKAME")){
                          if (v.variables.processType.equalsIgnoreCase(workOrderType)){
                              visibleTasks.add(v);
                              responseCount ++;
                          }
                       }else {
                           if (v.taskDefinitionKey.equalsIgnoreCase("confirmIkameVehicle")) {
                               visibleTasks.add(v);
                               responseCount++;
                           }
                           else if (v.taskDefinitionKey.equalsIgnoreCase("confirmDeliveryRezervation")){
                             visibleTasks.add(v);
                             responseCount ++;
                           }else if(v.taskDefinitionKey.equalsIgnoreCase("ikameAssignVehicle")){
                            visibleTasks.add(v);
                            responseCount ++;
                           }
                       }
                    }
                //-------------------------------///                     ///cekici ekle

                      if(workOrderType != null && workOrderType.equalsIgnoreCase("CEKICI")){
                        // For CEKICI, tasks whose processSubType is CEKICI are appended after the
                        // processType matches, unless already listed. Each one added also raises
                        // responseCount.
                        for (VehicleTasksModel v: VOdin.getInstance().getVehicleTasks()){
                          String processSubType = v.variables.processSubType;
                          // Both loops add the same task objects, so the contains check stops a
                          // task whose type and sub-type are both CEKICI from being listed twice.
                          if (processSubType != null && processSubType.equalsIgnoreCase("CEKICI") && !visibleTasks.contains(v)){
                                visibleTasks.add(v);
                                responseCount++;
                          }
                        }
                      }

                    // With nothing to show, the screen reports that there are no notifications and
                    // closes; the loop below then sends no requests.
                    if (visibleTasks.size() == 0) {
                        showMessage(getString(R.string.NO_NOTIFICATION));
                        finish();
                    }


                    // responseCount already holds the full number of tasks before the first
                    // request starts. Because of that, the immediate decrement for a task with no
                    // partner cannot bring it to zero while other tasks are still pending.
                    for (VehicleTasksModel t : visibleTasks)
                        loadServiceInfo(t);

                    if (tasks.response.vehicleTasks.size() == 0) {
                        hideProgress();
                        if(null!=workOrderType && workOrderType.equalsIgnoreCase("IKAME")) {
                            Intent myi = new Intent(NotificationsActivity.this, RootActivity.class);
                            startActivity(myi);
                        }else if(null!=workOrderType && workOrderType.equalsIgnoreCase("BAKIM")) {
                            Intent myi = new Intent(NotificationsActivity.this, HowManyKmActivity.class);
                            startActivity(myi);
                        }else if(null!=workOrderType && workOrderType.equalsIgnoreCase("LASTIK")) {
                            Intent myi = new Intent(NotificationsActivity.this, ChooseTireEventActivity.class);
                            startActivity(myi);
                        }
                        else {
                            finish();
                        }
                    }


                } else {
                    // No tasks at all clears the shared list and routes by work-order type. IKAME
                    // goes to the root screen, BAKIM to the mileage screen and LASTIK to the
                    // tire-event screen. Only other types, or none, finish this activity.
                    hideProgress();
                    VOdin.getInstance().setVehicleTasks(null);


                    // Reads the same extra as the outer workOrderType and shadows it inside this
                    // branch.
                    String workOrderType = getIntent().getStringExtra("workOrderType");
                    if(null!=workOrderType && workOrderType.equalsIgnoreCase("IKAME")) {
                        Intent myi = new Intent(NotificationsActivity.this, RootActivity.class);
                        startActivity(myi);
                    }else if(null!=workOrderType && workOrderType.equalsIgnoreCase("BAKIM")) {
                        Intent myi = new Intent(NotificationsActivity.this, HowManyKmActivity.class);
                        startActivity(myi);
                    }else if(null!=workOrderType && workOrderType.equalsIgnoreCase("LASTIK")) {
                        Intent myi = new Intent(NotificationsActivity.this, ChooseTireEventActivity.class);
                        startActivity(myi);
                    }
                    else {
                        finish();
                    }
                }
            }
        });




        // Routes a tap by the task's definition key. The three valet or replacement-vehicle
        // confirmation keys open DoYouWantValetActivity with the task id and key. The delivery,
        // transfer, maintenance and service keys open NotificationDetailActivity. Any other key
        // does nothing on tap.
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These comparisons are case-sensitive, unlike the equalsIgnoreCase filter in
                // onCreate. A task kept as "ConfirmIkameVehicle" would therefore be listed but not
                // open anything. The keys here match the arrow list in getView, though a LASTIK
                // task hides its arrow even when its key opens a screen.
                if (visibleTasks.get(position).taskDefinitionKey.equals("confirmValetRequest")){
                    Intent myi = new Intent(NotificationsActivity.this, DoYouWantValetActivity.class);
                    myi.putExtra("taskId",visibleTasks.get(position).taskId);
                    myi.putExtra("taskKey",visibleTasks.get(position).taskDefinitionKey);
                    startActivity(myi);
                }
                else if (visibleTasks.get(position).taskDefinitionKey.equals("confirmIkameVehicle")){
                    Intent myi = new Intent(NotificationsActivity.this, DoYouWantValetActivity.class);
                    myi.putExtra("taskId",visibleTasks.get(position).taskId);
                    myi.putExtra("taskKey",visibleTasks.get(position).taskDefinitionKey);
                    startActivity(myi);
                }
                else if (visibleTasks.get(position).taskDefinitionKey.equals("tireAskValet")){
                    Intent myi = new Intent(NotificationsActivity.this, DoYouWantValetActivity.class);
                    myi.putExtra("taskId",visibleTasks.get(position).taskId);
                    myi.putExtra("taskKey",visibleTasks.get(position).taskDefinitionKey);
                    startActivity(myi);
                }
                else if (visibleTasks.get(position).taskDefinitionKey.equals("waitingDeliveryToDestionation")){
                    Intent myi = new Intent(NotificationsActivity.this, NotificationDetailActivity.class);
                    // The extra is named "position" but carries the task id, not the row index.
                    myi.putExtra("position",visibleTasks.get(position).taskId);
                    startActivity(myi);
                }
                else if(visibleTasks.get(position).taskDefinitionKey.equals("confirmDeliveryRezervation")){
                    Intent myi = new Intent(NotificationsActivity.this, NotificationDetailActivity.class);
                    myi.putExtra("position",visibleTasks.get(position).taskId);
                    startActivity(myi);
                }
                else if(visibleTasks.get(position).taskDefinitionKey.equals("taskWaitingTransfer")){
                    Intent myi = new Intent(NotificationsActivity.this, NotificationDetailActivity.class);
                    myi.putExtra("position",visibleTasks.get(position).taskId);
                    startActivity(myi);
                }
                else if(visibleTasks.get(position).taskDefinitionKey.equals("inMaintanence")){
                    Intent myi = new Intent(NotificationsActivity.this, NotificationDetailActivity.class);
                    myi.putExtra("position",visibleTasks.get(position).taskId);
                    startActivity(myi);
                }
                else if(visibleTasks.get(position).taskDefinitionKey.equals("inMaintenance")){
                    Intent myi = new Intent(NotificationsActivity.this, NotificationDetailActivity.class);
                    myi.putExtra("position",visibleTasks.get(position).taskId);
                    startActivity(myi);
                }
                else if(visibleTasks.get(position).taskDefinitionKey.equals("inservice")){
                    Intent myi = new Intent(NotificationsActivity.this, NotificationDetailActivity.class);
                    myi.putExtra("position",visibleTasks.get(position).taskId);
                    startActivity(myi);
                }
                else if(visibleTasks.get(position).taskDefinitionKey.equals("inService")){
                    Intent myi = new Intent(NotificationsActivity.this, NotificationDetailActivity.class);
                    myi.putExtra("position",visibleTasks.get(position).taskId);
                    startActivity(myi);
                } else if(visibleTasks.get(position).variables!=null){
                    if (visibleTasks.get(position).variables.processType.equals("LASTIK"));

                }

            }

        });

        // The home icon may be missing from the layout, so it is checked for null. When present,
        // it performs the same navigation as the back button.
        if (imgHome != null)
            imgHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent backIntent = new Intent(NotificationsActivity.this, RootActivity.class);
                    backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(backIntent);
                }
            });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press of the back key is turned into onBackPressed and consumed. Repeat
        // events and other keys go to the default handling.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
