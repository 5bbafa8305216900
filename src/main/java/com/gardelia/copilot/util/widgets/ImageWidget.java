/*
 * Base for dashboard tiles built on a shared layout. It finds the title, counter and icon views in
 * the base class's view, routes any tap on that view to the subclass's onWidgetClick(), and greys
 * the title.
 */
package com.gardelia.copilot.util.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gardelia.copilot.R;
import com.garrevo.common.dashboard.widgets.base.VDashboardWidget;
import com.garrevo.common.fragments.VDashboardFragment;

/**
 * An image widget is a widget with a pre-defined layout showing a title and click area.
 */
public abstract class ImageWidget extends VDashboardWidget {
    protected TextView titleView;
    protected TextView counterView;
    protected ImageView iconView;

    public ImageWidget(VDashboardFragment fragment, int widgetLayoutId, boolean horizontallyExpand) {
        super(fragment, widgetLayoutId, horizontallyExpand);

        titleView = view.findViewById(R.id.txtTitle);
        counterView = view.findViewById(R.id.counter);
        iconView = view.findViewById(R.id.imgIcon);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWidgetClick();
            }
        });

        // Runs inside the base constructor, so an override executes before any subclass field,
        // such as a stored fragment, is assigned.
        applyTitleColor();
    }

    abstract public void onWidgetClick();

    public void applyTitleColor() {
        titleView.setTextColor(ContextCompat.getColor(context, R.color.greySplitter));
    }
}
