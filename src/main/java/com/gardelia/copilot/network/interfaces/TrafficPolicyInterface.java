/*
 * Declares Retrofit GET calls for insurance policies. A chassis number in the path yields a JSON
 * list of TrafficPolicyModel.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.model.accountmodel.TrafficPolicyModel;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TrafficPolicyInterface {

    @GET("rest/integration/insurance-policy/{chassisNumber}")
    Call<List<TrafficPolicyModel>> getTrafficPolicyList(
            @Path("chassisNumber") String chassisNumber);

    /**
     * Returns the raw ResponseBody unparsed, so the caller must read and close the document stream
     * itself.
     */
    @GET("rest/integration/document/insurance-policy/{objectId}")
    Call<ResponseBody> getDocument(@Path("objectId") String objectId);

}
