package com.gardelia.copilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void inflatesAppLayoutAndReadsItsString() {
        Application app = RuntimeEnvironment.getApplication();
        View popup = LayoutInflater.from(app).inflate(R.layout.layout_popup, null);
        TextView title = popup.findViewById(R.id.txtTitle);
        assertNotNull(title);
        assertEquals("Copilot", app.getString(R.string.app_name));
    }
}
