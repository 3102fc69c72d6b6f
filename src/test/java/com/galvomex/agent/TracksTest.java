/*
 * Exercises each kind of follow-up end to end against the backend started once for the class:
 * general notes, call notes, negotiation, viewing with house ratings, and the two survey forms.
 * Data the screens need, such as clients, houses, schedules and uploaded images, is created
 * through the app's own request classes with call. Screens are then opened with Backend.open and
 * driven by clicks, typed text and rating bars. Answers from sub-screens are handed back by hand
 * with receiveResult, using the intent that started() took from Backend's queue of started
 * screens. After a submit, most tests open the list the form started, give it focus to load it,
 * and check the row and the detail screen. started() consumes every queued intent up to the one it
 * wants, so tests take intents in the order the app starts them.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvomex.agent.activity.CallTraceActivity;
import com.galvomex.agent.activity.CommonTrackActivity;
import com.galvomex.agent.activity.DepartmentActivity;
import com.galvomex.agent.activity.DiscussTrackActivity;
import com.galvomex.agent.activity.FollowCommentActivity;
import com.galvomex.agent.activity.FollowCommentDetailActivity;
import com.galvomex.agent.activity.HouseActivity;
import com.galvomex.agent.activity.HouseDetailActivity;
import com.galvomex.agent.activity.ImageSelectActivity;
import com.galvomex.agent.activity.LookHouseActivity;
import com.galvomex.agent.activity.LookHouseDetailActivity;
import com.galvomex.agent.activity.MeasureTrackActivity;
import com.galvomex.agent.activity.MeasureTrackNewActivity;
import com.galvomex.agent.activity.PhotoPickerActivity;
import com.galvomex.agent.activity.ScheduleDetailActivity;
import com.galvomex.agent.activity.SearchClientActivity;
import com.galvomex.agent.activity.SearchHouseMultActivity;
import com.galvomex.agent.activity.SurveyImageEditActivity;
import com.galvomex.agent.activity.SurveyPhotoPickerActivity;
import com.galvomex.agent.activity.TrackActivity;
import com.galvomex.agent.activity.TrackDetailActivity;
import com.galvomex.agent.activity.TrackRecordActivity;
import com.galvomex.agent.entity.AddFollow;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.AddSchedule;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.ClientInfo;
import com.galvomex.agent.entity.ClientSource;
import com.galvomex.agent.entity.GetClientInfoResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo;
import com.galvomex.agent.entity.GetScheduleListResult;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.ScheduleInfo;
import com.galvomex.agent.entity.ScheduleSearchParam2;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.Track;
import com.galvomex.agent.entity.TrackRecorderBean;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.widget.PullToRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galvomex.agent.Backend.call;
import static org.robolectric.Shadows.shadowOf;

/** Follow-ups: each one written through its own screen, then read back through the list and detail screens. */
@RunWith(RobolectricTestRunner.class)
public class TracksTest {

    /**
     * The backend is brought up once before any test in the class runs.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** A general follow-up from a client's detail, then the follow-up list it opens: checked note, saved, listed as awaiting approval. */
    @Test
    public void generalFollowUp() {
        // Logs in before any request is made.
        Backend.login();
        ClientInfo c = client("赵跟进");
        Bundle b = new Bundle();
        // The form reads its inputs from a bundle under the extra "bundle", with ids passed as
        // strings.
        b.putString("clientId", c.id + "");
        b.putString("clientUuid", c.uuid);
        b.putString("category", "求购");
        b.putString("type", "QT");
        b.putString("name", "其他");
        b.putString("from", "client");
        Activity a = Backend.open(CommonTrackActivity.class, new Intent().putExtra("bundle", b));
        // The client field shows the uuid, not the name.
        assertEquals(c.uuid, text(a, R.id.customid));
        click(a, R.id.submit);
        // The note is checked first for being empty and then for length: 回访客户 has 4 characters,
        // under the minimum of 8, while the third note has 11 and passes.
        assertEquals("备注不能为空", toast());
        type(a, R.id.note, "回访客户");
        click(a, R.id.submit);
        assertEquals("备注至少输入8个字", toast());
        type(a, R.id.note, "回访客户，仍想看两居室");
        click(a, R.id.submit);
        assertEquals("提交跟进成功", toast());
        // The form sets result code 2 before it leaves.
        assertEquals(2, shadowOf(a).getResultCode());
        // Submitting also starts the client's follow-up list, with client_id set to the client's
        // id.
        Intent next = started(TrackRecordActivity.class);
        assertEquals(c.id, next.getIntExtra("client_id", 0));
        // focus triggers the list's first load; this fresh client has only the one follow-up.
        TrackRecordActivity list = focus(Backend.open(TrackRecordActivity.class, next));
        assertEquals(1, traces(list).size());
        ListView lv = list.findViewById(R.id.listview);
        // row builds a fresh row view from the adapter, so it shows the loaded data rather than
        // whatever is on screen.
        View row = row(lv, 0);
        assertEquals("其他", text(row, R.id.type));
        assertEquals("待审核", text(row, R.id.status));
        assertEquals("回访客户，仍想看两居室", text(row, R.id.content));

        // The second half files a 查看电话 follow-up from a house instead of from a client.
        int h = house("查看电话房源");
        Bundle k = new Bundle();
        k.putString("type", "CKDH");
        k.putString("name", "查看电话跟进");
        k.putString("from", "house");
        k.putString("houseId", h + "");
        k.putString("houseUuid", houseInfo(h).getUuid());
        Activity ck = Backend.open(CommonTrackActivity.class, new Intent().putExtra("bundle", k));
        // A form opened from a house has no client field.
        assertEquals(View.GONE, ck.findViewById(R.id.ll_custom).getVisibility());
        // Leaving with an empty note is refused with a prompt, and the screen stays.
        ck.onBackPressed();
        assertEquals("请录入跟进", toast());
        assertFalse(ck.isFinishing());
        type(ck, R.id.note, "查看了业主电话，准备联系");
        click(ck, R.id.submit);
        assertTrue(ck.isFinishing());
        Intent houseList = started(TrackRecordActivity.class);
        // From a house, the list is opened for sources.
        assertEquals("sources", houseList.getStringExtra("sponsor"));
        // The row's type label is 查看电话 without the 跟进 that the form's name carries.
        assertEquals("查看电话", text(row(focus(Backend.open(TrackRecordActivity.class, houseList)).findViewById(R.id.listview), 0), R.id.type));
    }

    /** The list shows 15 a page and loads the next page at the bottom, until the last one. */
    @Test
    public void listPages() {
        Backend.login();
        ClientInfo c = client("周翻页");
        // Sixteen follow-ups, one more than a page of 15, so the second page holds exactly one.
        for (int i = 0; i < 16; i++) {
            AddFollow f = new AddFollow();
            f.type = "QT";
            f.description = "第" + i + "次电话回访客户";
            f.trackable_type = "clients";
            f.trackable_id = c.id + "";
            // Added straight through the request class rather than through the form.
            Backend.<BaseEntity>call(cb -> new TrackRequest(app()).addFollow(f, null, BaseEntity.class, cb));
        }
        TrackRecordActivity list = focus(Backend.open(TrackRecordActivity.class, new Intent().putExtra("sponsor", "clients")
                .putExtra("client_id", c.id).putExtra("from", 2).putExtra("type", "")));
        assertEquals(15, traces(list).size());
        // Newest first, so page one holds numbers 15 down to 1.
        assertEquals("第15次电话回访客户", traces(list).get(0).getDescription());
        list.scrollBottomState();
        Backend.settle();
        assertEquals(16, traces(list).size());
        // The second page appends number 0 at the end.
        assertEquals("第0次电话回访客户", traces(list).get(15).getDescription());
        list.scrollBottomState();
        Backend.settle();
        // Scrolling past the last page adds nothing.
        assertEquals(16, traces(list).size());
        ListView lv = list.findViewById(R.id.listview);
        // The footer is the adapter's last item; its second child holds the status text.
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals("没有更多数据了", ((TextView) ((ViewGroup) footer).getChildAt(1)).getText().toString());
    }

    /** Offline: the first load's permission request fails, so the refresh ends with a message (preset object, default list). */
    @Test
    public void listOffline() {
        Backend.login();
        // Runs once for the client-sponsored list and once for the default list.
        for (Intent i : Arrays.asList(new Intent().putExtra("sponsor", "clients").putExtra("type", ""), new Intent().putExtra("type", ""))) {
            TrackRecordActivity list = Backend.open(TrackRecordActivity.class, i);
            // The network goes away after the screen is created but before focus starts the first
            // load.
            offline();
            int shown = ShadowToast.shownToastCount();
            focus(list);
            // Exactly one toast for the failed load, so the failure is reported once.
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("网络不可用,请检查网络", toast());
            // The pull-to-refresh layout ends back in its initial state instead of staying in
            // refresh.
            assertEquals(PullToRefreshLayout.INIT, ((PullToRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).getState());
        }
    }

    /** Approve a follow-up as valid, re-approve it (valid turns invalid), then find it with the list's filters. */
    @Test
    public void approveAndFilter() {
        Backend.login();
        ClientInfo c = client("钱审核");
        AddFollow f = new AddFollow();
        f.type = "QT";
        // nanoTime makes the description unique, so it can be found later in the filtered list.
        f.description = "电话回访客户暂不考虑" + System.nanoTime();
        f.finished_at = "2024-05-01 10:00:00";
        f.trackable_type = "clients";
        f.trackable_id = c.id + "";
        Backend.<BaseEntity>call(cb -> new TrackRequest(app()).addFollow(f, null, BaseEntity.class, cb));
        TrackRecordActivity list = focus(Backend.open(TrackRecordActivity.class, new Intent().putExtra("sponsor", "clients")
                .putExtra("client_id", c.id).putExtra("from", 2).putExtra("type", "")));
        ListView lv = list.findViewById(R.id.listview);
        TrackRecorderBean.DataBeanX.DataBean rec = traces(list).get(0);
        // A pending follow-up offers the two buttons valid and invalid.
        assertEquals(Arrays.asList("有效", "无效"), rec.getTrace_button());
        // Menu item 0 is the first button, 有效.
        list.onMenuItemClick(0, null, 0);
        Backend.settle();
        assertEquals("有效成功", toast());
        assertEquals(2, shadowOf(list).getResultCode());
        // Row 0, rebuilt from the adapter, shows the new status.
        assertEquals("有效", text(row(lv, 0), R.id.status));
        // Once approved, the only button left is 反审, and pressing it turns valid into invalid.
        assertEquals(Collections.singletonList("反审"), traces(list).get(0).getTrace_button());
        list.onMenuItemClick(0, null, 0);
        Backend.settle();
        assertEquals("反审成功", toast());
        assertEquals("无效", text(row(lv, 0), R.id.status));

        // Opened without a sponsor, the list is the default one, which holds no client-sponsored
        // rows.
        TrackRecordActivity all = focus(Backend.open(TrackRecordActivity.class, new Intent().putExtra("type", "")));
        for (TrackRecorderBean.DataBeanX.DataBean r : traces(all)) assertNotEquals("clients", r.getSponsor());
        // The message view opens the filter popup.
        click(all, R.id.message);
        // Typing in the popup's search box runs an agent search.
        View pop = latestPopup().getContentView();
        ((TextView) pop.findViewById(R.id.search)).setText("李");
        // Lets the agent search return before its results are read.
        Backend.settle();
        ListView agents = pop.findViewById(R.id.agentListview);
        assertEquals("李四", text(row(agents, 0), R.id.txt_agent_name));
        ((TextView) pop.findViewById(R.id.search)).setText("");
        pop.findViewById(R.id.org).performClick(); // another store picked for sources does not filter the clients
        // The department screen's answer is handed back as a RESULT_OK carrying org_id and
        // org_name.
        shadowOf(all).receiveResult(started(DepartmentActivity.class), Activity.RESULT_OK, new Intent().putExtra("org_id", "12").putExtra("org_name", "示例二店"));
        ((GridView) pop.findViewById(R.id.gv_track_object)).performItemClick(null, 1, 0);
        // Item 1 of the object grid has just been picked; together with the status below, every
        // result must be an invalid row that is not a source.
        GridView status = pop.findViewById(R.id.gv_track_status);
        // The status is picked by its alias, so the test does not depend on the grid's order.
        for (int i = 0; i < status.getAdapter().getCount(); i++)
            if ("invalid".equals(((BaseObject) status.getAdapter().getItem(i)).alias)) status.performItemClick(null, i, 0);
        pop.findViewById(R.id.txt_confirm).performClick();
        Backend.settle();
        List<String> found = new ArrayList<>();
        // Every row must match both filters, and this test's now invalid follow-up must be among
        // them.
        for (TrackRecorderBean.DataBeanX.DataBean r : traces(all)) {
            assertEquals("invalid", r.getStatus());
            assertNotEquals("sources", r.getSponsor());
            found.add(r.getDescription());
        }
        assertTrue(found.contains(f.description));

        click(all, R.id.message); // an agent picked from the search results fills the box and filters the list
        ((TextView) pop.findViewById(R.id.search)).setText("李");
        Backend.settle();
        // Picking the first agent found puts the name into the box.
        agents.performItemClick(null, 0, 0);
        assertEquals("李四", ((TextView) pop.findViewById(R.id.search)).getText().toString());
        pop.findViewById(R.id.txt_confirm).performClick();
        Backend.settle();
        // Filtered by that agent, this test's follow-up is not listed.
        for (TrackRecorderBean.DataBeanX.DataBean r : traces(all)) assertNotEquals(f.description, r.getDescription());
        ((TextView) pop.findViewById(R.id.search)).setText("张"); // and the next typed search runs
        Backend.settle();
        // A search typed after a pick still runs and shows the agent list again.
        assertEquals(View.VISIBLE, agents.getVisibility());
    }

    /** The call note after a call to an owner: the note is among the house's follow-ups. */
    @Test
    public void callNoteAndHouseRecords() {
        Backend.login();
        int h = house("通话房源");
        // Places a call for this house through the app's request first.
        Backend.<CallResponse>call(cb -> new CallRequest(app()).call("13912340000", "sources", h + "", CallResponse.class, cb));
        Bundle b = new Bundle();
        b.putString("toable_type", "sources");
        b.putString("toable_id", "" + h);
        // The ids are derived from the house id; house 42, for example, gives o-42 and c-42.
        b.putString("orderId", "o-" + h);
        b.putString("callId", "c-" + h);
        Activity a = Backend.open(CallTraceActivity.class, new Intent().putExtra("bundle", b));
        // Back with nothing entered does not leave the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        type(a, R.id.note, "业主说可以谈");
        click(a, R.id.submit);
        // 业主说可以谈 has 6 characters, under the minimum of 8.
        assertEquals("备注至少输入8个字", toast());
        type(a, R.id.note, "业主说价格还可以再谈一谈");
        click(a, R.id.submit);
        assertEquals("添加成功", toast());
        assertTrue(a.isFinishing());
        Activity cancel = Backend.open(CallTraceActivity.class, new Intent().putExtra("bundle", b));
        // 未接通 (no_pass) closes a fresh note screen without any note.
        click(cancel, R.id.no_pass);
        assertTrue(cancel.isFinishing());

        Activity d = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", h).putExtra("category", "出售"));
        // The house detail's tracks button starts TrackActivity with the house id.
        click(d, R.id.btn_detail_tracks);
        Intent open = started(TrackActivity.class);
        assertEquals(h, open.getIntExtra("id", 0));
        Activity t = focus(Backend.open(TrackActivity.class, open));
        List<String> notes = new ArrayList<>();
        int dh = 0;
        // The track screen may hold several list_track lists, so all of them are walked, and only
        // Track.Data items are read.
        for (ListView lv : views(t.getWindow().getDecorView(), R.id.list_track, new ArrayList<ListView>()))
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
                if (lv.getAdapter().getItem(i) instanceof Track.Data) {
                    Track.Data n = (Track.Data) lv.getAdapter().getItem(i);
                    notes.add(n.type + ":" + n.content);
                    // Keeps the id of the last DH entry seen, to open its detail below.
                    if (n.type.equals("DH")) dh = n.id;
                }
        // The collected notes become the failure message, so a miss shows what was listed.
        assertTrue(notes.toString(), notes.contains("DH:业主说价格还可以再谈一谈"));
        Activity detail = Backend.open(TrackDetailActivity.class, new Intent().putExtra("trackID", dh));
        // The detail of a call note shows the recording section.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_record).getVisibility());
        assertEquals("30s", text(detail, R.id.recordtime)); // the call lasted as long as its recording
    }

    /** Offline: 未接通 fails with a message and the screen stays for another try. */
    @Test
    public void callCancelOffline() {
        Backend.login();
        Bundle b = new Bundle();
        b.putString("toable_type", "sources");
        b.putString("toable_id", "900101");
        b.putString("callId", "c-offline");
        Activity a = Backend.open(CallTraceActivity.class, new Intent().putExtra("bundle", b));
        // The network is cut after the screen opens, so only the 未接通 request meets it.
        offline();
        click(a, R.id.no_pass);
        assertEquals("网络连接失败，请稍后重试", toast());
        // The screen stays open for another try.
        assertFalse(a.isFinishing());
    }

    /** A negotiation follow-up from a client (house from the house picker, then from a community's): the detail shows the note, the client and its ratings. */
    @Test
    public void negotiationAndDetail() {
        Backend.login();
        ClientInfo c = client("孙磋商");
        HouseInfo info = houseInfo(house("磋商房源"));
        Bundle b = new Bundle();
        b.putString("clientId", c.id + "");
        b.putString("clientUuid", c.uuid);
        b.putString("category", "求购");
        b.putString("type", "CS");
        b.putString("name", "磋商");
        b.putString("from", "client");
        DiscussTrackActivity a = Backend.open(DiscussTrackActivity.class, new Intent().putExtra("bundle", b));
        type(a, R.id.note, "和客户磋商首付比例问题");
        click(a, R.id.submit);
        // A note without a house is refused before the ratings are checked.
        assertEquals("请选择房源", toast());
        click(a, R.id.tv_nosyshouse_num);
        Intent pick = started(HouseActivity.class);
        // The picker is asked for a single house, passed as the string "true".
        assertEquals("true", pick.getStringExtra("is_single_select"));
        Bundle r = new Bundle();
        r.putString("resultId", "" + info.getId());
        r.putString("resultUuid", info.getUuid());
        r.putParcelable("house_info", info);
        // The picker's answer is result code 100 with a bundle holding the id, the uuid and the
        // parcelled HouseInfo.
        shadowOf(a).receiveResult(pick, 100, new Intent().putExtra("bundle", r));
        type(a, R.id.tv_inputhouse, "阳光"); // then 阳光花园's house picker (not closedState) answers with the seeded house picked there
        Backend.settle();
        ((ListView) a.findViewById(R.id.list_community)).performItemClick(null, 0, 0);
        // Picking the first community found starts the multi-select house search, taken from the
        // queue and given focus to load.
        Activity picker = focus(Backend.open(SearchHouseMultActivity.class, started(SearchHouseMultActivity.class)));
        ListView houses = picker.findViewById(R.id.listview);
        // Footer rows are not houses, so they are left out of the loop; only the seeded house
        // 900101 is picked.
        for (int i = 0; i < houses.getCount() - houses.getFooterViewsCount(); i++)
            if (((HouseInfo) houses.getItemAtPosition(i)).getId() == 900101) houses.performItemClick(null, i, 0);
        click(picker, R.id.ll_selectedNum);
        // The picker's own result code and intent are handed back to the form.
        shadowOf(a).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        rate(a, 4, R.id.customrate, R.id.customrate1, R.id.customrate2);
        click(a, R.id.submit);
        // The client's ratings alone are not enough: the owner's are asked for next.
        assertEquals("请对业主各项进行评分", toast());
        rate(a, 3, R.id.ownerrate, R.id.ownerrate1);
        click(a, R.id.submit);
        assertEquals("提交跟进成功", toast());

        TrackRecordActivity list = focus(Backend.open(TrackRecordActivity.class, started(TrackRecordActivity.class)));
        ListView lv = list.findViewById(R.id.listview);
        // The newest row is this negotiation.
        assertEquals("磋商", text(row(lv, 0), R.id.type));
        // Clicking the row starts the detail screen, taken from the queue below.
        lv.performItemClick(null, 0, 0);
        Activity d = Backend.open(TrackDetailActivity.class, started(TrackDetailActivity.class));
        assertEquals("和客户磋商首付比例问题", text(d, R.id.des));
        assertEquals("待审核", text(d, R.id.statue));
        assertEquals("孙磋商", text(d, R.id.newClientName));
        assertEquals(4f, ((RatingBar) d.findViewById(R.id.clientrate)).getRating(), 0);
        // The detail shows the seeded house picked last, not the house from the first picker.
        assertEquals("阳光花园 3室2厅", text(d, R.id.houseTitle));
        // The owner rating section stays hidden in this detail.
        assertEquals(View.GONE, d.findViewById(R.id.ll_ownerrate).getVisibility());
    }

    /** A negotiation follow-up from a house: the client picked first, then the house from the house library; both are the ones filed. */
    @Test
    public void negotiationFromHouse() {
        Backend.login();
        ClientInfo c = client("吴磋商");
        HouseInfo info = houseInfo(house("房源端磋商"));
        Bundle b = new Bundle();
        b.putString("type", "CS");
        b.putString("name", "磋商");
        b.putString("from", "house");
        DiscussTrackActivity a = Backend.open(DiscussTrackActivity.class, new Intent().putExtra("bundle", b));
        // From a house, the client is picked through the client search screen.
        click(a, R.id.customid);
        Bundle who = new Bundle();
        who.putString("resultId", "" + c.id);
        who.putString("resultUuid", c.uuid);
        // The client search answers with result code 100 and the client's id and uuid.
        shadowOf(a).receiveResult(started(SearchClientActivity.class), 100, new Intent().putExtra("bundle", who));
        click(a, R.id.tv_nosyshouse_num);
        Bundle r = new Bundle();
        r.putString("resultId", "" + info.getId());
        r.putString("resultUuid", info.getUuid());
        r.putParcelable("house_info", info);
        shadowOf(a).receiveResult(started(HouseActivity.class), 100, new Intent().putExtra("bundle", r));
        // After both picks, the client field shows the client's uuid.
        assertEquals(c.uuid, text(a, R.id.customid));
        type(a, R.id.note, "业主和客户磋商过户时间");
        // Five bars: three for the client, two for the owner.
        rate(a, 4, R.id.customrate, R.id.customrate1, R.id.customrate2, R.id.ownerrate, R.id.ownerrate1);
        click(a, R.id.submit);
        assertEquals("提交跟进成功", toast());
        Intent records = started(TrackRecordActivity.class);
        // The list started from a house-side form still carries the client's id.
        assertEquals(c.id, records.getIntExtra("client_id", 0));
        ListView lv = focus(Backend.open(TrackRecordActivity.class, records)).findViewById(R.id.listview);
        lv.performItemClick(null, 0, 0);
        Activity d = Backend.open(TrackDetailActivity.class, started(TrackDetailActivity.class));
        // The filed house is the one from the house library, shown by its title.
        assertEquals("房源端磋商", text(d, R.id.houseTitle));
    }

    /** A viewing with a rated house, then its detail, the house's rating and the rating's detail. */
    @Test
    public void viewingWithRatings() throws IOException {
        Backend.login();
        ClientInfo c = client("李带看");
        HouseInfo info = houseInfo(house("带看房源"));
        Bundle b = new Bundle();
        b.putString("clientId", c.id + "");
        b.putString("clientUuid", c.uuid);
        b.putString("category", "求购");
        b.putString("type", "DK");
        b.putString("name", "带看");
        b.putString("clientName", c.name);
        b.putString("clientGender", "m");
        b.putInt("flag", 0);
        LookHouseActivity a = Backend.open(LookHouseActivity.class, new Intent().putExtra("bundle", b));
        type(a, R.id.ed_bz, "带客户看了阳光花园两套");
        click(a, R.id.save);
        // Checks run in order: client ratings, then a house, then a rating for every house.
        assertEquals("请对客户各项进行评分", toast());
        rate(a, 4, R.id.customrate, R.id.customrate1, R.id.customrate2);
        click(a, R.id.save);
        assertEquals("请选择房源", toast());
        click(a, R.id.tv_nosyshouse_num);
        Intent pick = started(HouseActivity.class);
        // The house picker answers with result code 1 and a houselist holding the one house.
        shadowOf(a).receiveResult(pick, 1, new Intent().putParcelableArrayListExtra("houselist", new ArrayList<>(Collections.singletonList(info))));
        click(a, R.id.save);
        assertEquals("您有房源尚未评价", toast());

        ((ListView) a.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Clicking the house row starts the rating screen.
        Intent rateIt = started(FollowCommentActivity.class);
        Activity fc = Backend.open(FollowCommentActivity.class, rateIt);
        // With only the overall rating set, the decoration rating is asked for first.
        rate(fc, 5, R.id.house_comment_rat);
        click(fc, R.id.house_next_bt);
        assertEquals("装修评级不能为空", toast());
        rate(fc, 4, R.id.house_zhuangxiu_rat, R.id.house_huxing_rat, R.id.house_caiguang_rat, R.id.house_shiye_rat, R.id.house_sheshi_rat, R.id.ower_comment_rat);
        // Owner cooperation gets 2, which the rating detail later shows as a label.
        rate(fc, 2, R.id.ower_peihe_rat);
        click(fc, R.id.house_next_bt);
        assertTrue(fc.isFinishing());
        // The rating screen finishes with result code 3, and the form receives the rated list with
        // it.
        assertEquals(3, shadowOf(fc).getResultCode());
        shadowOf(a).receiveResult(rateIt, 3, shadowOf(fc).getResultIntent());
        GridView photos = a.findViewById(R.id.gridView);
        // The photo grid's first cell opens a popup whose gallery item starts the image selector.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.imgView_photo).performClick();
        latestPopup().getContentView().findViewById(R.id.gallery).performClick();
        shadowOf(a).receiveResult(started(ImageSelectActivity.class), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", png(1)));
        Backend.settle();
        // The one picture added leaves two cells in the grid.
        assertEquals(2, photos.getAdapter().getCount());
        click(a, R.id.save);
        assertEquals("添加跟进成功", toast());

        TrackRecordActivity list = focus(Backend.open(TrackRecordActivity.class, started(TrackRecordActivity.class)));
        ListView lv = list.findViewById(R.id.listview);
        assertEquals("带看", text(row(lv, 0), R.id.type));
        lv.performItemClick(null, 0, 0);
        Activity d = Backend.open(LookHouseDetailActivity.class, started(LookHouseDetailActivity.class));
        assertEquals(4f, ((RatingBar) d.findViewById(R.id.customrate)).getRating(), 0);
        // The detail's photo grid holds only the one uploaded picture.
        assertEquals(1, ((GridView) d.findViewById(R.id.grid_table_photo)).getAdapter().getCount());
        ListView houses = d.findViewById(R.id.listview);
        assertEquals(1, houses.getAdapter().getCount());
        View house = row(houses, 0);
        // The house's overall 5 is shown with one decimal and 分.
        assertEquals("5.0分", text(house, R.id.tv_comment));
        // line_alreay starts the rating detail for this house, identified by source_id.
        house.findViewById(R.id.line_alreay).performClick();
        Intent rating = started(FollowCommentDetailActivity.class);
        assertEquals(info.getId(), rating.getIntExtra("source_id", 0));
        Activity rd = Backend.open(FollowCommentDetailActivity.class, rating);
        assertEquals(5f, ((RatingBar) rd.findViewById(R.id.house_comment_rat)).getRating(), 0);
        assertEquals(2f, ((RatingBar) rd.findViewById(R.id.ower_peihe_rat)).getRating(), 0);
        // A rating of 2 is labelled 一般.
        assertEquals("一般", text(rd, R.id.ower_peihe_txt));
    }

    /** The viewing follow-up's house ratings: leaving the app between two houses and coming back goes on with the second house. */
    @Test
    public void ratingsAfterLeavingTheApp() {
        Backend.login();
        ArrayList<HouseInfo> houses = new ArrayList<>(Arrays.asList(houseInfo(house("评价房源一")), houseInfo(house("评价房源二"))));
        // The screen is set up and made visible, with both houses passed in houselist.
        ActivityController<FollowCommentActivity> c = Robolectric.buildActivity(FollowCommentActivity.class,
                new Intent(app(), FollowCommentActivity.class).putParcelableArrayListExtra("houselist", houses)).setup().visible();
        FollowCommentActivity fc = c.get();
        int[] bars = {R.id.house_comment_rat, R.id.house_zhuangxiu_rat, R.id.house_huxing_rat, R.id.house_caiguang_rat,
                R.id.house_shiye_rat, R.id.house_sheshi_rat, R.id.ower_comment_rat, R.id.ower_peihe_rat};
        // All eight bars are set; the next button saves the first house and shows the second.
        rate(fc, 5, bars);
        click(fc, R.id.house_next_bt);
        assertEquals("评价房源二", text(fc, R.id.house_titile));
        c.pause().stop().restart().start().resume(); // home, then back to the app
        rate(fc, 3, bars);
        click(fc, R.id.house_next_bt);
        // After the last house, the screen ends with result code 3.
        assertEquals(3, shadowOf(fc).getResultCode());
        List<HouseInfo> rated = shadowOf(fc).getResultIntent().getParcelableArrayListExtra("houselist");
        // Scores come back as strings with one decimal, 5 as "5.0" and 3 as "3.0"; a null comment
        // on the second house would mean its rating was lost across the restart.
        assertEquals("5.0", rated.get(0).follow_source_comments.score);
        assertNotNull(rated.get(1).follow_source_comments);
        assertEquals("3.0", rated.get(1).follow_source_comments.score);
    }

    /** A survey follow-up from a 实勘 schedule's 完成: house photos by type, a survey-table image, ratings; then its detail. */
    @Test
    public void surveyFollowUp() throws IOException {
        Backend.login();
        int h = house("实勘房源");
        // Creates a 实勘 appointment on the house and opens its detail.
        Activity sd = schedule(h);
        click(sd, R.id.complete);
        Intent open = started(MeasureTrackActivity.class);
        // The house was created in community 101, which the form is given.
        assertEquals("101", open.getBundleExtra("bundle").getString("community_id"));
        MeasureTrackActivity m = Backend.open(MeasureTrackActivity.class, open);
        type(m, R.id.note, "实勘完成，房屋保持良好");
        // All twelve bars are set, so only the photos can stop the submit.
        rate(m, 4, R.id.ownerrate, R.id.ownerrate1, R.id.houserate, R.id.houserate1, R.id.houserate2, R.id.houserate3,
                R.id.houserate4, R.id.houserate5, R.id.plot_rating, R.id.plot_rate1, R.id.plot_rate2, R.id.plot_rate3);
        click(m, R.id.submit);
        // Photos are asked for type by type, starting with the first type in the popup's list.
        assertEquals("请上传房源图片", toast());
        photos(m, h, 0);
        click(m, R.id.submit);
        // With type 0 filled, the second type, 卧室, is asked for next.
        assertEquals("请上传卧室图片", toast());
        photos(m, h, 1);
        // Row 1 of the picture list is the second type's group.
        GridView pics = row(m.findViewById(R.id.housePicListView), 1).findViewById(R.id.gv_image);
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.delete).performClick();
        // Deleting asks for confirmation, and the positive button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Backend.settle();
        assertEquals("删除成功", toast());
        // The deleted photo is replaced, so the type is filled again.
        photos(m, h, 1);

        GridView table = m.findViewById(R.id.grid_table_photo);
        // The survey table's first cell opens the same popup; the chosen picture is uploaded once
        // it comes back.
        table.getAdapter().getView(0, null, table).findViewById(R.id.imgView_photo).performClick();
        latestPopup().getContentView().findViewById(R.id.gallery).performClick();
        shadowOf(m).receiveResult(started(ImageSelectActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", png(1)));
        Backend.settle();
        assertEquals("上传图片成功", toast());
        // The uploaded table image adds a second cell.
        assertEquals(2, table.getAdapter().getCount());
        click(m, R.id.submit);
        assertEquals("提交跟进成功", toast());

        TrackRecordActivity list = focus(Backend.open(TrackRecordActivity.class, started(TrackRecordActivity.class)));
        ListView lv = list.findViewById(R.id.listview);
        assertEquals("实勘", text(row(lv, 0), R.id.type));
        lv.performItemClick(null, 0, 0);
        Activity d = Backend.open(TrackDetailActivity.class, started(TrackDetailActivity.class));
        // The detail shows the picture section and the 4-star ratings.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_pic).getVisibility());
        assertEquals(4f, ((RatingBar) d.findViewById(R.id.houserate)).getRating(), 0);
        assertEquals(4f, ((RatingBar) d.findViewById(R.id.ownerrate)).getRating(), 0);
    }

    /** The new survey follow-up from a long press on 完成: photos uploaded, sorted into every type with a description, then submitted. */
    @Test
    public void surveyFollowUpNewForm() throws IOException {
        Backend.login();
        int h = house("新版实勘房源");
        Activity sd = schedule(h);
        // The long press returns true when handled and opens the new form, not the old one.
        assertTrue(sd.findViewById(R.id.complete).performLongClick());
        Intent open = started(MeasureTrackNewActivity.class);
        MeasureTrackNewActivity m = Backend.open(MeasureTrackNewActivity.class, open);
        click(m, R.id.submit);
        // The new form checks the house description first, then the photos.
        assertEquals("房源描述不能为空", toast());
        type(m, R.id.housedesnote, "南北通透，采光很好，精装修");
        type(m, R.id.note, "新版实勘完成，业主配合");
        rate(m, 3, R.id.ownerrate, R.id.ownerrate1, R.id.houserate, R.id.houserate1, R.id.houserate2, R.id.houserate3,
                R.id.houserate4, R.id.houserate5, R.id.plot_rating, R.id.plot_rate1, R.id.plot_rate2, R.id.plot_rate3);
        click(m, R.id.submit);
        assertEquals("请添加房源图片", toast());

        // Here img_add goes straight to the image selector; the four pictures are uploaded, and
        // then the sorting screen starts.
        click(m, R.id.img_add);
        shadowOf(m).receiveResult(started(ImageSelectActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", png(4)));
        Backend.settle();
        Intent sort = started(SurveyPhotoPickerActivity.class);
        assertEquals("101", sort.getStringExtra("community_id"));
        Activity p = Backend.open(SurveyPhotoPickerActivity.class, sort);
        GridView photos = p.findViewById(R.id.grid_photo), types = p.findViewById(R.id.grid_classify);
        // Four types are offered for this house's sorting.
        assertEquals(4, types.getAdapter().getCount());
        // Submitting with nothing sorted keeps the sorter open.
        click(p, R.id.btn_submit);
        assertFalse(p.isFinishing());
        // Photo i is filed under type i, so every type is used once.
        for (int i = 0; i < 4; i++) {
            photos.getAdapter().getView(i, null, photos).findViewById(R.id.imgView_photo).performClick();
            types.performItemClick(null, i, 0);
            android.app.Dialog dlg = ShadowDialog.getLatestDialog();
            ((TextView) dlg.findViewById(R.id.edt_image_comment)).setText("照片" + i);
            dlg.findViewById(R.id.btn_submit).performClick();
        }
        click(p, R.id.btn_submit);
        assertTrue(p.isFinishing());
        // The sorter's result goes back to the form, which then shows one group per type.
        shadowOf(m).receiveResult(sort, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        GridView groups = m.findViewById(R.id.gv_image);
        assertEquals(4, groups.getAdapter().getCount());
        // Tapping a group opens its edit screen.
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.imgView_photo).performClick();
        Intent edit = started(SurveyImageEditActivity.class);
        Activity e = Backend.open(SurveyImageEditActivity.class, edit);
        // An emptied description is refused.
        type(e, R.id.edt_content, "");
        click(e, R.id.btn_submit);
        assertEquals("请输入图片描述", toast());
        type(e, R.id.edt_content, "朝南的一间");
        click(e, R.id.btn_submit);
        assertTrue(e.isFinishing());
        // The edited images carry the new description as the first image's summary.
        List<SourceImageResult.SourceImage> edited = shadowOf(e).getResultIntent().getParcelableArrayListExtra("images");
        assertEquals("朝南的一间", edited.get(0).summary);
        shadowOf(m).receiveResult(edit, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        click(m, R.id.submit);
        assertEquals("提交跟进成功", toast());
        // Submitting starts the list for this house, passed as source_id.
        assertEquals(h, started(TrackRecordActivity.class).getIntExtra("source_id", 0));
    }

    /** The new survey follow-up's sorting: a photo taken back out of the only one of its type leaves that type unused, so submit asks for it. */
    @Test
    public void surveySortingUnusedType() throws IOException {
        Backend.login();
        ArrayList<String> files = png(4);
        // Uploads the four files first, as the new form does before it starts the sorter.
        SourceImageResult up = call(cb -> new CommonRequest(app()).uploadSurveyImage(files, SourceImageResult.class, cb));
        // The sorter is opened with the paths, the uploaded images, room "2", a new house,
        // community 101 and from 4.
        Activity p = Backend.open(SurveyPhotoPickerActivity.class, new Intent().putStringArrayListExtra("paths", files)
                .putParcelableArrayListExtra("images", new ArrayList<>(up.sourceImages)).putExtra("room", "2")
                .putExtra("source_id", house("分类房源")).putExtra("community_id", "101").putExtra("from", 4));
        GridView photos = p.findViewById(R.id.grid_photo);
        // Photo 0 is filed under type 0, then tapped again to take it back out.
        sort(p, 0, 0);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.imgView_photo).performClick(); // out of type 0 again
        // Photos 0 to 3 now fill types 1, 1, 2 and 3, leaving type 0 empty.
        sort(p, 0, 1);
        sort(p, 1, 1);
        sort(p, 2, 2);
        sort(p, 3, 3);
        click(p, R.id.btn_submit);
        // An unused type keeps the sorter open.
        assertFalse(p.isFinishing());
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.imgView_photo).performClick();
        // Photo 0 is tapped out of type 1 and filed under type 0; type 1 keeps photo 1, so every
        // type is used.
        sort(p, 0, 0);
        click(p, R.id.btn_submit);
        assertTrue(p.isFinishing());
    }

    /** The new survey follow-up's group edit: a description of spaces only is no description. */
    @Test
    public void surveyGroupBlankDescription() throws IOException {
        Backend.login();
        List<String> file = png(1);
        SourceImageResult up = call(cb -> new CommonRequest(app()).uploadSurveyImage(file, SourceImageResult.class, cb));
        // The edit screen gets from 4 and a group title, with the uploaded image as its old image.
        Activity e = Backend.open(SurveyImageEditActivity.class, new Intent().putExtra("from", 4).putExtra("title", "客厅")
                .putParcelableArrayListExtra("old_images", new ArrayList<>(up.sourceImages)));
        type(e, R.id.edt_content, "   ");
        click(e, R.id.btn_submit);
        // A description of spaces only counts as empty.
        assertEquals("请输入图片描述", toast());
        assertFalse(e.isFinishing());
    }

    /** The group edit of a house's photos: a photo deleted there is deleted on the server and handed back as delete_id. */
    @Test
    public void houseGroupDeletePhoto() throws IOException {
        Backend.login();
        int h = house("删图房源");
        List<String> file = png(2);
        // Two photos are uploaded for the house under 客厅.
        SourceImageResult up = call(cb -> new HouseRequest(app()).uploadSurveyImage(h + "", null, "客厅", "照片", "4", "3", "3", file, SourceImageResult.class, cb));
        // The first uploaded image is the one deleted in the edit screen.
        int gone = up.sourceImages.get(0).id;
        Activity e = Backend.open(SurveyImageEditActivity.class, new Intent().putExtra("from", 3).putExtra("title", "客厅")
                .putExtra("source_id", h).putParcelableArrayListExtra("old_images", new ArrayList<>(up.sourceImages)));
        GridView photos = e.findViewById(R.id.grid_photo);
        // Delete on the first cell sends the request at once, and settle lets it return.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.delete).performClick();
        Backend.settle();
        click(e, R.id.btn_submit);
        assertTrue(e.isFinishing());
        // delete_id lists exactly the deleted image's id.
        assertEquals(Collections.singletonList(gone), shadowOf(e).getResultIntent().getIntegerArrayListExtra("delete_id"));
        // Deleting the same id again through the request must not come back with code 1000.
        assertNotEquals(1000, Backend.<SourceImageResult>call(cb -> new HouseRequest(app()).deleteSourceImage(new int[]{gone}, SourceImageResult.class, cb)).code);
    }

    // ---- helpers ----

    /** Marks photo i of the survey sorter and files it under type t with a description, as the user does. */
    private static void sort(Activity p, int i, int t) {
        GridView photos = p.findViewById(R.id.grid_photo), types = p.findViewById(R.id.grid_classify);
        // Tapping a photo marks it; tapping a type then opens a description dialog, and submitting
        // that dialog files the photo.
        photos.getAdapter().getView(i, null, photos).findViewById(R.id.imgView_photo).performClick();
        types.performItemClick(null, t, 0);
        // The description dialog is the latest one shown after the type is tapped.
        android.app.Dialog dlg = ShadowDialog.getLatestDialog();
        ((TextView) dlg.findViewById(R.id.edt_image_comment)).setText("照片" + i);
        dlg.findViewById(R.id.btn_submit).performClick();
    }

    /** The phone loses its network: the app's requests fail at once with its no-network message. */
    private static void offline() {
        // With no active network info, the app sees no connection until the test ends.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Uploads house photos of the n-th type the way the photo picker does for a survey, and hands them back to the survey screen. */
    private static void photos(MeasureTrackActivity m, int house, int n) throws IOException {
        click(m, R.id.img_add);
        // The popup's title list holds the photo types; item n gives the title the upload is filed
        // under.
        ListView titles = latestPopup().getContentView().findViewById(R.id.list_title);
        String title = (String) titles.getAdapter().getItem(n);
        titles.performItemClick(null, n, 0);
        Intent pick = started(PhotoPickerActivity.class);
        // The picker is given the house's community, 101.
        assertEquals("101", pick.getStringExtra("community_id"));
        List<String> file = png(1);
        // The upload is made directly through HouseRequest with the house id and the type's title,
        // instead of through the picker screen.
        SourceImageResult up = call(cb -> new HouseRequest(app()).uploadSurveyImage(house + "", null, title, "照片", "4", "3", "3", file, SourceImageResult.class, cb));
        // The uploaded images go back as the picker's RESULT_OK answer under "images".
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", new ArrayList<>(up.sourceImages)));
        Backend.settle();
    }

    /** A 实勘 appointment on the house made as the house's appointment screen makes it, opened from the schedule list. */
    private static Activity schedule(int house) {
        AddSchedule s = new AddSchedule();
        s.type = "SK";
        // nanoTime makes the description unique, so the schedule can be matched in the list below.
        s.description = "约业主实勘" + System.nanoTime();
        s.sponsor = "sources";
        s.due_at = "2030-01-01 10:00:00";
        s.source_id = house + "";
        s.photographer_id = "";
        Backend.<BaseEntity>call(cb -> new TrackRequest(app()).addSchedule(s, null, BaseEntity.class, cb));
        ScheduleSearchParam2 sp = new ScheduleSearchParam2();
        // The list is read for agent 101, page 1 only; a schedule that is not on that page fails
        // the test.
        sp.agent_id = "101";
        GetScheduleListResult l = call(cb -> new TrackRequest(app()).getScheduleList2(sp, 1, GetScheduleListResult.class, cb));
        for (ScheduleInfo i : l.scheduleList)
            if (s.description.equals(i.description))
                return Backend.open(ScheduleDetailActivity.class, new Intent().putExtra("schedule_id", "" + i.id).putExtra("type", i.type).putExtra("create_time", i.created_at));
        // Reached when no listed schedule has this description.
        throw new AssertionError("schedule not listed");
    }

    /**
     * Files a new 求购 client with the given name and returns the client the backend sent back.
     */
    private static ClientInfo client(String name) {
        ClientSource c = new ClientSource();
        c.name = name;
        c.type = "求购";
        c.gender = "m";
        return Backend.<GetClientInfoResult>call(cb -> new ClientRequest(app()).addClient(c, null, GetClientInfoResult.class, cb)).clientInfo;
    }

    /**
     * Files a new sale house in community 101 (阳光花园) with 2 rooms and returns its id, which
     * arrives as a string and is parsed to an int.
     */
    private static int house(String title) {
        HouseSource h = new HouseSource();
        h.setCategory("出售");
        h.setCommunityId("101");
        h.communityName = "阳光花园";
        h.setTitle(title);
        h.setRoom("2");
        AddHouseResult r = call(cb -> new HouseRequest(app()).addHouse(h, AddHouseResult.class, cb));
        return Integer.parseInt(r.data.source_id);
    }

    /**
     * Looks the house up by id and takes the first hit; an empty result makes get(0) throw.
     */
    private static HouseInfo houseInfo(int id) {
        HouseSearchParamNew p = new HouseSearchParamNew();
        p.id = id + "";
        GetHouseListResult l = call(cb -> new HouseRequest(app()).getHouseList(1, p, GetHouseListResult.class, cb));
        return l.getHouseinfo().get(0);
    }

    /**
     * Writes n temporary PNG files, each an 8×8 bitmap, and returns their absolute paths; png(4),
     * for example, gives four paths for the image selectors.
     */
    private static ArrayList<String> png(int n) throws IOException {
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("survey", ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
            }
            out.add(f.getAbsolutePath());
        }
        return out;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static PopupWindow latestPopup() {
        // The last popup window the shadow application recorded.
        return shadowOf(app()).getLatestPopupWindow();
    }

    /**
     * Gaining window focus starts these screens' first load, and settle then runs its requests.
     */
    private static <T extends Activity> T focus(T a) {
        a.onWindowFocusChanged(true);
        Backend.settle();
        return a;
    }

    /** Clicks as a user would: xUtils drops an @Event click that comes within 300 ms (wall clock) of the one before. */
    private static void click(Activity a, int id) {
        // Each click waits 300 ms so it falls outside xUtils' window, which makes every click cost
        // that much wall time.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then clicks anyway.
            Thread.currentThread().interrupt();
        }
        a.findViewById(id).performClick();
        Backend.settle();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Sets every listed bar to v; rate(a, 4, x, y), for example, sets both to 4.
     */
    private static void rate(Activity a, float v, int... ids) {
        for (int id : ids) ((RatingBar) a.findViewById(id)).setRating(v);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The next started screen of this class, skipping others started before it. */
    private static Intent started(Class<?> cls) {
        // Intents of other classes are consumed and lost, so a later started() call cannot find
        // them.
        for (Intent i = Backend.next(); i != null; i = Backend.next())
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        // The queue ran dry with no screen of this class.
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private static List<TrackRecorderBean.DataBeanX.DataBean> traces(Activity list) {
        ListView lv = list.findViewById(R.id.listview);
        List<TrackRecorderBean.DataBeanX.DataBean> out = new ArrayList<>();
        // Footer rows are excluded, and a list without an adapter gives an empty list.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
            out.add((TrackRecorderBean.DataBeanX.DataBean) lv.getAdapter().getItem(i));
        return out;
    }

    private static View row(ListView lv, int i) {
        // With no view to reuse, the adapter builds a fresh row from its current data.
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Walks the view tree depth first and collects every view with the id; the unchecked cast
     * relies on the caller naming the right view type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> views(View v, int id, List<T> out) {
        if (v.getId() == id) out.add((T) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

}
