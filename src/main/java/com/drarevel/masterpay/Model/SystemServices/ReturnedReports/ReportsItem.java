/*
 * One row of a returned-reports reply, filled by Gson from the keys in the SerializedName
 * annotations and read back only through getters. Nothing sets the fields after parsing, so each
 * instance reflects one JSON object. Keys absent from the JSON leave strings null, numbers zero
 * and the boolean false.
 */
package com.drarevel.masterpay.Model.SystemServices.ReturnedReports;

import com.google.gson.annotations.SerializedName;

public class ReportsItem{

	/**
	 * Read through isIsInvoiceIsCanceled. A missing key reads as false, the same as an explicit
	 * false.
	 */
	@SerializedName("IsInvoiceIsCanceled")
	private boolean isInvoiceIsCanceled;

	@SerializedName("Status")
	private String status;

	/**
	 * Kept as text rather than a number, so callers must parse it themselves before doing
	 * arithmetic or comparison.
	 */
	@SerializedName("PrinterCardCount")
	private String printerCardCount;

	@SerializedName("CardSerial")
	private String cardSerial;

	/**
	 * Parsed as a double, so a JSON integer such as 50 becomes 50.0 and prints that way in
	 * toString.
	 */
	@SerializedName("Amount")
	private double amount;

	/**
	 * Commission stays a string beside the numeric Amount, so combining the two needs an explicit
	 * parse.
	 */
	@SerializedName("Commission")
	private String commission;

	@SerializedName("CardCode")
	private String cardCode;

	/**
	 * Both the action and paid dates are raw strings in whatever format the reply sends, and
	 * nothing here parses them.
	 */
	@SerializedName("ActionDate")
	private String actionDate;

	@SerializedName("ServiceId")
	private int serviceId;

	@SerializedName("CustomerPhone")
	private String customerPhone;

	@SerializedName("CenterName")
	private String centerName;

	@SerializedName("PrintType")
	private String printType;

	/**
	 * Zero here may mean the key was missing, because int fields keep their default of 0 when Gson
	 * finds no value.
	 */
	@SerializedName("RawId")
	private int rawId;

	@SerializedName("PaidDate")
	private String paidDate;

	@SerializedName("UserActionId")
	private int userActionId;

	@SerializedName("ServiceName")
	private String serviceName;

	@SerializedName("ProcessNumber")
	private String processNumber;

	@SerializedName("FullName")
	private String fullName;

	@SerializedName("Note")
	private String note;

	@SerializedName("CardOperation")
	private String cardOperation;

	@SerializedName("CustomerName")
	private String customerName;

	@SerializedName("CenterId")
	private int centerId;

	public boolean isIsInvoiceIsCanceled(){
		return isInvoiceIsCanceled;
	}

	public String getStatus(){
		return status;
	}

	public String getPrinterCardCount(){
		return printerCardCount;
	}

	public String getCardSerial(){
		return cardSerial;
	}

	public double getAmount(){
		return amount;
	}

	public String getCommission(){
		return commission;
	}

	public String getCardCode(){
		return cardCode;
	}

	public String getActionDate(){
		return actionDate;
	}

	public int getServiceId(){
		return serviceId;
	}

	public String getCustomerPhone(){
		return customerPhone;
	}

	public String getCenterName(){
		return centerName;
	}

	public String getPrintType(){
		return printType;
	}

	public int getRawId(){
		return rawId;
	}

	public String getPaidDate(){
		return paidDate;
	}

	public int getUserActionId(){
		return userActionId;
	}

	public String getServiceName(){
		return serviceName;
	}

	public String getProcessNumber(){
		return processNumber;
	}

	public String getFullName(){
		return fullName;
	}

	public String getNote(){
		return note;
	}

	public String getCardOperation(){
		return cardOperation;
	}

	public String getCustomerName(){
		return customerName;
	}

	public int getCenterId(){
		return centerId;
	}

	/**
	 * Every value, numbers and the boolean included, is wrapped in single quotes, so an amount of
	 * 12.5 prints as amount = '12.5'.
	 */
	@Override
 	public String toString(){
		return 
			"ReportsItem{" + 
			"isInvoiceIsCanceled = '" + isInvoiceIsCanceled + '\'' + 
			",status = '" + status + '\'' + 
			",printerCardCount = '" + printerCardCount + '\'' + 
			",cardSerial = '" + cardSerial + '\'' + 
			",amount = '" + amount + '\'' + 
			",commission = '" + commission + '\'' + 
			",cardCode = '" + cardCode + '\'' + 
			",actionDate = '" + actionDate + '\'' + 
			",serviceId = '" + serviceId + '\'' + 
			",customerPhone = '" + customerPhone + '\'' + 
			",centerName = '" + centerName + '\'' + 
			",printType = '" + printType + '\'' + 
			",rawId = '" + rawId + '\'' + 
			",paidDate = '" + paidDate + '\'' + 
			",userActionId = '" + userActionId + '\'' + 
			",serviceName = '" + serviceName + '\'' + 
			",processNumber = '" + processNumber + '\'' + 
			",fullName = '" + fullName + '\'' + 
			",note = '" + note + '\'' + 
			",cardOperation = '" + cardOperation + '\'' + 
			",customerName = '" + customerName + '\'' + 
			",centerId = '" + centerId + '\'' + 
			"}";
		}
}
