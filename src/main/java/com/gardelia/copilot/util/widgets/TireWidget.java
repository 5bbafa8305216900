/*
 * Dashboard tile for tire events that counts VOdin vehicle tasks whose process type is exactly
 * LASTIK. A tap goes either to the notification list for those tasks or to the screen for choosing
 * a new tire event. A tap first records LASTIK through handleWorkOrderType. Matching is
 * case-sensitive, so a task typed lastik is neither counted nor found.
 */
package com.gardelia.copilot.util.widgets;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.main.notification.NotificationsActivity;
import com.gardelia.copilot.modules.main.tire.ChooseTireEventActivity;
import com.garrevo.common.fragments.VDashboardFragment;

public class TireWidget extends ImageWidget {

    private VDashboardFragment fragment;

    public TireWidget(VDashboardFragment fragment) {
        super(fragment, R.layout.layout_dashboard_image, false);
        this.fragment = fragment;
        // Set widget title
        titleView.setText(fragment.getActivity().getResources().getString(R.string.TIRE));
        // Set widget icon
        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_lastik));

        // Puts the icon's own layout params back, which asks the view to lay out again.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        iconView.setLayoutParams(layoutParams);
    }

    @Override
    public void onWidgetClick() {
        VOdin.getInstance().handleWorkOrderType("LASTIK");
        if (VOdin.getInstance().getVehicleTasks() != null) {
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                if (vehicleTasksModel != null && vehicleTasksModel.variables != null && vehicleTasksModel.variables.processType != null
                        && vehicleTasksModel.variables.processType.equals("LASTIK")) {
                    Intent intent = new Intent(fragment.getActivity(), NotificationsActivity.class);
                    // The matched type is forwarded, and here it always equals LASTIK.
                    intent.putExtra("workOrderType", vehicleTasksModel.variables.processType);
                    fragment.getActivity().startActivity(intent);
                    return;
                }
            }
        }
        // Reached when the task list is null or has no LASTIK task.
        Intent intent = new Intent(fragment.getActivity(), ChooseTireEventActivity.class);
        fragment.getActivity().startActivity(intent);
    }


    @Override
    public void update() {
        // The badge starts hidden and turns visible on the first match, and its text then shows
        // the full count, such as 2 for two LASTIK tasks.
        counterView.setVisibility(View.GONE);
        int counter = 0;
        if(VOdin.getInstance().getVehicleTasks() != null){
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                if(vehicleTasksModel != null && vehicleTasksModel.variables != null && vehicleTasksModel.variables.processType != null && vehicleTasksModel.variables.processType.equals("LASTIK")) {
                    counter++;
                    counterView.setVisibility(View.VISIBLE);
                }
            }
        }
        counterView.setText(counter + "");
    }
}
