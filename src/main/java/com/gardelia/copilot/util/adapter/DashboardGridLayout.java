/*
 * A RelativeLayout subclass with the three standard view constructors, so it can be built in code
 * or inflated from XML with attributes and a default style. It measures exactly as RelativeLayout
 * does.
 */
package com.gardelia.copilot.util.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DashboardGridLayout extends RelativeLayout {
    public DashboardGridLayout(Context context) {
        super(context);
    }

    public DashboardGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
