/*
 * Top-level credit-request reply that Gson builds from the Response, Message and obj keys, with an
 * Obj parsed for the inner block.
 */
package com.drarevel.masterpay.Model.SystemServices.RequestCredit;

import com.google.gson.annotations.SerializedName;

public class RequestCreditModel {

	@SerializedName("Response")
	private String response;

	@SerializedName("Message")
	private String message;

	@SerializedName("obj")
	private Obj obj;

	public String getResponse(){
		return response;
	}

	public String getMessage(){
		return message;
	}

	public Obj getObj(){
		return obj;
	}

	@Override
	public String toString(){
		// The nested obj appears through Object's default toString, since Obj defines none.
		return 
			"RequestCreditForOrederModel{" + 
			"response='" + response + '\'' + 
			", message='" + message + '\'' + 
			", obj=" + obj + 
			"}";
		}
	}
