/*
 * One row of a processes report, matching a JSON object key by key, with ids as ints, amounts as
 * doubles and every other value as a string. Gson fills it, and callers read it through getters
 * only. There is no toString, so logging a row shows only the class name and hash.
 */
package com.drarevel.masterpay.Model.SystemServices.ProcessesReports;

import com.google.gson.annotations.SerializedName;

public class ReportItem {

    /**
     * Integer ids default to 0 when their key is missing, and a caller cannot tell that from a
     * real id of 0.
     */
    @SerializedName("RecordId")
    private int recordId;

    @SerializedName("ServiceId")
    private int serviceId;

    @SerializedName("CardOperationNumber")
    private String cardOperationNumber;

    @SerializedName("ChargeCode")
    private String chargeCode;

    @SerializedName("CancelInvoice")
    private String cancelInvoice;

    @SerializedName("Gov")
    private String gov;

    @SerializedName("Time")
    private String time;

    /**
     * Amount and commission are binary doubles, so they are held approximately and sums can show
     * small rounding digits.
     */
    @SerializedName("Amount")
    private double amount;

    @SerializedName("commission")
    private double commission;

    @SerializedName("InvoiceType")
    private String invoiceType;

    @SerializedName("Notes")
    private String notes;

    @SerializedName("InvoiceId")
    private String invoiceId;

    @SerializedName("CustomerName")
    private String customerName;

    /**
     * The key is matched exactly as spelled, "CustometPhone", so a reply with a different spelling
     * leaves this field null.
     */
    @SerializedName("CustometPhone")
    private String custometPhone;

    @SerializedName("ServiceName")
    private String serviceName;

    @SerializedName("CardSerial")
    private String cardSerial;

    /**
     * NetBefore and NetAfter are read independently, and nothing here checks how they relate to
     * Amount or commission.
     */
    @SerializedName("NetAfter")
    private double netAfter;

    /**
     * This has the same key and int type as ResellerCreditId in the reprint Data and Report
     * classes.
     */
    @SerializedName("ResellerCreditId")
    private int resellerCreditId;

    @SerializedName("NetBefore")
    private double netBefore;

    @SerializedName("Type")
    private String type;

    /**
     * The getters are not in field order, and each returns its field unchanged, so null strings
     * pass straight through to callers.
     */
    public String getCancelInvoice() {
        return cancelInvoice;
    }

    public String getCustometPhone() {
        return custometPhone;
    }

    public String getCardSerial() {
        return cardSerial;
    }

    public double getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getGov() {
        return gov;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getChargeCode() {
        return chargeCode;
    }

    public String getType() {
        return type;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCardOperationNumber() {
        return cardOperationNumber;
    }

    public double getNetAfter() {
        return netAfter;
    }

    public int getResellerCreditId() {
        return resellerCreditId;
    }

    public double getCommission() {
        return commission;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public double getNetBefore() {
        return netBefore;
    }

    public String getNotes() {
        return notes;
    }
}
