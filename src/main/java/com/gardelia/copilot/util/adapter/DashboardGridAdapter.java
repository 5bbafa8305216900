/*
 * Feeds a list of VDashboardWidget objects to an AdapterView, one item per widget in list order,
 * with the position used as the item id. The adapter never inflates layouts, because each widget
 * supplies its own view. It calls update() only when the view it is handed is not already that
 * widget's view.
 */
package com.gardelia.copilot.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrevo.common.dashboard.widgets.base.VDashboardWidget;

import java.util.List;

public class DashboardGridAdapter extends BaseAdapter {
    /**
     * The caller's list, kept by reference; it must not be null, since getCount calls size() on
     * it.
     */
    private List<VDashboardWidget> widgets;

    public DashboardGridAdapter(Context context, List<VDashboardWidget> widgets) {
        this.widgets = widgets;
    }

    @Override
    public int getCount() {
        return widgets.size();
    }

    @Override
    public Object getItem(int position) {
        return widgets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        VDashboardWidget item = (VDashboardWidget)getItem(position);
        // Each widget owns its view: a recycled view of another widget is replaced by this
        // widget's own, updated view.
        if (view != item.getView()) {
            view = item.getView();
            // When the recycled view already is this widget's view, it is returned as it is and
            // update() is not called.
            item.update();
        }
        return view;
    }
}
