/*
 * Gson model for one leaf menu entry: its label, its route and its MenuDataResponse payload. It is
 * Parcelable so a selected entry can be passed between Android components. writeToParcel and the
 * Parcel constructor share a fixed order of text, route and then data, and that order must stay
 * the same on both sides.
 */
package com.garrevo.common.api.userManagement.menu.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MenuResponse implements Parcelable {

    @SerializedName("text")
    public String text;

    @SerializedName("route")
    public String route;

    @SerializedName("data")
    public MenuDataResponse data;

    public MenuResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.route);
        // writeParcelable stores the class name before the object's own fields, and it also
        // handles a null data value.
        dest.writeParcelable(this.data, flags);
    }

    protected MenuResponse(Parcel in) {
        this.text = in.readString();
        this.route = in.readString();
        // Passing MenuDataResponse's class loader lets the Parcel resolve the stored class name
        // and find its CREATOR when reading it back.
        this.data = in.readParcelable(MenuDataResponse.class.getClassLoader());
    }

    public static final Parcelable.Creator<MenuResponse> CREATOR = new Parcelable.Creator<MenuResponse>() {
        @Override
        public MenuResponse createFromParcel(Parcel source) {
            return new MenuResponse(source);
        }

        @Override
        public MenuResponse[] newArray(int size) {
            return new MenuResponse[size];
        }
    };
}
