/*
 * Lets the user search the company's house listings by community, building numbers and id, and
 * pick houses from a paged, pull-to-refresh list. init reads the launching intent into a shared
 * search parameter object and the form fields. registerEvents wires every field so that an edit
 * updates that object and starts a refresh. onRefresh and scrollBottomState drive search, which
 * fetches one page and then either replaces or extends the list. currentPage, nextPageUrl and the
 * house lists are shared between these callbacks and the asynchronous response handler. Chosen
 * houses go back to the caller through setResult, with a result code that depends on the launch
 * mode and the button pressed.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HouseListSingleAdapter;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own pull-up callback, refresh listener and click listener, so paging, refreshing and
 * the selection button all end up in methods of this class.
 */
public class SearchHouseSingleActivity extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack,
        PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    @ViewInject(R.id.nowifi)
    private ImageView NoNetwork;

    @ViewInject(R.id.search)
    private EditText search;

    @ViewInject(R.id.listview)
    private MyPullUpListView listview;

    @ViewInject(R.id.refreshLayout)
    private PullToRefreshLayout mRefreshLayout;

    @ViewInject(R.id.empty)
    private ImageView empty;


    @ViewInject(R.id.content)
    private RelativeLayout content;

    @ViewInject(R.id.ll_selectedNum)
    private LinearLayout ll_selectedNum;

    @ViewInject(R.id.selectedNum)
    private TextView selectedNum;

    @ViewInject(R.id.searchuuid)
    private EditText searchUuid;

    @ViewInject(R.id.notSystemHouse)
    private TextView  notSystemHouse;

    @ViewInject(R.id.edt_ridgepole)
    private EditText mEdtRidgepole;

    @ViewInject(R.id.edt_unit)
    private EditText mEdtUnit;

    @ViewInject(R.id.edt_floor)
    private EditText mEdtFloor;

    @ViewInject(R.id.edt_door)
    private EditText mEdtDoor;

    /**
     * The single search filter, changed by init and by every text watcher and sent whole with each
     * request; a cleared building field becomes "0", while a cleared community or id becomes null.
     */
    private HouseSearchParamNew mSearchParam;
    private HouseRequest mHouseRequest;
    private int totalPage;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    private HouseListSingleAdapter houseListMultAdapter;
    /**
     * Set from each successful response; a null or empty value means there is no further page,
     * which stops scrollBottomState from loading more.
     */
    private String nextPageUrl;
    /**
     * The page being requested: onRefresh resets it to 1, scrollBottomState increments it, and a
     * failed later page decrements it back.
     */
    private int currentPage = 1;
    /**
     * Ids passed in by the caller; houses whose uuid is in this list cannot be picked again.
     */
    private List<String> uuidList = new ArrayList<>();
    /**
     * Replaced by the adapter's selection after each item click, and handed back to the adapter on
     * every later page so that earlier choices survive reloads.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<>();
    private int from;//1、2 决定搜索类型，3 选中后返回所选房源
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchhousemult);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择房源");
        // The launch mode defaults to 0 when the extra is absent; any mode other than 1, 2 or 3
        // keeps the not-in-system link visible and sets no search type.
        from = getIntent().getIntExtra("from",0);
        if(from == 3){
            notSystemHouse.setVisibility(View.GONE);
        }else{
            notSystemHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        mSearchParam = new HouseSearchParamNew();
        // Every request is limited to these three sale statuses.
        mSearchParam.saleStatus = Arrays.asList("流通", "暂缓", "成交");
        if(from == 2){
            notSystemHouse.setVisibility(View.GONE);
            mSearchParam.if_search = "dk_schedule";
        }else if(from == 1){
            mSearchParam.if_search = "dk_trace";
        }

        if(getIntent().getStringArrayListExtra("uuid_list") != null){
            uuidList = getIntent().getStringArrayListExtra("uuid_list");
        }



        if(!TextUtils.isEmpty(getIntent().getStringExtra("community"))) {
            mSearchParam.communityName = getIntent().getStringExtra("community");
            search.setText(getIntent().getStringExtra("community"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("ridgepole"))) {
            // Each building extra must hold a decimal integer; the round trip through parseInt
            // drops leading zeros, so "03" is sent as "3" while the field still shows "03".
            mSearchParam.ridgepole = "" + Integer.parseInt(getIntent().getStringExtra("ridgepole"));
            mEdtRidgepole.setText(getIntent().getStringExtra("ridgepole"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("unit"))) {
            mSearchParam.unity = "" + Integer.parseInt(getIntent().getStringExtra("unit"));
            mEdtUnit.setText(getIntent().getStringExtra("unit"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("floor"))) {
            mSearchParam.floor = "" + Integer.parseInt(getIntent().getStringExtra("floor"));
            mEdtFloor.setText(getIntent().getStringExtra("floor"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("door"))) {
            mSearchParam.doorName =""+ Integer.parseInt(getIntent().getStringExtra("door"));
            mEdtDoor.setText(getIntent().getStringExtra("door"));
        }
        LogUtil.d("search_debug", "community: " + getIntent().getStringExtra("community") +
                " ridgepole: " + getIntent().getStringExtra("ridgepole") +
                " unit: " + getIntent().getStringExtra("unit") +
                " floor: " + getIntent().getStringExtra("floor") +
                " door: " + getIntent().getStringExtra("door"));
        mRefreshLayout.setRefreshView(listview);
        mHouseRequest = new HouseRequest(mContext);

    }

    /**
     * Guards the first-focus load so it runs once per activity instance, not each time the window
     * regains focus.
     */
    private boolean mRefreshed = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The initial search waits for window focus instead of running in init; without a network
        // it shows the no-network image and still marks the load as done, so later focus changes
        // do not retry it.
        if (hasFocus && !mRefreshed) {
            if (OkHttpUtil.checkNet(mContext)) {
                content.setVisibility(View.VISIBLE);
                NoNetwork.setVisibility(View.GONE);
                mRefreshLayout.refresh();
            } else {
                content.setVisibility(View.GONE);
                NoNetwork.setVisibility(View.VISIBLE);
            }
            mRefreshed = true;
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listview.setMyPullUpListViewCallBack(this);
        mRefreshLayout.setOnRefreshListener(this);
        ll_selectedNum.setOnClickListener(this);
        notSystemHouse.setOnClickListener(this);
        // Every edit, including each keystroke, starts a new refresh from page 1 when online; an
        // empty field clears the community filter instead of sending an empty name.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mSearchParam.communityName = null;
                } else {
                    mSearchParam.communityName = s.toString().trim();
                }


                if (OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trimmed = s.toString().trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    // A cleared number field sends "0" rather than null; typed text must parse as
                    // an int, so "12" stays "12" and "007" becomes "7".
                    mSearchParam.ridgepole =""+ Integer.parseInt(trimmed);
                } else {
                    mSearchParam.ridgepole = "0";
                }


                if (OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trimmed = s.toString().trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    mSearchParam.unity = "" + Integer.parseInt(trimmed);
                } else {
                    mSearchParam.unity = "0";
                }


                if (OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
        mEdtFloor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trimmed = s.toString().trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    mSearchParam.floor = "" + Integer.parseInt(trimmed);
                } else {
                    mSearchParam.floor = "0";
                }


                if (OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trimmed = s.toString().trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    mSearchParam.doorName = "" + Integer.parseInt(trimmed);
                } else {
                    mSearchParam.doorName = "0";
                }


                if (OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
        // The id filter is sent as typed after trimming, with no numeric parsing; a blank field
        // removes it.
        searchUuid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trimmed = s.toString().trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    mSearchParam.id = trimmed;
                } else {
                    mSearchParam.id = null;
                }


                if (OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Houses the caller has already chosen are rejected with a toast before the
                // adapter sees the click.
                if(uuidList.contains(((GetHouseListResult.HouseInfo) houseListMultAdapter.getItem(position)).getUuid())){
                    AlertToast("您已经选择过此房源");
                    return;
                }
                houseListMultAdapter.updateUI(position);
                // Takes the adapter's list as the new selection, then updates the counter from it.
                selectedHouseList = houseListMultAdapter.getSelectedHouse();
                setSelectedNum();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_selectedNum:
                // Nothing is returned while the selection is empty; otherwise only mode 3 sends
                // the houses back, with result code 1 under "houselist", while mode 1 and the
                // other modes leave the screen open.
                if(selectedHouseList.size() == 0){
                    AlertToast("您还没有选择房源,请选择房源");
                    return;
                }

                if (from == 1) {

                } else {
                    if(from == 3){
                        Intent intent = new Intent();
                        // The cast needs the selection to be an ArrayList whose items are
                        // Parcelable, because putParcelableArrayListExtra takes that type.
                        intent.putParcelableArrayListExtra("houselist", (ArrayList<? extends Parcelable>) selectedHouseList);
                        LogUtil.d("select_debug","houseinfo=" + new Gson().toJson(selectedHouseList));
                        setResult(1, intent);
                        finish();
                    }

                }
                break;
            case R.id.notSystemHouse:
                // Result code 4 with an empty intent tells the caller that the house is not in the
                // system.
                setResult(4,new Intent());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns that carry no data are ignored; a result for request code 1 is passed on to this
        // screen's caller as result code 3, with its "houselist" unchanged.
        if (data == null) {
            return;
        }
        if(requestCode == 1){
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("houselist", data.getParcelableArrayListExtra("houselist"));
            setResult(3,intent);
            finish();
        }
    }

    private void search() {

        // The blocking dialog appears only for a first page that the pull gesture did not start,
        // since during a pull the refresh layout already shows its own indicator.
        if (mRefreshLayout.getState() != PullToRefreshLayout.REFRESHING) {
            if (currentPage == 1) {
                showProgressDialog();
            }
        }
        // The company id from the stored user info is rebuilt into org_id on every call, so each
        // request carries a list with exactly one entry.
        int companyId = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class).getCompanyId();
        mSearchParam.org_id = new ArrayList<>();
        mSearchParam.org_id.add(companyId+"");
        // Captured so the callbacks can tell whether the user has moved to another page in the
        // meantime.
        final int requestPage = currentPage;
        mHouseRequest.getHouseList(currentPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> httpResponse) {
                // A response for a page other than the current one is dropped before it touches
                // the dialog, the refresh state or the list; for example, a page 2 response
                // arriving after a refresh has reset currentPage to 1.
                if (requestPage != currentPage) {
                    return;
                }
                hideProgressDialog();
                mRefreshLayout.refreshFinish();
                listview.setVisibility(View.VISIBLE);
                // When checkCode rejects the result, the loading UI has already been reset but the
                // list is left as it was.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    nextPageUrl = httpResponse.result.next_page_url;
                    // Page 1 replaces the list with the response's own list, and later pages
                    // append to it, so a second page of ten items gives twenty rows.
                    if(currentPage == 1){
                        mHouseList = httpResponse.result.getHouseinfo();
                    }else{
                        mHouseList.addAll(httpResponse.result.getHouseinfo());
                    }
                    // With no rows, the empty image becomes the refresh target, so the user can
                    // still pull down to retry.
                    if(mHouseList == null||mHouseList.size() == 0){
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshView(empty);
                        return;
                    }else{
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        mRefreshLayout.setRefreshView(listview);
                    }

                    // The adapter is created only once; later loads pass in the current selection
                    // so that rows chosen earlier stay marked.
                    if (houseListMultAdapter == null) {
                        houseListMultAdapter = new HouseListSingleAdapter(mContext, mHouseList,null);
                        listview.setAdapter(houseListMultAdapter);
                    } else {
                        houseListMultAdapter.setDataSource(mHouseList, null, selectedHouseList);
                    }
                } else {
                    LogUtil.i("message", httpResponse.result.message);
                    AlertToast("搜索房源列表失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only a failed later page is rolled back: a failure on page 3 leaves currentPage
                // at 2, so the next scroll to the bottom requests page 3 again.
                if (requestPage == currentPage && currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                mRefreshLayout.refreshFinish();
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                // The exception message is shown only when it equals the exact no-network text;
                // any other failure gets the generic search-failed message.
                AlertToast((!TextUtils.isEmpty(e.getMessage())&&"网络不可用,请检查网络".equals(e.getMessage()))?e.getMessage():"搜索房源列表失败");
            }
        });
    }

    private void setSelectedNum(){
        // Both branches keep the counter visible; an empty selection shows "0".
        if(selectedHouseList.size() == 0){
            ll_selectedNum.setVisibility(View.VISIBLE);
            selectedNum.setText("0");
        }else{
            ll_selectedNum.setVisibility(View.VISIBLE);
            selectedNum.setText(selectedHouseList.size() + "");
        }
    }

    @Override
    public void scrollBottomState() {
        // Posted to the list so that paging runs after the current scroll event; before the first
        // successful response nextPageUrl is null, so the footer shows as finished.
        listview.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(nextPageUrl)) {
                    listview.setFinishFooter();
                } else {
                    currentPage = currentPage + 1;
                    listview.setResetFooter();
                    search();
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, which makes the response replace the list instead
        // of appending to it.
        currentPage = 1;
        search();
    }
}
