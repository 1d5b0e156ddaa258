/*
 * Represents one card result inside the CardCollection list of a PayCards reply, filled by Gson
 * from the JSON keys named in each @SerializedName. It carries that card's status text and
 * message, its charge code and serial, an operation number, the invoice id and a NumberOfCount
 * value, all as strings. The getters and setters only read or replace single fields and never
 * check or convert them.
 */
package com.drarevel.masterpay.Model.ChargeCards;

import com.google.gson.annotations.SerializedName;

public class CardCollection {
    @SerializedName("Response")
    private String Response;

    @SerializedName("ChargeCode")
    private String ChargeCode;

    /**
     * Like every field here this is a String. A caller that needs a number must parse it, and null
     * means the key was absent.
     */
    @SerializedName("NumberOfCount")
    private String NumberOfCount;

    @SerializedName("Message")
    private String Message;

    @SerializedName("CardSerial")
    private String CardSerial;

    @SerializedName("OperationNumber")
    private String OperationNumber;

    @SerializedName("InvoiceId")
    private String InvoiceId;

    public String getResponse() {
        return Response;
    }

    public void setResponse(String Response) {
        this.Response = Response;
    }

    public String getChargeCode() {
        return ChargeCode;
    }

    public void setChargeCode(String ChargeCode) {
        this.ChargeCode = ChargeCode;
    }

    public String getNumberOfCount() {
        return NumberOfCount;
    }

    public void setNumberOfCount(String NumberOfCount) {
        this.NumberOfCount = NumberOfCount;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getCardSerial() {
        return CardSerial;
    }

    public void setCardSerial(String CardSerial) {
        this.CardSerial = CardSerial;
    }

    public String getOperationNumber() {
        return OperationNumber;
    }

    public void setOperationNumber(String OperationNumber) {
        this.OperationNumber = OperationNumber;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public void setInvoiceId(String InvoiceId) {
        this.InvoiceId = InvoiceId;
    }

    /**
     * Prints the fields in declaration order under the fixed ClassPojo label; unset fields show as
     * null. PayCards.toString relies on this when it prints its nested list.
     */
    @Override
    public String toString() {
        return "ClassPojo [Response = " + Response + ", ChargeCode = " + ChargeCode + ", NumberOfCount = " + NumberOfCount + ", Message = " + Message + ", CardSerial = " + CardSerial + ", OperationNumber = " + OperationNumber + ", InvoiceId = " + InvoiceId + "]";
    }
}
