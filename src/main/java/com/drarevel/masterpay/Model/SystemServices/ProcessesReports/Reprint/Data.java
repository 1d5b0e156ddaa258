/*
 * Data block of the reprint reply, holding a secret key, a reseller credit id and an agent id. It
 * is read-only and filled by Gson under the annotated keys.
 */
package com.drarevel.masterpay.Model.SystemServices.ProcessesReports.Reprint;

import com.google.gson.annotations.SerializedName;

public class Data {

	@SerializedName("SecretKey")
	private String secretKey;
	/**
	 * Both ids are ints, so a missing key reads as 0.
	 */
	@SerializedName("ResellerCreditId")
	private int resellerCreditId;
	@SerializedName("AgentId")
	private int agentId;

	public String getSecretKey() {
		return secretKey;
	}

	public int getResellerCreditId() {
		return resellerCreditId;
	}

	public int getAgentId() {
		return agentId;
	}

	@Override
	public String toString() {
		// A resellerCreditId of 42 prints as resellerCreditId = '42', quoted like the string.
		return
				"Data{" +
						"secretKey = '" + secretKey + '\'' +
						",resellerCreditId = '" + resellerCreditId + '\'' +
						",agentId = '" + agentId + '\'' +
						"}";
	}

}
