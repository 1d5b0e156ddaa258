/*
 * Gson response holding one Status string, left null if the JSON lacks it.
 */
package com.drarevel.masterpay.Model.SystemServices.Tickets;

import com.google.gson.annotations.SerializedName;

public class ModelAddTicket {

    @SerializedName("Status")
    private String Status;

    public String getStatus() {
        return Status;
    }
}
