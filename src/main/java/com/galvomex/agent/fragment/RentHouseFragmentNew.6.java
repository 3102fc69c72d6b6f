package com.galvomex.agent.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.BaseActivity;
import com.galvomex.agent.activity.CommonTrackActivity;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.adapter.NumberListAdapter;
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
import com.galvomex.agent.utils.CallMobileDialog;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Fragment for rent houses with range filters, a popup listing a house's phone numbers, number
 * lookup, calling, and a follow-up screen.
 */
public class RentHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {


    private HouseRequest mHouseRequest;
    private List<Mobile> positionHouseMobiles;
    private HouseButton positionHouseButton;

    private CustomDialog.Builder builder;
    private Bundle bundle;
    private CallRequest callRequest;
    PopupWindow mobilePopupWindow;
    ListView mobileListView;
    MobileListAdapter mobileListAdapter;
    CommonOptions mCommonOptions;
    GetHouseListResult.HouseInfo houseInfo;

    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();

    private String mFloorMin;
    private String mFloorMax;
    private String mRoomCountMin;
    private String mRoomCountMax;
    private String mHallCountMin;
    private String mHallCountMax;


    /**
     * The argument becomes the dialog message; the title is always the fixed prompt text. The
     * dialog can only be closed with its button.
     */
    private void showAlernDialog(String title) {
        builder = new CustomDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage(title)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private PopupWindow mRangeWindow;
    EditText mMinEdt;
    EditText mMaxEdt;
    ListView mFromList;
    ListView mToList;
    NumberListAdapter mFromAdapter;
    NumberListAdapter mToAdapter;

    /**
     * Opens the shared range popup under filterView. On confirm it stores the min/max into the
     * matching search field and shows them as the filter's label.
     */
    private void showRangeWindow(final View filterView) {
        // Inflated and wired only on first use; later calls reuse the same views and adapters.
        if (mRangeWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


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
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    int t = mFromAdapter.getItem(i);
                    mMinEdt.setText(Integer.toString(t));
                    // The to-list is re-based on the item after the picked one and shortened to
                    // the items left after it. With 10 items and index 3 picked, the to-list gets
                    // 10 - 3 - 1 = 6 items.
                    mToAdapter.setFrom(mFromAdapter.getItem(i + 1));
                    mToAdapter.setCount(mFromAdapter.getCount() - i - 1);
                    mToAdapter.notifyDataSetChanged();
                }
            });

            mToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    int t = mToAdapter.getItem(i);
                    mMaxEdt.setText(Integer.toString(t));
                    // Picking a max does not narrow the from-list; it only refreshes it.
                    mFromAdapter.notifyDataSetChanged();
                }
            });
        }

        // The window and its fields are reused across filters, so old input is cleared before each
        // show.
        mMinEdt.setText("");
        mMaxEdt.setText("");

        // Both lists get the same arguments here. Until a from-value is picked, the to-list offers
        // the same choices as the from-list.
        switch (filterView.getId()) {
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);
                break;
            case R.id.txt_hall_count:
            case R.id.txt_room_count:
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_finish_time:
                mFromAdapter.update(6, 1980, 10);
                mToAdapter.update(6, 1980, 10);
                break;
            case R.id.txt_area_range:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100, 10, 10);
                break;
        }

        View contentView = mRangeWindow.getContentView();
        Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);

        // Listeners are set again on every show because the window is reused. The confirm handler
        // must capture the current filterView, or it would write the range into the filter that
        // first opened the window.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String min = mMinEdt.getText().toString().trim();
                String max = mMaxEdt.getText().toString().trim();
                // Both ends are required; an open-ended range is rejected.
                if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
                    AlertToast("请输入完整范围");
                    return;
                }

                // Compares as integers, not strings: as text "10" sorts before "9", but 10 > 9
                // numerically.
                if (Integer.parseInt(min) > Integer.parseInt(max)) {
                    AlertToast("最小值不能大于最大值");
                    return;
                }

                Range range = new Range();
                range.f = min;
                range.t = max;

                // Floor, room and hall keep their bounds in fields as well as in the search param.
                // Finish time, area and toilet are kept only in the search param.
                switch (filterView.getId()) {
                    case R.id.txt_floor:
                        mFloorMin = min;
                        mFloorMax = max;
                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(mFloorMin + "-" + mFloorMax + "层");
                        }
                        mSearchParam.floorName = range;
                        break;
                    case R.id.txt_room_count:
                        mRoomCountMin = min;
                        mRoomCountMax = max;
                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(mRoomCountMin + "-" + mRoomCountMax + "室");
                        }
                        mSearchParam.roomRange = range;
                        break;

                    case R.id.txt_hall_count:
                        mHallCountMin = min;
                        mHallCountMax = max;
                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(mHallCountMin + "-" + mHallCountMax + "厅");
                        }
                        mSearchParam.hallRange = range;
                        break;

                    case R.id.txt_finish_time:
                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(min + "-" + max + "年");
                        }
                        mSearchParam.deliveryAt = range;
                        break;

                    case R.id.txt_area_range:
                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(min + "-" + max + "平");
                        }
                        mSearchParam.archsqureRange = range;

                        break;


                    case R.id.txt_toilet_count:

                        if (filterView instanceof TextView) {
                            ((TextView) filterView).setText(min + "-" + max + "卫");
                        }
                        mSearchParam.toilet = range;
                        break;


                }

                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        // A PopupWindow is given a background so that touches outside it and the back key can
        // dismiss it.
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        mRangeWindow.showAsDropDown(filterView);

    }


    private void callPhone(String houseId, String number) {
        callRequest.call(number, "sources", houseId, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                // Success needs both HTTP 200 and a result code of 1000. Any other result code
                // shows the server's message.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", houseId);
                        bundle.putString("orderId", httpResponse.result.orderId);
                        bundle.putString("callId", httpResponse.result.callSid);
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast("请求失败  " + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception text is shown only when it is exactly the no-network message.
                // Every other failure gets the generic text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "请求失败,请稍后再试");

            }
        });
    }



    private void getOptionsData() {
        ((BaseActivity) getActivity()).showProgressDialog();
        OkHttpCallback callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                // The appointment window opens only after options arrive. The options are also
                // cached under "common_option".
                if (response != null && response.result != null) {
                    CommonOptions mResult = response.result;

                    mCommonOptions = mResult;
                    showAppointWindow(houseInfo);
                    PreferenceUtils.writeObjectConfig("common_option", mCommonOptions, getContext());

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                // Failures other than the no-network message are silent apart from hiding the
                // progress dialog.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };


        CommonRequest request =
                new CommonRequest(getContext());
        // An empty token is sent when none is stored.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        request.getCommonOptions(token,
                CommonOptions.class, callback);

    }


    private void getHouseListButtons(int houseId) {

        // Cleared first so a failed or empty request leaves null rather than the previous house's
        // buttons.
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListButtons(houseId, GetHouseButtonsResult.class, new OkHttpCallback<GetHouseButtonsResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseButtonsResult> httpResponse) throws IOException {

                ((BaseActivity) getActivity()).hideProgressDialog();

                // Non-200 responses or empty data leave positionHouseButton null.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.data != null) {
                        positionHouseButton = httpResponse.result.data;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });
    }

    private void getHouseListMobiles(int houseId) {

        // Cleared first for the same reason. On failure the popup is not shown at all.
        positionHouseMobiles = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(houseId, GetHouseMobilesResult.class, new OkHttpCallback<GetHouseMobilesResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseMobilesResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.data != null) {
                        positionHouseMobiles = httpResponse.result.data;
                        // showMobilePop reads fields of the button, so getHouseListButtons must
                        // have filled positionHouseButton before this response arrives.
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

    private void showMobilePop(HouseButton button, List<Mobile> mobiles) {
        if (houseInfo == null) {
            return;
        }
        // The popup is built once. The close icon and the blank area share one listener that hides
        // it.
        if (mobilePopupWindow == null) {
            View v = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) v.findViewById(R.id.cancle);
            View blank = v.findViewById(R.id.blank);
            mobileListView = (ListView) v.findViewById(R.id.mobileList);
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
        // Rows with an empty number or the literal "0" are left out of the popup.
        List<Mobile> showMobile = new ArrayList<>();
        for (int i = 0; i < mobiles.size(); i++) {
            Mobile mobile = mobiles.get(i);
            if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile))
                showMobile.add(mobile);
        }
        LogUtil.d("agent_dev", "showMobile.size()" + showMobile.size());

        // The adapter is built once and refilled afterwards. The fragment registers as its event
        // callback.
        if (mobileListAdapter == null) {
            mobileListAdapter = new MobileListAdapter(getContext(), button.if_view_mobile, button.if_mobile, showMobile);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            mobileListAdapter.setData(button.if_view_mobile, button.if_mobile, showMobile);
        }

        // Anchored to the bottom of the fragment's root view.
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }


    /**
     * 查看号码
     */
    private void lookMobile() {
        if (houseInfo == null) {
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        // Reads the adapter's current item, so the mobile popup must have been shown at least once
        // to create mobileListAdapter.
        mHouseRequest.lookMobile(houseInfo.getId(), mobileListAdapter.getPositionItem().mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                // Non-200 and transport failures show the same network error. A 200 with another
                // code shows the server message in a dialog.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        // The item is read again when the response arrives, so it is whatever row
                        // the adapter holds at that moment.
                        showMobileDialog(httpResponse.result, mobileListAdapter.getPositionItem());
                    } else {
                        showAlernDialog(httpResponse.result.message);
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

    public void showMobileDialog(LookMobileResponse result, final Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes("" + result.view_times);
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_CALL places the call directly rather than opening the dialer, so the app
                // needs the CALL_PHONE permission.
                Intent intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + mobile.mobile));
                startActivity(intent);
                // A follow-up record is opened after calling only when the house has this trace
                // flag set and the response has if_trace == 0.
                if (houseInfo.if_ckdh_trace_config && result.if_trace == 0) {
                    goToTrack(houseInfo);
                }

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling opens the same follow-up as calling, so the follow-up does not depend
                // on whether a call was placed.
                if (houseInfo.if_ckdh_trace_config && result.if_trace == 0) {
                    goToTrack(houseInfo);
                }
            }
        });

        builder.create().show();
    }

    private void goToTrack(GetHouseListResult.HouseInfo houseInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "house");
        bundle.putString("houseId", houseInfo.getId() + "");
        bundle.putString("houseUuid", houseInfo.getUuid());
        // CommonTrackActivity receives all values inside one Bundle under the "bundle" key. The
        // house id is passed as a string.
        Intent intent = new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle);
        startActivity(intent);
        LogUtil.d("agent_dev", "start录跟进Activity");

    }


}
