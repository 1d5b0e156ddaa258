/*
 * Request context for a scholarity expenses service: secret key, customer phone, username, phone,
 * sub-system flag, agent id and service id, all strings. Gson fills it from JSON through the
 * @SerializedName keys, and it implements Parcelable so it can be sent between Android components.
 * The Parcel constructor reads the seven strings in the same order writeToParcel writes them, and
 * CREATOR rebuilds instances from that data. Any field added must be written and read at matching
 * positions.
 */
package com.drarevel.masterpay.Model.ScholarityExpenses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Obj implements Parcelable {

    @SerializedName("SecretKey")
    private String SecretKey;

    /**
     * The JSON key is lower camel case unlike the other keys; Gson matches keys case-sensitively,
     * so "CustomerPhone" would not be picked up.
     */
    @SerializedName("customerPhone")
    private String customerPhone;

    @SerializedName("Username")
    private String Username;

    @SerializedName("Phone")
    private String Phone;

    /**
     * Kept as a string, not a boolean, so whatever text the JSON carries is stored as-is.
     */
    @SerializedName("IsRequestFromSubSystem")
    private String IsRequestFromSubSystem;

    @SerializedName("AgentId")
    private String AgentId;

    @SerializedName("ServiceId")
    private String ServiceId;

    /**
     * Each readString consumes the next string in the parcel, so this order must stay identical to
     * writeToParcel.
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
        return "ClassPojo [SecretKey = " + SecretKey + ", customerPhone = " + customerPhone + ", Username = " + Username + ", Phone = " + Phone + ", IsRequestFromSubSystem = " + IsRequestFromSubSystem + ", AgentId = " + AgentId + ", ServiceId = " + ServiceId + "]";
    }

    /**
     * The flags argument is unused because every field is a plain string.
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

    @Override
    public int describeContents() {
        return 0;
    }
}
