/*
 * Wraps the UniversityList array of a reply into UniversityListItem objects. The getter returns
 * null if the key is absent.
 */
package com.drarevel.masterpay.Model.UniversityExpenses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseUniversityList {

	@SerializedName("UniversityList")
	private List<UniversityListItem> universityList;

	public List<UniversityListItem> getUniversityList(){
		return universityList;
	}

	@Override
 	public String toString(){
		return 
			"ResponseUniversityList{" + 
			"universityList = '" + universityList + '\'' + 
			"}";
		}
}
