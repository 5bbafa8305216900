/*
 * Dashboard tile for tow requests that counts shared vehicle tasks whose process subtype is
 * exactly CEKICI and, on a tap, opens the notification list for them. It has no fallback screen:
 * when the VOdin task list is null or holds no such task, it only shows a TOW_NOT toast. Matching
 * is case-sensitive in both methods.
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

public class CekiciWidget extends ImageWidget {

    private VDashboardFragment fragment;

    public CekiciWidget(VDashboardFragment fragment) {
        super(fragment, R.layout.layout_dashboard_image, false);
        this.fragment = fragment;
        // Set widget title
        titleView.setText(R.string.TOW);
        // Set widget icon
        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cekici));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        iconView.setLayoutParams(layoutParams);
    }

    @Override
    public void onWidgetClick() {

        if (VOdin.getInstance().getVehicleTasks() != null) {
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                // Null tasks or null variables yield a null subtype, so they are skipped rather
                // than dereferenced.
                String processSubType = vehicleTasksModel != null && vehicleTasksModel.variables != null ? vehicleTasksModel.variables.processSubType : null;
                if (processSubType != null && processSubType.equals("CEKICI")) {
                    Intent intent = new Intent(fragment.getActivity(), NotificationsActivity.class);
                    // The extra is the fixed CEKICI rather than the task's field, which equals it
                    // after the match anyway.
                    intent.putExtra("workOrderType", "CEKICI");
                    fragment.getActivity().startActivity(intent);
                    return;
                }
            }
            // Reached only when the loop finds no CEKICI task in a non-null list.
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.TOW_NOT), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.TOW_NOT), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void update() {
        // The badge stays hidden unless a task matches, but its text is set to the count either
        // way, for example 0 while hidden.
        counterView.setVisibility(View.GONE);
        int counter = 0;
        if (VOdin.getInstance().getVehicleTasks() != null) {
            for (VehicleTasksModel vehicleTasksModel : VOdin.getInstance().getVehicleTasks()) {
                if (vehicleTasksModel != null && vehicleTasksModel.variables != null && vehicleTasksModel.variables.processSubType != null && vehicleTasksModel.variables.processSubType.equals("CEKICI")) {
                    counter++;
                    counterView.setVisibility(View.VISIBLE);
                }
            }
        }
        counterView.setText(counter + "");
    }
}
