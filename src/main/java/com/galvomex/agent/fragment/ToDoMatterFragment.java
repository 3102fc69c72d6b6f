package com.galvomex.agent.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.AttendanceDetailsActivity;
import com.galvomex.agent.activity.BaseActivity;
import com.galvomex.agent.activity.DepartmentActivity;
import com.galvomex.agent.activity.DepartmentAgentActivity;
import com.galvomex.agent.adapter.AgentPickerAdapter;
import com.galvomex.agent.adapter.BasePagerAdapter;
import com.galvomex.agent.adapter.ObjectSingleListAdapter;
import com.galvomex.agent.adapter.ToDoMatterAdapter;
import com.galvomex.agent.entity.Agent;
import com.galvomex.agent.entity.AgentParams;
import com.galvomex.agent.entity.ApproveType;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetAgentsResult;
import com.galvomex.agent.entity.GetMatterListResult;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.Matter;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.Store;
import com.galvomex.agent.entity.StoreGroup;
import com.galvomex.agent.entity.SubArea;
import com.galvomex.agent.entity.SuperArea;
import com.galvomex.agent.entity.TodoSearchParam;
import com.galvomex.agent.entity.UserAvatar;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.AttendanceRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrganizationRequest;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.CalendarUtil;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.MyPullUpListView;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements both listener interfaces so the title bar, popup text views, filter grids and agent
 * result list all route into the shared onClick and onItemClick switches, which tell sources apart
 * only by view id.
 */
@SuppressWarnings("deprecation")
public class ToDoMatterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rb_todo)
    private RadioButton rb_todo;
    @ViewInject(R.id.rb_done)
    private RadioButton rb_done;
    @ViewInject(R.id.rb_my)
    private RadioButton rb_my;
    @ViewInject(R.id.message)
    ImageView message;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    private List<View> mPagerViews = new ArrayList<>();
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Popup views, assigned by initSearchWindow from the popup layout; they are null until that
     * method has run.
     */
    TextView mSuperAreaView, mSubAreaView, mAgentView, mStoreView, mGroupView, mStartDateView, mEndDateView, mOrgTxt, mAgentTxt, cancle;
    GridView mTrackStatusGrid, mTrackTypeGrid;
    /**
     * Adapters for the type and status grids, built once by showOptions; resetSearch checks them
     * for null because a reset can happen before any options were loaded.
     */
    private ObjectSingleListAdapter mTraceTypeAdapter, mTraceStatusAdapter;
    private CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    EditText search;
    /**
     * The one filter object every loader sends; its date, organisation, agent, type and status
     * fields persist between requests, while if_me and transact are overwritten by whichever
     * loader runs last.
     */
    private TodoSearchParam mSearchParam = new TodoSearchParam();
    private UserInfo userInfo;
    private PopupWindow mSearchWindow;
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    @ViewInject(R.id.title)
    TextView title;
    /**
     * Grid contents filled once by showOptions; its size() == 0 checks keep later popup openings
     * from appending the same entries again.
     */
    private List<BaseObject> mTraceTypes = new ArrayList<>();
    private List<BaseObject> mTraceStatus = new ArrayList<>();
    /**
     * Backing lists handed to the three adapters; a page-1 response clears and refills the same
     * list instance, so the adapter only needs notifyDataSetChanged.
     */
    private List<Matter> todoList = new ArrayList<>();
    private List<Matter> doneList = new ArrayList<>();
    private List<Matter> myList = new ArrayList<>();
    private ToDoMatterAdapter toDoMatterAdapter, doneMatterAdapter, myMatterAdapter;

    /**
     * Paging state of the agent name search, copied from each accepted response and compared by
     * the pull-up callback.
     */
    int agentTotalPage;
    int agentCurrentPage;
    private OrganizationRequest mOrganizationRequest;
    private AgentParams agentparams = new AgentParams();
    private List<Agent> agentList = new ArrayList<>();
    private AgentPickerAdapter agentPickerAdapter;
    @ViewInject(R.id.back)
    ImageView back;
    MyPullUpListView agentListview;
    LinearLayout optionView;
    /**
     * Agent picked from the search results; it is written into mSearchParam only when the confirm
     * button is pressed, and is cleared by a new search, an emptied search box or an organisation
     * pick.
     */
    private Agent searchedAgent;
    /**
     * Set just before a picked agent's name is written into the search box, so the TextWatcher's
     * resulting searchAgent call is swallowed exactly once.
     */
    private boolean clickAgent = false;
    /**
     * Incremented by every page-1 search; a response carrying an older value is ignored.
     */
    private int mSearchSeq; // 最新搜索序号
    //考勤权限
    private AttendanceRequest attendanceRequest;
    /**
     * Per-list paging state taken from the server's pagination block, not from the page that was
     * requested.
     */
    private int toDoTotalPage, doneTotalPage, myTotalPage;
    private int toDoCurrentPage, doneCurrentPage, myCurrentPage;
    private OrgPermission.AttendancePermission attendancePermission;
    /**
     * Organisation ids handed to the agent picker; they start as the permission's ids, are
     * narrowed to one organisation by a code 2 result, and are restored by resetSearch.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Organisation ids from the permission response, used as the default org_id filter when the
     * user is not in an agent position.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    private PullToRefreshLayout todoRefreshLayout, doneRefreshLayout, myRefreshLayout;
    LinearLayout layout_department;
    private MyPullUpListView toDoListview, doneListView, myListView;
    private ImageView todoEmpty, doneEmpty, myEmpty;
    private int mRole;
    TextView space;
    private List<ApproveType.Data> approveType;
    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    private List<SubArea> mSubAreas;

    private List<Agent> mAgents;
    private List<SuperArea> mSuperAreas;

    /**
     * No arguments are set here, so init's "from" check finds null arguments and the fragment
     * opens on the first page.
     */
    public static ToDoMatterFragment newInstance() {
        return new ToDoMatterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_todomatter, container, false);
        // Fills every @ViewInject field from the inflated view; those fields are null before this
        // call.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches approve types without a progress dialog, only caching them so showOptions can
        // later fill the type grid without another request.
        getApproveType(false);
        // Updates the count shown on the to-do radio button.
        getTodoMatterNumber();
        todoRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                todoRefreshLayout.refresh();
            }
        });
        doneRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                doneRefreshLayout.refresh();
            }
        });
        myRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                myRefreshLayout.refresh();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        title.setText("待办事项");
        // Read from stored preferences; its id and name become the default agent filter and the
        // agent label.
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        // Builds the three pages and assigns the list, refresh layout and empty image fields that
        // the loaders and listeners use.
        initViewpager();
        // Must run before initSearchWindow, which copies start_date and end_date into the popup's
        // date fields.
        initSearchParam();
        initSearchWindow();
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCommonRequest = new CommonRequest(getContext());
        attendanceRequest = new AttendanceRequest(getContext());
        mSelectorDialog = new ValuePairSelectorDialog(getContext());
        // A "from" argument of 3 opens the third page; checking rb_my and moving the pager go
        // through the listeners in registerEvents if they are already set.
        if (getArguments() != null && getArguments().getInt("from", 0) == 3) {
            rb_my.setChecked(true);
            viewpager.setCurrentItem(2, true);
        }
    }

    /**
     * Loads the attendance permission once. Only a 200 with a non-null attendance_apply_permission
     * sets the filter defaults and loads page 1 of all three lists; any other response or a
     * failure is reported, ends the refreshes and lets the next pull ask again.
     */
    private void GetOrgPermission() {
        if (isRequest) return;
        isRequest = true;

        new SettingNetRequest(getContext()).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null && response.result.orgPermission.attendance_apply_permission != null) {
                    isFirst = false;
                    attendancePermission = response.result.orgPermission.attendance_apply_permission;
                    // The org label and its spacer share the view_department flag, while the agent
                    // label follows view_agent on its own.
                    mOrgTxt.setVisibility(attendancePermission.list.view_department ? View.VISIBLE : View.GONE);
                    space.setVisibility(attendancePermission.list.view_department ? View.VISIBLE : View.GONE);
                    mAgentTxt.setVisibility(attendancePermission.list.view_agent ? View.VISIBLE : View.GONE);
                    // When both labels are hidden the whole department row is hidden as well.
                    if (mOrgTxt.getVisibility() == View.GONE && mAgentTxt.getVisibility() == View.GONE) {
                        layout_department.setVisibility(View.GONE);
                    }
                    // Clickability follows the select flags, so a field can be visible but not
                    // open a picker.
                    mOrgTxt.setClickable(attendancePermission.list.select_department);
                    mAgentTxt.setClickable(attendancePermission.list.select_agent);
                    if (attendancePermission.list.view_org != null) {
                        mOrgTxt.setText(attendancePermission.list.view_org.org_name);
                        // The agent label shows the user's name only when if_agent is true;
                        // otherwise it is cleared.
                        mAgentTxt.setText(attendancePermission.list.view_org.if_agent ? userInfo.getName() : null);
                        // Both fields point to the same list from the response, so changing one
                        // list's contents would change the other.
                        orgIdForAgent = attendancePermission.list.view_org.org_ids;
                        defaultOrgId = attendancePermission.list.view_org.org_ids;
                    }
                    // Only one default filter is set here: the user's own agent id when
                    // agent_position is true, otherwise the permission's organisation ids.
                    if (attendancePermission.list.agent_position) {
                        mSearchParam.agent_id = userInfo.getId() + "";
                    } else {
                        mSearchParam.org_id = defaultOrgId;
                    }
                    // Loads the first page of all three lists once the defaults are in place; each
                    // loader rewrites if_me and transact on the shared param before it sends.
                    getTodoMatter(1);
                    getDoneMatter(1);
                    getMyMatter(1);
                } else {
                    permissionFailed(getStringFragment(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception's own message is shown only when it equals that exact literal; any
                // other failure shows the generic network error resource.
                permissionFailed("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    /**
     * Clearing isRequest lets the next pull on any page ask for the permission again, and all
     * three spinners are stopped because any of them may be waiting on this request.
     */
    private void permissionFailed(String message) {
        isRequest = false;
        AlertToast(message);
        todoRefreshLayout.refreshFinish();
        doneRefreshLayout.refreshFinish();
        myRefreshLayout.refreshFinish();
    }

    private void initViewpager() {
        // The same layout is inflated three times, so every page has its own list, refresh layout
        // and empty image under identical ids; each findViewById below runs on its own page root
        // to keep them apart.
        View todoMatterView = LayoutInflater.from(getContext()).inflate(R.layout.activity_daiban, null);
        View donoMatterView = LayoutInflater.from(getContext()).inflate(R.layout.activity_daiban, null);
        View myMatterView = LayoutInflater.from(getContext()).inflate(R.layout.activity_daiban, null);
        toDoListview = (MyPullUpListView) todoMatterView.findViewById(R.id.list_track);
        doneListView = (MyPullUpListView) donoMatterView.findViewById(R.id.list_track);
        myListView = (MyPullUpListView) myMatterView.findViewById(R.id.list_track);
        todoRefreshLayout = (PullToRefreshLayout) todoMatterView.findViewById(R.id.swipeRefreshLayout);
        doneRefreshLayout = (PullToRefreshLayout) donoMatterView.findViewById(R.id.swipeRefreshLayout);
        myRefreshLayout = (PullToRefreshLayout) myMatterView.findViewById(R.id.swipeRefreshLayout);
        todoEmpty = (ImageView) todoMatterView.findViewById(R.id.empty);
        doneEmpty = (ImageView) donoMatterView.findViewById(R.id.empty);
        myEmpty = (ImageView) myMatterView.findViewById(R.id.empty);
        mPagerViews.add(todoMatterView);
        mPagerViews.add(donoMatterView);
        mPagerViews.add(myMatterView);
        // instantiateItem adds the prebuilt page view instead of inflating, so every page keeps
        // its state and list fields across swipes.
        viewpager.setAdapter(new BasePagerAdapter<View>(getContext(), mPagerViews) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mPagerViews.get(position);
                container.addView(view);
                return view;
            }
        });
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        message.setOnClickListener(this);
        // Radio button to page: the pager listener then checks the same button again, but moving
        // to the page already shown does not select a new page, so the two listeners do not loop.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.rb_todo:
                        viewpager.setCurrentItem(0, true);
                        break;
                    case R.id.rb_done:
                        viewpager.setCurrentItem(1, true);
                        break;
                    case R.id.rb_my:
                        viewpager.setCurrentItem(2, true);
                        break;
                }
            }
        });
        // Page to radio button, and every page change reloads that page's list from page 1.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_todo);
                        todoRefreshLayout.refresh();
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_done);
                        doneRefreshLayout.refresh();
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_my);
                        myRefreshLayout.refresh();
                        break;
                }
            }
        });
        toDoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the details screen with the item's approve_id as a string under request
                // code 1; a result code of 1 from it refreshes the visible page in
                // onActivityResult.
                startActivityForResult(new Intent(getContext(), AttendanceDetailsActivity.class).putExtra("id", toDoMatterAdapter.getItem(i).approve_id + ""), 1);
            }
        });
        doneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startActivityForResult(new Intent(getContext(), AttendanceDetailsActivity.class).putExtra("id", doneMatterAdapter.getItem(i).approve_id + ""), 1);
            }
        });
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startActivityForResult(new Intent(getContext(), AttendanceDetailsActivity.class).putExtra("id", myMatterAdapter.getItem(i).approve_id + ""), 1);
            }
        });
        // Scrolling to the bottom either loads the next page or shows the finished footer; for
        // example, with current 2 and total 3 it asks for page 3, and after that response sets
        // current to 3 the next bottom scroll shows the finished footer.
        toDoListview.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (toDoCurrentPage >= toDoTotalPage) {
                    toDoListview.setFinishFooter();
                } else {
                    toDoListview.setResetFooter();
                    getTodoMatter(toDoCurrentPage + 1);
                }
            }
        });
        doneListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (doneCurrentPage >= doneTotalPage) {
                    doneListView.setFinishFooter();
                } else {
                    doneListView.setResetFooter();
                    getDoneMatter(doneCurrentPage + 1);
                }
            }
        });
        myListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (myCurrentPage >= myTotalPage) {
                    myListView.setFinishFooter();
                } else {
                    myListView.setResetFooter();
                    getMyMatter(myCurrentPage + 1);
                }
            }
        });
        // Tells the layout which child it watches for the pull gesture; the loaders swap this
        // between the list and the empty image.
        todoRefreshLayout.setRefreshView(toDoListview);
        todoRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The to-do count is refreshed only on this page's pull, not on the other two.
                getTodoMatterNumber();
                if (isFirst) {
                    // GetOrgPermission sets isRequest when it sends the request, so the other two
                    // pages' refreshes, posted right after, return at once instead of sending the
                    // same request again.
                    GetOrgPermission();
                } else {
                    getTodoMatter(1);
                }
            }
        });
        doneRefreshLayout.setRefreshView(doneListView);
        doneRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same gate as the to-do page: before the permission has been accepted, a pull
                // asks for the permission instead of the list.
                if (isFirst) {
                    GetOrgPermission();
                } else {
                    getDoneMatter(1);
                }
            }
        });
        myRefreshLayout.setRefreshView(myListView);
        myRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isFirst) {
                    GetOrgPermission();
                } else {
                    getMyMatter(1);
                }
            }
        });
    }

    private void initSearchParam() {
        // start_date comes from CalendarUtil.getFirstDayOfMonth and end_date is today's date
        // formatted as yyyy-MM-dd.
        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mSearchParam.start_date = new CalendarUtil().getFirstDayOfMonth();
        mSearchParam.end_date = now;
    }

    /**
     * Together these gate the one-time permission load. isFirst stays true until a permission
     * response is accepted, and isRequest blocks a second GetOrgPermission call while one is in
     * flight or has been accepted. The three list loaders read attendancePermission, so refreshes reach them only
     * after isFirst turns false.
     */
    boolean isRequest = false;
    boolean isFirst = true;

    @Override
    public void onClick(View v) {
        // The back case does nothing here; search opens the popup, and the other cases are popup
        // controls.
        switch (v.getId()) {
            //返回
            case R.id.back:
                break;
            //搜索
            case R.id.message:
                // The popup is shown first and the grids are filled when the options arrive,
                // either at once from cache or after a request.
                showSearchWindow();
                getOptions();
                break;
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                // One picker serves both date fields; showTimePicker decides from the view's id
                // which date it sets.
                showTimePicker(v);
                break;
            case R.id.txt_confirm:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                // An agent picked from the search list replaces the organisation and agent filters.
                if (searchedAgent != null) {
                    mSearchParam.agent_id = searchedAgent.id + "";
                    mSearchParam.org_id = null;
                }
                // Only the visible page reloads with the new filters; the others pick them up when
                // their page is selected, since that triggers a refresh.
                if (viewpager.getCurrentItem() == 0) {
                    todoRefreshLayout.refresh();
                } else if (viewpager.getCurrentItem() == 1) {
                    doneRefreshLayout.refresh();
                } else if (viewpager.getCurrentItem() == 2) {
                    myRefreshLayout.refresh();
                }

                break;
            case R.id.txt_reset:
                // Resetting changes the filters only; lists keep their current content until the
                // next refresh.
                resetSearch();
                break;
            case R.id.view_blank:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                break;
            case R.id.org:
                // The organisation picker gets the permission's full id list, copied into an
                // ArrayList because putStringArrayListExtra takes that type; its answer comes back
                // under request code 2.
                if (attendancePermission != null && attendancePermission.list.view_org != null) {
                    Intent deviceIntent = new Intent(getContext(), DepartmentActivity.class);
                    ArrayList<String> dIds = new ArrayList<>();
                    dIds.addAll(attendancePermission.list.view_org.org_ids);
                    deviceIntent.putStringArrayListExtra("org_id", dIds);
                    startActivityForResult(deviceIntent, 2);
                }
                break;
            case R.id.agent:
                // The agent picker gets orgIdForAgent, which an organisation pick narrows to that
                // one organisation; the answer comes back under request code 3.
                if (attendancePermission != null) {
                    Intent agentIntent = new Intent(getContext(), DepartmentAgentActivity.class);
                    ArrayList<String> aIds = new ArrayList<>();
                    aIds.addAll(orgIdForAgent);
                    agentIntent.putStringArrayListExtra("org_id", aIds);
                    startActivityForResult(agentIntent, 3);
                }
                break;
            case R.id.cancle:
                // Clearing the search text also fires the TextWatcher with empty text, which
                // clears searchedAgent and restores the option view.
                agentListview.setVisibility(View.GONE);
                optionView.setVisibility(View.VISIBLE);
                search.setText(null);
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search.getWindowToken(), 0);
                break;
        }
    }

    private void getTodoMatter(int page) {
        mSearchParam.if_me = false;
        mSearchParam.transact = "待办";
        // When all five permission flags are false no request is sent; the page shows the empty
        // image and the refresh layout watches that image instead.
        if (!attendancePermission.list.agent_position && !attendancePermission.list.view_department &&
                !attendancePermission.list.view_agent && !attendancePermission.list.select_department &&
                !attendancePermission.list.select_agent) {
            todoRefreshLayout.refreshFinish();
            todoEmpty.setVisibility(View.VISIBLE);
            toDoListview.setVisibility(View.GONE);
            todoRefreshLayout.setRefreshView(todoEmpty);
            return;
        }
        attendanceRequest.getMatter(page, mSearchParam, GetMatterListResult.class, new OkHttpCallback<GetMatterListResult>() {
            @Override
            public void onResponse(HttpResponse<GetMatterListResult> response) {
                // The spinner stops before any checks, so it ends even when the body is rejected
                // or the activity is finishing.
                todoRefreshLayout.refreshFinish();
                // Stops here when OkHttpUtil.checkCode rejects the body.
                if (!OkHttpUtil.checkCode(response.result, getContext())) return;
                if (response.response.code() == 200) {
                    if (getActivity().isFinishing()) return;
                    // Paging comes from the server's answer; asking for page 2 and getting
                    // currentPage 2 with totalPages 2 makes the next bottom scroll show the
                    // finished footer.
                    toDoCurrentPage = response.result.meta.pagination.currentPage;
                    toDoTotalPage = response.result.meta.pagination.totalPages;
                    LogUtil.d("devuser", "toDoCurrentPage: " + toDoCurrentPage + "  toDoTotalPage: " + toDoTotalPage);
                    // Page 1 replaces the list and later pages append; for example, two pages of
                    // ten items leave twenty rows.
                    if (toDoCurrentPage == 1) {
                        todoList.clear();
                    }
                    todoList.addAll(response.result.data);
                    if (toDoMatterAdapter == null) {
                        toDoMatterAdapter = new ToDoMatterAdapter(getContext(), todoList);
                        toDoListview.setAdapter(toDoMatterAdapter);
                    } else {
                        toDoMatterAdapter.notifyDataSetChanged();
                    }

                    // An empty result swaps the list for the empty image and points the refresh
                    // layout at the image, so the user can still pull to refresh.
                    if (todoList.size() == 0) {
                        todoEmpty.setVisibility(View.VISIBLE);
                        toDoListview.setVisibility(View.GONE);
                        todoRefreshLayout.setRefreshView(todoEmpty);
                    } else {
                        todoEmpty.setVisibility(View.GONE);
                        toDoListview.setVisibility(View.VISIBLE);
                        todoRefreshLayout.setRefreshView(toDoListview);
                    }
                } else {
                    // Removes the loading footer so a failed page load does not leave it spinning.
                    toDoListview.removefooterView();
                    AlertToast(getStringFragment(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                todoRefreshLayout.refreshFinish();
                toDoListview.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    /**
     * Same flow as getTodoMatter, with transact set to its own literal and the done list, adapter
     * and views.
     */
    private void getDoneMatter(int page) {
        mSearchParam.if_me = false;
        mSearchParam.transact = "已办";
        if (!attendancePermission.list.agent_position && !attendancePermission.list.view_department &&
                !attendancePermission.list.view_agent && !attendancePermission.list.select_department &&
                !attendancePermission.list.select_agent) {
            doneRefreshLayout.refreshFinish();
            doneEmpty.setVisibility(View.VISIBLE);
            doneListView.setVisibility(View.GONE);
            doneRefreshLayout.setRefreshView(doneEmpty);
            return;
        }
        attendanceRequest.getMatter(page, mSearchParam, GetMatterListResult.class, new OkHttpCallback<GetMatterListResult>() {
            @Override
            public void onResponse(HttpResponse<GetMatterListResult> response) {
                doneRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(response.result, getContext())) return;
                if (response.response.code() == 200) {
                    doneCurrentPage = response.result.meta.pagination.currentPage;
                    doneTotalPage = response.result.meta.pagination.totalPages;
                    LogUtil.d("devuser", "doneCurrentPage: " + doneCurrentPage + "  doneTotalPage: " + doneTotalPage);
                    if (doneCurrentPage == 1) {
                        doneList.clear();
                    }
                    doneList.addAll(response.result.data);
                    if (doneMatterAdapter == null) {
                        doneMatterAdapter = new ToDoMatterAdapter(getContext(), doneList);
                        doneListView.setAdapter(doneMatterAdapter);
                    } else {
                        doneMatterAdapter.notifyDataSetChanged();
                    }
                    if (doneList.size() == 0) {
                        doneEmpty.setVisibility(View.VISIBLE);
                        doneListView.setVisibility(View.GONE);
                        doneRefreshLayout.setRefreshView(doneEmpty);
                    } else {
                        doneListView.setVisibility(View.VISIBLE);
                        doneEmpty.setVisibility(View.GONE);
                        doneRefreshLayout.setRefreshView(doneListView);
                    }
                } else {
                    doneListView.removefooterView();
                    AlertToast(getStringFragment(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                doneRefreshLayout.refreshFinish();
                doneListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    /**
     * Same flow as the other two loaders, but with if_me true, transact empty, and the my list,
     * adapter and views.
     */
    private void getMyMatter(int page) {
        mSearchParam.if_me = true;
        mSearchParam.transact = "";
        if (!attendancePermission.list.agent_position && !attendancePermission.list.view_department &&
                !attendancePermission.list.view_agent && !attendancePermission.list.select_department &&
                !attendancePermission.list.select_agent) {
            myRefreshLayout.refreshFinish();
            myEmpty.setVisibility(View.VISIBLE);
            myListView.setVisibility(View.GONE);
            myRefreshLayout.setRefreshView(myEmpty);
            return;
        }
        attendanceRequest.getMatter(page, mSearchParam, GetMatterListResult.class, new OkHttpCallback<GetMatterListResult>() {
            @Override
            public void onResponse(HttpResponse<GetMatterListResult> response) {
                myRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(response.result, getContext())) return;
                if (response.response.code() == 200) {
                    myCurrentPage = response.result.meta.pagination.currentPage;
                    myTotalPage = response.result.meta.pagination.totalPages;
                    LogUtil.d("devuser", "myCurrentPage: " + myCurrentPage + "  myTotalPage: " + myTotalPage);
                    if (myCurrentPage == 1) {
                        myList.clear();
                    }
                    myList.addAll(response.result.data);
                    if (myMatterAdapter == null) {
                        myMatterAdapter = new ToDoMatterAdapter(getContext(), myList);
                        myListView.setAdapter(myMatterAdapter);
                    } else {
                        myMatterAdapter.notifyDataSetChanged();
                    }
                    if (myList.size() == 0) {
                        myEmpty.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                        myRefreshLayout.setRefreshView(myEmpty);
                    } else {
                        myListView.setVisibility(View.VISIBLE);
                        myEmpty.setVisibility(View.GONE);
                        myRefreshLayout.setRefreshView(myListView);
                    }
                } else {
                    myListView.removefooterView();
                    AlertToast(getStringFragment(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                myRefreshLayout.refreshFinish();
                myListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    /**
     * Reads the schedule count from the user avatar response: a nonzero count such as 5 puts it in
     * parentheses after the to-do label, and zero shows the label alone; failures leave the label
     * as it was.
     */
    private void getTodoMatterNumber() {
        mCommonRequest.getUserAvatar(UserAvatar.class, new OkHttpCallback<UserAvatar>() {
            @Override
            public void onResponse(HttpResponse<UserAvatar> response) {
                if (response.response.code() == 200) {
                    int schedule = response.result.schedule;
                    if (schedule != 0) {
                        rb_todo.setText("待办(" + schedule + ")");
                    } else {
                        rb_todo.setText("待办");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Builds the search popup once, wires its controls to this fragment and shows the current
     * dates in the date fields.
     */
    private void initSearchWindow() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.todolist_search_layout, null);
        int[] location = {0, 0};
        mTitleView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标高度
        // Popup height is screen height minus status bar, minus 50dp and minus one pixel; for
        // example, 1920 - 60 - 150 (50dp at density 3) - 1 = 1709.
        int height = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getStatusBarHeight(getContext()) - DisplayUtil.dip2px(getContext(), 50) - 1;
        // 创建一个PopuWidow对象
        mSearchWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        TextView confirm = (TextView) contentView.findViewById(R.id.txt_confirm);
        TextView reset = (TextView) contentView.findViewById(R.id.txt_reset);
        View blankView = contentView.findViewById(R.id.view_blank);
        confirm.setOnClickListener(this);
        reset.setOnClickListener(this);
        blankView.setOnClickListener(this);
        mAgentView = (TextView) contentView.findViewById(R.id.txt_agent);
        mGroupView = (TextView) contentView.findViewById(R.id.txt_group);
        mStoreView = (TextView) contentView.findViewById(R.id.txt_store);
        mSubAreaView = (TextView) contentView.findViewById(R.id.txt_sub_area);
        mStartDateView = (TextView) contentView.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) contentView.findViewById(R.id.txt_date_end);
        mTrackTypeGrid = (GridView) contentView.findViewById(R.id.gv_track_type);
        mTrackStatusGrid = (GridView) contentView.findViewById(R.id.gv_track_status);
        mOrgTxt = (TextView) contentView.findViewById(R.id.org);
        mAgentTxt = (TextView) contentView.findViewById(R.id.agent);
        space = (TextView) contentView.findViewById(R.id.space);
        layout_department = (LinearLayout) contentView.findViewById(R.id.layout_department);
        optionView = (LinearLayout) contentView.findViewById(R.id.layout_option);
        agentListview = (MyPullUpListView) contentView.findViewById(R.id.agentListview);
        // The agent result list is the popup height less 1.75 times the title's window y; with
        // height 1709 and y 60 that is 1709 - 105 = 1604.
        int listHeight = (int) (height - location[1] * 1.75);
        ViewGroup.LayoutParams params = agentListview.getLayoutParams();
        params.height = listHeight;
        agentListview.setLayoutParams(params);
        search = (EditText) contentView.findViewById(R.id.search);
        cancle = (TextView) contentView.findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-blank text starts a new page-1 search with the trimmed text; blank text
                // drops the picked agent and shows the filter options again.
                if (editable.toString().trim().length() > 0) {
                    searchAgent(editable.toString().trim(), 1);
                } else {
                    searchedAgent = null;
                    agentListview.setVisibility(View.GONE);
                    optionView.setVisibility(View.VISIBLE);
                }
            }
        });
        mStartDateView.setText(mSearchParam.start_date);
        mEndDateView.setText(mSearchParam.end_date);
        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        mGroupView.setOnClickListener(this);
        mStoreView.setOnClickListener(this);
        mSubAreaView.setOnClickListener(this);
        mTrackTypeGrid.setOnItemClickListener(this);
        mTrackStatusGrid.setOnItemClickListener(this);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);
        agentListview.setOnItemClickListener(this);
        // Agent results page like the matter lists, asking for the next page of the same trimmed
        // search text until current reaches total.
        agentListview.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (agentCurrentPage >= agentTotalPage) {
                    agentListview.setFinishFooter();
                } else {
                    agentListview.setResetFooter();
                    searchAgent(search.getText().toString().trim(), agentCurrentPage + 1);
                }
            }
        });

        // 设置PopuWindow的外部可点击
        mSearchWindow.setAnimationStyle(R.style.AnimationPop);
        // A non-null background lets the popup close on an outside touch or the back key on older
        // Android releases.
        mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Creates the popup if it is missing, keeps the keyboard from resizing it, and drops it below
     * the title bar.
     */
    public void showSearchWindow() {
        if (mSearchWindow == null) {
            initSearchWindow();
        }
        mSearchWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mSearchWindow.showAsDropDown(mTitleView);
    }

    /**
     * Restores the permission defaults, clears the picked agent and org labels, resets the dates,
     * and selects the first grid entry, whose alias is null.
     */
    private void resetSearch() {
        // Emptying the search box also fires the TextWatcher, which clears searchedAgent.
        search.setText(null);
        mOrgTxt.setText(null);
        mAgentTxt.setText(null);
        if (attendancePermission != null && userInfo != null) {
            // For example, with agent_position true the filter becomes the user's own id with
            // org_id null; otherwise org_id goes back to defaultOrgId and agent_id is cleared.
            if (attendancePermission.list.agent_position) {
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_id = null;
            } else {
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            // The agent picker's organisation scope goes back to the permission's ids.
            orgIdForAgent = defaultOrgId;
            mOrgTxt.setText(null);
            mAgentTxt.setText(null);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mSearchParam.start_date = new CalendarUtil().getFirstDayOfMonth();
        mSearchParam.end_date = now;
        mStartDateView.setText(mSearchParam.start_date);
        mEndDateView.setText(mSearchParam.end_date);
        mSearchParam.setting_name = null;
        if (mTraceTypeAdapter != null) {
            mTraceTypeAdapter.updateStatusUI(0);
        }
        mSearchParam.status = null;
        if (mTraceStatusAdapter != null) {
            mTraceStatusAdapter.updateStatusUI(0);
        }
        AlertToast("已重置条件");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Grid taps copy the chosen entry's alias into the filter, and the first entry was built
        // with a null alias so choosing it clears that filter; an agent result tap records the
        // agent for the confirm button.
        BaseObject object;
        switch (adapterView.getId()) {
            case R.id.gv_track_type:
                mTraceTypeAdapter.updateUI(i);
                object = mTraceTypeAdapter.getSelectedObject();
                if (object != null) {
                    // For type entries the alias is the approve type's id, so setting_name
                    // receives an id rather than a display name.
                    mSearchParam.setting_name = object.alias;
                } else {
                    mSearchParam.setting_name = null;
                }
                break;
            case R.id.gv_track_status:
                mTraceStatusAdapter.updateUI(i);
                object = mTraceStatusAdapter.getSelectedObject();
                if (object != null) {
                    mSearchParam.status = object.alias;
                } else {
                    mSearchParam.status = null;
                }
                break;
            case R.id.agentListview:
                searchedAgent = agentPickerAdapter.getItem(i);
                // Must be set before setText below, whose TextWatcher calls searchAgent, so that
                // search is skipped.
                clickAgent = true;
                search.setText(searchedAgent.name);
                // Places the cursor after the inserted name.
                search.setSelection(search.getText().toString().length());
                agentListview.setVisibility(View.GONE);
                optionView.setVisibility(View.VISIBLE);
                // A picked agent replaces the other filter labels, so they are cleared to match
                // what confirm will apply.
                mAgentView.setText(null);
                mGroupView.setText(null);
                mStoreView.setText(null);
                mSubAreaView.setText(null);
                mOrgTxt.setText(null);
                mAgentTxt.setText(null);
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search.getWindowToken(), 0);
                break;
        }
    }

    /**
     * Uses the options cached in preferences only when the "if_change_config" flag reads false (it
     * defaults to true); otherwise, or when nothing was cached or stored, it requests them, stores
     * the answer and then fills the grids.
     */
    public void getOptions() {
        boolean ifChangeConfig = PreferenceUtils.readBoolConfig("if_change_config", getContext(), true);
        if (!ifChangeConfig) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }
        if (mCommonOptions == null) {
            ((BaseActivity) getActivity()).showProgressDialog();
            String token = PreferenceUtils.readStrConfig("token", getContext(), "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> response) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    if (response.response.code() == 200) {
                        PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                        mCommonOptions = response.result;
                        showOptions();
                    } else {
                        AlertToast(getStringFragment(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
                }
            });
        } else {
            showOptions();
        }
    }

    /**
     * With true it shows a progress dialog and fills the grids after a successful answer; with
     * false it only caches approveType.
     */
    private void getApproveType(final Boolean ifShowOptions) {
        if (ifShowOptions) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
        mCommonRequest.getAprove(ApproveType.class, new OkHttpCallback<ApproveType>() {
            @Override
            public void onResponse(HttpResponse<ApproveType> response) {
                if (ifShowOptions) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }
                // A missing response or body ends the callback with no further action.
                if (response == null || response.result == null) {
                    return;
                }
                if (response.response.code() == 200) {
                    approveType = response.result.data;
                    if (ifShowOptions) {
                        showOptions();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (ifShowOptions) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }
            }
        });
    }

    private void showOrg(View v) {
        if (v == null) {
            return;
        }
        // Single choice; the title and the option list are chosen by the tapped view's id, and any
        // other id only sets the choice mode.
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        switch (v.getId()) {
            case R.id.txt_sub_area:
                mSelectorDialog.setTitle("片区");
                mSelectorDialog.setOptionData(mSubAreas, v);
                break;
            case R.id.txt_store:
                mSelectorDialog.setTitle("门店");
                mSelectorDialog.setOptionData(mStores, v);
                break;
            case R.id.txt_group:
                mSelectorDialog.setTitle("小组");
                mSelectorDialog.setOptionData(mStoreGroups, v);
                break;
            case R.id.txt_agent:
                mSelectorDialog.setTitle("经纪人");
                mSelectorDialog.setOptionData(mAgents, v);
                break;
        }
    }

    /**
     * Builds the grid entries on first use and creates both adapters with the first entry
     * selected.
     */
    private void showOptions() {
        // Status entries use each value as both label and alias, after a leading entry with a null
        // alias.
        if (mCommonOptions.options.apply_status != null && mTraceStatus.size() == 0) {
            mTraceStatus.add(new BaseObject(0, "全部", null));
            for (String value : mCommonOptions.options.apply_status) {
                mTraceStatus.add(new BaseObject(0, value, value));
            }
        }
        if (mTraceTypes.size() == 0) {
            // Without cached approve types it asks for them with a dialog, and that callback calls
            // showOptions again once they arrive.
            if (approveType != null) {
                mTraceTypes.add(new BaseObject(0, "全部", null));
                for (ApproveType.Data value : approveType) {
                    // Type entries show the type's name but carry its id as the alias.
                    mTraceTypes.add(new BaseObject(0, value.name, value.id));
                }
            } else {
                getApproveType(true);
            }
        }
        if (mTraceTypeAdapter == null) {
            mTraceTypeAdapter = new ObjectSingleListAdapter(getContext(), mTraceTypes);
            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
            mTraceTypeAdapter.updateStatusUI(0);
        }
        if (mTraceStatusAdapter == null) {
            mTraceStatusAdapter = new ObjectSingleListAdapter(getContext(), mTraceStatus);
            mTrackStatusGrid.setAdapter(mTraceStatusAdapter);
            mTraceStatusAdapter.updateStatusUI(0);
        }
    }

    /**
     * Searches agents by name; page 1 starts a new search and higher pages extend the current one.
     */
    private void searchAgent(String name, final int pageNum) {
        // Skips the single search fired when a picked agent's name is written into the box.
        if (clickAgent) {
            clickAgent = false;
            return;
        }
        // Any new search text invalidates the previously picked agent.
        searchedAgent = null;
        agentparams.name = name;
        // A page 1 request starts a new search, so answers to requests sent before it are dropped.
        final int seq = pageNum == 1 ? ++mSearchSeq : mSearchSeq;
        mOrganizationRequest.getAgentsList(pageNum, agentparams, GetAgentsResult.class, new OkHttpCallback<GetAgentsResult>() {
            @Override
            public void onResponse(HttpResponse<GetAgentsResult> response) {
                // For example, typing "a" then "ab" sends searches numbered 1 and 2; a late answer
                // for 1 is dropped, while a page-2 request reuses number 2 and is accepted unless
                // a newer search has started.
                if (seq != mSearchSeq) {
                    return;
                }
                if (response.response.code() == 200) {
                    // Ignores results when the box was emptied while the request was in flight, so
                    // the option view stays visible.
                    if (search.getText().toString().trim().length() == 0) return;
                    agentListview.setVisibility(View.VISIBLE);
                    optionView.setVisibility(View.GONE);
                    agentCurrentPage = response.result.meta.pagination.currentPage;
                    agentTotalPage = response.result.meta.pagination.totalPages;
                    LogUtil.d("devuser", "agentCurrentPage: " + agentCurrentPage + "  agentTotalPage: " + agentTotalPage);
                    // Page 1 replaces earlier results and later pages append to the same list that
                    // the adapter wraps.
                    if (agentCurrentPage == 1) {
                        agentList.clear();
                    }
                    agentList.addAll(response.result.agents);
                    if (agentPickerAdapter == null) {
                        agentPickerAdapter = new AgentPickerAdapter(getContext(), agentList);
                        agentListview.setAdapter(agentPickerAdapter);
                    } else {
                        agentPickerAdapter.notifyDataSetChanged();
                    }
                } else {
                    agentListview.removefooterView();
                    AlertToast(getStringFragment(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is a detail screen asking for a refresh, code 2 an organisation pick and code 3
        // an agent pick; a picker closed with no data changes nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    if (viewpager.getCurrentItem() == 0) {
                        todoRefreshLayout.refresh();
                    } else if (viewpager.getCurrentItem() == 1) {
                        doneRefreshLayout.refresh();
                    } else if (viewpager.getCurrentItem() == 2) {
                        myRefreshLayout.refresh();
                    }
                }
                break;
            case 2:
                if (data == null) return;
                // A fresh list holds the one chosen organisation, so defaultOrgId, which shares
                // its list with the permission response, is left untouched.
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                // Narrows the agent picker to the chosen organisation, and clearing the agent
                // keeps organisation and agent filters from both being set.
                orgIdForAgent = mSearchParam.org_id;
                mSearchParam.agent_id = null;
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(null);
                search.setText(null);
                searchedAgent = null;
                break;
            case 3:
                if (data == null) return;
                // An agent pick replaces the organisation filter, and the org label shows the
                // agent's organisation name sent back by the picker.
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(data.getStringExtra("name"));
                // Clearing the search box also clears any agent picked from the name search
                // through the TextWatcher.
                search.setText(null);
                break;
        }
    }

    /**
     * Opens a year-month-day picker that starts at the current time and allows dates from 70 years
     * back to 10 years ahead; the chosen date is written both into the filter and into the tapped
     * text view.
     */
    private void showTimePicker(final View v) {
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -70);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 10);
        new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String stringTime = "";
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                stringTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.start_date = stringTime;
                                break;
                            case R.id.txt_date_end:
                                stringTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.end_date = stringTime;
                                break;
                        }
                        ((TextView) v).setText(stringTime);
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
                .setMinMillseconds(minCalendar.getTimeInMillis())
                .setMaxMillseconds(maxCalendar.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build()
                .show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }
}
