package com.drarevel.masterpay.Model.SystemServices;

import com.google.gson.annotations.SerializedName;

/**
 * Service cost for a new amount. Status is only sent on error and stays null otherwise;
 * Cost and Returns read 0 when absent.
 */
public class ModelServiceCost {

    @SerializedName("Status")
    private String Status;

    @SerializedName("Cost")
    private double Cost;

    @SerializedName("Returns")
    private double Returns;

    public String getStatus() {
        return Status;
    }

    public double getCost() {
        return Cost;
    }

    public double getReturns() {
        return Returns;
    }
}
