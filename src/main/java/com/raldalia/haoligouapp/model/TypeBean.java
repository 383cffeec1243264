/*
 * Holds one navigation category with its id, parent id, layer, name, link, title, target and
 * display order, all read-only.
 */
package com.raldalia.haoligouapp.model;

/**
 * A category of the GetNavList array. Layer is 1, 2 or 3; Pid is the parent's Id.
 */
public class TypeBean {

    private int Id;
    private int Pid;
    private int Layer;
    private String Name;
    private String Url;
    private String Title;
    private String Target;
    /**
     * DisplayOrder is kept as received; nothing here sorts by it.
     */
    private int DisplayOrder;

    public int getId() {
        return Id;
    }

    public int getPid() {
        return Pid;
    }

    public int getLayer() {
        return Layer;
    }

    public String getName() {
        return Name;
    }

    public String getUrl() {
        return Url;
    }

    public String getTitle() {
        return Title;
    }

    public String getTarget() {
        return Target;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }
}
