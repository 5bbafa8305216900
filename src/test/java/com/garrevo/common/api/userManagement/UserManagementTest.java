/*
 * Checks the library's user-management replies and callbacks. Gson reads an ErrorResponse, an
 * OAuthResponse survives Java serialization, and a MenuDataResponse with null params goes through
 * a Parcel and back. Each of the three registration callbacks passes a Retrofit network failure on
 * to the caller's onError. The Robolectric runner is there because Parcel needs the Android
 * runtime.
 */
package com.garrevo.common.api.userManagement;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.garrevo.common.api.userManagement.menu.responses.MenuDataResponse;
import com.garrevo.common.api.userManagement.oauth.responses.OAuthResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

/** The user management replies as the library reads, passes on and reports them. */
@RunWith(RobolectricTestRunner.class)
public class UserManagementTest {

    @Test
    public void repliesAreReadAndPassedOn() throws Exception {
        ErrorResponse error = new Gson().fromJson("{\"result\":\"ERROR\",\"error\":{\"code\":\"401\",\"message\":\"Oturum yok\"}}", ErrorResponse.class);
        assertEquals("Oturum yok", error.error.message);

        OAuthResponse oAuth = new Gson().fromJson("{\"sessionToken\":\"s1\",\"data\":{\"token\":\"t1\",\"name\":\"Ahmet\"}}", OAuthResponse.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(oAuth);
        // writeObject would throw NotSerializableException unless OAuthResponse and its data are
        // Serializable, so this read-back checks both.
        OAuthResponse copy = (OAuthResponse) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("t1", copy.data.token);

        MenuDataResponse menu = new Gson().fromJson("{\"textColor\":\"#000000\",\"params\":null}", MenuDataResponse.class);
        Parcel parcel = Parcel.obtain();
        menu.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        assertEquals("#000000", MenuDataResponse.CREATOR.createFromParcel(parcel).textColor);
    }

    @Test
    public void failedRegistrationsReachTheCaller() {
        final List<String> errors = new ArrayList<>();
        // The dynamic proxy stands for the whole callback interface. It records only onError's
        // first argument and returns null for every call.
        UserManagementCallback callback = (UserManagementCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserManagementCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onError")) errors.add((String) args[0]);
                    return null;
                });
        RetrofitError failure = RetrofitError.networkError("https://api.service.example/register", new IOException("Bağlantı yok"));
        for (Callback<?> call : new Callback<?>[]{new UserManagementHelper.RegisterCallback(callback), new UserManagementHelper.RegisterOtpCallback(callback), new UserManagementHelper.RegisterValidateOtpCallback(callback)}) {
            call.failure(failure);
        }
        // Three callbacks failed once each, so each must have reached onError exactly once.
        assertEquals(3, errors.size());
    }
}
