/*
 * User profile reply with mob, namear, namen, email and status strings mapped from lowercase JSON
 * keys.
 */
package com.drarevel.masterpay.Model.SystemServices.UserData;

import com.google.gson.annotations.SerializedName;

public class ModelUserData {

	@SerializedName("mob")
	private String mob;

	@SerializedName("namear")
	private String namear;

	@SerializedName("namen")
	private String namen;

	@SerializedName("email")
	private String email;

	@SerializedName("status")
	private String status;

	public String getMob(){
		return mob;
	}

	public String getNamear(){
		return namear;
	}

	public String getNamen(){
		return namen;
	}

	public String getEmail(){
		return email;
	}

	/**
	 * Status is the only field with a setter, so it is the one value callers can change after Gson
	 * parses the rest.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ModelUserData{" +
				"mob='" + mob + '\'' +
				", namear='" + namear + '\'' +
				", namen='" + namen + '\'' +
				", email='" + email + '\'' +
				", status='" + status + '\'' +
				'}';
	}
}
