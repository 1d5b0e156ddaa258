/*
 * Enquiry result for scholarity expenses, filled by Gson from JSON and passed between Android
 * components as a Parcelable. Gson binds each field through its @SerializedName key; the Parcel
 * constructor and writeToParcel mirror each other field by field, and CREATOR is how Android
 * rebuilds an instance from a Parcel. Adding a field means adding it at the same position in both
 * methods.
 */
package com.drarevel.masterpay.Model.ScholarityExpenses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelEnquiryExpenses implements Parcelable {

    @SerializedName("Response")
    private String Response;

    @SerializedName("ServiceCost")
    private String ServiceCost;

    @SerializedName("Message")
    private String Message;

    @SerializedName("AmountInServiceProvider")
    private String AmountInServiceProvider;

    @SerializedName("Commission")
    private String Commission;

    @SerializedName("EndUserPay")
    private String EndUserPay;

    /**
     * Primitive boolean, so it is false when the "BalancePayable" key is absent from the JSON.
     */
    @SerializedName("BalancePayable")
    private boolean BalancePayable;

    @SerializedName("InvoiceDetails")
    private ArrayList<InvoiceDetails> invoiceDetails;

    /**
     * Typed as the Obj from the BillsEnquiry package, not the Obj in this package; the Parcel
     * constructor loads it with that class's loader.
     */
    @SerializedName("Obj")
    private com.drarevel.masterpay.Model.BillsEnquiry.Obj Obj;

    /**
     * Reads values in exactly the order writeToParcel writes them; Parcel data has no field names,
     * so swapping two reads would silently assign one field's value to another.
     */
    protected ModelEnquiryExpenses(Parcel in) {
        Response = in.readString();
        ServiceCost = in.readString();
        Message = in.readString();
        AmountInServiceProvider = in.readString();
        Commission = in.readString();
        EndUserPay = in.readString();
        // Parcel has no boolean reader here, so the flag travels as a byte: 1 means true, 0 false.
        BalancePayable = in.readByte() != 0;
        // Pairs with writeTypedList and rebuilds each element through InvoiceDetails.CREATOR.
        invoiceDetails = in.createTypedArrayList(InvoiceDetails.CREATOR);
        // The class loader lets Android resolve the nested Parcelable's class from the name
        // writeToParcel stored.
        Obj = in.readParcelable(com.drarevel.masterpay.Model.BillsEnquiry.Obj.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the class; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<ModelEnquiryExpenses> CREATOR = new Creator<ModelEnquiryExpenses>() {
        @Override
        public ModelEnquiryExpenses createFromParcel(Parcel in) {
            return new ModelEnquiryExpenses(in);
        }

        @Override
        public ModelEnquiryExpenses[] newArray(int size) {
            return new ModelEnquiryExpenses[size];
        }
    };

    public String getResponse() {
        return Response;
    }

    public void setResponse(String Response) {
        this.Response = Response;
    }

    public ArrayList<com.drarevel.masterpay.Model.ScholarityExpenses.InvoiceDetails> getInvoiceDetails() {
        return invoiceDetails;
    }

    public void setInvoiceDetails(ArrayList<com.drarevel.masterpay.Model.ScholarityExpenses.InvoiceDetails> InvoiceDetails) {
        this.invoiceDetails = InvoiceDetails;
    }

    public String getServiceCost() {
        return ServiceCost;
    }

    public void setServiceCost(String ServiceCost) {
        this.ServiceCost = ServiceCost;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getAmountInServiceProvider() {
        return AmountInServiceProvider;
    }

    public void setAmountInServiceProvider(String AmountInServiceProvider) {
        this.AmountInServiceProvider = AmountInServiceProvider;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String Commission) {
        this.Commission = Commission;
    }

    public String getEndUserPay() {
        return EndUserPay;
    }

    public void setEndUserPay(String EndUserPay) {
        this.EndUserPay = EndUserPay;
    }

    public boolean getBalancePayable() {
        return BalancePayable;
    }

    public void setBalancePayable(boolean BalancePayable) {
        this.BalancePayable = BalancePayable;
    }

    public com.drarevel.masterpay.Model.BillsEnquiry.Obj getObj() {
        return Obj;
    }

    public void setObj(com.drarevel.masterpay.Model.BillsEnquiry.Obj obj) {
        Obj = obj;
    }

    @Override
    public String toString() {
        return "ModelEnquiryExpenses{" +
                "Response='" + Response + '\'' +
                ", ServiceCost='" + ServiceCost + '\'' +
                ", Message='" + Message + '\'' +
                ", AmountInServiceProvider='" + AmountInServiceProvider + '\'' +
                ", Commission='" + Commission + '\'' +
                ", EndUserPay='" + EndUserPay + '\'' +
                ", BalancePayable='" + BalancePayable + '\'' +
                ", InvoiceDetails=" + invoiceDetails +
                ", Obj=" + Obj +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Response);
        parcel.writeString(ServiceCost);
        parcel.writeString(Message);
        parcel.writeString(AmountInServiceProvider);
        parcel.writeString(Commission);
        parcel.writeString(EndUserPay);
        // Encodes the flag as one byte, e.g. true becomes 1, matching the readByte() != 0 check on
        // the read side.
        parcel.writeByte((byte) (BalancePayable ? 1 : 0));
        parcel.writeTypedList(invoiceDetails);
        // Passes the caller's flags on to the nested Obj's own writeToParcel.
        parcel.writeParcelable(Obj, i);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no file descriptors.
        return 0;
    }
}
