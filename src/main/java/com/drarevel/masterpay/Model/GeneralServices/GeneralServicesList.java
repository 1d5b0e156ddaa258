/*
 * Holds a reply with a Response status, a Message and an array parsed into an ArrayList of this
 * package's List type. Gson fills the fields by their annotated keys, and the getter hands out the
 * stored list itself.
 */
package com.drarevel.masterpay.Model.GeneralServices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GeneralServicesList {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Message")
    private String Message;

    /**
     * Here List is the com.drarevel.masterpay.Model.GeneralServices.List class, not
     * java.util.List. Importing java.util.List into this file would shadow it and change what this
     * field and Gson parse into.
     */
    @SerializedName("List")
    private ArrayList<List> List;


    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }

    public String getMessage ()
    {
        return Message;
    }

    public void setMessage (String Message)
    {
        this.Message = Message;
    }

    /**
     * Returns the field's own list, not a copy, so changes made by the caller are seen through
     * this object too.
     */
    public ArrayList<com.drarevel.masterpay.Model.GeneralServices.List> getList() {
        return List;
    }

    public void setList(ArrayList<com.drarevel.masterpay.Model.GeneralServices.List> list) {
        List = list;
    }

    @Override
    public String toString() {
        return "GeneralServicesList{" +
                "Response='" + Response + '\'' +
                ", Message='" + Message + '\'' +
                ", List=" + List +
                '}';
    }
}
