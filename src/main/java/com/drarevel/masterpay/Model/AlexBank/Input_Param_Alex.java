/*
 * Holds three positional string parameters that Gson writes as a nested JSON object with keys
 * Param1, Param2 and Param3; an instance is only filled through its constructor and read back
 * through toString.
 */
package com.drarevel.masterpay.Model.AlexBank;

import com.google.gson.annotations.SerializedName;

public class Input_Param_Alex {
    @SerializedName("Param1")
    private String Param1;

    @SerializedName("Param2")
    private String Param2;

    @SerializedName("Param3")
    private String Param3;


    public Input_Param_Alex(String param1, String param2, String param3) {
        this.Param1 = param1;
        this.Param2 = param2;
        this.Param3 = param3;
    }

    @Override
    public String toString() {
        return "Input_Param{" +
                "Param1='" + Param1 + '\'' +
                ", Param2='" + Param2 + '\'' +
                ", Param3='" + Param3 + '\'' +
                '}';
    }
}
