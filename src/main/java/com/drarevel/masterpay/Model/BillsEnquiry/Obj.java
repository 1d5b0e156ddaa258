/*
 * Holds the nested "Obj" object of a bill-enquiry response: seven string fields that Gson fills
 * from the JSON keys named in the annotations, each with a getter and a setter. ModelEnquiry
 * writes and reads it inside its own Parcel through writeParcelable and readParcelable, which
 * reach writeToParcel and this class's Parcel constructor. Those two walk the seven fields in one
 * fixed order, so they must change together.
 */
package com.drarevel.masterpay.Model.BillsEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Obj implements Parcelable {

    /**
     * readParcelable finds this static field by the name CREATOR, so it must stay public, static
     * and named exactly that.
     */
    public static final Creator<Obj> CREATOR = new Creator<Obj>() {
        @Override
        public Obj createFromParcel(Parcel in) {
            return new Obj(in);
        }

        @Override
        public Obj[] newArray(int size) {
            return new Obj[size];
        }
    };

    @SerializedName("SecretKey")
    private String SecretKey;
    @SerializedName("customerPhone")
    private String customerPhone;
    @SerializedName("Username")
    private String Username;
    @SerializedName("Phone")
    private String Phone;
    /**
     * This is typed as a String, so the text the JSON supplies is kept as it is; nothing in this
     * class parses it into a boolean.
     */
    @SerializedName("IsRequestFromSubSystem")
    private String IsRequestFromSubSystem;
    @SerializedName("AgentId")
    private String AgentId;
    @SerializedName("ServiceId")
    private String ServiceId;

    /**
     * The order matches writeToParcel, from SecretKey first to ServiceId last. A null string that
     * was written reads back as null.
     */
    protected Obj(Parcel in) {
        SecretKey = in.readString();
        customerPhone = in.readString();
        Username = in.readString();
        Phone = in.readString();
        IsRequestFromSubSystem = in.readString();
        AgentId = in.readString();
        ServiceId = in.readString();
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String SecretKey) {
        this.SecretKey = SecretKey;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getIsRequestFromSubSystem() {
        return IsRequestFromSubSystem;
    }

    public void setIsRequestFromSubSystem(String IsRequestFromSubSystem) {
        this.IsRequestFromSubSystem = IsRequestFromSubSystem;
    }

    public String getAgentId() {
        return AgentId;
    }

    public void setAgentId(String AgentId) {
        this.AgentId = AgentId;
    }

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String ServiceId) {
        this.ServiceId = ServiceId;
    }

    @Override
    public String toString() {
        // Lists all seven fields, in declaration order, between "ClassPojo [" and "]".
        return "ClassPojo [SecretKey = " + SecretKey + ", customerPhone = " + customerPhone + ", Username = " + Username + ", Phone = " + Phone + ", IsRequestFromSubSystem = " + IsRequestFromSubSystem + ", AgentId = " + AgentId + ", ServiceId = " + ServiceId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is unused because only plain strings are written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(SecretKey);
        parcel.writeString(customerPhone);
        parcel.writeString(Username);
        parcel.writeString(Phone);
        parcel.writeString(IsRequestFromSubSystem);
        parcel.writeString(AgentId);
        parcel.writeString(ServiceId);
    }
}
