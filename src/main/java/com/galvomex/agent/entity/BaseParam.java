/*
 * Request base whose constructor stamps the app version, fixed "Android" platform strings and the
 * device's Android ID, so every subclass instance carries them from construction.
 */
package com.galvomex.agent.entity;

import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.DeviceUtil;

public class BaseParam {
    public String current_version;
    public String current_system;
    public String device_category;
    public String device_no;

    public BaseParam() {
        this.current_version = AndroidBaseUtils.getAppVersion(ProjectApp.getApplication());
        this.current_system = "Android";
        this.device_category = "Android";
        // If ProjectApp.getApplication() returns null, construction throws NullPointerException
        // here.
        this.device_no = DeviceUtil.getAndroidID(ProjectApp.getApplication().getApplicationContext());
    }
}
