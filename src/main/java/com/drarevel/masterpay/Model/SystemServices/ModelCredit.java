/*
 * Gson target for two string values mapped from the JSON keys "cridet1" and "status", with plain
 * accessors and a toString printing both.
 */
package com.drarevel.masterpay.Model.SystemServices;

import com.google.gson.annotations.SerializedName;

public class ModelCredit {
    /**
     * The annotation value must match the server's key spelling exactly; Gson ignores the Java
     * field name when an annotation is present.
     */
    @SerializedName("cridet1")
    private String cridet1;
    @SerializedName("status")
    private String status;

    public String getCridet1() {
        return cridet1;
    }

    public void setCridet1(String cridet1) {
        this.cridet1 = cridet1;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ModelCredit{" +
                "cridet1='" + cridet1 + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
