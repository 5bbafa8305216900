/*
 * Confirmation screen shown once assistance has been requested. It fills an address title and body
 * from intent extras and can open route directions through an ACTION_VIEW maps URL. The body text
 * is written in several passes in onCreate, and the last matching pass wins: first the address
 * (plus date and hour) or the VOdin selected address, then the supplier, then the ARIZA override.
 * Back, the main-menu button and the home icon all go to RootActivity rather than to the previous
 * screen.
 */
package com.gardelia.copilot.modules.main.breakdown;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;

public class AssistCalledActivity extends BaseActivity {
    TextView addressTitleView;
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist_called);

        TextView addressRoadView = findViewById(R.id.addressRoad);

        Button anaMenuButton = findViewById(R.id.button2);
        Button yoltarifibutton = findViewById(R.id.button3);

        if(getIntent().getStringExtra("address") != null) {
            addressRoadView.setText(getIntent().getStringExtra("address"));
            // Date and hour are appended on a new line only when both extras are present. For
            // example, address "A", date "D" and hour "H" give "A", a line break, then "D H"; with
            // only one of date or hour the address stands alone.
            if(getIntent().getStringExtra("date")!= null &&getIntent().getStringExtra("hour") != null) {
                addressRoadView.setText(addressRoadView.getText() + "\n" + getIntent().getStringExtra("date") + " " + getIntent().getStringExtra("hour"));
            }
        } else{
            // Without an address extra the body falls back to the address text held in VOdin.
            addressRoadView.setText(VOdin.getInstance().getSelectedAddressText());
        }

        // Directions are offered when the yoltarifi flag is true or the type extra equals
        // LASTIK_DEGISIM. equals is called only after the null check, so a missing type simply
        // hides the button.
        if(getIntent().getBooleanExtra("yoltarifi", false) || (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("LASTIK_DEGISIM"))) {
            yoltarifibutton.setText(getString(R.string.DIRECTIONS_GET));
            yoltarifibutton.setVisibility(View.VISIBLE);
            yoltarifibutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getDoubleExtra returns the default 0 when lat is absent, so a click with no
                    // target latitude does nothing; a latitude of exactly 0 is treated the same
                    // way.
                    if (getIntent().getDoubleExtra("lat", 0) != 0) {
                        // The route starts at VOdin's stored destination coordinates (saddr) and
                        // ends at the lat/lng extras (daddr). lng defaults to 0 when absent.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr=" + (VOdin.getInstance().getDestination().latitude + "," + VOdin.getInstance().getDestination().longitude)
                                        + "&daddr=" + (getIntent().getDoubleExtra("lat", 0) + "," + getIntent().getDoubleExtra("lng", 0))));
                        startActivity(intent);
                    }
                }
            });
        }else{
            yoltarifibutton.setVisibility(View.GONE);
        }

        anaMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssistCalledActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        ImageView homeIcon = findViewById(R.id.home_icon);

        addressTitleView = findViewById(R.id.addressTitle);

        if(getIntent().getStringExtra("title")!=null) {
            addressTitleView.setText(getIntent().getStringExtra("title"));
        }
        // Supplier text replaces whatever address or date text was set above.
        if(getIntent().getStringExtra("supplier")!=null) {
            addressRoadView.setText(getIntent().getStringExtra("supplier"));
        }

        // This check runs last, so it overrides both the title and the supplier text. For
        // workSubType ARIZA the title is cleared and the body shows WE_GET_YOUR_BREAKDOWN, even
        // when address and supplier extras were also sent.
        if(getIntent().getStringExtra("workSubType")!= null && getIntent().getStringExtra("workSubType").equals("ARIZA")){
            addressTitleView.setText("");
            addressRoadView.setText(getString(R.string.WE_GET_YOUR_BREAKDOWN));
        }

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssistCalledActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first key-down of Back (repeat count 0) is routed to onBackPressed and
        // consumed. Repeats while the key is held, and all other keys, go to the default handler.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
