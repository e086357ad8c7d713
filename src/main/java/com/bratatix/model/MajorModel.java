package com.bratatix.model;

/**
 * A subject of the sign-up subject list.
 */
public class MajorModel {
    /**
     * Getters only: the id and name are never changed once the object is built.
     */
    private String professionalId;
    private String professionalName;

    public String getProfessionalId() {
        return professionalId;
    }

    public String getProfessionalName() {
        return professionalName;
    }
}
