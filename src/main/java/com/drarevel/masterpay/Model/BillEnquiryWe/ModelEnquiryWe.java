/*
 * Response of a bill enquiry, mapped by Gson from capitalised JSON keys into mostly string fields,
 * one boolean flag, a list of offer strings, a list of Packages and a nested Obj. Each Packages
 * entry in turn embeds a Cota, so one parse builds the whole tree. Implementing Serializable lets
 * the parsed object be written with Java serialization, which also requires every nested object it
 * holds to be serializable; Packages and Cota are. Every field has a getter and a setter, so code
 * can also build or adjust a response by hand.
 */
package com.drarevel.masterpay.Model.BillEnquiryWe;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelEnquiryWe implements Serializable {

	@SerializedName("From")
	private String From;

	@SerializedName("NewServiceId")
	private String NewServiceId;

	@SerializedName("Response")
	private String Response;

	@SerializedName("NoteTheDateOfPayment")
	private String NoteTheDateOfPayment;

	/**
	 * Like most fields here this is text as received; any numeric use needs parsing and must allow
	 * for null when the key is absent.
	 */
	@SerializedName("ServiceCost")
	private String ServiceCost;

	@SerializedName("WillBeDeducted")
	private String WillBeDeducted;

	/**
	 * Gson builds the ArrayList and its Packages elements from the JSON array; a missing key
	 * leaves the list null rather than empty, so callers check before iterating.
	 */
	@SerializedName("Packages")
	private ArrayList<Packages> Packages;

	@SerializedName("Obj")
	private Obj Obj;

	@SerializedName("AmountInServiceProvider")
	private String AmountInServiceProvider;

	@SerializedName("CustomerName")
	private String CustomerName;

	@SerializedName("To")
	private String To;

	@SerializedName("PrePayment")
	private String PrePayment;

	@SerializedName("EndUserPay")
	private String EndUserPay;

	/**
	 * Primitive boolean, the only non-string scalar in the response; a missing key leaves it
	 * false.
	 */
	@SerializedName("BalancePayable")
	private boolean BalancePayable;

	@SerializedName("Commission")
	private String Commission;

	/**
	 * The JSON key is spelled LasttCredit, so the annotation has to keep that exact spelling for
	 * the value to be read.
	 */
	@SerializedName("LasttCredit")
	private String LasttCredit;

	/**
	 * Offers are plain strings, unlike Packages, whose elements are objects; the list is null when
	 * the key is absent.
	 */
	@SerializedName("Offers")
	private ArrayList<String> Offers;

	@SerializedName("Status")
	private String Status;

	@SerializedName("Message")
	private String Message;

	/**
	 * Held as a string, not a boolean, so a check compares text rather than testing a flag.
	 */
	@SerializedName("InvoiceIsPending")
	private String InvoiceIsPending;

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getInvoiceIsPending() {
		return InvoiceIsPending;
	}

	public void setInvoiceIsPending(String invoiceIsPending) {
		InvoiceIsPending = invoiceIsPending;
	}

	public String getCommission () {
		return Commission;
	}

	public void setCommission (String Commission) {
		this.Commission = Commission;
	}

	public String getLasttCredit () {
		return LasttCredit;
	}

	public void setLasttCredit (String LasttCredit) {
		this.LasttCredit = LasttCredit;
	}

	public ArrayList<String> getOffers () {
		return Offers;
	}

	public void setOffers (ArrayList<String> Offers) {
		this.Offers = Offers;
	}

	public String getFrom () {
		return From;
	}

	public void setFrom (String From) {
		this.From = From;
	}

	public String getNewServiceId () {
		return NewServiceId;
	}

	public void setNewServiceId (String NewServiceId) {
		this.NewServiceId = NewServiceId;
	}

	public String getResponse () {
		return Response;
	}

	public void setResponse (String Response) {
		this.Response = Response;
	}

	public String getNoteTheDateOfPayment () {
		return NoteTheDateOfPayment;
	}

	public void setNoteTheDateOfPayment (String NoteTheDateOfPayment) {
		this.NoteTheDateOfPayment = NoteTheDateOfPayment;
	}

	public String getServiceCost () {
		return ServiceCost;
	}

	public void setServiceCost (String ServiceCost) {
		this.ServiceCost = ServiceCost;
	}

	public String getWillBeDeducted () {
		return WillBeDeducted;
	}

	public void setWillBeDeducted (String WillBeDeducted) {
		this.WillBeDeducted = WillBeDeducted;
	}

	public ArrayList<Packages> getPackages () {
		return Packages;
	}

	public void setPackages (ArrayList<Packages> Packages) {
		this.Packages = Packages;
	}

	public Obj getObj () {
		return Obj;
	}

	public void setObj (Obj Obj) {
		this.Obj = Obj;
	}

	public String getAmountInServiceProvider () {
		return AmountInServiceProvider;
	}

	public void setAmountInServiceProvider (String AmountInServiceProvider) {
		this.AmountInServiceProvider = AmountInServiceProvider;
	}

	public String getCustomerName () {
		return CustomerName;
	}

	public void setCustomerName (String CustomerName) {
		this.CustomerName = CustomerName;
	}

	public String getTo () {
		return To;
	}

	public void setTo (String To) {
		this.To = To;
	}

	public String getPrePayment () {
		return PrePayment;
	}

	public void setPrePayment (String PrePayment) {
		this.PrePayment = PrePayment;
	}

	public String getEndUserPay () {
		return EndUserPay;
	}

	public void setEndUserPay (String EndUserPay) {
		this.EndUserPay = EndUserPay;
	}

	public boolean getBalancePayable () {
		return BalancePayable;
	}

	public void setBalancePayable (boolean BalancePayable) {
		this.BalancePayable = BalancePayable;
	}

	@Override
	public String toString () {
		// Labels the result ClassPojo and prints the Packages list under the name "Package",
		// rendering each element with its own toString and the nested Obj with Obj's.
		return "ClassPojo [Status = " + Status + ", Message = " + Message + ", InvoiceIsPending = " + InvoiceIsPending + ", Commission = " + Commission +
				", LasttCredit = " + LasttCredit + ", Offers = " + Offers + ", From = " + From + ", NewServiceId = " + NewServiceId + ", Response = " + Response +
				", NoteTheDateOfPayment = " + NoteTheDateOfPayment + ", ServiceCost = " + ServiceCost + ", WillBeDeducted = " + WillBeDeducted + ", Package = " + Packages +
				", Obj = " + Obj + ", AmountInServiceProvider = " + AmountInServiceProvider + ", CustomerName = " + CustomerName +
				", To = " + To + ", PrePayment = " + PrePayment + ", EndUserPay = " + EndUserPay + ", BalancePayable = " + BalancePayable + "]";
	}
}
