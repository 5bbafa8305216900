/*
 * Entry screen of the tire flow, which lets the user pick a repair, summer/winter or change task.
 * On creation it logs an analytics event and resets the shared VOdin settings map, so each later
 * screen of the flow adds its answers to an empty map. It also starts an asynchronous request for
 * the previous tire record and stores the result in VOdin, where ChangeTireActivity and
 * PreviousTireActivity read it. Each button stores a TireTaskView entry, and the repair and change
 * buttons also set the work-order subtype before opening the next screen. Back, whether from the
 * key or the callback, returns to RootActivity rather than to the previous screen.
 */
package com.gardelia.copilot.modules.main.tire;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.VOdinApplication;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.TireInterface;
import com.gardelia.copilot.network.responses.PreviousTireResponse;
import com.garrevo.common.api.VApiHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseTireEventActivity extends BaseActivity
{
   private ImageView homeIcon;
   private Button tireFixButton;
   private Button summerTireButton;
   private Button tireChangeButton;

   /**
    * Skips the usual finish-and-return behaviour and jumps to the existing RootActivity, clearing
    * the screens above it.
    */
   @Override
   public void onBackPressed()
   {
      Intent goHome = new Intent(ChooseTireEventActivity.this, RootActivity.class);
      goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(goHome);
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      VOdinApplication sApplication = (VOdinApplication) getApplication();

      // Logs a select_content event with item id "6" and the content type Tire through the
      // application's analytics object, before the layout is set.
      Bundle params = new Bundle();
      params.putString("item_id", "6");
      params.putString("item_name", "Tire Start Activity");
      params.putString("content_type", "Tire");
      sApplication.analytics.logEvent("select_content", params);

      setContentView(R.layout.activity_choose_tire_event);

      homeIcon = findViewById(R.id.home_icon);

      homeIcon.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            Intent goHome = new Intent(ChooseTireEventActivity.this, RootActivity.class);
            goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(goHome);
         }
      });

      tireFixButton = findViewById(R.id.tire_fix);
      summerTireButton = findViewById(R.id.summer_tire);
      tireChangeButton = findViewById(R.id.tire_change);

      // Replaces the settings map with a new empty one, so entries from an earlier pass through
      // the flow do not carry into this one; all later screens rely on this map existing.
      VOdin.getInstance().setSettings(new HashMap<String, String>());

      tireFixButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // The subtype is set before navigation, so the screens that follow see LASTIK_TAMIR as
            // the current work-order subtype.
            VOdin.getInstance().setWorkOrderSubType("LASTIK_TAMIR");
            Intent intent = new Intent(ChooseTireEventActivity.this, RepairTireActivity.class);
            if (VOdin.getInstance().getSettings() != null)
            {
               Map<String, String> settings = VOdin.getInstance().getSettings();
               settings.put("TireTaskView", "Repair");
            }

            startActivity(intent);
         }
      });

      summerTireButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // This path sets no work-order subtype, so any value left from an earlier choice
            // remains in VOdin.
            Intent intent = new Intent(ChooseTireEventActivity.this, SummerWinterTireActivity.class);
            if (VOdin.getInstance().getSettings() != null)
            {
               Map<String, String> settings = VOdin.getInstance().getSettings();
               settings.put("TireTaskView", "Summer/Winter");
            }

            startActivity(intent);
         }
      });

      tireChangeButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Sets the subtype that ChangeTireActivity's Yes path repeats as its type extra.
            VOdin.getInstance().setWorkOrderSubType("LASTIK_DEGISIM");
            Intent intent = new Intent(ChooseTireEventActivity.this, ChangeTireActivity.class);
            if (VOdin.getInstance().getSettings() != null)
            {
               Map<String, String> settings = VOdin.getInstance().getSettings();
               settings.put("TireTaskView", "Change");
            }

            startActivity(intent);
         }
      });

      // The inherited progress dialog blocks the screen until one of the two callbacks dismisses
      // it; the buttons are already wired at this point.
      progressDialog.show();
      TireInterface apiInterface = VApiHelper.getInstance().createSessionRetrofit().create(TireInterface.class);
      Call<PreviousTireResponse> tireResponse = apiInterface.getPreviousTire();
      tireResponse.enqueue(new Callback<PreviousTireResponse>()
      {
         @Override
         public void onResponse(Call<PreviousTireResponse> call, Response<PreviousTireResponse> response)
         {
            // Retrofit returns a null body for non-success HTTP responses, so in that case the
            // earlier previous-tire value in VOdin stays unchanged rather than being cleared.
            PreviousTireResponse responseBody = response.body();
            if (responseBody != null)
            {
               VOdin.getInstance().setPreviousTire(responseBody);
            }
            progressDialog.dismiss();
         }

         @Override
         public void onFailure(Call<PreviousTireResponse> call, Throwable t)
         {
            progressDialog.dismiss();
            // Retrofit reports network and connection failures as IOException, so these get the
            // no-connection message and every other throwable gets the server-error message.
            if (t instanceof IOException)
            {
               showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
            }
            else
            {
               showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
            }
         }
      });
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // Handles only the first back key-down event (repeat count 0) and consumes it by returning
      // true, so a held key does not fire onBackPressed more than once.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR
         && keyCode == KeyEvent.KEYCODE_BACK
         && event.getRepeatCount() == 0)
      {
         onBackPressed();
         return true;
      }

      return super.onKeyDown(keyCode, event);
   }
}
