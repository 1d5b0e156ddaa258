/*
 * Holds the ServiceId and ServiceName that Gson reads from the JSON keys of the same names. Each
 * stays null when its key is absent.
 */
package com.drarevel.masterpay.Model.GeneralServices;

import com.google.gson.annotations.SerializedName;

/**
 * One service provider of GeneralServicesList.
 */
public class List {

    @SerializedName("ServiceId")
    private String ServiceId;

    @SerializedName("ServiceName")
    private String ServiceName;

    public String getServiceId() {
        return ServiceId;
    }

    public String getServiceName() {
        return ServiceName;
    }
}
