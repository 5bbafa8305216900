/*
 * Tells the user that no tire rights remain and offers one Done button back to the home screen. It
 * reuses the two-button question layout and hides yes_button. The message comes from the "type"
 * extra set by the caller: "LASTIK_YAZ" and "LASTIK_KIS" get season-specific fleet-contact text,
 * and any other value gets the general text.
 */
package com.gardelia.copilot.modules.main.tire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.copilot.R;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;

public class ZeroTireLeftActivity extends BaseActivity {

    private ImageView homeIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yes_no);
        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(ZeroTireLeftActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });


        final TextView info = findViewById(R.id.question);
        // The button roles are the reverse of the summer/winter screen: here yes_button is hidden
        // and no_button becomes Done.
        Button rightButton = findViewById(R.id.yes_button);
        Button leftButton = findViewById(R.id.no_button);
        rightButton.setVisibility(View.GONE);
        String type = getIntent().getStringExtra("type");
        if(type.equals("LASTIK_YAZ"))
            info.setText(getString(R.string.CONTACT_FLEET_SUMMER));
        else if(type.equals("LASTIK_KIS"))
            info.setText(getString(R.string.CONTACT_FLEET_WINTER));
        else
            info.setText(getString(R.string.CONTACT_FLEET));

        leftButton.setText(getString(R.string.DONE));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done works like the home icon: it returns to an existing RootActivity in the
                // task and finishes the tire screens above it, so Back does not lead into this
                // flow again.
                final Intent intent = new Intent(ZeroTireLeftActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
}
