/*
 * One UniversityList entry with a Key string and two ints, Value and SFID. Both ints read 0 when
 * their JSON keys are missing, and nothing can change the fields after parsing.
 */
package com.drarevel.masterpay.Model.UniversityExpenses;

import com.google.gson.annotations.SerializedName;

public class UniversityListItem{

	@SerializedName("Value")
	private int value;

	@SerializedName("SFID")
	private int sFID;

	@SerializedName("Key")
	private String key;

	public int getValue(){
		return value;
	}

	public int getSFID(){
		return sFID;
	}

	public String getKey(){
		return key;
	}

	@Override
 	public String toString(){
		return 
			"UniversityListItem{" + 
			"value = '" + value + '\'' + 
			",sFID = '" + sFID + '\'' + 
			",key = '" + key + '\'' + 
			"}";
		}
}
