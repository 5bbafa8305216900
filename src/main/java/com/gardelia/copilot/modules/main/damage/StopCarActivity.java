/*
 * Opens with a dialog saying to call only in an emergency; its OK button calls 112 once the
 * CALL_PHONE permission is granted, and a done button opens RoadAssist with fixed workType and
 * workSubType extras. When the permission is missing, callEmergency asks for it, and
 * onRequestPermissionsResult calls callEmergency again if it is now granted, which then starts the
 * call.
 */
package com.gardelia.copilot.modules.main.damage;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gardelia.copilot.R;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.breakdown.RoadAssist;

public class StopCarActivity extends BaseActivity {

    public void showEmergencyCallDialog() {
        AlertDialog emergencyCallDialog = new AlertDialog.Builder(this).create();

        emergencyCallDialog.setTitle(getString(R.string.INFO));
        emergencyCallDialog.setMessage(getString(R.string.CALL_JUST_EMERGENCY));
        //Create ok button of dialog
        emergencyCallDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This may ask for the permission instead of calling right away.
                callEmergency();
            }
        });

        //Cancel button
        emergencyCallDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        emergencyCallDialog.show();
    }

    /**
     * Places the call directly with ACTION_CALL, without a dialer step, which needs CALL_PHONE;
     * the permission prompt uses request code 0.
     */
    public void callEmergency() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        } else {
            Intent toCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:112"));
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                showMessage(getString(R.string.PERMISSION_DENIED));
                return;
            }
            startActivity(toCall);
        }
    }

    public void openRoadAssist() {
        Intent intent = new Intent(StopCarActivity.this, RoadAssist.class);
        // Both extras are the same fixed strings on every launch.
        intent.putExtra("workType", "CEKICI");
        intent.putExtra("workSubType", "HASAR");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_car);
        ImageView homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rootIntent = new Intent(StopCarActivity.this, RootActivity.class);
                rootIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                rootIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(rootIntent);
            }
        });

        Button doneButton = findViewById(R.id.doneAction);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRoadAssist();
            }
        });

        // The dialog opens on each onCreate of this activity.
        showEmergencyCallDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            callEmergency();
    }
}
