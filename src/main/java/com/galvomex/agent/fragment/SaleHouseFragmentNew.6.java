package com.galvomex.agent.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.BaseActivity;
import com.galvomex.agent.activity.HouseAppointActivity;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.adapter.NumberListAdapter;
import com.galvomex.agent.adapter.TrackTypeListAdapter;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetHouseButtonsResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.GetHouseMobilesResult;
import com.galvomex.agent.entity.HouseButton;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.entity.Range;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SaleHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {

    ListView mobileListView;

    private PopupWindow mRangeWindow;
    EditText mMinEdt;
    EditText mMaxEdt;
    ListView mFromList;
    ListView mToList;
    NumberListAdapter mFromAdapter;
    NumberListAdapter mToAdapter;
    private PopupWindow mAppointPopupWindow;

    CommonOptions mCommonOptions;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    GetHouseListResult.HouseInfo houseInfo;
    private String mFloorMax;
    private String mFloorMin;
    private String mRoomCountMin;
    private String mRoomCountMax;
    private String mHallCountMin;
    private String mHallCountMax;
    private HouseButton positionHouseButton;
    private List<Mobile> positionHouseMobiles;
    private HouseRequest mHouseRequest;
    private CallRequest callRequest;
    private Bundle bundle;


    /**
     * 弹窗关闭时恢复背景透明度
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Called when this popup window is dismissed.
         */
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);

        }
    }


    /**
     * 带看，分享点击事件弹出的窗口
     */
    private void showAppointWindow(GetHouseListResult.HouseInfo houseInfo) {
        // The default type "SK" stays in the bundle unless an item click replaces it with a chosen
        // schedule type.
        final Bundle bundle = new Bundle();
        bundle.putString("type", "SK");
        bundle.putString("houseId", houseInfo.getId() + "");
        bundle.putString("houseUuid", houseInfo.getUuid());
        if (mAppointPopupWindow == null) {
            final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView popCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
            ListView list = (ListView) contentView.findViewById(R.id.scheduleList);
            // mCommonOptions must be loaded before the first showing, which is why getOptionsData
            // opens this window only after the options arrive.
            TrackTypeListAdapter adapter = new TrackTypeListAdapter(getContext(), mCommonOptions.options.source_schedule_type);
            list.setAdapter(adapter);
            popCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bundle.putString("type", mCommonOptions.options.source_schedule_type.get(position).type);
                    bundle.putString("name", mCommonOptions.options.source_schedule_type.get(position).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle", bundle));
                    hideAppointWindow();
                }
            });
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            // A non-null background lets outside taps and the back key close the popup on older
            // platform versions.
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Every way of closing the popup ends here, so the background alpha is restored
            // whichever path dismissed it.
            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }
        // The popup is pinned to the bottom of the whole window rather than to a tapped view.
        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private void hideAppointWindow() {
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }


    private void showAlernDialog(String message) {


        // The dialog cannot be cancelled, so only the confirm button closes it. The builder is
        // rebuilt on every call.
        builder = new CustomDialog.Builder(getContext()).setTitle("提示").setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    private CustomDialog.Builder builder;

    private void showRangeWindow(final View clickView) {
        if (mRangeWindow == null) {
            final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            mMinEdt = (EditText) contentView.findViewById(R.id.edt_min);
            mMaxEdt = (EditText) contentView.findViewById(R.id.edt_max);
            mFromList = (ListView) contentView.findViewById(R.id.list_from);
            mToList = (ListView) contentView.findViewById(R.id.list_to);
            mFromAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mToAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mFromList.setAdapter(mFromAdapter);
            mToList.setAdapter(mToAdapter);
            mFromList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int number = mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(number));
                    // The To list starts one entry past the picked minimum and keeps only the
                    // entries after it. With 10 entries and position 3 picked, it starts at the
                    // item at index 4 and holds 10 - 3 - 1 = 6 entries.
                    mToAdapter.setFrom(mFromAdapter.getItem(position + 1));
                    mToAdapter.setCount(mFromAdapter.getCount() - position - 1);
                    mToAdapter.notifyDataSetChanged();
                }
            });
            mToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int number = mToAdapter.getItem(position);
                    mMaxEdt.setText(Integer.toString(number));
                    mFromAdapter.notifyDataSetChanged();
                }
            });
        }
        // The same window serves every range field, so the previous field's values are cleared
        // first.
        mMinEdt.setText("");
        mMaxEdt.setText("");
        // Both lists are given the same sequence again for the tapped field. This also undoes any
        // narrowing of the To list left by an earlier From pick, because the window is reused.
        switch (clickView.getId()) {
            case R.id.txt_finish_time:
                mFromAdapter.update(6, 1980, 10);
                mToAdapter.update(6, 1980, 10);
                break;
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);

                break;
            case R.id.txt_room_count:
            case R.id.txt_hall_count:
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_area_range:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100, 10, 10);
                break;
            default:
                break;

        }
        View contentView = mRangeWindow.getContentView();
        Button confirm = (Button) contentView.findViewById(R.id.btn_confirm);
        Button cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        // The listeners are attached again on every showing because they capture this call's
        // clickView. Listeners set only once would keep writing into the field that first opened
        // the window.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minStr = mMinEdt.getText().toString().trim();
                String maxStr = mMaxEdt.getText().toString().trim();
                // Both ends are required. A one-sided range is refused and the window stays open.
                if (TextUtils.isEmpty(minStr) || TextUtils.isEmpty(maxStr)) {
                    Toast.makeText(getContext(), "请输入完整范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The check compares the numbers, not the strings, so "9" to "10" is accepted. A
                // plain string comparison would reject it.
                if (Integer.parseInt(minStr) > Integer.parseInt(maxStr)) {
                    Toast.makeText(getContext(), "最小值不能大于最大值", Toast.LENGTH_SHORT).show();
                    return;
                }
                Range range = new Range();
                // The range keeps the trimmed text as entered, not the parsed numbers.
                range.f = minStr;
                range.t = maxStr;
                // Every field writes its range into mSearchParam. Floor, room and hall counts are
                // also kept in separate fields.
                switch (clickView.getId()) {
                    case R.id.txt_area_range:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "平");
                        }
                        mSearchParam.archsqureRange = range;
                        break;
                    case R.id.txt_floor:
                        mFloorMin = minStr;
                        mFloorMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(mFloorMin + "-"
                                    + mFloorMax + "层");
                        }
                        mSearchParam.floorName = range;
                        break;
                    case R.id.txt_room_count:
                        mRoomCountMin = minStr;
                        mRoomCountMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(mRoomCountMin + "-"
                                    + mRoomCountMax + "室");
                        }
                        mSearchParam.roomRange = range;
                        break;
                    case R.id.txt_hall_count:
                        mHallCountMin = minStr;
                        mHallCountMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(mHallCountMin + "-"
                                    + mHallCountMax + "厅");
                        }
                        mSearchParam.hallRange = range;
                        break;
                    case R.id.txt_toilet_count:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "卫");
                        }
                        mSearchParam.toilet = range;
                        break;
                    case R.id.txt_finish_time:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "年");
                        }
                        mSearchParam.deliveryAt = range;
                        break;
                    default:
                        break;
                }
                // Both buttons dismiss only while the window is showing.
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        // The range window drops down under the field that was tapped.
        mRangeWindow.showAsDropDown(clickView);
    }

    /**
     * 项目中的打电话方法
     *
     * @param houseId    房子id
     * @param callMobile 打电话的号码
     */
    private void callPhone(final String houseId, String callMobile) {
        callRequest.call(callMobile, "sources", houseId, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                // HTTP 200 alone is not success. The body's code must also be 1000.
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                        // The ids for this call are kept in the fragment field so they remain
                        // after this callback returns.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", houseId);
                        bundle.putString("orderId", response.result.orderId);
                        bundle.putString("callId", response.result.callSid);
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast("请求失败  " + response.response.code());
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

                // The network-unavailable message is passed through unchanged, and every other
                // failure gets a generic retry text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : "请求失败,请稍后再试");
            }
        });
    }

    /**
     * 首页点击跟进需要获取的公共数据
     */
    private void getOptionsData() {
        ((BaseActivity) getActivity()).showProgressDialog();
        OkHttpCallback<CommonOptions> mOkHttpCallback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                // The window opens and the options are cached under "common_option" only when a
                // result came back. An empty response does neither.
                if (response != null && response.result != null) {
                    CommonOptions options = response.result;
                    mCommonOptions = options;
                    showAppointWindow(houseInfo);
                    PreferenceUtils.writeObjectConfig("common_option", options, getContext());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                // Only the network-unavailable message is shown. Other failures just close the
                // progress dialog.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        CommonRequest commonRequest = new CommonRequest(getContext());
        commonRequest.getCommonOptions(token, CommonOptions.class, mOkHttpCallback);
    }

    /**
     * 请求二手房列表中的跟进接口
     */
    private void getHouseListButtons(int maxId) {
        // This is cleared first so that a failed or empty response leaves no button flags from an
        // earlier house.
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListButtons(maxId, GetHouseButtonsResult.class, new OkHttpCallback<GetHouseButtonsResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseButtonsResult> response) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result != null && response.result.data != null) {
                        positionHouseButton = response.result.data;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });
    }

    /**
     * 点击电话按钮出现的电话号码彩窗口
     */
    private void getHouseListMobiles(int maxId) {
        // This is cleared first for the same reason: a failed request must leave no numbers from
        // an earlier house.
        positionHouseMobiles = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(maxId, GetHouseMobilesResult.class, new OkHttpCallback<GetHouseMobilesResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseMobilesResult> response) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result != null && response.result.data != null) {
                        positionHouseMobiles = response.result.data;
                        showMobilePop(positionHouseButton, positionHouseMobiles);
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();

            }
        });
    }

    /**
     * 房源列表中点击电话出现的弹窗
     */
    PopupWindow mobilePopupWindow;
    MobileListAdapter mobileListAdapter;


    private void showMobilePop(HouseButton position, List<Mobile> positionMobiles) {
        // Nothing is shown when no house is selected.
        if (houseInfo == null) {
            return;
        }
        if (mobilePopupWindow == null) {
            View inflate = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) inflate.findViewById(R.id.cancle);
            View blank = inflate.findViewById(R.id.blank);
            mobileListView = (ListView) inflate.findViewById(R.id.mobileList);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(listener);
            blank.setOnClickListener(listener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }

        List<Mobile> showMobile = new ArrayList<>();
        for (Mobile mobile : positionMobiles) {
            // Empty numbers and the literal "0" are not offered for calling.
            if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                showMobile.add(mobile);

            }

        }
        LogUtil.d("lijiantao", "showMobile.size()" + showMobile.size());

        // The adapter is created once and refilled on later calls, so the list view keeps a single
        // adapter and callback.
        if (mobileListAdapter == null) {
            // This reads positionHouseButton, so the buttons request for the same house must have
            // stored its data before the mobiles list arrives.
            mobileListAdapter = new MobileListAdapter(getContext(), position.if_view_mobile, position.if_mobile, showMobile);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            mobileListAdapter.setData(position.if_view_mobile, position.if_mobile, showMobile);
        }
        // The mobile list is pinned to the bottom of this fragment's root view.
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    private void lookMobile() {
        if (houseInfo == null) {
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        // The number comes from the item currently selected in mobileListAdapter. That adapter
        // exists only after showMobilePop has run at least once.
        mHouseRequest.lookMobile(houseInfo.getId(), mobileListAdapter.getPositionItem().mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200) {
                    // Success needs both HTTP 200 and a result code of 1000. Any other result code
                    // shows the server's message in a dialog.
                    if (response.result.code == 1000) {
                        showMobileDialog(response.result, mobileListAdapter.getPositionItem());
                    } else {
                        showAlernDialog(response.result.message);
                    }
                } else {
                    AlertToast(R.string.network_error);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });

    }

}
