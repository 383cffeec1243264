/*
 * Mutable holder for a login error envelope shaped like ErrorBean, except that SubCode is a String
 * rather than an Object. Each getter returns the value its setter last stored; nothing is
 * validated.
 */
package com.raldalia.haoligouapp.model;

/**
 * 错误信息
 */
public class LoginErrorBean {

    private String Code;
    private String Message;
    /**
     * Typed as a String, so a caller can read it without casting, unlike the Object-typed SubCode
     * in ErrorBean and BaseBean.
     */
    private String SubCode;
    private String SubMessage;
    private Object ForbiddenFields;
    /**
     * Body stays an untyped Object; nothing here gives it a shape.
     */
    private Object Body;
    private Object RequestUrl;
    /**
     * Defaults to false when unset because it is a primitive boolean.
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

    public String getSubCode() {
        return SubCode;
    }

    public void setSubCode(String SubCode) {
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
