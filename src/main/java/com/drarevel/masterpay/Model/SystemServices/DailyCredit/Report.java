/*
 * Daily totals inside the daily-credit reply: seven amounts, each a double read from its own JSON
 * key, with getters only.
 */
package com.drarevel.masterpay.Model.SystemServices.DailyCredit;

import com.google.gson.annotations.SerializedName;

public class Report {

    /**
     * Any amount missing from the JSON stays 0.0, so a report with absent keys reads as all zeros
     * instead of failing to decode.
     */
    @SerializedName("Consumer")
    private double consumer;

    @SerializedName("TheRedux")
    private double theRedux;

    @SerializedName("TransferFrom")
    private double transferFrom;

    @SerializedName("TransferTo")
    private double transferTo;

    @SerializedName("AddedBalance")
    private double addedBalance;

    @SerializedName("ProfitReturn")
    private double profitReturn;

    /**
     * The JSON key in the annotation decides what Gson reads, not the field name, so this field
     * starting in upper case changes nothing.
     */
    @SerializedName("CommissionDifference")
    private double CommissionDifference;

    /**
     * The values are binary doubles, so a figure such as 0.1 is held approximately; adding 0.1 and
     * 0.2 gives 0.30000000000000004.
     */
    public double getConsumer() {
        return consumer;
    }

    public double getTheRedux() {
        return theRedux;
    }

    public double getTransferFrom() {
        return transferFrom;
    }

    public double getTransferTo() {
        return transferTo;
    }

    public double getAddedBalance() {
        return addedBalance;
    }

    public double getProfitReturn() {
        return profitReturn;
    }

    public double getCommissionDifference() {
        return CommissionDifference;
    }

    @Override
    public String toString() {
        // Each double prints in Java's default form, so an amount of 1500 shows as '1500.0'.
        return
                "Report{" +
                        "consumer = '" + consumer + '\'' +
                        ",theRedux = '" + theRedux + '\'' +
                        ",transferFrom = '" + transferFrom + '\'' +
                        ",transferTo = '" + transferTo + '\'' +
                        ",addedBalance = '" + addedBalance + '\'' +
                        ",profitReturn = '" + profitReturn + '\'' +
                        "}";
    }

}
