/*
 * Runs the account registration screen: it binds the form fields, restricts how names, licence,
 * plate and phone can be typed, checks the entries when submit is tapped, and sends a registration
 * request over Retrofit. The click handler builds a request model from the fields and checks the
 * entries in a fixed order. Only then does it call registerAccount, which uses the shared auth
 * client, or registerOnTestServer, which builds its own client. Both calls share the inherited
 * progressDialog and close the screen once the server answers "OK". onCreate must bind every view
 * before any listener reads them.
 */
package com.gardelia.copilot.modules.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardelia.copilot.R;
import com.gardelia.copilot.model.accountmodel.RegisterModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.network.interfaces.RegisterInterface;
import com.gardelia.copilot.network.responses.RegisterResponse;
import com.garrevo.common.BuildConfig;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.helpers.EmailChecker;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegisterActivity extends BaseActivity {

    /**
     * Form views bound once in onCreate and read again by the submit handler and by
     * registerOnTestServer when the request body is built.
     */
    private EditText emailInput;
    private EditText passwordInput;
    private EditText passwordRepeatInput;
    private EditText nameInput;
    private EditText surnameInput;
    private EditText plateInput;
    private EditText licenceInput;
    private ImageView licenceInfoIcon;
    private EditText phoneInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.pass);
        passwordRepeatInput = findViewById(R.id.pass2);
        nameInput = findViewById(R.id.name);
        surnameInput = findViewById(R.id.surname);
        licenceInput = findViewById(R.id.licence);
        plateInput = findViewById(R.id.plate);
        phoneInput = findViewById(R.id.phone);
        Button submit = findViewById(R.id.submit);
        licenceInfoIcon = findViewById(R.id.infoLicence);

        // Tapping the info icon beside the licence field shows the licence hint as a long toast.
        licenceInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), getString(R.string.LICENCE_HINT), Toast.LENGTH_LONG).show();
            }
        });

        // Names capitalize each word; licence and plate are
        // upper-case entries without suggestions.
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        surnameInput.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        licenceInput.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        plateInput.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Runs on both gaining and losing focus. If the phone field is empty it is seeded with the
        // "05" prefix and the cursor is moved to the end, so typing continues after the prefix.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (phoneInput.getText().length() < 1) {
                    phoneInput.setText("05");
                    Selection.setSelection(phoneInput.getText(), phoneInput.getText().length());
                }
            }
        });

        // Keeps the phone number locked to the "05" prefix; only afterTextChanged does any work.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that removes the prefix resets the whole field to "05". The setText
                // call fires this watcher again, but "05" passes the check, so it does not loop.
                if (!editable.toString().startsWith("05")) {
                    phoneInput.setText("05");
                    Selection.setSelection(phoneInput.getText(), phoneInput.getText().length());
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new RegisterInterface is created from the shared helper's auth Retrofit on
                // every tap, even when validation later fails.
                RegisterInterface registerInterface = VApiHelper.getInstance().createAuthRetrofit().create(RegisterInterface.class);

                // The model is filled before validation. Licence and plate are upper-cased, so the
                // validators and the server see the same text; upper-casing the phone leaves its
                // digits as typed.
                RegisterModel registerModel = new RegisterModel();
                registerModel.email = emailInput.getText().toString();
                registerModel.password = passwordInput.getText().toString();
                registerModel.name = nameInput.getText().toString();
                registerModel.surname = surnameInput.getText().toString();
                registerModel.licenseNumber = licenceInput.getText().toString().toUpperCase();
                registerModel.plateId = plateInput.getText().toString().toUpperCase();
                registerModel.phoneNumber = phoneInput.getText().toString().toUpperCase();
                // The application type sent to the server depends on which package the app was
                // built as.
                if (getPackageName().equals("com.gardelia.filomingo")) {
                    registerModel.applicationType = "FILOMINGO";
                } else {
                    registerModel.applicationType = "COPILOT";
                }

                // Rejects the form if any field is empty or the phone has at most 10 characters.
                // For example, "05" plus 8 digits (10 characters) fails, while "05" plus 9 digits
                // (11 characters) passes.
                if (emailInput.getText().toString().equals("") || passwordInput.getText().toString().equals("") || nameInput.getText().toString()
                        .equals("") || surnameInput.getText().toString().equals("") || licenceInput.getText().toString().equals("") || plateInput
                        .getText().toString().equals("") || phoneInput.getText().toString().equals("") || phoneInput.getText().toString().length() <= 10) {
                    String errorMessage = getString(R.string.FILL_ALL_ROWS);
                    // Picks the message. Empty fields take priority; if every field is filled, the
                    // failure must be the short phone, so the phone error is shown. The "< 11"
                    // test is the same condition as "<= 10" above.
                    if (emailInput.getText().toString().equals("") || passwordInput.getText().toString().equals("") || nameInput.getText().toString()
                            .equals("") || surnameInput.getText().toString().equals("") || licenceInput.getText().toString().equals("") || plateInput
                            .getText().toString().equals("")) {
                        errorMessage = getString(R.string.FILL_ALL_ROWS);
                    } else if (phoneInput.getText().toString().length() < 11) {
                        errorMessage = getString(R.string.PHONE_NUMBER_VALIDATION_ERROR);
                    }
                    // Each rejection in this chain dismisses the dialog, shows the message and
                    // clears both password fields, so the user retypes them.
                    progressDialog.dismiss();
                    showMessage(errorMessage);
                    passwordInput.setText("");
                    passwordRepeatInput.setText("");
                } else if (passwordInput.getText().toString().equals(passwordRepeatInput.getText().toString())) {
                    if (EmailChecker.isValid(emailInput.getText().toString())) {
                        // Plate and licence failures show a message but keep the passwords, and
                        // they don't touch the dialog.
                        if (!isValidPlate(registerModel.plateId)) {
                            showMessage(getString(R.string.INVALID_PLATE));
                        } else if (!isValidLicence(registerModel.licenseNumber)) {
                            showMessage(getString(R.string.INVALID_RUHSAT));
                        } else {
                            // Addresses carrying the test marker are registered on the test server.
                            if (emailInput.getText().toString().contains("demo.example.test")) {
                                registerOnTestServer(registerModel);
                            } else {
                                registerAccount(registerInterface, registerModel);
                            }
                        }
                    } else {
                        progressDialog.dismiss();
                        showMessage(getString(R.string.EMAIL_INVALID));
                        passwordInput.setText("");
                        passwordRepeatInput.setText("");
                    }
                } else {
                    progressDialog.dismiss();
                    showMessage(getString(R.string.PASSWORDS_NOT_MATCH));
                    passwordInput.setText("");
                    passwordRepeatInput.setText("");

                }
            }
        });

        // The alternate package build also swaps the window background to the logo drawable.
        if (getPackageName().equals("com.gardelia.filomingo")) {
            getWindow().setBackgroundDrawableResource(R.drawable.bg_logo);
        }
    }

    /**
     * Accepts a licence of at least 8 characters whose second character is a letter or space and
     * whose next six characters are digits. The first character and anything after index 7 are not
     * checked. For example, "AB123456" passes, and "A1123456" fails on the '1'.
     */
    public boolean isValidLicence(String licence) {
        if (licence == null || licence.length() <= 7) {
            return false;
        } else {
            boolean validLicence;
            String region = licence.substring(0, 2);
            String number = licence.substring(2, 8);
            // String.matches must cover the whole 2-character region, so this means any first
            // character followed by a letter or a space.
            validLicence = region.matches("^.{1}[a-zA-Z ]");

            if (!validLicence) {
                return false;
            }
            validLicence = number.matches("\\d{6}"); // 6 digits
            if (!validLicence) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts a plate of at least 5 characters: any first character, then a digit or space, then a
     * letter, and a digit as the last character. For example, "34ABC123" passes with region "34",
     * letter "A" and last character "3".
     */
    public boolean isValidPlate(String plate) {
        if (plate == null || plate.length() <= 4) {
            return false;
        } else {
            boolean validPlate = true;
            String region = plate.substring(0, 2);
            String letter = plate.substring(2, 3);
            // Only the final character is checked as a digit. Characters between index 3 and the
            // last one are never examined.
            String number = plate.substring(plate.length() - 1, plate.length());
            validPlate = region.matches("^.{1}[0-9 ]");

            if (!validPlate) {
                return false;
            }
            validPlate = letter.matches("^.{0}[a-zA-Z]");
            if (!validPlate) {
                return false;
            }
            validPlate = number.matches("^.{0}[0-9]");
            if (!validPlate) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the progress dialog and sends the model through the given interface. The dialog stays
     * up until a callback dismisses it.
     */
    public void registerAccount(RegisterInterface registerInterface, RegisterModel registerModel) {
        progressDialog.show();

        // enqueue runs the request asynchronously. On Android, Retrofit delivers these callbacks
        // on the main thread, so they can touch the dialog and views directly.
        registerInterface.register(registerModel).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                progressDialog.dismiss();
                showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
            }

            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {

                // Retrofit leaves body() null for non-2xx responses; those show the server error
                // message.
                RegisterResponse registerResponse = response.body();

                if (registerResponse != null) {
                    // Success requires a body whose responseText is exactly "OK". Closing the
                    // activity here and returning skips the error handling below.
                    if (registerResponse.responseText != null && registerResponse.responseText.equals("OK")) {
                        showMessage(getString(R.string.ACCOUNT_CREATED));

                        progressDialog.dismiss();
                        finish();
                        return;
                    }
                }
                progressDialog.dismiss();

                // A body without "OK" shows the server's error description when one is present and
                // shows nothing otherwise. A missing body falls back to the generic server error.
                if (registerResponse != null) {
                    if (registerResponse.error != null) {
                        showMessage(registerResponse.error.description);
                    }
                } else {
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
            }
        });
    }

    /**
     * Sends the registration through a Retrofit client built here rather than through the shared
     * helper. The request body is rebuilt from the current field contents.
     */
    public void registerOnTestServer(RegisterModel registerModel) {
        progressDialog.show();
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // Connect timeout is 30 seconds; read and write timeouts are 60 seconds each.
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.readTimeout(60, TimeUnit.SECONDS);
        client.writeTimeout(60, TimeUnit.SECONDS);

        // Attaches the helper's session auth interceptor, so requests carry the same session
        // handling as the shared client.
        client.addInterceptor(VApiHelper.createSessionAuthInterceptor());

        if (BuildConfig.DEBUG) {
            // Additional logging capabilities for debug.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // In debug builds, full request and response bodies are logged. Adding the logger as a
            // network interceptor means it sees the request after the auth interceptor has run.
            client.addNetworkInterceptor(loggingInterceptor);
        }
        OkHttpClient httpClient = client.build();

        // Gson converts RegisterModel and RegisterResponse; the RxJava2 adapter is registered, but
        // this call uses a plain Call with enqueue.
        RegisterInterface registerInterface = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .baseUrl("https://api.example/test/")
                .build()
                .create(RegisterInterface.class);

        RegisterModel registerModelTest = new RegisterModel();
        // Removes the marker's ".test" suffix from the address before sending.
        registerModelTest.email = emailInput.getText().toString().replaceFirst("\\.test$", "");
        registerModelTest.password = passwordInput.getText().toString();
        registerModelTest.name = nameInput.getText().toString();
        registerModelTest.surname = surnameInput.getText().toString();
        registerModelTest.licenseNumber = licenceInput.getText().toString().toUpperCase();
        registerModelTest.plateId = plateInput.getText().toString().toUpperCase();
        registerModelTest.phoneNumber = phoneInput.getText().toString().toUpperCase();

        // The response is handled the same way as in registerAccount: "OK" closes the screen, and
        // otherwise the server error description or the generic error is shown.
        registerInterface.register(registerModelTest).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                progressDialog.dismiss();
                showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));

            }

            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {

                RegisterResponse registerResponse = response.body();

                if (registerResponse != null) {
                    if (registerResponse.responseText != null && registerResponse.responseText.equals("OK")) {
                        showMessage(getString(R.string.ACCOUNT_CREATED));
                        progressDialog.dismiss();
                        finish();
                        return;
                    }
                }
                progressDialog.dismiss();

                if (registerResponse != null) {
                    if (registerResponse.error != null) {
                        showMessage(registerResponse.error.description);
                    }
                } else {
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
            }
        });
    }

}
