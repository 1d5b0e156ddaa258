/*
 * Carries a Key and Value read by Gson and lets them travel in an Intent or Bundle as a
 * Parcelable. CREATOR rebuilds each instance through the protected parcel constructor.
 */
package com.drarevel.masterpay.Model.ScholarityExpenses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One detail row of an expenses invoice. The parcel constructor reads in the order writeToParcel
 * writes: key, then value.
 */
public class InvoiceDetails implements Parcelable {

    /**
     * Android finds this field by its exact name, CREATOR, when unparcelling, so renaming it makes
     * unparcelling throw.
     */
    public static final Creator<InvoiceDetails> CREATOR = new Creator<InvoiceDetails>() {
        @Override
        public InvoiceDetails createFromParcel(Parcel in) {
            return new InvoiceDetails(in);
        }

        @Override
        public InvoiceDetails[] newArray(int size) {
            return new InvoiceDetails[size];
        }
    };

    @SerializedName("Key")
    private String Key;

    @SerializedName("Value")
    private String Value;

    protected InvoiceDetails(Parcel in) {
        Key = in.readString();
        Value = in.readString();
    }

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Key);
        parcel.writeString(Value);
    }
}
