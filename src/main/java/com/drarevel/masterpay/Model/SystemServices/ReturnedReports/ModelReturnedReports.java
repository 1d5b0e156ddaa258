/*
 * Wraps the Reports array of a reply into a list of ReportsItem rows, and toString prints that
 * list through each item's own toString.
 */
package com.drarevel.masterpay.Model.SystemServices.ReturnedReports;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelReturnedReports {

	@SerializedName("Reports")
	private List<ReportsItem> reports;

	public List<ReportsItem> getReports(){
		return reports;
	}

	@Override
 	public String toString(){
		return 
			"ModelReturnedReports{" + 
			"reports = '" + reports + '\'' + 
			"}";
		}
}
