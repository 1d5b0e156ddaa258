/*
 * Holds a bill-enquiry response as Gson parses it from JSON: plain strings, two booleans, a nested
 * Obj, and two lists, one of DynamicListItem and one of BIL. The same object can be put in an
 * Android Parcel. writeToParcel and the Parcel constructor walk the fields in one shared order,
 * and each nested type is written and read through its own Parcelable code. Most fields have
 * getter and setter pairs, but CPRID and the BIL list have only getters.
 */
package com.drarevel.masterpay.Model.BillsEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelEnquiry implements Parcelable {

    /**
     * newArray only allocates an array of the given size with every slot null. Parcel fills the
     * slots through createFromParcel.
     */
    public static final Creator<ModelEnquiry> CREATOR = new Creator<ModelEnquiry>() {
        @Override
        public ModelEnquiry createFromParcel(Parcel in) {
            return new ModelEnquiry(in);
        }

        @Override
        public ModelEnquiry[] newArray(int size) {
            return new ModelEnquiry[size];
        }
    };

    @SerializedName("Message")
    private String Message;

    /**
     * This is a primitive boolean, so it stays false when the JSON key is absent.
     */
    @SerializedName("InvoiceIsPending")
    private boolean InvoiceIsPending;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * getInvoiceIsPending and isInvoiceIsPending both return this same field.
     */
    public boolean getInvoiceIsPending() {
        return InvoiceIsPending;
    }

    public void setInvoiceIsPending(boolean InvoiceIsPending) {
        this.InvoiceIsPending = InvoiceIsPending;
    }

    @SerializedName("Commission")
    private String Commission;

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String Commission) {
        this.Commission = Commission;
    }

    /**
     * Gson fills this only from a key spelled exactly "LasttCredit", double t included. Changing
     * the spelling in the annotation changes which key is read.
     */
    @SerializedName("LasttCredit")
    private String LasttCredit;

    public String getLasttCredit() {
        return LasttCredit;
    }

    public void setLasttCredit(String LasttCredit) {
        this.LasttCredit = LasttCredit;
    }

    @SerializedName("NewServiceId")
    private String NewServiceId;

    public String getNewServiceId() {
        return NewServiceId;
    }

    public void setNewServiceId(String NewServiceId) {
        this.NewServiceId = NewServiceId;
    }

    @SerializedName("Response")
    private String Response;

    public String getResponse() {
        return Response;
    }

    public void setResponse(String Response) {
        this.Response = Response;
    }

    @SerializedName("ServiceCost")
    private String ServiceCost;

    public String getServiceCost() {
        return ServiceCost;
    }

    public void setServiceCost(String ServiceCost) {
        this.ServiceCost = ServiceCost;
    }

    @SerializedName("WillBeDeducted")
    private String WillBeDeducted;

    public String getWillBeDeducted() {
        return WillBeDeducted;
    }

    public void setWillBeDeducted(String WillBeDeducted) {
        this.WillBeDeducted = WillBeDeducted;
    }

    /**
     * The field has the same name as its class. Java resolves each use by context, so Obj.class in
     * the Parcel constructor still means the class, not this field.
     */
    @SerializedName("Obj")
    private com.drarevel.masterpay.Model.BillsEnquiry.Obj Obj;

    public com.drarevel.masterpay.Model.BillsEnquiry.Obj getObj() {
        return Obj;
    }

    public void setObj(com.drarevel.masterpay.Model.BillsEnquiry.Obj Obj) {
        this.Obj = Obj;
    }

    @SerializedName("AmountInServiceProvider")
    private String AmountInServiceProvider;

    public String getAmountInServiceProvider() {
        return AmountInServiceProvider;
    }

    public void setAmountInServiceProvider(String AmountInServiceProvider) {
        this.AmountInServiceProvider = AmountInServiceProvider;
    }

    @SerializedName("CustomerName")
    private String CustomerName;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    @SerializedName("EndUserPay")
    private String EndUserPay;

    public String getEndUserPay() {
        return EndUserPay;
    }

    public void setEndUserPay(String EndUserPay) {
        this.EndUserPay = EndUserPay;
    }

    @SerializedName("NoteTheDateOfPayment")
    private String NoteTheDateOfPayment;

    @SerializedName("BalancePayable")
    private boolean BalancePayable;

    public boolean getBalancePayable() {
        return BalancePayable;
    }

    public void setBalancePayable(boolean BalancePayable) {
        this.BalancePayable = BalancePayable;
    }

    /**
     * Filled from the JSON array under the key "BIL". It stays null, not empty, when that key is
     * absent.
     */
    @SerializedName("BIL")
    private ArrayList<BIL> bils;

    public boolean isInvoiceIsPending() {
        return InvoiceIsPending;
    }

    public String getNoteTheDateOfPayment() {
        return NoteTheDateOfPayment;
    }

    public void setNoteTheDateOfPayment(String noteTheDateOfPayment) {
        NoteTheDateOfPayment = noteTheDateOfPayment;
    }

    public boolean isBalancePayable() {
        return BalancePayable;
    }

    @SerializedName("To")
    private String To;

    @SerializedName("From")
    private String From;

    @SerializedName("ServiceType")
    private String ServiceType;

    @SerializedName("ProgramName")
    private String ProgramName;

    @SerializedName("Description")
    private String Description;

    @SerializedName("Notes")
    private String Notes;
    @SerializedName("DynamicList")
    private ArrayList<DynamicListItem> dynamicList;
    @SerializedName("CPRID")
    private String CPRID;
    @SerializedName("PostBillInfo")
    private String PostBillInfo;

    /**
     * Reads the fields in the same order writeToParcel writes them, with each boolean taken from
     * one byte where any nonzero value means true. For example, InvoiceIsPending true is written
     * as 1 and read back as 1 != 0, which is true.
     */
    protected ModelEnquiry(Parcel in) {
        Message = in.readString();
        InvoiceIsPending = in.readByte() != 0;
        Commission = in.readString();
        LasttCredit = in.readString();
        NewServiceId = in.readString();
        Response = in.readString();
        ServiceCost = in.readString();
        WillBeDeducted = in.readString();
        AmountInServiceProvider = in.readString();
        CustomerName = in.readString();
        EndUserPay = in.readString();
        NoteTheDateOfPayment = in.readString();
        To = in.readString();
        From = in.readString();
        BalancePayable = in.readByte() != 0;
        ServiceType = in.readString();
        ProgramName = in.readString();
        Description = in.readString();
        // readParcelable reads the class name that writeParcelable stored and loads it through
        // Obj's class loader. A null Obj on the writing side comes back as null.
        Obj = in.readParcelable(Obj.class.getClassLoader());
        Notes = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // stays null instead of becoming empty. Otherwise, each element is rebuilt through
        // DynamicListItem.CREATOR.
        dynamicList = in.createTypedArrayList(DynamicListItem.CREATOR);
        CPRID = in.readString();
        // This works the same way as dynamicList, but uses BIL.CREATOR for each element.
        bils = in.createTypedArrayList(BIL.CREATOR);
        PostBillInfo = in.readString();
    }

    /**
     * flags is passed on only to the nested Obj; the strings, bytes and lists do not use it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Message);
        // Each boolean takes one byte, 1 for true and 0 for false, which the constructor's != 0
        // test turns back into the boolean.
        dest.writeByte((byte) (InvoiceIsPending ? 1 : 0));
        dest.writeString(Commission);
        dest.writeString(LasttCredit);
        dest.writeString(NewServiceId);
        dest.writeString(Response);
        dest.writeString(ServiceCost);
        dest.writeString(WillBeDeducted);
        dest.writeString(AmountInServiceProvider);
        dest.writeString(CustomerName);
        dest.writeString(EndUserPay);
        dest.writeString(NoteTheDateOfPayment);
        dest.writeString(To);
        dest.writeString(From);
        dest.writeByte((byte) (BalancePayable ? 1 : 0));
        dest.writeString(ServiceType);
        dest.writeString(ProgramName);
        dest.writeString(Description);
        // writeParcelable accepts null and records it, so the reading side can return null.
        dest.writeParcelable(Obj, flags);
        dest.writeString(Notes);
        // Writes the element count followed by each item's own writeToParcel output; a null list
        // is written as a count of -1.
        dest.writeTypedList(dynamicList);
        dest.writeString(CPRID);
        dest.writeTypedList(bils);
        dest.writeString(PostBillInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getProgramName() {
        return ProgramName;
    }

    public void setProgramName(String programName) {
        ProgramName = programName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getNotes() {
        return Notes;
    }

    /**
     * Returns the internal list itself, so changes made through it change this object.
     */
    public ArrayList<DynamicListItem> getDynamicList() {
        return dynamicList;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public void setDynamicList(ArrayList<DynamicListItem> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public String getCPRID() {
        return CPRID;
    }

    /**
     * Like getDynamicList, this hands out the internal list rather than a copy, and it may be
     * null.
     */
    public ArrayList<BIL> getBils() {
        return bils;
    }

    public String getPostBillInfo() {
        return PostBillInfo;
    }

    public void setPostBillInfo(String postBillInfo) {
        PostBillInfo = postBillInfo;
    }

    @Override
    public String toString() {
        // Obj, dynamicList and bils print through their own toString. DynamicListItem does not
        // override toString, so its items print as class name and hash code.
        return "ModelEnquiry{" +
                "Message='" + Message + '\'' +
                ", InvoiceIsPending=" + InvoiceIsPending +
                ", Commission='" + Commission + '\'' +
                ", LasttCredit='" + LasttCredit + '\'' +
                ", NewServiceId='" + NewServiceId + '\'' +
                ", Response='" + Response + '\'' +
                ", ServiceCost='" + ServiceCost + '\'' +
                ", WillBeDeducted='" + WillBeDeducted + '\'' +
                ", AmountInServiceProvider='" + AmountInServiceProvider + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", EndUserPay='" + EndUserPay + '\'' +
                ", NoteTheDateOfPayment='" + NoteTheDateOfPayment + '\'' +
                ", To='" + To + '\'' +
                ", From='" + From + '\'' +
                ", BalancePayable=" + BalancePayable +
                ", ServiceType='" + ServiceType + '\'' +
                ", ProgramName='" + ProgramName + '\'' +
                ", Description='" + Description + '\'' +
                ", Obj=" + Obj +
                ", Notes='" + Notes + '\'' +
                ", dynamicList=" + dynamicList +
                ", CPRID='" + CPRID + '\'' +
                ", bils=" + bils +
                ", PostBillInfo='" + PostBillInfo + '\'' +
                '}';
    }
}
