/*
 * Holds one review as read from the server: its id, the reviewer's nickname, the review time as
 * text and the message, exposed through getters only.
 */
package com.raldalia.haoligouapp.model;

/**
 * A store review, an element of the storereview array.
 */
public class ThGoodsCommentBean {

    private int reviewid;
    private String nickname;
    private String reviewtime;
    private String message;

    public int getReviewid() {
        return reviewid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReviewtime() {
        return reviewtime;
    }

    public String getMessage() {
        return message;
    }
}
