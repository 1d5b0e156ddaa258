/*
 * Full detail of one reprinted operation. It reads every key that ReportItem reads, with the same
 * types and getter names, plus UserActionId, CenterId, NationalNumber and CenterName. Code written
 * against one class can therefore read the shared fields of the other the same way. Gson fills it
 * by reflection, there are no setters, and toString lists every field with each value quoted.
 */
package com.drarevel.masterpay.Model.SystemServices.ProcessesReports.Reprint;

import com.google.gson.annotations.SerializedName;

public class Report {

    /**
     * recordId, serviceId, resellerCreditId and userActionId are ints and read as 0 when their
     * keys are missing, so 0 cannot be told apart from an absent id.
     */
    @SerializedName("RecordId")
    private int recordId;

    @SerializedName("ServiceId")
    private int serviceId;

    @SerializedName("CardOperationNumber")
    private String cardOperationNumber;

    @SerializedName("ChargeCode")
    private String chargeCode;

    /**
     * String fields such as this one stay null when their key is absent, so callers that display
     * them should check first.
     */
    @SerializedName("CancelInvoice")
    private String cancelInvoice;

    @SerializedName("Gov")
    private String gov;

    @SerializedName("Time")
    private String time;

    /**
     * amount, commission, netBefore and netAfter are doubles, so a JSON integer such as 100 later
     * prints as 100.0.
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
     * The key is matched exactly as spelled, "CustometPhone", as in ReportItem, so a different
     * spelling leaves this null.
     */
    @SerializedName("CustometPhone")
    private String custometPhone;

    @SerializedName("ServiceName")
    private String serviceName;

    @SerializedName("CardSerial")
    private String cardSerial;

    @SerializedName("NetAfter")
    private double netAfter;

    /**
     * This has the same key and int type as in the reprint Data, so a reply's Report and Data can
     * be compared on this value.
     */
    @SerializedName("ResellerCreditId")
    private int resellerCreditId;

    /**
     * netBefore is read separately from netAfter, and nothing here ties either one to amount or
     * commission.
     */
    @SerializedName("NetBefore")
    private double netBefore;

    @SerializedName("Type")
    private String type;

    /**
     * This is the first of four keys that ReportItem does not read, so these getters exist only on
     * this class.
     */
    @SerializedName("UserActionId")
    private int userActionId;

    /**
     * Kept as a string, unlike the int ids above, so it compares with equals and keeps the JSON
     * text unchanged.
     */
    @SerializedName("CenterId")
    private String centerId;

    /**
     * Kept as a string, so a quoted value keeps any leading zeros that an int would drop.
     */
    @SerializedName("NationalNumber")
    private String nationalNumber;

    @SerializedName("CenterName")
    private String centerName;

    /**
     * The getters follow a different order from the fields, and each returns its field unchanged,
     * with no defaulting of null strings.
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

    public String getNationalNumber() {
        return nationalNumber;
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

    public String getCenterName() {
        return centerName;
    }

    public String getType() {
        return type;
    }

    public int getUserActionId() {
        return userActionId;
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

    public String getCenterId() {
        return centerId;
    }

    public double getNetBefore() {
        return netBefore;
    }

    public String getNotes() {
        return notes;
    }

    @Override
    public String toString() {
        // The output follows the getter order rather than the field order, and numbers are quoted
        // too: amount 25 with commission 0.5 appears as amount = '25.0' and commission = '0.5'. A
        // null string prints as 'null' in quotes, which looks the same as the text null.
        return
                "Report{" +
                        "cancelInvoice = '" + cancelInvoice + '\'' +
                        ",custometPhone = '" + custometPhone + '\'' +
                        ",cardSerial = '" + cardSerial + '\'' +
                        ",amount = '" + amount + '\'' +
                        ",time = '" + time + '\'' +
                        ",invoiceId = '" + invoiceId + '\'' +
                        ",nationalNumber = '" + nationalNumber + '\'' +
                        ",serviceId = '" + serviceId + '\'' +
                        ",gov = '" + gov + '\'' +
                        ",invoiceType = '" + invoiceType + '\'' +
                        ",chargeCode = '" + chargeCode + '\'' +
                        ",centerName = '" + centerName + '\'' +
                        ",type = '" + type + '\'' +
                        ",userActionId = '" + userActionId + '\'' +
                        ",serviceName = '" + serviceName + '\'' +
                        ",cardOperationNumber = '" + cardOperationNumber + '\'' +
                        ",netAfter = '" + netAfter + '\'' +
                        ",resellerCreditId = '" + resellerCreditId + '\'' +
                        ",commission = '" + commission + '\'' +
                        ",recordId = '" + recordId + '\'' +
                        ",customerName = '" + customerName + '\'' +
                        ",centerId = '" + centerId + '\'' +
                        ",netBefore = '" + netBefore + '\'' +
                        ",notes = '" + notes + '\'' +
                        "}";
    }
}
