/*
 * Builds the HTTP client for user management calls and adapts the calls' outcomes to a
 * UserManagementCallback listener. initRetrofit creates an OkHttp client with fixed timeouts and a
 * token interceptor, then stores a new Retrofit instance in the retrofit field. The nested
 * callback classes receive success or failure, ignore a null body, and forward to the listener.
 * The OAuth login callback also rebuilds the helper's client with the returned session token
 * before notifying. The device register callback only logs, and the menu callback only logs on
 * failure.
 */
package com.garrevo.common.api.userManagement;

import com.garrevo.common.BuildConfig;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.api.models.BaseErrorModel;
import com.garrevo.common.api.userManagement.menu.responses.MenuParentResponse;
import com.garrevo.common.api.userManagement.oauth.responses.OAuthOTPResponse;
import com.garrevo.common.api.userManagement.oauth.responses.OAuthResponse;
import com.garrevo.common.api.userManagement.register.responses.RegisterOTPResponse;
import com.garrevo.common.api.userManagement.register.responses.RegisterResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the user management client and holds the callbacks of its calls. Private constructor,
 * so instances come only from inside this class.
 */
public class UserManagementHelper {

    /**
     * initRetrofit reads this each time it builds a client, so each client takes the value the
     * field holds at that moment.
     */
    private static String baseUrl = "https://api.service.example";

    /**
     * Null until initRetrofit first runs; every run assigns a new instance, and the previous one
     * is no longer held here.
     */
    private Retrofit retrofit;

    private UserManagementHelper() {
    }

    /**
     * Builds a client whose requests carry the given token and keeps its Retrofit instance for the
     * later requests.
     */
    public void initRetrofit(String token) {

        // A fresh builder on every call, so timeouts and interceptors never pile up when the
        // client is rebuilt.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connecting may take up to 30 seconds, and reading or writing may each go 60 seconds
        // without progress before the call fails with a timeout.
        httpClient.connectTimeout(30L, TimeUnit.SECONDS);
        httpClient.readTimeout(60L, TimeUnit.SECONDS);
        httpClient.writeTimeout(60L, TimeUnit.SECONDS);
        // Application interceptor built by VApiHelper from the given token; OkHttp runs it before
        // the logging network interceptor added below.
        httpClient.addInterceptor(VApiHelper.createTokenIpInterceptor(token));

        // Full body logging only in builds that enable it
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // As a network interceptor it logs the request as sent, including whatever the
            // application interceptor added.
            httpClient.addNetworkInterceptor(logging);
        }


        OkHttpClient client = httpClient.build();


        // Gson converts bodies, and the RxJava2 adapter lets service methods return RxJava types.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * Keeps a reference to the helper so that a successful login can rebuild the helper's client
     * with the new session token.
     */
    static class OAuthLoginCallback implements Callback<OAuthResponse> {
        UserManagementCallback callback;
        UserManagementHelper helper;

        OAuthLoginCallback(UserManagementHelper helper, UserManagementCallback callback) {
            this.helper = helper;
            this.callback = callback;
        }

        @Override
        public void success(OAuthResponse oAuthResponse, Response response) {
            // A null body ends here, and neither onOAuth nor onError is called.
            if (oAuthResponse != null) {
                // Rebuild before notifying, so anything the listener starts from onOAuth goes
                // through the helper's new client carrying sessionToken.
                this.helper.initRetrofit(oAuthResponse.sessionToken);
                this.callback.onOAuth(oAuthResponse);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The kind is compared by its name. Only NETWORK gets the Turkish message asking to
            // check the internet connection. Every other kind, HTTP errors included, gets the one
            // asking to check username and password.
            if (error.getKind().toString().equals("NETWORK")) {
                this.callback.onError("Lütfen internet bağlantınızı kontrol ediniz.");
            } else {
                this.callback.onError("Lütfen kullanıcı adı ve şifrenizi kontrol ediniz.");
            }
        }
    }

    /**
     * Forwards a login OTP result to onOAuthOtp; on failure it prefers the server's error message
     * to the exception text.
     */
    static class OAuthOtpCallback implements Callback<OAuthOTPResponse> {
        UserManagementCallback callback;

        OAuthOtpCallback(UserManagementCallback callback) {
            this.callback = callback;
        }

        @Override
        public void success(OAuthOTPResponse oAuthOTPResponse, Response response) {
            if (oAuthOTPResponse != null) {
                this.callback.onOAuthOtp(oAuthOTPResponse);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            BaseErrorModel errorBody = null;
            try {
                if (error != null) {
                    // The body may fail to parse or be absent; any exception leaves errorBody null.
                    errorBody = (BaseErrorModel)error.getBodyAs(BaseErrorModel.class);
                }
            } catch (Exception ignored) {
                // body is not an error model; fall back to the plain message
            }

            // All three levels are checked because a parsed body may still lack the error object
            // or its message; only a set message is passed on.
            if (errorBody != null && errorBody.error != null && errorBody.error.message != null) {
                this.callback.onError(errorBody.error.message);
            } else {
                this.callback.onError(error.getLocalizedMessage());
            }

        }
    }

    /**
     * Forwards a token result to onToken; a null body is dropped and nothing reaches the listener.
     */
    static class TokenCallback implements Callback<TokenResponse> {
        UserManagementCallback callback;

        TokenCallback(UserManagementCallback callback) {
            this.callback = callback;
        }

        @Override
        public void success(TokenResponse tokenResponse, Response response) {
            if (tokenResponse != null) {
                this.callback.onToken(tokenResponse);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            this.callback.onError(error.getLocalizedMessage());
        }
    }

    /**
     * Register callback; failures report the exception text, as the token callback does.
     */
    static class RegisterCallback implements Callback<RegisterResponse> {
        UserManagementCallback callback;

        RegisterCallback(UserManagementCallback callback) {
            this.callback = callback;
        }

        @Override
        public void success(RegisterResponse registerResponse, Response response) {
            // A null body is dropped, so the listener hears neither onRegister nor onError.
            if (registerResponse != null) {
                this.callback.onRegister(registerResponse);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            this.callback.onError(error.getLocalizedMessage());
        }
    }

    /**
     * Register OTP callback; failures report the exception text, as in the register callback.
     */
    static class RegisterOtpCallback implements Callback<RegisterOTPResponse> {
        UserManagementCallback callback;

        RegisterOtpCallback(UserManagementCallback callback) {
            this.callback = callback;
        }

        @Override
        public void success(RegisterOTPResponse registerOTPResponse, Response response) {
            if (registerOTPResponse != null) {
                this.callback.onRegisterOtp(registerOTPResponse);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            this.callback.onError(error.getLocalizedMessage());
        }
    }

    /**
     * Like OAuthLoginCallback but without reinitialising the client.
     */
    static class OAuthValidateOtpCallback implements Callback<OAuthResponse> {
        UserManagementCallback callback;

        OAuthValidateOtpCallback(UserManagementCallback callback) {
            this.callback = callback;
        }

        @Override
        public void success(OAuthResponse oAuthResponse, Response response) {
            // Unlike the login path, the helper's client keeps its current token because no helper
            // reference is held here.
            if (oAuthResponse != null) {
                this.callback.onOAuth(oAuthResponse);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            this.callback.onError(error.getLocalizedMessage());
        }
    }

    /**
     * Same behaviour as RegisterCallback.
     */
    static class RegisterValidateOtpCallback implements Callback<RegisterResponse> {
        UserManagementCallback callback;

        RegisterValidateOtpCallback(UserManagementCallback callback) {
            this.callback = callback;
        }

        @Override
        public void success(RegisterResponse registerResponse, Response response) {
            if (registerResponse != null) {
                this.callback.onRegister(registerResponse);
            }

        }

        @Override
        public void failure(RetrofitError error) {
            this.callback.onError(error.getLocalizedMessage());
        }
    }

    /**
     * Results go only to the Timber log; no listener is involved.
     */
    static class DeviceRegisterCallback implements Callback<BaseResponse> {
        DeviceRegisterCallback() {
        }

        @Override
        public void success(BaseResponse baseResponse, Response response) {
            if (baseResponse != null) {
                // Constant-first equals, so a null result logs a warning instead of throwing.
                if ("OK".equals(baseResponse.result)) {
                    Timber.i("DEVICE_REGISTER: %s", baseResponse.result);
                } else {
                    Timber.w("DEVICE_REGISTER_ERROR: %s", baseResponse.result);
                }
            }

        }

        @Override
        public void failure(RetrofitError error) {
            // Logs getMessage, not the localized text that most other callbacks pass on.
            Timber.e("DEVICE_REGISTER_ERROR: %s", error.getMessage());
        }
    }

    static class MenuCallback implements Callback<MenuParentResponse> {
        UserManagementCallback callback;

        MenuCallback(UserManagementCallback callback) {
            this.callback = callback;
        }

        @Override
        public void success(MenuParentResponse menuParentResponse, Response response) {
            if (menuParentResponse != null) {
                this.callback.onMenu(menuParentResponse);
            }

        }

        /**
         * Failure is only logged and onError is not called, so the listener gets no signal when
         * the menu request fails.
         */
        @Override
        public void failure(RetrofitError error) {
            Timber.e("getMenu failed: %s", error.getMessage());
        }
    }
}
