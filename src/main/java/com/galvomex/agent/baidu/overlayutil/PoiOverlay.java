/*
 * Manages the markers for one POI search result on a Baidu map. Call setData with the result and
 * then addToMap to draw markers; zoomToSpan can then fit the view to them, and removeFromMap drops
 * the markers and the icon. The overlay must be registered as the map's marker click listener for
 * onPoiClick to be reached. onPoiClick is meant to be overridden to handle a click.
 */
package com.galvomex.agent.baidu.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the points of a POI search result as markers on a map. As the map's marker click
 * listener it hands a click on one of its markers to onPoiClick with the point's index.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    /**
     * Only the first 10 points can get a marker. Later points in the result are never drawn.
     */
    private static final int MAX_POI_SIZE = 10;
    private final BaiduMap mBaiduMap;
    private int mOverlayResId;
    private PoiResult mPoiResult;
    private BitmapDescriptor mIcon;
    /**
     * Holds the markers this overlay added. They are used to remove them, to fit the view, and to
     * tell this overlay's markers from others on click.
     */
    private final List<Marker> mMarkers = new ArrayList<>();

    public PoiOverlay(BaiduMap baiduMap) {
        this(baiduMap, 0);
    }

    public PoiOverlay(BaiduMap baiduMap, int overlayResId) {
        mBaiduMap = baiduMap;
        mOverlayResId = overlayResId;
    }

    public void setOverlayResId(int overlayResId) {
        mOverlayResId = overlayResId;
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    public void addToMap() {
        // Clearing first means repeated addToMap calls replace the markers instead of stacking
        // them.
        removeFromMap();
        if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
            return;
        }
        // One icon descriptor is shared by all markers and recycled in removeFromMap.
        mIcon = BitmapDescriptorFactory.fromResource(mOverlayResId);
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        // Example: 15 results where index 3 has no location give markers for indices 0 to 9 except
        // 3, which is 9 markers.
        for (int i = 0; i < pois.size() && i < MAX_POI_SIZE; i++) {
            if (pois.get(i).location == null) {
                continue;
            }
            Bundle extra = new Bundle();
            // The index is stored so a click maps back to the point's position in getAllPoi, even
            // when earlier points were skipped.
            extra.putInt("index", i);
            mMarkers.add((Marker) mBaiduMap.addOverlay(new MarkerOptions()
                    .position(pois.get(i).location).icon(mIcon).extraInfo(extra)));
        }
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        if (mIcon != null) {
            // The icon is recycled only after its markers are removed. addToMap creates a fresh
            // one.
            mIcon.recycle();
            mIcon = null;
        }
    }

    public void zoomToSpan() {
        // With no markers there are no bounds to build, so the map is left unchanged.
        if (mMarkers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : mMarkers) {
            builder.include(marker.getPosition());
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Called with the index of the clicked point in getPoiResult().getAllPoi().
     */
    public boolean onPoiClick(int index, Marker marker) {
        // Returning false reports the click as not handled.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers from other overlays return false, so the click is left to other handling.
        if (!mMarkers.contains(marker)) {
            return false;
        }
        return onPoiClick(marker.getExtraInfo().getInt("index"), marker);
    }
}
