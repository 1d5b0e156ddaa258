/*
 * Gson target holding a status code and a list of ServiceItem entries, read-only since it has no
 * setters.
 */
package com.drarevel.masterpay.Model.ServicesCode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServicesCodeModel  {
    @SerializedName("Service")
    private List<ServiceItem> service;

    @SerializedName("Status")
    private int status;

    public int getStatus() {
        return status;
    }


    public List<ServiceItem> getService() {
        return service;
    }
}
