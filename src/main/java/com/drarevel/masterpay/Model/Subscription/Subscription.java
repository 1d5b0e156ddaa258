/*
 * Gson response with Response and Message text and a Data list of providers, whose ids and names
 * feed AdapterSubscription's rows and its click callback.
 */
package com.drarevel.masterpay.Model.Subscription;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Subscription {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Message")
    private String Message;

    @SerializedName("Data")
    private ArrayList<Data> Data;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public ArrayList<Data> getData() {
        return Data;
    }
}
