/*
 * Builds the request body of a payment: the constructor fills all nine fields and Gson writes each
 * under its annotated key, with Input_Param nested as an object. Amounts and commission are
 * Strings, so they go out as JSON strings rather than numbers, formatted however the caller built
 * them.
 */
package com.drarevel.masterpay.Model.HousingBank;

import com.google.gson.annotations.SerializedName;

public class RequestPay {
    @SerializedName("AgentId")
    private String AgentId;

    @SerializedName("SecretKey")
    private String SecretKey;

    @SerializedName("ServiceId")
    private String ServiceId;

    @SerializedName("Phone")
    private String Phone;

    @SerializedName("CustomerPhone")
    private String CustomerPhone;

    @SerializedName("AmountInServiceProvider")
    private String AmountInServiceProvider;

    @SerializedName("ActualAmount")
    private String ActualAmount;

    @SerializedName("Commission")
    private String Commission;



    @SerializedName("Input_Param")
    private Input_Param input_param;

    /**
     * All parameters but the last are Strings, so passing them out of order still compiles; the
     * order also differs from RequestEnquiry's constructor, where customerPhone comes first.
     */
    public RequestPay(String agentId, String secretKey, String serviceId, String phone, String customerPhone, String amountInServiceProvider, String actualAmount, String commission, Input_Param input_param) {
        AgentId = agentId;
        SecretKey = secretKey;
        ServiceId = serviceId;
        Phone = phone;
        CustomerPhone = customerPhone;
        AmountInServiceProvider = amountInServiceProvider;
        ActualAmount = actualAmount;
        Commission = commission;
        this.input_param = input_param;
    }


    @Override
    public String toString() {
        return "RequestPay{" +
                "AgentId='" + AgentId + '\'' +
                ", SecretKey='" + SecretKey + '\'' +
                ", ServiceId='" + ServiceId + '\'' +
                ", Phone='" + Phone + '\'' +
                ", CustomerPhone='" + CustomerPhone + '\'' +
                ", AmountInServiceProvider='" + AmountInServiceProvider + '\'' +
                ", ActualAmount='" + ActualAmount + '\'' +
                ", Commission='" + Commission + '\'' +

                ", input_param=" + input_param +
                '}';
    }
}
