/*
 * Follow-up question screen on the activity_yes_no layout asking ARE_LIGHTS_STILL_ON;
 * RestartCarActivity's OK button opens it. Yes stores "Evet" in the VOdin settings map under the
 * question text and moves on to SameLightsActivity. No stores "Hayır" and ends the flow at
 * RootActivity. Each answer is written before startActivity is called.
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

public class AreLightsStillOnActivity extends BaseActivity {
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

        // Looked up here, but its listener is attached only at the end of onCreate; no click can
        // arrive before onCreate returns, so the order does not matter.
        homeIcon = findViewById(R.id.home_icon);


        questionText = findViewById(R.id.question);
        questionText.setText(getString(R.string.ARE_LIGHTS_STILL_ON));

        yesButton = findViewById(R.id.yes_button);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AreLightsStillOnActivity.this, SameLightsActivity.class);
                // A null settings map skips recording the answer but not the navigation.
                if(VOdin.getInstance().getSettings() != null)
                    VOdin.getInstance().getSettings().put(getString(R.string.ARE_LIGHTS_STILL_ON),"Evet" );
                startActivity(intent);
            }
        });

        noButton = findViewById(R.id.no_button);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AreLightsStillOnActivity.this, RootActivity.class);
                if(VOdin.getInstance().getSettings() != null)
                    VOdin.getInstance().getSettings().put(getString(R.string.ARE_LIGHTS_STILL_ON),"Hayır" );
                // Unlike Yes, No clears the stack back to an existing RootActivity, finishing this
                // question and the breakdown screens above Root; SINGLE_TOP makes Root take the
                // intent instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AreLightsStillOnActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
}
