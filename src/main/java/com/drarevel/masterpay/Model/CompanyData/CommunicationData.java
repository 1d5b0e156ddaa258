/*
 * Holds one entry of company contact and app data as parsed by Gson, with every value kept as a
 * String exactly as sent, Id and AndrowidVersion included. Each @SerializedName key equals its
 * field name, so the JSON keys, spelling AndrowidVersion included, must match as written for
 * parsing to fill the fields.
 */
package com.drarevel.masterpay.Model.CompanyData;

import com.google.gson.annotations.SerializedName;

public class CommunicationData {

    @SerializedName("CompanyName")
    private String CompanyName;

    /**
     * Kept as text, so comparing it against a version number needs parsing by the caller, and a
     * key absent from the JSON leaves null.
     */
    @SerializedName("AndrowidVersion")
    private String AndrowidVersion;

    @SerializedName("GooglePlayUrl")
    private String GooglePlayUrl;

    @SerializedName("CustomerServiceNumber")
    private String CustomerServiceNumber;

    @SerializedName("Attention")
    private String Attention;

    @SerializedName("Id")
    private String Id;

    @SerializedName("TextBelow")
    private String TextBelow;

    public String getCompanyName ()
    {
        return CompanyName;
    }

    public void setCompanyName (String CompanyName)
    {
        this.CompanyName = CompanyName;
    }

    public String getAndrowidVersion ()
    {
        return AndrowidVersion;
    }

    public void setAndrowidVersion (String AndrowidVersion)
    {
        this.AndrowidVersion = AndrowidVersion;
    }

    public String getGooglePlayUrl ()
    {
        return GooglePlayUrl;
    }

    public void setGooglePlayUrl (String GooglePlayUrl)
    {
        this.GooglePlayUrl = GooglePlayUrl;
    }

    public String getCustomerServiceNumber ()
    {
        return CustomerServiceNumber;
    }

    public void setCustomerServiceNumber (String CustomerServiceNumber)
    {
        this.CustomerServiceNumber = CustomerServiceNumber;
    }

    public String getAttention ()
    {
        return Attention;
    }

    public void setAttention (String Attention)
    {
        this.Attention = Attention;
    }

    public String getId ()
    {
        return Id;
    }

    public void setId (String Id)
    {
        this.Id = Id;
    }

    public String getTextBelow ()
    {
        return TextBelow;
    }

    public void setTextBelow (String TextBelow)
    {
        this.TextBelow = TextBelow;
    }

    @Override
    public String toString()
    {
        // Reports every field; any key absent from the parsed JSON shows as null.
        return "ClassPojo [CompanyName = "+CompanyName+", AndrowidVersion = "+AndrowidVersion+", GooglePlayUrl = "+GooglePlayUrl+", CustomerServiceNumber = "+CustomerServiceNumber+", Attention = "+Attention+", Id = "+Id+", TextBelow = "+TextBelow+"]";
    }
}
