// Stand-in for GoogleDirectionLibrary's Info: a distance or duration as text and value, so the app's code runs under
// Robolectric.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

public class Info {

    @SerializedName("text")
    private String text;

    @SerializedName("value")
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
