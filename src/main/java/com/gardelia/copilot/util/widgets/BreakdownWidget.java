/*
 * Dashboard tile for breakdowns that counts the shared vehicle tasks whose process type is ARIZA.
 * A tap goes either to the notification list for those tasks or to the start of a new breakdown
 * flow. Both update() and onWidgetClick() read the task list from the VOdin singleton, so the
 * badge and the tap agree only while that list is unchanged between them.
 */
package com.gardelia.copilot.util.widgets;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.main.breakdown.IsEngineWorkingActivity;
import com.gardelia.copilot.modules.main.notification.NotificationsActivity;
import com.garrevo.common.fragments.VDashboardFragment;

public class BreakdownWidget extends ImageWidget {

    private VDashboardFragment fragment;

    public BreakdownWidget(VDashboardFragment fragment) {
        super(fragment, R.layout.layout_dashboard_image, false);
        this.fragment = fragment;
        // Set widget title
        titleView.setText(fragment.getActivity().getResources().getString(R.string.BREAKDOWN));
        // Set widget icon
        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_ariza));

        // Reads the icon's current layout params and sets the same object back, which makes the
        // icon request a new layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        iconView.setLayoutParams(layoutParams);
    }

    @Override
    public void onWidgetClick() {

        // Runs before the task lookup, so it happens whether the tap ends in the list or in the
        // new-breakdown screen.
        VOdin.getInstance().handleWorkOrderType("ARIZA");
        if (VOdin.getInstance().getVehicleTasks() != null) {
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                // Matching ignores case here as in update(), so a lower-case type is both counted
                // and opens the list.
                if (vehicleTasksModel != null && vehicleTasksModel.variables != null && vehicleTasksModel.variables.processType != null
                        && vehicleTasksModel.variables.processType.equalsIgnoreCase("ARIZA")) {
                    Intent intent = new Intent(fragment.getActivity(), NotificationsActivity.class);
                    // Passes the task's own type, so a task typed ariza sends ariza, not ARIZA.
                    intent.putExtra("workOrderType", vehicleTasksModel.variables.processType);
                    fragment.getActivity().startActivity(intent);
                    return;
                }
            }
        }

        // Reached when the task list is null or no task matches.
        Intent intent = new Intent(fragment.getActivity(), IsEngineWorkingActivity.class);
        fragment.getActivity().startActivity(intent);
    }


    @Override
    public void update() {
        // The badge is hidden first and shown only on a match, so zero matches leave a hidden
        // badge reading 0, while two matches show 2.
        counterView.setVisibility(View.GONE);
        int counter = 0;
        if (VOdin.getInstance().getVehicleTasks() != null) {
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                if (vehicleTasksModel != null && vehicleTasksModel.variables != null && vehicleTasksModel.variables.processType != null && vehicleTasksModel.variables.processType.equalsIgnoreCase("ARIZA")) {
                    counter++;
                    counterView.setVisibility(View.VISIBLE);
                }
            }
        }
        counterView.setText(counter + "");
    }
}
