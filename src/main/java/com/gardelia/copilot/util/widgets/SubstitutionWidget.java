/*
 * Dashboard tile for replacement vehicles. It uses task keys, maintenance time estimates and
 * process subtypes to decide whether a tap opens the IKAME notification list or only shows a
 * toast. It never starts a new request screen. The badge counts tasks keyed confirmIkameVehicle,
 * confirmDeliveryRezervation or ikameAssignVehicle, plus tasks with subtype IKAME, each task at
 * most once.
 */
package com.gardelia.copilot.util.widgets;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.main.notification.NotificationsActivity;
import com.garrevo.common.fragments.VDashboardFragment;

public class SubstitutionWidget extends ImageWidget {

    private VDashboardFragment fragment;

    public SubstitutionWidget(VDashboardFragment fragment) {
        super(fragment, R.layout.layout_dashboard_image, false);
        this.fragment = fragment;
        // Set widget title
        titleView.setText(fragment.getActivity().getResources().getString(R.string.SUBSTITUTION));
        // Set widget icon
        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_ikame));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        iconView.setLayoutParams(layoutParams);
    }

    @Override
    public void onWidgetClick() {
        // Recorded before the lookup, so it applies even when the tap ends in a toast.
        VOdin.getInstance().handleWorkOrderType("IKAME");
        if (VOdin.getInstance().getVehicleTasks() != null ) {
            // The first task that satisfies any branch decides the outcome, so order matters: an
            // inMaintanence task estimated at 12 hours that comes before a confirmIkameVehicle
            // task ends in the no-need toast. Each task and its taskDefinitionKey are dereferenced
            // without a null check, so both must be non-null.
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                if (vehicleTasksModel.taskDefinitionKey.equals("confirmIkameVehicle") || vehicleTasksModel.taskDefinitionKey.equals("confirmDeliveryRezervation") || vehicleTasksModel.taskDefinitionKey.equals("ikameAssignVehicle")) {
                    Intent intent = new Intent(fragment.getActivity(), NotificationsActivity.class);
                    intent.putExtra("workOrderType", "IKAME");
                    fragment.getActivity().startActivity(intent);
                    return;
                } else if (vehicleTasksModel.taskDefinitionKey.equals("inMaintanence") && vehicleTasksModel.variables != null && vehicleTasksModel.variables.estimationHours != 0 && vehicleTasksModel.variables.estimationHours < 24) {
                    Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.NO_NEED_FOR_SUBS), Toast.LENGTH_LONG).show();
                    return;
                } else if (vehicleTasksModel.taskDefinitionKey.equals("inMaintanence") && vehicleTasksModel.variables != null && vehicleTasksModel.variables.estimationHours != 0 && vehicleTasksModel.variables.estimationHours >= 24) {
                    Intent intent = new Intent(fragment.getActivity(), NotificationsActivity.class);
                    intent.putExtra("workOrderType", "IKAME");
                    fragment.getActivity().startActivity(intent);
                    return;
                } else {
                    if (vehicleTasksModel.variables != null) {
                        String processSubType = vehicleTasksModel.variables.processSubType;
                        if (processSubType != null && processSubType.equals("IKAME")) {
                            Intent intent = new Intent(fragment.getActivity(), NotificationsActivity.class);
                            intent.putExtra("workOrderType", "IKAME");
                            fragment.getActivity().startActivity(intent);
                            return;
                        }
                    }
                }
            }
            // Shown when no task in the list satisfies any branch.
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.SUBS_NOT), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.SUBS_NOT), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void update() {
        counterView.setVisibility(View.GONE);
        int counter = 0;
        if(VOdin.getInstance().getVehicleTasks() != null){
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                // The continue keeps a task that has one of these keys and also subtype IKAME from
                // being counted twice.
                if (vehicleTasksModel.taskDefinitionKey.equals("confirmIkameVehicle") || vehicleTasksModel.taskDefinitionKey.equals("confirmDeliveryRezervation") || vehicleTasksModel.taskDefinitionKey.equals("ikameAssignVehicle")) {
                    counter++;
                    counterView.setVisibility(View.VISIBLE);
                    continue;
                }
                // Maintenance hours play no part in the count, so an inMaintanence task with a
                // 30-hour estimate is counted only if its subtype is IKAME, even though a tap on
                // it would open the list.
                if (vehicleTasksModel.variables != null) {
                    String processSubType = vehicleTasksModel.variables.processSubType;
                    if (processSubType != null && processSubType.equals("IKAME")) {
                        counter++;
                        counterView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        counterView.setText(counter + "");
    }
}
