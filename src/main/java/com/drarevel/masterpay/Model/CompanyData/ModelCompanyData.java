/*
 * Wraps a reply carrying a Response status, a Message and a list of CommunicationData entries,
 * which Gson fills from the JSON array under the key CommunicationData. Callers read the entries
 * through getCommunicationData.
 */
package com.drarevel.masterpay.Model.CompanyData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelCompanyData {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Message")
    private String Message;

    /**
     * Null when the key is absent and an empty list when the array is empty, so callers reading an
     * entry must handle both cases.
     */
    @SerializedName("CommunicationData")
    private ArrayList<CommunicationData> CommunicationData;

    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }

    public String getMessage ()
    {
        return Message;
    }

    public void setMessage (String Message)
    {
        this.Message = Message;
    }

    public ArrayList<com.drarevel.masterpay.Model.CompanyData.CommunicationData> getCommunicationData () {
        return CommunicationData;
    }

    public void setCommunicationData (ArrayList<com.drarevel.masterpay.Model.CompanyData.CommunicationData> CommunicationData) {
        this.CommunicationData = CommunicationData;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Response = "+Response+", Message = "+Message+", CommunicationData = "+CommunicationData+"]";
    }
}
