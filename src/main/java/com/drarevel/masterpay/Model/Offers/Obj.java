/*
 * Holds a SecretKey and AgentId pair that Gson reads and writes under keys equal to the field
 * names; the setters let code fill it before it is serialized.
 */
package com.drarevel.masterpay.Model.Offers;

import com.google.gson.annotations.SerializedName;

public class Obj {
    @SerializedName("SecretKey")
    private String SecretKey;

    @SerializedName("AgentId")
    private String AgentId;

    public String getSecretKey ()
    {
        return SecretKey;
    }

    public void setSecretKey (String SecretKey)
    {
        this.SecretKey = SecretKey;
    }

    public String getAgentId ()
    {
        return AgentId;
    }

    public void setAgentId (String AgentId)
    {
        this.AgentId = AgentId;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [SecretKey = "+SecretKey+", AgentId = "+AgentId+"]";
    }
}
