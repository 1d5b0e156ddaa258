/*
 * Agent-lookup reply holding a Response string and a nested AgentData, set by Gson from matching
 * keys or through the setters.
 */
package com.drarevel.masterpay.Model.SystemServices.TransferCredit.AgentName;

import com.google.gson.annotations.SerializedName;

public class ModelAgentName {

	@SerializedName("Response")
	private String Response;

	/**
	 * The field shares its name with its type, so the accessors spell out the full package path to
	 * refer to the type.
	 */
	@SerializedName("AgentData")
	private AgentData AgentData;

	public String getResponse() {
		return Response;
	}

	public void setResponse(String response) {
		Response = response;
	}

	public com.drarevel.masterpay.Model.SystemServices.TransferCredit.AgentName.AgentData getAgentData() {
		return AgentData;
	}

	public void setAgentData(com.drarevel.masterpay.Model.SystemServices.TransferCredit.AgentName.AgentData agentData) {
		AgentData = agentData;
	}

	@Override
	public String toString() {
		return "ModelAgentName{" +
				"Response='" + Response + '\'' +
				", agentData=" + AgentData +
				'}';
	}
}
