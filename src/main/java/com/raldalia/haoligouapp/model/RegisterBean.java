/*
 * Holds a result made of a string code and message, Object-typed sub-code, sub-message, forbidden
 * fields and request URL, a string body and an error flag. Every field has a plain getter and
 * setter.
 */
package com.raldalia.haoligouapp.model;

public class RegisterBean {

    private String Code;
    private String Message;
    private Object SubCode;
    private Object SubMessage;
    private Object ForbiddenFields;
    private String Body;
    private Object RequestUrl;
    /**
     * The boolean getter is named isIsError after the field, and the flag defaults to false, so an
     * object that never had it set reads as not an error.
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
