/*
 * Nested object of the daily-credit reply with a secret key, a From and To pair kept as strings,
 * and a numeric agent id. It is read-only and filled by Gson.
 */
package com.drarevel.masterpay.Model.SystemServices.DailyCredit;

import com.google.gson.annotations.SerializedName;

public class Obj {

    @SerializedName("SecretKey")
    private String secretKey;

    /**
     * No format is checked for From or To, so each arrives exactly as the JSON string.
     */
    @SerializedName("From")
    private String from;

    @SerializedName("To")
    private String to;

    /**
     * Held as an int, so a missing key reads as 0 rather than null, and a caller cannot tell that
     * from a real id of 0.
     */
    @SerializedName("AgentId")
    private int agentId;

    public String getSecretKey() {
        return secretKey;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public int getAgentId() {
        return agentId;
    }

    @Override
    public String toString() {
        // The int is quoted like the strings, so agentId 7 prints as agentId = '7'.
        return
                "Obj{" +
                        "secretKey = '" + secretKey + '\'' +
                        ",from = '" + from + '\'' +
                        ",to = '" + to + '\'' +
                        ",agentId = '" + agentId + '\'' +
                        "}";
    }

}
