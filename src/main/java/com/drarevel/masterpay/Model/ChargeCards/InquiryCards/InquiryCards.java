/*
 * Holds a parsed server reply. Gson maps each JSON key named in a @SerializedName annotation onto
 * the private field beside it, and callers read the values through the getters. Amounts come in
 * two forms: ServiceCost, Commission, AmountInServiceProvider and EndUserPay are Double, while
 * WillBeDeducted, BalancePayable and LasttCredit stay String, so the latter keep whatever text the
 * server sends. The nested object under Obj is parsed into the Obj type of this same package.
 */
package com.drarevel.masterpay.Model.ChargeCards.InquiryCards;

import com.google.gson.annotations.SerializedName;

public class InquiryCards {
    /**
     * Each annotation repeats its field's name exactly, so a field can be renamed in Java without
     * changing the JSON key it reads.
     */
    @SerializedName("Response")
    private String Response;

    @SerializedName("ServiceCost")
    private Double ServiceCost;

    @SerializedName("Message")
    private String Message;

    @SerializedName("WillBeDeducted")
    private String WillBeDeducted;

    @SerializedName("Obj")
    private Obj Obj;

    @SerializedName("InvoiceIsPending")
    private String InvoiceIsPending;

    @SerializedName("Commission")
    private Double Commission;

    @SerializedName("AmountInServiceProvider")
    private Double AmountInServiceProvider;

    @SerializedName("LasttCredit")
    private String LasttCredit;

    @SerializedName("NewServiceId")
    private String NewServiceId;

    @SerializedName("BalancePayable")
    private String BalancePayable;

    @SerializedName("EndUserPay")
    private Double EndUserPay;

    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }

    public Double getServiceCost ()
    {
        return ServiceCost;
    }

    public void setServiceCost (Double ServiceCost)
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

    public String getWillBeDeducted ()
    {
        return WillBeDeducted;
    }

    public void setWillBeDeducted (String WillBeDeducted)
    {
        this.WillBeDeducted = WillBeDeducted;
    }

    public Obj getObj ()
    {
        return Obj;
    }

    public void setObj (Obj Obj)
    {
        this.Obj = Obj;
    }

    public String getInvoiceIsPending ()
    {
        return InvoiceIsPending;
    }

    public void setInvoiceIsPending (String InvoiceIsPending)
    {
        this.InvoiceIsPending = InvoiceIsPending;
    }

    public Double getCommission ()
    {
        return Commission;
    }

    public void setCommission (Double Commission)
    {
        this.Commission = Commission;
    }

    public Double getAmountInServiceProvider ()
    {
        return AmountInServiceProvider;
    }

    public void setAmountInServiceProvider (Double AmountInServiceProvider)
    {
        this.AmountInServiceProvider = AmountInServiceProvider;
    }

    public String getLasttCredit ()
    {
        return LasttCredit;
    }

    public void setLasttCredit (String LasttCredit)
    {
        this.LasttCredit = LasttCredit;
    }

    public String getNewServiceId ()
    {
        return NewServiceId;
    }

    public void setNewServiceId (String NewServiceId)
    {
        this.NewServiceId = NewServiceId;
    }

    public String getBalancePayable ()
    {
        return BalancePayable;
    }

    public void setBalancePayable (String BalancePayable)
    {
        this.BalancePayable = BalancePayable;
    }

    public Double getEndUserPay ()
    {
        return EndUserPay;
    }

    public void setEndUserPay (Double EndUserPay)
    {
        this.EndUserPay = EndUserPay;
    }

    @Override
    public String toString()
    {
        // Prints every field, and the nested Obj through its own toString; fields Gson did not
        // fill appear as the text null.
        return "ClassPojo [Response = "+Response+", ServiceCost = "+ServiceCost+", Message = "+Message+", WillBeDeducted = "+WillBeDeducted+", Obj = "+Obj+", InvoiceIsPending = "+InvoiceIsPending+", Commission = "+Commission+", AmountInServiceProvider = "+AmountInServiceProvider+", LasttCredit = "+LasttCredit+", NewServiceId = "+NewServiceId+", BalancePayable = "+BalancePayable+", EndUserPay = "+EndUserPay+"]";
    }
}
