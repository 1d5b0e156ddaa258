/*
 * Request body for a payment call, built once through the constructor and turned into JSON by
 * Gson; it carries the same identity fields as the enquiry request plus three amount values and
 * the nested Input_Param_Alex parameters.
 */
package com.drarevel.masterpay.Model.AlexBank;

import com.google.gson.annotations.SerializedName;

public class RequestPay_Alex {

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

    /**
     * All three amount fields are strings, so Gson writes them as JSON strings, for example
     * "10.50" rather than 10.50; any formatting has to happen before the constructor is called.
     */
    @SerializedName("AmountInServiceProvider")
    private String AmountInServiceProvider;

    @SerializedName("ActualAmount")
    private String ActualAmount;

    @SerializedName("Commission")
    private String Commission;

    @SerializedName("Input_Param")
    private Input_Param_Alex input_param;

    /**
     * The argument order differs from RequestEnquiry_Alex, which starts with the customer phone;
     * every argument but the last is a String, so arguments passed in the wrong order still
     * compile.
     */
    public RequestPay_Alex(String agentId, String secretKey, String serviceId, String phone, String customerPhone, String amountInServiceProvider, String actualAmount, String commission, Input_Param_Alex input_param) {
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
