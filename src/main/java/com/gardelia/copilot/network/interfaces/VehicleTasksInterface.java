/*
 * Declares two Retrofit GET calls without parameters: one returns the mobile task list wrapped in
 * TaskRequest, and the other returns the notification list.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.model.accountmodel.NotificationModel;
import com.gardelia.copilot.network.requests.TaskRequest;

import retrofit2.Call;
import retrofit2.http.GET;

public interface VehicleTasksInterface {
    @GET("rest/process/mobile/mytasks")
    Call<TaskRequest> getVehicleTasks();

    @GET("rest/notification/list")
    Call<NotificationModel> getNotifications();
}
