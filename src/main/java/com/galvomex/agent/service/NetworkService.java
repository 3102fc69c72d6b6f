/*
 * Measures connection speed by timing one HEAD request to the configured base URL, then stops
 * itself. When the request fails or takes over three seconds, it first sends an app-local
 * broadcast. onStartCommand gates on isChecking so a start during a probe does not launch a second
 * one. The flag is never reset, so a later probe depends on stopSelf having ended this instance.
 */
package com.galvomex.agent.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络测速服务：对服务器地址发一个 HEAD 请求计时，过慢或失败时发送网速慢广播
 * （NetworkSpeedReceiver 提示用户），然后停止自己
 */
public class NetworkService extends Service {

    public static final String ACTION_NETWORK_SPEED = "com.galvomex.network_speed_action";
    /** 超过该耗时（毫秒）视为网速慢 */
    private static final long SLOW_MILLIS = 3000;
    private boolean isChecking = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 测速进行中时忽略重复启动
        if (!isChecking) {
            isChecking = true;
            checkSpeed();
        }
        // If the process is killed mid-probe, the system does not recreate the service to retry.
        return START_NOT_STICKY;
    }

    private void checkSpeed() {
        // The URL comes from the "base_url" preference, falling back to the default when none is
        // saved.
        String url = PreferenceUtils.readStrConfig("base_url", this, CommonParameter.DEFAULT_BASE_URL);
        final long start = System.currentTimeMillis();
        // HEAD asks for headers only, so the timing reflects the round trip rather than the size
        // of a body.
        Request request = new Request.Builder().url(url).head().build();
        OkHttpUtil.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed at once because only its arrival time matters.
                response.close();
                // The elapsed time is compared strictly: 3500 ms counts as slow, while exactly
                // 3000 ms does not.
                finish(System.currentTimeMillis() - start > SLOW_MILLIS);
            }
        });
    }

    private void finish(boolean slow) {
        if (slow) {
            // setPackage limits delivery to receivers inside this app.
            sendBroadcast(new Intent(ACTION_NETWORK_SPEED).setPackage(getPackageName()));
        }
        stopSelf();
    }
}
