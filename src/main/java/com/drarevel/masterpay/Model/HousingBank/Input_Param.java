/*
 * Carries two string parameters that go out nested under Input_Param in request bodies; the
 * constructor is the only way to set them and there are no getters.
 */
package com.drarevel.masterpay.Model.HousingBank;

import com.google.gson.annotations.SerializedName;

public class Input_Param {
    @SerializedName("Param1")
    private String Param1;

    @SerializedName("Param2")
    private String Param2;

    public Input_Param(String param1, String param2) {
        Param1 = param1;
        Param2 = param2;
    }

    @Override
    public String toString() {
        return "Input_Param{" +
                "Param1='" + Param1 + '\'' +
                ", Param2='" + Param2 + '\'' +
                '}';
    }
}
