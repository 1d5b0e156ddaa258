/*
 * One row of the agents-credit list, with a center name, a center number and a credit value, all
 * kept as the strings the JSON gives.
 */
package com.drarevel.masterpay.Model.SystemServices.AgentsCredit;

import com.google.gson.annotations.SerializedName;

public class MyAgentsCredit {

	/**
	 * Gson can build rows through this no-argument constructor before it sets the fields by
	 * reflection.
	 */
	public MyAgentsCredit() {}

	@SerializedName("CenterName")
	private String CenterName;
	@SerializedName("CenterNumber")
	private String CenterNumber;
	/**
	 * The JSON key is matched exactly as spelled, "creadit", so a reply that spells the key any
	 * other way leaves this field null.
	 */
	@SerializedName("creadit")
	private String creadit;

	public String getCenterName() {
		return CenterName;
	}

	public void setCenterName(String centerName) {
		CenterName = centerName;
	}

	public String getCenterNumber() {
		return CenterNumber;
	}

	public void setCenterNumber(String centerNumber) {
		CenterNumber = centerNumber;
	}

	public String getCreadit() {
		return creadit;
	}

	public void setCreadit(String creadit) {
		this.creadit = creadit;
	}

	@Override
	public String toString()
	{
		// A row with name "A", number "1" and creadit "5" prints as "ClassPojo [CenterName = A,
		// CenterNumber = 1, creadit = 5]".
		return "ClassPojo [CenterName = "+CenterName+", CenterNumber = "+CenterNumber+", creadit = "+creadit+"]";
	}
}
