package com.drarevel.masterpay.Model.ServicesCode;

import com.google.gson.annotations.SerializedName;

/**
 * One service of the service-code list. Gson fills it from the server; ServicesCodeResult also
 * builds it from a stored ServiceCode row, and only then is idItem (the row's key) set.
 */
public class ServiceItem {

    private int idItem;

    @SerializedName("Id")
    private int Id;

    @SerializedName("PivotServiceId")
    private int PivotServiceId;

    @SerializedName("ServiceName")
    private String ServiceName;

    @SerializedName("Url")
    private String Url;

    public void setIdItem(int idItem) {
        this.idItem = idItem;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getPivotServiceId() {
        return PivotServiceId;
    }

    public void setPivotServiceId(int pivotServiceId) {
        PivotServiceId = pivotServiceId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
