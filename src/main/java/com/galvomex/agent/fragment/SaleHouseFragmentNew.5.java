package com.galvomex.agent.fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.AreaFilterBusinessAdapter;
import com.galvomex.agent.adapter.AreaFilterCommunityAdapter;
import com.galvomex.agent.adapter.AreaFilterDistrictAdapter;
import com.galvomex.agent.adapter.CommunityPickerAdapter;
import com.galvomex.agent.adapter.HouseListAdapter1;
import com.galvomex.agent.adapter.MobileListAdapter;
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
 * Fragment that searches houses in the current category with area, option and date filters, and
 * pages through the results.
 */
public class SaleHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack{
    public HouseListAdapter1 mListAdapter;
    /**
     * Sent as the category of every search and handed to the list adapter.
     */
    private String mCategory ="出售";
    private String adapterCategory;

    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;

    private EditText mCommunityEdt;

    private ListView mSearchCommunityList;
    private View mOptionView;

    private HouseRequest mHouseRequest;

    private CommunityRequest mCommunityRequest;
    SwipeMenuListView mHouseListView;
    private String nextPageUrl;
    private PullToRefreshLayout swipeRefreshLayout;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    /**
     * 1-based. Page 1 replaces the result list, and higher pages append to it.
     */
    private int mPage = 1;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    /**
     * Becomes true after the first search that gets an HTTP 200.
     */
    private boolean mIsSearch = false;

    private String mStartAt;
    private String mEndAt;

    private CommunityPickerAdapter mSearchCommunityAdapter;
    private ImageView mEmptyView;
    private CommonRequest mCommonRequest;
    private List<District> mDistricts;

    private void searchCommunity(String keyword) {
        mCommunityRequest.searchCommunity(keyword, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> response) {
                if(response.response.code() == 200){
                    // The keyword box may have been cleared while this request was in flight; the
                    // late result is dropped so the option panel is not hidden and stale matches
                    // are not shown for an empty box.
                    if (TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())){
                        return;
                    }
                    mOptionView.setVisibility(View.GONE);
                    mSearchCommunityList.setVisibility(View.VISIBLE);
                    if(mSearchCommunityAdapter == null){
                        mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(),response.result.communities);
                        mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
                    }else {
                        mSearchCommunityAdapter.setDataSource(response.result.communities);
                    }
                }else {
                    LogUtil.i("onResponse",response.response.message()+ "---http_code=" + response.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure",e.getMessage());
            }
        });
    }



    CommonOptions mCommonOptions;
    private void getOptions(final View v) {
        // Options are fetched once per fragment instance and reused afterwards. A failed fetch
        // leaves mCommonOptions null, so the next tap retries.
        if (mCommonOptions != null) {
            showOptions(v);
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        // An empty token is sent when none is stored.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");


        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                LoadingDialog.dismissLoadingDialog();
                if (response.response.code() == 200 && response.result != null) {
                    // The fetched options are also persisted under "common_option", besides being
                    // kept in memory.
                    PreferenceUtils.writeObjectConfig("common_option",response.result,getContext());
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


    OptionsDialog mOptionsDialog;
    private void showOptions(final View v) {

        // The ids handled here must match those in setOptions, or a picked value has no param to
        // land in. An unlisted id opens nothing.
        switch (v.getId()) {

            case R.id.txt_arch_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, v);
                break;
            case R.id.txt_decoration:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.decorationLevel);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
                break;
            case R.id.txt_direction:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);

                break;
            case R.id.txt_house_level:
                // Level and state use fixed titles. The other titles come from the server's field
                // names.
                mOptionsDialog.setTitle("房源等级");
                // House level is the only field opened with choice mode 2. Every other field uses
                // mode 1.
                mOptionsDialog.setChoiceMode(2);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, v);
                break;
            case R.id.txt_house_state:
                mOptionsDialog.setTitle("房源状态");
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, v);
                break;
            case R.id.txt_property:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.ownershipType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, v);
                break;
            case R.id.txt_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, v);
                break;
            case R.id.txt_structure:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archStructure);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, v);
                break;
            case R.id.txt_supporting:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.supporting);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.supporting, v);
                break;
            case R.id.txt_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, v);
                break;
        }

    }

    /**
     * Each view id maps to exactly one search param. The new list replaces any earlier selection
     * for that field. Ids not listed here change nothing.
     */
    private void setOptions(View v, List<String> options) {

        switch (v.getId()) {

            case R.id.txt_arch_type:
                mSearchParam.archType = options;
                break;
            case R.id.txt_decoration:
                mSearchParam.decorationLevel = options;
                break;
            case R.id.txt_direction:
                mSearchParam.direction = options;
                break;
            case R.id.txt_house_level:
                mSearchParam.level = options;
                break;
            case R.id.txt_house_state:
                mSearchParam.saleStatus = options;
                break;
            case R.id.txt_property:
                mSearchParam.ownershipType = options;
                break;
            case R.id.txt_source:
                mSearchParam.comeFrom = options;
                break;
            case R.id.txt_structure:
                mSearchParam.archStructure = options;
                break;
            case R.id.txt_supporting:
                mSearchParam.supporting = options;
                break;
            case R.id.txt_type:
                mSearchParam.communityType = options;
                break;
        }
    }


    private void showTimePicker(final View v, Type type) {
        Calendar calendar = Calendar.getInstance();
        // The picker allows dates from 70 years before now to 10 years after now, an 80-year
        // window that opens on today.
        calendar.add(Calendar.YEAR, -70);
        Calendar calendar05 = Calendar.getInstance();
        calendar05.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = "";
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                // Dates are stored as yyyy-MM-dd, for example 2 March becomes
                                // "-03-02" after the year, with zero-padded month and day.
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mStartAt = text;
                                break;
                            case R.id.txt_date_end:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mEndAt = text;
                                break;

                        }
                        ((TextView) v).setText(text);
                        // Input is re-checked after every pick, so validation sees the new start
                        // or end value.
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
                .setMinMillseconds(calendar.getTimeInMillis())
                .setMaxMillseconds(calendar05.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.app_theme_color))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.neirong))
                .setWheelItemTextSize(16)
                .setToolBarTextColor(R.color.white)
                .build();
        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    private void search(final boolean flag) {
        // The blocking dialog is shown only for the first page, and only when the refresh layout
        // is not in state 2. Later pages rely on the list's own footer instead.
        if (swipeRefreshLayout.getState() != 2) {
            if (mPage == 1) {
                LoadingDialog.showLoadingDialog(getContext());
            }
        }
        // The category is written into the params on every call. adapterCategory records the
        // category this request was made with, and that value is handed to the adapter.
        mSearchParam.category = mCategory;
        adapterCategory = mCategory;


        mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) {
                // The loading dialog and refresh indicator are closed before the code check, so a
                // response rejected by checkCode does not leave them spinning.
                LoadingDialog.dismissLoadingDialog();
                swipeRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(response.result,getContext())){
                    return;
                }
                if (response.response.code() == 200) {
                    mIsSearch = true;
                    // The count request is sent only after a successful list response, and only
                    // when the caller asks for it. It reuses the same page and params.
                    if (flag) {
                        searchCounter();
                    }

                    // The next page URL is kept from every successful response, including page 1,
                    // so it always matches the current list.
                    nextPageUrl = response.result.next_page_url;
                    if (mPage == 1) {
                        // Page 1 replaces the list with the one from the response, and later pages
                        // append to it. If page 1 returns null, mHouseList becomes null, and the
                        // check below treats that like an empty result.
                        mHouseList = response.result.getHouseinfo();
                    } else {
                        mHouseList.addAll(response.result.getHouseinfo());
                    }

                    if ((mHouseList == null) || mHouseList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mHouseListView.setVisibility(View.GONE);
                        // With no houses, the empty view takes over as the pull target, so the
                        // user can still pull to retry.
                        swipeRefreshLayout.setRefreshView(mEmptyView);
                    } else {

                        mEmptyView.setVisibility(View.GONE);
                        mHouseListView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(mHouseListView);
                        if (mListAdapter == null)
                        {
                            mListAdapter = new HouseListAdapter1(getContext(), mHouseList,adapterCategory);
                            mHouseListView.setAdapter(mListAdapter);
                        }else {
                            mListAdapter.setDataSource(mHouseList,adapterCategory);
                        }
                        GetHouseListResult result = new GetHouseListResult();
                        result.setHouseinfo(mHouseList);
                        // The cache is written only when the list is non-empty. An empty or failed
                        // search leaves the previously cached list in place.
                        PreferenceUtils.writeStrConfig("sale_house_cache", GsonUtil.objectToJson(result),getContext());
                    }


                } else {
                    mHouseListView.removefooterView();
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure that arrives after the fragment has detached is ignored, so no views
                // or toasts are touched. The success path has no such guard.
                if (getActivity() == null || !isAdded()) return;
                mHouseListView.removefooterView();
                swipeRefreshLayout.refreshFinish();
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });


    }

    /**
     * The total is shown only on HTTP 200 with a non-null result. Failures are silent.
     */
    private void searchCounter() {
        mHouseRequest.getHouseListCounter(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) throws IOException {
                if (response.response.code() == 200) {
                    if (response.result != null) {
                        AlertHouseNumToast("已为您找到" + response.result.total + "套房源");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });



    }

    /**
     * Nothing is shown for a total of zero or below, or once the fragment has no context.
     */
    private void showNumberToast(int totalCount) {

        if (totalCount > 0) {
            if (getContext() == null) return;
            Toast toast = new Toast(getContext());// 获取Toast实例
            // 自定义一个Toast，可以在这里随心所欲改变显示的效果
            View tipView = View.inflate(getContext(), R.layout.toast,
                    null);
            TextView tip = (TextView) tipView.findViewById(R.id.tipTextView);
            tip.setText("已为您找到" + totalCount + "套房源");
            toast.setView(tipView);
            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.show();
        }
    }


    /****
     * 获取区域列表
     */
    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // Falls back to 159 when no city id is stored.
        int cityId = PreferenceUtils.readIntConfig("cityid", getContext(), 159);
        mCommonRequest.getDistrictList(cityId + "", token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                if (response.response.code() == 200) {
                    // The district list is kept in mDistricts as well as given to the adapter.
                    mDistricts = response.result.getDistrictList();
                    // Each adapter is created on the first successful response and then only
                    // refreshed through setDataSource.
                    if(mDistrictAdapter == null){
                        mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(),response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    }else {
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

    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    /***
     * 获取商圈列表
     */
    private void getBusinessList(final int whichPosition) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // The argument is sent as its decimal string together with the stored token.
        mCommonRequest.getBusinessList(Integer.toString(whichPosition), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if (response.response.code() == 200) {
                    // The business list becomes visible only after a successful response. A
                    // failure leaves its visibility as it was.
                    mBusinessList.setVisibility(View.VISIBLE);
                    if (mBusinessAdapter == null){
                        mBusinessAdapter = new AreaFilterBusinessAdapter(getContext(),response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    }else {
                        mBusinessAdapter.setDataSource(response.result.getBusinesslist());
                    }
                } else {
                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });


    }

    AreaFilterCommunityAdapter mCommunityAdapter;
    /***
     * 获取小区列表
     */
    private void getCommunityList(final int whichPosition) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(whichPosition), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
        @Override
        public void onResponse(HttpResponse<CommunityList> response) {
            if(response.response.code() == 200){
                // Like the business list, the community list is revealed only on HTTP 200.
                mCommunityList.setVisibility(View.VISIBLE);
                if(mCommunityAdapter == null){
                    mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(),response.result.getCommunitylist());
                    mCommunityList.setAdapter(mCommunityAdapter);
                }else {
                    mCommunityAdapter.setDataSource(response.result.getCommunitylist());
                }

            }else{
                AlertToastLong(R.string.network_error);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            AlertToastLong(R.string.network_error);
        }
    });
    }

}
