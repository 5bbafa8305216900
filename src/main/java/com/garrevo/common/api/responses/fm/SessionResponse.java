/*
 * Gson model of user info with "UserInfo$" keys: the session, user and account ids, a common name
 * and a list of user types, with the session id exposed through ISessionResponse.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;
import com.garrevo.common.api.responses.interfaces.ISessionResponse;

import java.util.List;

public class SessionResponse implements ISessionResponse {

    @SerializedName("UserInfo$sessionId")
    public String sessionId;

    @SerializedName("UserInfo$uid")
    public String userId;

    @SerializedName("UserInfo$accountId")
    public String accountId;

    @SerializedName("UserInfo$cn")
    public String commonName;

    @SerializedName("UserInfo$userTypeList")
    public List<String> userTypeList;

    /**
     * Returns the field as is, so it is null when the reply had no UserInfo$sessionId key.
     */
    @Override
    public String getSessionId() {
        return sessionId;
    }
}
