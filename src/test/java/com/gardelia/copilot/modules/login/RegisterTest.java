/*
 * Checks registration against StandInServer. A valid form must create an account that can then
 * sign in, and each invalid field must get its own message from the screen. An email already in
 * use must show the text the server sent back.
 */
package com.gardelia.copilot.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.R;
import com.garrevo.common.api.VApiHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Register from the login screen's link against the stand-in, with the checks the screen makes. */
public class RegisterTest extends AppTest {
    private static final String NEW = "mehmet.demir@fleet-client.example";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Fills every field in the same order with a fixed first and last name, then taps submit;
     * callers vary only the fields under test.
     */
    private void register(String email, String pass, String pass2, String phone, String plate, String licence) {
        host.type("email", email);
        host.type("pass", pass);
        host.type("pass2", pass2);
        host.type("name", "Mehmet");
        host.type("surname", "Demir");
        host.type("phone", phone);
        host.type("plate", plate);
        host.type("licence", licence);
        host.click("submit");
    }

    /**
     * Asserts the message is shown, then dismisses it with OK so the next register call can type
     * into the form again.
     */
    private void says(int message) {
        assertTrue(host.texts().contains(app.getString(message)));
        host.clickText(app.getString(R.string.OK));
    }

    @Test
    public void newAccountCanSignIn() {
        host.launch(LoginActivity.class, null);
        host.click("register");
        // Plate and licence in lowercase must still be accepted; success returns to login, where
        // the new credentials must produce a session for the new email.
        register(NEW, "Yeni.Sifre1", "Yeni.Sifre1", "05334445566", "34kyt500", "ky500500");
        assertTrue(host.top() instanceof LoginActivity);
        host.type("txtEmail", NEW);
        host.type("txtPassword", "Yeni.Sifre1");
        host.click("btnLogin");
        assertEquals(NEW, StandInServer.state().session(VApiHelper.getInstance().getToken()).email);
    }

    @Test
    public void screenChecksTheFields() {
        host.launch(RegisterActivity.class, null);
        // Each call breaks one rule and keeps the rest valid, in turn: empty licence, short phone,
        // mismatched passwords, email without @, all-digit plate, a digit among the licence
        // letters; the screen must stay on register.
        register(NEW, "Yeni.Sifre1", "Yeni.Sifre1", "05334445566", "34KYT500", "");
        says(R.string.FILL_ALL_ROWS);
        register(NEW, "Yeni.Sifre1", "Yeni.Sifre1", "0533444", "34KYT500", "KY500500");
        says(R.string.PHONE_NUMBER_VALIDATION_ERROR);
        register(NEW, "Yeni.Sifre1", "Baska.Sifre", "05334445566", "34KYT500", "KY500500");
        says(R.string.PASSWORDS_NOT_MATCH);
        register("mehmet.demir", "Yeni.Sifre1", "Yeni.Sifre1", "05334445566", "34KYT500", "KY500500");
        says(R.string.EMAIL_INVALID);
        register(NEW, "Yeni.Sifre1", "Yeni.Sifre1", "05334445566", "34123", "KY500500");
        says(R.string.INVALID_PLATE);
        register(NEW, "Yeni.Sifre1", "Yeni.Sifre1", "05334445566", "34KYT500", "K1500500");
        says(R.string.INVALID_RUHSAT);
        assertTrue(host.top() instanceof RegisterActivity);
    }

    @Test
    public void takenEmailShowsTheServerText() {
        host.launch(RegisterActivity.class, null);
        // The seeded driver's email is already taken, so the server's own message must be shown.
        register(DRIVER, "Yeni.Sifre1", "Yeni.Sifre1", "05334445566", "34KYT500", "KY500500");
        assertTrue(host.texts().contains("Bu e-posta adresiyle kayıtlı bir hesap zaten var."));
    }
}
