/*
 * Holds one attribute entry: the ids RecordId, SKUGid, Pid, AttrId and AttrValueId, the attribute
 * name and value, a show-type code, an input flag with its input text, and an image string. Every
 * field is private with a plain getter and setter, and nothing is checked or derived.
 */
package com.raldalia.haoligouapp.model;

public class ProductSKUListBean {

    /**
     * Every int field defaults to 0, so an id of 0 cannot be told apart from one that was never
     * set.
     */
    private int RecordId;
    private int SKUGid;
    private int Pid;
    private int AttrId;
    private String AttrName;
    private int AttrValueId;
    private String AttrValue;
    private int AttrShowType;
    /**
     * IsInput is an int rather than a boolean, so any int can be stored and callers decide which
     * values count as set; its getter is getIsInput.
     */
    private int IsInput;
    private String InputValue;
    private String ShowImg;

    public String getAttrValue() {
        return AttrValue;
    }

    public void setAttrValue(String AttrValue) {
        this.AttrValue = AttrValue;
    }

    public int getIsInput() {
        return IsInput;
    }

    public void setIsInput(int IsInput) {
        this.IsInput = IsInput;
    }

    public String getAttrName() {
        return AttrName;
    }

    public void setAttrName(String AttrName) {
        this.AttrName = AttrName;
    }

    public int getAttrShowType() {
        return AttrShowType;
    }

    public void setAttrShowType(int AttrShowType) {
        this.AttrShowType = AttrShowType;
    }

    public String getShowImg() {
        return ShowImg;
    }

    public void setShowImg(String ShowImg) {
        this.ShowImg = ShowImg;
    }

    public int getRecordId() {
        return RecordId;
    }

    public void setRecordId(int RecordId) {
        this.RecordId = RecordId;
    }

    public int getSKUGid() {
        return SKUGid;
    }

    public void setSKUGid(int SKUGid) {
        this.SKUGid = SKUGid;
    }

    public int getPid() {
        return Pid;
    }

    public void setPid(int Pid) {
        this.Pid = Pid;
    }

    public int getAttrId() {
        return AttrId;
    }

    public void setAttrId(int AttrId) {
        this.AttrId = AttrId;
    }

    public int getAttrValueId() {
        return AttrValueId;
    }

    public void setAttrValueId(int AttrValueId) {
        this.AttrValueId = AttrValueId;
    }

    public String getInputValue() {
        return InputValue;
    }

    public void setInputValue(String InputValue) {
        this.InputValue = InputValue;
    }
}
