/*
 * Gson model of a reply holding just the Status field, exposed read-only through getStatus.
 */
package com.drarevel.masterpay.Model.SystemServices.UploadReciept.UploadReceipt;

import com.google.gson.annotations.SerializedName;

public class ModelUploadReciept {

    @SerializedName("Status")
    private String Status;

    public String getStatus() {
        return Status;
    }
}
