package com.drarevel.masterpay.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A received notification. Address holds its title. Gson fills it from the push message, and
 * DateBaseNotification from its stored rows.
 */
public class Notification {

    @SerializedName("Id")
    private String Id;

    @SerializedName("Address")
    private String Address;

    @SerializedName("Description")
    private String Description;

    public void setId(String id) {
        Id = id;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
