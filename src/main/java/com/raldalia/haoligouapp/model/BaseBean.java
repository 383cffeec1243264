/*
 * Plain mutable holder for a response envelope: a code and message pair, optional sub-code and
 * sub-message, forbidden fields, a request URL, an error flag and a body kept as a String. No
 * method checks or derives anything; each getter returns exactly what the matching setter last
 * stored.
 */
package com.raldalia.haoligouapp.model;

/**
 * Basebean 放一些通用的固定格式信息
 */
public class BaseBean {

    private String Code;
    private String Message;
    private Object SubCode;
    private Object SubMessage;
    private Object ForbiddenFields;
    /**
     * Body is typed as a String here, so any structure inside it is not unpacked by this class.
     */
    private String Body;
    private Object RequestUrl;
    /**
     * A primitive, so it reads false, never null, until setIsError is called.
     */
    private boolean IsError;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Object getSubCode() {
        return SubCode;
    }

    public void setSubCode(Object SubCode) {
        this.SubCode = SubCode;
    }

    public Object getSubMessage() {
        return SubMessage;
    }

    public void setSubMessage(Object SubMessage) {
        this.SubMessage = SubMessage;
    }

    public Object getForbiddenFields() {
        return ForbiddenFields;
    }

    public void setForbiddenFields(Object ForbiddenFields) {
        this.ForbiddenFields = ForbiddenFields;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String Body) {
        this.Body = Body;
    }

    public Object getRequestUrl() {
        return RequestUrl;
    }

    public void setRequestUrl(Object RequestUrl) {
        this.RequestUrl = RequestUrl;
    }

    public boolean isIsError() {
        return IsError;
    }

    public void setIsError(boolean IsError) {
        this.IsError = IsError;
    }
}
