/*
 * Asks the user a yes/no question about a task, chosen by the "taskKey" extra, and routes the
 * answer. Yes forwards the "taskId" extra either to IkameDayPickActivity for a day and hour choice
 * or straight to RoadAssist with workType VALET. No reports a refusal to the server through
 * CreateReserveInterface.createValet, refreshes the task list held by VOdin from the reply and
 * returns to RootActivity. workSubType is set in onCreate and read later by the yes handler, and
 * both buttons act only when the intent carries a "taskId".
 */
package com.gardelia.copilot.modules.main.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.TaskCompleteModel;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.breakdown.RoadAssist;
import com.gardelia.copilot.network.interfaces.CreateReserveInterface;
import com.gardelia.copilot.network.requests.TaskRequest;
import com.garrevo.common.api.VApiHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoYouWantValetActivity extends BaseActivity {

    private ImageView homeIcon;
    private TextView questionText;
    private Button yesButton, noButton;
    /**
     * Set once in onCreate from the taskKey extra, "VALET" or "IKAME", and read by the yes handler
     * to choose the next screen.
     */
    private String workSubType;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yes_no);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        homeIcon = findViewById(R.id.home_icon);

        questionText = findViewById(R.id.question);

        // Two keys, "confirmValetRequest" and "tireAskValet", lead to the same valet question and
        // subtype; "confirmIkameVehicle" selects the other question and the "IKAME" subtype.
        if(getIntent().getStringExtra("taskKey").equals("confirmValetRequest")) {
            questionText.setText(getResources().getString(R.string.DO_YOU_WANT_VALET));
            workSubType = "VALET";
        }else if(getIntent().getStringExtra("taskKey").equals("confirmIkameVehicle")){
            questionText.setText(getResources().getString(R.string.DO_YOU_WANT_SUBSTITUTION));
            workSubType = "IKAME";
        }
        else if(getIntent().getStringExtra("taskKey").equals("tireAskValet")) {
            questionText.setText(getResources().getString(R.string.DO_YOU_WANT_VALET));
            workSubType = "VALET";
        }

        noButton = findViewById(R.id.no_button);
        yesButton = findViewById(R.id.yes_button);
        yesButton.setText(getString(R.string.YES));

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a taskId there is nothing to forward, so the tap is ignored.
                if(getIntent().getStringExtra("taskId") != null){
                    // The IKAME path needs a day and hour first, so it goes through
                    // IkameDayPickActivity, which later opens RoadAssist itself; every other
                    // subtype skips that step.
                    if(workSubType.equals("IKAME")){
                        Intent activityChangeIntent = new Intent(DoYouWantValetActivity.this, IkameDayPickActivity.class);
                        activityChangeIntent.putExtra("taskId", getIntent().getStringExtra("taskId"));
                        activityChangeIntent.putExtra("workSubType", workSubType );

                        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in
                        // the back stack and removes the activities above it, rather than stacking
                        // a new copy.
                        activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        DoYouWantValetActivity.this.startActivity(activityChangeIntent);

                    }else {
                        Intent activityChangeIntent = new Intent(DoYouWantValetActivity.this, RoadAssist.class);
                        activityChangeIntent.putExtra("taskId", getIntent().getStringExtra("taskId"));
                        activityChangeIntent.putExtra("workSubType", workSubType );
                        // workType is always "VALET" on this path, while workSubType carries the
                        // value chosen in onCreate.
                        activityChangeIntent.putExtra("workType", "VALET");

                        activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        DoYouWantValetActivity.this.startActivity(activityChangeIntent);
                    }
                }
            }
        });

        noButton.setText(getResources().getString(R.string.NO));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getIntent().getStringExtra("taskId") != null){


                    CreateReserveInterface reserveInterface = VApiHelper.getInstance().createSessionRetrofit().create(CreateReserveInterface.class);
                    TaskCompleteModel taskCompleteModel = new TaskCompleteModel();
                    // accepted = false is the refusal; the same call with taskId is what records
                    // the answer for that task.
                    taskCompleteModel.accepted = false;

                    // Retrofit calls onResponse for any HTTP reply, including error statuses whose
                    // body is null, so the screen moves to RootActivity in both cases.
                    reserveInterface.createValet(getIntent().getStringExtra("taskId"), taskCompleteModel).enqueue(new Callback<TaskRequest>() {
                        @Override
                        public void onResponse(Call<TaskRequest> call, Response<TaskRequest> response) {
                            Intent activityChangeIntent = new Intent(DoYouWantValetActivity.this, RootActivity.class);
                            activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            progressDialog.dismiss();

                            TaskRequest taskRequest = response.body();
                            // When the body or its nested lists are missing, the stored tasks and
                            // work orders are left unchanged.
                            if(taskRequest != null && taskRequest.response != null && taskRequest.response.vehicleTasks != null){
                                // keep only the tasks that are not hidden
                                ArrayList<VehicleTasksModel> nonHiddenTasks = new ArrayList<VehicleTasksModel>();
                                for (VehicleTasksModel vehicleTask : taskRequest.response.vehicleTasks) {
                                    if (!vehicleTask.hidden) {
                                        nonHiddenTasks.add(vehicleTask);
                                    }
                                }

                                // The VOdin store is updated before RootActivity is started, and
                                // only non-hidden tasks are stored.
                                VOdin.getInstance().setVehicleTasks(nonHiddenTasks);
                                VOdin.getInstance().handleWorkOrders(taskRequest.response.workOrders);
                            }
                            startActivity(activityChangeIntent);

                        }

                        @Override
                        public void onFailure(Call<TaskRequest> call, Throwable t) {
                            // On a transport failure no navigation happens, so the user stays on
                            // the question and can answer again.
                            showMessage(getString(R.string.NO_CONNECTION));
                            progressDialog.dismiss();
                        }
                    });

                }
            }
        });

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon returns to RootActivity without sending any answer for the task.
                Intent activityChangeIntent = new Intent(DoYouWantValetActivity.this, RootActivity.class);

                activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                DoYouWantValetActivity.this.startActivity(activityChangeIntent);
            }
        });
    }



}
