/*
 * Models a card payment reply that Gson builds from JSON. It has top-level status, message, charge
 * code, serial, invoice and operation values, plus a CardCollection list that nests one
 * CardCollection object per card. The counts of successful and unsuccessful operations are strings
 * that are not derived from the list, so they hold whatever the reply sent. Fields are
 * package-private, and the getters return the stored references, including the list itself.
 */
package com.drarevel.masterpay.Model.ChargeCards;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PayCards {
    @SerializedName("Response")
    String Response;
    @SerializedName("ChargeCode")
    String ChargeCode;
    @SerializedName("CardSerial")
    String CardSerial;
    @SerializedName("InvoiceId")
    String InvoiceId;
    @SerializedName("Message")
    String Message;
    @SerializedName("OperationNumber")
    String OperationNumber;
    /**
     * Gson creates an ArrayList here. It stays null when the key is missing, and an empty JSON
     * array gives an empty list, so callers must handle both cases.
     */
    @SerializedName("CardCollection")
    ArrayList<CardCollection> CardCollection;
    /**
     * Nothing here checks these two counts against the list size; for example, a reply carrying 3
     * cards may report 2 and 1 or any other pair.
     */
    @SerializedName("NumberOfUnSuccessfulOperations")
    String NumberOfUnSuccessfulOperations;
    @SerializedName("NumberOfSuccessfulOperations")
    String NumberOfSuccessfulOperations;

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getChargeCode() {
        return ChargeCode;
    }

    public void setChargeCode(String chargeCode) {
        ChargeCode = chargeCode;
    }

    public String getCardSerial() {
        return CardSerial;
    }

    public void setCardSerial(String cardSerial) {
        CardSerial = cardSerial;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        InvoiceId = invoiceId;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getOperationNumber() {
        return OperationNumber;
    }

    public void setOperationNumber(String operationNumber) {
        OperationNumber = operationNumber;
    }

    /**
     * Returns the live list, so adding or removing entries through it changes this object.
     */
    public ArrayList<CardCollection> getCardCollection() {
        return CardCollection;
    }

    public void setCardCollection(ArrayList<CardCollection> cardCollection) {
        CardCollection = cardCollection;
    }

    public String getNumberOfUnSuccessfulOperations() {
        return NumberOfUnSuccessfulOperations;
    }

    public void setNumberOfUnSuccessfulOperations(String numberOfUnSuccessfulOperations) {
        NumberOfUnSuccessfulOperations = numberOfUnSuccessfulOperations;
    }

    public String getNumberOfSuccessfulOperations() {
        return NumberOfSuccessfulOperations;
    }

    public void setNumberOfSuccessfulOperations(String numberOfSuccessfulOperations) {
        NumberOfSuccessfulOperations = numberOfSuccessfulOperations;
    }

    /**
     * The nested list prints through ArrayList.toString, which calls CardCollection.toString for
     * each entry, so every card appears inline as a ClassPojo block. The string fields are wrapped
     * in quotes, but the list is not.
     */
    @Override
    public String toString() {
        return "PayCards{" +
                "Response='" + Response + '\'' +
                ", ChargeCode='" + ChargeCode + '\'' +
                ", CardSerial='" + CardSerial + '\'' +
                ", InvoiceId='" + InvoiceId + '\'' +
                ", Message='" + Message + '\'' +
                ", OperationNumber='" + OperationNumber + '\'' +
                ", CardCollection=" + CardCollection +
                ", NumberOfUnSuccessfulOperations='" + NumberOfUnSuccessfulOperations + '\'' +
                ", NumberOfSuccessfulOperations='" + NumberOfSuccessfulOperations + '\'' +
                '}';
    }
}
