/*
 * Holds a string code and message, an error flag, and Object-typed sub-code, sub-message,
 * forbidden fields, request URL and body, each with a plain getter and setter.
 */
package com.raldalia.haoligouapp.model;

public class VerifyCodeBean {

    private String Code;
    private String Message;
    private Object SubCode;
    private Object SubMessage;
    private Object ForbiddenFields;
    /**
     * Unlike RegisterBean and ResetPassBean, Body here is an Object, so whatever getBody returns
     * needs a cast or a type check before it is read as text.
     */
    private Object Body;
    private Object RequestUrl;
    /**
     * Defaults to false when never set; its getter is isIsError, named after the field.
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

    public Object getBody() {
        return Body;
    }

    public void setBody(Object Body) {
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
