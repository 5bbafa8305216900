/*
 * Asks for the current odometer reading and sends it to the service-time endpoint when the
 * continue button is tapped. The click shows the progress dialog inherited from BaseActivity and
 * then calls requestServiceTime. The callbacks of requestServiceTime close that dialog on each
 * outcome they handle. When service is due they open SelectReservationPlace; otherwise they show a
 * pop-up with the days left, the next due odometer and the kilometres remaining. The remaining
 * kilometres use the text in odometerInput when the response arrives, not the value that was sent.
 * The home icon, the pop-up button and the back key each bring RootActivity forward with clear-top
 * and single-top flags.
 */
package com.gardelia.copilot.modules.main.maintenance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.VOdinApplication;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.CheckServiceTimeInterface;
import com.gardelia.copilot.network.responses.CheckServiceTimeResponse;
import com.garrevo.common.api.VApiHelper;

import java.io.IOException;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Days;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/*
Bakım Başlangıç Activity
 */

public class HowManyKmActivity extends BaseActivity {

    private ImageView homeIcon;
    private Button continueButton;
    private EditText odometerInput;
    /**
     * Each showNextServicePopUp call replaces this with a new dialog, and the pop-up button
     * dismisses whichever dialog the field holds when tapped.
     */
    private Dialog popUpDialog;

    /**
     * Validates the typed reading, then sends it as text through the session Retrofit client and
     * handles the reply asynchronously. The caller has already shown progressDialog, so each
     * branch here must dismiss it.
     */
    private void requestServiceTime() {
        VApiHelper apiHelper = VApiHelper.getInstance();
        Retrofit retrofit = apiHelper.createSessionRetrofit();
        CheckServiceTimeInterface checkServiceTimeInterface = retrofit.create(CheckServiceTimeInterface.class);
        // Only text of one to nine digits reaches Integer.valueOf, so empty text, text that is not a
        // number and a value too large for an int are refused like zero instead of throwing.
        if (odometerInput.getText().toString().matches("[0-9]{1,9}") && Integer.valueOf(odometerInput.getText().toString()) > 0) {
            // The value is sent exactly as typed, so an entry such as 007 passes the check as 7
            // but reaches the server with its leading zeros.
            Call<CheckServiceTimeResponse> call = checkServiceTimeInterface.getServiceTime((odometerInput.getText().toString()));
            call.enqueue(new Callback<CheckServiceTimeResponse>() {
                // A body with serviceTime is handled before one with error. A null body, which
                // Retrofit gives for a non-2xx status, reaches only the final dismiss and shows no
                // message.
                @Override
                public void onResponse(Call<CheckServiceTimeResponse> call, Response<CheckServiceTimeResponse> response) {
                    CheckServiceTimeResponse responseWS = response.body();
                    if (responseWS != null && responseWS.serviceTime != null) {
                        if (responseWS.serviceTime.gotoService) {
                            Intent reservationIntent = new Intent(HowManyKmActivity.this, SelectReservationPlace.class);
                            progressDialog.dismiss();
                            showToast(getString(R.string.DATE_TIME_MAINTENANCE));
                            startActivity(reservationIntent);
                        } else {
                            progressDialog.dismiss();
                            DateTime nextVisitDateTime = new DateTime(responseWS.serviceTime.nextDay);
                            DateTime today = DateTime.now();
                            // Days.daysBetween counts whole days between the two instants and
                            // drops the remainder. If now is in the afternoon and nextDay is
                            // midnight three calendar days later, the gap is 2 days and some
                            // hours, so 2 is shown. A nextDay in the past gives a negative count.
                            showNextServicePopUp("" + Days.daysBetween(today, nextVisitDateTime).getDays(), String.valueOf(responseWS.serviceTime.nextOdometer));
                        }
                    } else if (responseWS != null && responseWS.error != null) {
                        progressDialog.dismiss();
                        showMessageDialog("Hata", responseWS.error.description, getString(R.string.OK));
                    }
                    // Runs after every branch, so the dialog also closes when the body is null or
                    // carries neither serviceTime nor error. Dismissing a dialog that is already
                    // dismissed has no effect.
                    progressDialog.dismiss();
                }

                // An IOException is shown as a connection problem, and any other throwable as a
                // server-side error.
                @Override
                public void onFailure(Call<CheckServiceTimeResponse> call, Throwable t) {
                    if (t instanceof IOException) {
                        showToast(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                    } else {
                        showToast(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                    }
                    progressDialog.dismiss();
                }
            });
        } else {
            // Input that fails the check is not sent; only a toast asks for a valid reading.
            progressDialog.dismiss();
            showToast(getString(R.string.VALID_ODOMETER));
        }
    }


    /**
     * nextService is a day count and nextKm is the next due odometer. Both are already strings for
     * display.
     */
    private void showNextServicePopUp(String nextService, String nextKm) {
        popUpDialog = new Dialog(this);
        popUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popUpDialog.setContentView(R.layout.layout_pop_up);

        TextView nextDayText = popUpDialog.findViewById(R.id.nextDay);
        TextView nextOdometerText = popUpDialog.findViewById(R.id.nextOdometer);
        TextView remainingKmText = popUpDialog.findViewById(R.id.nextOdometer2);
        Button popUpButton = popUpDialog.findViewById(R.id.popUpButton);

        nextDayText.setText(nextService);
        nextOdometerText.setText(nextKm);
        try {
            // Remaining km is the next due odometer minus the value typed. For example, 60000
            // minus 52300 shows 7700. Any parse failure, such as a non-numeric nextKm, shows "---"
            // in its place.
            remainingKmText.setText("" + (Integer.valueOf(nextKm) - Integer.valueOf(odometerInput.getText().toString())));
        } catch (Exception e) {
            remainingKmText.setText("---");
        }

        if (!popUpDialog.isShowing()) {
            popUpDialog.show();
        }

        popUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HowManyKmActivity.this, RootActivity.class);
                popUpDialog.dismiss();
                showToast(getString(R.string.MAIN_NOT_YET));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces the base dialog with this screen's layout_popup layout. Its single button only
     * closes the dialog, and the activity stays where it is.
     */
    @Override
    public void showMessageDialog(String title, String message, String buttonText){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_popup);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtBody = dialog.findViewById(R.id.txtBody);
        txtTitle.setText(title);
        txtBody.setText(message);
        Button actionButton = dialog.findViewById(R.id.button);
        actionButton.setText(buttonText);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Does not call super, so back does not simply finish this activity. Instead RootActivity is
     * brought forward, and clear-top finishes every activity above an existing RootActivity in the
     * task, this one included.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Only the first back-key event is consumed and routed to onBackPressed. Repeats from a held
     * key and all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each creation logs a select-content analytics event and replaces the shared VOdin settings
     * with an empty map before the views are wired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_many_km);


        VOdinApplication application = ((VOdinApplication) (getApplication()));
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "3");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Maintenance Start Activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Maintenance");
        application.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        VOdin.getInstance().setSettings(new HashMap());
        continueButton = findViewById(R.id.continueBtn);
        odometerInput = findViewById(R.id.kmText);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before requestServiceTime so that every branch
                // there has a dialog to dismiss.
                progressDialog.show();
                requestServiceTime();
            }
        });

        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HowManyKmActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }


}
