/*
 * Read-only product review with reviewer, rating, text and the bought item's name and time.
 */
package com.raldalia.haoligouapp.model;

/**
 * A product review, an element of the ProductReviewList array. Times are yyyy-MM-ddTHH:mm:ss.
 */
public class CommentBean {

    private String nickname;
    /**
     * Times stay as text, so sorting or reformatting them needs parsing first.
     */
    private String reviewtime;
    /**
     * The rating is a plain int; nothing here limits its range.
     */
    private int star;
    private String message;
    private String pname;
    private String buytime;

    public String getNickname() {
        return nickname;
    }

    public String getReviewtime() {
        return reviewtime;
    }

    public int getStar() {
        return star;
    }

    public String getMessage() {
        return message;
    }

    public String getPname() {
        return pname;
    }

    public String getBuytime() {
        return buytime;
    }
}
