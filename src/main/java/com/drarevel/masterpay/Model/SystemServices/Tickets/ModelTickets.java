package com.drarevel.masterpay.Model.SystemServices.Tickets;

import com.google.gson.annotations.SerializedName;

/**
 * One ticket, with the title and description it was added with.
 */
public class ModelTickets {

    @SerializedName("Title")
    private String Title;

    @SerializedName("Des")
    private String Des;

    public String getTitle() {
        return Title;
    }

    public String getDes() {
        return Des;
    }
}
