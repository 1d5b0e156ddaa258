/*
 * Gson response holding Response and Message text and the Packages array, where each entry gives a
 * Name and a Value.
 */
package com.drarevel.masterpay.Model.Gigat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GigatList {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Message")
    private String Message;

    /**
     * Stays null, not empty, when the JSON has no Packages key.
     */
    @SerializedName("Packages")
    private ArrayList<Packages> Packages;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public ArrayList<Packages> getPackages() {
        return Packages;
    }
}
