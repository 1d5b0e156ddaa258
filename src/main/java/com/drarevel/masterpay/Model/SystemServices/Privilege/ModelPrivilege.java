/*
 * Privilege reply decoded by Gson, holding a response string, a message and a list of Privilages
 * rows, with a getter and a setter for each.
 */
package com.drarevel.masterpay.Model.SystemServices.Privilege;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelPrivilege {

	@SerializedName("Response")
	private String Response;

	@SerializedName("Message")
	private String Message;

	/**
	 * The key is matched exactly as spelled, "Privilages". The field has the same name as its
	 * element type, and a missing key leaves the list null rather than empty.
	 */
	@SerializedName("Privilages")
	private ArrayList<Privilages> Privilages;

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

	public ArrayList<Privilages> getPrivilages ()
	{
		return Privilages;
	}

	public void setPrivilages (ArrayList<Privilages> Privilages)
	{
		this.Privilages = Privilages;
	}

	@Override
	public String toString()
	{
		// The list prints as its elements' toString values inside brackets, or as "null".
		return "ClassPojo [Response = "+Response+", Message = "+Message+", Privilages = "+Privilages+"]";
	}
}
