/*
 * Holds one name/value pair from the "DynamicList" JSON array, exposed only through getters, and
 * can be written to a Parcel so the list can travel with ModelEnquiry.
 */
package com.drarevel.masterpay.Model.BillsEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DynamicListItem implements Parcelable {

    public static final Creator<DynamicListItem> CREATOR = new Creator<DynamicListItem>() {
        @Override
        public DynamicListItem createFromParcel(Parcel in) {
            return new DynamicListItem(in);
        }

        @Override
        public DynamicListItem[] newArray(int size) {
            return new DynamicListItem[size];
        }
    };

    @SerializedName("value")
    private String value;
    @SerializedName("Name")
    private String name;

    /**
     * value is read before name, which matches writeToParcel; changing the order on one side only
     * swaps the two strings.
     */
    protected DynamicListItem(Parcel in) {
        value = in.readString();
        name = in.readString();
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(value);
        parcel.writeString(name);
    }
}
