/*
 * Shows a Baidu map in one of three modes chosen by the "from" intent extra: one house marker, one
 * community marker, or a city-wide house browser. In the house and community modes a radio group
 * picks a facility keyword. searchPoi or searchPoiCity then sends a nearby or city-wide POI
 * search, and onGetPoiResult draws the results through MyPoiOverlay; tapping a POI starts a detail
 * search whose name appears in an info window. In the house-list mode, server districts become
 * count markers, a tapped district loads community markers, and a tapped community loads paged
 * listings into a bottom popup. onMapStatusChange compares each rounded zoom with mZoomValue to
 * switch layers, and each descriptor this class builds goes into mBitmapList so recycleBD can free
 * it.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HouseListAdapter;
import com.galvomex.agent.baidu.overlayutil.PoiOverlay;
import com.galvomex.agent.entity.Business;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.GetCommunityInfoResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.GetMapCommunityResult;
import com.galvomex.agent.entity.GetMapDistrictsResult;
import com.galvomex.agent.entity.HouseInfo;
import com.galvomex.agent.entity.Meta;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * baidumap
 * 地图查房页面（包含 地图跳转查房页面，查房列表跳转查房页面，小区页面跳转查房页面）
 */
public class MapActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener, OnGetGeoCoderResultListener {

    /**
     * Descriptors built for markers and info windows. recycleBD recycles and clears them, and
     * onDestroy sets the list to null, which is why the marker builders recreate it when it is
     * null.
     */
    private List<BitmapDescriptor> mBitmapList = new ArrayList<>();
    private String mCityName;
    /**
     * Holds the "from" extra, 0 when absent. init and onMapStatusChange branch on it, so any value
     * other than the three constants below leaves the map with no markers and no searches.
     */
    private int mMapFlag;//判断跳转页面
    /**
     * Expected values of the "from" extra: the house detail entry, the house list entry and the
     * community page entry.
     */
    public static final int MAP_FLAG_HOUSEINFO = 1;
    public static final int MAP_FLAG_HOUSELIST = 2;
    public static final int MAP_FLAG_COMMUNITY = 3;
    private HouseInfo mHouseInfo;
    private GetCommunityInfoResult.CommunityInfo mCommunityInfo;
    @ViewInject(R.id.mapView)
    MapView mapView;
    @ViewInject(R.id.rb_subway)
    RadioButton mSubwayRb;
    @ViewInject(R.id.rb_hospital)
    RadioButton mHospitalRb;
    @ViewInject(R.id.rb_bank)
    RadioButton mBankRb;
    @ViewInject(R.id.rb_bus)
    RadioButton mBusRb;
    @ViewInject(R.id.rb_education)
    RadioButton mEducationRb;
    @ViewInject(R.id.rb_food)
    RadioButton mFoodRb;
    @ViewInject(R.id.rb_shopping)
    RadioButton mShoppingRb;
    @ViewInject(R.id.rb_fitness)
    RadioButton mFitnessRb;
    @ViewInject(R.id.rb_relax)
    RadioButton mRelaxRb;
    @ViewInject(R.id.scroll_supporting)
    View mSupportingView;
    @ViewInject(R.id.rg_supporting)
    RadioGroup mRgSupporting;
    private BaiduMap mBaiduMap;
    private List<Business> mBusinesses = new ArrayList<>();
    private List<Community> mCommunities = new ArrayList<>();
    /**
     * Camera target used by onGetGeoCodeResult when geocoding the city name fails or returns
     * nothing.
     */
    private LatLng mDefaultTarget = new LatLng(34.752782, 113.665848);    //设置地图初始定位状态
    /**
     * Previous whole zoom level. init seeds it per mode (17 for a single house or community, 12
     * for the list), every camera animation uses it, and onMapStatusChange compares it with the
     * new level to tell which way a threshold was crossed.
     */
    private float mZoomValue = 10f;
    private PoiSearch mPoiSearch = null;
    /**
     * Centre of nearby POI searches. It is replaced by the house or community position, or by a
     * tapped district's position.
     */
    private LatLng mCenter = new LatLng(34.752782, 113.665848);
    /**
     * Radius handed to the nearby search, in meters as the Baidu option takes it.
     */
    int radius = 1000;
    /**
     * Created on the first successful POI result and reused afterwards; it also becomes the map's
     * marker click listener.
     */
    PoiOverlay mPoiOverlay;
    /**
     * Icon for the chosen facility category; stays 0 until a radio button is checked.
     */
    private int mPoiOverlayResId = 0;
    /**
     * Keyword for both POI searches. Both return early while it is empty, so no search runs before
     * a category is picked.
     */
    private String mPoiWord;
    private GeoCoder mGeoCoder = null;
    private CommonRequest mCommonRequest;
    private List<GetMapDistrictsResult.District> mDistricts;
    private PopupWindow mHousesWindow;
    private MyPullUpListView mHouseListView;
    HouseListAdapter mHouseAdapter;
    /**
     * Page of the house list currently requested. Resetting it to 1 replaces the list instead of
     * appending to it.
     */
    private int mPage = 1;
    /**
     * Total pages from the last response that carried meta; the load-more callback stops when
     * mPage reaches it.
     */
    private int mTotalPage = 0;
    /**
     * Last tapped district. The community tap, pull-to-refresh and load-more all read its id.
     */
    private GetMapDistrictsResult.District mSelectedDistrict;
    private List<GetHouseListResult.HouseInfo> mHouseList;
    private GetMapCommunityResult.Community mSelectedCommunity;
    PullToRefreshLayout mRefreshLayout;
    /**
     * Stored under "type" in each marker's extras so onMarkerClick can tell district markers from
     * community markers.
     */
    private static final int MARK_TYPE_DISTRICT = 1;
    private static final int MARK_TYPE_COMMUNITY = 2;
    private int mCurrMarkerType = MARK_TYPE_DISTRICT;
    /**
     * POI marker tapped last. The detail callback arrives later and anchors its info window at
     * this marker's position.
     */
    private Marker mClickPoi;
    /**
     * Markers of each layer now on the map. Both lists are emptied before either layer is drawn,
     * so only one layer is shown at a time.
     */
    private List<Marker> mDistrictMarkers = new ArrayList<>();
    private List<Marker> mCommunityMarkers = new ArrayList<>();

    /**
     * Maps the checked button to an icon and keyword, then runs a nearby search around mCenter. An
     * id not listed keeps the previous icon and keyword, so the last category is searched again.
     */
    @Event(value = R.id.rg_supporting, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChange(RadioGroup radioGroup, int checkID) {
        switch (checkID) {
            case R.id.rb_bank:
                mPoiOverlayResId = R.mipmap.yinhangtubiao;
                mPoiWord = getString(R.string.bank);
                break;
            case R.id.rb_bus:
                mPoiOverlayResId = R.mipmap.gongjiaotubiao;
                mPoiWord = getString(R.string.bus);
                break;
            case R.id.rb_education:
                mPoiOverlayResId = R.mipmap.jiaoyutubiao;
                mPoiWord = getString(R.string.education);
                break;
            case R.id.rb_fitness:
                mPoiOverlayResId = R.mipmap.jianshentubiao;
                mPoiWord = getString(R.string.fitness);
                break;
            case R.id.rb_food:
                mPoiOverlayResId = R.mipmap.meishitubiao;
                mPoiWord = getString(R.string.food);
                break;
            case R.id.rb_hospital:
                mPoiOverlayResId = R.mipmap.yiyuantubiao;
                mPoiWord = getString(R.string.hospital);
                break;
            case R.id.rb_relax:
                mPoiOverlayResId = R.mipmap.xiuxiantubiao;
                mPoiWord = getString(R.string.relaxation);
                break;
            case R.id.rb_shopping:
                mPoiOverlayResId = R.mipmap.gouwutubiao;
                mPoiWord = getString(R.string.shopping);
                break;
            case R.id.rb_subway:
                mPoiOverlayResId = R.mipmap.ditietubiao;
                mPoiWord = getString(R.string.subway);
                break;
        }
        searchPoi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
    }

    /**
     * Reads the mode and city name, falling back to "郑州", and wires the map, POI and geocoder
     * listeners before any request is sent, so no callback is missed. It then sets the title and
     * starting zoom per mode: the list mode geocodes the city and loads districts, while the other
     * two modes place a single marker.
     */
    @Override
    public void init() {
        mCommonRequest = new CommonRequest(mContext);
        mMapFlag = getIntent().getIntExtra("from", 0);
        mCityName = PreferenceUtils.readStrConfig("city_name", mContext, "郑州");
        mBaiduMap = mapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);//地图更改状态的监听器
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);

        switch (mMapFlag) {
            case MAP_FLAG_HOUSEINFO:
                mapView.showZoomControls(false);
                mCurrMarkerType = MARK_TYPE_COMMUNITY;
                // This mode needs the "house_info" extra, because the title is read from it on the
                // next line.
                mHouseInfo = getIntent().getParcelableExtra("house_info");
                setTitleText(mHouseInfo.communityName);
                // Set before addHouseInfoMark, because that method animates the camera to
                // mZoomValue.
                mZoomValue = 17f;//地图监听地图变化大小,跳转页面重新加载设置放大级别
                addHouseInfoMark();
                break;
            case MAP_FLAG_HOUSELIST:
                mCurrMarkerType = MARK_TYPE_DISTRICT;
                mSupportingView.setVisibility(View.GONE);
                setTitleText("房源地图");
                mZoomValue = 12f;
                // The result arrives in onGetGeoCodeResult, which centres the map at the zoom of
                // 12 set just above.
                mGeoCoder.geocode(new GeoCodeOption().city(mCityName).address(mCityName));
                getDistrictList();
                // Only the list mode makes the activity the marker listener. In the other modes
                // onGetPoiResult installs the overlay as the listener instead.
                mBaiduMap.setOnMarkerClickListener(this);
                break;
            case MAP_FLAG_COMMUNITY:
                mapView.showZoomControls(false);
                mCurrMarkerType = MARK_TYPE_COMMUNITY;
                mCommunityInfo = (GetCommunityInfoResult.CommunityInfo) getIntent().getSerializableExtra("community_info");
                if (mCommunityInfo != null) {
                    setTitleText(mCommunityInfo.title);
                }
                mZoomValue = 17f;
                addCommunityMarker();
                break;
        }

    }

    @Override
    protected void onResume() {
        // MapView has to receive the activity's lifecycle calls to pause, resume and release its
        // rendering.
        mapView.onResume();//管理生命周期
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the map, POI search and geocoder, and recycles the tracked descriptors. The
        // list is then set to null, so recycleBD does nothing after this point.
        mapView.onDestroy();
        mPoiSearch.destroy();
        mGeoCoder.destroy();
        recycleBD();
        mBitmapList = null;
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * 地图更改状态的监听器
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // Rounds the zoom half-up to a whole level and acts only when a threshold is crossed in
        // the right direction. In house mode, zooming out from 15 to 14 switches to a city-wide
        // search for the same keyword, and zooming in from 16 to 17 returns to the nearby search.
        // In list mode, zooming out to 12 redraws the district markers, from mDistricts if already
        // loaded.
        float nowZoomValue = mBaiduMap.getMapStatus().zoom;
        LogUtil.i("onMapStatusChange", "zoom=" + nowZoomValue);
        BigDecimal bd = new BigDecimal(nowZoomValue);
        // Example: 13.5 becomes 14 and 13.4 becomes 13, so the thresholds fire when the camera
        // passes the halfway point between levels.
        nowZoomValue = bd.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();//四舍五入取整
        switch (mMapFlag) {
            case MAP_FLAG_HOUSEINFO:
                // The community mode has no case here, so zooming there never changes the POI
                // search.
                if (nowZoomValue == 14f && mZoomValue > nowZoomValue) {
                    searchPoiCity(mCityName);
                } else if (nowZoomValue == 17f && mZoomValue < nowZoomValue) {
                    searchPoi();
                }
                break;
            case MAP_FLAG_HOUSELIST:
                if (nowZoomValue == 12f && mZoomValue > nowZoomValue) {
                    mCurrMarkerType = MARK_TYPE_DISTRICT;
                    if(mDistricts != null && mDistricts.size() > 0) {
                         addDistrictMarkers(mDistricts);
                    } else {
                        getDistrictList();
                    }
                }
                break;
        }

        // Stored on every event, so a threshold fires once when crossed and not again on later
        // events at the same level. Example: the first event at 14 sees mZoomValue 15 and fires;
        // the next event at 14 sees 14 and does not.
        mZoomValue = nowZoomValue;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null or not-found result shows a toast. Errors other than NO_ERROR fall through both
        // checks and change nothing.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(mContext, "未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (mPoiOverlay == null) {
                // This replaces any marker listener set in init with the overlay, which routes POI
                // taps to MyPoiOverlay.onPoiClick.
                mPoiOverlay = new MyPoiOverlay(mBaiduMap, mPoiOverlayResId);
                mBaiduMap.setOnMarkerClickListener(mPoiOverlay);
            }

            // The old info window and markers are removed first, so the map only ever shows the
            // latest search. zoomToSpan then fits the camera to the new results.
            mBaiduMap.hideInfoWindow();
            mPoiOverlay.removeFromMap();
            // Set on every result because the category, and with it the icon, may have changed
            // since the overlay was created.
            mPoiOverlay.setOverlayResId(mPoiOverlayResId);
            mPoiOverlay.setData(poiResult);
            mPoiOverlay.addToMap();
            mPoiOverlay.zoomToSpan();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // Builds a bubble with the POI's name and shows it with a y offset of -80 from the last
        // tapped POI marker. Nothing is shown if no POI marker has been tapped.
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            if (mClickPoi != null) {
                TextView textView = new TextView(mContext);
                textView.setPadding(10, 20, 10, 20);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.mipmap.pop);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setText(poiDetailResult.getName());
                BitmapDescriptor b = BitmapDescriptorFactory.fromView(textView);
                // Tracked so that recycleBD frees it when markers are redrawn or on destroy.
                mBitmapList.add(b);
                InfoWindow mInfoWindow = new InfoWindow(b, mClickPoi.getPosition(), -80, null);
                mBaiduMap.showInfoWindow(mInfoWindow);
            }
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Overlay whose POI taps request the POI's details. The tap index i selects the POI from the
     * overlay's current result list.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        public MyPoiOverlay(BaiduMap baiduMap, int mapImageResId) {
            super(baiduMap, mapImageResId);
        }

        @Override
        public boolean onPoiClick(int i, Marker marker) {
            super.onPoiClick(i, marker);
            PoiInfo info = getPoiResult().getAllPoi().get(i);
            PoiDetailSearchOption option = new PoiDetailSearchOption().poiUid(info.uid);
            mPoiSearch.searchPoiDetail(option);
            // Recorded after the request is sent; the detail result comes back asynchronously and
            // reads this field.
            mClickPoi = marker;
            return true;
        }
    }

    /**
     * Dispatches on the "type" extra. Markers without extras return false, so the map handles them
     * itself. A district tap loads its communities, moves mCenter and animates to zoom 14. A
     * community tap reloads page 1 of its houses, but only once a district has been selected.
     * Returns true for every marker that has extras.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        if (bundle == null) return false;
        int type = bundle.getInt("type", 0);
        switch (type) {
            case MARK_TYPE_DISTRICT:
                mCurrMarkerType = MARK_TYPE_DISTRICT;
                GetMapDistrictsResult.District district = (GetMapDistrictsResult.District) bundle.getSerializable("district");
                mSelectedDistrict = district;
                if (district != null) {
                    getCommunityList(district.id);
                    LatLng pos = new LatLng(Double.parseDouble(district.latitude), Double.parseDouble(district.longitude));
                    // Zoom 14 is above 12, so zooming back out to 12 later makes onMapStatusChange
                    // redraw the districts.
                    MapStatus newMapStatus = new MapStatus.Builder().target(pos).zoom(14).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
                    mCenter = pos;
                }
                break;
            case MARK_TYPE_COMMUNITY:
                mCurrMarkerType = MARK_TYPE_COMMUNITY;
                GetMapCommunityResult.Community community = (GetMapCommunityResult.Community) bundle.getSerializable("community");
                mSelectedCommunity = community;
                if (community != null && mSelectedDistrict != null) {
                    mPage = 1;
                    getHouseList(mSelectedDistrict.id, community.id);
                }
                break;
        }
        return true;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Centres on the geocoded city location, or on mDefaultTarget when the lookup fails, at
        // the current mZoomValue.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            MapStatus newMapStatus = new MapStatus.Builder().target(mDefaultTarget).zoom(mZoomValue).build();
            if (mBaiduMap != null) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
            }
        } else {
            MapStatus newMapStatus = new MapStatus.Builder().target(result.getLocation()).zoom(mZoomValue).build();
            if (mBaiduMap != null) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    /**
     * Nearby search around mCenter within radius, nearest first; the results arrive in
     * onGetPoiResult.
     */
    private void searchPoi() {
        if (TextUtils.isEmpty(mPoiWord)) return;

        PoiNearbySearchOption option = new PoiNearbySearchOption()
                .keyword(mPoiWord)
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(mCenter)
                .radius(radius);
        mPoiSearch.searchNearby(option);
    }

    /**
     * City-wide search returning the first page of up to 100 POIs for the keyword; the results
     * also arrive in onGetPoiResult.
     */
    private void searchPoiCity(String cityName) {
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(mPoiWord)) return;
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(cityName);
        option.keyword(mPoiWord);
        option.pageCapacity(100);
        option.pageNum(0);
        mPoiSearch.searchInCity(option);
    }

    /**
     * posCox is parsed as latitude and posCoy as longitude. If either is empty, the method returns
     * and the camera and mCenter keep their initial values.
     */
    private void addHouseInfoMark() {
        if (mHouseInfo == null || TextUtils.isEmpty(mHouseInfo.getPosCox()) || TextUtils.isEmpty(mHouseInfo.getPosCoy()))
            return;
        LatLng pos = new LatLng(Double.parseDouble(mHouseInfo.getPosCox()), Double.parseDouble(mHouseInfo.getPosCoy()));
        mCenter = pos;
        MapStatus newMapStatus = new MapStatus.Builder().target(pos).zoom(mZoomValue).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
        // The pin's descriptor is tracked in mBitmapList like every other descriptor built here.
        BitmapDescriptor b = BitmapDescriptorFactory.fromResource(R.mipmap.point_locate);
        mBitmapList.add(b);
        OverlayOptions options = new MarkerOptions().position(pos).icon(b).zIndex(0);
        ((MarkerOptions) options).animateType(MarkerOptions.MarkerAnimateType.none);
        Marker mMoveMarker = (Marker) mBaiduMap.addOverlay(options);
    }

    /**
     * Same steps as addHouseInfoMark, but the coordinates come from the community extra passed
     * from the community page.
     */
    private void addCommunityMarker() {
        if (mCommunityInfo == null || TextUtils.isEmpty(mCommunityInfo.posCox) || TextUtils.isEmpty(mCommunityInfo.posCoy))
            return;
        LatLng pos = new LatLng(Double.parseDouble(mCommunityInfo.posCox), Double.parseDouble(mCommunityInfo.posCoy));
        mCenter = pos;
        MapStatus newMapStatus = new MapStatus.Builder().target(pos).zoom(mZoomValue).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
        BitmapDescriptor b = BitmapDescriptorFactory.fromResource(R.mipmap.point_locate);
        mBitmapList.add(b);
        OverlayOptions options = new MarkerOptions().position(pos).icon(b).zIndex(0);
        ((MarkerOptions) options).animateType(MarkerOptions.MarkerAnimateType.none);
        Marker mMoveMarker = (Marker) mBaiduMap.addOverlay(options);
    }

    /**
     * A null or empty list returns before anything is cleared, so the current markers stay.
     * Otherwise both layers are removed and every tracked descriptor is recycled, and then each
     * district with coordinates and a non-zero sourcesCount gets a green circle labelled with its
     * name and count.
     */
    private void addDistrictMarkers(List<GetMapDistrictsResult.District> districts) {
        if(districts == null || districts.isEmpty()) return;
        mBaiduMap.hideInfoWindow();
        for(Marker marker : mDistrictMarkers) {
            marker.remove();
        }
        mDistrictMarkers.clear();
        for(Marker marker : mCommunityMarkers) {
            marker.remove();
        }
        mCommunityMarkers.clear();
        recycleBD();
        for(GetMapDistrictsResult.District district : districts){
            if(TextUtils.isEmpty(district.latitude) || TextUtils.isEmpty(district.longitude) || district.sourcesCount == 0)
                continue;
            LatLng pos = new LatLng(Double.parseDouble(district.latitude), Double.parseDouble(district.longitude));
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.circle_green_fill);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText(district.name + "\n" + district.sourcesCount + "套");
            BitmapDescriptor b = BitmapDescriptorFactory.fromView(textView);
            // The list can be null here if onDestroy has already run.
            if(mBitmapList == null) mBitmapList = new ArrayList<>();
            mBitmapList.add(b);
            OverlayOptions options = new MarkerOptions().position(pos).icon(b);
            ((MarkerOptions) options).animateType(MarkerOptions.MarkerAnimateType.grow);
            Marker marker = (Marker) mBaiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            bundle.putSerializable("district", district);
            bundle.putInt("type", MARK_TYPE_DISTRICT);
            // The extras carry the district and its type so that onMarkerClick can load this
            // district's communities.
            marker.setExtraInfo(bundle);
            mDistrictMarkers.add(marker);
        }
    }

    /**
     * Works like addDistrictMarkers, but draws pop-shaped labels with the community title and
     * count. A descriptor that cannot be built is skipped, and each marker's extras carry the
     * community for onMarkerClick.
     */
    private void addCommunityMarkers(List<GetMapCommunityResult.Community> communities) {
        if(communities == null || communities.isEmpty()) return;
        mBaiduMap.hideInfoWindow();
        for(Marker marker : mDistrictMarkers) {
            marker.remove();
        }
        mDistrictMarkers.clear();
        for(Marker marker : mCommunityMarkers) {
            marker.remove();
        }
        mCommunityMarkers.clear();
        recycleBD();
        LogUtil.i("addCommunityMarkers", "community count=" + communities.size());
        for(GetMapCommunityResult.Community community : communities){
            if(TextUtils.isEmpty(community.posCox) || TextUtils.isEmpty(community.posCoy) || community.sourcesCount == 0)
                continue;
            LatLng pos = new LatLng(Double.parseDouble(community.posCox), Double.parseDouble(community.posCoy));
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.mipmap.pop);
            textView.setPadding(10, 5, 10, 20);
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText(community.title + "\n" + community.sourcesCount + "套");
            BitmapDescriptor b = BitmapDescriptorFactory.fromView(textView);
            if(b == null) continue;
            if(mBitmapList == null) mBitmapList = new ArrayList<>();
            mBitmapList.add(b);
            OverlayOptions options = new MarkerOptions().position(pos).icon(b);
            ((MarkerOptions) options).animateType(MarkerOptions.MarkerAnimateType.grow);
            Marker marker = (Marker) mBaiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            bundle.putSerializable("community", community);
            bundle.putInt("type", MARK_TYPE_COMMUNITY);
            marker.setExtraInfo(bundle);
            mCommunityMarkers.add(marker);
            b.recycle();
            // Caps the layer at 500 markers; communities after that are not drawn.
            if(mCommunityMarkers.size() >= 500) break;
        }
    }

    private void getDistrictList() {
        showProgressDialog();
        // The city id comes from the "cityid" preference, defaulting to 159, and is sent as a
        // string.
        mCommonRequest.getMapDistricts("" + PreferenceUtils.readIntConfig("cityid", mContext, 159),
                GetMapDistrictsResult.class, new OkHttpCallback<GetMapDistrictsResult>() {
            @Override
            public void onResponse(HttpResponse<GetMapDistrictsResult> response) {
                hideProgressDialog();
                // The response must pass OkHttpUtil.checkCode first; otherwise it is dropped
                // without hiding any markers.
                if(!OkHttpUtil.checkCode(response.result, mContext)) return;
                if (response.response.code() == 200) {
                    // Cached so that zooming back out to level 12 redraws the districts without
                    // another request.
                    mDistricts = response.result.districts;
                    addDistrictMarkers(response.result.districts);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it is exactly the no-network text; any
                // other failure shows the generic network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void getCommunityList(int districtId) {
        showProgressDialog();
        // The communities are not cached, so each district tap requests them again.
        mCommonRequest.getMapCommunity("" + PreferenceUtils.readIntConfig("cityid", mContext, 159),
                Integer.toString(districtId),
                GetMapCommunityResult.class,
                new OkHttpCallback<GetMapCommunityResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetMapCommunityResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            addCommunityMarkers(response.result.communities);
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    private void getHouseList(int districtId, int communityId) {
        // The blocking dialog is shown only when the popup is closed, because refresh and
        // load-more inside the popup have their own indicators.
        if(mHousesWindow == null || !mHousesWindow.isShowing()) {
            showProgressDialog();
        }
        // The category extra is passed through unchanged and may be null.
        String category = getIntent().getStringExtra("category");
        // Captures the page being requested. Example: load-more asks for page 3, then a
        // pull-to-refresh resets mPage to 1. When the late page-3 response arrives, 3 != 1, so it
        // is dropped and cannot be appended to the fresh list.
        final int page = mPage;
        mCommonRequest.getMapHouse(category, mPage, "" + PreferenceUtils.readIntConfig("cityid", mContext, 159),
                Integer.toString(districtId),
                Integer.toString(communityId),
                AndroidBaseUtils.getAppVersion(mContext),
                GetHouseListResult.class,
                new OkHttpCallback<GetHouseListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetHouseListResult> response) {
                        if (page != mPage) {
                            return;
                        }
                        if(mRefreshLayout != null) {
                            mRefreshLayout.refreshFinish();
                        }
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            Meta meta = response.result.getMeta();
                            // Updated only when the response carries meta; otherwise the previous
                            // total stays.
                            if(meta != null) mTotalPage = meta.pagination.totalPages;

                            // Page 1 replaces the list; later pages append to it.
                            if(mPage == 1) {
                                mHouseList = response.result.getHouseinfo();
                            } else {
                                if (null != mHouseList) {
                                    mHouseList.addAll(response.result.getHouseinfo());
                                }
                            }
                            showHousesWindow();
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Undoes the load-more increment, so the next scroll to the bottom asks
                        // for the same page again. A stale failure leaves mPage alone.
                        if (page == mPage && mPage > 1) {
                            mPage--;
                        }
                        if(mRefreshLayout != null) {
                            mRefreshLayout.refreshFinish();
                        }
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    private void showHousesWindow() {
        // The popup and its listeners are built only once. Later calls just update the title and
        // data, then show it again.
        if(mHousesWindow == null) {
            View popView = getLayoutInflater().inflate(R.layout.popwindow_map_houses, null);
            // The width fills the screen width, height is half the screen height, and the window is
            // focusable.
            mHousesWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView mTxtCollapse = (TextView) popView.findViewById(R.id.txt_collapse);
            mHouseListView = (MyPullUpListView) popView.findViewById(R.id.list_house);
            mHouseListView.initBottomView();
            mRefreshLayout = (PullToRefreshLayout) popView.findViewById(R.id.refreshLayout);
            mRefreshLayout.setRefreshView(mHouseListView);
            mTxtCollapse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideHousesWindow();
                }
            });
            mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads page 1 of the selected community, replacing the
                    // list.
                    mPage = 1;
                    getHouseList(mSelectedDistrict.id, mSelectedCommunity.id);
                }
            });

            //房源点击跳转详情页面
            mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions past the adapter's count, such as the footer row, are ignored.
                    if (position >= mHouseAdapter.getCount()) return;
                    // Only a "出租" category is passed on as such; anything else opens the detail
                    // page as "出售".
                    String type = "出售";
                    if ("出租".equals(mHouseAdapter.getItem(position).category)) {
                        type = "出租";
                    }
                    startActivity(new Intent(mContext, HouseDetailActivity.class)
                            .putExtra("id", mHouseAdapter.getItem(position).getId())
                            .putExtra("category", type));
                }
            });
            mHouseListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
                @Override
                public void scrollBottomState() {
                    mHouseListView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: with mTotalPage 3, reaching the bottom on page 3 only shows
                            // the finished footer; on page 2 it requests page 3.
                            if (mPage == mTotalPage) {
                                mHouseListView.setFinishFooter();
                            } else {
                                mPage++;
                                mHouseListView.setResetFooter();
                                getHouseList(mSelectedDistrict.id, mSelectedCommunity.id);
                            }
                        }
                    });
                }
            });

            mHousesWindow.setAnimationStyle(R.style.AnimationPop_trans);
            // A non-null background lets the popup be dismissed by touches outside it on older
            // platform versions.
            mHousesWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        ((TextView) mHousesWindow.getContentView().findViewById(R.id.txt_title)).setText(mSelectedCommunity.title);
        //房源列表填充
        if (mHouseAdapter == null) {
            // The adapter is created on the first show; later calls replace its data with the
            // current mHouseList.
            mHouseAdapter = new HouseListAdapter(mContext, mHouseList, null);
            mHouseListView.setAdapter(mHouseAdapter);
        } else {
            mHouseAdapter.setDataSource(mHouseList);
        }
        // A response can arrive after the activity has started finishing, and showing a popup then
        // would fail for lack of a valid window.
        if (!isFinishing()) {
            mHousesWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void hideHousesWindow() {
        if(mHousesWindow != null && mHousesWindow.isShowing()) {
            mHousesWindow.dismiss();
        }
    }

    /**
     * Recycles every tracked descriptor and empties the list. Both marker builders call it before
     * drawing, so the descriptors of earlier layers and info windows are freed too.
     */
    private void recycleBD() {
        if(mBitmapList == null) return;
        for (BitmapDescriptor bd : mBitmapList) {
            bd.recycle();
        }
        mBitmapList.clear();
    }
}
