/*
 * Wraps one String value; it is not Serializable.
 */
package com.bratatix.model;

public class ValueModel {

    private String ColumnData;

    public String getColumnData() {
        return ColumnData;
    }

    public void setColumnData(String columnData) {
        ColumnData = columnData;
    }
}
