/*
 * Asks whether medical help is needed and records the reply in VOdin's shared settings map, keyed
 * by the question's shown text, with the value "Evet" or "Hayır". onCreate replaces that map with
 * a new empty one, so each fresh creation of this screen drops earlier answers, and so does a
 * recreation after a configuration change. Yes opens StopCarActivity, no opens
 * SelectPhotosActivity, and the home icon returns to RootActivity.
 */
package com.gardelia.copilot.modules.main.damage;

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

import java.util.HashMap;

/**
 * Head of the damage questions: yes leads to StopCarActivity, no to SelectPhotosActivity.
 */
public class DoYouNeedMedicActivity extends BaseActivity {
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
                // With CLEAR_TOP and SINGLE_TOP, the screens above an existing RootActivity are
                // closed and that instance gets this intent instead of a new one being created.
                Intent intent = new Intent(DoYouNeedMedicActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        questionText = findViewById(R.id.question);
        questionText.setText(getResources().getString(R.string.DO_YOU_NEED_MEDIC));

        // The head of the damage questions starts an empty answer map, as IsEngineWorkingActivity does for breakdowns.
        VOdin.getInstance().setSettings(new HashMap<String, String>());
        yesButton = findViewById(R.id.yes_button);
        noButton = findViewById(R.id.no_button);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DoYouNeedMedicActivity.this, StopCarActivity.class);
                // The key is the localized question text, so stored keys change with the app's
                // strings. If the map is null at tap time, the answer is dropped but
                // StopCarActivity still opens.
                if(VOdin.getInstance().getSettings() != null)
                    VOdin.getInstance().getSettings().put(getString(R.string.DO_YOU_NEED_MEDIC),"Evet" );
                startActivity(intent);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DoYouNeedMedicActivity.this, SelectPhotosActivity.class);
                // Same rule as for yes: the answer is kept only when the map exists, and
                // navigation happens either way.
                if(VOdin.getInstance().getSettings() != null)
                    VOdin.getInstance().getSettings().put(getString(R.string.DO_YOU_NEED_MEDIC),"Hayır" );
                startActivity(intent);
            }
        });
    }
}
