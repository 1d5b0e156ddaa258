package com.drarevel.masterpay.Model.Speed;

import com.google.gson.annotations.SerializedName;

/**
 * One speed package of a provider. Notes may be absent, and then stays null.
 */
public class Data {

    @SerializedName("Id")
    private String Id;

    @SerializedName("Price")
    private String Price;

    @SerializedName("ServicePackageName")
    private String ServicePackageName;

    @SerializedName("Notes")
    private String Notes;

    public String getId() {
        return Id;
    }

    public String getPrice() {
        return Price;
    }

    public String getServicePackageName() {
        return ServicePackageName;
    }

    public String getNotes() {
        return Notes;
    }
}
