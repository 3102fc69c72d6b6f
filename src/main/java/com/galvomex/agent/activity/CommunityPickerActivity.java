/*
 * Lets the user choose a community in one of two ways: by drilling down through district,
 * business-area and community columns, or by keyword search. The chosen Community goes back to the
 * caller with result code 1. init loads the districts for the stored city. A district tap loads
 * that district's business areas, and a business-area tap loads its communities. Each loader
 * builds its adapter on the first good reply and replaces the data after that. A search runs on
 * every text change and on the keyboard search key; its results show only the community column,
 * and clearing the box brings back the district and business columns. A search reply is used only
 * if the box still holds the keyword it was sent for.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.AreaFilterBusinessAdapter;
import com.galvomex.agent.adapter.AreaFilterDistrictAdapter;
import com.galvomex.agent.adapter.CommunityPickerAdapter;
import com.galvomex.agent.entity.Business;
import com.galvomex.agent.entity.BusinessList;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.CommunityList;
import com.galvomex.agent.entity.District;
import com.galvomex.agent.entity.DistrictList;
import com.galvomex.agent.entity.SearchCommunityResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.CommunityRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CommunityPickerActivity extends BaseActivity {
    @ViewInject(R.id.list_district)
    ListView mDistrictList;
    @ViewInject(R.id.list_business)
    ListView mBusinessList;
    @ViewInject(R.id.list_community)
    ListView mCommunityList;
    /**
     * The adapters start out null and are each created by the first successful reply for their
     * column. mCommunityAdapter is shared by the drill-down path and the search path.
     */
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    CommunityPickerAdapter mCommunityAdapter;
    CommonRequest mCommonRequest;
    CommunityRequest mCommunityRequest;

    @ViewInject(R.id.edt_words)
    EditText mWordsEdt;

    /**
     * xUtils binds this handler to the cancel text. Finishing without setResult gives the caller
     * the default cancelled result.
     */
    @Event(value = {R.id.txt_cancel} , type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_picker);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("小区名称");
        mCommonRequest = new CommonRequest(mContext);
        mCommunityRequest = new CommunityRequest(mContext);
        getDistrictList();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the district that is already selected does nothing, which avoids
                // reloading the same business areas.
                if (position == mDistrictAdapter.getSelectedPosition()) {
                    return;
                }
                District district = mDistrictAdapter.getItem(position);
                getBusinessList(district.getId());
                // The request goes out before the highlight moves, but the reply arrives later, so
                // the highlight always changes first on screen.
                mDistrictAdapter.updateUI(position);
            }
        });
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the business area that is already selected does nothing, which avoids
                // reloading the same communities.
                if (position == mBusinessAdapter.getSelectedPosition()) {
                    return;
                }
                Business business = mBusinessAdapter.getItem(position);
                getCommunityList(business.getId());
                mBusinessAdapter.updateUI(position);
            }
        });
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a community ends the screen at once. The caller receives the item under
                // "community".
                mCommunityAdapter.updateUI(position);
                Community community = mCommunityAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("community", community);
                // The result code is the literal 1, not RESULT_OK, so the caller has to check for
                // 1.
                setResult(1, intent);
                finish();
            }
        });

        // 搜索框的键盘搜索键点击回调
        mWordsEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled. Returning false leaves the event
                // unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  // 按下android 搜索键
                    String keyword = mWordsEdt.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        // afterTextChanged has already searched this same keyword, so pressing
                        // search sends a second request for it.
                        searchCommunity(keyword);
                    } else {
                        AlertToast("请输入小区名字");
                    }
                }
                return false;
            }
        });
        // 添加EditText的监听器
        mWordsEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // Clearing the box shows the district and business columns again and empties the
                // community adapter, but it leaves the community column's visibility as it was.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    // 搜索框内输入内容为空时,重置到最初状态
                    mDistrictList.setVisibility(View.VISIBLE);
                    mBusinessList.setVisibility(View.VISIBLE);
                    if (null != mCommunityAdapter) {    // 清空原来搜索内容
                        mCommunityAdapter.setDataSource(null);
                    }
                }
                // Every non-empty edit sends a request with no delay. Out-of-date replies are
                // filtered out in searchCommunity.
                if (!TextUtils.isEmpty(keyword)) {  // 搜索框有内容时搜索
                    searchCommunity(keyword);
                }

            }
        });

    }

    /**
     * 从网络中获取区域列表
     */
    private void getDistrictList() {
        showProgressDialog();
        final String token = PreferenceUtils.readStrConfig("token", mContext, "");
        // The stored city id is read with 159 as the default and turned into a string by
        // concatenation.
        String cityId = "" + PreferenceUtils.readIntConfig("cityid", mContext, 159);
        mCommonRequest.getDistrictList(cityId, token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                hideProgressDialog();
                // Only this loader passes the reply through OkHttpUtil.checkCode; a false result
                // stops the handler before any view changes.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    if (null == mDistrictAdapter) {
                        mDistrictAdapter = new AreaFilterDistrictAdapter(mContext,
                                response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    } else {
                        mDistrictAdapter.setDataSource(response.result.getDistrictList());
                    }
                    // After the districts load, the business and community columns are hidden so
                    // only the districts column shows.
                    mBusinessList.setVisibility(View.GONE);
                    mCommunityList.setVisibility(View.GONE);
                } else {
                    AlertToast("获取区域列表失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if("网络不可用,请检查网络".equals(e.getMessage())){
                    AlertToast(e.getMessage());
                } else {
                    AlertToast("获取区域列表失败");
                }
            }
        });
    }

    /**
     * 从网络中获取商圈列表
     */
    private void getBusinessList(int districtId) {
        showProgressDialog();
        final String token = PreferenceUtils.readStrConfig("token", mContext, "");
        // The id is sent as a string; the token is read and passed along with it.
        String id = "" + districtId;
        mCommonRequest.getBusinessList(id, token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                hideProgressDialog();
                // A non-200 reply keeps the old business areas on screen and only shows a toast.
                if (response.response.code() == 200) {
                    mBusinessList.setVisibility(View.VISIBLE);
                    if (null == mBusinessAdapter) {
                        mBusinessAdapter = new AreaFilterBusinessAdapter(mContext,
                                response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    } else {
                        mBusinessAdapter.setDataSource(response.result.getBusinesslist());
                    }
                    mBusinessList.setVisibility(View.VISIBLE);
                    // 更新商圈时隐藏小区列表
                    mCommunityList.setVisibility(View.GONE);
                } else {
                    AlertToast("获取商圈列表失败");

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if("网络不可用,请检查网络".equals(e.getMessage())){
                    AlertToast(e.getMessage());
                } else {
                    AlertToast("获取商圈列表失败");
                }
            }
        });
    }

    /**
     * 从网络中获取小区列表
     */
    private void getCommunityList(int businessId) {
        showProgressDialog();
        final String token = PreferenceUtils.readStrConfig("token", mContext, "");
        String id = "" + businessId;
        mCommonRequest.getCommunityList(id, token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                hideProgressDialog();
                // The community column is shown only after a successful reply; a failure leaves it
                // as it was.
                if (response.response.code() == 200) {
                    mCommunityList.setVisibility(View.VISIBLE);
                    if (null == mCommunityAdapter) {
                        mCommunityAdapter = new CommunityPickerAdapter(mContext,
                                response.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
                    } else {
                        mCommunityAdapter.setDataSource(response.result.getCommunitylist());
                    }
                    mCommunityList.setVisibility(View.VISIBLE);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if("网络不可用,请检查网络".equals(e.getMessage())){
                    AlertToast(e.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * 根据关键词搜索小区
     */
    private void searchCommunity(final String keyword) {
        // Searches show no progress dialog, and a failure is only logged, so the user sees no
        // error.
        mCommunityRequest.searchCommunity(keyword, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> response) {
                if (response.response.code() == 200) {
                    // If the box was emptied or its keyword changed before this reply arrived, the
                    // reply is dropped. Otherwise it would hide the district and business columns
                    // that the empty-text handler just restored, or show outdated results.
                    String currentKeyword = mWordsEdt.getText().toString().trim();
                    // For example, typing "ab" and then "abc" sends two requests. A reply for "ab"
                    // that arrives while the box reads "abc" is discarded.
                    if (TextUtils.isEmpty(currentKeyword) || !currentKeyword.equals(keyword)){
                        return;
                    }
                    // Search mode hides both drill-down columns and shows only the community
                    // column with the matches.
                    mDistrictList.setVisibility(View.GONE);
                    mBusinessList.setVisibility(View.GONE);
                    mCommunityList.setVisibility(View.VISIBLE);
                    if (null == mCommunityAdapter) {
                        mCommunityAdapter = new CommunityPickerAdapter(mContext,
                                response.result.communities);
                        mCommunityList.setAdapter(mCommunityAdapter);
                    } else {
                        mCommunityAdapter.setDataSource(response.result.communities);
                    }
                } else {
                    // A non-200 reply is only logged; the list keeps whatever it showed before.
                    LogUtil.i("onResponse", response.response.message() + "---http_code=" + response.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }
}
