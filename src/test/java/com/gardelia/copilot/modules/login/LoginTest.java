/*
 * Checks sign-in from the login screen against StandInServer. It covers session creation, refusal
 * messages, the unconfirmed account, choosing the test server by chooser or by email suffix,
 * automatic sign-in on the next start, a stopped server and the login video flag. Session checks
 * look up the app's stored token in the server state that should have issued it: state() or
 * testState().
 */
package com.gardelia.copilot.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.R;
import com.gardelia.copilot.host.Host;
import com.gardelia.copilot.modules.main.RootActivity;
import com.garrevo.common.api.VApiHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Sign in from the login screen against the stand-in, its errors, the test server and the login video flag. */
public class LoginTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void rightCredentialsOpenHomeWithSession() {
        signIn(DRIVER, PASSWORD);
        assertTrue(host.top() instanceof RootActivity);
        // Sessions are keyed by token, so the app's stored token must match a session the server
        // created.
        assertTrue(StandInServer.state().sessions.containsKey(VApiHelper.getInstance().getToken()));
    }

    @Test
    public void emptyUnknownOrWrongCredentialsAreRefused() {
        // An empty password, an unknown email and a wrong password all get the same toast, and the
        // screen stays on login.
        signIn(DRIVER, "");
        assertEquals(app.getString(R.string.WRONG_PASS), host.latestToast());
        signIn("kimse@fleet-client.example", PASSWORD);
        assertEquals(app.getString(R.string.WRONG_PASS), host.latestToast());
        signIn(DRIVER, "Yanlis.2024");
        assertEquals(app.getString(R.string.WRONG_PASS), host.latestToast());
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void accountToActivateIsAskedToConfirm() {
        // This account must get the confirm-email toast instead of a session and stay on login.
        signIn("yeni.surucu@fleet-client.example", "Yeni.2024");
        assertEquals(app.getString(R.string.CONFIRM_EMAIL), host.latestToast());
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void testModeAccountChoosesTheServer() {
        // Choosing TEST must send the login to a path starting with app-test and create the
        // session in testState, not in state.
        signIn("test.surucu@fleet-client.example", "Deneme.2024");
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("TEST", "PRODUCTION")));
        host.clickText("TEST");
        assertTrue(host.top() instanceof RootActivity);
        assertEquals("app-test", StandInServer.lastRequest("mobile/login").url.pathSegments().get(0));
        assertTrue(StandInServer.testState().sessions.containsKey(VApiHelper.getInstance().getToken()));
    }

    @Test
    public void testMarkedEmailSignsInOnTestServer() {
        // The .test suffix on the email alone must pick the test server, with no chooser shown.
        signIn("ahmet.yilmaz@fleet-client.example.test", PASSWORD);
        assertTrue(host.top() instanceof RootActivity);
        assertTrue(StandInServer.testState().sessions.containsKey(VApiHelper.getInstance().getToken()));
    }

    @Test
    public void rememberedUserIsSignedInOnNextStart() {
        signIn(DRIVER, PASSWORD);
        // A new Host acts as the next app start; login must skip straight to home, and the regex
        // pulls the email field out of the automatic login body.
        host = new Host();
        host.launch(LoginActivity.class, null);
        assertTrue(host.top() instanceof RootActivity);
        assertEquals(DRIVER, StandInServer.lastRequest("mobile/login").bodyText().replaceAll(".*\"email\":\"([^\"]*)\".*", "$1"));
    }

    @Test
    public void stoppedServerMeansNoConnection() {
        // The finally block restarts the server so that later tests still find it running.
        StandInServer.stop();
        try {
            signIn(DRIVER, PASSWORD);
            assertEquals(app.getString(R.string.NO_CONNECTION), host.latestToast());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void loginVideoFollowsTheServerFlag() {
        // A flag of 0 must hide the video and 1 must show it; the second launch uses a new Host so
        // the flag is read by a fresh activity.
        StandInServer.state().loginVideo = 0;
        assertEquals(View.GONE, host.launch(LoginActivity.class, null).findViewById(R.id.video).getVisibility());
        StandInServer.state().loginVideo = 1;
        assertEquals(View.VISIBLE, new Host().launch(LoginActivity.class, null).findViewById(R.id.video).getVisibility());
    }
}
