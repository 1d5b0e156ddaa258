/*
 * Response of a login call, populated by Gson from the annotated JSON keys; unlike the
 * confirm-code response it also has setters, so code can build or amend an instance by hand.
 */
package com.drarevel.masterpay.Model.Authorization;

import com.google.gson.annotations.SerializedName;

public class ModelLogin {
	@SerializedName("Status")
	private String Status;

	@SerializedName("CenterId")
	private String CenterId;

	@SerializedName("IpRecord")
	private String IpRecord;

	/**
	 * A primitive boolean, so an absent key leaves it false rather than null; the string fields,
	 * by contrast, stay null when their keys are missing.
	 */
	@SerializedName("IsDirectLogin")
	private boolean IsDirectLogin;

	@SerializedName("SecretKey")
	private String SecretKey;

	@SerializedName("Message")
	private String Message;

	@SerializedName("Name")
	private String Name;

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public boolean getIsDirectLogin() {
		return IsDirectLogin;
	}

	public void setIsDirectLogin(boolean isDirectLogin) {
		IsDirectLogin = isDirectLogin;
	}

	public String getSecretKey() {
		return SecretKey;
	}

	public void setSecretKey(String SecretKey) {
		this.SecretKey = SecretKey;
	}

	public String getIpRecord() {
		return IpRecord;
	}

	public void setIpRecord(String IpRecord) {
		this.IpRecord = IpRecord;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public String getCenterId() {
		return CenterId;
	}

	public void setCenterId(String CenterId) {
		this.CenterId = CenterId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	@Override
	public String toString() {
		// Lists the fields in a different order from their declaration and labels the result
		// ClassPojo rather than the class name.
		return "ClassPojo [Status = " + Status + ", IsDirectLogin = " + IsDirectLogin + ", SecretKey = " + SecretKey + ", IpRecord = " + IpRecord + ", Message = " + Message + ", CenterId = " + CenterId + ", Name = " + Name + "]";
	}
}
