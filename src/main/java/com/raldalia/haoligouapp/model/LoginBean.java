/*
 * Login success answer in two parts: a result envelope with message and token, and the user's
 * basic data.
 */
package com.raldalia.haoligouapp.model;

/**
 * The Login answer on success: the result envelope (Body = token) and the user.
 */
public class LoginBean {

    /**
     * Lower-case result sits beside capitalised UserInfoJson; the two field names follow different
     * casing.
     */
    private ResultBean result;
    private UserInfoJsonBean UserInfoJson;

    public ResultBean getResult() {
        return result;
    }

    public UserInfoJsonBean getUserInfoJson() {
        return UserInfoJson;
    }

    public static class ResultBean {

        private String Message;
        private String Body;

        public String getMessage() {
            return Message;
        }

        public String getBody() {
            return Body;
        }
    }

    public static class UserInfoJsonBean {

        /**
         * Uid is an int, so an unset id reads as 0, which a caller cannot tell from a real 0.
         */
        private int Uid;
        private String UserName;
        private String Mobile;
        private int PayCredits;

        public int getUid() {
            return Uid;
        }

        public String getUserName() {
            return UserName;
        }

        public String getMobile() {
            return Mobile;
        }

        public int getPayCredits() {
            return PayCredits;
        }
    }
}
