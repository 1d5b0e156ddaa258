/*
 * Holds a string Id and a tooken under the JSON keys Id and tooken, with a getter and setter for
 * each and no toString override.
 */
package com.drarevel.masterpay.Model.SystemServices.UploadReciept.ViewReceipt;

import com.google.gson.annotations.SerializedName;

public class ModelObjectReceipt {

	@SerializedName("Id")
	private String Id;

	@SerializedName("tooken")
	private String tooken;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTooken() {
		return tooken;
	}

	public void setTooken(String tooken) {
		this.tooken = tooken;
	}
}
