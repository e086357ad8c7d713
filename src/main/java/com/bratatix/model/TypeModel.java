package com.bratatix.model;

/**
 * A share type of the filter list.
 */
public class TypeModel {
    /**
     * typeId is text; compare it with equals, not ==.
     */
    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
