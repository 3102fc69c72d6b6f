// Stand-in for ShareSDK's WeChat callback activity: WeChat starts it with a request in the extras
// (_wxapi_command_type 3: WeChat asks the app for a message; 4: the user opened the app's message in
// WeChat, app-extend info in _wxappextendobject_extInfo), hands the request on and closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = new WXMediaMessage();
        if (getIntent().hasExtra("_wxappextendobject_extInfo")) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = getIntent().getStringExtra("_wxappextendobject_extInfo");
            msg.mediaObject = obj;
        }
        int type = getIntent().getIntExtra("_wxapi_command_type", 0);
        if (type == 3) {
            onGetMessageFromWXReq(msg);
        } else if (type == 4) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
