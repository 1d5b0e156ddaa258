/*
 * Response of a code-confirmation call, filled by Gson from the JSON keys Status, Message,
 * CenterId, SecretKey and Name; there are no setters or constructors, so after parsing an instance
 * is only read through its getters.
 */
package com.drarevel.masterpay.Model.Authorization;

import com.google.gson.annotations.SerializedName;

public class ModelConfirmCode {

    /**
     * Status is kept as raw text, so callers compare it as a string; a missing key leaves it null.
     */
    @SerializedName("Status")
    private String Status;

    @SerializedName("Message")
    private String Message;

    @SerializedName("CenterId")
    private String CenterId;

    @SerializedName("SecretKey")
    private String SecretKey;

    @SerializedName("Name")
    private String Name;

    public String getStatus() {
        return Status;
    }

    public String getCenterId() {
        return CenterId;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public String getName() {
        return Name;
    }

    public String getMessage() {
        return Message;
    }

    @Override
    public String toString() {
        return "ModelConfirmCode{" +
                "Status='" + Status + '\'' +
                ", Message='" + Message + '\'' +
                ", CenterId='" + CenterId + '\'' +
                ", SecretKey='" + SecretKey + '\'' +
                ", Name='" + Name + '\'' +
                '}';
    }
}
