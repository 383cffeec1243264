/*
 * Plain holder pairing one keyword with a Date, with an id that callers supply through the
 * constructor.
 */
package com.raldalia.haoligouapp.javabean;

/**
 * Entity mapped to table "SEARCH_HISTORY": a searched keyword and when it was searched.
 */
public class SearchHistory {

    private Long id;
    /**
     * Stored exactly as given; nothing here trims, lowercases or rejects duplicates.
     */
    private String keyword;
    /**
     * Shared by reference, not copied, so the entity sees later edits to the Date.
     */
    private java.util.Date date;

    public SearchHistory(Long id, String keyword, java.util.Date date) {
        this.id = id;
        this.keyword = keyword;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
