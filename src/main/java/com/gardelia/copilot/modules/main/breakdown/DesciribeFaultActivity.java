/*
 * Collects a short free-text fault description after the car is reported able to move, then opens
 * the service list for a breakdown job. Input shorter than 4 characters is refused with a prompt.
 * Otherwise the text is saved under a fixed key and also sent on as the fault extra, alongside the
 * button and workOrderType extras.
 */
package com.gardelia.copilot.modules.main.breakdown;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;

/**
 * Free-text fault description; the text is stored in settings and forwarded to
 * ServiceListActivity.
 */
public class DesciribeFaultActivity extends BaseActivity {
    private ImageView homeIcon;
    private EditText faultText;
    private Button faultButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_describe_fault);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0,0,0,0);

        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DesciribeFaultActivity.this, RootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        faultText = findViewById(R.id.faultText);
        faultButton = findViewById(R.id.faultBtn);

        faultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // length() counts the characters currently in the field, spaces included. For
                 // example, "ab c" (4) passes, while "abc" (3) shows the prompt and stays on this
                 // screen.
                 if(faultText.length() < 4){
                     showMessage("Lütfen Araçtaki arızayı kısaca tanımlayınız");
                 } else{
                     if(VOdin.getInstance()!= null && VOdin.getInstance().getSettings()!=null && faultText != null && faultText.getText()!=null && faultText.getText().toString()!=null){
                         // Unlike the yes/no screens, this answer is keyed by a literal string
                         // rather than a resource, so the key does not change with locale.
                         VOdin.getInstance().getSettings().put("Arızayı Tanımla", faultText.getText().toString());
                     }
                     Intent intent = new Intent(DesciribeFaultActivity.this, ServiceListActivity.class);
                     // ServiceListActivity receives the fault text, button set to "road" and
                     // workOrderType ARIZA. The extra names must match the ones that screen reads.
                     intent.putExtra("fault",faultText.getText().toString());
                     intent.putExtra("button","road");
                     intent.putExtra("workOrderType","ARIZA");
                     // Clears the question screens above an existing ServiceListActivity.
                     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                     startActivity(intent);
                 }
            }
        });
    }
}
