/*
 * Top-level reprint reply: a response string plus a Report and a Data object, all decoded by Gson
 * and only read back.
 */
package com.drarevel.masterpay.Model.SystemServices.ProcessesReports.Reprint;

import com.google.gson.annotations.SerializedName;

public class ModelReprint {

	@SerializedName("Response")
	private String response;

	/**
	 * Report here is the Reprint package's class, not the daily-credit Report, and a missing key
	 * leaves it null.
	 */
	@SerializedName("Report")
	private Report report;

	@SerializedName("Data")
	private Data data;

	public String getResponse() {
		return response;
	}

	public Report getReport() {
		return report;
	}

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return
				"ModelReprint{" +
						"response = '" + response + '\'' +
						",report = '" + report + '\'' +
						",data = '" + data + '\'' +
						"}";
	}

}
