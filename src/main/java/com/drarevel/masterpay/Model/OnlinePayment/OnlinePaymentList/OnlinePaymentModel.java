/*
 * Gson wrapper for the ServiceList array of Key and Value text pairs; the list is null if the key
 * is missing.
 */
package com.drarevel.masterpay.Model.OnlinePayment.OnlinePaymentList;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OnlinePaymentModel {

    @SerializedName("ServiceList")
    private ArrayList<ServiceList> ServiceList;

    public ArrayList<ServiceList> getServiceList() {
        return ServiceList;
    }
}
