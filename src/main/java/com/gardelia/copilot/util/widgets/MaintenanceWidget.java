/*
 * Dashboard tile for maintenance that counts VOdin vehicle tasks whose process type is BAKIM in
 * any letter case. A tap goes either to the notification list for those tasks or to the first step
 * of a new maintenance request. Before deciding, a tap sets both the work order type and the
 * subtype to BAKIM on the shared VOdin instance.
 */
package com.gardelia.copilot.util.widgets;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.main.maintenance.HowManyKmActivity;
import com.gardelia.copilot.modules.main.notification.NotificationsActivity;
import com.garrevo.common.fragments.VDashboardFragment;

public class MaintenanceWidget extends ImageWidget {

    private VDashboardFragment fragment;

    public MaintenanceWidget(VDashboardFragment fragment) {
        super(fragment, R.layout.layout_dashboard_image, false);
        this.fragment = fragment;
        // Set widget title
        titleView.setText(fragment.getActivity().getResources().getString(R.string.MAINTENANCE));
        // Set widget icon
        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_bakim));
        // Sets the icon's existing layout params back on it, which prompts a fresh layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        iconView.setLayoutParams(layoutParams);
    }

    @Override
    public void onWidgetClick() {
        VOdin.getInstance().handleWorkOrderType("BAKIM");
        // Unlike the other tiles here, this one also sets the subtype, so both values are in place
        // before either screen starts.
        VOdin.getInstance().setWorkOrderSubType("BAKIM");
        if (VOdin.getInstance().getVehicleTasks() != null) {
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                if(vehicleTasksModel != null && vehicleTasksModel.variables != null && vehicleTasksModel.variables.processType != null
                        && vehicleTasksModel.variables.processType.equalsIgnoreCase("BAKIM")) {
                    Intent intent = new Intent(fragment.getActivity(), NotificationsActivity.class);
                    // Forwards the task's type unchanged, so a task typed Bakim sends Bakim.
                    intent.putExtra("workOrderType", vehicleTasksModel.variables.processType);
                    fragment.getActivity().startActivity(intent);
                    return;
                }
            }
        }
        // Reached when the task list is null or no task's type matches BAKIM.
        Intent intent = new Intent(fragment.getActivity(), HowManyKmActivity.class);
        fragment.getActivity().startActivity(intent);
    }


    @Override
    public void update() {
        // The badge stays hidden until a match, and three BAKIM tasks make it visible reading 3.
        counterView.setVisibility(View.GONE);
        int counter = 0;
        if(VOdin.getInstance().getVehicleTasks() != null){
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                if(vehicleTasksModel != null && vehicleTasksModel.variables != null && vehicleTasksModel.variables.processType != null && vehicleTasksModel.variables.processType.equalsIgnoreCase("BAKIM")) {
                    counter++;
                    counterView.setVisibility(View.VISIBLE);
                }
            }
        }
        counterView.setText(counter + "");
    }
}
