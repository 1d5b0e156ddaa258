/*
 * Report listing for one user: a username, a full name and a list of ReportItem rows under
 * "Report". It is read-only and filled by Gson.
 */
package com.drarevel.masterpay.Model.SystemServices.ProcessesReports;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelReports {

    @SerializedName("Username")
    private String username;

    /**
     * This stays null, not empty, when the key is absent. The class has no toString, so logging it
     * shows only the default class name and hash.
     */
    @SerializedName("Report")
    private ArrayList<ReportItem> report;

    @SerializedName("FullName")
    private String fullName;

    public String getUsername() {
        return username;
    }

    public ArrayList<ReportItem> getReport() {
        return report;
    }

    public String getFullName() {
        return fullName;
    }
}
