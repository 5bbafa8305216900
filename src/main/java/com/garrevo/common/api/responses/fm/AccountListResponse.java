/*
 * Gson model of a reply carrying a message and an accounts list whose entries are kept as strings.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountListResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("accounts")
    public List<String> accounts;
}
