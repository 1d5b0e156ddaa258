package com.drarevel.masterpay.Model.ChargeCards.CardsList;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Card values offered for one charge-card service. Type picks the payment endpoint.
 */
public class ChargeCard {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Type")
    private String Type;

    @SerializedName("CardList")
    private ArrayList<CardList> CardList;

    public String getResponse() {
        return Response;
    }

    public String getType() {
        return Type;
    }

    public ArrayList<CardList> getCardList() {
        return CardList;
    }
}
