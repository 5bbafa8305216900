package com.gardelia.copilot;

import com.gardelia.copilot.api.ApiHelper;
import com.gardelia.copilot.host.Host;
import com.gardelia.copilot.modules.login.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Base of the app's tests: the stand-in server with its seed data, and the host that runs the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The seeded driver; signIn with these reaches the home screen.
     */
    protected static final String DRIVER = "ahmet.yilmaz@fleet-client.example";
    protected static final String PASSWORD = "Surucu.2024";

    protected Host host;

    @Before
    public void startStandIn() {
        // Started, then reset to its seed data, so state changed by the previous test is gone.
        StandInServer.start();
        StandInServer.reset();
        // Each test is a fresh start of the app's process: its memory holds nothing from the test before.
        VOdin.reset();
        ApiHelper.setBaseUrl(null);
        // A new host per test, so no screen stack carries over.
        host = new Host();
    }

    /** Opens the launcher screen and signs in as a user does; the home screen is then on top. */
    protected void signIn(String email, String password) {
        host.launch(LoginActivity.class, null);
        host.type("txtEmail", email);
        host.type("txtPassword", password);
        host.click("btnLogin");
    }

    /** Whether the app showed a dialog with this message, also one whose screen closed right after. */
    protected static boolean said(String message) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.view.View view = dialog.findViewById(android.R.id.message);
            // The whole message must match, not a part of it.
            if (view instanceof android.widget.TextView && message.equals(((android.widget.TextView) view).getText().toString())) return true;
        }
        return false;
    }
}
