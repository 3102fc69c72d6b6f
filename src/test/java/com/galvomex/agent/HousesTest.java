/*
 * Robolectric tests that drive the agent app's house screens through their own views: the sale and
 * rent lists with their filters, sorting, paging and swipe menus, the house, community and estate
 * pickers, the map, the community pages and the house detail. Each test logs in, seeds houses with
 * house(), which posts them through the same request classes the app uses, then opens an activity
 * and acts on it with the helpers below (tap, swipe, touch, tab, choose, bottom, pickTime). After
 * each action whose effect comes back through a request, Backend.settle is called before anything
 * is read. The test then asserts on views, toasts, dialogs, popups, started intents and activity
 * results. The helpers keep no state of their own; the only order the class needs is Backend.start
 * in the @BeforeClass method, ahead of every test.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.galvomex.agent.activity.CallTraceActivity;
import com.galvomex.agent.activity.CommonTrackActivity;
import com.galvomex.agent.activity.HomeActivity;
import com.galvomex.agent.activity.HouseActivity;
import com.galvomex.agent.activity.HouseAppointActivity;
import com.galvomex.agent.activity.HouseDetailActivity;
import com.galvomex.agent.activity.MapActivity;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.AddLookFollow;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.FollowComment;
import com.galvomex.agent.entity.GetHouseListInfoResult;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo;
import com.galvomex.agent.entity.GetScheduleListResult;
import com.galvomex.agent.entity.HouseContactResult;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.ScheduleInfo;
import com.galvomex.agent.entity.ScheduleSearchParam2;
import com.galvomex.agent.entity.SourceCollectResult;
import com.galvomex.agent.entity.VerifyHouseSource;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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

/**
 * The Robolectric runner supplies the Android framework and the shadows read below for toasts,
 * dialogs, popup windows, telephony state, started intents and activity results.
 */
@RunWith(RobolectricTestRunner.class)
public class HousesTest {

    /**
     * Runs once for the whole class, before any test, so every test's login and seeding requests
     * find the backend started.
     */
    @BeforeClass
    public static void server() {
        // Its return value is not used here; brochure() calls start again to get the base address
        // a page URL is built on.
        Backend.start();
    }

    /** The home tab's house entry opens the sale list: houses for sale only, their count, and a tap opens the detail. */
    @Test
    public void saleList() {
        // The value login returns serves as the intent HomeActivity is opened with; other tests
        // call login only for its effect.
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        // One house for sale and one for rent, so the list can be checked for including the first
        // and leaving out the second.
        int sale = house("周先生", "13911110001", "150", false);
        int rent = house("吴女士", "13911110002", "3000", true);
        // tap() waits 310 ms first, so this click is not dropped as a repeat of an earlier one.
        tap(home.findViewById(R.id.ll_house));
        // The activity the tab started, cast because the house entry is expected to open
        // HouseActivity.
        HouseActivity list = (HouseActivity) Backend.follow();
        AdapterView<?> rows = rows(list.mSaleHouseFragment);
        assertTrue(ids(rows).contains(sale));
        assertFalse(ids(rows).contains(rent));
        // ids() reads the unwrapped adapter in order, so an index found in ids is also the adapter
        // position of that house.
        assertEquals("150", ((HouseInfo) adapter(rows).getItem(ids(rows).indexOf(sale))).getPrice());
        // Only the form of the message is checked, with any number of houses; the house count
        // itself is checked exactly in saleFiltersSortAndPaging.
        assertTrue(countToast(), countToast().matches("已为您找到\\d+套房源"));
        // A click with no view and an id of 0 is enough for the list's item listener, which is
        // given the position.
        rows.performItemClick(null, ids(rows).indexOf(sale), 0);
        Activity detail = Backend.follow();
        assertEquals(sale, detail.getIntent().getIntExtra("id", 0));
        assertEquals("出售", detail.getIntent().getStringExtra("category"));
        // The sale price "150" passed to house() is shown on the detail with the 万 unit appended,
        // as "150万".
        assertEquals("150万", text(detail, R.id.txt_detail_price));
        assertEquals("状态: 流通", text(detail, R.id.txt_detail_status));
    }

    /** Rules: the price panel checks its range, filters, counts, sorts by the sort dialog and pages 15 at a time. */
    @Test
    public void saleFiltersSortAndPaging() {
        Backend.login();
        // Sixteen houses priced 8101 to 8116, with mobiles "13911111001" to "13911111016", one
        // more than a page of 15.
        for (int i = 1; i <= 16; i++) house("郑先生", "1391111" + (1000 + i), String.valueOf(8100 + i), false);
        // from=1 is the plain list entry that the other tests also open.
        HouseActivity list = Backend.open(HouseActivity.class, new Intent().putExtra("from", 1));
        Fragment f = list.mSaleHouseFragment;
        // Tab 1 of the filter bar is the price panel holding the lowPrice and highPrice fields.
        tab(f, 1);
        EditText low = f.getView().findViewById(R.id.lowPrice), high = f.getView().findViewById(R.id.highPrice);
        // The confirm button is looked up from the low-price field so that it is the price panel's
        // button, not a button of another panel.
        View ok = inPanel(low, R.id.txt_confirm);
        // With only the low bound filled the range is refused with a toast, and no request is
        // made.
        low.setText("8100");
        ok.performClick();
        assertEquals("请输入完整的价格区间", ShadowToast.getTextOfLatestToast());
        // A high bound of 8000 below the low bound of 8100 is refused as well.
        high.setText("8000");
        ok.performClick();
        assertEquals("最低价不能大于最高价", ShadowToast.getTextOfLatestToast());
        // 8100 to 8200 spans all sixteen seeded prices, so the toast below reports 16 while the
        // first page holds 15.
        high.setText("8200");
        ok.performClick();
        Backend.settle();
        AdapterView<?> rows = rows(f);
        assertEquals(15, adapter(rows).getCount());
        assertEquals("已为您找到16套房源", countToast());

        // The sort icon reacts to raw touch events, so it is pressed with touch() rather than
        // performClick.
        touch(f.getView().findViewById(R.id.img_ask_for_leave));
        Dialog sort = ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView choices = sort.findViewById(R.id.rv_selection);
        // Choice 2 of the sort dialog orders the list by price from high to low, which puts 8116
        // first.
        choices.findViewHolderForAdapterPosition(2).itemView.performClick();
        Backend.settle();
        assertEquals("8116", ((HouseInfo) adapter(rows).getItem(0)).getPrice());

        // The second page brings the sixteenth house, the lowest price, 8101, at position 15.
        bottom((AbsListView) rows);
        assertEquals(16, adapter(rows).getCount());
        assertEquals("8101", ((HouseInfo) adapter(rows).getItem(15)).getPrice());
        // Scrolling to the end again finds no further page, so the count stays at 16.
        bottom((AbsListView) rows);
        assertEquals(16, adapter(rows).getCount());
        // rows.getAdapter() is the wrapping adapter, whose position 16 lies after the 16 houses
        // and is the footer row with the no-more-data text.
        assertTrue(texts(rows.getAdapter().getView(16, null, rows)).contains("没有更多数据了"));
    }

    /** The sale list's 更多 panel: its status options come from the settings; 未开盘 lists the houses not yet opened instead of the circulating ones; 重置 clears a lone VR tick. */
    @Test
    public void saleMoreFilter() {
        Backend.login();
        // The house seeded with a null price is only saved and never opened, so it is the one the
        // 未开盘 status should list.
        int open = house("孔先生", "13911220001", "260", false), saved = house("曹女士", "13911220002", null, false);
        HouseActivity list = Backend.open(HouseActivity.class, new Intent().putExtra("from", 1));
        Fragment f = list.mSaleHouseFragment;
        // Tab 3 of the filter bar is the 更多 panel, whose status grid is filled from the settings.
        tab(f, 3);
        AdapterView<?> status = f.getView().findViewById(R.id.gv_status);
        assertEquals("未开盘", adapter(status).getItem(1));
        // Item 0 is tapped first and item 1 second; only the list that results after confirming is
        // checked.
        status.performItemClick(null, 0, 0);
        status.performItemClick(null, 1, 0);
        inPanel(status, R.id.txt_confirm).performClick();
        Backend.settle();
        assertTrue(ids(rows(f)).contains(saved));
        assertFalse(ids(rows(f)).contains(open));
        // The panel is opened again to reach its reset button, which is pressed once before the VR
        // box is ticked.
        tab(f, 3);
        View reset = inPanel(status, R.id.txt_reset);
        reset.performClick();
        android.widget.CheckBox vr = f.getView().findViewById(R.id.vr_house);
        vr.performClick();
        // A reset with only the VR box ticked has to leave it unticked.
        reset.performClick();
        assertFalse(vr.isChecked());
    }

    /** The rent tab lists the houses for rent at their rent, and the add form's "lease_open" opens it directly. */
    @Test
    public void rentList() {
        Backend.login();
        int sale = house("冯先生", "13911120001", "200", false);
        int rent = house("陈女士", "13911120002", "2800", true);
        HouseActivity list = Backend.open(HouseActivity.class, new Intent().putExtra("from", 1));
        // The rent radio button switches tabs, after which the sale fragment field is null, as the
        // next assertion requires.
        list.findViewById(R.id.rb_let).performClick();
        Backend.settle();
        assertEquals(null, list.mSaleHouseFragment);
        AdapterView<?> rows = rows(list.mRentHouseFragment);
        assertTrue(ids(rows).contains(rent));
        assertFalse(ids(rows).contains(sale));
        // A rent house shows its monthly rent as it was given to house(), here "2800".
        assertEquals("2800", ((HouseInfo) adapter(rows).getItem(ids(rows).indexOf(rent))).getPrice());
        // Opening with from=2 and category "lease_open" has to show the rent fragment at once,
        // with no tab click.
        HouseActivity added = Backend.open(HouseActivity.class, new Intent().putExtra("from", 2).putExtra("category", "lease_open"));
        assertNotNull(added.mRentHouseFragment);
        assertTrue(ids(rows(added.mRentHouseFragment)).contains(rent));
    }

    /** Swiping a row and tapping 打电话 lists the owner's numbers; a masked call, once hung up, opens the call note. */
    @Test
    public void callOwnerFromList() {
        Backend.login();
        int id = house("卫先生", "13911130001", "160", false);
        HouseActivity list = Backend.open(HouseActivity.class, new Intent().putExtra("from", 1));
        AdapterView<?> rows = rows(list.mSaleHouseFragment);
        // swipe() returns the row it dragged open; menu child 0 is the 打电话 entry.
        SwipeMenuLayout row = swipe(rows, ids(rows).indexOf(id));
        ((ViewGroup) row.getMenuView()).getChildAt(0).performClick();
        Backend.settle();
        // The numbers appear in the latest popup window, not in a dialog.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView numbers = pop.getContentView().findViewById(R.id.mobileList);
        // house() adds exactly one contact, so the popup lists one number.
        assertEquals(1, numbers.getAdapter().getCount());
        View number = numbers.getAdapter().getView(0, null, numbers);
        // The owner "卫先生" is shown masked as "卫**", and the relation "本人" set in house() is shown
        // as the role.
        assertEquals("卫**", text(number, R.id.name));
        assertEquals("本人", text(number, R.id.role));

        // Showing the number opens a dialog with the plain mobile; cancelling it starts the
        // follow-up form of type CKDH for this house.
        number.findViewById(R.id.see).performClick();
        Backend.settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The dialog's texts are also the failure message, so a failing run shows what the dialog
        // held.
        assertTrue(texts(shown.getWindow().getDecorView()), texts(shown.getWindow().getDecorView()).contains("13911130001"));
        byText(shown.getWindow().getDecorView(), "取消").performClick();
        Intent track = Backend.next();
        assertEquals(CommonTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("CKDH", track.getBundleExtra("bundle").getString("type"));
        assertEquals(String.valueOf(id), track.getBundleExtra("bundle").getString("houseId"));

        // The call button asks for confirmation with 呼叫, then dials a masked line,
        // tel:02100000000, rather than the owner's mobile.
        number.findViewById(R.id.call).performClick();
        Backend.settle();
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫").performClick();
        Intent dial = Backend.next();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:02100000000", dial.getDataString());
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The call goes off hook and then back to idle, the sequence of a call that was answered
        // and then ended; only then is the call note started.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Intent note = Backend.next();
        assertEquals(CallTraceActivity.class.getName(), note.getComponent().getClassName());
        // The call note is tied to the house through toable_type "sources" and toable_id set to
        // the house id.
        assertEquals("sources", note.getBundleExtra("bundle").getString("toable_type"));
        assertEquals(String.valueOf(id), note.getBundleExtra("bundle").getString("toable_id"));
    }

    /** The row's 预约 menu offers the survey type and opens the appointment form; it needs a text and a time, then saves the schedule. */
    @Test
    public void appointment() {
        Backend.login();
        int id = house("褚先生", "13911140001", "170", false);
        HouseActivity list = Backend.open(HouseActivity.class, new Intent().putExtra("from", 1));
        AdapterView<?> rows = rows(list.mSaleHouseFragment);
        ((ViewGroup) swipe(rows, ids(rows).indexOf(id)).getMenuView()).getChildAt(1).performClick();
        Backend.settle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((AdapterView<?>) pop.getContentView().findViewById(R.id.scheduleList)).performItemClick(null, 0, 0);
        HouseAppointActivity form = (HouseAppointActivity) Backend.follow();
        assertEquals("实勘", text(form, R.id.followtype));
        // Saving is refused first for the empty description and then for the missing time, each
        // with its own toast.
        form.findViewById(R.id.save).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.des)).setText("业主周六上午在家，约好实勘拍照");
        // The counter shows characters typed out of 300: the description is 15 characters long, so
        // it reads "15/300".
        assertEquals("15/300", text(form, R.id.tv_textnumber));
        form.findViewById(R.id.save).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_time).performClick();
        // pickTime picks 09:30 a year ahead, so the chosen time lies after the current time on
        // whatever day the test runs.
        pickTime(form);
        form.findViewById(R.id.save).performClick();
        Backend.settle();
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The schedules are read back from the server with default search params, page 1, and not
        // from the finished form.
        GetScheduleListResult s = call(cb -> new TrackRequest(RuntimeEnvironment.getApplication()).getScheduleList2(new ScheduleSearchParam2(), 1, GetScheduleListResult.class, cb));
        boolean saved = false;
        // The schedule counts as saved only if one entry has the typed text, type "SK" and a due
        // time ending in 09:30:00.
        for (ScheduleInfo i : s.scheduleList) saved |= "业主周六上午在家，约好实勘拍照".equals(i.description) && "SK".equals(i.type) && i.due_at.endsWith(" 09:30:00");
        assertTrue(saved);
    }


    /** The 预约 window, built once per list, books the house of the row it was opened from, on the sale list and the rent list. */
    @Test
    public void appointmentOfEachHouse() {
        Backend.login();
        // The first pair is for sale and the second for rent, two houses on each list.
        int[][] pairs = {{house("钱先生", "13911200001", "171", false), house("孙女士", "13911200002", "172", false)},
                {house("李先生", "13911200003", "2710", true), house("周女士", "13911200004", "2720", true)}};
        HouseActivity list = Backend.open(HouseActivity.class, new Intent().putExtra("from", 1));
        AdapterView<?> rows = rows(list.mSaleHouseFragment);
        for (int[] pair : pairs) {
            // Reference comparison picks out the second pair, which switches to the rent tab
            // before its rows are swiped.
            if (pair == pairs[1]) {
                list.findViewById(R.id.rb_let).performClick();
                Backend.settle();
                rows = rows(list.mRentHouseFragment);
            }
            for (int id : pair) {
                ((ViewGroup) swipe(rows, ids(rows).indexOf(id)).getMenuView()).getChildAt(1).performClick();
                Backend.settle();
                PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                ((AdapterView<?>) pop.getContentView().findViewById(R.id.scheduleList)).performItemClick(null, 0, 0);
                // For each row, the started form's houseId has to be that row's house, even though
                // the window is built once per list.
                assertEquals(String.valueOf(id), Backend.next().getBundleExtra("bundle").getString("houseId"));
            }
        }
    }

    /** Picking from the collected houses (HouseActivity from=4) for a viewing, and from the community search for a negotiation. */
    @Test
    public void pickHouses() {
        Backend.login();
        int had = house("蒋先生", "13911150001", "180", false), pick = house("沈女士", "13911150002", "181", false);
        // Both houses are put among the collected ones; the cast fixes the result type of the
        // callback that call() waits on.
        for (int id : new int[]{had, pick})
            call((Consumer<OkHttpCallback<SourceCollectResult>>) cb -> new HouseRequest(RuntimeEnvironment.getApplication()).collectHouse(id, SourceCollectResult.class, cb));
        // This house is seeded after the collecting, so it stays out of the collected list and can
        // only be found through the search.
        int other = house("韩先生", "13911150003", "182", false);
        // The plain sale list supplies the HouseInfo of the already chosen house in the form the
        // picker receives it.
        HouseActivity probe = Backend.open(HouseActivity.class, new Intent().putExtra("from", 1));
        HouseInfo already = (HouseInfo) adapter(rows(probe.mSaleHouseFragment)).getItem(ids(rows(probe.mSaleHouseFragment)).indexOf(had));
        ArrayList<HouseInfo> chosen = new ArrayList<>();
        chosen.add(already);
        // from=4 lists the collected houses for multiple selection, with the houses already chosen
        // passed in through "houselist".
        HouseActivity picker = Backend.open(HouseActivity.class, new Intent().putExtra("from", 4).putExtra("is_single_select", "false")
                .putParcelableArrayListExtra("houselist", chosen));
        AdapterView<?> rows = rows(picker.mSaleHouseFragment);
        assertTrue(ids(rows).contains(pick));
        assertFalse(ids(rows).contains(other));
        // Confirming before anything is picked gives the nothing-chosen toast.
        picker.findViewById(R.id.ll_selectedNum).performClick();
        assertEquals("您还没有选择房源,请选择房源", ShadowToast.getTextOfLatestToast());
        // A house already in the passed-in list is refused with a toast and not counted.
        rows.performItemClick(null, ids(rows).indexOf(had), 0);
        assertEquals("您已选择过该房源", ShadowToast.getTextOfLatestToast());
        rows.performItemClick(null, ids(rows).indexOf(pick), 0);
        assertEquals("1", text(picker, R.id.selectedNum));
        picker.findViewById(R.id.ll_selectedNum).performClick();
        // Result code 1 returns only the newly picked house, at index 0, and not the one passed
        // in.
        assertEquals(1, shadowOf(picker).getResultCode());
        ArrayList<HouseInfo> back = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("houselist");
        assertEquals(pick, back.get(0).getId());

        // focus() gives the window focus and settles, which this screen needs before it searches
        // as text is typed.
        Activity search = focus(Backend.open(com.galvomex.agent.activity.SearchHouseActivity.class, null));
        ((EditText) search.findViewById(R.id.search)).setText("阳光花园");
        ((EditText) search.findViewById(R.id.edt_ridgepole)).setText("1");
        Backend.settle();
        AdapterView<?> found = search.findViewById(R.id.listview);
        assertTrue(ids(found).contains(other));
        found.performItemClick(null, ids(found).indexOf(other), 0);
        // The search screen answers with result code 100 and the picked id as a string under
        // "resultId".
        assertEquals(100, shadowOf(search).getResultCode());
        assertEquals(String.valueOf(other), shadowOf(search).getResultIntent().getBundleExtra("bundle").getString("resultId"));
    }

    /** The house dictionary drills a closed estate down to its door and returns the house on it; an estate without houses is refused. */
    @Test
    public void houseDictionary() {
        Backend.login();
        Activity dict = focus(Backend.open(com.galvomex.agent.activity.HouseDictionaryActivity.class, null));
        ((EditText) dict.findViewById(R.id.et_clear_view)).setText("老街");
        Backend.settle();
        ((AdapterView<?>) dict.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        assertEquals("该楼盘暂无房源", ShadowToast.getTextOfLatestToast());
        ((EditText) dict.findViewById(R.id.et_clear_view)).setText("滨江");
        Backend.settle();
        ((AdapterView<?>) dict.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        Backend.settle();
        Dialog room = ShadowDialog.getLatestDialog();
        assertEquals("滨江一号", text(room.getWindow().getDecorView(), R.id.txt_room));
        // The first building, unit and floor are picked in turn, settling after each, since each
        // pick loads the next grid.
        for (int grid : new int[]{R.id.gv_ridgepole, R.id.gv_unit, R.id.gv_floor}) {
            ((AdapterView<?>) room.findViewById(grid)).performItemClick(null, 0, 0);
            Backend.settle();
        }
        AdapterView<?> doors = room.findViewById(R.id.gv_door);
        // Door position 1 has no house yet, so it is refused as an invalid house.
        doors.performItemClick(null, 1, 0);
        assertEquals("该房源无效", ShadowToast.getTextOfLatestToast());
        // Seeding on the closed estate puts the house on door id "312", named "102", on floor id
        // "31".
        int id = house("杨先生", "13911160001", "300", false, true);
        ((AdapterView<?>) room.findViewById(R.id.gv_floor)).performItemClick(null, 0, 0);
        Backend.settle();
        doors.performItemClick(null, 1, 0);
        Backend.settle();
        // The picked door returns RESULT_OK with the house id and its owner's name.
        assertEquals(Activity.RESULT_OK, shadowOf(dict).getResultCode());
        assertEquals(id, shadowOf(dict).getResultIntent().getIntExtra("id", 0));
        assertEquals("杨先生", shadowOf(dict).getResultIntent().getStringExtra("userName"));

        // once its only contact is deleted, the house is still returned, without an owner name
        HouseRequest houses = new HouseRequest(RuntimeEnvironment.getApplication());
        // The house is read through its door id "312" to get the type of its only contact, which
        // deleteContact takes.
        String contact = call((Consumer<OkHttpCallback<GetHouseListInfoResult>>) cb -> houses.getHouseInfoForTrack("312", "deposit_source", GetHouseListInfoResult.class, cb)).houseinfo.mobiles.get(0).type;
        call((Consumer<OkHttpCallback<HouseContactResult>>) cb -> houses.deleteContact(id, contact, HouseContactResult.class, cb));
        Activity again = focus(Backend.open(com.galvomex.agent.activity.HouseDictionaryActivity.class, null));
        ((EditText) again.findViewById(R.id.et_clear_view)).setText("滨江");
        Backend.settle();
        ((AdapterView<?>) again.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        Backend.settle();
        room = ShadowDialog.getLatestDialog();
        for (int grid : new int[]{R.id.gv_ridgepole, R.id.gv_unit, R.id.gv_floor, R.id.gv_door}) {
            ((AdapterView<?>) room.findViewById(grid)).performItemClick(null, grid == R.id.gv_door ? 1 : 0, 0);
            Backend.settle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(id, shadowOf(again).getResultIntent().getIntExtra("id", 0));
        // With its contact deleted, the same house comes back with no "userName" extra at all.
        assertNull(shadowOf(again).getResultIntent().getStringExtra("userName"));
    }

    /** The house dictionary as the bargain form uses it: a community hands over to the house search, whose pick comes back as the result. */
    @Test
    public void houseDictionaryThroughSearch() {
        Backend.login();
        int id = house("朱女士", "13911160002", "310", false);
        // from=1 makes a picked community hand over to the house search instead of opening the
        // room dialog.
        Activity dict = focus(Backend.open(com.galvomex.agent.activity.HouseDictionaryActivity.class, new Intent().putExtra("from", 1)));
        ((EditText) dict.findViewById(R.id.et_clear_view)).setText("阳光");
        Backend.settle();
        ((AdapterView<?>) dict.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // The intent the dictionary started names the community, and the search screen is opened
        // with that same intent.
        Intent go = Backend.next();
        assertEquals("阳光花园", go.getStringExtra("community"));
        Activity search = focus(Backend.open(com.galvomex.agent.activity.SearchHouseSingleActivity.class, go));
        AdapterView<?> found = search.findViewById(R.id.listview);
        found.performItemClick(null, ids(found).indexOf(id), 0);
        search.findViewById(R.id.ll_selectedNum).performClick();
        assertEquals(1, shadowOf(search).getResultCode());
        // The search's result is fed back to the dictionary under the same request intent, and the
        // dictionary passes the picked house on as its own result.
        shadowOf(dict).receiveResult(go, 1, shadowOf(search).getResultIntent());
        assertEquals(1, shadowOf(dict).getResultCode());
        assertEquals(id, ((HouseInfo) shadowOf(dict).getResultIntent().getParcelableExtra("house")).getId());
    }

    /** The list's map shows districts with their house counts, then the communities, then a community's houses, which open their detail. */
    @Test
    public void mapFindHouses() {
        Backend.login();
        int id = house("秦先生", "13911170001", "190", false);
        HouseActivity list = Backend.open(HouseActivity.class, new Intent().putExtra("from", 1));
        // The map icon opens MapActivity from the list.
        tap(list.findViewById(R.id.imgView_map));
        Activity map = Backend.follow();
        com.baidu.mapapi.map.BaiduMap m = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.mapView)).getMap();
        // marker() finds a marker by the key in its extra info: district markers carry "district"
        // and community markers carry "community".
        com.baidu.mapapi.map.Marker district = marker(m, "district");
        assertEquals("中心区", ((com.galvomex.agent.entity.GetMapDistrictsResult.District) district.getExtraInfo().getSerializable("district")).name);
        // Before a district is clicked, the map holds no community markers.
        assertNull(marker(m, "community"));
        // The marker click listener is called directly, which stands in for a tap on the map.
        m.getOnMarkerClickListener().onMarkerClick(district);
        Backend.settle();
        com.baidu.mapapi.map.Marker community = marker(m, "community");
        assertEquals("阳光花园", ((com.galvomex.agent.entity.GetMapCommunityResult.Community) community.getExtraInfo().getSerializable("community")).title);
        m.getOnMarkerClickListener().onMarkerClick(community);
        Backend.settle();
        // Clicking a community opens a popup titled with the estate and listing its houses.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("阳光花园", text(pop.getContentView(), R.id.txt_title));
        AdapterView<?> houses = pop.getContentView().findViewById(R.id.list_house);
        assertTrue(ids(houses).contains(id));
        houses.performItemClick(null, ids(houses).indexOf(id), 0);
        Intent detail = Backend.next();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("id", 0));
    }

    /** Leaving the map while a district's communities are still loading closes it without a crash. */
    @Test
    public void mapLeftWhileLoading() {
        Backend.login();
        // Backend.device is called before the activity is built here, since this test builds it
        // with Robolectric itself instead of Backend.open.
        Backend.device();
        // The map is built directly so that its lifecycle can be driven step by step.
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("from", 2).putExtra("category", "出售")).setup().visible();
        Backend.settle();
        com.baidu.mapapi.map.BaiduMap m = ((com.baidu.mapapi.map.MapView) c.get().findViewById(R.id.mapView)).getMap();
        // The district click starts loading its communities, and the activity is destroyed before
        // settle lets that load finish.
        m.getOnMarkerClickListener().onMarkerClick(marker(m, "district"));
        c.pause().stop().destroy();
        // Settling after the destroy lets the pending load complete against a destroyed activity;
        // the test passes as long as nothing throws.
        Backend.settle();
        assertTrue(c.get().isDestroyed());
    }

    /** The home tab's 小区 entry lists the estates with their rates against the company's; picking a searched estate narrows the list to it. */
    @Test
    public void searchCommunities() {
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        // The categoryAll entry opens the estate list, which loads after its own settle.
        tap(home.findViewById(R.id.categoryAll));
        Activity village = Backend.follow();
        Backend.settle();
        AdapterView<?> list = village.findViewById(R.id.listView);
        assertEquals("共计：4个精耕小区", text(village, R.id.totalNum));
        View sun = adapter(list).getView(0, null, list);
        assertEquals("阳光花园", text(sun, R.id.villageName));
        // The first row shows the estate's own rate, 42%, beside the company's, 40%, and its
        // second progress bar at 35.
        assertEquals("42%", text(sun, R.id.firstProNum));
        assertEquals("40%", text(sun, R.id.allfirstProNum));
        assertEquals(35, ((android.widget.ProgressBar) sun.findViewById(R.id.secondProgress)).getProgress());
        ((EditText) village.findViewById(R.id.search)).setText("滨江");
        Backend.settle();
        ((AdapterView<?>) village.findViewById(R.id.list_community)).performItemClick(null, 0, 0);
        Backend.settle();
        assertEquals("共计：1个精耕小区", text(village, R.id.totalNum));
        View only = adapter(list).getView(0, null, list);
        assertEquals("滨江一号", text(only, R.id.villageName));
        assertEquals(1, ((android.widget.ProgressBar) only.findViewById(R.id.thirdProgress)).getProgress());
        ((EditText) village.findViewById(R.id.search)).setText("无此小区"); // no estate matches: the offered row picks the typed text
        Backend.settle();
        village.findViewById(R.id.txt_select).performClick();
        Backend.settle();
        // The row's parent is what gets hidden, so the parent's visibility is checked.
        assertEquals(View.GONE, ((View) village.findViewById(R.id.txt_select).getParent()).getVisibility());
        assertEquals("共计：0个精耕小区", text(village, R.id.totalNum));
    }


    /** The detail's community entry shows the estate (district, price trend, house counts); its sale entry lists the estate's houses. */
    @Test
    public void communityAndItsHouses() {
        Backend.login();
        int id = house("许先生", "13911180001", "210", false);
        // The detail is opened straight with the house id and category "出售", as the sale list
        // opens it.
        Activity detail = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", id).putExtra("category", "出售"));
        tap(detail.findViewById(R.id.btn_detail_community));
        Activity community = Backend.follow();
        // Community id 101 is the 阳光花园 estate that house() uses by default.
        assertEquals(101, community.getIntent().getIntExtra("community_id", 0));
        assertEquals("阳光花园二手房价格走势", text(community, R.id.txt_trend_title));
        assertEquals("中心区", text(community, R.id.txt_district));
        assertEquals("15625元/㎡", text(community, R.id.txt_unit_price));
        assertTrue(text(community, R.id.txt_used_house_count).matches("\\d+套"));
        assertEquals(View.VISIBLE, community.findViewById(R.id.price_chart).getVisibility());
        // Trends of 101 and 103 are read from the server to check that each estate's trend is
        // drawn from its own houses.
        com.galvomex.agent.entity.GetPriceTrendResult sun = trend(101), river = trend(103); // each estate's own houses: this month's new house is in its trend
        // The month number as plain text, for example "3" in March, matching the trend's dateValue
        // format.
        String month = String.valueOf(java.time.LocalDate.now().getMonthValue());
        assertTrue(sun.wtPrice.sales.stream().anyMatch(p -> month.equals(p.dateValue)));
        // points() strings the dates and prices together, so equal strings would mean equal
        // trends.
        assertFalse(points(sun).equals(points(river)));
        assertEquals(View.VISIBLE, community.findViewById(R.id.layout_used_houses).getVisibility());
        tap(community.findViewById(R.id.layout_used_houses));
        Intent go = Backend.next();
        assertEquals("出售", go.getBundleExtra("bundle").getString("category"));
        // The estate's house list is opened with the intent the used-houses entry started.
        Activity houses = focus(Backend.open(com.galvomex.agent.activity.CommunityHouseListActivity.class, go));
        assertEquals("阳光花园", ((TextView) houses.findViewById(R.id.title)).getText().toString());
        assertTrue(ids(houses.findViewById(R.id.listview)).contains(id));
    }

    /** The community picker, opened for a result as the old entry form opens it, drills district and area down to an estate, or finds it by name. */
    @Test
    public void pickCommunity() {
        Backend.login();
        // Opened with no intent, as the old entry form opens it for a result.
        Activity picker = Backend.open(com.galvomex.agent.activity.CommunityPickerActivity.class, null);
        ((AdapterView<?>) picker.findViewById(R.id.list_district)).performItemClick(null, 0, 0);
        Backend.settle();
        ((AdapterView<?>) picker.findViewById(R.id.list_business)).performItemClick(null, 0, 0);
        Backend.settle();
        AdapterView<?> estates = picker.findViewById(R.id.list_community);
        // The first district and first area hold exactly one estate.
        assertEquals(1, adapter(estates).getCount());
        estates.performItemClick(null, 0, 0);
        // The picked estate is returned with result code 1 under "community".
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals("阳光花园", ((com.galvomex.agent.entity.Community) shadowOf(picker).getResultIntent().getParcelableExtra("community")).getTitle());
        Activity byName = Backend.open(com.galvomex.agent.activity.CommunityPickerActivity.class, null);
        ((EditText) byName.findViewById(R.id.edt_words)).setText("滨江");
        Backend.settle();
        ((AdapterView<?>) byName.findViewById(R.id.list_community)).performItemClick(null, 0, 0);
        assertEquals("滨江一号", ((com.galvomex.agent.entity.Community) shadowOf(byName).getResultIntent().getParcelableExtra("community")).getTitle());
    }

    /** The detail's description and rating entries show the ratings viewings gave the house, or their empty state before any. */
    @Test
    public void descriptionAndRating() {
        Backend.login();
        int id = house("何女士", "13911190001", "220", false);
        Activity detail = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", id).putExtra("category", "出售"));
        tap(detail.findViewById(R.id.btn_detail_rate));
        Activity none = Backend.follow();
        assertEquals(id, none.getIntent().getIntExtra("id", 0));
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.scrollView).getVisibility());

        // The rate is read before the viewing is posted, so the comparison below needs no fixed
        // value.
        double shown = shownRate();
        AddLookFollow look = new AddLookFollow();
        // A viewing of type DK sponsored by "clients", covering this one house.
        look.type = "DK";
        look.sponsor = "clients";
        look.description = "带客户看房，客户比较满意";
        AddLookFollow.Source seen = new AddLookFollow.Source();
        seen.id = id;
        look.sources = Collections.singletonList(seen);
        FollowComment rating = new FollowComment();
        // An overall score of 4, with house_type the only parameter set to 5, which the rating
        // screen shows below as rating3 "5.0".
        rating.score = "4";
        rating.description = "采光好，户型方正";
        rating.params = new FollowComment.Params();
        rating.params.decoration = "4";
        rating.params.wide = "3";
        rating.params.house_type = "5";
        rating.params.daylighting = "4";
        rating.params.internal_facility = "3";
        AddLookFollow.Comment c = new AddLookFollow.Comment();
        c.source_id = String.valueOf(id);
        c.data = new AddLookFollow.Comment.CommentData();
        c.data.sources = rating;
        look.comments = Collections.singletonList(c);
        // The viewing is posted with no attachments and a BaseEntity result, the same call the app
        // makes.
        call((Consumer<OkHttpCallback<BaseEntity>>) cb -> new TrackRequest(RuntimeEnvironment.getApplication()).addLookFollow(look, null, BaseEntity.class, cb));
        assertTrue(shownRate() > shown); // the house now shown counts in the agent's 带看率

        // The comment screen lists the viewing's description as its first entry.
        tap(detail.findViewById(R.id.btn_detail_comment));
        Activity comment = Backend.follow();
        AdapterView<?> said = comment.findViewById(R.id.listview);
        assertEquals(View.GONE, comment.findViewById(R.id.empty).getVisibility());
        assertEquals("采光好，户型方正", text(adapter(said).getView(0, null, said), R.id.txt_content));
        tap(detail.findViewById(R.id.btn_detail_rate));
        Activity rate = Backend.follow();
        // The overall rating "4.0" comes from the score "4" given above.
        assertEquals("4.0", text(rate, R.id.rating));
        assertEquals("5.0", text(rate, R.id.rating3));
        assertEquals(1, adapter(rate.findViewById(R.id.listview)).getCount());
        AdapterView<?> rated = rate.findViewById(R.id.listview);
        assertFalse(text(adapter(rated).getView(0, null, rated), R.id.date).isEmpty());
    }

    /** The brochure screen, opened with a scanned link as the old home screen opens it, loads that page; without a link it shows the failure image. */
    @Test
    public void brochure() {
        Backend.login();
        // The brochure URL is built on the base address Backend.start returns.
        String url = Backend.start() + "h5/book/101";
        Activity book = Backend.open(com.galvomex.agent.activity.HouseBookActivity.class, new Intent().putExtra("url", url));
        // The WebView shadow records the last URL loaded, which has to be the one passed in.
        assertEquals(url, shadowOf((android.webkit.WebView) book.findViewById(R.id.webView)).getLastLoadedUrl());
        // With no intent at all, the screen shows its failure image.
        Activity none = Backend.open(com.galvomex.agent.activity.HouseBookActivity.class, null);
        assertEquals(View.VISIBLE, none.findViewById(R.id.loadFail).getVisibility());
    }

    /** The detail's contacts reveal an owner's number, and the number screen takes the "view phone" follow-up. */
    @Test
    public void revealOwnerNumber() {
        Backend.login();
        int id = house("吕先生", "13911200001", "230", false);
        Activity detail = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", id).putExtra("category", "出售"));
        // The contacts entry opens a list dialog; item 0 is picked there and item 0 again in the
        // next dialog.
        tap(detail.findViewById(R.id.btn_detail_contacts));
        choose(0);
        choose(0);
        Backend.settle();
        Activity see = Backend.follow();
        assertEquals("吕先生", text(see, R.id.name));
        assertEquals("13911200001", text(see, R.id.mobile));
        // The screen shows the number and its count, "1", the single contact house() adds.
        assertEquals("1", text(see, R.id.number));
        assertEquals(View.VISIBLE, see.findViewById(R.id.trace_layout).getVisibility());
        // The submit button stays disabled before any text is typed.
        assertFalse(see.findViewById(R.id.submit).isEnabled());
        ((EditText) see.findViewById(R.id.trace_content)).setText("业主确认周末可以看房");
        see.findViewById(R.id.submit).performClick();
        Backend.settle();
        assertEquals("提交跟进成功", ShadowToast.getTextOfLatestToast());
        assertTrue(see.isFinishing());
    }

    /** House detail: collecting puts the house among the collected ones; sync and pull-off are sent; pausing takes it out of the circulating list; a deleted contact is gone. */
    @Test
    public void detailActions() {
        Backend.login();
        int id = house("施先生", "13911210001", "240", false);
        HouseDetailActivity detail = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", id).putExtra("category", "出售"));
        assertEquals("阳光花园", text(detail, R.id.txt_detail_community));
        // The collect button's text turns to 取消收藏 once the house is collected.
        tap(detail.findViewById(R.id.btn_detail_collect));
        Backend.settle();
        assertEquals("取消收藏", text(detail, R.id.btn_detail_collect));
        // from=4 lists the collected houses, which now include this one.
        HouseActivity mine = Backend.open(HouseActivity.class, new Intent().putExtra("from", 4));
        assertTrue(ids(rows(mine.mSaleHouseFragment)).contains(id));
        tap(detail.findViewById(R.id.btn_detail_sync));
        Backend.settle();
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        // Pull-off asks for confirmation with 确定 before sending.
        tap(detail.findViewById(R.id.btn_detail_pull_off));
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Backend.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        tap(detail.findViewById(R.id.btn_detail_respite));
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Backend.settle();
        // Pausing the house ends the detail with result code 2, and the house leaves the
        // circulating sale list.
        assertEquals(2, shadowOf(detail).getResultCode());
        HouseActivity list = Backend.open(HouseActivity.class, new Intent().putExtra("from", 1));
        assertFalse(ids(rows(list.mSaleHouseFragment)).contains(id));
        tap(detail.findViewById(R.id.btn_detail_contacts));
        // Item 0 of the contacts dialog and then item 2 of the next one delete the contact after
        // its confirmation.
        choose(0);
        choose(2);
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Backend.settle();
        tap(detail.findViewById(R.id.btn_detail_contacts));
        // With no contact left, the contacts entry only shows a toast.
        assertEquals("暂无联系人", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** A house entered as the short add form saves it, then (with a price) opened for sale or rent as the detail form opens it; returns its id. */
    private static int house(String owner, String mobile, String price, boolean lease) {
        // Seeds on the default estate, 阳光花园; a null price leaves the house saved but not opened.
        return house(owner, mobile, price, lease, false);
    }

    /** The same, on door 102 of the closed estate 滨江一号 instead of 阳光花园 1-1-201. */
    private static int house(String owner, String mobile, String price, boolean lease, boolean closedEstate) {
        // The default layout is estate 101, building id 1, unit id 1, floor id 12 named "2", door
        // id 121 named "201"; the closed estate uses 103, 3, 3, 31 named "1" and 312 named "102".
        VerifyHouseSource v = new VerifyHouseSource();
        v.community_id = closedEstate ? "103" : "101";
        v.community_name = closedEstate ? "滨江一号" : "阳光花园";
        v.ridgepole_id = closedEstate ? "3" : "1";
        v.ridgepole_name = "1";
        v.unity_id = closedEstate ? "3" : "1";
        v.unity_name = "1";
        v.floor_id = closedEstate ? "31" : "12";
        v.floor_name = closedEstate ? "1" : "2";
        v.door_id = closedEstate ? "312" : "121";
        v.door_name = closedEstate ? "102" : "201";
        v.owner_name = owner;
        v.sex = "先生";
        v.mobile = mobile;
        v.relation = "本人";
        v.type = "save";
        // The first request saves the house with its owner and returns its id as a string in
        // data.source_id.
        AddHouseResult r = call(cb -> new HouseRequest(RuntimeEnvironment.getApplication()).addHouseUnopen1(v, null, AddHouseResult.class, cb));
        // With no price, the house stays saved but not opened, which is what the 未开盘 filter lists.
        if (price == null) return Integer.parseInt(r.data.source_id);
        HouseSource h = new HouseSource();
        // The second request opens the same house by its id, for sale or rent depending on lease.
        h.id = Integer.parseInt(r.data.source_id);
        h.type = lease ? "lease_open" : "sale_open";
        // Both statuses are set to 暂缓 whichever way the house is opened.
        h.sale_status = "暂缓";
        h.lease_status = "暂缓";
        h.setRoom("3");
        h.setHall("2");
        h.setArchSquare("89");
        // A rent goes in as the lease price and a sale price as the high price, each as the string
        // passed in.
        if (lease) h.setLeasePrice(price);
        else h.setHighPrice(price);
        call((Consumer<OkHttpCallback<AddHouseResult>>) cb -> new HouseRequest(RuntimeEnvironment.getApplication()).addHouseOpen1(h, null, AddHouseResult.class, cb));
        return h.id;
    }

    /**
     * The price trend of an estate id, read from the server through the community request.
     */
    private static com.galvomex.agent.entity.GetPriceTrendResult trend(int estate) {
        return call((Consumer<OkHttpCallback<com.galvomex.agent.entity.GetPriceTrendResult>>) cb -> new com.galvomex.agent.http.CommunityRequest(RuntimeEnvironment.getApplication())
                .getPriceTrend(estate, com.galvomex.agent.entity.GetPriceTrendResult.class, cb));
    }

    /**
     * Joins each trend point as "date:price " into one string, so two trends can be compared with
     * equals.
     */
    private static String points(com.galvomex.agent.entity.GetPriceTrendResult t) {
        StringBuilder b = new StringBuilder();
        for (com.galvomex.agent.entity.GetPriceTrendResult.Sale p : t.wtPrice.sales) b.append(p.dateValue).append(':').append(p.price).append(' ');
        return b.toString();
    }

    /** The agent's 带看率 (dkl) as the server computes it, in percent. */
    private static double shownRate() {
        // The rate arrives as a percent string, for example "12.5%", which is read as 12.5.
        com.galvomex.agent.entity.BussinessRate r = call((Consumer<OkHttpCallback<com.galvomex.agent.entity.BussinessRate>>) cb -> new com.galvomex.agent.http.OrganizationRequest(RuntimeEnvironment.getApplication())
                .getBussinessRate(com.galvomex.agent.entity.BussinessRate.class, cb));
        return Double.parseDouble(r.data.dkl.replace("%", ""));
    }

    /** A tap on a view bound with xUtils' @Event, which drops a tap that comes within 300 ms of the last one. */
    private static void tap(View v) {
        try {
            // 310 ms is just over the 300 ms window, so a tap soon after the previous one still
            // reaches the handler.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting the tap go through without the wait.
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** Picks an item of the list dialog on screen. */
    private static void choose(int item) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        Backend.settle();
    }

    /**
     * Gives an activity window focus and settles, for screens that start their work on focus;
     * returns the same activity so calls can be chained.
     */
    private static Activity focus(Activity a) {
        a.onWindowFocusChanged(true);
        Backend.settle();
        return a;
    }

    /** The first map marker that carries this kind of item, or null. */
    private static com.baidu.mapapi.map.Marker marker(com.baidu.mapapi.map.BaiduMap map, String kind) {
        // Overlays are scanned in order and the first Marker whose extra info holds the key is
        // returned; markers with no extra info are skipped.
        for (Object o : map.getOverlays())
            if (o instanceof com.baidu.mapapi.map.Marker && ((com.baidu.mapapi.map.Marker) o).getExtraInfo() != null
                    && ((com.baidu.mapapi.map.Marker) o).getExtraInfo().containsKey(kind)) return (com.baidu.mapapi.map.Marker) o;
        // Null means no marker of that kind, which mapFindHouses asserts before any district is
        // clicked.
        return null;
    }

    private static AdapterView<?> rows(Fragment f) {
        // Every house list fragment holds its rows in R.id.list.
        return f.getView().findViewById(R.id.list);
    }

    /** The ids of the houses a list shows (none while it is hidden behind its empty image). */
    private static List<Integer> ids(AdapterView<?> rows) {
        List<Integer> out = new ArrayList<>();
        // A list that isn't VISIBLE yields no ids, so an empty list hidden behind its image counts
        // as holding none.
        ListAdapter a = rows.getVisibility() == View.VISIBLE ? adapter(rows) : null;
        // Positions follow the unwrapped adapter, so header and footer rows are never counted and
        // every item is read as a HouseInfo.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(((HouseInfo) a.getItem(i)).getId());
        return out;
    }

    private static ListAdapter adapter(AdapterView<?> list) {
        // Header and footer wrappers are peeled off one by one until the adapter holding the items
        // is reached.
        Object a = list.getAdapter();
        while (a instanceof WrapperListAdapter) a = ((WrapperListAdapter) a).getWrappedAdapter();
        return (ListAdapter) a;
    }

    /** Opens a tab of a house list's filter bar. */
    private static void tab(Fragment f, int index) {
        ((com.galvomex.agent.widget.DropDownMenu) f.getView().findViewById(R.id.filter_menu)).tabMenuView.getChildAt(index).performClick();
        Backend.settle();
    }

    /** The view with this id in the same filter panel as member. */
    private static View inPanel(View member, int id) {
        // Walks up from the member and returns the match in the nearest ancestor that holds the
        // id, or null if no ancestor does.
        for (View v = member; v != null; v = (View) v.getParent()) if (v.findViewById(id) != null) return v.findViewById(id);
        return null;
    }

    /** The text of the house count toast. */
    private static String countToast() {
        // The count toast has a custom view, so its text is read from the tipTextView inside it
        // and not from the toast's message.
        return text(ShadowToast.getLatestToast().getView(), R.id.tipTextView);
    }

    /** A tap (down and up, no move) on a view that handles its own touches. */
    private static void touch(View v) {
        // Down at (5, 5) and up 50 ms later at the same point, so the view sees a tap and not a
        // drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Backend.settle();
    }

    /** Swipes a row of a swipe-menu list to the left and lets its menu open; returns the row. */
    private static SwipeMenuLayout swipe(AdapterView<?> list, int position) {
        ((ListView) list).setSelection(position);
        Backend.settle();
        // Child views are indexed from the first visible row, so the position is shifted by
        // getFirstVisiblePosition.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The drag runs along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        long t = SystemClock.uptimeMillis();
        // The drag goes right to left; on a 480-wide list it passes x = 470, 420, 240 and 10.
        float[] xs = {w - 10, w - 60, w / 2, 10};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        // Moves come 20 ms apart, and the up event at 100 ms lands at the last x, so the menu is
        // left open.
        for (int i = 1; i < xs.length; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xs[3], y, 0));
        Backend.settle();
        // The row has to be a SwipeMenuLayout, which holds the menu the tests click.
        return (SwipeMenuLayout) row;
    }

    /** Scrolls a list to its end and lets it come to rest there, which loads the next page. */
    private static void bottom(AbsListView list) {
        // Scrolling by a full list height once per item goes past the end whatever the row
        // heights.
        for (int i = 0; i < list.getCount(); i++) list.scrollListBy(list.getHeight());
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.settle();
    }

    /** Picks 09:30 a year on in the time picker a screen has open, and confirms it. */
    private static void pickTime(FragmentActivity a) {
        // Settles first, so the picker dialog opened by the preceding click is in place.
        Backend.settle();
        // The picker is the dialog fragment tagged "mDialogAll" in the activity's support fragment
        // manager.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("mDialogAll");
        // Next year is used, so the picked date falls after today on any day.
        turn(d.getView(), "年", Calendar.getInstance().get(Calendar.YEAR) + 1);
        turn(d.getView(), "时", 9);
        turn(d.getView(), "分", 30);
        byText(d.getView(), "确定").performClick();
        Backend.settle();
    }

    /** Turns the wheel before a picker's label to v; the user sees the wheel and its label whole. */
    private static void turn(View picker, String label, int v) {
        // Each wheel sits just before its label in the same parent, so the label's index minus one
        // gives the wheel.
        View l = byText(picker, label);
        ViewGroup row = (ViewGroup) l.getParent();
        NumberPicker wheel = (NumberPicker) row.getChildAt(row.indexOfChild(l) - 1);
        for (View seen : new View[]{wheel, l}) {
            Rect r = new Rect();
            // Both the wheel and its label have to be shown at their full width, the label
            // doubling as the failure message.
            assertTrue(label, seen.getGlobalVisibleRect(r) && r.width() == seen.getWidth());
        }
        // setValue changes the wheel without the events a scroll would fire.
        wheel.setValue(v);
    }

    private static String text(Activity a, int id) {
        // The view has to be a TextView, or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, every TextView's text followed by '|', so contains() checks and failure
     * messages cover the whole tree.
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Depth-first, the first TextView whose text equals the given one exactly, or null when none
     * does.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

}
