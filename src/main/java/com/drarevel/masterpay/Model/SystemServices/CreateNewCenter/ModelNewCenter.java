/*
 * Gson response carrying only Response and Message text; both stay null if the server omits them.
 */
package com.drarevel.masterpay.Model.SystemServices.CreateNewCenter;

import com.google.gson.annotations.SerializedName;

public class ModelNewCenter {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Message")
    private String Message;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }
}
