/*
 * Declares one Retrofit multipart POST that uploads a list of file parts in a single request and
 * returns an UploadImageResponse.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.model.accountmodel.UploadImageResponse;

import okhttp3.MultipartBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadImagesInterface {
    @Multipart
    @POST("rest/doc/mobile/new")
    Call<UploadImageResponse> uploadImages(
            @Part List<MultipartBody.Part> files);
}
