/*
 * Holds one entry of the JSON array that ModelEnquiry reads under the key "BIL". Gson fills its
 * six string fields from JSON keys of the same names, and Parcelable lets an instance travel in an
 * Android Parcel. writeToParcel and the Parcel constructor move the fields in one fixed order, so
 * they must be changed together.
 */
package com.drarevel.masterpay.Model.BillsEnquiry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BIL implements Parcelable {

    /**
     * Parcel uses this to rebuild BIL objects, including each element of the list that
     * ModelEnquiry reads with createTypedArrayList.
     */
    public static final Creator<BIL> CREATOR = new Creator<BIL>() {
        @Override
        public BIL createFromParcel(Parcel in) {
            return new BIL(in);
        }

        @Override
        public BIL[] newArray(int size) {
            return new BIL[size];
        }
    };

    /**
     * Reads the strings in exactly the order writeToParcel wrote them, and a null that was written
     * reads back as null. Reordering either side alone shifts every later value into the wrong
     * field.
     */
    protected BIL(Parcel in) {
        NME = in.readString();
        NUM = in.readString();
        DUE = in.readString();
        BNM = in.readString();
        aVSA = in.readString();
        BillRefNumber = in.readString();
    }

    /**
     * Gson matches each key exactly as written in its annotation, case included, so renaming a
     * Java field does not change which JSON key fills it.
     */
    @SerializedName("NME")
    private String NME;

    public String getNME() {
        return NME;
    }

    public void setNME(String NME) {
        this.NME = NME;
    }

    public String getNUM() {
        return NUM;
    }

    public void setNUM(String NUM) {
        this.NUM = NUM;
    }

    public String getDUE() {
        return DUE;
    }

    public void setDUE(String DUE) {
        this.DUE = DUE;
    }

    public String getBNM() {
        return BNM;
    }

    public void setBNM(String BNM) {
        this.BNM = BNM;
    }

    public String getaVSA() {
        return aVSA;
    }

    public void setaVSA(String aVSA) {
        this.aVSA = aVSA;
    }

    public String getBillRefNumber() {
        return BillRefNumber;
    }

    public void setBillRefNumber(String billRefNumber) {
        BillRefNumber = billRefNumber;
    }

    @SerializedName("NUM")
    private String NUM;

    @SerializedName("DUE")
    private String DUE;

    @SerializedName("BNM")
    private String BNM;

    @SerializedName("aVSA")
    private String aVSA;

    @SerializedName("BillRefNumber")
    private String BillRefNumber;


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(NME);
        parcel.writeString(NUM);
        parcel.writeString(DUE);
        parcel.writeString(BNM);
        parcel.writeString(aVSA);
        parcel.writeString(BillRefNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "BIL{" +
                "NME='" + NME + '\'' +
                ", NUM='" + NUM + '\'' +
                ", DUE='" + DUE + '\'' +
                ", BNM='" + BNM + '\'' +
                ", aVSA='" + aVSA + '\'' +
                ", BillRefNumber='" + BillRefNumber + '\'' +
                '}';
    }

}
