/*
 * Holds a consult type id, a title and a display order, each with a plain getter and setter; the
 * private fields start as 0, null and 0 until set.
 */
package com.raldalia.haoligouapp.model;

public class ProductConsultTypeListBean {

    private int ConsultTypeId;
    private String Title;
    private int DisplayOrder;

    public int getConsultTypeId() {
        return ConsultTypeId;
    }

    public void setConsultTypeId(int ConsultTypeId) {
        this.ConsultTypeId = ConsultTypeId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }
}
