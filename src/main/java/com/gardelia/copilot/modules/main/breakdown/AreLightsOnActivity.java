/*
 * Yes/no question screen that shows ARE_LIGHTS_ON_ENGINE on the shared activity_yes_no layout and
 * branches the breakdown flow on the answer. Yes records "Evet" under the question text in the
 * VOdin settings map and opens SelectWarningLightsActivity. No records "Hayır" and opens
 * CanCarMoveActivity. The home icon leaves the flow for RootActivity from this screen.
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

public class AreLightsOnActivity extends BaseActivity{
    private TextView questionText;
    private Button yesButton;
    private Button noButton;
    private ImageView homeIcon;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yes_no);
        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AreLightsOnActivity.this, RootActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing RootActivity in the task: the
                // screens above it are finished and that instance receives the intent through
                // onNewIntent rather than being created again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0,0,0,0);

        questionText = findViewById(R.id.question);
        // The same localized string is reused as the settings key, so the stored answer is keyed
        // by the question text of the active locale.
        questionText.setText(getString(R.string.ARE_LIGHTS_ON_ENGINE));

        yesButton = findViewById(R.id.yes_button);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AreLightsOnActivity.this, SelectWarningLightsActivity.class);
                // When no settings map is installed the answer is not recorded, but navigation
                // still happens.
                if(VOdin.getInstance().getSettings() != null)
                    VOdin.getInstance().getSettings().put(getString(R.string.ARE_LIGHTS_ON_ENGINE),"Evet" );
                startActivity(intent);
            }
        });

        noButton = findViewById(R.id.no_button);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AreLightsOnActivity.this, CanCarMoveActivity.class);
                if(VOdin.getInstance().getSettings() != null)
                    VOdin.getInstance().getSettings().put(getString(R.string.ARE_LIGHTS_ON_ENGINE),"Hayır" );
                startActivity(intent);
            }
        });

    }

}
