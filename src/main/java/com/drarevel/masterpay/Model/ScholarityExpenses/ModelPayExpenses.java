/*
 * Gson response with Response, Message and BillNumber text, each left null when its key is missing
 * from the JSON.
 */
package com.drarevel.masterpay.Model.ScholarityExpenses;

import com.google.gson.annotations.SerializedName;

public class ModelPayExpenses {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Message")
    private String Message;

    @SerializedName("BillNumber")
    private String BillNumber;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public String getBillNumber() {
        return BillNumber;
    }
}
