/*
 * Keeps the signed-in user's session values, such as token, id, name, credit and printer type, in
 * the private userinfo SharedPreferences file. Every method reopens that file from the held
 * Context, so separate instances share the same data. Login state has no flag of its own: isLogin
 * reads the user id, which counts as absent when it equals "x", the value that both getUserID's
 * default and logout use. createUserData starts a session and logout ends it.
 */
package com.drarevel.masterpay.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserData {
    /**
     * The fields from Token on hold preference keys, not values. The setters take same-named
     * parameters, so this. is needed to pick the key.
     */
    private String sharedName = "userinfo";
    private String Token = "usertoken";
    private String UserID = "userid";
    private String UserName = "userName";
    private String Credit = "credit";
    private String ReceivedMessage = "receivedMessage";
    private String IpRecord = "IpRecord";
    private String CenterId = "CenterId";
    private String ConfirmCode = "ConfirmCode";
    private String PrinterType = "printerType";
    private String FireBaseToken = "fireBaseToken";
    private String SendFireBaseToken = "sendFireBaseToken";

    private Context context;

    public UserData(Context context) {
        this.context = context;
    }

    /**
     * Writes four keys through four separate apply() calls. Credit, center id, printer type and
     * the other keys stay as they were until their own setters run.
     */
    public void createUserData(String Token, String UserID, String userName, String ReceivedMessage){
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(this.Token, Token).apply();
        shr.edit().putString(this.UserID, UserID).apply();
        shr.edit().putString(this.UserName, userName).apply();
        shr.edit().putString(this.ReceivedMessage, ReceivedMessage).apply();
    }

    /**
     * Credit is kept as text, so getCredit returns a String, and "0" when nothing is stored.
     */
    public void setCredit(String Credit) {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(this.Credit, Credit).apply();
    }

    public void setFireBaseToken(String token) {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(this.FireBaseToken, token).apply();
    }

    /**
     * Stored as a boolean, unlike the other values, and it reads back false until set.
     */
    public void setSendFireBaseToken(boolean send) {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putBoolean(this.SendFireBaseToken, send).apply();
    }

    public void setPrinterType(String type){
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(this.PrinterType, type).apply();
    }

    public void setReceivedMessage(String ReceivedMessage) {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(this.ReceivedMessage, ReceivedMessage).apply();
    }

    public void setIpRecord(String IpRecord) {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(this.IpRecord, IpRecord).apply();
    }

    public void setCenterId(String CenterId) {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(this.CenterId, CenterId).apply();
    }

    public void setConfirmCode(String ConfirmCode) {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(this.ConfirmCode, ConfirmCode).apply();
    }

    public String getUserID() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        // Using "x" as the default makes a fresh install count as logged out. A null id passed to
        // createUserData removes the key and leads to the same result.
        return shr.getString(UserID, "x");
    }

    public String getConfirmCode() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return shr.getString(ConfirmCode, "");
    }

    public String getToken() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return shr.getString(Token, "");
    }

    public String getCredit() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return shr.getString(Credit, "0");
    }

    public String getReceivedMessage() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return shr.getString(ReceivedMessage, "");
    }

    public String getName() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return shr.getString(UserName, "");
    }

    public String getPrinterType(){
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        // The printer type falls back to "wireless" when none is saved.
        return shr.getString(PrinterType, "wireless");
    }

    public String getFireBaseToken() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        // With no stored token this returns "aaa", not an empty string.
        return shr.getString(FireBaseToken, "aaa");
    }

    public boolean getSendFireBaseToken() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return shr.getBoolean(SendFireBaseToken, false);
    }

    public String getUserName() {
        return getName();
    }

    public String getIpRecord() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return shr.getString(IpRecord, "");
    }

    public String getCenterId() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return shr.getString(CenterId, "");
    }

    public boolean isLogin() {
        // After logout, getUserID gives "x" and this returns false; after createUserData with id
        // "15" it returns true. A stored id of "x" would also read as logged out.
        return !getUserID().equals("x");
    }

    /**
     * Resets only Token, UserID, Credit and UserName. IpRecord, CenterId, ConfirmCode,
     * ReceivedMessage, the printer type and the two token-sending keys survive a logout.
     */
    public void logout() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(Token, "x").apply();
        shr.edit().putString(UserID, "x").apply();
        shr.edit().putString(Credit, "0").apply();
        shr.edit().putString(UserName, "").apply();
    }
}
