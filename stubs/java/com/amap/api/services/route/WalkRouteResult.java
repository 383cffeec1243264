// Stand-in for AMap's WalkRouteResult (com.amap.api.services.route), written for this project; a type only.
package com.amap.api.services.route;

public class WalkRouteResult {
}
