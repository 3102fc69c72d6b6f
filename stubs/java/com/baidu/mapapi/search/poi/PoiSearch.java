// Stand-in for the Baidu Map Search SDK: without the map server every search answers
// RESULT_NOT_FOUND, through the listener on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        handler.post(() -> {
            if (listener != null) listener.onGetPoiResult(new PoiResult());
        });
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return searchNearby(null);
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        handler.post(() -> {
            if (listener != null) listener.onGetPoiDetailResult(new PoiDetailResult());
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
