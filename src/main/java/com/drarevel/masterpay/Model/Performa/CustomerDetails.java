/*
 * Holds one customer package line of a proforma reply, filled by Gson from lower-case keys and
 * able to travel between Android components as a Parcelable. All five values are Strings, date and
 * net amount included, so no parsing happens here. The Parcel constructor and writeToParcel must
 * handle the five strings in the same order, and CREATOR is what the platform calls to rebuild
 * instances.
 */
package com.drarevel.masterpay.Model.Performa;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomerDetails implements Parcelable {

    @SerializedName("packadgeid")
    private String packadgeid;

    @SerializedName("proformanumber")
    private String proformanumber;

    @SerializedName("proformadate")
    private String proformadate;

    @SerializedName("packagenetamount")
    private String packagenetamount;

    @SerializedName("packadgename")
    private String packadgename;

    public String getPackadgeid ()
    {
        return packadgeid;
    }

    public void setPackadgeid (String packadgeid)
    {
        this.packadgeid = packadgeid;
    }

    public String getProformanumber ()
    {
        return proformanumber;
    }

    public void setProformanumber (String proformanumber)
    {
        this.proformanumber = proformanumber;
    }

    public String getProformadate ()
    {
        return proformadate;
    }

    public void setProformadate (String proformadate)
    {
        this.proformadate = proformadate;
    }

    public String getPackagenetamount ()
    {
        return packagenetamount;
    }

    public void setPackagenetamount (String packagenetamount)
    {
        this.packagenetamount = packagenetamount;
    }

    public String getPackadgename ()
    {
        return packadgename;
    }

    public void setPackadgename (String packadgename)
    {
        this.packadgename = packadgename;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [packadgeid = "+packadgeid+", proformanumber = "+proformanumber+", proformadate = "+proformadate+", packagenetamount = "+packagenetamount+", packadgename = "+packadgename+"]";
    }


    /**
     * Because all five values are strings, reading them in any order other than writeToParcel's
     * would not fail but would put values into the wrong fields.
     */
    protected CustomerDetails(Parcel in) {
        this.packadgeid = in.readString();
        this.proformanumber = in.readString();
        this.proformadate = in.readString();
        this.packagenetamount = in.readString();
        this.packadgename = in.readString();

    }

    /**
     * Android finds this field by the exact name CREATOR when unparceling, including for the
     * elements of ModelPerforma's list; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<CustomerDetails> CREATOR = new Parcelable.Creator<CustomerDetails>() {
        public CustomerDetails createFromParcel(Parcel in) {
            return new CustomerDetails(in);
        }

        public CustomerDetails[] newArray(int size) {
            return new CustomerDetails[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.packadgeid);
        dest.writeString(this.proformanumber);
        dest.writeString(this.proformadate);
        dest.writeString(this.packagenetamount);
        dest.writeString(this.packadgename);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
