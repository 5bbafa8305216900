/*
 * Single-button notice screen that shows CHECK_TIRE_PRESSURE on the activity_single_button layout.
 * It records nothing and has no branch: the OK button and the home icon both return to
 * RootActivity with CLEAR_TOP and SINGLE_TOP.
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

public class CheckTirePressureActivity extends BaseActivity {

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
        questionText.setText(getResources().getString(R.string.CHECK_TIRE_PRESSURE));

        // The only button of the single-button layout has the id no_button. It is relabelled with
        // the platform's ok string, so its text follows the device language.
        okButton = findViewById(R.id.no_button);
        okButton.setText(getResources().getString(android.R.string.ok));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheckTirePressureActivity.this, RootActivity.class);
                // CLEAR_TOP finishes the screens stacked above an existing RootActivity, and
                // SINGLE_TOP lets that instance take the intent via onNewIntent instead of being
                // recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheckTirePressureActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
}
