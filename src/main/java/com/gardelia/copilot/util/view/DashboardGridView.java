package com.gardelia.copilot.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that reports its full content height, for use inside a scrolling parent where a normal
 * grid would collapse or scroll itself.
 */
public class DashboardGridView extends GridView
{
    public DashboardGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public DashboardGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public DashboardGridView(Context context)
    {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Let the grid take all the height its items need so it can sit inside a scrolling parent
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec reserves for size; a
        // larger value would spill into the mode bits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
