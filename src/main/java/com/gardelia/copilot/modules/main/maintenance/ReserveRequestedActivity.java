/*
 * Shows the requested reservation's address, date and hour one per line, taken from the starting
 * intent's extras, under a title read from a string resource. The home icon, the second button and
 * the back key each bring RootActivity forward with clear-top and single-top flags.
 */
package com.gardelia.copilot.modules.main.maintenance;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.copilot.R;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;

/*
Talep edilen rezervasyonun adres, tarih ve saat bilgisi gösteriliyor
 */

public class ReserveRequestedActivity extends BaseActivity {

    /**
     * Does not call super. If a RootActivity is already in the task, clear-top finishes this
     * activity along with any others above it.
     */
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

        // Each view lookup is null-checked, so a layout without one of these ids skips that part
        // instead of crashing.
        TextView addressTV = findViewById(R.id.addressRoad);
        TextView status = findViewById(R.id.addressTitle);
        if (status != null)
            status.setText(getString(R.string.TIRE_APP));

        // A missing extra comes back as null, and string concatenation prints it as the word null
        // on its line.
        if (addressTV != null)
            addressTV.setText(getIntent().getStringExtra("address") + "\n"
                    + getIntent().getStringExtra("date") + "\n"
                    + getIntent().getStringExtra("hour"));

        ImageView home = findViewById(R.id.home_icon);
        if (home != null) {
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReserveRequestedActivity.this, RootActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }

        // button2 does the same as the home icon.
        Button button = findViewById(R.id.button2);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReserveRequestedActivity.this, RootActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }
    }

    //Geri butonuna basılma tespit ediliyor
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed and handed to onBackPressed. Held-key repeats and
        // other keys go to the default handler.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
