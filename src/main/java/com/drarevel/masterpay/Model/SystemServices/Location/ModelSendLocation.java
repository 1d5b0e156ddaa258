/*
 * Gson response with a single Status string, null when the key is absent.
 */
package com.drarevel.masterpay.Model.SystemServices.Location;

import com.google.gson.annotations.SerializedName;

public class ModelSendLocation {

    @SerializedName("Status")
    private String Status;

    public String getStatus() {
        return Status;
    }
}
