package com.drarevel.masterpay.Model.SystemServices.Privilege;

import com.google.gson.annotations.SerializedName;

/**
 * One privilege. Both are kept as text, so ServiceId + TurnOn gives e.g. "7true".
 */
public class Privilages {

    @SerializedName("ServiceId")
    private String ServiceId;

    @SerializedName("TurnOn")
    private String TurnOn;

    public String getServiceId() {
        return ServiceId;
    }

    public String getTurnOn() {
        return TurnOn;
    }
}
