/*
 * Holds one agents-credit reply that Gson fills field by field from the JSON key named in each
 * annotation. The reply has a response string, a message, a list of per-center credit rows and a
 * nested Obj. Callers read these through the getters, and the setters let the same object be built
 * by hand.
 */
package com.drarevel.masterpay.Model.SystemServices.AgentsCredit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelAgentsCredit {

	@SerializedName("Response")
	private String Response;

	/**
	 * The field has the same name as its element type, and Java keeps the two apart because a type
	 * argument can only name a class. A missing or null "MyAgentsCredit" key leaves this null
	 * rather than empty, so check it before iterating.
	 */
	@SerializedName("MyAgentsCredit")
	private ArrayList<MyAgentsCredit> MyAgentsCredit;

	@SerializedName("Message")
	private String Message;

	/**
	 * Obj here is the AgentsCredit package's class, which is separate from the daily-credit Obj.
	 */
	@SerializedName("Obj")
	private Obj obj;

	public String getResponse ()
	{
		return Response;
	}

	public void setResponse (String Response)
	{
		this.Response = Response;
	}

	public ArrayList<MyAgentsCredit> getMyAgentsCredit ()
	{
		return MyAgentsCredit;
	}

	public void setMyAgentsCredit ( ArrayList<MyAgentsCredit> MyAgentsCredit)
	{
		this.MyAgentsCredit = MyAgentsCredit;
	}

	public String getMessage ()
	{
		return Message;
	}

	public void setMessage (String Message)
	{
		this.Message = Message;
	}

	public Obj getObj() {
		return obj;
	}

	public void setObj(Obj obj) {
		this.obj = obj;
	}

	@Override
	public String toString()
	{
		// Null fields print as "null", and the list prints through each row's own toString.
		return "ClassPojo [Response = "+Response+", MyAgentsCredit = "+MyAgentsCredit+", Message = "+Message+", obj = "+ obj +"]";
	}
}
