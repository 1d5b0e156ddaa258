/*
 * Maps one row of the ServiceCode table to fields that Room fills through the getters and setters.
 * Each @ColumnInfo name matches a column in AppDatabase_Impl's CREATE TABLE.
 */
package com.drarevel.masterpay.Database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One cached service code, a row of the ServiceCode table. idItem is the local key, generated on
 * insert; Id and PivotServiceId are the server's ids.
 */
@Entity(tableName = "ServiceCode")
public class ServiceCode {

    /**
     * With autoGenerate, inserting a row whose idItem is 0 lets SQLite assign the next key, while
     * a nonzero value is stored as given.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "idItem")
    private int idItem;

    @ColumnInfo(name = "ServiceName")
    private String serviceName;

    @ColumnInfo(name = "Url")
    private String url;

    /**
     * Primitive int fields become NOT NULL columns, unlike the String fields, which accept null.
     */
    @ColumnInfo(name = "Id")
    private int id;

    @ColumnInfo(name = "PivotServiceId")
    private int pivotServiceId;

    public int getIdItem() {
        return idItem;
    }

    public void setIdItem(int idItem) {
        this.idItem = idItem;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPivotServiceId() {
        return pivotServiceId;
    }

    public void setPivotServiceId(int pivotServiceId) {
        this.pivotServiceId = pivotServiceId;
    }
}
