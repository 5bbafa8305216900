// Stand-in for Material Components' NavigationView: a FrameLayout for the navigation drawer that holds the views
// put in it (a header and the menu list), so the app's code runs under Robolectric.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NavigationView extends FrameLayout {

    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
