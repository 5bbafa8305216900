/*
 * Collects free-text feedback and posts it to the session API. The system back action, the
 * hardware back key and the home icon share one rule. If the text was edited and is not empty, a
 * dialog asks before going to RootActivity; otherwise the user goes there at once. The text
 * watcher sets textEdited and those paths read it. A successful send returns to RootActivity with
 * a confirmation message, while refusals and failures keep the user here.
 */
package com.gardelia.copilot.modules.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gardelia.copilot.R;
import com.gardelia.copilot.model.accountmodel.UpdateModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.UpdateInterface;
import com.gardelia.copilot.network.requests.FeedbackRequest;
import com.garrevo.common.api.VApiHelper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FeedbackActivity extends BaseActivity {
    private Button faultButton;
    private EditText faultText;
    private ImageView homeIcon;
    private TextView describeFaultText;
    /**
     * Set on the first text change and never reset, so it is always combined with a non-empty
     * check. Example: typing a word and deleting it leaves this true with empty text, and back
     * leaves without asking.
     */
    private boolean textEdited = false;

    /**
     * "Yes" goes to RootActivity. The "No" handler is empty, so the dialog just closes and the
     * user stays with the text intact.
     */
    public void showLeaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Do_YOU_WANT_TO_LEAVE));

        builder.setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                navigateToRoot();
            }
        });

        builder.setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Reads faultText when called, so it depends on onCreate having assigned that field; whatever
     * text is present, empty included, is sent.
     */
    public void sendFeedback() {
        Retrofit retrofit = VApiHelper.getInstance().createSessionRetrofit();
        UpdateInterface updateInterface = retrofit.create(UpdateInterface.class);
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.feedback = faultText.getText().toString();
        Call<UpdateModel> call = updateInterface.feedback(feedbackRequest);

        call.enqueue(new Callback<UpdateModel>() {
            @Override
            public void onResponse(Call<UpdateModel> call, Response<UpdateModel> response) {
                // An error status (no body) or a refusal in the body keeps the user here with the
                // text intact, as a failure does.
                UpdateModel updateModel = response.body();
                // The user is navigated to RootActivity first and the confirmation message is
                // shown after.
                if (updateModel != null && updateModel.error == null) {
                    navigateToRoot();
                    showMessage(getString(R.string.FEEDBACK_RESPONSE));
                } else if (updateModel != null) {
                    // The server's error description is shown while the user stays on the screen.
                    showMessage(updateModel.error.description);
                } else {
                    showMessage(FeedbackActivity.this.getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
            }

            @Override
            public void onFailure(Call<UpdateModel> call, Throwable t) {
                if (t instanceof IOException) {
                    showMessage(FeedbackActivity.this.getString(R.string.NO_CONNECTION_TRY_AGAIN));
                } else {
                    showMessage(FeedbackActivity.this.getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
            }
        });
    }

    public void navigateToRoot() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing RootActivity and removes the activities
        // above it, this one included.
        Intent intent = new Intent(FeedbackActivity.this, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Example: untouched text, or text that was edited and then emptied, skips the dialog; any
        // remaining edited text asks first.
        boolean hasUnsavedText = (textEdited && !faultText.getText().toString().equals(""));
        if (hasUnsavedText) {
            showLeaveDialog();
        } else {
            navigateToRoot();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_describe_fault);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Padding is cleared so the toolbar content sits flush with its edges.
        toolbar.setPadding(0, 0, 0, 0);

        homeIcon = findViewById(R.id.home_icon);
        describeFaultText = findViewById(R.id.describeFault);

        describeFaultText.setText(getString(R.string.FEEDBACK_TITLE));

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same rule as onBackPressed so the icon and back behave alike.
                boolean hasUnsavedText = (textEdited && !faultText.getText().toString().equals(""));
                if (hasUnsavedText) {
                    showLeaveDialog();
                } else {
                    navigateToRoot();
                }
            }
        });

        // faultText is assigned after the home listener is set, which is harmless because that
        // listener reads it only when clicked.
        faultText = findViewById(R.id.faultText);
        faultButton = findViewById(R.id.faultBtn);
        faultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

        faultText.setHint(getString(R.string.FEEDBACK_HINT));

        faultText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged is used; any change, including setting the hint or
                // clearing text, marks the field as edited.
                textEdited = true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is sent through onBackPressed, so the unsaved-text check
        // runs once per press; repeats and other keys go to super.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
