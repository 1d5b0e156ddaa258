/*
 * Search reply that Gson fills from the Response, Username and FullName keys and from a Report
 * array, which becomes a list of ReportItem entries read through getters.
 */
package com.drarevel.masterpay.Model.SystemServices.Search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelSearch {

	@SerializedName("Response")
	private String response;

	@SerializedName("Username")
	private String username;

	@SerializedName("Report")
	private List<ReportItem> report;

	@SerializedName("FullName")
	private String fullName;

	public String getResponse(){
		return response;
	}

	public String getUsername(){
		return username;
	}

	/**
	 * Returns the field itself, so changes a caller makes to the list show up here. It is null if
	 * Report was absent.
	 */
	public List<ReportItem> getReport(){
		return report;
	}

	public String getFullName(){
		return fullName;
	}

	@Override
 	public String toString(){
		return 
			"ModelSearch{" + 
			"response = '" + response + '\'' + 
			",username = '" + username + '\'' + 
			",report = '" + report + '\'' + 
			",fullName = '" + fullName + '\'' + 
			"}";
		}
}
