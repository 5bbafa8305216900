/*
 * Second step of the repair flow; it asks one of two follow-up questions depending on the type
 * extra. For "single" it asks about the stepne tire: Yes opens ServiceListActivity, and No opens
 * SingleTireActivity with type "no". For every other value it asks whether a tow should be called:
 * Yes opens TowWillBeCalled with the subtype LASTIK, and No returns to RootActivity. Answers are
 * stored in the shared VOdin settings map, keyed by the question text.
 */
package com.gardelia.copilot.modules.main.tire;

import android.app.Dialog;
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
import com.gardelia.copilot.modules.main.breakdown.ServiceListActivity;
import com.gardelia.copilot.modules.main.breakdown.TowWillBeCalled;

import java.util.Map;

public class SingleMultipleTireRepairActivity extends BaseActivity
{
   private ImageView homeIcon;
   /**
    * Dialog that the nested listener dismisses before it opens the service list.
    */
   Dialog dialog;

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
            Intent goHome = new Intent(SingleMultipleTireRepairActivity.this, RootActivity.class);
            goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(goHome);
         }
      });

      TextView question = findViewById(R.id.question);
      Button yesButton = findViewById(R.id.yes_button);
      Button noButton = findViewById(R.id.no_button);

      // Requires the type extra; if it is absent, getStringExtra returns null and the equals call
      // throws NullPointerException.
      if (getIntent().getStringExtra("type").equals("single"))
      {
         question.setText(getString(R.string.STEPNE_TIRE));
         yesButton.setText(getString(R.string.YES));
         noButton.setText(getString(R.string.NO));

         yesButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               if (VOdin.getInstance().getSettings() != null)
               {
                  Map<String, String> settings = VOdin.getInstance().getSettings();
                  // The key is the resolved string resource, so its text follows the device's
                  // active locale.
                  settings.put(getString(R.string.STEPNE_TIRE), "Evet");
               }
               // The button extra "lastik2" is the value ServiceListActivity receives for this
               // route.
               Intent intent = new Intent(SingleMultipleTireRepairActivity.this, ServiceListActivity.class);
               intent.putExtra("button", "lastik2");
               startActivity(intent);
            }
         });

         noButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               // Sends type "no", which puts SingleTireActivity on its tow-question branch.
               Intent intent = new Intent(SingleMultipleTireRepairActivity.this, SingleTireActivity.class);
               intent.putExtra("type", "no");
               if (VOdin.getInstance().getSettings() != null)
               {
                  Map<String, String> settings = VOdin.getInstance().getSettings();
                  settings.put(getString(R.string.STEPNE_TIRE), "Hayır");
               }
               startActivity(intent);
            }
         });
      }
      else
      {
         // Any type other than "single" lands here, including "multiple" from RepairTireActivity.
         question.setText(getString(R.string.TIRE_FIX_TOW_INFO));
         yesButton.setText(getString(R.string.YES));
         noButton.setText(getString(R.string.NO));

         yesButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               // TowWillBeCalled receives the LASTIK subtype through the workSubType extra.
               Intent intent = new Intent(SingleMultipleTireRepairActivity.this, TowWillBeCalled.class);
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
               // Declining the tow ends the flow and returns to RootActivity, and no answer is
               // recorded in settings.
               Intent goHome = new Intent(SingleMultipleTireRepairActivity.this, RootActivity.class);
               goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
               startActivity(goHome);
            }
         });
      }
   }

   /**
    * Static listener that does what the single-tire Yes button does, but through its activity
    * field; both activity and activity.dialog must be set before a click, or onClick throws
    * NullPointerException.
    */
   static class DialogServiceListClickListener implements View.OnClickListener {
      SingleMultipleTireRepairActivity activity;

      @Override
      public void onClick(View view) {
         // The dialog is dismissed before the next activity starts, so it does not stay attached
         // to this screen.
         this.activity.dialog.dismiss();
         Intent intent = new Intent(this.activity, ServiceListActivity.class);
         intent.putExtra("button", "lastik2");
         this.activity.startActivity(intent);
      }
   }
}
