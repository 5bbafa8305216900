/*
 * Gson model of a token reply: a result string and a data object holding the token, a long
 * accountId and the user's email, name and surname. If the reply has no data key, data stays null.
 */
package com.garrevo.common.api.userManagement;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("result")
    public String result;

    @SerializedName("data")
    public TokenDataResponse data;

    public class TokenDataResponse {

        @SerializedName("token")
        public String token;

        @SerializedName("accountId")
        public long accountId;

        @SerializedName("email")
        public String email;

        @SerializedName("name")
        public String name;

        @SerializedName("surname")
        public String surname;
    }
}
