/*
 * Shows a map centred on a location passed in the intent under "location", marked with one icon at
 * zoom 18. Pressing the location button starts the Baidu location client, which reports every 5
 * seconds. The first GPS or network fix stops the client, replaces the point and redraws the
 * marker; any other result shows a failure toast and leaves the client running. The map view's
 * pause, resume and destroy follow the activity's lifecycle.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.galvomex.agent.R;
import com.galvomex.agent.utils.LogUtil;

public class CurrentLocationActivity extends BaseActivity implements BDLocationListener{
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.mapview)
    MapView mapview;
    @BindView(R.id.ib_location)
    ImageView ibLocation;
    /**
     * Map position to mark. It is null when the intent carried no location, until a fix arrives.
     */
    private LatLng point;
    private BaiduMap mBaiduMap;
    private LocationClient locationClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location);
        ButterKnife.bind(this);
        setTitleText("当前位置");
        mBaiduMap = mapview.getMap();
        mapview.showZoomControls(false);
        point = (LatLng) getIntent().getParcelableExtra("location");
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // bd09ll requests Baidu latitude/longitude coordinates, the system the Baidu map draws in,
        // so fixes can be placed without conversion.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // Repeat interval in milliseconds; the client keeps reporting until a usable fix stops it.
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
        // Without a passed location, the map stays at its default view until the user asks for a
        // fix.
        if(point == null){
            AlertToast("定位失败");
        }else{
            moveMap();
        }
    }
    /**
     * Clearing first keeps a single marker on the map. Callers must make sure point is non-null.
     */
    private void moveMap(){
        mBaiduMap.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_my_location);
        MarkerOptions options = new MarkerOptions().position(point).icon(bitmap);
        mBaiduMap.addOverlay(options);
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18.0f).build());
        mBaiduMap.animateMapStatus(msu);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered and the client stopped before the map is destroyed, so no
        // fix arrives for a destroyed map.
        if(locationClient!=null){
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        mapview.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
    @OnClick({R.id.back, R.id.ib_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ib_location:
                if(locationClient != null){
                    locationClient.start();
                }
                break;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null){
            return;
        }
        if(location.getLocType()==BDLocation.TypeGpsLocation||location.getLocType()==BDLocation.TypeNetWorkLocation){
            // myLocation is an inherited field; the fix is kept there as well as in point.
            myLocation = location;

            // Stopping after one good fix makes each button press a one-shot request despite the
            // periodic option.
            if(locationClient != null && locationClient.isStarted()){
                locationClient.stop();
            }
            point = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            LogUtil.d("Location", "address:" + myLocation.getAddrStr() +"  Latitude:" + myLocation.getLatitude()+ "  Longitude:" + myLocation.getLongitude());
            moveMap();
        }else{
            AlertToast("定位失败");
        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }
}
