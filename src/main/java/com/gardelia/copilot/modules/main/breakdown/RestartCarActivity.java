/*
 * Single-button instruction screen showing RESTART_CAR. OK opens AreLightsStillOnActivity and the
 * home icon returns to RootActivity; nothing is recorded in the VOdin settings map here.
 */
package com.gardelia.copilot.modules.main.breakdown;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gardelia.copilot.R;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;

public class RestartCarActivity extends BaseActivity {

    private TextView questionText;
    private Button okButton;
    private ImageView homeIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_button);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0,0,0,0);

        questionText = findViewById(R.id.question);
        questionText.setText(getResources().getString(R.string.RESTART_CAR));

        // The only button of activity_single_button has the id no_button and is relabelled with
        // the platform ok string.
        okButton = findViewById(R.id.no_button);
        okButton.setText(getResources().getString(android.R.string.ok));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without flags, so the follow-up question stacks on top of this screen
                // and Back from it returns here.
                Intent intent = new Intent(RestartCarActivity.this, AreLightsStillOnActivity.class);
                startActivity(intent);
            }
        });

        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RestartCarActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
}
