/*
 * Holds the cost breakdown of a proforma reply: four amounts kept as Strings and a BalancePayable
 * flag parsed as a boolean. Gson fills it from the JSON, and Parcelable lets ModelPerforma carry
 * it inside a Parcel. The Parcel constructor must read the fields in the same order writeToParcel
 * writes them.
 */
package com.drarevel.masterpay.Model.Performa;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InvoiceDetails implements Parcelable {

    @SerializedName("ServiceCost")
    private String ServiceCost;

    @SerializedName("AmountInServiceProvider")
    private String AmountInServiceProvider;

    @SerializedName("Commission")
    private String Commission;

    @SerializedName("EndUserPay")
    private String EndUserPay;

    /**
     * Primitive boolean, so a missing key leaves false, which cannot be told apart from an
     * explicit false.
     */
    @SerializedName("BalancePayable")
    private boolean BalancePayable;

    public String getServiceCost ()
    {
        return ServiceCost;
    }

    public void setServiceCost (String ServiceCost)
    {
        this.ServiceCost = ServiceCost;
    }

    public String getAmountInServiceProvider ()
    {
        return AmountInServiceProvider;
    }

    public void setAmountInServiceProvider (String AmountInServiceProvider)
    {
        this.AmountInServiceProvider = AmountInServiceProvider;
    }

    public String getCommission ()
    {
        return Commission;
    }

    public void setCommission (String Commission)
    {
        this.Commission = Commission;
    }

    public String getEndUserPay ()
    {
        return EndUserPay;
    }

    public void setEndUserPay (String EndUserPay)
    {
        this.EndUserPay = EndUserPay;
    }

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
        return "ClassPojo [ServiceCost = "+ServiceCost+", AmountInServiceProvider = "+AmountInServiceProvider+", Commission = "+Commission+", EndUserPay = "+EndUserPay+", BalancePayable = "+BalancePayable+"]";
    }





    protected InvoiceDetails(Parcel in) {
        this.ServiceCost = in.readString();

        this.AmountInServiceProvider = in.readString();
        this.Commission = in.readString();
        this.EndUserPay = in.readString();
        // The flag travels as one byte, written as 1 or 0; any nonzero byte reads back as true.
        this.BalancePayable = in.readByte() != 0;
    }

    /**
     * Looked up by name when ModelPerforma calls readParcelable; without it, rebuilding this
     * object from a Parcel throws.
     */
    public static final Parcelable.Creator<InvoiceDetails> CREATOR = new Parcelable.Creator<InvoiceDetails>() {
        public InvoiceDetails createFromParcel(Parcel in) {
            return new InvoiceDetails(in);
        }

        public InvoiceDetails[] newArray(int size) {
            return new InvoiceDetails[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.ServiceCost);
        dest.writeString(this.AmountInServiceProvider);
        dest.writeString(this.Commission);
        dest.writeString(this.EndUserPay);
        // Must stay the last write, to match the readByte that ends the Parcel constructor.
        dest.writeByte((byte) (this.BalancePayable ? 1 : 0));



    }

    @Override
    public int describeContents() {
        return 0;
    }
}
