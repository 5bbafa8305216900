/*
 * Gson model for the display and payload data of one menu item, which can also travel between
 * Android components as a Parcelable. Gson fills the public fields from JSON. writeToParcel and
 * the Parcel constructor must read and write the fields in the same order, because a Parcel holds
 * no field names. The params map is flattened as a count followed by alternating key and value
 * strings.
 */
package com.garrevo.common.api.userManagement.menu.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class MenuDataResponse implements Parcelable {

    @SerializedName("textColor")
    public String textColor;

    @SerializedName("textSize")
    public Integer textSize;

    @SerializedName("imageColor")
    public String imageColor;

    @SerializedName("imageName")
    public String imageName;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("soundName")
    public String soundName;

    @SerializedName("badgeCount")
    public Integer badgeCount;

    @SerializedName("params")
    public Map<String, String> params;


    /**
     * Starts params as an empty map; a params of JSON null is written as an empty map too.
     */
    public MenuDataResponse() {
        params = new HashMap<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format, so the Parcel constructor must keep exactly this
        // sequence. Adding or reordering a field on one side only would shift every later read.
        dest.writeString(this.textColor);
        // writeValue is used for the Integer fields instead of writeInt because it records a type
        // tag, so a null textSize or badgeCount survives the round trip.
        dest.writeValue(this.textSize);
        dest.writeString(this.imageColor);
        dest.writeString(this.imageName);
        dest.writeString(this.imageUrl);
        dest.writeString(this.soundName);
        dest.writeValue(this.badgeCount);
        // If the map is null, it is replaced in place before it is written. This lets the size and
        // entry loop run, and it leaves the object itself holding an empty map afterwards.
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        // The entry count goes first so the reader knows how many pairs follow. For example,
        // params {"id":"7"} is written as 1, "id", "7".
        dest.writeInt(this.params.size());
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected MenuDataResponse(Parcel in) {
        this.textColor = in.readString();
        this.textSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.imageColor = in.readString();
        this.imageName = in.readString();
        this.imageUrl = in.readString();
        this.soundName = in.readString();
        this.badgeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // The map is rebuilt by reading paramsSize key and value pairs in the order they were
        // written. A duplicate key would keep only its last value.
        int paramsSize = in.readInt();
        this.params = new HashMap<String, String>(paramsSize);
        for (int i = 0; i < paramsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.params.put(key, value);
        }
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances from a Parcel. MenuResponse
     * relies on it when it reads its data field.
     */
    public static final Parcelable.Creator<MenuDataResponse> CREATOR = new Parcelable.Creator<MenuDataResponse>() {
        @Override
        public MenuDataResponse createFromParcel(Parcel source) {
            return new MenuDataResponse(source);
        }

        @Override
        public MenuDataResponse[] newArray(int size) {
            return new MenuDataResponse[size];
        }
    };
}
