/*
 * Collects a listing's address hierarchy (community, building, unit, floor, total floors and door)
 * and returns it as a HouseSource through the activity result. Each level below community has a
 * TextView picker and an EditText twin, and every code path here shows one of the pair and hides
 * the other; that visibility decides whether checkInput reads a selected object or typed text.
 * Tapping a row fetches that level's options using the parent's id and shows them in the shared
 * ValuePairSelectorDialog. setValues then stores the pick and clears every level beneath it. An
 * empty server list with a config that allows manual entry turns that level and the ones below
 * into text fields, and a passed-in house prefills the form.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.DataConfig;
import com.galvomex.agent.entity.Door;
import com.galvomex.agent.entity.DoorList;
import com.galvomex.agent.entity.Floor;
import com.galvomex.agent.entity.FloorList;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.Ridgepole;
import com.galvomex.agent.entity.RidgepoleList;
import com.galvomex.agent.entity.TotalFlor;
import com.galvomex.agent.entity.Unit;
import com.galvomex.agent.entity.UnitList;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 房源-新增基本信息
 */

public class AddBasicInfoActivity extends BaseActivity {
    @ViewInject(R.id.ll_community)
    private LinearLayout ll_community;
    @ViewInject(R.id.tv_community)
    private TextView tv_community;
    @ViewInject(R.id.ll_ridgepole)
    private LinearLayout ll_ridgepole;
    @ViewInject(R.id.et_ridgepole)
    private EditText et_ridgepole;
    @ViewInject(R.id.tv_ridgepole)
    private TextView tv_ridgepole;
    @ViewInject(R.id.ll_unity)
    private LinearLayout ll_unity;
    @ViewInject(R.id.et_unity)
    private EditText et_unity;
    @ViewInject(R.id.tv_unity)
    private TextView tv_unity;
    @ViewInject(R.id.ll_floor)
    private LinearLayout ll_floor;
    @ViewInject(R.id.et_floor)
    private EditText et_floor;
    @ViewInject(R.id.tv_floor)
    private TextView tv_floor;
    @ViewInject(R.id.ll_totalFloor)
    private LinearLayout ll_totalFloor;
    @ViewInject(R.id.et_totalFloor)
    private EditText et_totalFloor;
    @ViewInject(R.id.tv_totalFloor)
    private TextView tv_totalFloor;
    @ViewInject(R.id.ll_door)
    private LinearLayout ll_door;
    @ViewInject(R.id.et_door)
    private EditText et_door;
    @ViewInject(R.id.tv_door)
    private TextView tv_door;
    /**
     * One dialog serves all five levels. setValues switches on the id of the view it gets back,
     * and show passes the tapped row layout, so that id tells which level was picked.
     */
    private ValuePairSelectorDialog mValuePairDialog;
    private CommonRequest commonRequest;
    /**
     * Comes from the community picker result or is rebuilt in initData. Its id is the parent key
     * for the building request, and checkInput refuses to submit while it is null.
     */
    private Community community;
    /**
     * This and the next four fields hold the current pick for each level, with null meaning
     * nothing is picked. Each is reset to null whenever a level above it changes.
     */
    private Ridgepole ridgepole;
    private Unit unit;
    private Floor floor;
    private TotalFlor totalFlor;
    private Door door;
    /**
     * Holds the incoming listing when editing. checkInput replaces it with a freshly built object,
     * and that object is what the result intent returns.
     */
    private HouseSource houseSource;
    /**
     * Holds the picked unit's maxLayer as text and is set only when a unit is chosen in setValues.
     * getTotalFloor offers it as the single total-floor option, and switches that row to typing
     * when it is empty.
     */
    private String maxLayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbasicinfo);
    }

    /**
     * The title-bar right button becomes the submit action. The request helper and the selector
     * dialog are created here, before anything uses them.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("房源基本信息");
        right.setText("完成");
        right.setVisibility(View.VISIBLE);
        commonRequest = new CommonRequest(mContext);
        mValuePairDialog = new ValuePairSelectorDialog(mContext);
        // A "house" extra means an existing listing is being edited, so initData rebuilds the
        // selection objects and field modes from it.
        if (getIntent() != null && getIntent().getSerializableExtra("house") != null) {
            houseSource = (HouseSource) getIntent().getSerializableExtra("house");
            initData(houseSource);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Every pick from the shared dialog goes to setValues together with the row view that
        // opened it.
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> selectedValue, View view, int choiceMode) {
                setValues(selectedValue, view);
            }
        });

    }


    /**
     * A single handler covers all row taps plus the submit button. Each row checks that its parent
     * level has a label before fetching options.
     */
    @Event(value = {R.id.ll_community, R.id.ll_ridgepole,
            R.id.ll_unity, R.id.ll_floor, R.id.ll_totalFloor, R.id.ll_door, R.id.right},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            // The community is chosen in its own screen. The reply arrives in onActivityResult
            // under request code 1.
            case R.id.ll_community:
                Intent intent = new Intent(this, CommunityPickerActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_ridgepole:
                // In manual-entry mode the row tap is ignored, because the user types into the
                // EditText instead.
                if (et_ridgepole.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The parent check looks at the visible label text, not the object. A label with
                // no backing object only reaches the log line below.
                if (TextUtils.isEmpty(tv_community.getText().toString().trim())) {
                    AlertToast("请选择小区");
                    return;
                }
                if (community != null) {
                    // Passing true asks the request to open the selector with the results or to
                    // show the server's message. False, as used in onActivityResult, only sets the
                    // field modes.
                    getRidgepoleList(community.getId() + "", true);
                    return;
                }
                LogUtil.d("lijiantao", "NONoNo");
                return;
            case R.id.ll_unity:
                if (et_unity.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (TextUtils.isEmpty(tv_ridgepole.getText().toString().trim())) {
                    AlertToast("请选择楼栋");
                    return;
                }
                if (ridgepole != null) {
                    getUnitList(ridgepole.id + "", true);
                    return;
                }
                LogUtil.d("lijiantao", "NONoNo");
                return;
            case R.id.ll_floor:
                if (et_floor.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (TextUtils.isEmpty(tv_unity.getText().toString().trim())) {
                    AlertToast("请选择单元");
                    return;
                }
                if (unit != null) {
                    getFloorList(unit.id + "", true);
                    return;
                }
                LogUtil.d("lijiantao", "NONoNo");
                return;
            // Total floors depends on the unit rather than the floor. getTotalFloor makes no
            // network call and builds its option from maxLayer.
            case R.id.ll_totalFloor:
                if (et_totalFloor.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (TextUtils.isEmpty(tv_unity.getText().toString().trim())) {
                    AlertToast("请选择单元");
                    return;
                }
                if (unit != null) {
                    getTotalFloor(unit.id + "", true);
                    return;
                }
                LogUtil.d("lijiantao", "NONoNo");
                return;
            // Door options are keyed by the floor id, so a floor must be picked first.
            case R.id.ll_door:
                if (et_door.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (TextUtils.isEmpty(tv_floor.getText().toString().trim())) {
                    AlertToast("请选择楼层");
                    return;
                }
                if (floor != null) {
                    getDoorList(floor.id + "", true);
                    return;
                }
                LogUtil.d("lijiantao", "NONoNo");
                return;
            // checkInput rebuilds houseSource from the form. The result goes back with code 1
            // under the same "house" key that init reads.
            case R.id.right:
                if (checkInput()) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("house", houseSource);
                    setResult(1, resultIntent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only request code 1 with non-null data is handled, and resultCode is not inspected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            community = data.getParcelableExtra("community");
            // A new community invalidates everything below it. All selections and both widgets'
            // text are cleared, and every row goes back to picker mode.
            ridgepole = null;
            unit = null;
            floor = null;
            door = null;
            totalFlor = null;
            tv_community.setText(community.getTitle());
            tv_ridgepole.setText("");
            et_ridgepole.setText("");
            tv_unity.setText("");
            et_unity.setText("");
            tv_floor.setText("");
            et_floor.setText("");
            tv_totalFloor.setText("");
            et_totalFloor.setText("");
            tv_door.setText("");
            et_door.setText("");
            tv_ridgepole.setVisibility(View.VISIBLE);
            et_ridgepole.setVisibility(View.GONE);
            tv_unity.setVisibility(View.VISIBLE);
            et_unity.setVisibility(View.GONE);
            tv_floor.setVisibility(View.VISIBLE);
            et_floor.setVisibility(View.GONE);
            tv_totalFloor.setVisibility(View.VISIBLE);
            et_totalFloor.setVisibility(View.GONE);
            tv_door.setVisibility(View.VISIBLE);
            et_door.setVisibility(View.GONE);
            // This prefetch runs with false, so no dialog opens. It only decides ahead of the
            // user's tap whether the building and lower rows should be pickers or text fields.
            getRidgepoleList(community.getId() + "", false);
            return;
        }
    }

    /**
     * 获取楼栋列表
     */
    private void getRidgepoleList(String id, final boolean isDefalut) {
        // The progress dialog opened here is hidden first thing in both onResponse and onFailure.
        showProgressDialog();
        commonRequest.getRidgepoleList(id, RidgepoleList.class, new OkHttpCallback<RidgepoleList>() {
            @Override
            public void onResponse(HttpResponse<RidgepoleList> httpResponse) {
                hideProgressDialog();
                // A non-200 status shows the server's message and leaves all fields as they were.
                if (httpResponse.response.code() != 200) {
                    AlertToast(httpResponse.result.message);
                    return;
                }
                if (httpResponse.result == null) {
                    AlertToast("获取楼栋列表失败");
                    return;
                }
                // A non-empty building list means every level can be picked. All five rows are
                // forced back to picker mode, undoing any earlier manual switch.
                if (httpResponse.result.ridgepoleList != null && httpResponse.result.ridgepoleList.size() > 0) {
                    tv_ridgepole.setVisibility(View.VISIBLE);
                    et_ridgepole.setVisibility(View.GONE);
                    tv_unity.setVisibility(View.VISIBLE);
                    et_unity.setVisibility(View.GONE);
                    tv_floor.setVisibility(View.VISIBLE);
                    et_floor.setVisibility(View.GONE);
                    tv_totalFloor.setVisibility(View.VISIBLE);
                    et_totalFloor.setVisibility(View.GONE);
                    tv_door.setVisibility(View.VISIBLE);
                    et_door.setVisibility(View.GONE);
                    if (isDefalut) {
                        show(httpResponse.result.ridgepoleList, ll_ridgepole);
                    }
                    return;
                }
                // With no buildings returned, the server config decides whether the user may type
                // the address instead.
                DataConfig dataConfig = httpResponse.result.config;
                // Manual mode covers the building and every level under it, since no lower list
                // can be fetched without a building id.
                if (dataConfig.if_manual) {
                    tv_ridgepole.setVisibility(View.GONE);
                    et_ridgepole.setVisibility(View.VISIBLE);
                    tv_unity.setVisibility(View.GONE);
                    et_unity.setVisibility(View.VISIBLE);
                    tv_floor.setVisibility(View.GONE);
                    et_floor.setVisibility(View.VISIBLE);
                    tv_totalFloor.setVisibility(View.GONE);
                    et_totalFloor.setVisibility(View.VISIBLE);
                    tv_door.setVisibility(View.GONE);
                    et_door.setVisibility(View.VISIBLE);
                } else {
                    // When manual entry is not allowed, the rows stay as they are. The server's
                    // message appears in a dialog only on a user tap, and its confirm button just
                    // dismisses it.
                    if (isDefalut) {
                        showDialog("提示", TextUtils.isEmpty(dataConfig.if_manual_message) ? "" : dataConfig.if_manual_message,
                                getString(R.string.confirm), null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The network-unavailable text is shown verbatim when the exception carries
                // exactly that message. Any other failure gets the generic building-list error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取楼栋列表失败");
            }
        });
    }

    /**
     * 获取单元列表
     */
    private void getUnitList(String id, final boolean isDefalut) {
        // Mirrors getRidgepoleList one level down. It touches only the unit row and those below
        // it, and leaves the building row in whatever mode it was.
        showProgressDialog();
        commonRequest.getUnitList(id, UnitList.class, new OkHttpCallback<UnitList>() {
            @Override
            public void onResponse(HttpResponse<UnitList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() != 200) {
                    AlertToast(httpResponse.result.message);
                    return;
                }
                if (httpResponse.result == null) {
                    AlertToast("获取单元列表失败");
                    return;
                }
                // A non-empty unit list puts the unit, floor, total-floor and door rows back in
                // picker mode.
                if (httpResponse.result.unitList != null && httpResponse.result.unitList.size() > 0) {
                    tv_unity.setVisibility(View.VISIBLE);
                    et_unity.setVisibility(View.GONE);
                    tv_floor.setVisibility(View.VISIBLE);
                    et_floor.setVisibility(View.GONE);
                    tv_totalFloor.setVisibility(View.VISIBLE);
                    et_totalFloor.setVisibility(View.GONE);
                    tv_door.setVisibility(View.VISIBLE);
                    et_door.setVisibility(View.GONE);
                    if (isDefalut) {
                        show(httpResponse.result.unitList, ll_unity);
                    }
                    return;
                }
                DataConfig dataConfig = httpResponse.result.config;
                // With no units and manual entry allowed, the unit, floor, total-floor and door
                // rows all become text fields.
                if (dataConfig.if_manual) {
                    tv_unity.setVisibility(View.GONE);
                    et_unity.setVisibility(View.VISIBLE);
                    tv_floor.setVisibility(View.GONE);
                    et_floor.setVisibility(View.VISIBLE);
                    tv_totalFloor.setVisibility(View.GONE);
                    et_totalFloor.setVisibility(View.VISIBLE);
                    tv_door.setVisibility(View.GONE);
                    et_door.setVisibility(View.VISIBLE);
                } else {
                    if (isDefalut) {
                        showDialog("提示", TextUtils.isEmpty(dataConfig.if_manual_message) ? "" : dataConfig.if_manual_message,
                                getString(R.string.confirm), null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取单元列表失败");
            }
        });
    }


    /**
     * 获取楼层列表
     */
    private void getFloorList(String id, final boolean isDefalut) {
        // Unlike the other fetches, this one toggles only the floor and door rows. The total-floor
        // row's mode is set separately by getTotalFloor.
        showProgressDialog();
        commonRequest.getFloorList(id, FloorList.class, new OkHttpCallback<FloorList>() {
            @Override
            public void onResponse(HttpResponse<FloorList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() != 200) {
                    AlertToast(httpResponse.result.message);
                    return;
                }
                if (httpResponse != null && httpResponse.result != null) {
                    // A non-empty floor list returns the floor and door rows to picker mode and
                    // opens the selector only on a tap.
                    if (httpResponse.result.floorList != null && httpResponse.result.floorList.size() > 0) {
                        tv_floor.setVisibility(View.VISIBLE);
                        et_floor.setVisibility(View.GONE);
                        tv_door.setVisibility(View.VISIBLE);
                        et_door.setVisibility(View.GONE);
                        if (isDefalut) {
                            show(httpResponse.result.floorList, ll_floor);
                        }
                        return;
                    }
                    DataConfig dataConfig = httpResponse.result.config;
                    // Manual floor entry also forces manual door entry, because door lists are
                    // keyed by a floor id.
                    if (dataConfig.if_manual) {
                        tv_floor.setVisibility(View.GONE);
                        et_floor.setVisibility(View.VISIBLE);
                        tv_door.setVisibility(View.GONE);
                        et_door.setVisibility(View.VISIBLE);
                    } else {
                        if (isDefalut) {
                            showDialog("提示", TextUtils.isEmpty(dataConfig.if_manual_message) ? "" : dataConfig.if_manual_message,
                                    getString(R.string.confirm), null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, null);
                        }
                    }
                } else {
                    // Reached when the response has no parsed result.
                    AlertToast("获取楼层列表失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取楼层列表失败");
            }
        });
    }

    /**
     * 获取总层数列表
     */
    private void getTotalFloor(String id, boolean isDefalut) {

        // maxLayer is filled only by picking a unit in setValues. For example, a unit whose
        // maxLayer is 18 leaves "18" here, and that becomes the one option in the list.
        if (!TextUtils.isEmpty(maxLayer)) {
            tv_totalFloor.setVisibility(View.VISIBLE);
            et_totalFloor.setVisibility(View.GONE);
            // The single-item list is shown through the same selector, so the pick still flows
            // through setValues under ll_totalFloor.
            if (isDefalut) {
                List<BaseObject> list = new ArrayList<>();
                TotalFlor totalFlor = new TotalFlor(0, maxLayer, "SB");
                list.add(totalFlor);
                show(list, ll_totalFloor);
            }

        } else {
            // Without a known unit height, total floors becomes a text field, and no dialog opens
            // whatever isDefalut is.
            tv_totalFloor.setVisibility(View.GONE);
            et_totalFloor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取门列表
     */
    private void getDoorList(String id, final boolean isDefalut) {

        // Fetches doors for the chosen floor, following the same status, result and config steps
        // as the other fetches, but it changes only the door row.
        showProgressDialog();
        commonRequest.getDoorList(id, DoorList.class, new OkHttpCallback<DoorList>() {
            @Override
            public void onResponse(HttpResponse<DoorList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() != 200) {
                    AlertToast(httpResponse.result.message);
                    return;
                }
                if (httpResponse.result == null) {
                    AlertToast("获取住户列表失败");
                    return;
                }
                // A non-empty list returns only the door row to picker mode, since nothing depends
                // on the door.
                if (httpResponse.result.doorList != null && httpResponse.result.doorList.size() > 0) {
                    tv_door.setVisibility(View.VISIBLE);
                    et_door.setVisibility(View.GONE);
                    if (isDefalut) {
                        show(httpResponse.result.doorList, ll_door);
                    }
                    return;
                }
                DataConfig dataConfig = httpResponse.result.config;
                // Manual entry here affects the door field alone.
                if (dataConfig.if_manual) {
                    tv_door.setVisibility(View.GONE);
                    et_door.setVisibility(View.VISIBLE);
                } else {
                    if (isDefalut) {
                        showDialog("提示", TextUtils.isEmpty(dataConfig.if_manual_message) ? "" : dataConfig.if_manual_message,
                                getString(R.string.confirm), null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取住户列表失败");
            }

        });
    }

    /**
     * Called from the dialog's select listener. The row view's id decides which selection type the
     * picked object is cast to.
     */
    private void setValues(List<BaseObject> selectedValue, View view) {
        // show always sets single-choice mode, so the first element is the user's one pick.
        BaseObject baseObject = selectedValue.get(0);
        switch (view.getId()) {
            case R.id.ll_ridgepole:
                // Picking a building clears the unit, floor, total floors and door, including any
                // typed text. Field visibility is left as the last fetch set it.
                ridgepole = (Ridgepole) baseObject;
                unit = null;
                floor = null;
                totalFlor = null;
                door = null;
                tv_ridgepole.setText(ridgepole.name);
                et_ridgepole.setText("");
                tv_unity.setText("");
                et_unity.setText("");
                tv_floor.setText("");
                et_floor.setText("");
                tv_totalFloor.setText("");
                et_totalFloor.setText("");
                tv_door.setText("");
                et_door.setText("");
                break;
            case R.id.ll_unity:
                unit = (Unit) baseObject;
                floor = null;
                totalFlor = null;
                door = null;
                tv_unity.setText(unit.name);
                et_unity.setText("");
                tv_floor.setText("");
                et_floor.setText("");
                tv_totalFloor.setText("");
                et_totalFloor.setText("");
                tv_door.setText("");
                et_door.setText("");
                // Stores the unit's height for getTotalFloor. For example, maxLayer 18 becomes
                // "18", and that becomes the total-floor option.
                maxLayer = String.valueOf(unit.maxLayer);
                break;
            case R.id.ll_floor:
                // A new floor clears only the door. Total floors comes from the unit, so it is
                // kept.
                floor = (Floor) baseObject;
                door = null;
                tv_floor.setText(floor.name);
                et_floor.setText("");
                tv_door.setText("");
                et_door.setText("");
                break;
            // Total floors and door are leaves, so picking them clears nothing else.
            case R.id.ll_totalFloor:
                totalFlor = (TotalFlor) baseObject;
                tv_totalFloor.setText(totalFlor.name);
                et_totalFloor.setText("");
                break;
            case R.id.ll_door:
                door = (Door) baseObject;
                tv_door.setText(door.name);
                et_door.setText("");
                break;
            default:

                break;
        }

    }


    /**
     * Builds a brand-new HouseSource on each call, so ids carried in from an edited listing
     * survive only if their level still reads from a picker. Returns false and shows a toast at
     * the first missing value.
     */
    private boolean checkInput() {
        houseSource = new HouseSource();
        if (community != null) {
            houseSource.setCommunityId(community.getId() + "");
            houseSource.communityName = community.getTitle();
        } else {
            AlertToast("请选择小区");
            return false;
        }
        // For each level the visible widget decides the source. A picker supplies both id and
        // name, while a text field supplies only the name.
        if (tv_ridgepole.getVisibility() == View.VISIBLE) {
            if (ridgepole != null) {
                houseSource.setRidgepoleId(ridgepole.id + "");
                houseSource.setRidgepoleName(ridgepole.name);
            } else {
                AlertToast("请选择楼栋号");
                return false;
            }
        } else if (et_ridgepole.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_ridgepole.getText().toString().trim())) {
                AlertToast("请输入楼栋号");
                return false;
            } else {
                // Typed values leave the id unset. On the next edit, initData sees the empty id
                // and reopens this level as a text field holding the same name.
                houseSource.setRidgepoleName(et_ridgepole.getText().toString().trim());
            }
        }

        if (tv_unity.getVisibility() == View.VISIBLE) {
            if (unit != null) {
                houseSource.setUnityId(unit.id + "");
                houseSource.setUnityName(unit.name);
            } else {
                AlertToast("请选择单元号");
                return false;
            }
        } else if (et_unity.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_unity.getText().toString().trim())) {
                AlertToast("请输入单元号");
                return false;
            } else {
                houseSource.setUnityName(et_unity.getText().toString().trim());
            }
        }

        if (tv_floor.getVisibility() == View.VISIBLE) {
            if (floor != null) {
                houseSource.setFloorId(floor.id + "");
                houseSource.setFloorName(floor.name);
            } else {
                AlertToast("请选择楼层");
                return false;
            }
        } else if (et_floor.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_floor.getText().toString().trim())) {
                AlertToast("请输入楼层");
                return false;
            } else {
                houseSource.setFloorName(et_floor.getText().toString().trim());
            }
        }

        if (tv_totalFloor.getVisibility() == View.VISIBLE) {
            if (totalFlor != null) {
                // The picked total-floor option stores its id and name in the fields that initData
                // later reads back.
                houseSource.totalFloorId = totalFlor.id + "";
                houseSource.total_floor = totalFlor.name;
            } else {
                AlertToast("请选择总层数");
                return false;
            }
        } else if (et_totalFloor.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_totalFloor.getText().toString().trim())) {
                AlertToast("请输入总层数");
                return false;
            } else {
                houseSource.total_floor = et_totalFloor.getText().toString().trim();
            }
        }

        if (tv_door.getVisibility() == View.VISIBLE) {
            if (door != null) {
                houseSource.setDoorId(door.id + "");
                houseSource.setDoorName(door.name);
            } else {
                AlertToast("请选择房间号");
                return false;
            }
        } else if (et_door.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(et_door.getText().toString().trim())) {
                AlertToast("请输入房间号");
                return false;
            } else {
                houseSource.setDoorName(et_door.getText().toString().trim());
            }
        }
        // These checks run on the assembled object. A picked entry whose name is empty is
        // therefore rejected too, as is any level where neither widget was visible.
        if (TextUtils.isEmpty(houseSource.getCommunityId())) {
            AlertToast("请完善小区");
            return false;
        }
        if (TextUtils.isEmpty(houseSource.getRidgepoleName())) {
            AlertToast("请完善楼栋号");
            return false;
        }
        if (TextUtils.isEmpty(houseSource.getUnityName())) {
            AlertToast("请完善单元号");
            return false;
        }
        if (TextUtils.isEmpty(houseSource.getFloorName())) {
            AlertToast("请完善楼层");
            return false;
        }
        if (TextUtils.isEmpty(houseSource.total_floor)) {
            AlertToast("请完善总层数");
            return false;
        }
        if (TextUtils.isEmpty(houseSource.getDoorName())) {
            AlertToast("请完善房间号");
            return false;
        }
        return true;
    }

    /**
     * Sets the dialog title for the row, forces single choice, and hands the options over with the
     * row view. That view's id is what setValues later switches on.
     */
    private void show(List<? extends BaseObject> list, View view) {

        switch (view.getId()) {
            case R.id.ll_ridgepole:
                mValuePairDialog.setTitle("请选择楼栋号");
                break;
            case R.id.ll_unity:
                mValuePairDialog.setTitle("请选择单元号");
                break;
            case R.id.ll_floor:
                mValuePairDialog.setTitle("请选择楼层");
                break;
            case R.id.ll_totalFloor:
                mValuePairDialog.setTitle("请选择总层数");
                break;
            case R.id.ll_door:
                mValuePairDialog.setTitle("请选择房间号");
                break;
            default:

                break;
        }
        mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mValuePairDialog.setOptionData(list, view);
    }

    /**
     * Restores the form from an existing listing. Integer.parseInt throws NumberFormatException on
     * an empty or non-numeric id, so the community id must be numeric.
     */
    private void initData(HouseSource houseSource) {
        community = new Community();
        community.setTitle(houseSource.communityName);
        community.setId(Integer.parseInt(houseSource.getCommunityId()));
        tv_community.setText(community.getTitle());
        // An empty stored id marks a typed value. That level reopens as an EditText holding the
        // saved name.
        if (TextUtils.isEmpty(houseSource.getRidgepoleId())) {
            tv_ridgepole.setVisibility(View.GONE);
            et_ridgepole.setVisibility(View.VISIBLE);
            et_ridgepole.setText(houseSource.getRidgepoleName());
        } else {
            // A stored id rebuilds a minimal selection object with only the id and name, which is
            // enough for checkInput and for fetching the next level's list.
            ridgepole = new Ridgepole();
            ridgepole.id = Integer.parseInt(houseSource.getRidgepoleId());
            ridgepole.name = houseSource.getRidgepoleName();
            tv_ridgepole.setVisibility(View.VISIBLE);
            et_ridgepole.setVisibility(View.GONE);
            tv_ridgepole.setText(ridgepole.name);
        }

        if (TextUtils.isEmpty(houseSource.getUnityId())) {
            tv_unity.setVisibility(View.GONE);
            et_unity.setVisibility(View.VISIBLE);
            et_unity.setText(houseSource.getUnityName());
        } else {
            // maxLayer is not restored here. Tapping total floors before picking a unit again
            // therefore switches that row to manual entry.
            unit = new Unit();
            unit.id = Integer.parseInt(houseSource.getUnityId());
            unit.name = houseSource.getUnityName();
            tv_unity.setVisibility(View.VISIBLE);
            et_unity.setVisibility(View.GONE);
            tv_unity.setText(unit.name);
        }

        if (TextUtils.isEmpty(houseSource.getFloorId())) {
            tv_floor.setVisibility(View.GONE);
            et_floor.setVisibility(View.VISIBLE);
            et_floor.setText(houseSource.getFloorName());
        } else {
            floor = new Floor();
            floor.id = Integer.parseInt(houseSource.getFloorId());
            floor.name = houseSource.getFloorName();
            tv_floor.setVisibility(View.VISIBLE);
            et_floor.setVisibility(View.GONE);
            tv_floor.setText(floor.name);
        }

        if (TextUtils.isEmpty(houseSource.getDoorId())) {
            tv_door.setVisibility(View.GONE);
            et_door.setVisibility(View.VISIBLE);
            et_door.setText(houseSource.getDoorName());
        } else {
            door = new Door();
            door.id = Integer.parseInt(houseSource.getDoorId());
            door.name = houseSource.getDoorName();
            tv_door.setVisibility(View.VISIBLE);
            et_door.setVisibility(View.GONE);
            tv_door.setText(door.name);
        }

        // A stored totalFloorId means the value came from the picker, so a TotalFlor is rebuilt.
        // Otherwise the saved text goes into the manual field.
        if (TextUtils.isEmpty(houseSource.totalFloorId)) {
            tv_totalFloor.setVisibility(View.GONE);
            et_totalFloor.setVisibility(View.VISIBLE);
            et_totalFloor.setText(houseSource.total_floor);
        } else {
            totalFlor = new TotalFlor();
            totalFlor.id = Integer.parseInt(houseSource.totalFloorId);
            totalFlor.name = houseSource.total_floor;
            tv_totalFloor.setVisibility(View.VISIBLE);
            et_totalFloor.setVisibility(View.GONE);
            tv_totalFloor.setText(totalFlor.name);
        }

    }
}
