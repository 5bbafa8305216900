/*
 * Base for dashboard widgets: the constructor takes the fragment's context and inflates the widget
 * layout once, and each subclass refreshes that view in update().
 */
package com.garrevo.common.dashboard.widgets.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garrevo.common.fragments.VDashboardFragment;

public abstract class VDashboardWidget {
    protected Context context;
    protected View view;
    protected final int layoutId;

    @SuppressLint("NewApi")
    public VDashboardWidget(VDashboardFragment fragment, int widgetLayoutId, boolean canRefresh) {
        this.context = fragment.getContext();
        fragment.getProgressDialog();

        this.layoutId = widgetLayoutId;

        // The fragment must already be attached, because its context is used here. The layout is
        // inflated with no parent, so the root's layout params are ignored until a caller adds
        // getView() to a container.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
    }

    public View getView() {
        return view;
    }

    public abstract void update();
}
