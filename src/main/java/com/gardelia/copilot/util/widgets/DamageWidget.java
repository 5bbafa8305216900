/*
 * Dashboard tile for damage that treats tasks with process type HASAR or KAZA as one group, both
 * in its badge count and in where a tap goes. A tap records HASAR through handleWorkOrderType. It
 * then opens the notification list when such a task exists in the VOdin task list, or the first
 * screen of a new damage report otherwise. Type matching is case-sensitive.
 */
package com.gardelia.copilot.util.widgets;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.main.damage.DoYouNeedMedicActivity;
import com.gardelia.copilot.modules.main.notification.NotificationsActivity;
import com.garrevo.common.fragments.VDashboardFragment;

public class DamageWidget extends ImageWidget {

    private VDashboardFragment fragment;

    public DamageWidget(VDashboardFragment fragment) {
        super(fragment, R.layout.layout_dashboard_image, false);
        this.fragment = fragment;
        // Set widget title
        titleView.setText(fragment.getActivity().getResources().getString(R.string.DAMAGE));
        // Set widget icon
        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_hasar));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        iconView.setLayoutParams(layoutParams);
    }

    @Override
    public void onWidgetClick() {
        VOdin.getInstance().handleWorkOrderType("HASAR");
        if (VOdin.getInstance().getVehicleTasks() != null) {
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                // Only the first matching task matters, because the loop returns after starting
                // the list.
                if (vehicleTasksModel != null && vehicleTasksModel.variables != null && vehicleTasksModel.variables.processType != null
                        && (vehicleTasksModel.variables.processType.equals("HASAR") || vehicleTasksModel.variables.processType.equals("KAZA"))) {
                    Intent intent = new Intent(fragment.getActivity(), NotificationsActivity.class);
                    // Always HASAR, so a task list holding only KAZA tasks still sends HASAR as
                    // the work order type.
                    intent.putExtra("workOrderType", "HASAR");
                    fragment.getActivity().startActivity(intent);
                    return;
                }
            }
        }
        // Reached when the task list is null or has no HASAR or KAZA task.
        Intent intent = new Intent(fragment.getActivity(), DoYouNeedMedicActivity.class);
        fragment.getActivity().startActivity(intent);
    }


    @Override
    public void update() {
        counterView.setVisibility(View.GONE);
        int counter = 0;
        if(VOdin.getInstance().getVehicleTasks() != null){
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                // One HASAR task and one KAZA task count as 2, while a task typed hasar in lower
                // case is not counted.
                if(vehicleTasksModel != null && vehicleTasksModel.variables != null && vehicleTasksModel.variables.processType != null && (vehicleTasksModel.variables.processType.equals("HASAR") || vehicleTasksModel.variables.processType.equals("KAZA"))) {
                    counter++;
                    counterView.setVisibility(View.VISIBLE);
                }
            }
        }
        counterView.setText(counter + "");
    }

}
