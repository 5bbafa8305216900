/*
 * Retrofit service that fetches the event-type localization list with a single GET that has no
 * parameters or body.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.models.fm.EventTypeLocalizationModel;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

public interface EventTypeLocalizationInterface {
    @GET("/rest/history/eventType/locale")
    void getEventTypeLocalezation(Callback<List<EventTypeLocalizationModel>> response);
}
