/*
 * One product as Gson reads it, with name, price, description, image URL and code all kept as
 * text, so Price has to be parsed before any arithmetic.
 */
package com.drarevel.masterpay.Model.Products;

import com.google.gson.annotations.SerializedName;

public class Products {

    @SerializedName("Name")
    private String Name;

    /**
     * Because it is a String, Gson accepts any JSON string here without a number check.
     */
    @SerializedName("Price")
    private String Price;

    @SerializedName("Description")
    private String Description;

    @SerializedName("ImgUrl")
    private String ImgUrl;

    @SerializedName("Code")
    private String Code;

    public String getName() {
        return Name;
    }

    public String getPrice() {
        return Price;
    }

    public String getDescription() {
        return Description;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getCode() {
        return Code;
    }
}
