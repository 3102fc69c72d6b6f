package com.galvomex.agent.fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.HouseAppointActivity;
import com.galvomex.agent.adapter.AreaFilterBusinessAdapter;
import com.galvomex.agent.adapter.AreaFilterCommunityAdapter;
import com.galvomex.agent.adapter.AreaFilterDistrictAdapter;
import com.galvomex.agent.adapter.CommunityPickerAdapter;
import com.galvomex.agent.adapter.HouseListAdapter1;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.adapter.TrackTypeListAdapter;
import com.galvomex.agent.entity.BusinessList;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.CommunityList;
import com.galvomex.agent.entity.District;
import com.galvomex.agent.entity.DistrictList;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.entity.SearchCommunityResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.CommunityRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * Rental house list screen. Each search sends mCategory as the category, and the area and option
 * filters fill mSearchParam before it is sent.
 */
public class RentHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {
    private ImageView mEmptyView;
    private PullToRefreshLayout swipeRefreshLayout;
    SwipeMenuListView mHouseListView;
    public HouseListAdapter1 mListAdapter;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();//房源列表
    private int mPage = 1;
    private String nextPageUrl;
    private List<District> mDistricts;// 区域
    private ListView mDistrictList;// 区列表view
    private ListView mBusinessList;// 商圈列表view
    private ListView mCommunityList;// 小区列表view
    private View mOptionView;// 其他选项view
    AreaFilterDistrictAdapter mDistrictAdapter; // 区列表adapter
    AreaFilterBusinessAdapter mBusinessAdapter; // 商圈列表adapter
    AreaFilterCommunityAdapter mCommunityAdapter; // 小区列表adapter
    CommonOptions mCommonOptions;// 其他选项
    OptionsDialog mOptionsDialog;// 选项框

    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private CommunityRequest mCommunityRequest;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();// 搜索对象
    private EditText mCommunityEdt; // 小区名称
    private ListView mSearchCommunityList;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private String adapterCategory; // 通过点击类型区分按钮属于出售还是出租

    private boolean mIsSearch = false;

    private String mStartAt;// 开始时间
    private String mEndAt;// 结束时间

    //底部弹出框
    private PopupWindow mAppointPopupWindow;

    /**
     * Restores full window opacity when the appointment popup closes, on every kind of dismiss
     * (cancel, item pick, outside touch).
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);
        }
    }

    /**
     * Copied into mSearchParam.category and adapterCategory at the start of every search, so
     * changing it only takes effect on the next search.
     */
    private String mCategory = "出租";

    /**
     * 搜索小区名称
     */
    private void searchCommunity(String mCommunityName) {
        // Results only replace the suggestion list; the adapter is created once and reused
        // afterwards.
        mCommunityRequest.searchCommunity(mCommunityName, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> response) {
                if (response.response.code() == 200) {
                    // The text box may have been cleared while the request was in flight. Late
                    // results are dropped so suggestions never cover an empty box.
                    if (TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())) {
                        return;
                    }
                    mOptionView.setVisibility(View.GONE);
                    mSearchCommunityList.setVisibility(View.VISIBLE);
                    if (mSearchCommunityAdapter == null) {
                        mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(), response.result.communities);
                        mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
                    } else {
                        mSearchCommunityAdapter.setDataSource(response.result.communities);
                    }
                } else {
                    LogUtil.i("onResponse", response.response.message() + "---http_code=" + response.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    /**
     * 获取下拉框选项
     */
    private void getOptions(final View v) {
        // Options are fetched once per fragment instance and kept in memory. Later clicks open the
        // dialog without a request or loading dialog.
        if (mCommonOptions != null) {
            showOptions(v);
        } else {
            LoadingDialog.showLoadingDialog(getContext());
            String tokenStr = PreferenceUtils.readStrConfig("token", getContext(), "");
            mCommonRequest.getCommonOptions(tokenStr, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> response) {
                    LoadingDialog.dismissLoadingDialog();
                    // A 200 with no body counts as a failure, so mCommonOptions stays null and the
                    // next click retries.
                    if (response.response.code() == 200 && response.result != null) {
                        // Also persisted under "common_option" so other screens can read it, but
                        // this fragment never reads it back.
                        PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                        mCommonOptions = response.result;
                        showOptions(v);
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

    /**
     * Only called once mCommonOptions is non-null. Choice mode 1 is single choice; mode 2 is used
     * only for house level, the one multi-choice filter. An unknown view id leaves the dialog
     * unchanged.
     */
    private void showOptions(View view) {
        int id = view.getId();
        switch (id) {
            // 装修程度
            case R.id.txt_decoration:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.decorationLevel);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, view);
                break;

            // 建筑类型
            case R.id.txt_arch_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, view);
                break;

            // 建筑结构
            case R.id.txt_structure:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archStructure);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, view);
                break;

            // 物业
            case R.id.txt_property:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.ownershipType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, view);
                break;

            // 房源来源
            case R.id.txt_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, view);
                break;

            // 住宅类型
            case R.id.txt_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, view);
                break;

            // 配套信息
            case R.id.txt_supporting:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.supporting);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.supporting, view);
                break;

            // 房屋朝向
            case R.id.txt_direction:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, view);
                break;

            // 房源状态
            case R.id.txt_house_state:
                // Fixed title text, since the title is not taken from options.fields here.
                mOptionsDialog.setTitle("房源状态");
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, view);
                break;

            // 房源等级（多选）
            case R.id.txt_house_level:
                mOptionsDialog.setTitle("房源等级");
                mOptionsDialog.setChoiceMode(2);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, view);
                break;
        }
    }

    /**
     * 处理单选或多选回调
     */
    private void setOptions(View view, List<String> data) {
        // Maps the dialog result back to a search field by the same view ids used in showOptions.
        // A new id must be added to both switches. The list replaces the old choice instead of
        // being merged with it.
        int id = view.getId();
        switch (id) {
            // 装修程度
            case R.id.txt_decoration:
                mSearchParam.decorationLevel = data;
                break;

            // 建筑类型
            case R.id.txt_arch_type:
                mSearchParam.archType = data;
                break;

            // 建筑结构
            case R.id.txt_structure:
                mSearchParam.archStructure = data;
                break;

            // 物业
            case R.id.txt_property:
                mSearchParam.ownershipType = data;
                break;

            // 房源来源
            case R.id.txt_source:
                mSearchParam.comeFrom = data;
                break;

            // 住宅类型
            case R.id.txt_type:
                mSearchParam.communityType = data;
                break;

            // 配套信息
            case R.id.txt_supporting:
                mSearchParam.supporting = data;
                break;

            // 房屋朝向
            case R.id.txt_direction:
                mSearchParam.direction = data;
                break;

            // 房源状态
            case R.id.txt_house_state:
                mSearchParam.saleStatus = data;
                break;

            // 房源等级
            case R.id.txt_house_level:
                mSearchParam.level = data;
                break;
        }
    }


    /**
     * 显示时间选取器
     */
    private void showTimePicker(final View v, Type type) {
        // Selectable range runs from 70 years back to 10 years ahead of now, opening at the
        // current time.
        Calendar mCalendarMin = Calendar.getInstance();
        mCalendarMin.add(Calendar.YEAR, -70);

        Calendar mCalendarMax = Calendar.getInstance();
        mCalendarMax.add(Calendar.YEAR, 10);
        new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = "";
                        // Only the two date fields store a value. Any other view would get an
                        // empty text and no stored date.
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                // Dates are kept as zero-padded yyyy-MM-dd strings. The time part
                                // of the picked value is dropped.
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mStartAt = text;
                                break;
                            case R.id.txt_date_end:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mEndAt = text;
                                break;
                        }
                        ((TextView) v).setText(text);
                        // Runs after both the stored date and the label are updated, so it sees
                        // the new value.
                        checkMoreInput();
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(mCalendarMin.getTimeInMillis())
                .setMaxMillseconds(mCalendarMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build().show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * @param isShowToast 是否需要显示找到的房源数量
     */
    private void search(final boolean isShowToast) {
        // 状态2为下拉刷新中，此时不显示加载框
        if (swipeRefreshLayout.getState() != 2 && mPage == 1)
            LoadingDialog.showLoadingDialog(getContext());
        // Must run before the request is built, or the list would be fetched for the previous
        // category.
        mSearchParam.category = mCategory;// 在没有正式请求前，先把选择传给请求对象
        // Kept separately so the adapter labels rows by the category this request was sent with.
        adapterCategory = mCategory;// 此值是列表类型
        mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) {
                // Dialog and refresh spinner are cleared before the code check, so an early return
                // never leaves them showing.
                LoadingDialog.dismissLoadingDialog();
                swipeRefreshLayout.refreshFinish();
                // When checkCode rejects the result, nothing else runs: the list, mIsSearch and
                // nextPageUrl keep their old values.
                if (!OkHttpUtil.checkCode(response.result, getContext())) {
                    return;
                }
                if (response.response.code() == 200) {
                    mIsSearch = true;// 用于区分当前是否正搜索
                    nextPageUrl = response.result.next_page_url;
                    if (isShowToast) {
                        // 提示找到的房源数量
                        searchCounter();
                    }
                    // 刷新情况下需要清除之前的
                    if (mPage == 1) {
                        // Page 1 adopts the returned list object itself, and later pages append
                        // into that same object.
                        mHouseList = response.result.getHouseinfo();
                    } else {
                        // 拼接数据
                        mHouseList.addAll(response.result.getHouseinfo());
                    }
                    // 判空
                    if (mHouseList == null || mHouseList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mHouseListView.setVisibility(View.GONE);
                        // The pull gesture is attached to whichever view is visible, so refresh
                        // still works on an empty result.
                        swipeRefreshLayout.setRefreshView(mEmptyView);
                        return;
                    }
                    mEmptyView.setVisibility(View.GONE);
                    mHouseListView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshView(mHouseListView);
                    if (mListAdapter == null) {
                        mListAdapter = new HouseListAdapter1(getContext(), mHouseList, adapterCategory);
                        mHouseListView.setAdapter(mListAdapter);
                    } else {
                        mListAdapter.setDataSource(mHouseList, adapterCategory);
                    }

                    // The whole accumulated list, not just this page, is rewritten to the cache
                    // after every successful page.
                    GetHouseListResult result = new GetHouseListResult();
                    result.setHouseinfo(mHouseList);
                    PreferenceUtils.writeStrConfig("rent_house_cache", GsonUtil.objectToJson(result), getContext());
                } else {
                    // On a non-200 the footer is removed so the list does not keep showing a
                    // loading footer.
                    mHouseListView.removefooterView();
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks can arrive after the fragment is detached. Touching views or the
                // context then is skipped.
                if (getActivity() != null && isAdded()) {
                    mHouseListView.removefooterView();
                    swipeRefreshLayout.refreshFinish();
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * 搜索房源数量
     */
    private void searchCounter() {
        // Sent with the same page and filters as the list request. Failures are silent because the
        // count toast is optional.
        mHouseRequest.getHouseListCounter(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) throws IOException {
                if (response.response.code() == 200 && response.result != null) {
                    AlertHouseNumToast("已为您找到" + response.result.total + "套房源");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 显示搜索房源数量
     */
    private void showNumberToast(int mListviewCounter) {
        // No toast for zero results or when the fragment has no context.
        if (mListviewCounter > 0 && getContext() != null) {
            Toast toast = new Toast(getContext());
            View rootView = View.inflate(getContext(), R.layout.toast, null);
            TextView tipTextView = (TextView) rootView.findViewById(R.id.tipTextView);
            tipTextView.setText("已为您找到" + mListviewCounter + "套房源");
            toast.setView(rootView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 展现区列表
     */
    private void getDistrictList() {
        String tokenStr = PreferenceUtils.readStrConfig("token", getContext(), "");
        // City id falls back to 159 when none is stored, and is sent as a decimal string.
        mCommonRequest.getDistrictList(PreferenceUtils.readIntConfig("cityid", getContext(), 159) + "",
                tokenStr, DistrictList.class, new OkHttpCallback<DistrictList>() {
                    @Override
                    public void onResponse(HttpResponse<DistrictList> response) {
                        if (response.response.code() == 200) {
                            // The district list is kept for later lookups, separately from the
                            // adapter's copy.
                            mDistricts = response.result.getDistrictList();
                            if (mDistrictAdapter == null) {
                                mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(), response.result.getDistrictList());
                                mDistrictList.setAdapter(mDistrictAdapter);
                            } else {
                                mDistrictAdapter.setDataSource(response.result.getDistrictList());
                            }
                        } else {
                            AlertToast(R.string.network_error);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast(R.string.network_error);
                    }
                });
    }

    /**
     * 展现商圈列表
     */
    private void getBusinessList(int districtID) {
        String tokenStr = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getBusinessList(Integer.toString(districtID), tokenStr, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if (response.response.code() == 200) {
                    // The list only becomes visible once data has arrived, and it stays hidden
                    // when the request fails.
                    mBusinessList.setVisibility(View.VISIBLE);
                    if (mBusinessAdapter == null) {
                        mBusinessAdapter = new AreaFilterBusinessAdapter(getContext(), response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    } else {
                        mBusinessAdapter.setDataSource(response.result.getBusinesslist());
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * 展现小区列表
     */
    private void getCommunityList(int districtID) {
        String tokenStr = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(districtID), tokenStr, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                if (response.response.code() == 200) {
                    // Visible only after a successful load, like the business list.
                    mCommunityList.setVisibility(View.VISIBLE);
                    if (mCommunityAdapter == null) {
                        mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(), response.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
                    } else {
                        mCommunityAdapter.setDataSource(response.result.getCommunitylist());
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * 点击预约按钮弹出的窗口事件
     */
    private void showAppointWindow(GetHouseListResult.HouseInfo data) {
        final Bundle bundle = new Bundle();
        // "type" is a default that is overwritten with the chosen schedule type before the
        // activity starts.
        bundle.putString("type", "SK");
        // The house id is sent as a string.
        bundle.putString("houseId", data.getId() + "");
        bundle.putString("houseUuid", data.getUuid());
        // The window and its listeners are built once and reused for later calls.
        if (mAppointPopupWindow == null) {
            View menuView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_appoint, null, false);
            // The window is focusable, so it takes key events such as back while shown.
            mAppointPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            TextView cancelButton = (TextView) menuView.findViewById(R.id.txt_cancel);
            ListView scheduleList = (ListView) menuView.findViewById(R.id.scheduleList);
            // Requires mCommonOptions to be loaded, since the schedule types come from it.
            scheduleList.setAdapter(new TrackTypeListAdapter(getContext(), mCommonOptions.options.source_schedule_type));
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    hideAppointWindow();
                }
            });
            scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the same list the adapter was built from, so the row and
                    // the entry line up.
                    bundle.putString("type", mCommonOptions.options.source_schedule_type.get(i).type);
                    bundle.putString("name", mCommonOptions.options.source_schedule_type.get(i).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle", bundle));
                    // The dismiss listener restores the background opacity.
                    hideAppointWindow();
                }
            });
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            // Without a background drawable, older platform versions do not dismiss a PopupWindow
            // on outside touch or back.
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }
        // 显示popupwindow窗口
        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideAppointWindow() {
        // Safe to call when the window was never built or is already closed.
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }
}
