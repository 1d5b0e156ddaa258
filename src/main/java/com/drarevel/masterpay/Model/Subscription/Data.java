package com.drarevel.masterpay.Model.Subscription;

import com.google.gson.annotations.SerializedName;

/**
 * One service provider. Id is what getSpeed takes to list the provider's packages.
 */
public class Data {

    @SerializedName("Id")
    private String Id;

    @SerializedName("ServiceProviderName")
    private String ServiceProviderName;

    public String getId() {
        return Id;
    }

    public String getServiceProviderName() {
        return ServiceProviderName;
    }
}
