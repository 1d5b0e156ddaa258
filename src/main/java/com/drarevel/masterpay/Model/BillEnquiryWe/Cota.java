/*
 * Holds the totals for one package entry of a bill enquiry; Packages embeds it under the JSON key
 * Cota, and it implements Serializable so it can be serialized along with its Packages entry.
 */
package com.drarevel.masterpay.Model.BillEnquiryWe;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cota implements Serializable {


	/**
	 * Both totals and Result arrive as strings, so comparing or summing them needs parsing first;
	 * a missing key leaves the field null.
	 */
	@SerializedName("TotalUnusedAmount")
	private String TotalUnusedAmount;
	@SerializedName("Result")
	private String Result;
	@SerializedName("TotalInitialAmount")
	private String TotalInitialAmount;

	public String getTotalInitialAmount () {
		return TotalInitialAmount;
	}

	public void setTotalInitialAmount (String TotalInitialAmount) {
		this.TotalInitialAmount = TotalInitialAmount;
	}

	public String getTotalUnusedAmount () {
		return TotalUnusedAmount;
	}

	public void setTotalUnusedAmount (String TotalUnusedAmount) {
		this.TotalUnusedAmount = TotalUnusedAmount;
	}

	public String getResult () {
		return Result;
	}

	public void setResult (String Result) {
		this.Result = Result;
	}

	@Override
	public String toString () {
		return "ClassPojo [TotalInitialAmount = " + TotalInitialAmount + ", TotalUnusedAmount = " + TotalUnusedAmount + ", Result = " + Result + "]";
	}
}
