/*
 * Gson response carrying Response and Message text plus the Offers array. Each entry holds an
 * image file name, a title and details.
 */
package com.drarevel.masterpay.Model.Offers;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelOffers {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Message")
    private String Message;

    @SerializedName("Offers")
    private ArrayList<Offers> Offers;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public ArrayList<Offers> getOffers() {
        return Offers;
    }
}
