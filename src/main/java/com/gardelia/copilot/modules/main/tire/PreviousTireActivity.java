/*
 * Shows the tire location from the previous tire record in VOdin and lets the user reuse it for a
 * change. It reads the record that ChooseTireEventActivity stored, shows its name, city and
 * region, and on Yes passes its address, coordinates and id to TireReservationPlaceActivity with
 * the type LASTIK_DEGISIM. When the record is absent, the text stays as the layout defines it and
 * Yes does nothing.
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

public class PreviousTireActivity extends BaseActivity
{
   private Button yesButton;
   private ImageView homeIcon;
   private TextView previousTireName;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_previous_tire);

      yesButton = findViewById(R.id.yes_button);
      Button noButton = findViewById(R.id.no_button);

      homeIcon = findViewById(R.id.home_icon);

      homeIcon.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            Intent goHome = new Intent(PreviousTireActivity.this, RootActivity.class);
            goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(goHome);
         }
      });

      previousTireName = findViewById(R.id.previousTireName);

      // The text is built from three lines: name, city and region, each separated by a newline.
      if (VOdin.getInstance().getPreviousTire() != null &&
         VOdin.getInstance().getPreviousTire().tireStatus != null &&
         VOdin.getInstance().getPreviousTire().tireStatus.previousTireData != null)
      {
         previousTireName.setText(VOdin.getInstance().getPreviousTire().tireStatus.previousTireData.name + "\n" +
            VOdin.getInstance().getPreviousTire().tireStatus.previousTireData.city +
            "\n" + VOdin.getInstance().getPreviousTire().tireStatus.previousTireData.region);
      }

      yesButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Uses -1 as the default id for when no record exists or the stored id is 0, so 0 is
            // treated the same as a missing id.
            Integer previousTireId = -1;
            // Example: a record with id 57 gives previousTireId 57, while id 0 leaves it at -1.
            if (VOdin.getInstance() != null &&
               VOdin.getInstance().getPreviousTire() != null &&
               VOdin.getInstance().getPreviousTire().tireStatus != null &&
               VOdin.getInstance().getPreviousTire().tireStatus.previousTireData != null &&
               VOdin.getInstance().getPreviousTire().tireStatus.previousTireData.id != 0)
            {
               previousTireId = VOdin.getInstance().getPreviousTire().tireStatus.previousTireData.id;
            }

            final Intent intent = new Intent(PreviousTireActivity.this, TireReservationPlaceActivity.class);
            // Extras are added and the next screen is started only when the record exists;
            // otherwise the tap has no effect.
            if (VOdin.getInstance().getPreviousTire() != null &&
               VOdin.getInstance().getPreviousTire().tireStatus != null &&
               VOdin.getInstance().getPreviousTire().tireStatus.previousTireData != null)
            {
               intent.putExtra("address", VOdin.getInstance().getPreviousTire().tireStatus.previousTireData.address);
               intent.putExtra("city", VOdin.getInstance().getPreviousTire().tireStatus.previousTireData.city);
               intent.putExtra("region", VOdin.getInstance().getPreviousTire().tireStatus.previousTireData.region);
               intent.putExtra("lat", VOdin.getInstance().getPreviousTire().tireStatus.previousTireData.lat);
               // The record's lon field is sent under the key lng, which is the key the
               // reservation screen receives.
               intent.putExtra("lng", VOdin.getInstance().getPreviousTire().tireStatus.previousTireData.lon);
               // The id is sent as a String, so the -1 default arrives as "-1".
               intent.putExtra("servicePartnerId", previousTireId.toString());
               intent.putExtra("type", "LASTIK_DEGISIM");
               startActivity(intent);
            }
         }
      });
   }
}
