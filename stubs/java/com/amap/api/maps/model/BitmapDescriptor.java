// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model), written for this project; a type only.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
