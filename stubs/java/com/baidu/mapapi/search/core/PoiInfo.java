// Stand-in for the Baidu Map Search SDK: a point of interest.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public LatLng location;
}
