/*
 * Carries a proforma reply: Gson builds it with its nested InvoiceDetails and list of
 * CustomerDetails, and Parcelable lets it pass between Android components whole. Unparceling walks
 * the same tree: InvoiceDetails comes back through its own CREATOR via readParcelable, and each
 * list element through the CustomerDetails CREATOR via readArrayList, so both nested types must
 * stay Parcelable.
 */
package com.drarevel.masterpay.Model.Performa;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Proforma response. Gson fills all four fields, and all four are written to a Parcel.
 */
public class ModelPerforma implements Parcelable {
    @SerializedName("Response")
    private String Response;

    @SerializedName("InvoiceDetails")
    private InvoiceDetails InvoiceDetails;

    @SerializedName("Message")
    private String Message;

    @SerializedName("CustomerDetails")
    private ArrayList<CustomerDetails> CustomerDetails;

    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }

    public InvoiceDetails getInvoiceDetails ()
    {
        return InvoiceDetails;
    }

    public void setInvoiceDetails (InvoiceDetails InvoiceDetails)
    {
        this.InvoiceDetails = InvoiceDetails;
    }

    public String getMessage ()
    {
        return Message;
    }

    public void setMessage (String Message)
    {
        this.Message = Message;
    }

    public ArrayList<com.drarevel.masterpay.Model.Performa.CustomerDetails> getCustomerDetails ()
    {
        return CustomerDetails;
    }

    public void setCustomerDetails (ArrayList<com.drarevel.masterpay.Model.Performa.CustomerDetails> CustomerDetails)
    {
        this.CustomerDetails = CustomerDetails;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Response = "+Response+", InvoiceDetails = "+InvoiceDetails+", Message = "+Message+", CustomerDetails = "+CustomerDetails+"]";
    }


    /**
     * Reads Response, then Message, then InvoiceDetails, then CustomerDetails, matching the order
     * writeToParcel uses.
     */
    protected ModelPerforma(Parcel in) {
        this.Response = in.readString();
        this.Message = in.readString();
        // The class loader lets the Parcel load InvoiceDetails and find its CREATOR; a null
        // InvoiceDetails written by writeParcelable comes back as null.
        this.InvoiceDetails = in.readParcelable(com.drarevel.masterpay.Model.Performa.InvoiceDetails.class.getClassLoader());
        // readArrayList returns a raw ArrayList, so element types are not checked here; the list
        // holds whatever writeList stored, and a null list comes back as null.
        this.CustomerDetails = in.readArrayList(com.drarevel.masterpay.Model.Performa.CustomerDetails.class.getClassLoader());

    }

    public static final Parcelable.Creator<ModelPerforma> CREATOR = new Parcelable.Creator<ModelPerforma>() {
        public ModelPerforma createFromParcel(Parcel in) {
            return new ModelPerforma(in);
        }

        public ModelPerforma[] newArray(int size) {
            return new ModelPerforma[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.Response);
        dest.writeString(this.Message);
        dest.writeParcelable(this.InvoiceDetails, flags);
        // writeList stores each element through writeValue, which for a Parcelable records its
        // class name followed by that element's own writeToParcel output.
        dest.writeList(this.CustomerDetails);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
