/*
 * One nearest-location entry: a distance kept as a string under "Dist" and a nested P under "P",
 * each with a getter and a setter.
 */
package com.drarevel.masterpay.Model.SystemServices.Location.NearestLocation;

import com.google.gson.annotations.SerializedName;

public class Location {
	
	  /**
	   * The distance arrives as text, so entries must be parsed before sorting by it; string order
	   * puts "10" before "9".
	   */
	  @SerializedName("Dist")
	    private String Dist;

	    @SerializedName("P")
	    private P p;

	    public String getDist ()
	    {
	        return Dist;
	    }

	    public void setDist (String Dist)
	    {
	        this.Dist = Dist;
	    }

	    public P getP ()
	    {
	        return p;
	    }

	    public void setP (P p)
	    {
	        this.p = p;
	    }

	    @Override
	    public String toString()
	    {
	        // p prints through its own toString, or as "null" when absent.
	        return "ClassPojo [Dist = "+Dist+", p = "+p+"]";
	    }

}
