// Stand-in for Google Play services' app indexing (com.google.android.gms.appindexing), written for
// this project: it indexes nothing.
package com.google.android.gms.appindexing;

public final class AppIndex {

    public static final Object API = new Object();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
