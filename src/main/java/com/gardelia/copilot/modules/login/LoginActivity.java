/*
 * Login screen that authenticates a user against a production or a test server and then opens the
 * root screen. onCreate loads the preferences store, may restore a saved session when a
 * notification opened the app, refills the fields from saved credentials and can start a login by
 * itself. onLoginClicked picks the server from the typed address and calls loginProduction or
 * loginTest; each posts the request asynchronously and on success stores the account, credentials
 * and session id before starting RootActivity. A test-mode account logging in on production is
 * first sent through a server chooser dialog. Separately, a flag from another endpoint shows or
 * hides a bundled video that onResume starts.
 */
package com.gardelia.copilot.modules.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.VOdinApplication;
import com.gardelia.copilot.api.ApiHelper;
import com.gardelia.copilot.model.accountmodel.AccountModel;
import com.gardelia.copilot.model.accountmodel.VideoModel;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.LoginInterface;
import com.gardelia.copilot.network.requests.LoginRequest;
import com.garrevo.common.BuildConfig;
import com.garrevo.common.activities.login.VLogin;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.api.responses.fm.SessionResponse;
import com.garrevo.common.helpers.RootUtil;
import com.garrevo.common.helpers.secure.SharedPreferenceManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends VLogin {
    /**
     * Base addresses of the two servers; each login routine points ApiHelper at one of them before
     * building its client.
     */
    private String prodBaseUrl = "https://api-server.example/app/";
    private String testBaseUrl = "https://api-server.example/app-test/";
    private FirebaseAnalytics analytics;
    private FirebaseCrashlytics crashlytics;
    /**
     * Set when the server chooser is first shown, so the second login a chooser pick triggers goes
     * straight in instead of asking again.
     */
    private boolean serverChosen;
    private Dialog dialog;
    /**
     * Loaded in onCreate from SharedPreferenceManager; every credential, push token, session token
     * and first-run key below is read from and written to this store, so it must be set before any
     * login method runs.
     */
    private SharedPreferences prefs;
    private VideoView videoView;
    /**
     * Last value of the server's video flag; it stays 0 when the request fails or returns no body,
     * which hides the video.
     */
    private int videoFlag = 0;

    /**
     * Points the shared API helper at the production base URL and only then builds the login
     * interface, so the call targets production. It logs an analytics event on every attempt and
     * posts the request only when both email and password are non-empty.
     */
    private void loginProduction(LoginRequest request) {
        ApiHelper.setBaseUrl(prodBaseUrl);
        LoginInterface loginInterface = VApiHelper
                .getInstance()
                .createAuthRetrofit()
                .create(LoginInterface.class);

        // The analytics event is logged before the empty-field check, so an attempt with empty
        // fields is counted too.
        VOdinApplication application = (VOdinApplication) getApplication();
        Bundle itemBundle = new Bundle();
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Login Activity");
        itemBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Login");
        application.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, itemBundle);

        // An empty email or password skips the network call and shows the wrong-password toast
        // instead.
        if (!request.email.equals("") && !request.password.equals("")) {
            loginInterface.login(request).enqueue(new Callback<AccountModel>() {
                @Override
                public void onFailure(Call<AccountModel> call, Throwable throwable) {
                    // Every outcome of both callbacks in this routine hides the progress indicator
                    // before returning.
                    hideProgress();
                    Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION), Toast.LENGTH_SHORT).show();
                    // Wrapping the throwable in a new Exception makes getMessage return the
                    // throwable's toString, so a cause without its own message still yields text.
                    onLoginFailed(new Exception(throwable).getMessage());
                }

                @Override
                public void onResponse(Call<AccountModel> call, Response<AccountModel> response) {


                    // A null body covers error statuses as well as an empty success; both are
                    // reported as a server-side error.
                    if (response.body() != null) {
                        AccountModel model = response.body();
                        // A body leads to one of three outcomes: activation still required (stay
                        // on this screen), a driver present (logged in), or neither (treated as
                        // wrong credentials).
                        if (model.activationRequired) {
                            Toast.makeText(getApplicationContext(), getString(R.string.CONFIRM_EMAIL), Toast.LENGTH_SHORT).show();
                            hideProgress();
                            return;
                        } else if (model.driver != null) {
                            // The driver id tags both analytics events and crash reports for this
                            // user.
                            analytics.setUserId(Integer.toString(model.driver.id));
                            crashlytics.setUserId(Integer.toString(model.driver.id));

                            // The account is stored in VOdin and the credentials saved before the
                            // session is installed, and the session is installed before
                            // RootActivity starts and makes requests.
                            VOdin.getInstance().handleUsername(usernameField.getText().toString());
                            VOdin.getInstance().setAccount(model);
                            savePassword(prefs);
                            saveCredentials();

                            final Intent intent = new Intent(LoginActivity.this, RootActivity.class);

                            hideProgress();

                            // Installing the session on the shared helper lets later authenticated
                            // calls use this session id; the same id is persisted so onCreate can
                            // restore the session when a notification reopens the app.
                            SessionResponse session = new SessionResponse();
                            session.sessionId = model.sessionId;
                            VApiHelper.getInstance().setSession(session);

                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("vektor_token", model.sessionId);
                            edit.apply();

                            // A test-mode account gets the server chooser once; a pick there logs
                            // in again on the chosen server, and serverChosen keeps the chooser
                            // from reappearing on that second production login.
                            if (model.testMode && !serverChosen) {
                                serverChosen = true;
                                showServerChooser();
                            } else {
                                // Notification extras are forwarded so RootActivity can act on the
                                // notification that opened the app.
                                if (VOdin.hasNotificationPayload(getIntent())) {
                                    VOdin.copyNotificationExtras(getIntent(), intent);
                                }
                                // finish removes the login screen, so Back from the root screen
                                // does not return here.
                                startActivity(intent);
                                finish();
                            }
                            return;
                        } else {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), getString(R.string.WRONG_PASS), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        hideProgress();
                        final String msg = getResources().getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        return;

                    }
                }
            });
        } else {
            hideProgress();
            Toast.makeText(getApplicationContext(), getString(R.string.WRONG_PASS), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as loginProduction but against the test base URL: VOdin is marked as on the test
     * server, the server chooser is never shown, and the activation-required case closes
     * progressDialog directly.
     */
    private void loginTest(final LoginRequest request) {
        ApiHelper.setBaseUrl(testBaseUrl);
        LoginInterface loginInterface = VApiHelper
                .getInstance()
                .createAuthRetrofit()
                .create(LoginInterface.class);

        VOdinApplication application = (VOdinApplication) getApplication();
        Bundle itemBundle = new Bundle();
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Login Activity");
        itemBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Login");
        application.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, itemBundle);

        if (!request.email.equals("") && !request.password.equals("")) {
            loginInterface.login(request).enqueue(new Callback<AccountModel>() {
                @Override
                public void onFailure(Call<AccountModel> call, Throwable throwable) {
                    hideProgress();
                    Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION), Toast.LENGTH_SHORT).show();
                    onLoginFailed(new Exception(throwable).getMessage());
                }

                @Override
                public void onResponse(Call<AccountModel> call, Response<AccountModel> response) {

                    if (response.body() != null) {
                        AccountModel model = response.body();
                        if (model.activationRequired) {
                            Toast.makeText(getApplicationContext(), getString(R.string.CONFIRM_EMAIL), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            return;
                        } else if (model.driver != null) {

                            analytics.setUserId(Integer.toString(model.driver.id));
                            crashlytics.setUserId(Integer.toString(model.driver.id));

                            VOdin.getInstance().setAccount(model);
                            savePassword(prefs);
                            saveCredentials();

                            // Marks the session as test-server for the rest of the app; choosing
                            // PRODUCTION in the chooser sets this back to false.
                            VOdin.getInstance().setOnTestServer(true);
                            VOdin.getInstance().handleUsername(usernameField.getText().toString());
                            final Intent intent = new Intent(LoginActivity.this, RootActivity.class);
                            hideProgress();

                            SessionResponse session = new SessionResponse();
                            session.sessionId = model.sessionId;
                            VApiHelper.getInstance().setSession(session);

                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("vektor_token", model.sessionId);
                            edit.apply();
                            if (VOdin.hasNotificationPayload(getIntent())) {
                                VOdin.copyNotificationExtras(getIntent(), intent);
                            }
                            startActivity(intent);
                            finish();
                            return;
                        } else {
                            hideProgress();
                            Toast.makeText(getApplicationContext(), getString(R.string.WRONG_PASS), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        hideProgress();
                        final String msg = getResources().getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        return;

                    }
                }
            });
        } else {
            hideProgress();
            Toast.makeText(getApplicationContext(), getString(R.string.WRONG_PASS), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows an untitled dialog listing TEST at position 0 and PRODUCTION at position 1; a tap
     * rebuilds the login request from the current fields and runs the matching login, so the list
     * order must match the two branches below.
     */
    private void showServerChooser() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_item_list);

        final ArrayList list = new ArrayList();
        list.add("TEST");
        list.add("PRODUCTION");

        final ArrayAdapter adapter =
                new ArrayAdapter(this, android.R.layout.simple_list_item_1, list);

        final ListView itemListView = dialog.findViewById(R.id.itemList);
        itemListView.setAdapter(adapter);

        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                final LoginRequest request = new LoginRequest();
                request.email = usernameField.getText().toString();
                request.password = passwordField.getText().toString();
                // Prefers the push token saved under the token key and otherwise asks Firebase for
                // the current one.
                request.mobilePhoneId = (prefs.getString("token", null) != null) ? prefs.getString("token", null) : FirebaseInstanceId.getInstance().getToken();
                request.mobilePlatform = "android";

                if (position == 0) {
                    showProgress();
                    loginTest(request);
                    dialog.dismiss();
                    return;
                } else {
                    // Only the production branch resets the test-server flag; loginTest sets it to
                    // true itself.
                    VOdin.getInstance().setOnTestServer(false);
                    showProgress();
                    loginProduction(request);
                    dialog.dismiss();
                    return;
                }
            }
        });

        dialog.show();
    }

    /**
     * Stores the typed username and password and turns remember-me on, which makes onCreate refill
     * the password and log in automatically next time.
     */
    private void saveCredentials() {

        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("username", usernameField.getText().toString());
        prefsEditor.putString("password", passwordField.getText().toString());
        prefsEditor.putBoolean("remember_me", true);
        prefsEditor.apply();
    }

    /**
     * Builds the login request from the fields and routes it: an address containing either test
     * domain goes to loginTest, and every other address goes to loginProduction.
     */
    @Override
    protected void onLoginClicked() {

        final LoginRequest request = new LoginRequest();
        request.password = passwordField.getText().toString();
        request.mobilePhoneId = (prefs.getString("token", null) != null) ? prefs.getString("token", null) : FirebaseInstanceId.getInstance().getToken();
        request.mobilePlatform = "android";

        // One package name maps to its own application type; every other package sends the default
        // type.
        if (this.getPackageName().equals("com.gardelia.filomingo")) {
            request.applicationType = "FILOMINGO";
        } else {
            request.applicationType = "COPILOT";
        }

        // Addresses with the test suffix log in against the test server
        if (usernameField.getText().toString().contains("fleet-client.example.test") || usernameField.getText().toString().contains("app-vendor.example.test")) {
            // The $ anchor removes only a trailing .test, so the server receives the address
            // without it; an address containing a test domain but not ending in .test is sent
            // unchanged, still to the test server.
            request.email = usernameField.getText().toString().replaceFirst("\\.test$", "");
            loginTest(request);
            return;
        }

        request.email = usernameField.getText().toString();
        loginProduction(request);
        return;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must load first, because the notification shortcut, the first-run setup, the
        // remembered credentials and all later logins read them.
        prefs = SharedPreferenceManager.getPreferences(VOdin.getInstance().getContext().getApplicationContext(), "data_sc_pref");
        analytics = FirebaseAnalytics.getInstance(this);
        crashlytics = FirebaseCrashlytics.getInstance();
        VOdin.logExtras(getIntent());

        // Opened from a notification with a stored session token and an account still held by
        // VOdin, the session is restored and the root screen opened directly, skipping the login
        // UI; otherwise the normal screen is built and a login starts further down.
        if (VOdin.hasNotificationPayload(getIntent())) {
            VOdin.applyNotificationData(getIntent(), null);
            String sessionId = prefs.getString("vektor_token", null);
            if (sessionId != null && VOdin.getInstance().getAccount() != null) {
                SessionResponse session = new SessionResponse();
                session.sessionId = sessionId;
                VApiHelper.getInstance().setSession(session);
                final Intent intent = new Intent(this, RootActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a running RootActivity rather than stacking a
                // second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                VOdin.copyNotificationExtras(getIntent(), intent);
                startActivity(intent);
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_login);

        // On a rooted device the base handler takes over and none of the fields, listeners or
        // requests below are set up.
        if (RootUtil.isRooted()) {
            handleRootedDevice();
            return;
        }

        // These inherited fields must be assigned before bindLoginButton and before any login
        // method reads them.
        usernameField = findViewById(R.id.txtEmail);
        passwordField = findViewById(R.id.txtPassword);
        loginButton = findViewById(R.id.btnLogin);

        TextView registerTextView = findViewById(R.id.register);
        TextView forgotPassTextView = findViewById(R.id.forgotPass);

        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        forgotPassTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent forgotPass = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(forgotPass);
            }
        });



        // The first run stores empty credentials and remember-me false, so the reads below get
        // defined values; clearing the flag keeps this from running again.
        if (prefs.getBoolean("firstrun", true)) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("username", "");
            prefsEditor.putString("password", "");
            prefsEditor.putBoolean("firstrun", false);
            prefsEditor.putBoolean("remember_me", false);
            prefsEditor.apply();
            prefsEditor.commit();
        }

        // The username is always refilled; the password only when remember-me is on.
        boolean rememberMe = prefs.getBoolean("remember_me", false);
        usernameField.setText(prefs.getString("username", ""));

        if (rememberMe) {
            passwordField.setText(prefs.getString("password", ""));
        }

        super.bindLoginButton();
        // A notification that reaches this point, with no restorable session, logs in at once with
        // the refilled credentials, and the video request below is skipped on this path.
        if (VOdin.hasNotificationPayload(getIntent())) {
            progressDialog.setMessage(getResources().getString(R.string.LOADING));
            showProgress();
            onLoginClicked();
            return;
        }

        // With remember-me on and a stored username, the button is clicked programmatically, so
        // the same handler runs as for a user tap.
        if (rememberMe && !usernameField.getText().toString().equals("")) {
            loginButton.performClick();
        }

        // A separate client, not the shared helper, fetches the video flag: 30 seconds to connect,
        // 60 to read or write, the default interceptor added, and body logging only in debug
        // builds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.addInterceptor(VApiHelper.createDefaultInterceptor());

        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(logging);
        }

        OkHttpClient client = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl("http://mobile-site.example/")
                .build();

        LoginInterface service = retrofit.create(LoginInterface.class);

        // The result only toggles the video's visibility; a failed request leaves the video as it
        // was.
        Call<VideoModel> videoModelCall = service.getVideo();

        videoModelCall.enqueue(new Callback<VideoModel>() {
            @Override
            public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                if (response.body() != null) {
                    // A missing body keeps the previous flag, which starts at 0.
                    videoFlag = response.body().response.video;
                }

                // 0 hides the video; any other value shows it.
                if (videoFlag == 0){
                    videoView.setVisibility(View.GONE);
                } else {
                    videoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VideoModel> call, Throwable t) {

            }
        });

    }

    /**
     * Looks up the video view, adds a listener that hides the placeholder at the first rendered
     * frame, and starts the bundled raw video; it runs on every resume, so the URI is set again
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView = findViewById(R.id.video);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // Returning true marks this event handled; every other info event returns
                        // false.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Hide the placeholder once the first video frame is shown
                            findViewById(R.id.placeholder).setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

        // An android.resource URI built from the package name and the raw resource id points at
        // the video packaged in the app.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.copilot_video3;

        Uri uri = Uri.parse(uriPath);

        videoView.setVideoURI(uri);
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }
}
