/*
 * Robolectric tests drive the agent app's screens for schedules, the trail map, call records, work
 * reports and the loan and tax calculators against the backend that Backend.start brings up once
 * for the whole class. Each test makes its own data through the app's request classes, using the
 * client, house, schedule and report helpers. It then opens activities with Backend.open, or
 * follows the intents they start with Backend.follow and Backend.next, and checks texts, toasts,
 * dialogs and result codes. Replies arrive on OkHttp's dispatcher, so most clicks are followed by
 * settle(), which waits for running calls and the main looper. All tests share one backend, so
 * schedule rows are found by a remark unique to the test, not by position.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.activity.HomeActivity;
import com.galvomex.agent.activity.JsqActivity;
import com.galvomex.agent.activity.LoginActivity;
import com.galvomex.agent.activity.LookHouseActivity;
import com.galvomex.agent.activity.OrderFollowActivity;
import com.galvomex.agent.activity.ReportDetailActivity;
import com.galvomex.agent.activity.ReportDetailModifyActivity;
import com.galvomex.agent.activity.ScheduleActivity2;
import com.galvomex.agent.activity.ScheduleDetailActivity;
import com.galvomex.agent.activity.SearchHouseMultActivity;
import com.galvomex.agent.activity.StatisticalActivity;
import com.galvomex.agent.activity.WorkTableActivity;
import com.galvomex.agent.activity.WriteReportActivity;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.AddLookFollow;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.ClientScheduleParam;
import com.galvomex.agent.entity.ClientSource;
import com.galvomex.agent.entity.GetClientInfoResult;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.entity.ScheduleInfo;
import com.galvomex.agent.entity.Trail;
import com.galvomex.agent.entity.WorkReportParam;
import com.galvomex.agent.entity.WorkReportResult;
import com.galvomex.agent.entity.WriteReportParam;
import com.galvomex.agent.entity.WriteReportResult;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.ManagementRequst;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.ReportRequest;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galvomex.agent.Backend.call;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleReportsTest {

    /**
     * Runs once before the first test, so every test talks to the same backend; schedule() appends
     * System.nanoTime() to each remark so a test can still pick out its own row.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** The home tab opens the schedule list; the status and type filters narrow it. */
    @Test
    public void scheduleListWithFilters() {
        // The value returned by Backend.login serves as the launch intent for the home screen.
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        // Coordinates of 0, 0 mean schedule() sends no sponsor position with the appointment.
        String note = schedule("列表客户", 0, 0);
        tap(home.findViewById(R.id.ll_schedule));
        // focus gives the followed screen window focus and settles its requests before any row is
        // read.
        Activity list = focus(Backend.follow());
        // A new schedule is expected to be in progress and of the viewing type, matching the "DK"
        // type that schedule() sends.
        ScheduleInfo row = row(list, note);
        assertNotNull(row);
        assertEquals("进行中", row.status);
        assertEquals("带看", row.type_name);
        ((AdapterView<?>) list.findViewById(R.id.sub_status_list)).performItemClick(null, 3, 0);
        settle();
        assertNull(row(list, note));
        ((AdapterView<?>) list.findViewById(R.id.sub_status_list)).performItemClick(null, 1, 0);
        settle();
        assertNotNull(row(list, note));
        ((AdapterView<?>) list.findViewById(R.id.type_list)).performItemClick(null, 2, 0);
        settle();
        assertNull(row(list, note));
    }

    /** A schedule's detail with its house; the house's time is changed, and completing hands the houses to the viewing follow-up. */
    @Test
    public void scheduleDetailChangeAndComplete() {
        Backend.login();
        String note = schedule("详情客户", 0, 0);
        Activity list = focus(Backend.open(ScheduleActivity2.class, null));
        // detail() taps the row and follows the ScheduleDetailActivity the list starts for a
        // result.
        Activity detail = detail(list, note);
        assertEquals("带看", text(detail, R.id.type));
        assertEquals("进行中", text(detail, R.id.scheduleStatue));
        assertEquals("详情客户", text(detail, R.id.clientname));
        ListView houses = detail.findViewById(R.id.houselist);
        // schedule() put exactly one house on the appointment, so the house list has one row.
        assertEquals(1, houses.getAdapter().getCount());
        String before = scheduled(houses);
        // getView with no convert view binds a fresh row each time, so scheduled() reads the time
        // again after the change rather than from a stale view.
        houses.getAdapter().getView(0, null, houses).findViewById(R.id.changeSchedule).performClick();
        // Confirms the date-time picker the change button opened, which sends the new time.
        sure();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!before.equals(scheduled(houses)));
        // After a time change the detail sets result code 7; scheduleCancel hands the same code
        // back to the list to reproduce the detail's return.
        assertEquals(7, shadowOf(detail).getResultCode());

        CheckBox box = houses.getAdapter().getView(0, null, houses).findViewById(R.id.checkbox);
        box.performClick(); // drawn checked, as the adapter counts it: one click unchecks
        detail.findViewById(R.id.complete).performClick();
        // With no house checked, completing is refused with this toast.
        assertEquals("请选择添加跟进房源", ShadowToast.getTextOfLatestToast());
        // Set directly rather than clicked, so the box ends checked whatever state it was drawn
        // in.
        box.setChecked(true);
        detail.findViewById(R.id.complete).performClick();
        // Backend.next returns the intent the complete button started; the follow-up screen itself
        // is not opened, and its request is sent by hand below.
        Intent look = Backend.next();
        assertEquals(LookHouseActivity.class.getName(), look.getComponent().getClassName());
        Bundle b = look.getBundleExtra("bundle");
        assertEquals(1, b.getParcelableArrayList("houselist").size());
        // Builds the follow-up from the bundle as the follow-up screen would; schedule_id comes as
        // an int and is sent as a string.
        AddLookFollow f = new AddLookFollow();
        f.schedule_id = b.getInt("schedule_id") + "";
        f.client_id = b.getString("clientId");
        f.type = b.getString("type");
        f.description = "客户对这套房子比较满意";
        BaseEntity done = call(cb -> new TrackRequest(RuntimeEnvironment.getApplication()).addLookFollow(f, null, BaseEntity.class, cb));
        // 1000 is the success code every request in this class is checked against.
        assertEquals(1000, done.code);
        ((AdapterView<?>) list.findViewById(R.id.sub_status_list)).performItemClick(null, 3, 0);
        settle();
        assertEquals("已完成", row(list, note).status);
    }

    /** Cancelling a schedule needs a reason of at least 10 characters; it then leaves the list of open schedules. */
    @Test
    public void scheduleCancel() {
        Backend.login();
        String note = schedule("取消客户", 0, 0);
        Activity list = focus(Backend.open(ScheduleActivity2.class, null));
        Activity detail = detail(list, note);
        // The invalidate button opens a dialog that asks for a reason.
        detail.findViewById(R.id.wuxiao).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText reason = d.findViewById(R.id.reason);
        // This reason has 4 characters, below the 10-character minimum, so the dialog refuses it
        // with a toast.
        reason.setText("客户有事");
        d.findViewById(R.id.positiveButton).performClick();
        assertEquals("请输入至少于10个字的原因", ShadowToast.getTextOfLatestToast());
        // 15 characters, comma included, so this reason passes.
        reason.setText("客户临时出差，下周再约时间看房");
        d.findViewById(R.id.positiveButton).performClick();
        settle();
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // The detail was started for a result; its intent is taken and answered with code 7, as
        // when the detail returns, and the list then no longer shows the cancelled row.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 7, null);
        focus(list);
        assertNull(row(list, note));
        ((AdapterView<?>) list.findViewById(R.id.sub_status_list)).performItemClick(null, 2, 0);
        settle();
        assertEquals("无效", row(list, note).status);
    }

    /** An appointment for a client, opened as the client detail's appoint menu opens it: checks, a house picked through the search, a time, a remark. */
    @Test
    public void appointmentFollowUp() {
        Backend.login();
        GetClientInfoResult c = client("预约客户");
        int houseId = house("预约业主");
        // These extras copy what the client detail's appoint menu passes, and OrderFollowActivity
        // is opened directly with them.
        Bundle b = new Bundle();
        b.putString("clientUuid", c.clientInfo.uuid);
        b.putInt("clientId", c.clientInfo.id);
        b.putString("category", "求购");
        b.putString("type", "DK");
        b.putString("type_name", "带看");
        b.putString("gender", "m");
        b.putString("client_name", "预约客户");
        OrderFollowActivity order = Backend.open(OrderFollowActivity.class, new Intent().putExtra("bundle", b));
        assertEquals("带看", text(order, R.id.type_name));
        // tap waits out the double-tap guard; with no house chosen, submitting only toasts.
        tap(order.findViewById(R.id.bt_orber));
        assertEquals("请选择房源", ShadowToast.getTextOfLatestToast());

        ((EditText) order.findViewById(R.id.tv_inputhouse)).setText("阳光花园");
        settle();
        ((AdapterView<?>) order.findViewById(R.id.list_community)).performItemClick(null, 0, 0);
        Intent pick = Backend.next();
        Activity search = focus(Backend.open(SearchHouseMultActivity.class, pick));
        ListView found = search.findViewById(R.id.listview);
        // Every result is checked and only the house made above is clicked, so exactly that house
        // is selected however many houses the search shows.
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            Object h = found.getAdapter().getItem(i);
            if (h instanceof com.galvomex.agent.entity.GetHouseListResult.HouseInfo
                    && ((com.galvomex.agent.entity.GetHouseListResult.HouseInfo) h).getId() == houseId) {
                found.performItemClick(null, i, 0);
            }
        }
        // The selected-count bar finishes the search with its choice as the result.
        search.findViewById(R.id.ll_selectedNum).performClick();
        assertTrue(search.isFinishing());
        // The search's result code and intent are delivered to the appointment screen with the
        // request intent it was started with, as Android does on return.
        shadowOf(order).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        tap(order.findViewById(R.id.bt_orber));
        // A chosen house without a time is refused.
        assertEquals("请左滑房源设置预约时间", ShadowToast.getTextOfLatestToast());

        // Instead of a swipe, the menu callback is called for row 0 with a SwipeMenu of view type
        // 0, which opens the time picker.
        SwipeMenu menu = new SwipeMenu(order);
        menu.setViewType(0);
        order.onMenuItemClick(0, menu, 0);
        sure();
        menu.setViewType(1); // then its time is changed to two days later: that later time is the schedule's due time
        order.onMenuItemClick(0, menu, 0);
        ((com.galvomex.agent.widget.wheel.views.WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_date)).setCurrentItem(2);
        sure();
        ListView chosen = order.findViewById(R.id.listview);
        // The due time is read as the row shows it and later compared with the schedule list's
        // due_at.
        String due = ((TextView) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.time)).getText().toString();
        EditText remark = order.findViewById(R.id.et_remark);
        // Two characters, below the 10-character minimum for remarks.
        remark.setText("看房");
        tap(order.findViewById(R.id.bt_orber));
        assertEquals("备注信息至少输入10个字", ShadowToast.getTextOfLatestToast());
        // 15 characters, enough to pass.
        remark.setText("客户想周末带家人一起看这套房子");
        tap(order.findViewById(R.id.bt_orber));
        settle();
        assertTrue(order.isFinishing());
        Activity list = focus(Backend.open(ScheduleActivity2.class, null));
        // The remark becomes the schedule's summary, which is how row() finds the new schedule.
        assertEquals("带看", row(list, "客户想周末带家人一起看这套房子").type_name);
        assertEquals(due, row(list, "客户想周末带家人一起看这套房子").due_at);
    }

    /** The trail tab shows today's trail of the agent in the list and as markers next to the stores. */
    @Test
    public void trailOnTheMap() {
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        // Positive coordinates make schedule() send a sponsor position and address with the
        // appointment.
        String note = schedule("轨迹客户", 30.27, 120.15);
        tap(home.findViewById(R.id.rb_project_tab_trail));
        Activity trail = focus(Backend.follow());
        ListView lv = trail.findViewById(R.id.listview);
        assertTrue(listed(lv, note));
        // The progress line must report that everything has loaded, so the list holds the whole
        // trail.
        assertTrue(text(trail, R.id.progressText).contains("全部加载完毕"));
        tap(trail.findViewById(R.id.hide_marker));
        settle();
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) trail.findViewById(R.id.mapView)).getMap();
        com.baidu.mapapi.map.Marker shop = null;
        int stores = 0, mine = 0;
        // Store and trail markers are told apart by the Serializable stored under "store" or
        // "trail" in each overlay's extra info; the marker of store 11 is kept for the click
        // below.
        for (com.baidu.mapapi.map.Overlay o : map.getOverlays()) {
            Object store = o.getExtraInfo().getSerializable("store"), t = o.getExtraInfo().getSerializable("trail");
            if (store != null) stores++;
            if (store != null && ((com.galvomex.agent.entity.StoresResult.Data) store).id == 11) shop = (com.baidu.mapapi.map.Marker) o;
            if (t != null && note.equals(((Trail) t).sponsor.trace_summary)) mine++;
        }
        // Two store markers, and exactly one trail marker for this test's remark.
        assertEquals(2, stores);
        assertEquals(1, mine);
        // The map's own marker listener is called with the store marker, which opens a popup
        // window with the store's details.
        map.getOnMarkerClickListener().onMarkerClick(shop);
        settle();
        View store = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("示例一店", ((TextView) store.findViewById(R.id.name)).getText().toString());
        assertEquals("中心区阳光路2号", ((TextView) store.findViewById(R.id.adress)).getText().toString());
        // The sell count must be a whole number above zero followed by 套, such as "12套"; "0套" or
        // "012套" would fail.
        assertTrue(((TextView) store.findViewById(R.id.sell_num)).getText().toString().matches("[1-9]\\d*套"));
        grid(trail.getWindow().getDecorView(), R.id.trace_house_type).performItemClick(null, 1, 0); // 类型: houses' 实勘 only
        tap(trail.findViewById(R.id.txt_confirm));
        settle();
        // With only the houses' type chosen, the client viewing leaves the list; adding the
        // clients' type brings it back.
        assertFalse(listed(lv, note));
        grid(trail.getWindow().getDecorView(), R.id.trace_client_type).performItemClick(null, 1, 0); // and clients' 带看
        tap(trail.findViewById(R.id.txt_confirm));
        settle();
        assertTrue(listed(lv, note));
    }

    /** The 类型 menu's grid of this id (the 部门 menu has the same layout, its grids left empty). */
    private static AdapterView<?> grid(View v, int id) {
        // Depth-first search; a view with the id but no adapter is passed over, so the search goes
        // on into later branches and skips the other menu's copy.
        if (v.getId() == id && ((AdapterView<?>) v).getAdapter() != null) return (AdapterView<?>) v;
        // The instanceof test is part of the loop condition, so a leaf view ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> g = grid(((ViewGroup) v).getChildAt(i), id);
            if (g != null) return g;
        }
        return null;
    }

    /** Whether the trail list holds the client viewing with this note. */
    private static boolean listed(ListView lv, String note) {
        boolean seen = false;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object t = lv.getAdapter().getItem(i);
            // Every item is scanned with |= rather than stopping early; a match needs both this
            // remark and the "DK" type.
            seen |= t instanceof Trail && note.equals(((Trail) t).sponsor.trace_summary) && "DK".equals(((Trail) t).sponsor.type);
        }
        return seen;
    }

    /** A call made to a house's owner is listed under call records, and its recording plays. */
    @Test
    public void callRecordsAndPlayback() throws Exception {
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        int houseId = house("通话业主");
        // Places a call through CallRequest, tagged with category "sources" and the new house's
        // id.
        CallResponse r = call(cb -> new CallRequest(RuntimeEnvironment.getApplication()).call("13912340000", "sources", houseId + "", CallResponse.class, cb));
        assertEquals(1000, r.code);
        tap(home.findViewById(R.id.callrecord));
        Activity calls = focus(Backend.follow());
        ListView lv = calls.findViewById(R.id.listview);
        // At least one record; the first is read and expected to be this call.
        assertTrue(lv.getAdapter().getCount() >= 1);
        com.galvomex.agent.entity.CallInfo1 first = (com.galvomex.agent.entity.CallInfo1) lv.getAdapter().getItem(0);
        assertEquals("sources", first.category);
        // The recording link must answer HTTP 200 on a real connection before playback is tried.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(first.link).openConnection()).getResponseCode());
        // Robolectric's MediaPlayer plays only media registered this way; 65000 ms is 65 s, which
        // the player must show as 01:05.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(first.link),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(65000, 0));
        View rowView = lv.getAdapter().getView(0, null, lv);
        // The record icon opens a popup window holding the player.
        rowView.findViewById(R.id.im_record).performClick();
        View player = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        player.findViewById(R.id.start).performClick();
        settle();
        assertEquals("01:05", ((TextView) player.findViewById(R.id.totaltime)).getText().toString());
    }

    /** Offline: the schedule, trail and call lists stop spinning and say so when pulled; a report's delete says it failed. */
    @Test
    public void offline() {
        Backend.login();
        // The report is made while online, and deleting it offline must fail.
        int id = report("今天整理房源资料");
        String note = schedule("断网客户", 0, 0);
        ScheduleInfo s = row(focus(Backend.open(ScheduleActivity2.class, null)), note);
        // The detail is built and created directly, so its first request starts while the network
        // is still up.
        Robolectric.buildActivity(ScheduleDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class)
                .putExtra("schedule_id", "" + s.id).putExtra("type", "DK")).create();
        okhttp3.Dispatcher d = com.galvomex.agent.utils.OkHttpUtil.getOkHttpClient().dispatcher();
        // Spins for up to 5000 ms until OkHttp has no running or queued calls, so the detail's
        // reply is in before the network goes; if time runs out it goes on anyway.
        for (long end = System.currentTimeMillis() + 5000; d.runningCallsCount() + d.queuedCallsCount() > 0 && System.currentTimeMillis() < end; ) Thread.yield();
        disconnect(); // the schedule's detail has come; its houses are asked for offline, and that says so
        // Toasts are cleared so the assertion sees only what idling the main looper shows.
        ShadowToast.reset();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("网络不可用,请检查网络", ShadowToast.getTextOfLatestToast());
        // Each list screen is opened online, then the network is cut before the window gets focus,
        // so the work that follows focus and the pull runs offline.
        for (Class<? extends Activity> c : java.util.Arrays.asList(ScheduleActivity2.class, com.galvomex.agent.activity.MyTrailActivity2.class, com.galvomex.agent.activity.CallRecordActivity.class)) {
            Activity list = Backend.open(c, null);
            disconnect();
            ShadowToast.reset();
            focus(list);
            com.galvomex.agent.widget.PullToRefreshLayout pull = list.findViewById(R.id.swipeRefreshLayout);
            if (pull.getState() != 2) pull.refresh(); // the schedule list shows its no-network picture at first; the user pulls it
            settle();
            // Each layout must end in state 0; the class name labels the screen whose assertion
            // failed.
            assertEquals(c.getSimpleName(), 0, pull.getState());
            assertTrue(c.getSimpleName(), ShadowToast.shownToastCount() > 0);
        }
        Activity mine = Backend.open(ReportDetailActivity.class, new Intent().putExtra("id", id));
        disconnect();
        // Delete asks for confirmation in a dialog, and its positive button sends the request.
        mine.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle();
        assertEquals("删除失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        // On failure the report screen stays open.
        assertFalse(mine.isFinishing());
    }

    /** The work-report table from the "my" tab; a report is written and listed as awaiting review. */
    @Test
    public void writeWorkReport() {
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        // The work-report icon is clicked only after the "my" tab has been shown and settled.
        tap(home.findViewById(R.id.rb_project_tab_my));
        settle();
        home.findViewById(R.id.icon_work_report).performClick();
        WorkTableActivity table = (WorkTableActivity) focus(Backend.follow());
        // The edit button starts the write screen; Backend.next takes its intent so the screen can
        // be opened and its result handed back.
        table.findViewById(R.id.edit_report).performClick();
        Intent write = Backend.next();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Reads today's "新增客源" count from the report settings before a client is added; the cast
        // gives the lambda its type for call. If the count is 4, the write screen must then show
        // "新增客源[5]".
        int clients = Integer.parseInt(call((Consumer<OkHttpCallback<WriteReportResult>>) cb -> new ReportRequest(RuntimeEnvironment.getApplication())
                .postReportSetting(WriteReportResult.class, today, cb)).datas.get(0).types.stream().filter(t -> t.name.equals("新增客源")).findFirst().get().num);
        client("报告新客");
        Activity w = Backend.open(WriteReportActivity.class, write);
        RecyclerView rv = w.findViewById(R.id.rv_content);
        // Two items: the day's summary at 0 and an editable field at 1.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(((TextView) item(rv, 0).findViewById(R.id.et_content)).getText().toString().contains("新增客源[" + (clients + 1) + "]")); // today's new client counted
        EditText plan = item(rv, 1).findViewById(R.id.et_content);
        plan.requestFocus();
        plan.setText("明天带看阳光花园两套");
        w.findViewById(R.id.tv_submit).performClick();
        settle();
        // The write screen returns code 100, which is handed to the table with the write intent so
        // it reloads its list.
        assertEquals(100, shadowOf(w).getResultCode());
        shadowOf(table).receiveResult(write, 100, shadowOf(w).getResultIntent());
        settle();
        ListView lv = table.findViewById(R.id.list);
        View first = lv.getAdapter().getView(0, null, lv);
        // The newest row is the report just written, awaiting review and dated today.
        assertEquals("待审核", ((TextView) first.findViewById(R.id.current_approve_status)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) first.findViewById(R.id.reported_at)).getText().toString());
    }

    /** The writer views a report (edit and delete offered, review not) and edits its remark. */
    @Test
    public void viewAndEditReport() {
        Backend.login();
        int id = report("今天带看两组客户");
        Activity detail = Backend.open(ReportDetailActivity.class, new Intent().putExtra("id", id));
        assertEquals("待审核", text(detail, R.id.current_status));
        // The writer is offered edit but not review.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_modify).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_approve).getVisibility());
        detail.findViewById(R.id.ll_modify).performClick();
        Intent edit = Backend.next();
        // The edit intent carries "修改" as its type; the same ReportDetailModifyActivity also
        // serves review, titled "审核报告".
        assertEquals("修改", edit.getStringExtra("type"));
        Activity modify = Backend.open(ReportDetailModifyActivity.class, edit);
        RecyclerView rv = modify.findViewById(R.id.rv_content);
        EditText note = item(rv, 0).findViewById(R.id.et_beiZhu);
        note.requestFocus();
        note.setText("今天带看三组客户");
        modify.findViewById(R.id.tv_submit).performClick();
        settle();
        assertTrue(modify.isFinishing());
        // The edit screen's result goes back to the detail, which must then show the new remark.
        shadowOf(detail).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        settle();
        ListView items = detail.findViewById(R.id.nsl_content);
        View item = items.getAdapter().getView(0, null, items);
        assertEquals("今天带看三组客户", ((TextView) item.findViewById(R.id.et_beiZhu)).getText().toString());
    }

    /** A manager reviews the report (no more than 100 points in all), then its writer deletes it. */
    @Test
    public void reviewAndDeleteReport() {
        Backend.login();
        int id = report("今天实勘一套房子");
        // Logs in as the second account, which is offered review but not delete.
        managerLogin();
        Activity seen = Backend.open(ReportDetailActivity.class, new Intent().putExtra("id", id));
        assertEquals(View.VISIBLE, seen.findViewById(R.id.ll_approve).getVisibility());
        assertEquals(View.GONE, seen.findViewById(R.id.ll_delete).getVisibility());
        seen.findViewById(R.id.ll_approve).performClick();
        Intent review = Backend.next();
        Activity approve = Backend.open(ReportDetailModifyActivity.class, review);
        assertEquals("审核报告", text(approve, R.id.title));
        RecyclerView arv = approve.findViewById(R.id.rv_content);
        EditText score = item(arv, 0).findViewById(R.id.et_score);
        score.requestFocus();
        // 120 is more than the 100-point total, so submit toasts and the screen stays open.
        score.setText("120");
        approve.findViewById(R.id.tv_submit).performClick();
        assertEquals("总分不能大于100分", ShadowToast.getTextOfLatestToast());
        assertTrue(!approve.isFinishing());
        score.setText("80");
        approve.findViewById(R.id.tv_submit).performClick();
        settle();
        assertTrue(approve.isFinishing());

        // Back to the writer's account to see the score and delete the report.
        Backend.login();
        Activity mine = Backend.open(ReportDetailActivity.class, new Intent().putExtra("id", id));
        assertEquals("80", text(mine, R.id.tv_scores));
        mine.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle();
        // Delete ends with result code 100, the same code the write screen returns.
        assertEquals(100, shadowOf(mine).getResultCode());
        Activity gone = Backend.open(ReportDetailActivity.class, new Intent().putExtra("id", id));
        // Opening a deleted id shows this toast and leaves the status text empty.
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(gone, R.id.current_status));
    }

    /** The home banner opens the loan calculator; its tax button opens the tax calculator; values for known inputs. */
    @Test
    public void mortgageAndTaxCalculators() {
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        tap(home.findViewById(R.id.iv_credit));
        Activity jsq = Backend.follow();
        ((EditText) jsq.findViewById(R.id.ed_ze)).setText("100");
        jsq.findViewById(R.id.bt_js).performClick();
        settle();
        int years = Integer.parseInt(text(jsq, R.id.edit_year));
        // Equal-payment formula at 3.25% a year. With 30 years, r ≈ 0.0027083, n = 360 and pay ≈
        // 4352.06; total interest ≈ 4352.06 × 360 − 1000000 ≈ 566742, shown in ten-thousands as
        // about 56.67.
        double r = 0.0325 / 12, n = years * 12, pay = 1000000 * r / (1 - Math.pow(1 + r, -n));
        // Within 0.2 yuan for the payment and 0.1 ten-thousand for the interest.
        assertEquals(pay, number(text(jsq, R.id.tx_monthpay)), 0.2);
        assertEquals((pay * n - 1000000) / 10000, number(text(jsq, R.id.tx_dklx)), 0.1);

        jsq.findViewById(R.id.right).performClick();
        Activity tax = Backend.follow();
        tax.findViewById(R.id.tv_compute).performClick();
        // Computing with nothing chosen names the first missing choice.
        assertEquals("请选择客户所买第几套房", ShadowToast.getTextOfLatestToast());
        choose(tax, R.id.rl_isgf, 0);
        choose(tax, R.id.rl_wylx, 0);
        choose(tax, R.id.rl_gznx, 2);
        ((EditText) tax.findViewById(R.id.ed_mj)).setText("100");
        ((EditText) tax.findViewById(R.id.ed_price)).setText("150");
        ((EditText) tax.findViewById(R.id.ed_floor)).setText("5");
        tax.findViewById(R.id.tv_compute).performClick();
        settle();
        // 22500 equals 1.5% of 150 × 10000, and the total 22900 is 22500 + 0 + 400.
        assertEquals("契税,22500.0元", text(tax, R.id.tx_qs));
        assertEquals("个人所得税 0.0元", text(tax, R.id.tx_grsds));
        assertEquals("综合服务费 400.0元", text(tax, R.id.tx_zhfwf));
        assertEquals("税金总额 22900.0元", text(tax, R.id.tx_total));
        choose(tax, R.id.rl_isgf, 1);
        choose(tax, R.id.rl_wylx, 1);
        choose(tax, R.id.rl_gznx, 0);
        ((EditText) tax.findViewById(R.id.ed_mj)).setText("80");
        ((EditText) tax.findViewById(R.id.ed_price)).setText("105");
        tax.findViewById(R.id.tv_compute).performClick();
        settle();
        assertEquals("增值税 50000.0元", text(tax, R.id.tx_zzs));
        assertEquals("土地出让金 4981.5元", text(tax, R.id.tx_tdcrj));
        // Of the 76141.5 total, 76141.5 − 50000 − 4981.5 = 21160 comes from the other lines.
        assertEquals("税金总额 76141.5元", text(tax, R.id.tx_total));
    }

    /** The loan-years and rate lists, open while Android rebuilds the calculator (a rotation), take a tap. */
    @Test
    public void loanListsAfterRotation() {
        // setup() and visible() attach the views so clicks reach them.
        org.robolectric.android.controller.ActivityController<JsqActivity> c = Robolectric.buildActivity(JsqActivity.class).setup().visible();
        // Each triple is a loan tab, the row that opens its list dialog, and that list's id.
        for (int[] tabRowList : new int[][]{{R.id.tx_gjjdk, R.id.l_year, R.id.list_sfbl}, {R.id.tx_sydk, R.id.rl_lv, R.id.list_year}}) {
            c.get().findViewById(tabRowList[0]).performClick();
            settle();
            c.get().findViewById(tabRowList[1]).performClick();
            settle();
            // Rebuilds the activity while the list dialog is open, as a rotation does; the latest
            // dialog is then the one showing after the rebuild.
            c.recreate();
            settle();
            Dialog list = ShadowDialog.getLatestDialog();
            ((ListView) list.findViewById(tabRowList[2])).getChildAt(0).findViewById(R.id.text).performClick();
            assertFalse(list.isShowing());
        }
    }

    /** The statistics page loads the chart page into its web view. */
    @Test
    public void statisticsPage() {
        Backend.login();
        Activity stats = Backend.open(StatisticalActivity.class, null);
        // A hidden load-failure view means the page loaded.
        assertEquals(View.GONE, stats.findViewById(R.id.loadFail).getVisibility());
        // The HTML handed to loadDataWithBaseURL must contain "common/bar".
        assertTrue(shadowOf((android.webkit.WebView) stats.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("common/bar"));
    }

    // ---- helpers ----

    /** Backend.settle, repeated while requests or due tasks remain (its time limit can run out on a busy machine). */
    private static void settle() {
        // The dispatcher of the app's shared OkHttp client, used to see whether requests remain.
        okhttp3.Dispatcher d = com.galvomex.agent.utils.OkHttpUtil.getOkHttpClient().dispatcher();
        // At most 6 rounds: it returns once OkHttp has no running or queued calls and the main
        // looper is idle, and after 6 rounds it returns anyway without failing.
        for (int i = 0; i < 6; i++) {
            Backend.settle();
            if (d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(android.os.Looper.getMainLooper()).isIdle()) return;
        }
    }

    /** The row view at a position of a recycler view, laid out tall enough to hold every row. */
    private static View item(RecyclerView rv, int position) {
        // Exactly 720 × 6000 px: with a viewport this tall the layout manager lays out every row,
        // so findViewByPosition also finds rows below the first screen; a row still outside it
        // comes back null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 6000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Clicks after the app's one-second guard against double taps has run out (null: only waits). */
    private static void tap(View v) {
        try {
            // 1001 ms, just past the one-second guard.
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (v != null) v.performClick();
    }

    /** The phone loses its network. */
    private static void disconnect() {
        // Setting the active network info to null makes the connectivity manager report no
        // network.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static Activity focus(Activity a) {
        // Some screens react to gaining window focus, which a built activity does not get by
        // itself.
        a.onWindowFocusChanged(true);
        settle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static double number(String s) {
        // Drops everything but digits and dots, so "4352.06元" gives 4352.06.
        return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
    }

    private static List<ScheduleInfo> rows(Activity list) {
        ListView lv = list.findViewById(R.id.listView);
        List<ScheduleInfo> out = new ArrayList<>();
        // A missing adapter or a hidden list counts as no rows, so row() then returns null.
        if (lv.getAdapter() == null || lv.getVisibility() != View.VISIBLE) return out;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            // Items of other types are skipped.
            if (o instanceof ScheduleInfo) out.add((ScheduleInfo) o);
        }
        return out;
    }

    private static ScheduleInfo row(Activity list, String summary) {
        // The first row whose summary equals the remark, or null.
        for (ScheduleInfo s : rows(list)) if (summary.equals(s.summary)) return s;
        return null;
    }

    /** Opens a schedule's detail by tapping its row, as the list does. */
    private static Activity detail(Activity list, String note) {
        // Waits out the double-tap guard before the row is clicked.
        tap(null);
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, rows(list).indexOf(row(list, note)), 0);
        // peek leaves the intent queued; it must start ScheduleDetailActivity for a result before
        // Backend.follow opens it.
        Intent open = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(ScheduleDetailActivity.class.getName(), open.getComponent().getClassName());
        return Backend.follow();
    }

    private static String scheduled(ListView houses) {
        return ((TextView) houses.getAdapter().getView(0, null, houses).findViewById(R.id.scheduleDate)).getText().toString();
    }

    /** Presses the confirm button of the date-time picker that is showing. */
    private static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        settle();
    }

    private static void choose(Activity a, int row, int item) {
        // Opens the row's choice dialog, then picks an item by position from its list.
        a.findViewById(row).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
    }

    private static void managerLogin() {
        // Logs in through the login screen with the second account's number and Backend.PASSWORD,
        // then takes the intent the login starts with Backend.next.
        Activity login = Backend.open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.userid)).setText("13800000002");
        ((EditText) login.findViewById(R.id.password)).setText(Backend.PASSWORD);
        login.findViewById(R.id.loginNew).performClick();
        settle();
        Backend.next();
    }

    private static GetClientInfoResult client(String name) {
        ClientSource c = new ClientSource();
        c.name = name;
        c.type = "求购";
        c.gender = "m";
        // A client looking to buy, made through ClientRequest; its id and uuid are read from the
        // result's clientInfo.
        return call(cb -> new ClientRequest(RuntimeEnvironment.getApplication()).addClient(c, null, GetClientInfoResult.class, cb));
    }

    private static int house(String owner) {
        HouseSource h = new HouseSource();
        h.setCategory("出售");
        // Community 101, "阳光花园", the name the appointment test types into its search.
        h.setCommunityId("101");
        h.communityName = "阳光花园";
        Mobile m = new Mobile();
        m.username = owner;
        m.mobile = "13912345678";
        h.mobiles = Collections.singletonList(m);
        AddHouseResult r = call(cb -> new HouseRequest(RuntimeEnvironment.getApplication()).addHouse(h, AddHouseResult.class, cb));
        // source_id comes back as a string and is parsed to an int.
        return Integer.parseInt(r.data.source_id);
    }

    /** A viewing appointment for a new client at a new house tomorrow, made as the appointment screen makes it; returns its remark. */
    private static String schedule(String clientName, double lat, double lon) {
        GetClientInfoResult c = client(clientName);
        int houseId = house(clientName + "的业主");
        ClientScheduleParam p = new ClientScheduleParam();
        p.type = "DK";
        p.client_id = c.clientInfo.id;
        p.client_uuid = c.clientInfo.uuid;
        p.sponsor = "clients";
        ClientScheduleParam.Source s = new ClientScheduleParam.Source();
        s.source_id = houseId;
        // 24 hours after now; the time part is literal text in the pattern, so the day is
        // tomorrow's and the time is always 10:00:00.
        s.scheduled_at = new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(new Date(System.currentTimeMillis() + 86400000L));
        p.schedule_sources = Collections.singletonList(s);
        // min_due_at equals the single house's time.
        p.min_due_at = s.scheduled_at;
        // nanoTime makes each remark unique, so row() finds this schedule among earlier tests'
        // rows.
        p.description = "约" + clientName + "明天上午看房" + System.nanoTime();
        // Only a positive latitude sends the position; the longitude is not checked.
        if (lat > 0) {
            p.sponsor_pos_cox = lat + "";
            p.sponsor_pos_coy = lon + "";
            p.sponsor_address = "浙江省杭州市西湖区";
        }
        BaseEntity r = call(cb -> new TrackRequest(RuntimeEnvironment.getApplication()).addClientSchedule(p, null, BaseEntity.class, cb));
        assertEquals(1000, r.code);
        return p.description;
    }

    private static int report(String note) {
        WriteReportParam p = new WriteReportParam();
        // Dated today, as the report list shows it.
        p.report_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        WriteReportParam.ItemsBean item = new WriteReportParam.ItemsBean();
        item.name = "今日工作";
        item.poster_message = note;
        WriteReportParam.ItemsBean.TypesBean t = new WriteReportParam.ItemsBean.TypesBean();
        t.name = "带看";
        t.num = "2";
        item.types = Collections.singletonList(t);
        p.items = Collections.singletonList(item);
        BaseEntity posted = call(cb -> new ReportRequest(RuntimeEnvironment.getApplication()).postAddReportinal(BaseEntity.class, p, cb));
        assertEquals(1000, posted.code);
        WorkReportParam mine = new WorkReportParam();
        mine.agent_id = "101";
        // Lists page 1 of work reports for agent "101".
        WorkReportResult list = call(cb -> new ManagementRequst(RuntimeEnvironment.getApplication()).postWorkManagement(1, mine, WorkReportResult.class, cb));
        // The first entry on page 1 is taken as the report just posted.
        return list.data.get(0).id;
    }

}
