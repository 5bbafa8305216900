/*
 * Declares Retrofit calls for the driver's account: one GET for reservations and two POSTs, driver
 * update and feedback, whose replies are both parsed as UpdateModel.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.model.accountmodel.DriverModel;
import com.gardelia.copilot.model.accountmodel.UpdateModel;
import com.gardelia.copilot.network.requests.FeedbackRequest;
import com.gardelia.copilot.network.responses.ReservationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UpdateInterface {
    @GET("rest/user/rezervations")
    Call<ReservationResponse> reservations();

    /**
     * Sends the whole DriverModel as the JSON body.
     */
    @POST("rest/info/driver/update")
    Call<UpdateModel> update(@Body DriverModel model);

    @POST("rest/user/feedback")
    Call<UpdateModel> feedback(@Body FeedbackRequest request);
}
