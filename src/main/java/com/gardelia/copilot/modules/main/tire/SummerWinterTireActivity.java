/*
 * Lets the user pick summer or winter tires, asks the server how many tire rights remain for that
 * season, and opens either the reservation-place screen or the zero-rights screen. Before each
 * request, the chosen button writes the work-order subtype to VOdin, and also writes a settings
 * entry keyed by the info string when settings exist. The request goes through a session Retrofit
 * from VApiHelper. The reply's tireRights.tireLeft picks the next activity, which gets the subtype
 * as its "type" extra, while failures and empty bodies only show a message.
 */
package com.gardelia.copilot.modules.main.tire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.LastikHakkiInterface;
import com.gardelia.copilot.network.responses.LastikHakkiResponse;
import com.garrevo.common.api.VApiHelper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SummerWinterTireActivity extends BaseActivity {

    private ImageView homeIcon;
    /**
     * Holds the tireLeft value from the latest reply; each response callback writes it and then
     * reads it straight away to choose the next screen.
     */
    private int tireCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the generic two-button question layout: yes_button becomes the summer choice on
        // the left and no_button the winter choice on the right.
        setContentView(R.layout.activity_yes_no);
        final String type = this.getIntent().getStringExtra("type");
        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(SummerWinterTireActivity.this, RootActivity.class);
                // CLEAR_TOP with SINGLE_TOP goes back to an existing RootActivity in the task and
                // finishes the screens above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });


        final TextView info = findViewById(R.id.question);
        Button rightButton = findViewById(R.id.no_button);
        Button leftButton = findViewById(R.id.yes_button);
        info.setText(getString(R.string.SUMMER_WINTER_INFO));
        leftButton.setText(getString(R.string.SUMMER_TIRE2));
        rightButton.setText(getString(R.string.WINTER_TIRE));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The subtype and settings are written before the request is sent, so they keep
                // the summer choice even if the call later fails.
                VOdin.getInstance().setWorkOrderSubType("LASTIK_YAZ");
                if(VOdin.getInstance().getSettings()!=null){
                    VOdin.getInstance().getSettings().put(getString(R.string.SUMMER_WINTER_INFO),"Summer");
                }
                progressDialog.show();
                Retrofit retrofit = VApiHelper.getInstance().createSessionRetrofit();
                LastikHakkiInterface tireService = retrofit.create(LastikHakkiInterface.class);
                // "0" is the summer query; the winter button sends "1" to the same endpoint.
                Call<LastikHakkiResponse> result = tireService.tire("0");
                result.enqueue(new Callback<LastikHakkiResponse>() {
                    @Override
                    public void onResponse(Call<LastikHakkiResponse> call, Response<LastikHakkiResponse> response) {
                        // body() is null for a non-2xx reply, which is shown as a server error.
                        LastikHakkiResponse resp = response.body();
                        if (resp == null) {
                            progressDialog.dismiss();
                            showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                            return;
                        }
                        // On Android, Retrofit delivers this callback on the main thread, so the
                        // dialog and the activity start can run here directly.
                        tireCount = resp.tireRights.tireLeft;
                        progressDialog.dismiss();
                        // Only a positive count leads to booking. For example, tireLeft 2 opens
                        // TireReservationPlaceActivity, while 0 or a negative value opens
                        // ZeroTireLeftActivity.
                        if(tireCount>0){
                            Intent intent = new Intent(SummerWinterTireActivity.this, TireReservationPlaceActivity.class);
                            // ZeroTireLeftActivity reads this extra to choose its season-specific
                            // contact message.
                            intent.putExtra("type","LASTIK_YAZ");
                            startActivity(intent);
                        }
                        else{
                            Intent intent = new Intent(SummerWinterTireActivity.this, ZeroTireLeftActivity.class);
                            intent.putExtra("type","LASTIK_YAZ");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Call<LastikHakkiResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        // An IOException means the request did not complete over the network, so
                        // the no-connection message is shown; any other throwable, such as a reply
                        // that could not be parsed, gets the server-error message.
                        if(t instanceof IOException){
                            showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                        }else{
                            showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                        }

                    }
                });
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the summer handler with "LASTIK_KIS" and query "1"; "Winter" is stored
                // under the same settings key, replacing an earlier summer choice.
                VOdin.getInstance().setWorkOrderSubType("LASTIK_KIS");
                if(VOdin.getInstance().getSettings()!=null){
                    VOdin.getInstance().getSettings().put(getString(R.string.SUMMER_WINTER_INFO),"Winter");
                }
                Retrofit retrofit = VApiHelper.getInstance().createSessionRetrofit();
                LastikHakkiInterface tireService = retrofit.create(LastikHakkiInterface.class);
                Call<LastikHakkiResponse> result = tireService.tire("1");
                result.enqueue(new Callback<LastikHakkiResponse>() {
                    @Override
                    public void onResponse(Call<LastikHakkiResponse> call, Response<LastikHakkiResponse> response) {
                        LastikHakkiResponse resp = response.body();
                        if (resp == null) {
                            progressDialog.dismiss();
                            showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                            return;
                        }
                        tireCount = resp.tireRights.tireLeft;
                        progressDialog.dismiss();
                        // Uses the same routing rule as the summer branch: a count above zero
                        // opens the reservation screen, otherwise the zero-rights screen opens,
                        // and both are tagged "LASTIK_KIS".
                        if(tireCount>0){
                            Intent intent = new Intent(SummerWinterTireActivity.this, TireReservationPlaceActivity.class);
                            intent.putExtra("type","LASTIK_KIS");
                            startActivity(intent);
                        }
                        else{
                            Intent intent = new Intent(SummerWinterTireActivity.this, ZeroTireLeftActivity.class);
                            intent.putExtra("type","LASTIK_KIS");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Call<LastikHakkiResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        if(t instanceof IOException){
                            showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                        }else{
                            showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                        }

                    }
                });
            }
        });

    }
}
