/*
 * One entry in a search report with a type, time, notes, a record id and two doubles, amount and
 * net. Gson parses all of them and only getters expose them.
 */
package com.drarevel.masterpay.Model.SystemServices.Search;

import com.google.gson.annotations.SerializedName;

public class ReportItem{

	@SerializedName("Type")
	private String type;

	@SerializedName("Amount")
	private double amount;

	@SerializedName("Time")
	private String time;

	@SerializedName("RecordId")
	private int recordId;

	/**
	 * Net is parsed separately from Amount, and nothing here derives one from the other.
	 */
	@SerializedName("Net")
	private double net;

	@SerializedName("Notes")
	private String notes;

	public String getType(){
		return type;
	}

	public double getAmount(){
		return amount;
	}

	public String getTime(){
		return time;
	}

	public int getRecordId(){
		return recordId;
	}

	public double getNet(){
		return net;
	}

	public String getNotes(){
		return notes;
	}

	@Override
 	public String toString(){
		return 
			"ReportItem{" + 
			"type = '" + type + '\'' + 
			",amount = '" + amount + '\'' + 
			",time = '" + time + '\'' + 
			",recordId = '" + recordId + '\'' + 
			",net = '" + net + '\'' + 
			",notes = '" + notes + '\'' + 
			"}";
		}
}
