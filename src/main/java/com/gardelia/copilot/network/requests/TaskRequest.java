/*
 * Gson parses replies of the task calls into this class, filling response with a TaskModel and
 * error with an ErrorResponse.
 */
package com.gardelia.copilot.network.requests;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.TaskModel;
import com.gardelia.copilot.network.responses.ErrorResponse;

public class TaskRequest {

    @SerializedName("response")
    public TaskModel response;

    @SerializedName("error")
    public ErrorResponse error;
}
