/*
 * One package entry of a bill enquiry: Gson maps OfferName, EffectiveTime, Amount and a nested
 * Cota from JSON, and the class implements Serializable so it can be carried inside a serialized
 * ModelEnquiryWe.
 */
package com.drarevel.masterpay.Model.BillEnquiryWe;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Packages implements Serializable {



    @SerializedName("OfferName")
    private String OfferName;

    @SerializedName("EffectiveTime")
    private String EffectiveTime;

    @SerializedName("Amount")
    private String Amount;

    @SerializedName("Cota")
    private Cota Cota;

    /**
     * Has no SerializedName annotation, so under Gson's default naming policy the field is matched
     * by its own name; renaming the field would change the JSON key it reads.
     */
    private String ExpireTime;

    public String getOfferName () {
        return OfferName;
    }

    public void setOfferName (String OfferName) {
        this.OfferName = OfferName;
    }

    public String getEffectiveTime () {
        return EffectiveTime;
    }

    public void setEffectiveTime (String EffectiveTime) {
        this.EffectiveTime = EffectiveTime;
    }

    public String getAmount () {
        return Amount;
    }

    public void setAmount (String Amount) {
        this.Amount = Amount;
    }

    public Cota getCota () {
        return Cota;
    }

    public void setCota (Cota Cota) {
        this.Cota = Cota;
    }

    public String getExpireTime () {
        return ExpireTime;
    }

    public void setExpireTime (String ExpireTime) {
        this.ExpireTime = ExpireTime;
    }

    @Override
    public String toString () {
        // The embedded Cota is printed through Cota's own toString, so one line shows both levels.
        return "ClassPojo [OfferName = " + OfferName + ", EffectiveTime = " + EffectiveTime + ", Amount = " + Amount + ", Cota = " + Cota + ", ExpireTime = " + ExpireTime + "]";
    }
}
