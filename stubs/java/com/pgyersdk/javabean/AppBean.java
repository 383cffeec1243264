// Stand-in for the Pgyer SDK's AppBean (com.pgyersdk.javabean), written for this project.
package com.pgyersdk.javabean;

public class AppBean {

    private final String releaseNote;

    public AppBean(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
