/*
 * Holds the app version answer: the version name, the release note text and a flag telling whether
 * updating is mandatory.
 */
package com.raldalia.haoligouapp.model;

/**
 * The GetAppVer answer; ismustupdate 1 makes the update mandatory.
 */
public class UpdateBean {

    private String versionname;
    private String releasenote;
    private int ismustupdate;

    public String getVersionname() {
        return versionname;
    }

    public String getReleasenote() {
        return releasenote;
    }

    public int getIsmustupdate() {
        return ismustupdate;
    }
}
