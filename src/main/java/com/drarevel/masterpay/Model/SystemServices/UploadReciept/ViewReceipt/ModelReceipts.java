/*
 * Gson model of one receipt entry. It has five string fields filled from the JSON keys Name,
 * Value, OrderNo, AgentId and Photo, and each field has its own getter. There are no setters, so
 * only Gson fills these fields.
 */
package com.drarevel.masterpay.Model.SystemServices.UploadReciept.ViewReceipt;

import com.google.gson.annotations.SerializedName;

/**
 * One uploaded deposit receipt. Photo is the image URL.
 */
public class ModelReceipts {

    @SerializedName("Name")
    private String Name;

    @SerializedName("Value")
    private String Value;

    @SerializedName("OrderNo")
    private String OrderNo;

    @SerializedName("AgentId")
    private String AgentId;

    @SerializedName("Photo")
    private String Photo;

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getAgentId() {
        return AgentId;
    }

    public String getPhoto() {
        return Photo;
    }
}
