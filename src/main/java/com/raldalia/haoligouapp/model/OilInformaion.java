/*
 * Mutable response envelope with the same fields and types as ErrorBean except that Body is a
 * String, matching BaseBean. Each getter returns the value last stored by its setter, and no
 * method validates or converts anything.
 */
package com.raldalia.haoligouapp.model;

public class OilInformaion {

    private String Code;
    private String Message;
    private Object SubCode;
    private String SubMessage;
    private Object ForbiddenFields;
    /**
     * A String body is returned as stored; any structured content in it is not unpacked by this
     * class.
     */
    private String Body;
    private Object RequestUrl;
    /**
     * Reads false until set, since a primitive boolean cannot be null.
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

    public String getSubMessage() {
        return SubMessage;
    }

    public void setSubMessage(String SubMessage) {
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
