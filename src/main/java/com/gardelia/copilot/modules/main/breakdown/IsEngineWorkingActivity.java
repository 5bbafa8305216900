/*
 * Opens the breakdown question chain. It logs an analytics event, installs a fresh answer map in
 * VOdin, then asks IS_YOUR_ENGINE_WORKING. Yes records "Evet" and moves to AreLightsOnActivity,
 * whose answers and those of the following screens go into the same map. No records "Hayır" and
 * jumps straight to RoadAssist as a YOLYARDIM/ARIZA job. Back and home both return to
 * RootActivity.
 */
package com.gardelia.copilot.modules.main.breakdown;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.VOdinApplication;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.garrevo.common.helpers.ClickGuard;

import java.util.HashMap;

public class IsEngineWorkingActivity extends BaseActivity {
    private TextView questionText;
    private Button yesButton;
    private Button noButton;
    private ImageView homeIcon;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yes_no);

        VOdinApplication application = ((VOdinApplication) getApplication());
        // The analytics payload is made of fixed item_id, item_name and content_type strings. It
        // is sent as a select_content event every time onCreate runs, including when the activity
        // is recreated.
        Bundle params = new Bundle();
        params.putString("item_id", "4");
        params.putString("item_name", "Breakdown Activity");
        params.putString("content_type", "Breakdown");
        application.analytics.logEvent("select_content", params);


        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IsEngineWorkingActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0,0,0,0);

        questionText = findViewById(R.id.question);
        questionText.setText(getString(R.string.IS_YOUR_ENGINE_WORKING));

        yesButton = findViewById(R.id.yes_button);
        // Passes a new empty HashMap to setSettings each time this screen is created, so answers
        // from an earlier run are not kept. This happens before any put in the click handlers,
        // because clicks only arrive after onCreate returns.
        VOdin.getInstance().setSettings(new HashMap<>());
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IsEngineWorkingActivity.this, AreLightsOnActivity.class);

                if(VOdin.getInstance().getSettings() != null)
                    VOdin.getInstance().getSettings().put(getString(R.string.IS_YOUR_ENGINE_WORKING),"Evet");
                startActivity(intent);
            }
        });

        noButton = findViewById(R.id.no_button);

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IsEngineWorkingActivity.this, RoadAssist.class);
                if(VOdin.getInstance().getSettings() != null)
                    VOdin.getInstance().getSettings().put(getString(R.string.IS_YOUR_ENGINE_WORKING),"Hayır" );
                // The No path skips the remaining questions and tags the RoadAssist request with
                // workType YOLYARDIM and workSubType ARIZA, the same extras that
                // RoadAssistWillBeCallActivity sends.
                intent.putExtra("workType", "YOLYARDIM");
                intent.putExtra("workSubType", "ARIZA");
                // CLEAR_TOP with SINGLE_TOP reuses an existing RoadAssist in the task instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // Both buttons are handed to ClickGuard.guard only after their listeners have been set.
        ClickGuard.guard(yesButton,noButton);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first key-down of Back is intercepted and consumed. Repeats while the key is
        // held, and other keys, fall through to the default handler.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
