/*
 * Question screen asking CAN_CAR_MOVE, opened by the No answer of AreLightsOnActivity. Yes records
 * "Evet" in the VOdin settings map and continues to DesciribeFaultActivity for a free-text
 * description. No records "Hayır" and hands over to TowWillBeCalled tagged with workSubType ARIZA.
 * The home icon returns to RootActivity.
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
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;

public class CanCarMoveActivity extends BaseActivity {
    private TextView questionText;
    private Button yesButton;
    private Button noButton;
    private ImageView homeIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yes_no);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0,0,0,0);

        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CanCarMoveActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        questionText= findViewById(R.id.question);
        // Both answers are stored in the settings map under this same resource string, resolved
        // again at click time.
        questionText.setText(getResources().getString(R.string.CAN_CAR_MOVE));

        yesButton = findViewById(R.id.yes_button);
        noButton = findViewById(R.id.no_button);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CanCarMoveActivity.this, TowWillBeCalled.class);
                if(VOdin.getInstance().getSettings() != null)
                    VOdin.getInstance().getSettings().put(getString(R.string.CAN_CAR_MOVE),"Hayır" );
                // CLEAR_TOP with SINGLE_TOP reuses an existing TowWillBeCalled in the task and
                // finishes the screens above it; otherwise a new one starts on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Only the No path sends an extra; the Yes path starts DesciribeFaultActivity with
                // a plain intent and no flags.
                intent.putExtra("workSubType", "ARIZA");
                startActivity(intent);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CanCarMoveActivity.this, DesciribeFaultActivity.class);
                // A missing settings map skips recording, but the fault screen still opens.
                if(VOdin.getInstance().getSettings() != null)
                    VOdin.getInstance().getSettings().put(getString(R.string.CAN_CAR_MOVE),"Evet" );
                startActivity(intent);
            }
        });
    }
}
