// Stand-in for the Baidu Location SDK: delivers a fix to the listeners on start() and then every
// scanSpan ms (if >= 1000) while started. The fix comes from the system properties
// agent.location.lat/lon/addr/city, the way an emulator gives a mock location.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    /**
     * Unlike the Baidu SDK, which locates by GPS or network, each fix comes from system
     * properties, with a fixed 10 m radius and country.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BDLocation l = new BDLocation();
            l.locType = BDLocation.TypeGpsLocation;
            l.latitude = Double.parseDouble(System.getProperty("agent.location.lat", "30.27"));
            l.longitude = Double.parseDouble(System.getProperty("agent.location.lon", "120.15"));
            l.radius = 10f;
            l.country = "中国";
            l.addrStr = l.country + System.getProperty("agent.location.addr", "浙江省杭州市西湖区");
            l.city = System.getProperty("agent.location.city", "杭州市");
            for (BDLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(l);
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }
}
