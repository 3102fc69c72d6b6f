/*
 * Shows a property's community, building, unit, floor, door and total floor count, read only from
 * the "bundle" extra of the starting intent.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;

import org.xutils.view.annotation.ViewInject;

public class BasicInfoActivity extends BaseActivity {

    @ViewInject(R.id.tv_community)
    private TextView tv_community;
    @ViewInject(R.id.tv_ridgepole)
    private TextView tv_ridgepole;
    @ViewInject(R.id.tv_unity)
    private TextView tv_unity;
    @ViewInject(R.id.tv_floor)
    private TextView tv_floor;
    @ViewInject(R.id.tv_door)
    private TextView tv_door;
    @ViewInject(R.id.tv_totalFloor)
    private TextView tv_totalFloor;

    @ViewInject(R.id.ll_community)
    private LinearLayout ll_community;
    @ViewInject(R.id.ll_ridgepole)
    private LinearLayout ll_ridgepole;
    @ViewInject(R.id.ll_unity)
    private LinearLayout ll_unity;
    @ViewInject(R.id.ll_floor)
    private LinearLayout ll_floor;
    @ViewInject(R.id.ll_door)
    private LinearLayout ll_door;
    @ViewInject(R.id.ll_totalFloor)
    private LinearLayout ll_totalFloor;

    @ViewInject(R.id.et_ridgepole)
    private EditText et_ridgepole;
    @ViewInject(R.id.et_unity)
    private EditText et_unity;
    @ViewInject(R.id.et_floor)
    private EditText et_floor;
    @ViewInject(R.id.et_door)
    private EditText et_door;
    @ViewInject(R.id.et_totalFloor)
    private EditText et_totalFloor;

    private String communityName;
    private String ridgepoleName;
    private String unityName;
    private String floorName;
    private String doorName;
    private String totalFloor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout here triggers the base class's view injection and then the init
        // below.
        setContentView(R.layout.activity_basicinfo);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房源基本信息");
        if (getIntent() != null) {
            // The starting intent must carry a bundle under "bundle"; each of the six values is
            // read by key and may be null if its key is absent.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            communityName = bundle.getString("communityName");
            ridgepoleName = bundle.getString("ridgepoleName");
            unityName = bundle.getString("unityName");
            floorName = bundle.getString("floorName");
            doorName = bundle.getString("doorName");
            totalFloor = bundle.getString("totalFloor");
            initData();
        }
    }

    private void initData() {
        tv_community.setText(communityName);
        tv_ridgepole.setText(ridgepoleName);
        tv_unity.setText(unityName);
        tv_floor.setText(floorName);
        tv_door.setText(doorName);
        tv_totalFloor.setText(totalFloor);
    }
}
