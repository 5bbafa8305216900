/*
 * Lets the signed-in user set a new password. A request goes to the session API only when both
 * fields hold exactly the same text. A response text of "OK" counts as success: stored login
 * settings are cleared, the API base URL and test-server flag are reset, and the login screen
 * starts in a fresh task. Any other outcome shows the server's error description or a generic
 * message and leaves the user on this screen.
 */
package com.gardelia.copilot.modules.navigation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.api.ApiHelper;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.login.LoginActivity;
import com.gardelia.copilot.network.interfaces.LoginInterface;
import com.gardelia.copilot.network.requests.ChangePasswordRequest;
import com.gardelia.copilot.network.responses.ChangePasswordResponse;
import com.garrevo.common.api.VApiHelper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChangePasswordActivity extends BaseActivity {
    private Button changePasswordButton;
    private EditText newPasswordField, newPasswordAgainField;
    private ImageView homeIcon;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        newPasswordField = findViewById(R.id.txtNewPassword);
        newPasswordAgainField = findViewById(R.id.txtNewPasswordAgain);
        changePasswordButton = findViewById(R.id.btnChangePassword);
        homeIcon = findViewById(R.id.home_icon);

        // Delegates to onBackPressed, so the home icon behaves exactly like the system back
        // action.
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.onBackPressed();
            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String password = newPasswordField.getText().toString();
                String passwordAgain = newPasswordAgainField.getText().toString();

                // The comparison is exact and case-sensitive, so a difference in spacing or letter
                // case counts as a mismatch.
                if (password.equals(passwordAgain) == false) {
                    Toast.makeText(getApplicationContext(), "Şifreler eşleşmiyor!", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    ChangePasswordRequest request = new ChangePasswordRequest();
                    // This is read from the field again, giving the same text that was compared
                    // above.
                    request.newPassword = newPasswordField.getText().toString();

                    Retrofit retrofit = VApiHelper.getInstance().createSessionRetrofit();
                    LoginInterface loginInterface = retrofit.create(LoginInterface.class);
                    Call<ChangePasswordResponse> call = loginInterface.changePassword(request);
                    call.enqueue(new Callback<ChangePasswordResponse>() {
                        @Override
                        public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                            // The dialog is dismissed before the body is examined, so every
                            // response path leaves it closed.
                            progressDialog.dismiss();
                            ChangePasswordResponse changePasswordResponse = response.body();
                            // Success needs a body whose responseText is exactly "OK"; a null
                            // body, a null text or any other text falls through to the error
                            // branch.
                            if (changePasswordResponse != null && changePasswordResponse.responseText != null && changePasswordResponse.responseText.equals("OK")) {
                                Toast.makeText(getApplicationContext(), "Şifreniz başarılı bir şekilde değiştirildi.", Toast.LENGTH_LONG).show();
                                // remember_me is turned off, and putString with null removes the
                                // "PP" key. apply updates memory at once and writes to disk later,
                                // so the login screen started below already sees the cleared
                                // values.
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("remember_me", false);
                                editor.putString("PP", null);
                                editor.apply();
                                // Resets the API base URL and clears the test-server flag before the login
                                // screen starts, so the next session begins from a blank state.
                                ApiHelper.setBaseUrl(null);
                                VOdin.getInstance().setOnTestServer(false);

                                Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK discards the whole current task, so
                                // back from the login screen cannot return here or to any earlier
                                // screen.
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ChangePasswordActivity.this.startActivity(mainIntent);
                            } else {
                                // The server's own error description is preferred; a missing body
                                // or error object gets the generic server message.
                                if (changePasswordResponse != null && changePasswordResponse.error != null) {
                                    showMessage(changePasswordResponse.error.description);
                                } else {
                                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            // Retrofit reports network failures as IOException; any other
                            // throwable is treated as a server-side problem.
                            if (t instanceof IOException) {
                                showMessage(ChangePasswordActivity.this.getString(R.string.NO_CONNECTION_TRY_AGAIN));
                            } else {
                                showMessage(ChangePasswordActivity.this.getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                            }
                        }
                    });
                }
            }
        });
    }
}
