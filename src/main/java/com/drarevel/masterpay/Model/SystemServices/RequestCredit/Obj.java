/*
 * Holds the inner obj block of a credit-request reply. Gson fills its four fields from the JSON
 * keys named in the SerializedName annotations, and only getters expose them.
 */
package com.drarevel.masterpay.Model.SystemServices.RequestCredit;

import com.google.gson.annotations.SerializedName;

public class Obj {

	@SerializedName("SecretKey")
	private String secretKey;

	@SerializedName("Amount")
	private double amount;

	@SerializedName("AgentId")
	private int agentId;

	@SerializedName("Notes")
	private String notes;

	public String getSecretKey(){
		return secretKey;
	}

	public double getAmount(){
		return amount;
	}

	public int getAgentId(){
		return agentId;
	}

	public String getNotes(){
		return notes;
	}
}
