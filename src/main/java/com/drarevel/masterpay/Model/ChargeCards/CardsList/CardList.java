package com.drarevel.masterpay.Model.ChargeCards.CardsList;

import com.google.gson.annotations.SerializedName;

/**
 * One card value: Key is the label shown in the spinner, Value the card type sent on payment.
 */
public class CardList {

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
