/*
 * Offers a choice between two tire-change routes and records the choice before moving on. The Yes
 * button leads to PreviousTireActivity, but only when VOdin already holds previous-tire data,
 * which ChooseTireEventActivity fetches. The No button leads to TireReservationPlaceActivity as a
 * transfer. Both buttons write a TireType entry into the shared VOdin settings map, which
 * ChooseTireEventActivity resets when it is created.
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

public class ChangeTireActivity extends BaseActivity
{
   private ImageView homeIcon;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Reuses the generic yes/no layout and fills in its question and button texts below, so this
      // screen has no layout of its own.
      setContentView(R.layout.activity_yes_no);

      Intent intent = getIntent();
      String type = intent.getStringExtra("type");

      homeIcon = findViewById(R.id.home_icon);

      // CLEAR_TOP with SINGLE_TOP returns to an existing RootActivity instance in the task and
      // finishes every screen above it, instead of stacking a new root screen.
      homeIcon.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            Intent goHome = new Intent(ChangeTireActivity.this, RootActivity.class);
            goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(goHome);
         }
      });

      TextView question = findViewById(R.id.question);
      Button noButton = findViewById(R.id.no_button);
      Button yesButton = findViewById(R.id.yes_button);

      question.setText(getString(R.string.CHANGE_TIRE_INFO));
      yesButton.setText(getString(R.string.CHANGE_LOCATION_TIRE));
      noButton.setText(getString(R.string.CHANGE_OWN_LOCATION_TIRE));

      // setTextSize(float) takes sp units, so these sizes follow the user's font scale.
      yesButton.setTextSize(15);
      noButton.setTextSize(15);
      question.setTextSize(16);

      yesButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Each level of the chain may be null, for example when the fetch in
            // ChooseTireEventActivity failed or has not finished yet; in that case the user only
            // gets a message and stays here.
            if (VOdin.getInstance().getPreviousTire() == null ||
               VOdin.getInstance().getPreviousTire().tireStatus == null ||
               VOdin.getInstance().getPreviousTire().tireStatus.previousTireData == null)
            {
               showMessage(getString(R.string.PREVIOUS_TIRE_INFO_NOT_FOUND));
            }
            else
            {
               Intent intent = new Intent(ChangeTireActivity.this, PreviousTireActivity.class);

               // The settings map is written only if it exists, so a missing map skips the record
               // but still allows the navigation.
               if (VOdin.getInstance().getSettings() != null)
               {
                  Map<String, String> settings = VOdin.getInstance().getSettings();
                  settings.put("TireType", "Lastik Değişim");
               }

               // PreviousTireActivity forwards this same type value to the reservation screen.
               intent.putExtra("type", "LASTIK_DEGISIM");
               startActivity(intent);
            }
         }
      });

      noButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            Intent intent = new Intent(ChangeTireActivity.this, TireReservationPlaceActivity.class);
            intent.putExtra("type", "LASTIK_DEGISIM_TRANSFER");
            // Unlike the Yes path, this path needs no previous-tire data and always navigates.
            if (VOdin.getInstance().getSettings() != null)
            {
               Map<String, String> settings = VOdin.getInstance().getSettings();
               settings.put("TireType", "Lastik Değişim Transfer");
            }

            startActivity(intent);
         }
      });
   }
}
