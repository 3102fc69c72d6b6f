// Stand-in for the Baidu Map Search SDK: POI sort order.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
