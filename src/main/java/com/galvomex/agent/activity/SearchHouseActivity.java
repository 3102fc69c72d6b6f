/*
 * Lets the user pick a house listing, filtered by rent or sale, community name, building, unit,
 * floor and door, and return it to the caller. Every filter change writes into the shared
 * mSearchParam and calls mRefreshLayout.refresh; the pull-to-refresh listener onRefresh resets
 * mPage to 1 and runs search, and bottom scrolls advance mPage and search again while the last
 * response carried a next page URL. Each request is numbered through mRequestSeq so only the
 * newest reply or failure is applied. The first load runs once when the window first gains focus.
 * A tapped row is returned at once, or in appoint mode only after an appointment time is picked.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HouseListAdapter1;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SearchHouseActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, MyPullUpListView.MyPullUpListViewCallBack,
        PullToRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.listview)
    private MyPullUpListView listview;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.rb_rent)
    private RadioButton rb_rent;
    @ViewInject(R.id.rb_sale)
    private RadioButton rb_sale;
    @ViewInject(R.id.rg_house)
    private RadioGroup rg_house;

    @ViewInject(R.id.edt_floor)
    private EditText mEdtFloor;

    @ViewInject(R.id.edt_ridgepole)
    private EditText mEdtRidgepole;

    @ViewInject(R.id.edt_unit)
    private EditText mEdtUnit;

    @ViewInject(R.id.edt_door)
    private EditText mEdtDoor;

    @ViewInject(R.id.refreshLayout)
    private PullToRefreshLayout mRefreshLayout;

    /**
     * Set from each 200 response; an empty or null value tells scrollBottomState that no further
     * page exists.
     */
    private String nextPageUrl; 					// 下一页

    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();

    private HouseListAdapter1 houseListAdapter;

    private HouseRequest mHouseRequest;

    private String from;
    private String type;
    private String category;
    private int totalPage;
    private String searchString;
    private String time;
    private SimpleDateFormat sdf;

    /**
     * 1-based page of the current request; raised before a bottom-scroll load, lowered again if
     * that load fails and reset to 1 by onRefresh.
     */
    private int mPage = 1;		//当前页

    /**
     * Incremented by every search call; a callback whose captured number differs belongs to a
     * superseded request and is ignored, e.g. typing two letters quickly sends requests 1 and 2,
     * and a late reply to 1 is dropped.
     */
    private int mRequestSeq = 0;		//最近一次请求的序号

    /**
     * Single filter object mutated in place by every listener and sent with each request, so all
     * filters entered so far apply together.
     */
    private HouseSearchParamNew mSearchParam;		//搜索的条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchhouse);
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
            type = intent.getStringExtra("type");
        }

        // Only these two from values preselect a type; for anything else category stays null until
        // a radio button is chosen.
        if ("求购".equals(from)) {
            rb_sale.setChecked(true);
            category = "出售";
        } else if ("求租".equals(from)) {
            category = "出租";
            rb_rent.setChecked(true);
        }
        LogUtil.d("devlog", "category: " + category);

        mSearchParam = new HouseSearchParamNew();		//搜索条件
        mSearchParam.category = category;

        // The adapter is attached up front over the still-empty list, so the list view has one
        // before the first response.
        houseListAdapter = new HouseListAdapter1(mContext, mHouseList, category);
        listview.setAdapter(houseListAdapter);
        mRefreshLayout.setRefreshView(listview);

        mHouseRequest = new HouseRequest(mContext);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        listview.setOnItemClickListener(this);

        listview.setMyPullUpListViewCallBack(this);

        search.addTextChangedListener(this);

        mRefreshLayout.setOnRefreshListener(this);

        // | 监听房源类型点击事件
        rg_house.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Switching type updates both the local category, which the adapter receives to render
            // rows, and the request filter, then triggers a refresh.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_rent:
                        category = "出租";
                        mSearchParam.category = category;					//选择类型
                        mRefreshLayout.refresh();
                        break;
                    case R.id.rb_sale:
                        category = "出售";
                        mSearchParam.category = category;					//选择类型
                        mRefreshLayout.refresh();
                        break;
                    default:
                        break;
                }
            }
        });

        // | 输入/删除脊栋
        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed, so whitespace-only text clears the filter to the empty string
                // rather than null.
                String inputSearchRidgepole = s.toString().trim();

                if (!TextUtils.isEmpty(inputSearchRidgepole)) {

                    mSearchParam.ridgepole = inputSearchRidgepole;				//搜索框内容
                } else {
                    mSearchParam.ridgepole = "";
                }
                // Every edit, down to a single character, triggers a refresh; the sequence check
                // in search discards replies to the earlier keystrokes.
                mRefreshLayout.refresh();
            }
        });

        // | 输入/删除单元
        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputSearchUnit = s.toString().trim();
                if (!TextUtils.isEmpty(inputSearchUnit)) {
                    mSearchParam.unity = inputSearchUnit;				//搜索框内容
                } else {
                    mSearchParam.unity = "";
                }
                mRefreshLayout.refresh();
            }
        });

        // | 输入/删除楼层
        mEdtFloor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputSearchFloor = s.toString().trim();
                if (!TextUtils.isEmpty(inputSearchFloor)) {
                    mSearchParam.floor = inputSearchFloor;
                } else {
                    mSearchParam.floor = "";
                }
                mRefreshLayout.refresh();
            }
        });

        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputSearchDoor = s.toString().trim();
                if (!TextUtils.isEmpty(inputSearchDoor)) {
                    mSearchParam.doorName = inputSearchDoor;
                } else {
                    mSearchParam.doorName = "";
                }
                mRefreshLayout.refresh();
            }
        });
    }

    /**
     * Guards the one-time initial load in onWindowFocusChanged; later focus gains do not reload.
     */
    private boolean mRefreshed = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mRefreshed) {
            mRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // In appoint mode the row is returned only after a time is picked; otherwise its id and
        // uuid are returned at once with result code 100.
        if ("appoint".equals(type)) {
            selectTime(position);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("resultId", "" + mHouseList.get(position).getId());
            bundle.putString("resultUuid", mHouseList.get(position).getUuid());
            intent.putExtra("bundle", bundle);
            bundle.putParcelable("house_info", mHouseList.get(position));
            setResult(100, intent);
            finish();
        }
    }

    /**
     * position is captured so the picker callback can read the same row once a time is chosen.
     */
    private void selectTime(final int position) {
        // onDateSet formats the picked milliseconds with this pattern, e.g. a pick of noon on some
        // day becomes that date followed by 12:00:00.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The picker allows times from now up to ten years ahead: 1000L*60*60*24*365*10 is
        // 315,360,000,000 ms, past the int range, so the leading 1000L keeps the product in long
        // arithmetic; leap days are not counted.
        new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                // This path also returns the row title as resultName and the chosen time as
                // resultTime, which the direct-return path does not send.
                time = sdf.format(new Date(millseconds));
                LogUtil.d("devlog", time);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("resultName", mHouseList.get(position).getTitle());
                bundle.putString("resultId", mHouseList.get(position).getId() + "");
                bundle.putString("resultUuid", mHouseList.get(position).getUuid());
                bundle.putString("resultTime", time);
                intent.putExtra("bundle", bundle);
                setResult(100, intent);
                finish();
            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("请选择预约时间")
                .setYearText("年").setMonthText("月").setDayText("日").setHourText("时")
                .setMinuteText("分").setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 365 * 10))
                .setCurrentMillseconds(System.currentTimeMillis())
                .setType(Type.ALL).setThemeColor(getResources().getColor(R.color.app_theme_color))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.blackfont))
                .setWheelItemTextSize(16).setToolBarTextColor(getResources().getColor(R.color.white)).build()
                .show(getSupportFragmentManager(), "mDialogAll");
    }

    private void search() {
        // The blocking dialog is shown only for a page-1 load not started by a pull gesture;
        // pulled refreshes rely on the layout's own indicator and later pages on the list footer.
        if (mRefreshLayout.getState() != PullToRefreshLayout.REFRESHING) {
            if (mPage == 1)
                showProgressDialog();
        }

        // Capture this request's number before sending; both callbacks compare it with the field
        // to detect a newer search.
        final int seq = ++mRequestSeq;
        mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> result) {
                // A newer search has started; its own callback will close the dialog and finish
                // the refresh state.
                if (seq != mRequestSeq) {
                    return;
                }
                hideProgressDialog();
                mRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(result.result, mContext)) {
                    return;
                }

                if (result.response.code() == 200) {
                    // Page 1 replaces mHouseList with the list object from the response, later
                    // pages append to it; setDataSource then hands the current list to the
                    // adapter.
                    nextPageUrl = result.result.next_page_url;
                    //	判断当前页
                    if (mPage == 1)
                        mHouseList = result.result.getHouseinfo();
                    else
                        mHouseList.addAll(result.result.getHouseinfo());

                    // With no rows the empty image replaces the list as the refresh view, so
                    // pulling to refresh still has a view to act on.
                    if (null == mHouseList || mHouseList.size() == 0) {
                        //	无数据
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        mRefreshLayout.setRefreshView(listview);

                        if (houseListAdapter == null) {
                            houseListAdapter = new HouseListAdapter1(mContext, mHouseList, category);
                            listview.setAdapter(houseListAdapter);
                        } else {
                            houseListAdapter.setDataSource(mHouseList, category);
                        }
                    }
                } else {
                    LogUtil.i("message", result.result.message);
                    AlertToast(getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call request, IOException exception) {
                // Stale failures are ignored just as stale responses are.
                if (seq != mRequestSeq) {
                    return;
                }
                // Undoes the increment made in scrollBottomState so the next bottom scroll retries
                // the same page; on page 1 nothing changes.
                if (mPage > 1) {
                    mPage = mPage - 1;
                }
                mRefreshLayout.refreshFinish();
                hideProgressDialog();
                LogUtil.i("onFailure", exception.getMessage());
                // The exception text is shown only when it equals the network-unavailable message;
                // anything else shows the generic network error.
                AlertToast(!TextUtils.isEmpty(exception.getMessage())
                        && "网络不可用,请检查网络".equals(exception.getMessage()) ?
                        exception.getMessage() : getString(R.string.network_error));
            }
        });
    }

    // 输入文字改变事件
    @Override
    public void afterTextChanged(Editable s) {
        // Empty text clears communityName to null, unlike the other filters which use the empty
        // string; non-empty text is trimmed before use.
        if (s.length() == 0) {
            Log.d("devlog", "没有输入");
            mSearchParam.communityName = null;
        } else {
            searchString = search.getText().toString();
            Log.d("devlog", searchString);
            mSearchParam.communityName = s.toString().trim();				//搜索框内容
        }
        mRefreshLayout.refresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void scrollBottomState() {
        listview.post(new Runnable() {
            @Override
            public void run() {
                // The presence of the server's next page URL, not a page count, decides whether
                // more pages exist; the URL itself is never requested, only mPage is advanced.
                if (TextUtils.isEmpty(nextPageUrl)) {
                    listview.setFinishFooter();
                } else {
                    mPage = mPage + 1;
                    listview.setResetFooter();
                    search();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Every refresh, whether pulled or triggered by a filter change, restarts at page 1, so
        // the response replaces the list instead of appending.
        mPage = 1;
        search();
    }
}
