// Stand-in for the Baidu Map Search SDK: POI detail result.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    public String getName() {
        return null;
    }
}
