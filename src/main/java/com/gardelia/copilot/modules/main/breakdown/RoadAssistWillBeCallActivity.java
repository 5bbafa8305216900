/*
 * Single-button notice that shows ROAD_ASSIST_WILL_BE_CALL and hands the user on to RoadAssist.
 * Done sends the same YOLYARDIM/ARIZA extras as the No answer of IsEngineWorkingActivity, and the
 * home icon returns to RootActivity. No answer is written to the VOdin settings map.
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

public class RoadAssistWillBeCallActivity extends BaseActivity {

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
        questionText.setText(getResources().getString(R.string.ROAD_ASSIST_WILL_BE_CALL));

        doneButton = findViewById(R.id.no_button);
        // The shared no_button is relabelled with the app's DONE string instead of the platform ok
        // string used by CheckTirePressureActivity and RestartCarActivity.
        doneButton.setText(getString(R.string.DONE));

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RoadAssistWillBeCallActivity.this, RoadAssist.class);
                intent.putExtra("workType", "YOLYARDIM");
                intent.putExtra("workSubType", "ARIZA");
                // CLEAR_TOP with SINGLE_TOP reuses an existing RoadAssist in the task, finishing
                // the screens above it, instead of adding a second copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RoadAssistWillBeCallActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
}
