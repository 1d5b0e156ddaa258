/*
 * Single bank entry pairing a numeric ID with its BankName, read from JSON by Gson and also
 * writable through plain setters.
 */
package com.drarevel.masterpay.Model.SystemServices.UploadReciept.UploadReceipt;

import com.google.gson.annotations.SerializedName;

public class ModelBankName {

	@SerializedName("ID")
	private int ID;

	@SerializedName("BankName")
	private String BankName;

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}
}
