/*
 * Read-only Gson target for a points query: a response string, a points value and a status code.
 * It has no setters, so only deserialization fills it.
 */
package com.drarevel.masterpay.Model.SystemServices;

import com.google.gson.annotations.SerializedName;

public class ModelGoldenPoints {
    @SerializedName("Response")
    private String response;
    /**
     * Primitive fields stay 0 when their keys are missing, so a zero here cannot be told apart
     * from an absent value.
     */
    @SerializedName("Points")
    private double points;
    @SerializedName("StatusCode")
    private int statusCode;

    public String getResponse() {
        return response;
    }
    public double getPoints() {
        return points;
    }
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "GoldenPoints{" +
                "response = '" + response + '\'' +
                ",points = '" + points + '\'' +
                ",statusCode = '" + statusCode + '\'' +
                "}";
    }
}
