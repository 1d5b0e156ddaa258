/*
 * Builds the request body of an enquiry: the constructor sets all six fields at once, and Gson
 * writes them under capitalized keys with Input_Param nested as an object. The Java fields are
 * lower camel case, so the JSON keys come only from the annotations.
 */
package com.drarevel.masterpay.Model.HousingBank;

import com.google.gson.annotations.SerializedName;

public class RequestEnquiry {
    @SerializedName("CustomerPhone")
    private String customerPhone;

    @SerializedName("SecretKey")
    private String secretKey;

    @SerializedName("Phone")
    private String phone;
    /**
     * The blank line below does not detach this annotation; it still sets the key used for
     * input_param.
     */
    @SerializedName("Input_Param")

    private Input_Param input_param;

    @SerializedName("AgentId")
    private String agentId;

    @SerializedName("ServiceId")
    private String serviceId;


    public RequestEnquiry(String customerPhone, String secretKey, String phone, Input_Param input_param, String agentId, String serviceId) {
        this.customerPhone = customerPhone;
        this.secretKey = secretKey;
        this.phone = phone;
        this.input_param = input_param;
        this.agentId = agentId;
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        return "RequestEnquiry{" +
                "customerPhone='" + customerPhone + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", phone='" + phone + '\'' +
                ", input_param=" + input_param +
                ", agentId='" + agentId + '\'' +
                ", serviceId='" + serviceId + '\'' +
                '}';
    }
}
