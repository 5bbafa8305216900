/*
 * Holds references to one traffic-policy row's number text, type text and show button. They are
 * looked up once, when the row is built, so a RecyclerView adapter can fill and wire them on each
 * bind without searching the row's view again.
 */
package com.gardelia.copilot.util.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardelia.copilot.R;

public class TrafficPolicyViewHolder extends RecyclerView.ViewHolder {

    public TextView policyNumberText;
    public TextView policyTypeText;
    public Button showPolicyButton;

    public TrafficPolicyViewHolder(View itemView) {
        super(itemView);

        policyNumberText = itemView.findViewById(R.id.viewholder_traffic_policy_txtPolicyNumber);
        policyTypeText = itemView.findViewById(R.id.viewholder_traffic_policy_txtPolicyTypeText);
        showPolicyButton = itemView.findViewById(R.id.viewholder_traffic_policy_btnShowPolicy);
    }
}
