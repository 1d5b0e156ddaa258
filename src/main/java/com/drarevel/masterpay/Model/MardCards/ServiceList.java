package com.drarevel.masterpay.Model.MardCards;

import com.google.gson.annotations.SerializedName;

/**
 * Key is the spinner label, Value the card type sent with the enquiry, Amount its price.
 */
public class ServiceList {

    @SerializedName("Key")
    private String Key;

    @SerializedName("Value")
    private String Value;

    @SerializedName("Amount")
    private String Amount;

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }

    public String getAmount() {
        return Amount;
    }
}
