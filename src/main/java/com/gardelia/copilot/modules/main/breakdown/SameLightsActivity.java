/*
 * Asks whether the same warning lights are showing and routes the breakdown flow on the answer.
 * Either button first records its answer in the shared VOdin settings map, keyed by the question's
 * own string resource, then opens the next screen. "Yes" leads to ServiceListActivity and "No"
 * leads to IsEngineWorkingActivity. The home icon returns to RootActivity.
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

public class SameLightsActivity extends BaseActivity {

    private ImageView homeIcon;
    private TextView questionText;
    private Button yesButton;
    private Button noButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yes_no);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        homeIcon = findViewById(R.id.home_icon);
        questionText = findViewById(R.id.question);
        questionText.setText(getString(R.string.SAME_LIGHTS));

        yesButton = findViewById(R.id.yes_button);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SameLightsActivity.this, ServiceListActivity.class);
                // When the settings map is null the answer is not recorded, but navigation still
                // goes ahead.
                if(VOdin.getInstance().getSettings() != null) {
                    VOdin.getInstance().getSettings().put(SameLightsActivity.this.getString(R.string.SAME_LIGHTS), "Evet");
                }
                // Unlike the "No" path, this path passes "ARIZA" and "road" as extras to
                // ServiceListActivity.
                intent.putExtra("workOrderType","ARIZA");
                intent.putExtra("button", "road");
                // With CLEAR_TOP and SINGLE_TOP together, a ServiceListActivity already in the
                // task is reused and the screens above it are finished. This stops repeated
                // answers from stacking duplicate screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        noButton = findViewById(R.id.no_button);
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SameLightsActivity.this,IsEngineWorkingActivity.class);
                if(VOdin.getInstance().getSettings() != null) {
                    // Uses the same key as the "Yes" path. Answering this screen again overwrites
                    // the earlier answer instead of adding a second entry.
                    VOdin.getInstance().getSettings().put(SameLightsActivity.this.getString(R.string.SAME_LIGHTS), "Hayır");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        homeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Going home uses the same flags, so every breakdown screen stacked above
                // RootActivity is cleared.
                Intent intent = new Intent(SameLightsActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
}
