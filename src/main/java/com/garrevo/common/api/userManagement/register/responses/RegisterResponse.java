/*
 * Gson model of a registration response, holding a session token and an OTP token at the top level
 * and a nested Data object with account details. Keys missing from the JSON leave their fields
 * null.
 */
package com.garrevo.common.api.userManagement.register.responses;

import com.google.gson.annotations.SerializedName;
import com.garrevo.common.api.userManagement.BaseResponse;

import java.util.List;

public class RegisterResponse extends BaseResponse {
    @SerializedName("sessionToken")
    public String sessionToken;

    @SerializedName("otpToken")
    public String otpToken;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("validUntil")
        public String validUntil;

        @SerializedName("username")
        public String username;

        @SerializedName("email")
        public String email;

        @SerializedName("name")
        public String name;

        @SerializedName("surname")
        public String surname;

        @SerializedName("applicationName")
        public String applicationName;

        @SerializedName("token")
        public String token;

        /**
         * Integer rather than int, so an absent accountId stays null instead of reading as 0.
         */
        @SerializedName("accountId")
        public Integer accountId;

        /**
         * The element type is Object, so Gson fills the list with its generic types, such as maps,
         * strings and doubles.
         */
        @SerializedName("scopes")
        public List<Object> scopes;

        @SerializedName("mobile")
        public String mobile;

        @SerializedName("fullName")
        public String fullName;
    }
}
