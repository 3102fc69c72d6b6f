// Stand-in for the Baidu Map Search SDK: POI detail request.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    public PoiDetailSearchOption poiUid(String uid) {
        return this;
    }
}
