/*
 * Callback that the traffic policy list calls with the record ID of the row whose button was
 * clicked.
 */
package com.gardelia.copilot.util;

public interface TraficPolicyItemClickListener {

    void onPolicyItemClick(String recordID);
}
