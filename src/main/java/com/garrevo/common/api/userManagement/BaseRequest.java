/*
 * Request body fields action, application, scope and providerType, made Serializable so instances
 * can also pass through Java serialization.
 */
package com.garrevo.common.api.userManagement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseRequest implements Serializable {

    @SerializedName("action")
    public String action;

    @SerializedName("application")
    public String application;

    @SerializedName("scope")
    public String scope;

    @SerializedName("providerType")
    public String providerType;
}
