/*
 * Checks the forgot-password screen against StandInServer. A known email must record a reset
 * request, show the sent message in a dialog and leave login on top. A server error must keep the
 * user on the screen with an error text, and malformed addresses must be refused before any
 * request is made.
 */
package com.gardelia.copilot.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.R;
import com.gardelia.copilot.api.ApiHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Forgot password from the login screen's link against the stand-in. */
public class ForgotPasswordTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void knownEmailGetsTheResetMailAndGoesBackToLogin() {
        host.launch(LoginActivity.class, null);
        host.click("forgotPass");
        host.type("txtEmail", DRIVER);
        host.click("btnPass");
        // The confirmation text is read from the latest dialog's standard message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.FORGOT_PASSWORD_SENT_INFO), message.getText().toString());
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(StandInServer.state().passwordResetRequests.contains(DRIVER));
    }

    @Test
    public void serverErrorIsNotTakenForASentMail() {
        // Moves the API base URL to a path the server answers with 404, so the reply is an error
        // and must not count as a sent mail.
        ApiHelper.setBaseUrl("https://api.fleet.example/moved/"); // the server answers 404 there
        host.launch(ForgotPasswordActivity.class, null);
        host.type("txtEmail", DRIVER);
        host.click("btnPass");
        assertTrue(said(app.getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN)));
        assertTrue(host.top() instanceof ForgotPasswordActivity);
    }

    @Test
    public void shortOrMalformedEmailIsRefused() {
        host.launch(ForgotPasswordActivity.class, null);
        // Neither input may send anything: each must raise the wrong-email toast, and the server's
        // request log must stay empty.
        host.type("txtEmail", "a@b");
        host.click("btnPass");
        assertEquals(app.getString(R.string.WRONG_EMAIL), host.latestToast());
        host.type("txtEmail", "ahmet.yilmaz");
        host.click("btnPass");
        assertEquals(app.getString(R.string.WRONG_EMAIL), host.latestToast());
        assertTrue(StandInServer.requests().isEmpty());
    }
}
