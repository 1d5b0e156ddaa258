/*
 * Gson model for a lookup reply that carries a person's full name and id, both kept as strings.
 */
package com.drarevel.masterpay.Model.SystemServices.TransferCredit.AgentName;

import com.google.gson.annotations.SerializedName;

public class AgentData {

    @SerializedName("FullName")
    private String FullName;

    @SerializedName("Id")
    private String Id;

    public String getFullName() {
        return FullName;
    }

    public String getId() {
        return Id;
    }
}
