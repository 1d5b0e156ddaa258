/*
 * Holds the fields of a bill-payment reply as Gson maps them from JSON. Each @SerializedName key
 * fills the private field it annotates, and the getter and setter pairs read or replace those
 * values one at a time. All six fields are strings, so no numeric parsing happens here, and a key
 * missing from the JSON leaves its field null.
 */
package com.drarevel.masterpay.Model.BillsPayment;

import com.google.gson.annotations.SerializedName;

public class PayBill {
    /**
     * Gson matches the annotation text against the JSON key exactly, case included, so the Java
     * field name itself plays no part in parsing.
     */
    @SerializedName("Response")
    private String Response;
    @SerializedName("Message")
    private String Message;
    @SerializedName("InvoiceId")
    private String InvoiceId;
    @SerializedName("Paytype")
    private String Paytype;
    @SerializedName("ChargeCode")
    private String ChargeCode;
    @SerializedName("CardSerial")
    private String CardSerial;

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        InvoiceId = invoiceId;
    }

    public String getPaytype() {
        return Paytype;
    }

    public String getChargeCode() {
        return ChargeCode;
    }

    public String getCardSerial() {
        return CardSerial;
    }

    public void setPaytype(String paytype) {
        Paytype = paytype;
    }

    public void setChargeCode(String chargeCode) {
        ChargeCode = chargeCode;
    }

    public void setCardSerial(String cardSerial) {
        CardSerial = cardSerial;
    }

    /**
     * String concatenation turns a null field into the text null rather than throwing, so this
     * works on a partly filled object.
     */
    @Override
    public String toString() {
        return "PayBill{" +
                "Response='" + Response + '\'' +
                ", Message='" + Message + '\'' +
                ", InvoiceId='" + InvoiceId + '\'' +
                ", Paytype='" + Paytype + '\'' +
                ", ChargeCode='" + ChargeCode + '\'' +
                ", CardSerial='" + CardSerial + '\'' +
                '}';
    }
}
