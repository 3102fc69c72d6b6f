/*
 * Drives the app's attendance, leave, to-do, house and contacts screens under Robolectric against
 * one backend started once for the JVM, through the Backend helpers. Each test logs in, opens
 * screens with Backend.open or focused, taps views, then calls Backend.settle so the HTTP answers
 * land before it asserts. Private form fields and list views are reached by reflection to play the
 * part of pickers. Server data outlives each test, so earlier applications are still there, and
 * most list sizes are checked as lower bounds.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.activity.AgentDetailActivity;
import com.galvomex.agent.activity.ApproveSuggestionActivity;
import com.galvomex.agent.activity.AttendanceActivity;
import com.galvomex.agent.activity.AttendanceDetailsActivity;
import com.galvomex.agent.activity.CardApplyActivity;
import com.galvomex.agent.activity.ContactsActivity2;
import com.galvomex.agent.activity.DepartmentActivity;
import com.galvomex.agent.activity.HomeActivity;
import com.galvomex.agent.activity.HouseDetailActivity;
import com.galvomex.agent.activity.SelectHouseOrgActivity;
import com.galvomex.agent.activity.StartApplyActivity;
import com.galvomex.agent.fragment.CalendarFragment;
import com.galvomex.agent.fragment.StatisticsFragment;
import com.galvomex.agent.entity.Attendance;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.DayAttendanceResult;
import com.galvomex.agent.entity.GetMatterListResult;
import com.galvomex.agent.entity.GetStatistticsResult;
import com.galvomex.agent.entity.GetTodoMatterNumResult;
import com.galvomex.agent.entity.StatisticsParam;
import com.galvomex.agent.entity.TodoSearchParam;
import com.galvomex.agent.entity.Matter;
import com.galvomex.agent.entity.OrganizationResult;
import com.galvomex.agent.fragment.ToDoMatterFragment;
import com.galvomex.agent.http.AttendanceRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.utils.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceOrgTest {

    /**
     * Runs once before any test. Backend.start is synchronized and reuses the address already
     * stored in the agent.server property, so only one server is started in the JVM.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Looks only at fields declared on the object's own runtime class, so an inherited field
     * throws NoSuchFieldException.
     */
    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * Returns the first attached fragment of the class. A missing one fails the test with its
     * simple name.
     */
    private static Fragment fragment(FragmentActivity a, Class<?> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Waits just over a second of wall-clock time. The tests put it between two taps on one
     * screen, for example a second punch or a resubmit after a rejected one.
     */
    private static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** Builds a screen that loads when it gains focus, as Android shows it, then lets its requests finish. */
    private static <T extends Activity> T focused(Class<T> cls, Intent intent) {
        // Backend.open is not used here, so the device settings it applies are applied first.
        Backend.device();
        T a = Robolectric.buildActivity(cls, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls))
                .setup().visible().windowFocusChanged(true).get();
        // Only after focus has arrived does the screen fire its load, so the requests are waited
        // on last.
        Backend.settle();
        return a;
    }

    /**
     * Works for any view whose id is a TextView or a subclass of it, such as an EditText.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the leave form as its type picker and date pickers do, then submits it; returns the form. */
    private static StartApplyActivity applyLeave(String reason) throws Exception {
        // The form's type picker is a private method. Invoking it with the single value 请假 sets
        // the type exactly as a pick would.
        StartApplyActivity a = Backend.open(StartApplyActivity.class, null);
        Method pick = StartApplyActivity.class.getDeclaredMethod("setOptionsValues", View.class, java.util.List.class);
        pick.setAccessible(true);
        pick.invoke(a, a.findViewById(R.id.apply_type), Arrays.asList("请假"));
        // The same date at 上午 to 下午 covers both halves of one day, so an approved form counts as
        // one whole day of leave.
        Date today = new Date();
        set(a, "startTime", today);
        set(a, "startType", "上午");
        set(a, "endTime", today);
        set(a, "endType", "下午");
        ((EditText) a.findViewById(R.id.excuse)).setText(reason);
        // The submit tap sends the request, and settle lets its reply close the form.
        a.findViewById(R.id.submit).performClick();
        Backend.settle();
        return a;
    }

    /** One to-do tab's applications as the screen asks for them: 待办 or 已办 (transact), or the agent's own (if_me); status as the filter picks. */
    private static List<Matter> matters(String transact, boolean me, String status) {
        // Always page 1 for agent 101. A null status leaves the list unfiltered by status.
        TodoSearchParam p = new TodoSearchParam();
        p.agent_id = "101";
        p.transact = transact;
        p.if_me = me;
        p.status = status;
        // Backend.call fails the test on an IOException or an empty parse, so .data is read from a
        // real reply.
        return Backend.<GetMatterListResult>call(cb -> new AttendanceRequest(RuntimeEnvironment.getApplication()).getMatter(1, p, GetMatterListResult.class, cb)).data;
    }

    /** 我发起的 as the screen asks for it with an agent or a department picked: the number of applications listed. */
    private static int mine(String agent, String org) {
        // Either filter may be null. A null org sends no org list, and a non-null one is wrapped
        // as a one-element list, so "11" becomes [11].
        TodoSearchParam p = new TodoSearchParam();
        p.if_me = true;
        p.agent_id = agent;
        p.org_id = org == null ? null : Arrays.asList(org);
        // Counts only page 1 of the reply.
        return Backend.<GetMatterListResult>call(cb -> new AttendanceRequest(RuntimeEnvironment.getApplication()).getMatter(1, p, GetMatterListResult.class, cb)).data.size();
    }

    private static boolean has(List<Matter> l, String approveId) {
        // Appending "" turns approve_id into a string whatever its field type is, so the
        // comparison is by text.
        for (Matter m : l) if (approveId.equals(m.approve_id + "")) return true;
        return false;
    }

    // calendar, punch in, the day's records, statistics tab
    @Test
    public void attendanceCalendarPunchAndStatistics() throws Exception {
        // Each test logs in again, so the token from the login screen is fresh.
        Backend.login();
        AttendanceActivity a = Backend.open(AttendanceActivity.class, null);
        Fragment cal = fragment(a, CalendarFragment.class);
        View button = cal.getView().findViewById(R.id.layout_click_button);
        // The button's enabled state comes from the config the screen loaded while it opened.
        assertTrue("clock-in enabled by the config", button.isEnabled());
        button.performClick();
        Backend.settle();
        ListView records = cal.getView().findViewById(R.id.list_record);
        // Checked as at least one, because punches from other tests run on the same day may
        // already be listed.
        assertTrue(records.getAdapter().getCount() >= 1);
        assertTrue(((TextView) cal.getView().findViewById(R.id.txt_click_summary)).getText().toString().startsWith("今日打卡"));
        // The second punch needs a fresh tap after the first.
        pause();
        button.performClick();
        Backend.settle();
        // The newest record sits at the adapter's last position.
        assertEquals("下", ((Attendance) records.getAdapter().getItem(records.getAdapter().getCount() - 1)).clock_type); // a later punch of the day ends work

        // Switching tabs shows the statistics fragment inside the same activity.
        a.findViewById(R.id.txt_statistics).performClick();
        Backend.settle();
        StatisticsFragment st = (StatisticsFragment) fragment(a, StatisticsFragment.class);
        ExpandableListView list = st.getView().findViewById(R.id.list_statistics);
        // Group 0 is the work-day group, and its dates run oldest to newest, so the last entry is
        // today.
        GetStatistticsResult.Data work = (GetStatistticsResult.Data) list.getExpandableListAdapter().getGroup(0);
        assertEquals("work_day", work.type);
        // Example: with a start punch and an end punch today, the last entry reads like 2024-05-07
        // all.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " all", work.dates.get(work.dates.size() - 1).date + " " + work.dates.get(work.dates.size() - 1).clock); // today's two punches: a whole day at work
        assertTrue(((TextView) st.getView().findViewById(R.id.txt_todo)).getText().toString().startsWith("待办事项："));

        applyLeave("统计里的请假"); // today, 上午 to 下午; once approved it is the month's leave
        // Approves the first pending item with the status 完结. It is taken to be the form just
        // submitted.
        Backend.<BaseEntity>call(cb -> new AttendanceRequest(a).approve(matters("待办", false, null).get(0).approve_id + "", "", "完结", BaseEntity.class, cb));
        StatisticsParam p = new StatisticsParam();
        p.type = "month";
        p.attendance_date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The month summary for today's date is asked for, and entry 4 of its data is expected to
        // be leave.
        GetStatistticsResult.Data leave = Backend.<GetStatistticsResult>call(cb -> new AttendanceRequest(a).getStatistics(p, GetStatistticsResult.class, cb)).data.get(4);
        // Expects one leave day with a single detail for today whose period is 全天, because 上午 to
        // 下午 covers the whole day.
        assertEquals("请假 1 " + p.attendance_date + " 全天", leave.name + " " + leave.day + " " + leave.detail.get(0).period);
    }

    // apply for leave (required fields, then a submitted application shows on today's calendar)
    @Test
    public void applyForLeave() throws Exception {
        Backend.login();
        StartApplyActivity empty = Backend.open(StartApplyActivity.class, null);
        // Nothing has been picked yet, so validation stops at the leave type before any request.
        empty.findViewById(R.id.submit).performClick();
        assertEquals("请选择请假类型", ShadowToast.getTextOfLatestToast());

        StartApplyActivity a = applyLeave("家中有事");
        // Result code 1 is what the form sets after a successful submit.
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        AttendanceActivity att = Backend.open(AttendanceActivity.class, null);
        ListView approves = fragment(att, CalendarFragment.class).getView().findViewById(R.id.list_approve);
        // The approvals list on today's calendar is only visible when there are applications for
        // the day.
        assertEquals(View.VISIBLE, approves.getVisibility());
        assertTrue(approves.getAdapter().getCount() >= 1);
    }

    // a leave over the night the clocks go forward counts its days whole
    @Test
    public void leaveDaysAcrossClockChange() throws Exception {
        // The default time zone is global to the JVM, so it is saved here and restored in finally
        // for the tests that follow.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            Backend.login();
            StartApplyActivity a = Backend.open(StartApplyActivity.class, null);
            Method pick = StartApplyActivity.class.getDeclaredMethod("setOptionsValues", View.class, java.util.List.class);
            pick.setAccessible(true);
            pick.invoke(a, a.findViewById(R.id.apply_type), Arrays.asList("请假"));
            // Dates are parsed in the New York zone, which moves its clocks forward on 10 March
            // 2024, so one night of the span is an hour short.
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            set(a, "startTime", day.parse("2024-03-08")); // Friday 上午 to Monday 下午, over 10 March
            set(a, "startType", "上午");
            set(a, "endTime", day.parse("2024-03-11"));
            set(a, "endType", "下午");
            // The day count is recomputed the way the end-date picker triggers it, without opening
            // a picker.
            Method count = StartApplyActivity.class.getDeclaredMethod("initDays"); // as the end date picker does
            count.setAccessible(true);
            count.invoke(a);
            // Friday 8 to Monday 11 March, 上午 to 下午, is four calendar days (8, 9, 10 and 11),
            // expected as 4.0 despite the short night.
            assertEquals("4.0", text(a, R.id.date_num));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    // the attendance and to-do screens rebuilt by Android (a configuration change) hold each list once
    @Test
    public void attendanceAndToDoRecreated() throws Exception {
        Backend.login();
        // The controller is built directly rather than through Backend.open, so the device
        // settings are applied by hand.
        Backend.device();
        org.robolectric.android.controller.ActivityController<AttendanceActivity> att = Robolectric.buildActivity(AttendanceActivity.class).setup().visible();
        Backend.settle();
        // Switching to the to-do tab first means the recreated activity has more than the calendar
        // fragment to restore.
        att.get().findViewById(R.id.txt_record).performClick();
        Backend.settle();
        // recreate destroys the activity and builds a new one from its saved state, which brings
        // back the fragments already added.
        att.recreate();
        Backend.settle();
        // A screen that added its calendar fragment again on top of the restored one would count 2
        // here.
        assertEquals(1, count(att.get(), CalendarFragment.class));

        org.robolectric.android.controller.ActivityController<com.galvomex.agent.activity.ToDoMatterActivity> todo =
                Robolectric.buildActivity(com.galvomex.agent.activity.ToDoMatterActivity.class).setup().visible();
        Backend.settle();
        todo.recreate();
        Backend.settle();
        assertEquals(1, count(todo.get(), ToDoMatterFragment.class));
    }

    /**
     * Counts only the fragments the support manager currently holds.
     */
    private static int count(FragmentActivity a, Class<?> cls) {
        int n = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) n++;
        return n;
    }

    // apply for a missed clock-in, from a clock record of the day
    @Test
    public void applyForMissedClockIn() throws Exception {
        Backend.login();
        // These extras play the part of the day's clock record that would start the form: its work
        // hours, its date and its clock id.
        Intent i = new Intent().putExtra("work_time", "09:00-18:00").putExtra("date", "2024-05-07").putExtra("clock_id", 20240507);
        CardApplyActivity a = Backend.open(CardApplyActivity.class, i);
        a.findViewById(R.id.submit).performClick();
        // An empty reason is rejected locally with a toast, and no request is made.
        assertEquals("请输入补卡事由", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.excuse)).setText("忘记打卡");
        // The retry needs a fresh tap, so some real time passes first.
        pause();
        a.findViewById(R.id.submit).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(a).getResultCode());
        // Asks for the form's own day back to see the record's tags change.
        DayAttendanceResult day = Backend.call(cb -> new AttendanceRequest(a).dayAttendance("2024-05-07", DayAttendanceResult.class, cb));
        assertEquals("审批中", day.data.clock.get(0).tags.approve_status); // the missed clock-in is applied for, no longer missed
        assertTrue(!day.data.clock.get(0).tags.can_reclock);
        DayAttendanceResult next = Backend.call(cb -> new AttendanceRequest(a).dayAttendance("2024-05-08", DayAttendanceResult.class, cb));
        // The next day's approvals stay empty, because a missed clock-in application covers only
        // its own date.
        assertEquals(0, next.data.approve.size()); // the 补卡 has no end: it is of its own day only
    }

    // to-do approvals list; an application opens its detail
    @Test
    public void toDoListOpensApplication() throws Exception {
        Backend.login();
        applyLeave("待办里的请假");
        AttendanceActivity a = Backend.open(AttendanceActivity.class, null);
        a.findViewById(R.id.txt_record).performClick();
        Backend.settle();
        ToDoMatterFragment f = (ToDoMatterFragment) fragment(a, ToDoMatterFragment.class);
        // The list of the user's own applications is a private field, so it is read by reflection.
        Field lf = ToDoMatterFragment.class.getDeclaredField("myListView");
        lf.setAccessible(true);
        ListView mine = (ListView) lf.get(f);
        assertTrue(mine.getAdapter().getCount() >= 1);
        assertEquals("请假", ((Matter) mine.getAdapter().getItem(0)).approve_setting_name);
        // The row title is built from the applicant's name and the leave type.
        assertEquals("张三的请假", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.title)).getText().toString());
        // A null view is enough, because the click listener uses only the position.
        mine.performItemClick(null, 0, 0);
        // Backend.next returns and consumes the intent the click started.
        Intent open = Backend.next();
        assertEquals(AttendanceDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The details screen loads on gaining focus, so focused is used rather than open.
        AttendanceDetailsActivity d = focused(AttendanceDetailsActivity.class, open);
        assertEquals("待办里的请假", text(d, R.id.apply_excuse));
        // The options request takes the login token saved in preferences, with "" if none is
        // stored.
        CommonOptions o = Backend.call(cb -> new CommonRequest(a).getCommonOptions(PreferenceUtils.readStrConfig("token", a, ""), CommonOptions.class, cb));
        // The first status offered by the filter must match at least one pending application.
        assertTrue(matters("待办", false, o.options.apply_status.get(0)).size() >= 1); // the filter's statuses are ones applications carry
        // The user's own applications show for org 11, and none show for agent 102 or for org 12.
        assertTrue(mine(null, "11") >= 1 && mine("102", null) == 0 && mine(null, "12") == 0); // 我发起的: his own in his store; none with 李四 or 示例二店 picked

        // The tap on the own-applications tab opens the filter's search window, which is held in a
        // private field.
        f.getView().findViewById(R.id.rb_my).performClick(); // the filter's agent search: 李四 picked and confirmed narrows 我发起的 to none
        Field wf = ToDoMatterFragment.class.getDeclaredField("mSearchWindow");
        wf.setAccessible(true);
        View filter = ((android.widget.PopupWindow) wf.get(f)).getContentView();
        ((EditText) filter.findViewById(R.id.search)).setText("李四");
        // Typing starts an agent search, and settle lets its results fill the list.
        Backend.settle();
        ((ListView) filter.findViewById(R.id.agentListview)).performItemClick(null, 0, 0);
        filter.findViewById(R.id.txt_confirm).performClick();
        Backend.settle();
        // The list is hidden when the filtered result is empty.
        assertEquals(View.GONE, mine.getVisibility());
    }

    // a store-groups reply, as documented: each store carries its groups
    @Test
    public void storeGroupsNestedInStores() {
        // Parses a fixed JSON reply with no server involved, checking that each store's
        // store_groups array fills its storeGroups list.
        com.galvomex.agent.entity.GetStoreGroupsResult r = new com.galvomex.agent.entity.GetStoreGroupsResult().parserTChecked(
                "{\"code\":3057,\"stores\":[{\"id\":41,\"name\":\"门店1\",\"store_groups\":[{\"id\":1,\"name\":\"组1\"},{\"id\":2,\"name\":\"组2\"}]}],\"meta\":{}}");
        // Index 1 is the second group of the first store, 组2.
        assertEquals("门店1 组2", r.stores.get(0).name + " " + r.stores.get(0).storeGroups.get(1).name);
    }

    // view an application, refuse it with a reason, delete another
    @Test
    public void approveAndDeleteApplication() throws Exception {
        Backend.login();
        applyLeave("要拒绝的请假");
        AttendanceActivity att = Backend.open(AttendanceActivity.class, null);
        att.findViewById(R.id.txt_record).performClick();
        Backend.settle();
        Field lf = ToDoMatterFragment.class.getDeclaredField("myListView");
        lf.setAccessible(true);
        ListView mine = (ListView) lf.get(fragment(att, ToDoMatterFragment.class));
        // Position 0 is taken to be the form just submitted.
        String id = ((Matter) mine.getAdapter().getItem(0)).approve_id + "";
        AttendanceDetailsActivity d = focused(AttendanceDetailsActivity.class, new Intent().putExtra("id", id));
        assertEquals("要拒绝的请假", text(d, R.id.apply_excuse));
        // The refuse button is only shown while the application still awaits a decision.
        assertEquals(View.VISIBLE, d.findViewById(R.id.refuse).getVisibility());
        d.findViewById(R.id.refuse).performClick();
        Intent i = Backend.next();
        // The refuse tap starts the suggestion screen with status 拒绝 rather than deciding at once.
        assertEquals("拒绝", i.getStringExtra("status"));
        ApproveSuggestionActivity s = Backend.open(ApproveSuggestionActivity.class, i);
        ((EditText) s.findViewById(R.id.excuse)).setText("人手不够");
        // The right-hand title button sends the decision with its reason.
        s.findViewById(R.id.right).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(s).getResultCode());
        // The details screen is reopened so that it loads the decided state.
        d = focused(AttendanceDetailsActivity.class, new Intent().putExtra("id", id));
        assertEquals(View.VISIBLE, d.findViewById(R.id.imag_approve_status).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.line_main).getVisibility());
        // After the decision the item is out of 待办, in 已办, and still in the applicant's own list.
        assertTrue(!has(matters("待办", false, null), id) && has(matters("已办", false, null), id) && has(matters("", true, null), id)); // decided: out of 待办
        // The pending count the server reports must match the length of the 待办 list.
        assertEquals(matters("待办", false, null).size(), Backend.<GetTodoMatterNumResult>call(cb -> new AttendanceRequest(s).getTodoMatterNumber(GetTodoMatterNumResult.class, cb)).data.schedule);

        applyLeave("要删除的请假");
        att = Backend.open(AttendanceActivity.class, null);
        att.findViewById(R.id.txt_record).performClick();
        Backend.settle();
        mine = (ListView) lf.get(fragment(att, ToDoMatterFragment.class));
        String other = ((Matter) mine.getAdapter().getItem(0)).approve_id + "";
        d = focused(AttendanceDetailsActivity.class, new Intent().putExtra("id", other));
        d.findViewById(R.id.delete).performClick();
        // Deleting asks for confirmation, and the positive button of the latest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
    }

    /**
     * Returns the first row whose organisation name matches, so the tests tap by name rather than
     * by a fixed position.
     */
    private static int position(ListView list, String orgName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (orgName.equals(((OrganizationResult.Orgs.Children) list.getAdapter().getItem(i)).name)) return i;
        throw new AssertionError("no " + orgName);
    }

    // a house's maintainer, picked from its detail, is saved on the house
    @Test
    public void setHouseMaintainer() throws Exception {
        // The login intent is passed to the home screen, which stores the user's organisations
        // that the maintainer picker reads.
        Backend.open(HomeActivity.class, Backend.login()); // the home screen stores the user's orgs that the picker reads
        HouseDetailActivity h = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", 900101).putExtra("category", "出售"));
        h.findViewById(R.id.txt_detail_person).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        Intent pick = Backend.next();
        assertEquals("维护人", pick.getStringExtra("from"));
        SelectHouseOrgActivity s = Backend.open(SelectHouseOrgActivity.class, pick);
        // Saving with no maintainer picked is rejected with a toast.
        s.findViewById(R.id.right).performClick();
        assertEquals("请选择维护人", ShadowToast.getTextOfLatestToast());
        pause();
        s.findViewById(R.id.txt_agent).performClick();
        Intent ai = Backend.next();
        // The agent picker's class is taken from the started intent rather than named in the test.
        Activity agents = focused(Class.forName(ai.getComponent().getClassName()).asSubclass(Activity.class), ai);
        ListView list = agents.findViewById(R.id.list_agent);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        agents.findViewById(R.id.right).performClick();
        // The two screens were built separately, so the picker's result is handed to the form by
        // hand, matched by the intent that started the picker.
        shadowOf(s).receiveResult(agents.getIntent(), shadowOf(agents).getResultCode(), shadowOf(agents).getResultIntent());
        pause();
        // The second save needs a fresh tap after the rejected one.
        s.findViewById(R.id.right).performClick();
        Backend.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    // contacts filtered by an organisation picked by drilling down, then an agent's profile
    @Test
    public void contactsByOrganisationAndAgentProfile() throws Exception {
        Backend.login();
        ContactsActivity2 c = focused(ContactsActivity2.class, new Intent());
        ListView agents = c.findViewById(R.id.listview);
        // At least three agents are listed before any organisation filter is applied.
        assertTrue(agents.getAdapter().getCount() >= 3);
        c.findViewById(R.id.department).performClick();
        // Backend.follow opens the department screen that the tap started.
        DepartmentActivity d = (DepartmentActivity) Backend.follow();
        d.findViewById(R.id.right).performClick();
        assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
        ListView orgs = d.findViewById(R.id.list_org);
        // Tapping a parent organisation drills down in place, and the list then holds its two
        // child rows.
        orgs.performItemClick(null, position(orgs, "示例地产"), 0);
        assertEquals(2, orgs.getAdapter().getCount());
        // Tapping a leaf organisation picks it and ends the screen with result code 1 and the org
        // id.
        orgs.performItemClick(null, position(orgs, "示例二店"), 0);
        assertEquals(1, shadowOf(d).getResultCode());
        Intent picked = shadowOf(d).getResultIntent();
        assertEquals("12", picked.getStringExtra("org_id"));

        // The department screen's result is delivered to the contacts screen, and settle lets the
        // filtered reload finish.
        shadowOf(c).receiveResult(Backend.next() == null ? new Intent(c, DepartmentActivity.class) : null, 1, picked);
        Backend.settle();
        assertEquals("示例二店", text(c, R.id.department));
        // Header and footer views are counted by the adapter, so they are subtracted to count
        // agent rows only.
        assertEquals(1, agents.getAdapter().getCount() - agents.getFooterViewsCount() - agents.getHeaderViewsCount());
        agents.performItemClick(null, 0, 0);
        // Tapping an agent row starts the profile screen, which follow opens.
        AgentDetailActivity a = (AgentDetailActivity) Backend.follow();
        assertEquals("王五", text(a, R.id.txt_agent_name));
        assertEquals("示例二店", text(a, R.id.agent_store));
    }
}
