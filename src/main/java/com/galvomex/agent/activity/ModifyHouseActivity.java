/*
 * Loads the house source that sits on the room given by the "doorId" extra, fills the form with
 * it, and sends the edited values back as an update. mHouseSource is the shared state: it stays
 * null until getHouseInfo succeeds, and while it is null saving does nothing and option picks
 * change only the label. Direction and decoration are chosen in an OptionsDialog whose lists come
 * from the cached "common_option" preference, or from a request when no cache exists. A successful
 * save ends the screen with RESULT_OK.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetHouseSourceResult;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * 修改房源：添加房源时选中已占用的房间（extra doorId），编辑该房间上已有的房源
 */
public class ModifyHouseActivity extends BaseActivity {

    /**
     * Read-only label that showHouse builds from the community, building, unit, floor and door
     * names; the EditTexts below are read back by save.
     */
    @ViewInject(R.id.houseRidgeInfo)
    private TextView houseRidgeInfo;
    @ViewInject(R.id.houseRoom)
    private EditText houseRoom;
    @ViewInject(R.id.houseHall)
    private EditText houseHall;
    @ViewInject(R.id.houseToilet)
    private EditText houseToilet;
    @ViewInject(R.id.houseBuildArea)
    private EditText houseBuildArea;
    @ViewInject(R.id.houseUseArea)
    private EditText houseUseArea;
    @ViewInject(R.id.houseDirection)
    private TextView houseDirection;
    @ViewInject(R.id.houseDecoration)
    private TextView houseDecoration;
    @ViewInject(R.id.houseSalePrice)
    private EditText houseSalePrice;
    @ViewInject(R.id.houseSaleLowPrice)
    private EditText houseSaleLowPrice;
    @ViewInject(R.id.houseRentPrice)
    private EditText houseRentPrice;
    @ViewInject(R.id.houseDes)
    private EditText houseDes;

    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;
    private OptionsDialog mOptionsDialog;
    /**
     * Option lists for direction and decoration. They come from the "common_option" preference at
     * init and are fetched over the network only while this is null.
     */
    private CommonOptions mCommonOptions;
    /**
     * The loaded house, edited in place by onSelect and save. It is null until getHouseInfo gets a
     * 200 response that carries a houseSource.
     */
    private HouseSource mHouseSource;
    /**
     * Room id from the "doorId" extra, defaulting to 0. It is the key for loading, and the
     * fallback id on save when the house source has no id.
     */
    private int mDoorId;

    @Event(value = {R.id.houseDirection, R.id.houseDecoration, R.id.save}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.houseDirection:
            case R.id.houseDecoration:
                // With no options yet, getOptionsData fetches them and opens the dialog itself on
                // success, so the user does not have to tap twice.
                if (mCommonOptions == null) {
                    getOptionsData(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            case R.id.save:
                // A tap before the house has loaded, or after loading failed, is ignored because
                // there is no model to update.
                if (mHouseSource != null) {
                    save();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyhouse);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("修改房源");
        mDoorId = getIntent().getIntExtra("doorId", 0);
        mHouseRequest = new HouseRequest(mContext);
        mCommonRequest = new CommonRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        // This can be null when nothing has been cached yet; onClick covers that case by fetching.
        mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        getHouseInfo();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> options, View tv, int choiceMode) {
                // In single-choice mode only the first entry is used, and an empty list gives "".
                // tv is the view passed to setOptionData, so the picked value lands in whichever
                // field opened the dialog.
                String value = options.size() > 0 ? options.get(0) : "";
                ((TextView) tv).setText(value);
                // Before the house loads only the label changes, and showHouse later overwrites it
                // with the loaded value.
                if (mHouseSource == null) {
                    return;
                }
                // Any view other than houseDirection is treated as decoration, which holds because
                // only these two views open the dialog.
                if (tv.getId() == R.id.houseDirection) {
                    mHouseSource.setDirection(value);
                } else {
                    mHouseSource.setDecorationLevel(value);
                }
            }
        });
    }

    private void showOptionsDialog(View v) {
        // The response object can exist without its options part; in that case a tap does nothing.
        if (mCommonOptions.options == null) {
            return;
        }
        boolean direction = v.getId() == R.id.houseDirection;
        mOptionsDialog.setTitle(direction ? "请选择朝向" : "请选择装修");
        mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
        // The clicked view goes along with the data and comes back as tv in onSelect.
        mOptionsDialog.setOptionData(direction ? mCommonOptions.options.direction : mCommonOptions.options.decorationLevel, v);
    }

    private void getOptionsData(final View v) {
        // The token comes from preferences and is an empty string when none is stored.
        mCommonRequest.getCommonOptions(PreferenceUtils.readStrConfig("token", mContext, ""), CommonOptions.class,
                new OkHttpCallback<CommonOptions>() {
                    @Override
                    public void onResponse(HttpResponse<CommonOptions> response) {
                        // On an empty reply mCommonOptions stays null, so the next tap tries the
                        // request again.
                        if (response == null || response.result == null) {
                            return;
                        }
                        mCommonOptions = response.result;
                        // The result is cached, so later visits read it at init and skip this
                        // request.
                        PreferenceUtils.writeObjectConfig("common_option", mCommonOptions, mContext);
                        showOptionsDialog(v);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast(getString(R.string.network_error));
                    }
                });
    }

    /**
     * 获取该房间上的房源
     */
    private void getHouseInfo() {
        showProgressDialog();
        mHouseRequest.getHouseInfoForModify(mDoorId, GetHouseSourceResult.class, new OkHttpCallback<GetHouseSourceResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseSourceResult> response) {
                hideProgressDialog();
                // Returns without a toast when OkHttpUtil.checkCode rejects the result.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                // Both HTTP 200 and a non-null houseSource are required. Otherwise mHouseSource
                // stays null, which keeps save and option writes inert.
                if (response.response.code() == 200 && response.result.houseSource != null) {
                    mHouseSource = response.result.houseSource;
                    showHouse();
                } else {
                    AlertToast("获取房源信息失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact network-unavailable message is shown as is; any other exception
                // text is replaced by the generic load failure.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取房源信息失败");
            }
        });
    }

    private void showHouse() {
        HouseSource h = mHouseSource;
        // Null name parts become "" through text(). For example, community "A", building "3", unit
        // "2", floor "5" and door "501" give "A 3号楼-2单元-5层-501".
        houseRidgeInfo.setText(text(h.communityName) + " " + text(h.getRidgepoleName()) + "号楼-" + text(h.getUnityName())
                + "单元-" + text(h.getFloorName()) + "层-" + text(h.getDoorName()));
        houseRoom.setText(h.getRoom());
        houseHall.setText(h.getHall());
        houseToilet.setText(h.getToilet());
        houseBuildArea.setText(h.getArchSquare());
        houseUseArea.setText(h.getUsedSquare());
        houseDirection.setText(h.getDirection());
        houseDecoration.setText(h.getDecorationLevel());
        houseSalePrice.setText(h.getHighPrice());
        houseSaleLowPrice.setText(h.getLowPrice());
        houseRentPrice.setText(h.getLeasePrice());
        houseDes.setText(h.summary);
    }

    /**
     * Turns null into "" so the concatenation above never shows the word "null".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Trimmed text, so input made only of spaces is saved as "".
     */
    private static String value(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * 保存修改，成功后返回 RESULT_OK
     */
    private void save() {
        // Direction and decoration are not copied here because onSelect already wrote them into
        // mHouseSource. The description is not stored on the model; it is passed as a separate
        // argument to the request.
        mHouseSource.setRoom(value(houseRoom));
        mHouseSource.setHall(value(houseHall));
        mHouseSource.setToilet(value(houseToilet));
        mHouseSource.setArchSquare(value(houseBuildArea));
        mHouseSource.setUsedSquare(value(houseUseArea));
        mHouseSource.setHighPrice(value(houseSalePrice));
        mHouseSource.setLowPrice(value(houseSaleLowPrice));
        mHouseSource.setLeasePrice(value(houseRentPrice));
        showProgressDialog();
        // Uses the house source's own id, and falls back to the door id when that id is 0.
        int id = mHouseSource.id != 0 ? mHouseSource.id : mDoorId;
        mHouseRequest.updateModifyHouse(value(houseDes), id, mHouseSource, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
            @Override
            public void onResponse(HttpResponse<AddHouseResult> response) {
                hideProgressDialog();
                if (response.result == null) {
                    AlertToast("修改房源失败,请稍后再试");
                } else if (response.response.code() == 200 && response.result.code != 1001) {
                    AlertToast("修改房源成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // errors text takes priority over message; if the chosen text is empty, the
                    // generic failure text is shown.
                    String msg = response.result.errors != null ? response.result.errors.getErrText() : response.result.message;
                    showDialog("提示", TextUtils.isEmpty(msg) ? "修改房源失败,请稍后再试" : msg, getString(R.string.confirm), null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "修改房源失败,请稍后再试");
            }
        });
    }
}
