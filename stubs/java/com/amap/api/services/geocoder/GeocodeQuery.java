// Stand-in for AMap's GeocodeQuery (com.amap.api.services.geocoder), written for this project.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
