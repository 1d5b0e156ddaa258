/*
 * Response of a resend-code call: Gson fills Status, Message, CenterId and IpRecord from matching
 * JSON keys, and only getters expose them, so no method of the class changes an instance after
 * parsing.
 */
package com.drarevel.masterpay.Model.Authorization;

import com.google.gson.annotations.SerializedName;

public class ModelResendCode {

    @SerializedName("Status")
    private String Status;
    @SerializedName("Message")
    private String Message;
    @SerializedName("CenterId")
    private String CenterId;
    /**
     * Uses the same key as the login response, so both types read this value the same way.
     */
    @SerializedName("IpRecord")
    private String IpRecord;


    public String getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public String getCenterId() {
        return CenterId;
    }

    public String getIpRecord() {
        return IpRecord;
    }

    @Override
    public String toString() {
        return "ModelResendCode{" +
                "Status='" + Status + '\'' +
                ", Message='" + Message + '\'' +
                ", CenterId='" + CenterId + '\'' +
                ", IpRecord='" + IpRecord + '\'' +
                '}';
    }
}
