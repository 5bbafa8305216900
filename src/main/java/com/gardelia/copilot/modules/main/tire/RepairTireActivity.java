/*
 * Asks whether one tire or several need repair and passes the answer on. Both buttons open
 * SingleMultipleTireRepairActivity, with the type extra "single" or "multiple". Each also records
 * the answer as TireCount in the shared VOdin settings map.
 */
package com.gardelia.copilot.modules.main.tire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;

import java.util.Map;

public class RepairTireActivity extends BaseActivity
{
   private ImageView homeIcon;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_yes_no);

      Intent intent = getIntent();
      String type = intent.getStringExtra("type");

      homeIcon = findViewById(R.id.home_icon);

      homeIcon.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            Intent goHome = new Intent(RepairTireActivity.this, RootActivity.class);
            goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(goHome);
         }
      });

      TextView question = findViewById(R.id.question);
      Button noButton = findViewById(R.id.no_button);
      Button yesButton = findViewById(R.id.yes_button);

      // The shared yes/no layout is used without its question, so only the two buttons, relabelled
      // for single and multiple tires, are visible.
      question.setVisibility(View.GONE);
      yesButton.setText(getString(R.string.SINGLE_TIRE));
      noButton.setText(getString(R.string.MULTIPLE_TIRE));

      yesButton.setTextSize(17);
      noButton.setTextSize(17);

      yesButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            Intent intent = new Intent(RepairTireActivity.this, SingleMultipleTireRepairActivity.class);
            // SingleMultipleTireRepairActivity compares this exact value to choose its question,
            // so "single" must match it character for character.
            intent.putExtra("type", "single");

            if (VOdin.getInstance().getSettings() != null)
            {
               Map<String, String> settings = VOdin.getInstance().getSettings();
               settings.put("TireCount", "Single");
            }

            startActivity(intent);
         }
      });

      noButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Any value other than "single" takes the tow question in the next screen; "multiple"
            // is simply the value sent here.
            Intent intent = new Intent(RepairTireActivity.this, SingleMultipleTireRepairActivity.class);
            intent.putExtra("type", "multiple");

            if (VOdin.getInstance().getSettings() != null)
            {
               Map<String, String> settings = VOdin.getInstance().getSettings();
               settings.put("TireCount", "Multiple");
            }

            startActivity(intent);
         }
      });
   }
}
