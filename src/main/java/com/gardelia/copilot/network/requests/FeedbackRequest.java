/*
 * Request body for UpdateInterface.feedback that holds the feedback text as a single string.
 */
package com.gardelia.copilot.network.requests;

import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {
    @SerializedName("feedback")
    public String feedback;
}
