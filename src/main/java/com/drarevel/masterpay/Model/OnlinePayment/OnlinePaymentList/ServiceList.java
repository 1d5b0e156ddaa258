package com.drarevel.masterpay.Model.OnlinePayment.OnlinePaymentList;

import com.google.gson.annotations.SerializedName;

/**
 * Key is the service label, Value its service id.
 */
public class ServiceList {

    @SerializedName("Key")
    private String Key;

    @SerializedName("Value")
    private String Value;

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }
}
