/*
 * Gson wrapper for the ServiceList array of Key, Value and Amount entries; the list is null when
 * the key is absent.
 */
package com.drarevel.masterpay.Model.MardCards;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelMardCard {

    @SerializedName("ServiceList")
    private ArrayList<ServiceList> ServiceList;

    public ArrayList<ServiceList> getServiceList() {
        return ServiceList;
    }
}
