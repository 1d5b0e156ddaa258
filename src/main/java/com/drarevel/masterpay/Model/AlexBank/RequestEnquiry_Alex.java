/*
 * Request body for an enquiry call: the constructor fixes all six values, and Gson emits them
 * under the capitalised keys given by the annotations, embedding the Input_Param_Alex object as a
 * nested JSON object.
 */
package com.drarevel.masterpay.Model.AlexBank;

import com.google.gson.annotations.SerializedName;

public class RequestEnquiry_Alex {

    @SerializedName("CustomerPhone")
    private String customerPhone;

    @SerializedName("SecretKey")
    private String secretKey;

    @SerializedName("Phone")
    private String phone;

    /**
     * Serialized as a child object through its own annotations; with Gson's default settings a
     * null here drops the Input_Param key rather than writing a null value.
     */
    @SerializedName("Input_Param")
    private Input_Param_Alex input_param;

    @SerializedName("AgentId")
    private String agentId;

    @SerializedName("ServiceId")
    private String serviceId;

    public RequestEnquiry_Alex(String customerPhone, String secretKey, String phone, Input_Param_Alex input_param, String agentId, String serviceId) {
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
