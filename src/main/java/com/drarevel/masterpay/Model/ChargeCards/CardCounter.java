/*
 * Holds a card reply that Gson fills from JSON: status and message text, charge code and serial,
 * two operation identifiers, a card type, and the service cost and total amount, all as strings.
 * Fields are package-private, so classes in the same package can read or write them without the
 * accessors. Each getter and setter pair touches one field and does no checking. There is no
 * toString override, so printing an instance shows only the default class name and hash form.
 */
package com.drarevel.masterpay.Model.ChargeCards;

import com.google.gson.annotations.SerializedName;

public class CardCounter {

    /**
     * Gson assigns these fields by reflection whatever their access level, so parsing does not go
     * through the setters below.
     */
    @SerializedName("Response")
    String Response;
    @SerializedName("ChargeCode")
    String ChargeCode;
    @SerializedName("NumberOfCount")
    String NumberOfCount;
    @SerializedName("Message")
    String Message;
    @SerializedName("CardSerial")
    String CardSerial;
    /**
     * OperationNumber and OperationID are separate keys. Gson fills each only from its own exact
     * name, so one never falls back to the other.
     */
    @SerializedName("OperationNumber")
    String OperationNumber;
    @SerializedName("TypeCard")
    String TypeCard;
    @SerializedName("ServiceCost")
    String ServiceCost;
    /**
     * ServiceCost and TotalAmount arrive as strings, and no relation between them is checked or
     * computed here.
     */
    @SerializedName("TotalAmount")
    String TotalAmount;
    @SerializedName("OperationID")
    String OperationID;

    public String getCardSerial() {
        return CardSerial;
    }

    public void setCardSerial(String cardSerial) {
        CardSerial = cardSerial;
    }

    public String getChargeCode() {
        return ChargeCode;
    }

    public void setChargeCode(String chargeCode) {
        ChargeCode = chargeCode;
    }

    public String getOperationNumber() {
        return OperationNumber;
    }

    public void setOperationNumber(String operationNumber) {
        OperationNumber = operationNumber;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getNumberOfCount() {
        return NumberOfCount;
    }

    public void setNumberOfCount(String numberOfCount) {
        NumberOfCount = numberOfCount;
    }

    public String getServiceCost() {
        return ServiceCost;
    }

    public void setServiceCost(String serviceCost) {
        ServiceCost = serviceCost;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getTypeCard() {
        return TypeCard;
    }

    public void setTypeCard(String typeCard) {
        TypeCard = typeCard;
    }

    public String getOperationID() {
        return OperationID;
    }

    public void setOperationID(String operationID) {
        OperationID = operationID;
    }

}
