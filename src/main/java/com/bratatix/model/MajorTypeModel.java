/*
 * Serializable bean for a professional category, with two int ids and one String name, read and
 * written through plain accessors.
 */
package com.bratatix.model;

import java.io.Serializable;

public class MajorTypeModel implements Serializable {
    /**
     * professionalCategoryTypeId and professionalCategoryId are separate ints that both default to
     * 0, so an unset id cannot be told apart from a real 0.
     */
    private int professionalCategoryTypeId;
    private String professionalCategoryName;
    private int professionalCategoryId;

    public String getProfessionalCategoryName() {
        return professionalCategoryName;
    }

    public void setProfessionalCategoryName(String professionalCategoryName) {
        this.professionalCategoryName = professionalCategoryName;
    }

    public int getProfessionalCategoryTypeId() {
        return professionalCategoryTypeId;
    }

    public void setProfessionalCategoryTypeId(int professionalCategoryTypeId) {
        this.professionalCategoryTypeId = professionalCategoryTypeId;
    }

    public int getProfessionalCategoryId() {
        return professionalCategoryId;
    }

    public void setProfessionalCategoryId(int professionalCategoryId) {
        this.professionalCategoryId = professionalCategoryId;
    }
}
