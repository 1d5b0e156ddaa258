/*
 * Describes a reply for buying lines as Gson builds it from JSON. It has scalar fields for status,
 * message and money values, plus a list of Data entries, one per line returned. ServiceCost,
 * Price, WillBeDeducted, Commission, LasttCredit and EndUserPay are all kept as strings, so a
 * caller must parse them before doing any arithmetic. The accessors only store and return values
 * and perform no checks.
 */
package com.drarevel.masterpay.Model.BuyLines;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelLines {
	@SerializedName("Response")
    private String Response;
	@SerializedName("ServiceCost")
    private String ServiceCost;
	@SerializedName("Message")
    private String Message;
	@SerializedName("Price")
    private String Price;
	@SerializedName("WillBeDeducted")
    private String WillBeDeducted;
	@SerializedName("Commission")
    private String Commission;
	/**
	 * The accessors below name the element type by its full package path; it is the same Data
	 * class used here. The field stays null when the JSON has no Data key.
	 */
	@SerializedName("Data")
    private ArrayList<Data> Data;
	/**
	 * The annotation text must match the JSON key character for character; changing it leaves this
	 * field null after parsing.
	 */
	@SerializedName("LasttCredit")
    private String LasttCredit;
	@SerializedName("EndUserPay")
    private String EndUserPay;
	/**
	 * Gson reads a JSON true or false here. A missing key leaves the Java default false, so false
	 * cannot be told apart from absent.
	 */
	@SerializedName("BalancePayable")
    private boolean BalancePayable;

    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }

    public String getServiceCost ()
    {
        return ServiceCost;
    }

    public void setServiceCost (String ServiceCost)
    {
        this.ServiceCost = ServiceCost;
    }

    public String getMessage ()
    {
        return Message;
    }

    public void setMessage (String Message)
    {
        this.Message = Message;
    }

    public String getPrice ()
    {
        return Price;
    }

    public void setPrice (String Price)
    {
        this.Price = Price;
    }

    public String getWillBeDeducted ()
    {
        return WillBeDeducted;
    }

    public void setWillBeDeducted (String WillBeDeducted)
    {
        this.WillBeDeducted = WillBeDeducted;
    }

    public String getCommission ()
    {
        return Commission;
    }

    public void setCommission (String Commission)
    {
        this.Commission = Commission;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object.
     */
    public ArrayList<com.drarevel.masterpay.Model.BuyLines.Data> getData ()
    {
        return Data;
    }

    public void setData (ArrayList<com.drarevel.masterpay.Model.BuyLines.Data> Data)
    {
        this.Data = Data;
    }

    public String getLasttCredit ()
    {
        return LasttCredit;
    }

    public void setLasttCredit (String LasttCredit)
    {
        this.LasttCredit = LasttCredit;
    }

    public String getEndUserPay ()
    {
        return EndUserPay;
    }

    public void setEndUserPay (String EndUserPay)
    {
        this.EndUserPay = EndUserPay;
    }

    /**
     * Gson sets the field directly by reflection, so this accessor's name has no effect on
     * parsing.
     */
    public boolean getBalancePayable ()
    {
        return BalancePayable;
    }

    public void setBalancePayable (boolean BalancePayable)
    {
        this.BalancePayable = BalancePayable;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Response = "+Response+", ServiceCost = "+ServiceCost+", Message = "+Message+", Price = "+Price+", WillBeDeducted = "+WillBeDeducted+", Commission = "+Commission+", Data = "+Data+", LasttCredit = "+LasttCredit+", EndUserPay = "+EndUserPay+", BalancePayable = "+BalancePayable+"]";
    }
}
