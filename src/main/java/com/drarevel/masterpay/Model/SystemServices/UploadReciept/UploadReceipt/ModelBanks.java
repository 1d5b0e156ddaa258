/*
 * Carries a tooken string and a string Id under the JSON keys tooken and Id, with setters and
 * getters for both and a toString that prints each quoted.
 */
package com.drarevel.masterpay.Model.SystemServices.UploadReciept.UploadReceipt;

import com.google.gson.annotations.SerializedName;

public class ModelBanks {

	@SerializedName("tooken")
	private String tooken;

	@SerializedName("Id")
	private String id;

	public void setTooken(String tooken){
		this.tooken = tooken;
	}

	public String getTooken(){
		return tooken;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	@Override
 	public String toString(){
		return 
			"ModelBanks{" + 
			"tooken = '" + tooken + '\'' + 
			",id = '" + id + '\'' + 
			"}";
		}
}
