/*
 * Mutable holder for an error response envelope with the same eight fields as BaseBean, but
 * SubMessage is typed as a String and Body as an Object. Getters return whatever their setter last
 * stored, with no checks or conversion.
 */
package com.raldalia.haoligouapp.model;

/**
 * 错误信息
 */
public class ErrorBean {

    private String Code;
    private String Message;
    private Object SubCode;
    private String SubMessage;
    private Object ForbiddenFields;
    /**
     * Object-typed, so callers must check and cast whatever was stored; nothing here constrains
     * its type.
     */
    private Object Body;
    private Object RequestUrl;
    /**
     * Primitive flag that defaults to false, so an instance that was never populated reports no
     * error.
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
