/*
 * Shows a list of TrafficPolicyModel entries in a RecyclerView, one row per entry, inflated from
 * viewholder_traffic_policy. Binding fills each row's number and type from policeNo and
 * policeType. The row's show button reports the entry's recordId to the
 * TraficPolicyItemClickListener given at construction.
 */
package com.gardelia.copilot.util.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardelia.copilot.R;
import com.gardelia.copilot.model.accountmodel.TrafficPolicyModel;
import com.gardelia.copilot.util.TraficPolicyItemClickListener;
import com.gardelia.copilot.util.viewholders.TrafficPolicyViewHolder;

import java.util.List;

public class TrafficPolicyListAdapter extends RecyclerView.Adapter<TrafficPolicyViewHolder> {


    /**
     * The caller's list, kept by reference; its size is the row count, so it must not be null.
     */
    private List<TrafficPolicyModel> policies;
    private View itemView;
    /**
     * Receives recordId when a row's button is clicked, so it must be non-null before any click
     * happens.
     */
    private TraficPolicyItemClickListener clickListener;


    public TrafficPolicyListAdapter(List<TrafficPolicyModel> policies, TraficPolicyItemClickListener clickListener) {
        this.policies = policies;
        this.clickListener = clickListener;

    }

    @Override
    public void onBindViewHolder(@NonNull TrafficPolicyViewHolder holder, final int position) {

        holder.policyNumberText.setText(policies.get(position).policeNo);
        holder.policyTypeText.setText(policies.get(position).policeType);
        // Each bind sets a new listener, replacing the one a recycled holder carried; the listener
        // reads the entry at the position captured at bind time.
        holder.showPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onPolicyItemClick(policies.get(position).recordId);
            }
        });

    }

    @NonNull
    @Override
    public TrafficPolicyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; itemView
        // keeps only the most recently inflated row.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_traffic_policy, parent, false);
        return new TrafficPolicyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return policies.size();
    }

}
