package com.drarevel.masterpay.Model.Authorization;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of checkVersion. Response is "Done" or "Error"; Version is an integer in text form.
 */
public class ModelVersion {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Message")
    private String Message;

    @SerializedName("Version")
    private String Version;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public String getVersion() {
        return Version;
    }
}
