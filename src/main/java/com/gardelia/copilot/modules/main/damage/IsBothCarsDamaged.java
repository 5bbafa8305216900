/*
 * Asks whether both cars are damaged. Either answer is written as "Evet" or "Hayır" into VOdin's
 * shared settings map, under the question's shown text, and then ServiceListActivity opens. Unlike
 * the head question, this screen keeps the map it finds and only adds to it. The home icon returns
 * to an existing RootActivity, closing the screens above it.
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
import com.gardelia.copilot.modules.main.breakdown.ServiceListActivity;

/**
 * Asks whether both cars are damaged; either answer goes on to the damage services list.
 */
public class IsBothCarsDamaged extends BaseActivity {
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
                Intent intent = new Intent(IsBothCarsDamaged.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        questionText = findViewById(R.id.question);
        questionText.setText(getResources().getString(R.string.IS_BOTH_CARS_DAMAGED));

        yesButton = findViewById(R.id.yes_button);
        noButton = findViewById(R.id.no_button);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons go through answer(), which differs only in the value it stores.
                answer("Evet");
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer("Hayır");
            }
        });
    }

    /** Either answer is kept and leads on to the damage services list. */
    private void answer(String answer) {
        Intent intent = new Intent(IsBothCarsDamaged.this, ServiceListActivity.class);
        // ServiceListActivity is in the breakdown package, and this damage path opens it with the
        // "button" extra set to "hasar".
        intent.putExtra("button", "hasar");
        // If the map is null, the answer is lost but the list still opens. The key is the
        // localized question text.
        if(VOdin.getInstance().getSettings() != null)
            VOdin.getInstance().getSettings().put(getString(R.string.IS_BOTH_CARS_DAMAGED), answer);
        startActivity(intent);
    }
}
