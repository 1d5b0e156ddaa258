/*
 * Carries one entry of the Data array in a ModelLines reply: a number, an id and a company type,
 * each a JSON string that Gson fills through its @SerializedName key and that a plain getter and
 * setter pair exposes.
 */
package com.drarevel.masterpay.Model.BuyLines;

import com.google.gson.annotations.SerializedName;

public class Data {
	@SerializedName("Number")
    private String Number;
	@SerializedName("Id")
    private String Id;
	@SerializedName("CompanyType")
    private String CompanyType;

    public String getNumber ()
    {
        return Number;
    }

    public void setNumber (String Number)
    {
        this.Number = Number;
    }

    public String getId ()
    {
        return Id;
    }

    public void setId (String Id)
    {
        this.Id = Id;
    }

    public String getCompanyType ()
    {
        return CompanyType;
    }

    public void setCompanyType (String CompanyType)
    {
        this.CompanyType = CompanyType;
    }

    @Override
    public String toString()
    {
        // The ClassPojo label is fixed text, so this output does not show the real class name.
        return "ClassPojo [Number = "+Number+", Id = "+Id+", CompanyType = "+CompanyType+"]";
    }
}
