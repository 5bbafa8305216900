/*
 * Shows the tow notice with one Done button. Done opens RoadAssist with workType "CEKICI" and
 * passes on the workSubType extra this screen received. The home icon returns to RootActivity, and
 * both launches use CLEAR_TOP with SINGLE_TOP.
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

/**
 * Notice that a tow truck will be called; Done opens RoadAssist as a tow request with the
 * workSubType this screen was given.
 */
public class TowWillBeCalled extends BaseActivity {

    private TextView questionText;
    private Button doneButton;
    private ImageView homeIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_button);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0,0,0,0);

        homeIcon = findViewById(R.id.home_icon);

        questionText = findViewById(R.id.question);
        questionText.setText(getResources().getString(R.string.TOW_WILL_BE_CALL));

        // In the single-button layout the button has the no_button id, so it is looked up by that
        // id and relabelled Done here.
        doneButton = findViewById(R.id.no_button);
        doneButton.setText(getString(R.string.DONE));

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TowWillBeCalled.this, RoadAssist.class);
                intent.putExtra("workType", "CEKICI");
                // The value is passed on unchanged, and it is null if this screen was started
                // without a workSubType extra.
                intent.putExtra("workSubType", getIntent().getStringExtra("workSubType"));
                // If RoadAssist is already in the back stack, the screens above it close and that
                // instance receives this intent in onNewIntent instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home goes back the same way to an existing RootActivity, closing the question
                // screens stacked above it.
                Intent intent = new Intent(TowWillBeCalled.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
}
