/*
 * Holds an error body read from JSON, where the top-level "error" key holds a nested Error with
 * id, code, message and description.
 */
package com.garrevo.common.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseErrorModel implements Serializable {

    @SerializedName("error")
    public Error error;

    public class Error {
        @SerializedName("errorId")
        public Integer errorId;

        @SerializedName("code")
        public String code;

        @SerializedName("message")
        public String message;

        /**
         * The JSON key "desc" fills the field named description.
         */
        @SerializedName("desc")
        public String description;

    }
}
