/*
 * Gson-mapped product list response: Response and Message strings, a list of Products entries
 * under the "Products" key, and a nested Obj under "Obj". The @SerializedName annotations tie each
 * field to its exact JSON key, so renaming a field is harmless but changing an annotation value
 * breaks mapping. Getters return the stored references directly.
 */
package com.drarevel.masterpay.Model.Products;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelProducts
{
    @SerializedName("Response")
    private String Response;

    @SerializedName("Products")
    private ArrayList<Products> Products;

    @SerializedName("Message")
    private String Message;

    @SerializedName("Obj")
    private Obj Obj;

    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }

    /**
     * Returns the same list instance Gson filled, so changes a caller makes to it are visible
     * through this object.
     */
    public ArrayList<com.drarevel.masterpay.Model.Products.Products> getProducts ()
    {
        return Products;
    }

    public void setProducts (ArrayList<com.drarevel.masterpay.Model.Products.Products> Products)
    {
        this.Products = Products;
    }

    public String getMessage ()
    {
        return Message;
    }

    public void setMessage (String Message)
    {
        this.Message = Message;
    }

    public Obj getObj ()
    {
        return Obj;
    }

    public void setObj (Obj Obj)
    {
        this.Obj = Obj;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Response = "+Response+", Products = "+Products+", Message = "+Message+", Obj = "+Obj+"]";
    }
}
