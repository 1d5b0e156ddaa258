package com.drarevel.masterpay.Model;

/**
 * One detail row of a bill: its name (key) and value.
 */
public class ExpensesModel {

    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
