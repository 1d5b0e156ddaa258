/*
 * Gson response holding Response and Message text and a Data list of speed packages, each with an
 * id, a price, a package name and optional notes.
 */
package com.drarevel.masterpay.Model.Speed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Speed {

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
