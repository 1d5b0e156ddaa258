/*
 * Maps one report record from JSON: notes, amount, time, record id, type and net, all kept as
 * strings. No parsing or validation happens here, so fields stay null when their keys are missing
 * from the JSON.
 */
package com.drarevel.masterpay.Model.ReportDay;

import com.google.gson.annotations.SerializedName;

public class Report
{
    @SerializedName("Notes")
    private String Notes;

    /**
     * Amount and Net arrive as text; a caller that needs arithmetic must parse them and handle
     * null or non-numeric values itself.
     */
    @SerializedName("Amount")
    private String Amount;

    @SerializedName("Time")
    private String Time;

    @SerializedName("RecordId")
    private String RecordId;

    @SerializedName("Type")
    private String Type;

    @SerializedName("Net")
    private String Net;

    public String getNotes ()
    {
        return Notes;
    }

    public void setNotes (String Notes)
    {
        this.Notes = Notes;
    }

    public String getAmount ()
    {
        return Amount;
    }

    public void setAmount (String Amount)
    {
        this.Amount = Amount;
    }

    public String getTime ()
    {
        return Time;
    }

    public void setTime (String Time)
    {
        this.Time = Time;
    }

    public String getRecordId ()
    {
        return RecordId;
    }

    public void setRecordId (String RecordId)
    {
        this.RecordId = RecordId;
    }

    public String getType ()
    {
        return Type;
    }

    public void setType (String Type)
    {
        this.Type = Type;
    }

    public String getNet ()
    {
        return Net;
    }

    public void setNet (String Net)
    {
        this.Net = Net;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Notes = "+Notes+", Amount = "+Amount+", Time = "+Time+", RecordId = "+RecordId+", Type = "+Type+", Net = "+Net+"]";
    }
}
