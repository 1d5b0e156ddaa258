/*
 * Gson model of a reply that carries only a Status string, read through getStatus.
 */
package com.drarevel.masterpay.Model.SystemServices.TransferCredit;

import com.google.gson.annotations.SerializedName;

public class ModelConvertCredit {

    @SerializedName("Status")
    private String Status;

    public String getStatus() {
        return Status;
    }
}
