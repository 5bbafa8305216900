/*
 * Checks the app before and around sign-in: the login screen's fields and buttons, how saved
 * preferences fill the form, the refusal on a phone whose build tags include test-keys, and the
 * no-connection toast. Each test either launches LoginActivity through host or sends a
 * connectivity broadcast. It then reads the screen texts, the latest toast and the top activity.
 */
package com.gardelia.copilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.gardelia.copilot.modules.login.LoginActivity;
import com.gardelia.copilot.modules.main.RootActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import standin.StandInServer;

/** The start: the launcher's login screen, the saved e-mail, the rooted-phone refusal, the dropped connection. */
public class StartTest extends AppTest {
    /**
     * The Robolectric application, used here for resources, shared preferences and system
     * services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsLoginScreen() {
        // The running application must be the app's own VOdinApplication class.
        assertTrue(app instanceof VOdinApplication);
        host.launch(LoginActivity.class, null);
        // Hints are expected in the text list wrapped in square brackets, while the button labels
        // are compared as plain text.
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("[" + app.getString(R.string.hint_email) + "]",
                "[" + app.getString(R.string.hint_password) + "]", app.getString(R.string.login),
                app.getString(R.string.register), app.getString(R.string.forgot_password))));
    }

    @Test
    public void savedEmailWithoutRememberMeFillsOnlyTheEmail() {
        // The preferences are committed before launch so the login screen reads them at start.
        // With remember_me false, only the e-mail is filled, the password stays empty and no login
        // request is sent.
        app.getSharedPreferences("data_sc_pref", Context.MODE_PRIVATE).edit().putBoolean("firstrun", false)
                .putString("username", DRIVER).putString("password", PASSWORD).putBoolean("remember_me", false).commit();
        host.launch(LoginActivity.class, null);
        assertEquals(DRIVER, host.text("txtEmail"));
        assertEquals("", host.text("txtPassword"));
        assertNull(StandInServer.lastRequest("login"));
    }

    @Test
    public void rootedPhoneIsRefused() {
        // Tags that include test-keys are set before launch so the start-up check sees them.
        ShadowBuild.setTags("release-keys,test-keys");
        host.launch(LoginActivity.class, null);
        assertTrue(host.texts().contains(app.getString(R.string.ROOTED_DEVICE)));
        host.clickText(app.getString(R.string.OK));
        // After OK, no activity is left on top, so the refusal closes the app.
        assertNull(host.top());
    }

    @Test
    public void homeScreenWarnsOnRootedPhone() {
        host.launch(LoginActivity.class, null);
        // The tags change only after launch, so the login screen passes and the rooted warning
        // appears on the home screen instead.
        ShadowBuild.setTags("test-keys");
        host.type("txtEmail", DRIVER);
        host.type("txtPassword", PASSWORD);
        host.click("btnLogin");
        assertTrue(host.top() instanceof RootActivity);
        assertTrue(host.texts().contains(app.getString(R.string.ROOTED_DEVICE)));
    }

    @Test
    public void droppedConnectionIsTold() {
        // The active network is removed and the connectivity broadcast is sent. The main looper is
        // then idled so the receiver runs before the toast is read.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.NO_CONNECTION), host.latestToast());
    }
}
