package com.drarevel.masterpay.Model.Offers;

import com.google.gson.annotations.SerializedName;

/**
 * ImgUrl is a file name that callers append to the offers photo folder.
 */
public class Offers {

    @SerializedName("ImgUrl")
    private String ImgUrl;

    @SerializedName("Title")
    private String Title;

    @SerializedName("Details")
    private String Details;

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getTitle() {
        return Title;
    }

    public String getDetails() {
        return Details;
    }
}
