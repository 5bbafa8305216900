/*
 * Screen that asks for an e-mail address and requests a password-reset mail from the server. A
 * button click checks the input, shows the inherited progress dialog and sends the address through
 * the auth Retrofit client's forgotPassword call. The asynchronous callback dismisses the dialog
 * and either reports the mail as sent and returns to the login screen, or shows a connection or
 * server error. Input that fails the check gets a toast and sends no request.
 */
package com.gardelia.copilot.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardelia.copilot.R;
import com.gardelia.copilot.model.accountmodel.AccountModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.network.interfaces.LoginInterface;
import com.gardelia.copilot.network.requests.ForgotPasswordRequest;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.helpers.EmailChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    private EditText txtEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        txtEmail = findViewById(R.id.txtEmail);

        Button btnPass = findViewById(R.id.btnPass);
        btnPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The text must be at least four characters and also pass EmailChecker; the length
                // test runs first, so a three-character entry never reaches the checker.
                if ((txtEmail.getText().toString().length() > 3) &&
                        EmailChecker.isValid(txtEmail.getText().toString())) {

                    progressDialog.show();


                    ForgotPasswordRequest req = new ForgotPasswordRequest();
                    req.email = txtEmail.getText().toString();

                    // The call runs asynchronously; Retrofit on Android delivers onFailure or
                    // onResponse later on the main thread, so the dialog and toast calls inside
                    // run there.
                    VApiHelper.getInstance().createAuthRetrofit().create(LoginInterface.class)
                            .forgotPassword(req).enqueue(new Callback<AccountModel>() {
                    @Override
                    public void onFailure(Call<AccountModel> call, Throwable throwable) {
                        progressDialog.dismiss();
                        showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                    }

                    @Override
                    public void onResponse(Call<AccountModel> call, Response<AccountModel> response) {

                        // The server answers a sent reset mail with a success status and no body.
                        if(response.isSuccessful() && response.body() == null){
                            showMessage(getString(R.string.FORGOT_PASSWORD_SENT_INFO));
                            // CLEAR_TOP together with SINGLE_TOP returns to an existing login
                            // screen in the back stack, closing the screens above it, instead of
                            // stacking a new one.
                            Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            progressDialog.dismiss();
                            startActivity(intent);
                        } else if (!response.isSuccessful()) {
                            showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                        }

                        progressDialog.dismiss();

                    }
                });

                } else {
                    Toast.makeText(getApplicationContext(), R.string.WRONG_EMAIL, Toast.LENGTH_LONG).show();
                }

            }
        });
    }
}
