/*
 * Gson model with a single Status string from the JSON reply, and no setters.
 */
package com.drarevel.masterpay.Model.SystemServices.UserData;

import com.google.gson.annotations.SerializedName;

public class ModelChangePassword {

    @SerializedName("Status")
    private String Status;

    public String getStatus() {
        return Status;
    }
}
