package com.gardelia.copilot.modules.main.tire;

import android.content.Intent;
import android.view.View;

import com.gardelia.copilot.modules.main.breakdown.ServiceListActivity;

/**
 * Click handler that closes the activity's dialog before opening the service screen with the same
 * "lastik2" extra as the spare-tire yes path.
 */
class SingleMultipleTireRepairActivity$6 implements View.OnClickListener {
   SingleMultipleTireRepairActivity activity;

   @Override
   public void onClick(View view) {
      // Requires both activity and its dialog to be set; either being null throws here.
      this.activity.dialog.dismiss();
      Intent intent = new Intent(this.activity, ServiceListActivity.class);
      intent.putExtra("button", "lastik2");
      this.activity.startActivity(intent);
   }
}
