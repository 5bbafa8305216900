/*
 * Gson mapping that groups a workOrders list of WoModel with a "tasks" list of VehicleTasksModel.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskModel {
    @SerializedName("workOrders")
    public List<WoModel> workOrders;

    @SerializedName("tasks")
    public List<VehicleTasksModel> vehicleTasks;

}
