/*
 * Robolectric tests that drive the message centre, inbox, bulk-action, attendance-notice, warning,
 * error-report and announcement screens against a backend that one class-level hook starts. Most
 * tests log in through Backend, seed records through the app's own request classes via
 * Backend.call, or through post for records only the server makes, then open a screen, click, let
 * Backend.settle finish pending work, and check toasts, result codes, started intents or rendered
 * rows. The backend's data carries over between tests, so seeded texts get a System.nanoTime
 * suffix to stay unique. Rows are found by their rendered text through row, text and find, not by
 * fixed positions.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.activity.AnnouncementActivity;
import com.galvomex.agent.activity.AnnouncementDetailActivity;
import com.galvomex.agent.activity.AttendaceOptereActivity;
import com.galvomex.agent.activity.ClientDetailActivity;
import com.galvomex.agent.activity.EarlyWarningActivity;
import com.galvomex.agent.activity.EarlyWarningMsgDetailActivity;
import com.galvomex.agent.activity.ErrorDetailActivity;
import com.galvomex.agent.activity.ErrorManageActivity;
import com.galvomex.agent.activity.ErrorManageDetailActivity;
import com.galvomex.agent.activity.HouseDetailActivity;
import com.galvomex.agent.activity.LoginActivity;
import com.galvomex.agent.activity.MessageDetailActivity;
import com.galvomex.agent.activity.MsgActivity;
import com.galvomex.agent.activity.MsgListActivity;
import com.galvomex.agent.activity.MsgOpterListActivity;
import com.galvomex.agent.activity.ReportErrorClientActivity;
import com.galvomex.agent.activity.ReportErrorHouseActivity;
import com.galvomex.agent.activity.TaskWarningActivity;
import com.galvomex.agent.activity.UpdateAnnouncementActivity;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.AttendanceNoticeParam;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ClientSource;
import com.galvomex.agent.entity.GetAttendanceResult;
import com.galvomex.agent.entity.GetClientInfoResult;
import com.galvomex.agent.entity.HouseErrorParam;
import com.galvomex.agent.entity.HouseScheduleParam;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.InoutBoxParam;
import com.galvomex.agent.entity.UpdateAnnouncement;
import com.galvomex.agent.http.AnnouncementRequest;
import com.galvomex.agent.http.BaseNetRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.widget.DropDownMenu;
import com.galvomex.agent.widget.wheel.views.WheelView;

import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galvomex.agent.Backend.call;
import static org.robolectric.Shadows.shadowOf;

/** Messages, warnings, error reports and announcements. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @BeforeClass
    public static void server() {
        // Runs once before any test in the class; every test below relies on this backend being
        // up.
        Backend.start();
    }

    /** A colleague's internal mail (MessageDetailActivity) is opened from the inbox, marked read and answered. */
    @Test
    public void mailIsReadAndAnswered() {
        // The nanoTime suffix makes this mail text unique, so the row lookups below cannot match a
        // mail left by an earlier test or run.
        String text = "看房安排" + System.nanoTime();
        // Sends as the other test account, so the mail lands in the inbox of the account that
        // Backend.login signs in to later.
        loginAs("13800000002");
        // The extras give the detail screen the recipient's id 101, name, role, avatar and
        // department; 101 is also the recipient id the mail helper uses.
        Activity mail = Backend.open(MessageDetailActivity.class, new Intent().putExtra("agentID", 101).putExtra("agentName", "张三")
                .putExtra("agentRole", "经纪人").putExtra("agentAvatar", "").putExtra("agentDepartment", "示例地产/示例一店"));
        // The first send goes out with the answer box empty and must be refused with a toast.
        mail.findViewById(R.id.btn_send).performClick();
        assertEquals("发送数据不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) mail.findViewById(R.id.ed_answer)).setText(text);
        mail.findViewById(R.id.btn_send).performClick();
        // Lets the send request finish; the test expects the screen to be finishing only after
        // that.
        Backend.settle();
        assertTrue(mail.isFinishing());

        // Switches to the receiving account before the inbox is opened.
        Backend.login();
        ListView list = inbox(5).findViewById(R.id.list_msg);
        // The position found here is reused for the click, so the click hits the same row whose
        // text was checked.
        int p = row(list, text);
        assertTrue(text(row(list, p)).contains("李四"));
        list.performItemClick(null, p, 0);
        // Takes the intent the row click started; the test then opens ErrorDetailActivity with it
        // by hand, so its extras drive that screen.
        Intent open = Backend.next();
        assertEquals("未读", open.getStringExtra("if_read"));
        assertEquals("李四", open.getStringExtra("title"));
        Activity detail = Backend.open(ErrorDetailActivity.class, open);
        ListView replies = detail.findViewById(R.id.lv_error_detail);
        // One entry before replying, the mail itself.
        assertEquals(1, replies.getAdapter().getCount());
        ((EditText) detail.findViewById(R.id.ed_answer)).setText("收到，谢谢");
        detail.findViewById(R.id.btn_send).performClick();
        Backend.settle();
        // The reply is appended to the same list, so the count goes from 1 to 2 and the row at
        // index 1 carries the reply text.
        assertEquals(2, replies.getAdapter().getCount());
        assertTrue(text(replies.getAdapter().getView(1, null, replies)).contains("收到，谢谢"));
        detail.onBackPressed();
        // Leaving the detail returns result code 1 to the caller.
        assertEquals(1, shadowOf(detail).getResultCode());
        // The mail was marked read on opening, so a freshly opened type 5 inbox no longer lists
        // it.
        assertEquals(-1, row(inbox(5).findViewById(R.id.list_msg), text));
    }

    /** Inbox rows swiped to read, unread and delete, with the status filter following them. */
    @Test
    public void inboxSwipeMenuAndStatusFilter() {
        String text = "周报提醒" + System.nanoTime();
        // Seeds one unread mail and leaves the receiving account logged in.
        mail(text);
        MsgListActivity a = inbox(5);
        ListView list = a.findViewById(R.id.list_msg);
        // Marking it read removes the row from the current list at once, as the next assertion
        // shows.
        swipe(list, row(list, text), "已读");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, row(list, text));
        // Switches the filter to read mails, where the row must appear again; otherwise row
        // returns -1 and swipe fails on its first check.
        status(a, 1);
        // Setting it unread drops it out of the read-only view.
        swipe(list, row(list, text), "未读");
        assertEquals(-1, row(list, text));
        // With no status filter the mail is listed whatever its state, so it can be deleted from
        // here.
        status(a, 0);
        swipe(list, row(list, text), "删除");
        assertEquals(-1, row(list, text));
        a.onBackPressed();
        // Back from the list returns result code 1.
        assertEquals(1, shadowOf(a).getResultCode());
    }

    /** A house message (an owner's entrustment from the web, as the server makes it) opens its house. */
    @Test
    public void houseMessageOpensTheHouse() {
        Backend.login();
        // Unique community name, used both as the house's community and as the text the message
        // row is found by.
        String community = "新苑" + System.nanoTime();
        // Creates a real house so the message can point at an existing source id.
        AddHouseResult.DataBean house = house(community);
        // Builds the message as the server would store it: the house's source id and category, the
        // community name, and the owner's name nested under message.params.extra.member.
        post("inner-message", com.google.gson.JsonParser.parseString("{\"type\": \"新房源\", \"box_type\": \"notice\", \"acceptorable_id\": 101,"
                + " \"message\": {\"params\": {\"extra\": {\"member\": {\"member_name\": \"王先生\"}}}, \"messageable\": {\"updated_at\": \"2024-06-01\"}},"
                + " \"source\": {\"id\": " + house.source_id + ", \"category\": \"出售\", \"community_name\": \"" + community + "\", \"tags\": {}}}").getAsJsonObject());
        // House messages are looked for in list type 2.
        ListView list = inbox(2).findViewById(R.id.list_msg);
        int p = row(list, community);
        // The card prefixes the owner's name with 业主:, taken from the nested member entry.
        assertTrue(text(row(list, p)).contains("业主:王先生"));
        list.performItemClick(null, p, 0);
        Intent open = Backend.next();
        assertEquals(HouseDetailActivity.class.getName(), open.getComponent().getClassName());
        // source_id is a string in the add-house result but travels as an int extra, hence the
        // parse of the expected value.
        assertEquals(Integer.parseInt(house.source_id), open.getIntExtra("id", 0));
        assertEquals("出售", open.getStringExtra("category"));
        // The house message is not listed in list type 5.
        assertEquals(-1, row(inbox(5).findViewById(R.id.list_msg), community));
    }

    /** A client message opens its client on the first tap. */
    @Test
    public void clientMessageOpensTheClient() {
        Backend.login();
        // Only the title is unique; no client with id 900201 is created here, since the test
        // checks only the id the click puts in the intent.
        String title = "求购客" + System.nanoTime();
        post("inner-message", com.google.gson.JsonParser.parseString("{\"type\": \"新客源\", \"box_type\": \"notice\", \"acceptorable_id\": 101,"
                + " \"message\": {\"params\": {\"extra\": {\"member\": {}}}, \"messageable\": {}}, \"source\": {\"id\": 900201, \"type\": \"求购\", \"title\": \"" + title + "\", \"buttons\": {}, \"archsqure_range\": {}, \"tags\": {}}}").getAsJsonObject());
        // Client messages are looked for in list type 3.
        ListView list = inbox(3).findViewById(R.id.list_msg);
        list.performItemClick(null, row(list, title), 0);
        Intent open = Backend.next();
        assertEquals(ClientDetailActivity.class.getName(), open.getComponent().getClassName());
        // The id from the message's source reaches the client detail as the int extra "id".
        assertEquals(900201, open.getIntExtra("id", 0));
    }

    /** A viewing scheduled for a house is among the schedule messages and opens that house. */
    @Test
    public void scheduleMessageOpensTheHouse() {
        Backend.login();
        String community = "日程苑" + System.nanoTime();
        AddHouseResult.DataBean house = house(community);
        // A schedule entry tied to the new house by both its numeric source id and its uuid.
        HouseScheduleParam viewing = new HouseScheduleParam();
        viewing.type = "DK";
        viewing.due_at = "2030-01-01 10:00:00";
        viewing.source_id = Integer.parseInt(house.source_id);
        viewing.source_uuid = house.uuid;
        viewing.description = "带客户看房";
        // Created through the app's own TrackRequest, the same request class the schedule screens
        // use.
        call((OkHttpCallback<BaseEntity> cb) -> new TrackRequest(RuntimeEnvironment.getApplication()).addHouseSchedule(viewing, BaseEntity.class, cb));
        // Schedule messages are looked for in list type 4.
        ListView list = inbox(4).findViewById(R.id.list_msg);
        int p = row(list, community);
        assertTrue(text(row(list, p)).contains("80㎡")); // the card shows the house as stored
        list.performItemClick(null, p, 0);
        Intent open = Backend.next();
        assertEquals(HouseDetailActivity.class.getName(), open.getComponent().getClassName());
        // The house opened is the one the schedule entry named.
        assertEquals(viewing.source_id, open.getIntExtra("id", 0));
    }

    /** Message type filter from the options, keyword search and its saved history. */
    @Test
    public void inboxTypeFilterAndSearchHistory() {
        String key = "钥匙" + System.nanoTime();
        // The key starts the mail text, so both the type filter and the keyword search below must
        // return this mail.
        mail(key + "已还");
        MsgListActivity a = inbox(5);
        ListView list = a.findViewById(R.id.list_msg);
        ((DropDownMenu) a.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(0).performClick();
        // Lets the type options load before their lists are read.
        Backend.settle();
        ListView types = a.findViewById(R.id.type_list);
        // Picks the 会话 (conversation) entry by its text, not by its position.
        types.performItemClick(null, row(types, "会话"), 0);
        ListView sub = a.findViewById(R.id.sub_type_list);
        // That type has exactly one sub-type, which is chosen next.
        assertEquals(1, sub.getAdapter().getCount());
        sub.performItemClick(null, 0, 0);
        Backend.settle();
        assertTrue(row(list, key) >= 0);
        // After filtering no listed row may mention 报错 (error report); rows whose adapter item is
        // null are skipped, so only rows backed by data are checked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) != null) assertFalse(text(row(list, i)).contains("报错"));

        EditText input = a.findViewById(R.id.input_edit);
        // An ACTION_DOWN touch on the search box puts the header into search mode; the test
        // expects the right header button to read 搜索 after it.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        input.setText(key);
        TextView right = a.findViewById(R.id.right);
        assertEquals("搜索", right.getText().toString());
        // Runs the search; every data row afterwards must contain the key.
        right.performClick();
        Backend.settle();
        assertTrue(row(list, key) >= 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) != null) assertTrue(text(row(list, i)).contains(key));

        // A fresh inbox screen shows the saved history once its search box is touched, and the key
        // searched above must be in it.
        MsgListActivity again = inbox(5);
        EditText input2 = again.findViewById(R.id.input_edit);
        input2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(row(again.findViewById(R.id.list_history), key) >= 0);
    }

    /** Long press opens the bulk screen; chosen messages are read, then deleted. */
    @Test
    public void bulkReadAndDelete() {
        String text = "合同待签" + System.nanoTime();
        mail(text);
        MsgListActivity a = inbox(5);
        ListView list = a.findViewById(R.id.list_msg);
        // Calls the long-click listener directly, with a null view and the mail's position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, text), 0);
        // The screen the long press opened is taken through Backend.follow.
        Activity bulk = Backend.follow();
        assertEquals("收件箱消息", ((TextView) bulk.findViewById(R.id.title)).getText().toString());
        // Read with nothing ticked is refused with a toast.
        bulk.findViewById(R.id.tv_reade).performClick();
        assertEquals("请选择消息", ShadowToast.getTextOfLatestToast());
        ListView rows = bulk.findViewById(R.id.list_msg);
        // Ticks the seeded mail by its text.
        rows.performItemClick(null, row(rows, text), 0);
        bulk.findViewById(R.id.tv_reade).performClick();
        Backend.settle();
        // The bulk screen returns result code 1 after the read.
        assertEquals(1, shadowOf(bulk).getResultCode());
        assertEquals(-1, row(inbox(5).findViewById(R.id.list_msg), text));

        // The read mail is only listed with the status filter cleared, so this new inbox is set to
        // 不限 before the second bulk screen.
        MsgListActivity all = inbox(5);
        status(all, 0);
        ListView list2 = all.findViewById(R.id.list_msg);
        // Any row will do at position 0, since the mail to delete is ticked by its text on the
        // bulk screen.
        list2.getOnItemLongClickListener().onItemLongClick(list2, null, 0, 0);
        Activity bulk2 = Backend.follow();
        ListView rows2 = bulk2.findViewById(R.id.list_msg);
        rows2.performItemClick(null, row(rows2, text), 0);
        bulk2.findViewById(R.id.tv_delete).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(bulk2).getResultCode());
        MsgListActivity after = inbox(5);
        status(after, 0);
        // The deleted mail is gone even with no status filter.
        assertEquals(-1, row(after.findViewById(R.id.list_msg), text));
    }

    /** Offline the bulk screen loads no page; read and delete then ask for a selection. */
    @Test
    public void bulkButtonsBeforeAnyPageLoaded() {
        Backend.login();
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the device look offline before the bulk screen is
        // built, so it starts with no page loaded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Built directly with Robolectric rather than through Backend.open; setup and visible run
        // the lifecycle up to a shown screen, with an empty InoutBoxParam as the filter.
        Activity bulk = Robolectric.buildActivity(MsgOpterListActivity.class, new Intent(app, MsgOpterListActivity.class)
                .putExtra("type", 5).putExtra("param", new InoutBoxParam())).setup().visible().get();
        bulk.findViewById(R.id.tv_reade).performClick();
        // With no rows there is nothing to tick, so read and then delete must each give the
        // selection toast.
        assertEquals("请选择消息", ShadowToast.getTextOfLatestToast());
        bulk.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择消息", ShadowToast.getTextOfLatestToast());
    }

    /** The bottom reached offline while the next page is on its way hides the list; that page's arrival shows it again. */
    @Test
    public void bulkListBackAfterOfflineBottom() {
        loginAs("13800000002");
        // Sixteen mails from the other account; text is declared inside the loop, so each lambda
        // captures its own effectively final value.
        for (int i = 0; i < 16; i++) {
            String text = "翻页" + i;
            call((OkHttpCallback<BaseEntity> cb) -> new MsgRequest(RuntimeEnvironment.getApplication()).repleyContactMsg(101, text, 102, BaseEntity.class, cb));
        }
        // Back to the receiving account before the list opens.
        Backend.login();
        MsgOpterListActivity bulk = Backend.open(MsgOpterListActivity.class, new Intent()
                .putExtra("type", 5).putExtra("param", new InoutBoxParam()));
        ListView list = bulk.findViewById(R.id.list_msg);
        // The first bottom scroll happens online, so a next-page request is under way when the
        // connection is dropped below.
        bulk.scrollBottomState();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The second bottom scroll is made offline.
        bulk.scrollBottomState();
        // Offline, reaching the bottom leaves the list hidden.
        assertEquals(View.GONE, list.getVisibility());
        // After Backend.device and settle, the test expects the page that was on its way to be
        // added, giving more than the sixteen seeded rows, and the list shown again.
        Backend.device();
        Backend.settle();
        assertTrue(list.getAdapter().getCount() > 16);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Approval notices are marked read and deleted in bulk on the attendance notice screen. */
    @Test
    public void attendanceNoticesReadAndDeleted() {
        Backend.login();
        // The unique name goes into each notice's content and approval, so rows and counts below
        // can be told apart from other tests' notices.
        String who = "赵" + System.nanoTime();
        // One approval notice per kind, 请假 (leave) and 外出 (going out), both for receiver 101.
        for (String type : new String[]{"请假", "外出"}) {
            com.google.gson.JsonObject approve = new com.google.gson.JsonObject();
            approve.addProperty("agent_name", who);
            approve.addProperty("agent_org", "示例一店");
            approve.addProperty("type", type);
            approve.addProperty("status", "审批中");
            approve.addProperty("start_time", "2024-05-01 00:00:00");
            approve.addProperty("end_time", "2024-05-01 23:59:59");
            approve.addProperty("created_at", "2024-05-01 09:00:00");
            com.google.gson.JsonObject notice = new com.google.gson.JsonObject();
            notice.addProperty("type", "审批提醒");
            notice.addProperty("receiver_id", 101);
            notice.addProperty("content", who + type);
            notice.add("approve", approve);
            post("inner-message", notice);
        }
        // The same filter opens both screens and, copied, drives unreadNotices; box_type received
        // and type 审批提醒 select the approval notices.
        AttendanceNoticeParam param = new AttendanceNoticeParam();
        param.box_type = "received";
        param.type = "审批提醒";
        Activity screen = Backend.open(AttendaceOptereActivity.class, new Intent().putExtra("param", param));
        ListView rows = screen.findViewById(R.id.list_msg);
        // The row text joins the applicant's name and the kind with 的, so this finds the leave
        // notice.
        rows.performItemClick(null, row(rows, who + "的请假"), 0);
        screen.findViewById(R.id.tv_reade).performClick();
        Backend.settle();
        // Result code 1 after the bulk read.
        assertEquals(1, shadowOf(screen).getResultCode());
        // Of the two notices only the going-out one is still unread.
        assertEquals(1, unreadNotices(param, who));

        Activity again = Backend.open(AttendaceOptereActivity.class, new Intent().putExtra("param", param));
        ListView rows2 = again.findViewById(R.id.list_msg);
        rows2.performItemClick(null, row(rows2, who + "的外出"), 0);
        // Deleting that other notice leaves none of this name unread.
        again.findViewById(R.id.tv_delete).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(again).getResultCode());
        assertEquals(0, unreadNotices(param, who));
    }

    /** Ticking every notice that can be ticked, a notice without an approval among them, reads 全不选; the left button then clears. */
    @Test
    public void attendanceNoticesTickedByHandThenCleared() {
        Backend.login();
        String who = "钱" + System.nanoTime();
        // One approval shared by the loop below; only the first notice carries it.
        com.google.gson.JsonObject approve = new com.google.gson.JsonObject();
        approve.addProperty("agent_name", who);
        approve.addProperty("agent_org", "示例一店");
        approve.addProperty("type", "请假");
        approve.addProperty("status", "审批中");
        approve.addProperty("start_time", "2024-05-02 00:00:00");
        approve.addProperty("end_time", "2024-05-02 23:59:59");
        approve.addProperty("created_at", "2024-05-02 09:00:00");
        // true posts a notice with the approval, false posts the same content without one.
        for (boolean withApprove : new boolean[]{true, false}) {
            com.google.gson.JsonObject notice = new com.google.gson.JsonObject();
            notice.addProperty("type", "审批提醒");
            notice.addProperty("receiver_id", 101);
            notice.addProperty("content", who);
            if (withApprove) notice.add("approve", approve);
            post("inner-message", notice);
        }
        AttendanceNoticeParam param = new AttendanceNoticeParam();
        param.box_type = "received";
        param.type = "审批提醒";
        Activity screen = Backend.open(AttendaceOptereActivity.class, new Intent().putExtra("param", param));
        ListView rows = screen.findViewById(R.id.list_msg);
        // Ticks every row backed by an item, one click each; the notice lacking an approval is
        // among them.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) if (rows.getAdapter().getItem(i) != null) rows.performItemClick(null, i, 0);
        TextView left = screen.findViewById(R.id.left);
        // With all of them ticked by hand the left header button has switched to 全不选 (select
        // none).
        assertEquals("全不选", left.getText().toString());
        // Pressing it clears every tick and the label goes back to 全选 (select all), so the read
        // below finds nothing selected.
        left.performClick();
        assertEquals("全选", left.getText().toString());
        screen.findViewById(R.id.tv_reade).performClick();
        assertEquals("请选择消息", ShadowToast.getTextOfLatestToast());
    }

    /** The warning dashboard sections and the task, follow-up, building and client lists behind them. */
    @Test
    public void warningDashboardAndLists() {
        Backend.login();
        // A new sale client for the client warning list further down.
        ClientSource c = new ClientSource();
        c.name = "预警客户" + System.nanoTime();
        c.type = "sale";
        call((OkHttpCallback<GetClientInfoResult> cb) -> new ClientRequest(RuntimeEnvironment.getApplication()).addClient(c, null, GetClientInfoResult.class, cb));
        // The dashboard needs no extras, hence the null intent.
        Activity board = Backend.open(EarlyWarningActivity.class, null);
        ListView sale = board.findViewById(R.id.saletaskListView);
        // Seven sale task rows, the first being the deal-count (单数) row.
        assertEquals(7, sale.getAdapter().getCount());
        assertTrue(text(row(sale, 0)).contains("单数"));
        sale.performItemClick(null, 0, 0);
        Activity task = Backend.follow();
        assertEquals("单数计划", ((TextView) task.findViewById(R.id.title)).getText().toString());
        assertEquals("5", ((TextView) task.findViewById(R.id.plan)).getText().toString());
        assertEquals("2", ((TextView) task.findViewById(R.id.real)).getText().toString());
        // Plan 5 and done 2 leave 3 pending, as 5 − 2 = 3.
        assertEquals("3", ((TextView) task.findViewById(R.id.pending)).getText().toString());

        ListView track = board.findViewById(R.id.trackListView);
        track.performItemClick(null, 0, 0);
        // The first follow-up row opens the rate screen.
        Activity rate = Backend.follow();
        assertEquals("20", ((TextView) rate.findViewById(R.id.total)).getText().toString());
        assertEquals("17", ((TextView) rate.findViewById(R.id.valid)).getText().toString());
        // 17 valid out of 20 total is 17 / 20 = 0.85, shown as 85%.
        assertEquals("85%", ((TextView) rate.findViewById(R.id.realPercent)).getText().toString());

        ListView building = board.findViewById(R.id.buildingListView);
        // Three building rows; the first leads to a community list that must include 阳光花园.
        assertEquals(3, building.getAdapter().getCount());
        building.performItemClick(null, 0, 0);
        ListView communities = Backend.follow().findViewById(R.id.listview);
        assertTrue(row(communities, "阳光花园") >= 0);

        ListView client = board.findViewById(R.id.clientListView);
        // The first client row opens the client list, where the new client is found by its unique
        // name.
        client.performItemClick(null, 0, 0);
        ListView clients = Backend.follow().findViewById(R.id.listview);
        assertTrue(text(row(clients, row(clients, c.name))).contains("掉公客时间: 7天")); // a client made today has the rule's 7 days left

        ((ListView) board.findViewById(R.id.houseListView)).performItemClick(null, 0, 0);
        Activity houses = Backend.follow();
        // The house warning screen shows its total as 共计：N个房源 for any count N.
        assertTrue(((TextView) houses.findViewById(R.id.number)).getText().toString().matches("共计：\\d+个房源"));
    }

    /** A warning message opened from the message centre is marked read, leads to its task, and can be set unread again. */
    @Test
    public void warningMessageReadAndUnread() {
        Backend.login();
        Activity centre = Backend.open(MsgActivity.class, null);
        TextView count = centre.findViewById(R.id.tv_warning_count);
        // The unread warning count before anything is opened; it is parsed as an int below, so it
        // must be a plain number.
        String before = count.getText().toString();
        ListView warnings = centre.findViewById(R.id.list_warning);
        // Finds the sale-task count warning by its label.
        int p = row(warnings, "[ 买卖任务 ] 单数");
        warnings.performItemClick(null, p, 0);
        Intent open = Backend.next();
        assertEquals("SaleTask", open.getStringExtra("type_class"));
        // if_read travels as the string "false", not as a boolean.
        assertEquals("false", open.getStringExtra("if_read"));
        Activity detail = Backend.open(EarlyWarningMsgDetailActivity.class, open);
        assertEquals("单数预警：计划5，未达标", ((TextView) detail.findViewById(R.id.txt_error_detail)).getText().toString());
        // The house row on the detail leads on to the task warning screen with type bargain.
        detail.findViewById(R.id.rl_house).performClick();
        Intent task = Backend.next();
        assertEquals(TaskWarningActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("bargain", task.getStringExtra("type"));
        detail.onBackPressed();
        // Leaving the detail returns result code 1.
        assertEquals(1, shadowOf(detail).getResultCode());

        Activity centre2 = Backend.open(MsgActivity.class, null);
        // A new message centre shows one unread warning fewer, for example 3 before becomes 2.
        assertEquals(String.valueOf(Integer.parseInt(before) - 1), ((TextView) centre2.findViewById(R.id.tv_warning_count)).getText().toString());
        ListView warnings2 = centre2.findViewById(R.id.list_warning);
        // A long press on the same warning marks it unread.
        warnings2.getOnItemLongClickListener().onItemLongClick(warnings2, null, row(warnings2, "[ 买卖任务 ] 单数"), 0);
        Backend.settle();
        assertEquals("已标为未读", ShadowToast.getTextOfLatestToast());
        // The count is back to its value before the warning was opened.
        assertEquals(before, ((TextView) centre2.findViewById(R.id.tv_warning_count)).getText().toString());
    }

    /** An opened push notification starts the app with its type; a notice that carries no type (a plain announcement text) opens nothing. */
    @Test
    public void pushWithoutTypeOpensNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // A JPush notification-opened broadcast whose extra JSON carries a type; the started
        // intent must carry that type as msg_type.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"announcement\",\"id\":1}"));
        Backend.settle();
        assertEquals("announcement", Backend.next().getStringExtra("msg_type"));
        // The same broadcast with an extra that has only content and no type.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"content\":\"今晚系统维护\"}"));
        Backend.settle();
        // No intent is started for it, so next returns null.
        assertEquals(null, Backend.next());
    }

    /** An error report on a house, with its checks; it reaches the keeper's inbox and the report list. */
    @Test
    public void reportErrorOnHouse() {
        Backend.login();
        // Creates a house; its uuid must appear as the house number on the report form.
        AddHouseResult.DataBean house = house("阳光花园");
        Activity report = Backend.open(ReportErrorHouseActivity.class, new Intent().putExtra("id", Integer.parseInt(house.source_id)).putExtra("uuid", house.uuid));
        assertEquals(house.uuid, ((TextView) report.findViewById(R.id.txt_housenum)).getText().toString());
        TextView send = report.findViewById(R.id.right);
        // Sending with no type chosen is refused.
        send.performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.txt_type).performClick();
        // Index 2 of the type wheel is 售价 (sale price).
        pick(2);
        assertEquals("售价", ((TextView) report.findViewById(R.id.option)).getText().toString().trim());
        send.performClick();
        // The price value itself is still missing.
        assertEquals("请输入售价", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.childEdit)).setText("120");
        ((EditText) report.findViewById(R.id.remake)).setText("价格变了");
        send.performClick();
        // 价格变了 is 4 characters, under the 8-character minimum for the remark.
        assertEquals("备注至少输入8个字", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.remake)).setText("业主已把售价调成120万");
        // This remark is 12 characters, 8 before 120万 and 4 for it, so it passes.
        send.performClick();
        Backend.settle();
        assertTrue(report.isFinishing());
        // A successful house report closes with result code 1.
        assertEquals(1, shadowOf(report).getResultCode());

        // The report reaches the inbox as a mail whose text is the remark.
        ListView list = inbox(5).findViewById(R.id.list_msg);
        list.performItemClick(null, row(list, "业主已把售价调成120万"), 0);
        Activity msg = Backend.open(ErrorDetailActivity.class, Backend.next());
        assertEquals("房源详情", ((TextView) msg.findViewById(R.id.tv_text)).getText().toString());
        // The house row on that mail is shown.
        assertEquals(View.VISIBLE, msg.findViewById(R.id.rl_house).getVisibility());
    }

    /** An error report on a client; the phone number is checked before it goes. */
    @Test
    public void reportErrorOnClient() {
        Backend.login();
        ClientSource c = new ClientSource();
        c.name = "报错客户" + System.nanoTime();
        c.type = "sale";
        // Backend.call returns the add-client result, whose id and uuid the report screen needs.
        GetClientInfoResult made = call((OkHttpCallback<GetClientInfoResult> cb) -> new ClientRequest(RuntimeEnvironment.getApplication()).addClient(c, null, GetClientInfoResult.class, cb));
        Activity report = Backend.open(ReportErrorClientActivity.class, new Intent().putExtra("id", made.clientInfo.id).putExtra("uuid", made.clientInfo.uuid));
        TextView send = report.findViewById(R.id.right);
        report.findViewById(R.id.type).performClick();
        // Index 1 of the type wheel is 电话 (phone).
        pick(1);
        assertEquals("电话", ((TextView) report.findViewById(R.id.option)).getText().toString().trim());
        send.performClick();
        // An empty phone value is refused.
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.childEdit)).setText("123");
        send.performClick();
        // 123 is refused as not a valid number.
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.childEdit)).setText("13912345678");
        ((EditText) report.findViewById(R.id.remake)).setText("客户换了新的手机号码");
        // The 11-digit mobile and the 10-character remark set above pass the checks.
        send.performClick();
        Backend.settle();
        // A client report closes with result code 2, unlike the house report's 1, and its result
        // intent carries 添加成功 (added successfully).
        assertEquals(2, shadowOf(report).getResultCode());
        assertEquals("添加成功", shadowOf(report).getResultIntent().getStringExtra("message"));
    }

    /** A phone change takes a landline with its area code, on a client and on a house; a name change takes text. */
    @Test
    public void reportErrorTakesLandlinesAndNames() {
        Backend.login();
        ClientSource c = new ClientSource();
        c.name = "座机客户" + System.nanoTime();
        c.type = "sale";
        GetClientInfoResult made = call((OkHttpCallback<GetClientInfoResult> cb) -> new ClientRequest(RuntimeEnvironment.getApplication()).addClient(c, null, GetClientInfoResult.class, cb));
        Activity report = Backend.open(ReportErrorClientActivity.class, new Intent().putExtra("id", made.clientInfo.id).putExtra("uuid", made.clientInfo.uuid));
        report.findViewById(R.id.type).performClick();
        pick(1);
        EditText phone = report.findViewById(R.id.childEdit);
        // An 11-character landline beginning with its area code; reading it back shows the box
        // kept every character.
        phone.setText("01088886666");
        assertEquals("01088886666", phone.getText().toString());
        ((EditText) report.findViewById(R.id.remake)).setText("客户留的是家里的座机");
        // The remark above is 10 characters, enough for the minimum.
        report.findViewById(R.id.right).performClick();
        Backend.settle();
        // Accepted with result code 2, as for the mobile number.
        assertEquals(2, shadowOf(report).getResultCode());

        AddHouseResult.DataBean house = house("座机花园");
        Activity report2 = Backend.open(ReportErrorHouseActivity.class, new Intent().putExtra("id", Integer.parseInt(house.source_id)).putExtra("uuid", house.uuid));
        report2.findViewById(R.id.txt_type).performClick();
        // Price first, so choosing option 6 next must replace the input set up for the price.
        pick(2);
        report2.findViewById(R.id.txt_type).performClick();
        pick(6);
        EditText input = report2.findViewById(R.id.childEdit);
        // Option 6, the name change, takes plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType());
        report2.findViewById(R.id.txt_type).performClick();
        // Option 7 is the phone change on a house.
        pick(7);
        input.setText("075512345678");
        // A 12-character landline; the read-back shows none of it was cut off.
        assertEquals("075512345678", input.getText().toString());
        ((EditText) report2.findViewById(R.id.remake)).setText("业主的电话是深圳的座机");
        report2.findViewById(R.id.right).performClick();
        Backend.settle();
        // The house report goes through and the screen closes.
        assertTrue(report2.isFinishing());
    }

    /** Reports are listed as unhandled, agreed on the detail screen, or rejected with a remark. */
    @Test
    public void handleErrorReports() {
        Backend.login();
        AddHouseResult.DataBean house = house("阳光花园");
        // agreed is up to six digits from the clock and rejected is the same with 9 in front, e.g.
        // 123456 and 9123456; the lookup text "售价 " + agreed keeps the space, so it cannot match
        // the rejected row, whose text after the space starts with 9.
        String agreed = String.valueOf(System.nanoTime() % 1000000), rejected = "9" + agreed;
        for (String price : new String[]{agreed, rejected}) {
            HouseErrorParam e = new HouseErrorParam();
            // Both reports are filed by agent 101 against the same house.
            e.agent_id = 101;
            e.relation_id = house.source_id;
            e.relation_uuid = house.uuid;
            e.type = "修改售价";
            e.setting_type = "售价";
            e.setting_state = price;
            e.content = "售价应为" + price + "元整";
            // Filed through the app's own report request, as the report screens do.
            call((OkHttpCallback<BaseEntity> cb) -> new MsgRequest(RuntimeEnvironment.getApplication()).reportErrorMessage(e, BaseEntity.class, cb));
        }
        Activity manage = Backend.open(ErrorManageActivity.class, null);
        ListView list = manage.findViewById(R.id.listView);
        int p = row(list, "售价 " + agreed);
        // An unhandled row shows the agree (同意) action.
        assertTrue(text(row(list, p)).contains("同意"));
        list.performItemClick(null, p, 0);
        Activity detail = Backend.follow();
        assertEquals("未处理", ((TextView) detail.findViewById(R.id.status)).getText().toString());
        assertEquals("售价应为" + agreed + "元整", ((TextView) detail.findViewById(R.id.remark)).getText().toString());
        detail.findViewById(R.id.accept).performClick();
        // Agreeing asks for confirmation; the dialog's positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Backend.settle();
        // The status becomes 已处理 (handled) and the detail returns result code 1.
        assertEquals("已处理", ((TextView) detail.findViewById(R.id.status)).getText().toString());
        assertEquals(1, shadowOf(detail).getResultCode());

        pause(1000); // the list takes no second tap within a second
        list.performItemClick(null, row(list, "售价 " + rejected), 0);
        Activity detail2 = Backend.follow();
        // Reject opens a separate screen for the handling remark.
        detail2.findViewById(R.id.reject).performClick();
        Activity reject = Backend.follow();
        reject.findViewById(R.id.right).performClick();
        // An empty remark is refused.
        assertEquals("处理意见不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) reject.findViewById(R.id.remark)).setText("价格没有变");
        reject.findViewById(R.id.right).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(reject).getResultCode());
        // idOf reads the report id from the intent that opened the second detail, so the rejected
        // report can be reopened fresh.
        Activity done = Backend.open(ErrorManageDetailActivity.class, new Intent().putExtra("id", Integer.parseInt(idOf(detail2))));
        assertEquals("已拒绝", ((TextView) done.findViewById(R.id.status)).getText().toString());
        assertEquals("价格没有变", ((TextView) done.findViewById(R.id.manageRemark)).getText().toString());
        // A handled report no longer offers the accept and reject buttons.
        assertEquals(View.GONE, done.findViewById(R.id.rejectOrAccept).getVisibility());
        // The agreed report has left the list of unhandled reports.
        assertEquals(-1, row(Backend.open(ErrorManageActivity.class, null).findViewById(R.id.listView), "售价 " + agreed));
    }

    /** Announcements listed, pinned from the swipe menu, unpinned and edited on the detail, then deleted. */
    @Test
    public void announcementsPinEditDelete() {
        Backend.login();
        // The id falls in 880000 to 880999, so it never meets the 881000 to 881999 range of the
        // next test.
        int id = 880000 + (int) (System.nanoTime() % 1000);
        UpdateAnnouncement u = new UpdateAnnouncement();
        u.title = "公告" + id;
        u.type = "系统";
        u.description = "<p>本周六例会</p>";
        // The announcement is created by sending an update under the new id; the board below must
        // then list it.
        call((OkHttpCallback<BaseEntity> cb) -> new AnnouncementRequest(RuntimeEnvironment.getApplication()).updateAnnouncement(id, u, BaseEntity.class, cb));
        Activity board = Backend.open(AnnouncementActivity.class, null);
        ListView list = board.findViewById(R.id.listview);
        // Pins it from the row's swipe menu.
        swipe(list, row(list, u.title), "置顶");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Once pinned, the same row's menu offers 取消置顶 (unpin).
        assertTrue(text(row(list, row(list, u.title))).contains("取消置顶"));
        list.performItemClick(null, row(list, u.title), 0);
        Activity detail = Backend.follow();
        assertEquals(u.title, ((TextView) detail.findViewById(R.id.Title)).getText().toString());
        // The pin button is hidden on a pinned announcement's detail.
        assertEquals(View.GONE, detail.findViewById(R.id.stick).getVisibility());
        // tap, not performClick, because of the click guard described on tap.
        tap(detail.findViewById(R.id.cancleStick));
        Backend.settle();
        // Unpinning shows the pin button again and sets result code 2.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.stick).getVisibility());
        assertEquals(2, shadowOf(detail).getResultCode());

        tap(detail.findViewById(R.id.modify));
        Activity edit = Backend.follow();
        assertEquals(u.title, ((TextView) edit.findViewById(R.id.Title)).getText().toString());
        ((EditText) edit.findViewById(R.id.Title)).setText("");
        // An empty title is refused with a toast.
        tap(edit.findViewById(R.id.submit));
        assertEquals("请输入公告标题", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.Title)).setText(u.title + "改");
        tap(edit.findViewById(R.id.submit));
        Backend.settle();
        // A saved edit returns result code 2.
        assertEquals(2, shadowOf(edit).getResultCode());

        // Reopened by id to check that the new title was stored.
        Activity detail2 = Backend.open(AnnouncementDetailActivity.class, new Intent().putExtra("id", id));
        assertEquals(u.title + "改", ((TextView) detail2.findViewById(R.id.Title)).getText().toString());
        tap(detail2.findViewById(R.id.delete));
        Backend.settle();
        // Deleting closes the detail, and the board reopened afterwards no longer lists it.
        assertTrue(detail2.isFinishing());
        ListView after = Backend.open(AnnouncementActivity.class, null).findViewById(R.id.listview);
        assertEquals(-1, row(after, u.title));
    }

    /** Editing only an announcement's title keeps its category and viewing permission. */
    @Test
    public void announcementEditKeepsCategoryAndPermission() {
        Backend.login();
        // Its own id range, 881000 to 881999.
        int id = 881000 + (int) (System.nanoTime() % 1000);
        UpdateAnnouncement u = new UpdateAnnouncement();
        u.title = "店长须知" + id;
        u.type = "房源";
        // Viewing permission role layer 2, which the edit form shows as 店长.
        u.role_layer_id = 2;
        u.description = "<p>只给店长看</p>";
        call((OkHttpCallback<BaseEntity> cb) -> new AnnouncementRequest(RuntimeEnvironment.getApplication()).updateAnnouncement(id, u, BaseEntity.class, cb));
        Activity edit = Backend.open(UpdateAnnouncementActivity.class, new Intent().putExtra("id", id));
        // The edit screen loads the stored announcement, including its permission.
        assertEquals("店长", ((TextView) edit.findViewById(R.id.org)).getText().toString());
        ((EditText) edit.findViewById(R.id.Title)).setText(u.title + "改");
        // Only the title is changed before saving.
        tap(edit.findViewById(R.id.submit));
        Backend.settle();
        assertEquals(2, shadowOf(edit).getResultCode());

        Activity again = Backend.open(UpdateAnnouncementActivity.class, new Intent().putExtra("id", id));
        assertEquals(u.title + "改", ((TextView) again.findViewById(R.id.Title)).getText().toString());
        // Category and permission survive the title-only edit.
        assertEquals("房源", ((TextView) again.findViewById(R.id.category)).getText().toString());
        assertEquals("店长", ((TextView) again.findViewById(R.id.org)).getText().toString());
    }

    // ---- helpers ----

    /** Clicks a view bound by xUtils @Event, which drops a click coming within 300 ms of the last one, as no person clicks. */
    private static void tap(View v) {
        pause(350);
        v.performClick();
    }

    /**
     * An interrupted sleep becomes an AssertionError, so the test fails instead of carrying on
     * with a short wait.
     */
    private static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fills the login form with the given mobile and the shared test password, then presses login.
     */
    private static void loginAs(String mobile) {
        Activity login = Backend.open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.userid)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(Backend.PASSWORD);
        login.findViewById(R.id.loginNew).performClick();
        Backend.settle();
        // Takes the intent the login leaves, so later Backend.next checks see only what their own
        // clicks started.
        Backend.next();
    }

    /** A mail from 李四 to the logged-in 张三, sent through the app's own request; ends logged in as 张三. */
    private static void mail(String text) {
        loginAs("13800000002");
        call((OkHttpCallback<BaseEntity> cb) -> new MsgRequest(RuntimeEnvironment.getApplication()).repleyContactMsg(101, text, 102, BaseEntity.class, cb));
        Backend.login();
    }

    /**
     * Opens the message list of the given type.
     */
    private static MsgListActivity inbox(int type) {
        MsgListActivity a = Backend.open(MsgListActivity.class, new Intent().putExtra("type", type));
        // Window focus is given by hand before settling, so anything the screen starts on gaining
        // focus has finished before the list is read.
        a.onWindowFocusChanged(true);
        Backend.settle();
        return a;
    }

    /** Picks a status on the list's 状态 tab: 0 不限, 1 已读, 2 未读. */
    private static void status(Activity a, int position) {
        ((DropDownMenu) a.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(1).performClick();
        ((ListView) a.findViewById(R.id.status_list)).performItemClick(null, position, position);
        // Tab 1 is the status tab; settle lets the refiltered list load before the caller reads
        // it.
        Backend.settle();
    }

    /** Taps the button with this title in the swipe menu of row p (the menu follows the row's content). */
    private static void swipe(ListView list, int p, String title) {
        // A missing row (-1) fails here, with the button title in the message.
        assertTrue(title + " row", p >= 0);
        // find searches the row from its last child back, so a menu button is matched before any
        // content text with the same words.
        View button = find(row(list, p), title);
        assertTrue(title, button != null);
        ((View) button.getParent()).performClick();
        // The click goes to the matched label's parent; settle then lets the resulting request
        // finish.
        Backend.settle();
    }

    /** Chooses the option at index in the wheel dialog on screen and confirms it. */
    private static void pick(int index) {
        // The wheel dialog is taken as the latest dialog shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wheel_option)).setCurrentItem(index);
        // Confirming puts the chosen option into the form.
        d.findViewById(R.id.btn_sure).performClick();
    }

    /**
     * Adds a sale house with 2 rooms, 1 hall and 80㎡ in the given community and returns the
     * server's record, with its source id and uuid.
     */
    private static AddHouseResult.DataBean house(String community) {
        HouseSource h = new HouseSource();
        h.type = "出售";
        h.communityName = community;
        h.setRoom("2");
        h.setHall("1");
        h.setArchSquare("80");
        AddHouseResult r = call((OkHttpCallback<AddHouseResult> cb) -> new HouseRequest(RuntimeEnvironment.getApplication()).addHouse(h, AddHouseResult.class, cb));
        return r.data;
    }

    private static int unreadNotices(AttendanceNoticeParam param, String who) {
        // The filter is copied through a Gson round trip so that setting status does not change
        // the caller's object, which the attendance test reuses to open its screens.
        AttendanceNoticeParam p = AttendanceNoticeParam.objectFromData(new com.google.gson.Gson().toJson(param));
        p.status = "unread";
        // Reads page 1 only.
        GetAttendanceResult r = call((OkHttpCallback<GetAttendanceResult> cb) -> new MsgRequest(RuntimeEnvironment.getApplication()).postAttendanceMsg(1, p, GetAttendanceResult.class, cb));
        int n = 0;
        // String.valueOf turns a null content into "null", which never starts with the names used,
        // so such entries are skipped without an exception.
        for (GetAttendanceResult.Data d : r.data) if (String.valueOf(d.content).startsWith(who)) n++;
        return n;
    }

    private static String idOf(Activity a) {
        // The int extra "id" as text, or "0" when it is absent.
        return String.valueOf(a.getIntent().getIntExtra("id", 0));
    }

    /** Posts a record the real server makes by itself (no screen creates it), through the app's request plumbing. */
    private static void post(String path, com.google.gson.JsonObject body) {
        // The anonymous subclass sends from its instance initializer, so constructing it inside
        // the lambda is enough to start the request.
        call((OkHttpCallback<BaseEntity> cb) -> new BaseNetRequest(RuntimeEnvironment.getApplication()) {
            {
                // mBaseUrl and getHeaders(getToken()) come from BaseNetRequest, so the post goes
                // to the app's server with the headers the request class builds from its token.
                postRequest(mBaseUrl + path, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body.toString()),
                        BaseEntity.class, getHeaders(getToken()), cb);
            }
        });
    }


    private static View row(ListView list, int p) {
        // Renders the row anew from the adapter, with no view to recycle.
        return list.getAdapter().getView(p, null, list);
    }

    private static int row(ListView list, String s) {
        ListAdapter a = list.getAdapter();
        // Returns the first row whose text contains s, or -1 when none does or the list has no
        // adapter; rows "A 12 " and "A 1 " with s "A 1" give 0.
        for (int i = 0; a != null && i < a.getCount(); i++) if (text(row(list, i)).contains(s)) return i;
        return -1;
    }

    private static String text(View v) {
        // A TextView adds its text and a space, and a ViewGroup adds its children depth first; a
        // row holding "X" and "Y" yields "X Y ".
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static View find(View v, String s) {
        // Only an exact match of the whole text counts here, unlike the contains test in row.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
            View f = find(((ViewGroup) v).getChildAt(i), s);
            if (f != null) return f;
        }
        return null;
    }
}
