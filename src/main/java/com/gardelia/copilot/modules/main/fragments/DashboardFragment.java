/*
 * Builds the home dashboard: a grid of six widgets held in the inherited widgets list, inside a
 * pull-to-refresh layout. A pull calls loadData on the hosting RootActivity. stopRefreshing ends
 * the spinner and refreshWidgets redraws every widget. Both are public for other code to call, and
 * stopRefreshing works only after onCreateView has assigned swipeRefresh.
 */
package com.gardelia.copilot.modules.main.fragments;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gardelia.copilot.R;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.util.adapter.DashboardGridAdapter;
import com.gardelia.copilot.util.widgets.BreakdownWidget;
import com.gardelia.copilot.util.widgets.CekiciWidget;
import com.gardelia.copilot.util.widgets.DamageWidget;
import com.gardelia.copilot.util.widgets.MaintenanceWidget;
import com.gardelia.copilot.util.widgets.SubstitutionWidget;
import com.gardelia.copilot.util.widgets.TireWidget;
import com.garrevo.common.dashboard.widgets.base.VDashboardWidget;
import com.garrevo.common.fragments.VDashboardFragment;

public class DashboardFragment extends VDashboardFragment {

    /**
     * The inflated dashboard layout. It is returned to the framework and is where the grid and the
     * refresh layout are found.
     */
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Dashboard fragmenti içerisinde "swipeRefresh" kontrolü bulunuyor.
     * Bu kontrolü ekranda aşağıya doğru sürüklediğinizde ekranda yenileme işlemi yapabiliyoruz.
     */

    public void stopRefreshing() {
        // Only hides the spinner. It starts no load of its own, and the spinner stays visible
        // until this is called.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Updates every widget.
     */
    public void refreshWidgets() {
        // Each widget redraws itself through its own update, in the order the widgets were added,
        // which is also their order in the grid.
        for (VDashboardWidget widget : widgets)
            widget.update();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The widget list belongs to the fragment instance and outlives its view. It is filled
        // only when empty, so a second onCreateView does not show each widget twice.
        if (widgets.size() == 0) {
            // If a constructor throws, the widgets after it are never added and the grid shows
            // only those created before it.
            try {
                widgets.add(new BreakdownWidget(this)); // Arıza
                widgets.add(new MaintenanceWidget(this)); // Bakım
                widgets.add(new DamageWidget(this)); // Hasar
                widgets.add(new TireWidget(this)); // Lastik
                widgets.add(new SubstitutionWidget(this)); // Yedek
                widgets.add(new CekiciWidget(this)); // Çekici
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        // The adapter gets the same list, so the widgets that refreshWidgets updates are the ones
        // on screen.
        DashboardGridAdapter adapter = new DashboardGridAdapter(getActivity(), widgets);
        GridView gridView = rootView.findViewById(R.id.gridWidgets);
        gridView.setAdapter(adapter);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        // A pull asks the hosting activity to reload its data. The cast requires the host to be a
        // RootActivity.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((RootActivity) getActivity()).loadData();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);

        return rootView;
    }
}
