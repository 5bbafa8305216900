/*
 * Final question screen of the single-tire repair path, with its content chosen by the type extra.
 * With type "yes" it shows only the tire-fix information and a Done button that returns to
 * RootActivity. Every other type, including "no" from SingleMultipleTireRepairActivity, asks
 * whether a tow should be called. On that branch Yes records the answer in the VOdin settings map
 * and opens TowWillBeCalled, and No returns to RootActivity.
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
import com.gardelia.copilot.modules.main.breakdown.TowWillBeCalled;

import java.util.Map;

public class SingleTireActivity extends BaseActivity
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
            Intent goHome = new Intent(SingleTireActivity.this, RootActivity.class);
            goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(goHome);
         }
      });

      TextView question = findViewById(R.id.question);
      Button yesButton = findViewById(R.id.yes_button);
      Button noButton = findViewById(R.id.no_button);

      // Requires the type extra; a missing extra makes equals throw NullPointerException.
      if (getIntent().getStringExtra("type").equals("yes"))
      {
         // Only one button is shown on this branch, and the No button is reused as Done.
         yesButton.setVisibility(View.GONE);
         question.setText(getString(R.string.TIRE_FIX_INFO));
         noButton.setText(getString(R.string.DONE));
         noButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               Intent goHome = new Intent(SingleTireActivity.this, RootActivity.class);
               goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
               startActivity(goHome);
            }
         });
      }
      else
      {
         // Same question, settings key and targets as the tow branch of
         // SingleMultipleTireRepairActivity, so changes to one usually need the same change in the
         // other.
         question.setText(getString(R.string.TIRE_FIX_TOW_INFO));
         yesButton.setText(getString(R.string.YES));
         noButton.setText(getString(R.string.NO));

         yesButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               // Passes LASTIK as the work subtype, matching the multiple-tire tow path.
               Intent intent = new Intent(SingleTireActivity.this, TowWillBeCalled.class);
               intent.putExtra("workSubType", "LASTIK");
               if (VOdin.getInstance().getSettings() != null)
               {
                  Map<String, String> settings = VOdin.getInstance().getSettings();
                  settings.put(getString(R.string.TIRE_FIX_TOW_INFO), "Evet");
               }
               startActivity(intent);
            }
         });

         noButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               // Declining the tow stores no answer and leaves the flow through the same CLEAR_TOP
               // return to RootActivity.
               Intent goHome = new Intent(SingleTireActivity.this, RootActivity.class);
               goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
               startActivity(goHome);
            }
         });
      }
   }
}
