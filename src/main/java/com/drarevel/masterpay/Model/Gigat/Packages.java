/*
 * One Name and Value pair that Gson reads from an entry of the Packages array, both kept as text.
 */
package com.drarevel.masterpay.Model.Gigat;

import com.google.gson.annotations.SerializedName;

public class Packages {

    @SerializedName("Name")
    private String Name;

    @SerializedName("Value")
    private String Value;

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
