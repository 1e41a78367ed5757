// Stand-in for the AMap search SDK (com.amap.api.services), written from the app's calls.
package com.amap.api.services.route;

public class BusRouteResult {
}
