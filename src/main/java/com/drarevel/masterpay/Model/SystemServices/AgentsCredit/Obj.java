/*
 * Nested object of the agents-credit reply, carrying a secret key and an agent id as strings under
 * their capitalized JSON keys.
 */
package com.drarevel.masterpay.Model.SystemServices.AgentsCredit;

import com.google.gson.annotations.SerializedName;

public class Obj {

    @SerializedName("SecretKey")
    private String SecretKey;

    /**
     * The agent id is a string here, unlike the int agent id in the daily-credit Obj, so it must
     * be parsed before any numeric comparison.
     */
    @SerializedName("AgentId")
    private String AgentId;

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String SecretKey) {
        this.SecretKey = SecretKey;
    }

    public String getAgentId() {
        return AgentId;
    }

    public void setAgentId(String AgentId) {
        this.AgentId = AgentId;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [SecretKey = "+SecretKey+", AgentId = "+AgentId+"]";
    }
}
