/*
 * Response envelope whose Body is a nested type holding uId, youpin and uMobile, with every other
 * field typed as a String except the boolean IsError. Unlike the other envelope classes here, the
 * flag is read through getIsError instead of an is-prefixed getter.
 */
package com.raldalia.haoligouapp.model;

public class OildCardInfoBean {

    private String Code;
    private String Message;
    private String SubCode;
    private String SubMessage;
    private String ForbiddenFields;
    /**
     * Body is a non-static inner class, so each instance is tied to an enclosing OildCardInfoBean;
     * outside code must write outer.new Body() to create one, and a Body cannot be built without
     * an outer instance.
     */
    private OildCardInfoBean.Body Body;
    private String RequestUrl;
    private boolean IsError;

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getCode() {
        return Code;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getMessage() {
        return Message;
    }

    public void setSubCode(String SubCode) {
        this.SubCode = SubCode;
    }

    public String getSubCode() {
        return SubCode;
    }

    public void setSubMessage(String SubMessage) {
        this.SubMessage = SubMessage;
    }

    public String getSubMessage() {
        return SubMessage;
    }

    public void setForbiddenFields(String ForbiddenFields) {
        this.ForbiddenFields = ForbiddenFields;
    }

    public String getForbiddenFields() {
        return ForbiddenFields;
    }

    public void setBody(OildCardInfoBean.Body Body) {
        this.Body = Body;
    }

    public OildCardInfoBean.Body getBody() {
        return Body;
    }

    public void setRequestUrl(String RequestUrl) {
        this.RequestUrl = RequestUrl;
    }

    public String getRequestUrl() {
        return RequestUrl;
    }

    public void setIsError(boolean IsError) {
        this.IsError = IsError;
    }

    /**
     * Returns false unless setIsError(true) was called, because the primitive field starts false.
     */
    public boolean getIsError() {
        return IsError;
    }

    public class Body {

        /**
         * The lowercase-u prefix yields accessor names getUId and getUMobile.
         */
        private String uId;
        private String youpin;
        private String uMobile;

        public void setUId(String uId) {
            this.uId = uId;
        }

        public String getUId() {
            return uId;
        }

        public void setYoupin(String youpin) {
            this.youpin = youpin;
        }

        public String getYoupin() {
            return youpin;
        }

        public void setUMobile(String uMobile) {
            this.uMobile = uMobile;
        }

        public String getUMobile() {
            return uMobile;
        }

    }

}
