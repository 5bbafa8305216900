/*
 * Declares two Retrofit POST calls: one sends a CreateReserveRequest as the JSON body to open a
 * new work order, and the other completes a task chosen by id.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.model.accountmodel.TaskCompleteModel;
import com.gardelia.copilot.network.requests.CreateReserveRequest;
import com.gardelia.copilot.network.requests.TaskRequest;
import com.gardelia.copilot.network.responses.CreateReserveResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CreateReserveInterface {
    @POST("rest/wo/new")
    Call<CreateReserveResponse> createReserve(@Body CreateReserveRequest request);

    /**
     * The taskId fills the URL path, and the reply is parsed into TaskRequest, which holds the
     * task model plus an error object.
     */
    @POST("rest/wo/task/{taskId}/complete")
    Call<TaskRequest> createValet(@Path("taskId") String taskId, @Body TaskCompleteModel model);

}
