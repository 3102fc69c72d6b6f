/*
 * Shows a short toast warning of a slow network when NetworkService.ACTION_NETWORK_SPEED is
 * received; any other action is ignored.
 */
package com.galvomex.agent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galvomex.agent.service.NetworkService;

public class NetworkSpeedReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(NetworkService.ACTION_NETWORK_SPEED)){
            AlertToast("当前网络信号不稳定,请求比较慢,请耐心等待...",context);
        }
    }
    /**
     * Static helper that shows msg as a short toast in the given context.
     */
    public static void AlertToast(String msg,Context context){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
}
