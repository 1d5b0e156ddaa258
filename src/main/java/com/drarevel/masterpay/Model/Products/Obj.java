/*
 * Holds the two strings mapped from the "SecretKey" and "AgentId" keys nested under ModelProducts'
 * "Obj" key, with plain accessors and a toString that prints both values.
 */
package com.drarevel.masterpay.Model.Products;

import com.google.gson.annotations.SerializedName;

public class Obj
{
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
