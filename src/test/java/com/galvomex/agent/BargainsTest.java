/*
 * Drives the bargain and deal screens through Robolectric much as a user would, against the
 * Backend helper started once for the whole class. Each test logs in through Backend and reaches a
 * screen with the helpers at the bottom (bargainList, deal, pushed, notices). It then clicks views
 * and calls Backend.settle before asserting on views, toasts, dialogs or result codes. Child
 * screens are not started by Android here: the test takes the started Intent from Backend.next,
 * opens it with Backend.open and hands the child's result back through answer. Backend.follow is
 * used where the next started screen itself is wanted.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.activity.BarginVerifyActivity;
import com.galvomex.agent.activity.DealDetailActivity;
import com.galvomex.agent.activity.HomeActivity;
import com.galvomex.agent.activity.ModifyBargainFirstPersonActivity;
import com.galvomex.agent.activity.ModifyBarginActivity;
import com.galvomex.agent.activity.MsgActivity;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.BargainTrackListBean;
import com.galvomex.agent.entity.BarginDetail;
import com.galvomex.agent.entity.GetBargainListResult;
import com.galvomex.agent.entity.GetBargainMsgResult;
import com.galvomex.agent.fragment.DealPropertyFragment;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.wheel.views.DateFullPickerDialog;
import com.galvomex.agent.widget.wheel.views.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bargains and deals, through the app's screens against the stand-in backend. Bargains, their
 * recorded calls and bargain notices come from the seed records in stubs/backend/data/records.json (the app has no
 * screen that creates them): 900001 sale with transfer under way, 900002 sale awaiting a transfer application,
 * 900003 unconfirmed rental, 900004 unreviewed sale (edited here), 900005 cancelled rental (deleted here).
 */
@RunWith(RobolectricTestRunner.class)
public class BargainsTest {

    /**
     * Runs once before any test; Backend.start also returns the server's base URL, which
     * pushedBargainIsConfirmed uses to read a bargain back directly.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** 成交管理 from the 我的 tab, filtered by review status; a row opens the deal. */
    @Test
    public void bargainListFiltersAndOpensDeal() {
        Activity list = bargainList();
        assertTrue(numbers(list).contains("HT-900001"));
        // bargaincheckList holds the review-status choices; the assertions below expect position 1
        // to keep only 未审核 rows once submitted.
        ListView status = list.findViewById(R.id.bargaincheckList);
        status.performItemClick(null, 1, 1);
        // shenhe_submit applies the chosen status and reloads the list, so settle must run before
        // the rows are read again.
        list.findViewById(R.id.shenhe_submit).performClick();
        Backend.settle();
        assertTrue(numbers(list).contains("HT-900004"));
        // An empty list would pass this loop, which is why HT-900004 is checked to be present
        // first.
        for (GetBargainListResult.Data d : items(list)) assertEquals("未审核", d.status);
        ListView rows = list.findViewById(R.id.list);
        // The index comes from numbers(), which lists agreement numbers in adapter order, so it is
        // the row's position in the list.
        rows.performItemClick(null, numbers(list).indexOf("HT-900004"), 0);
        // Tapping a row starts the deal screen rather than opening it; the started Intent carries
        // the bargain id as the string extra "id".
        Intent deal = Backend.next();
        assertEquals(DealDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("900004", deal.getStringExtra("id"));
    }

    /** Rows that come without a warrant, a confirmation value or a readable signing date still render. */
    @Test
    public void bargainRowsWithMissingFieldsRender() {
        Activity list = bargainList();
        ListView rows = list.findViewById(R.id.list);
        int sale = numbers(list).indexOf("HT-900002"), rent = numbers(list).indexOf("HT-900003");
        // The Data objects returned by the adapter are changed in place, so the getView calls
        // below render the altered fields without a reload.
        items(list).get(sale).warrant = null;
        items(list).get(sale).fixtured_at = "";
        items(list).get(rent).is_pass = null;
        // A null convertView makes the adapter inflate a fresh row from the current data, so no
        // recycled row hides the change.
        View saleRow = rows.getAdapter().getView(sale, null, rows);
        // Both text fields are expected to come out empty rather than throw when the warrant is
        // null and the signing date is an empty string.
        assertEquals("", text(saleRow, R.id.time));
        assertEquals("", text(saleRow, R.id.qian_data));
        // A null is_pass on the rental row must still let the deal type render as 租.
        assertEquals("租", text(rows.getAdapter().getView(rent, null, rows), R.id.deal_type));
    }

    /** The deal's basic info tab, then the property tab with the transfer steps. */
    @Test
    public void dealDetailShowsBasicInfoAndTransferSteps() {
        Backend.login();
        DealDetailActivity deal = deal("900001");
        // Tab 0 is the basic-info fragment, already filled because deal() gave the window focus
        // and settled.
        View basic = tab(deal, 0);
        assertEquals("HT-900001", text(basic, R.id.bargainnum));
        assertEquals("已审核", text(basic, R.id.status));
        assertEquals("阳光花园 3室2厅", text(basic, R.id.houseTitle)); // the stored house 900101
        assertEquals("王客户", text(basic, R.id.clientName));
        View property = property(deal);
        assertEquals(View.VISIBLE, property.findViewById(R.id.ll_data).getVisibility());
        assertEquals("办理中", text(property, R.id.tv_transfer_status));
        assertEquals("示例银行", text(property, R.id.tv_bank));
        // nsl_state lists the transfer steps; bargain 900001 has two of them.
        assertEquals(2, ((ListView) property.findViewById(R.id.nsl_state)).getAdapter().getCount());
        // rb_track is the switch to the follow-up records, which this deal offers.
        assertEquals(View.VISIBLE, deal.findViewById(R.id.rb_track).getVisibility());
    }

    /** A pushed bargain notice opens the verify screen; phones are revealed as allowed; the agent confirms and approves the rental, which then offers only 反审核. */
    @Test
    public void pushedBargainIsConfirmed() throws Exception {
        // pushed() delivers the notice to a running home screen and returns the screen it starts,
        // already focused and loaded.
        Activity verify = pushed(900003);
        assertEquals("HT-900003", text(verify, R.id.bargainnum));
        assertEquals("未确认", text(verify, R.id.make_status));
        assertEquals("孙租客", text(verify, R.id.clientName));
        assertEquals(View.VISIBLE, verify.findViewById(R.id.confirm).getVisibility());
        // An unconfirmed bargain offers 确认 but neither 删除 nor 反审核.
        assertEquals(View.GONE, verify.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, verify.findViewById(R.id.unapprove).getVisibility());
        // The house phone reveal is refused locally with a toast; no request or screen follows.
        verify.findViewById(R.id.house_mobile_see).performClick();
        assertEquals("暂无查看电话权限", ShadowToast.getTextOfLatestToast());
        // The client phone reveal goes to the server first, hence the settle; the started Intent
        // carries the revealed mobile and the client id.
        verify.findViewById(R.id.client_mobile_see).performClick();
        Backend.settle();
        Intent see = Backend.next();
        assertEquals("13900000005", see.getStringExtra("mobile"));
        assertEquals("900203", see.getStringExtra("clientId"));
        // 确认 asks in a dialog; positive() taps its positive button and waits for the request to
        // finish.
        verify.findViewById(R.id.confirm).performClick();
        positive();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已确认", text(verify, R.id.make_status));
        // 审核 opens a dialog with two checks; tapping housetatus and clientinfo toggles them before
        // approveconfirm sends the review.
        verify.findViewById(R.id.approve).performClick();
        Dialog approve = ShadowDialog.getLatestDialog();
        approve.findViewById(R.id.housetatus).performClick();
        approve.findViewById(R.id.clientinfo).performClick();
        approve.findViewById(R.id.approveconfirm).performClick();
        Backend.settle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已审核", text(verify, R.id.status));
        for (int b : new int[]{R.id.confirm, R.id.approve, R.id.refuse}) assertEquals(View.GONE, verify.findViewById(b).getVisibility()); // approved: only 反审核 is offered
        assertEquals(View.VISIBLE, verify.findViewById(R.id.unapprove).getVisibility());
        // Reads the bargain straight from the server with the token the app stored under the
        // preference "token", bypassing every screen.
        Request get = new Request.Builder().url(Backend.start() + "tracking/bargain/900003")
                .header("Authorization", "Bearer " + PreferenceUtils.readStrConfig("token", RuntimeEnvironment.getApplication(), "")).build();
        try (Response r = OkHttpUtil.getOkHttpClient().newCall(get).execute()) { // the stand-in keeps the flags as sent
            JsonObject kept = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data");
            // The four flags are joined into one string so a mismatch shows all of them at once;
            // Gson prints JSON booleans as true or false.
            assertEquals("true false false true", kept.get("is_source") + " " + kept.get("is_client") + " " + kept.get("source_update_info") + " " + kept.get("client_update_info"));
        }
        // Leaving after a change hands the caller result code 1.
        verify.onBackPressed();
        assertEquals(1, shadowOf(verify).getResultCode());
    }

    /** 编辑 tapped before the bargain has loaded opens nothing. */
    @Test
    public void editBeforeBargainLoadedOpensNothing() {
        Backend.login();
        // Opened without window focus, the screen has not loaded the bargain yet.
        Activity verify = Backend.open(BarginVerifyActivity.class, new Intent().putExtra("id", "900004")); // it loads when its window takes focus
        // R.id.right is the 编辑 button; with no bargain loaded it must start no screen, so
        // Backend.next returns null.
        verify.findViewById(R.id.right).performClick();
        assertNull(Backend.next());
    }

    /** Deleting closes the screen; the deleted bargain can no longer be loaded. */
    @Test
    public void deletedBargainIsGone() {
        Activity verify = pushed(900005);
        // 删除 asks in a dialog first; positive() confirms it.
        verify.findViewById(R.id.delete).performClick();
        positive();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
        assertEquals(1, shadowOf(verify).getResultCode());
        // Reopening the deleted id and giving it focus makes the load fail, which surfaces only as
        // a toast.
        focus(Backend.open(BarginVerifyActivity.class, new Intent().putExtra("id", "900005")));
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }

    /** Edit a bargain: a fee, a receivable/payable and a performance split come back from their screens; save. */
    @Test
    public void editedBargainIsSaved() throws Exception {
        Activity verify = pushed(900004);
        verify.findViewById(R.id.right).performClick();
        // The edit screen started by 编辑 is opened and returned by follow.
        Activity edit = Backend.follow();
        assertEquals("HT-900004", text(edit, R.id.contractNum));
        assertEquals("1000000", text(edit, R.id.barginprice));
        // Bargain 900004 starts with one fee row.
        assertEquals(1, count(edit, R.id.feeList));

        // tap() waits past the click throttle, since the edit screen's handlers would drop a click
        // made too soon after the last one.
        tap(edit.findViewById(R.id.addFee));
        Intent feeAsk = Backend.next();
        // cls() resolves the child screen's class from the started Intent so it can be opened with
        // that same Intent.
        Activity fee = Backend.open(cls(feeAsk), feeAsk);
        fee.findViewById(R.id.save).performClick();
        assertEquals("请填写费用类型", ShadowToast.getTextOfLatestToast());
        fee.findViewById(R.id.type).performClick();
        // The first fee type already exists on this bargain, so saving it again is refused even
        // with an amount entered.
        pick(0);
        ((EditText) fee.findViewById(R.id.money)).setText("100");
        fee.findViewById(R.id.save).performClick();
        assertEquals("已经有居间费类型了", ShadowToast.getTextOfLatestToast());
        fee.findViewById(R.id.type).performClick();
        // Choosing the second type fills the amount by itself, replacing the typed 100 with
        // 5000.0.
        pick(1);
        assertEquals("5000.0", text(fee, R.id.money));
        fee.findViewById(R.id.save).performClick();
        // Only after answer hands the fee back does the fee list grow to two rows.
        answer(edit, feeAsk, fee);
        assertEquals(2, count(edit, R.id.feeList));

        tap(edit.findViewById(R.id.add_receive_paid));
        Intent payAsk = Backend.next();
        Activity pay = Backend.open(cls(payAsk), payAsk);
        pay.findViewById(R.id.type).performClick();
        pick(0);
        ((EditText) pay.findViewById(R.id.recmoney)).setText("3000");
        ((EditText) pay.findViewById(R.id.paidmoney)).setText("1000");
        pay.findViewById(R.id.save).performClick();
        answer(edit, payAsk, pay);
        assertEquals(1, count(edit, R.id.list_receive_paid));
        // tcha shows receivable minus paid with two decimals: 3000 − 1000 = 2000.00.
        assertEquals("2000.00", text(edit, R.id.tcha));

        tap(edit.findViewById(R.id.add_performance));
        Intent splitAsk = Backend.next();
        // The split screen is told the amount it may distribute, 22000.0 for this bargain.
        assertEquals(22000.0, splitAsk.getDoubleExtra("dismoney", 0), 0.001);
        Activity split = Backend.open(cls(splitAsk), splitAsk);
        agent(split, 0);
        split.findViewById(R.id.excuse).performClick();
        pick(1);
        // The second reason sets the proportion to 70, and the amount follows from it: 22000 × 70
        // / 100 = 15400.00.
        assertEquals("70", text(split, R.id.proportion));
        assertEquals("15400.00", text(split, R.id.paidmoney));
        split.findViewById(R.id.save).performClick();
        // A positive agent_id shows agent() really chose an agent before saving.
        assertTrue(shadowOf(split).getResultIntent().getIntExtra("agent_id", 0) > 0);
        answer(edit, splitAsk, split);
        assertEquals(2, count(edit, R.id.list_performance));

        ((EditText) edit.findViewById(R.id.barginprice)).setText("1050000");
        tap(edit.findViewById(R.id.right));
        Backend.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the edit screen with result code 1.
        assertEquals(1, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        Activity list = bargainList();
        GetBargainListResult.Data saved = items(list).get(numbers(list).indexOf("HT-900004"));
        // rated_price is read back from a freshly loaded bargain list, so it reflects what the
        // server stored.
        assertEquals("1050000", saved.rated_price);
    }

    /** Rules: required fields are listed in a dialog; a malformed ID card number is refused; nothing is saved. */
    @Test
    public void editRefusesMissingFieldsAndBadIdCard() {
        Backend.login();
        // Opened straight with the id; it loads without window focus, since its fields are filled
        // below without focus().
        Activity edit = Backend.open(ModifyBarginActivity.class, new Intent().putExtra("id", "900001"));
        ((EditText) edit.findViewById(R.id.contractNum)).setText("");
        ((EditText) edit.findViewById(R.id.ownerName)).setText("");
        tap(edit.findViewById(R.id.right));
        // texts() gathers every TextView under the dialog; each missing field is listed as "· "
        // followed by its label.
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The gathered texts serve as the failure message, showing what the dialog listed instead.
        assertTrue(shown.toString(), shown.contains("· 合同编号") && shown.contains("· 业主姓名"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) edit.findViewById(R.id.contractNum)).setText("HT-900001");
        ((EditText) edit.findViewById(R.id.ownerName)).setText("李业主");
        ((EditText) edit.findViewById(R.id.ownerCard)).setText("12345");
        tap(edit.findViewById(R.id.right));
        Backend.settle();
        assertEquals("业主身份证格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /** Other performance shares only what the split fee types leave of the receivable commission. */
    @Test
    public void otherPerformanceTakesWhatIsLeft() {
        Backend.open(HomeActivity.class, Backend.login()); // the home screen keeps the user's orgs the agent picker reads
        Activity edit = Backend.open(ModifyBarginActivity.class, new Intent().putExtra("id", "900001"));
        // The row count is taken first so the assertion at the end measures exactly one added row.
        int rows = count(edit, R.id.otherlist);
        tap(edit.findViewById(R.id.add_other));
        // Before a receivable commission is entered there is nothing left to distribute, so adding
        // other performance is refused with a toast.
        assertEquals("当前无可分配金额,无法添加其他业绩,请在费用明细中添加费用项", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.recivemoney)).setText("30000");
        // Entering 30000 leaves 6000.00 for other performance, the part of 30000 the split fee
        // types do not take.
        assertEquals("6000.00元", text(edit, R.id.otherdistriamount));
        tap(edit.findViewById(R.id.add_other));
        Intent ask = Backend.next();
        // The remaining 6000 is passed on as the amount the other-performance screen may
        // distribute.
        assertEquals(6000.0, ask.getDoubleExtra("dismoney", 0), 0.001);
        Activity other = Backend.open(cls(ask), ask);
        // agent() picks the third agent in the list.
        agent(other, 2);
        other.findViewById(R.id.excuse).performClick();
        pick(0);
        ((EditText) other.findViewById(R.id.paidmoney)).setText("6000");
        other.findViewById(R.id.save).performClick();
        answer(edit, ask, other);
        assertEquals(rows + 1, count(edit, R.id.otherlist));
    }

    /** The first-entry agent's share is proposed by the server and comes back as a performance row, once. */
    @Test
    public void firstEntryAgentCommissionIsConfirmed() {
        Backend.login();
        Activity edit = Backend.open(ModifyBarginActivity.class, new Intent().putExtra("id", "900001"));
        // Counted first so the final check sees exactly one new performance row.
        int rows = count(edit, R.id.list_performance);
        tap(edit.findViewById(R.id.add_first));
        Intent ask = Backend.next();
        Activity first = Backend.open(cls(ask), ask);
        assertEquals("张三", text(first, R.id.person));
        assertEquals("2024-06-01", text(first, R.id.start_time)); // client 900201's record, made 2024-06-01
        // The day count is computed from today's date so the expectation tracks the calendar
        // instead of a fixed number.
        assertEquals(String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse("2024-06-01"), java.time.LocalDate.now())), text(first, R.id.time));
        assertEquals("10", text(first, R.id.proportion));
        // The server proposes 10 percent, and 10 percent of the distributable 26000 is 2600.00;
        // the next test passes the same 26000.0 explicitly.
        assertEquals("2600.00", text(first, R.id.paidmoney));
        first.findViewById(R.id.save).performClick();
        answer(edit, ask, first);
        assertEquals(rows + 1, count(edit, R.id.list_performance));
        tap(edit.findViewById(R.id.add_first));
        // A second first-entry row is refused with a toast, since one already exists.
        assertEquals("只能存在一个客源首次录入人", ShadowToast.getTextOfLatestToast());
    }

    /** Opened for a client whose bargain names no first-entry agent, the screen shows the server's proposal and saves it under that agent's name. */
    @Test
    public void firstEntryAgentIsProposedWithoutStoredOne() {
        Backend.login();
        // Started directly with the extras the edit screen would pass: client id as an int, the
        // bargain type and the distributable amount.
        Activity first = Backend.open(ModifyBargainFirstPersonActivity.class, new Intent().putExtra("client_id", 900201).putExtra("bargain_type", "买卖").putExtra("dismoney", 26000.0));
        assertEquals("张三", text(first, R.id.person));
        assertEquals("10", text(first, R.id.proportion));
        assertEquals("2600.00", text(first, R.id.paidmoney));
        first.findViewById(R.id.save).performClick();
        Backend.settle();
        Intent saved = shadowOf(first).getResultIntent();
        // Agent id and name are joined into one string so both are checked in one comparison.
        assertEquals("101 张三", saved.getIntExtra("agent_id", 0) + " " + saved.getStringExtra("person"));
    }

    /** The property tab takes the bargain id from the assigners when the agencies list is empty; a detail that arrives after the deal is left is dropped. */
    @Test
    public void dealPropertyWithoutAgenciesAndLeftEarly() throws Exception {
        Backend.login();
        DealDetailActivity deal = deal("900002");
        View property = property(deal);
        // Reflection reaches the property fragment's private barginDetail so its loaded data can
        // be altered after the fact.
        java.lang.reflect.Field detail = DealPropertyFragment.class.getDeclaredField("barginDetail");
        detail.setAccessible(true);
        // Fragment 1 is the property tab, the same index property() reads.
        BarginDetail.DataBean shown = ((BarginDetail) detail.get(deal.getSupportFragmentManager().getFragments().get(1))).data;
        AssignersBean assigner = new AssignersBean();
        assigner.bargain_id = "900002";
        shown.agencies = new ArrayList<>();
        shown.assigners = Collections.singletonList(assigner);
        // With agencies emptied, 申请过户 must take the bargain id from the single assigner.
        property.findViewById(R.id.tv_apply).performClick();
        assertEquals("900002", Backend.next().getStringExtra("bargain_id"));

        // A controller-built screen is used so its lifecycle can be driven by hand below.
        ActivityController<DealDetailActivity> left = Robolectric.buildActivity(DealDetailActivity.class, new Intent().putExtra("id", "900002")).setup().visible();
        Backend.settle();
        left.get().findViewById(R.id.rb_property).performClick();
        Dispatcher calls = OkHttpUtil.getOkHttpClient().dispatcher();
        // Runs main-looper tasks one at a time, at most 100, until the OkHttp dispatcher holds a
        // running or queued call, meaning the detail request is in flight.
        for (int i = 0; i < 100 && calls.runningCallsCount() + calls.queuedCallsCount() == 0; i++) shadowOf(Looper.getMainLooper()).runOneTask(); // until the tab asks for the detail
        // The screen is destroyed while that request is pending; the settle after it lets the
        // response arrive, and the test passes as long as nothing throws.
        left.pause().stop().destroy(); // the deal is left while the detail is on its way
        Backend.settle();
    }

    /** A date picker given a start date and a number of days opens at the start date. */
    @Test
    public void datePickerOpensAtItsStartDate() {
        // A one-element array lets the lambda store the chosen date, since a lambda may only
        // capture effectively final locals.
        Date[] picked = new Date[1];
        // Starts at now and spans 30 days; confirming without scrolling should return the start
        // date.
        DateFullPickerDialog picker = new DateFullPickerDialog(Robolectric.setupActivity(Activity.class), new Date(), 30);
        picker.setSelectListener(date -> picked[0] = date);
        picker.show();
        picker.findViewById(R.id.btn_sure).performClick();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Dates are compared by day only, since the picker's time of day need not match.
        assertEquals(day.format(new Date()), day.format(picked[0]));
    }

    /** The property tab offers 申请过户; the application is posted with the ticked papers. */
    @Test
    public void ownershipTransferIsApplied() {
        Backend.login();
        View property = property(deal("900002"));
        assertEquals(View.VISIBLE, property.findViewById(R.id.tv_apply).getVisibility());
        property.findViewById(R.id.tv_apply).performClick();
        Intent ask = Backend.next();
        assertEquals("900002", ask.getStringExtra("bargain_id"));
        Activity transfer = Backend.open(cls(ask), ask);
        assertEquals("按揭过户", text(transfer, R.id.tv_warrant_type));
        ((AdapterView<?>) transfer.findViewById(R.id.nsl_yezhu)).performItemClick(null, 0, 0);
        transfer.findViewById(R.id.tv_submit).performClick();
        Backend.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // This screen finishes with RESULT_OK, unlike the others here, which use 1.
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        assertTrue(transfer.isFinishing());
    }

    /** 录入跟进 shows only with the deal's bargain_trace permission; a follow-up is entered and listed with the recorded call, which plays. */
    @Test
    public void dealFollowUpIsEnteredListedAndPlayed() throws java.io.IOException {
        Backend.login();
        // Bargain 900004 lacks the bargain_trace permission, so 录入跟进 is hidden.
        assertEquals(View.GONE, deal("900004").findViewById(R.id.right).getVisibility());
        DealDetailActivity deal = deal("900001");
        assertEquals(View.VISIBLE, deal.findViewById(R.id.right).getVisibility());
        deal.findViewById(R.id.right).performClick();
        Activity track = Backend.follow();
        ((EditText) track.findViewById(R.id.note)).setText("已联系");
        // A three-character note is refused; at least eight characters are required.
        track.findViewById(R.id.submit).performClick();
        assertEquals("备注至少输入8个字", ShadowToast.getTextOfLatestToast());
        ((EditText) track.findViewById(R.id.note)).setText("客户确认下周二去网签");
        track.findViewById(R.id.submit).performClick();
        Backend.settle();
        assertEquals("提交跟进成功", ShadowToast.getTextOfLatestToast());
        // A submitted follow-up finishes the screen with result code 2.
        assertEquals(2, shadowOf(track).getResultCode());

        deal.findViewById(R.id.rb_track).performClick();
        // The records screen is focused so it loads its list before being read.
        Activity records = focus(Backend.follow());
        ListView list = records.findViewById(R.id.listview);
        List<String> notes = new ArrayList<>();
        int call = -1;
        // Rows that are not follow-up records are skipped; each record's text is collected, and
        // call ends at the last row with a recording link.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (!(o instanceof BargainTrackListBean.DataBean)) continue;
            notes.add(((BargainTrackListBean.DataBean) o).getDescription());
            if (((BargainTrackListBean.DataBean) o).getLink() != null) call = i;
        }
        assertTrue(notes.toString(), notes.contains("客户确认下周二去网签") && call >= 0);
        String link = ((BargainTrackListBean.DataBean) list.getAdapter().getItem(call)).getLink();
        list.performItemClick(null, call, 0);
        Activity detail = Backend.follow();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_record).getVisibility());
        assertEquals("35s", text(detail, R.id.recordtime));
        // Fetches the link directly to check the recording is served with HTTP 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(link).openConnection()).getResponseCode()); // the recording is served
        // Robolectric's media player needs media info for the source; a 35000 ms duration lets it
        // prepare and report 00:35.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(35000, 0));
        detail.findViewById(R.id.record_start).performClick();
        Backend.settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.record_pause).getVisibility());
        assertEquals("00:35", text(detail, R.id.record_totaltime));
    }

    /** A contract photo is picked, uploaded and attached to the deal from the basic info tab. */
    @Test
    public void contractAttachmentIsUploaded() throws Exception {
        Backend.login();
        DealDetailActivity deal = deal("900001");
        String before = text(tab(deal, 0), R.id.tv_upload);
        // Strips everything but digits from the label to get the current attachment count.
        int had = Integer.parseInt(before.replaceAll("\\D", ""));
        tab(deal, 0).findViewById(R.id.tv_upload).performClick();
        Intent ask = Backend.next();
        Activity upload = Backend.open(cls(ask), ask);
        upload.findViewById(R.id.right).performClick();
        assertEquals("请上传合同", ShadowToast.getTextOfLatestToast());
        AdapterView<?> grid = upload.findViewById(R.id.gridView);
        // The grid's last tile is the add tile; a fresh view of it is built so its photo view can
        // be clicked.
        View add = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, (ViewGroup) grid);
        add.findViewById(R.id.imgView_photo).performClick();
        // The add tile shows a popup window; its gallery entry starts the image picker.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gallery).performClick();
        Intent pickAsk = Backend.next();
        // A small temporary file serves as the picked photo; only its path is handed back.
        File photo = File.createTempFile("contract", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The picker's result carries the chosen paths under select_result.
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(upload).receiveResult(pickAsk, Activity.RESULT_OK, picked);
        Backend.settle();
        // One photo plus the add tile.
        assertEquals(2, grid.getAdapter().getCount());
        upload.findViewById(R.id.right).performClick();
        Backend.settle();
        // A successful upload finishes the screen with result code 1.
        assertEquals(1, shadowOf(upload).getResultCode());
        answer(deal, ask, upload);
        // The deal is focused again so the basic tab reloads and its label shows the new count.
        focus(deal);
        assertEquals("上传合同附件(" + (had + 1) + ")", text(tab(deal, 0), R.id.tv_upload));
    }

    /** Photos picked in two batches are both attached. */
    @Test
    public void contractAttachmentsOfTwoBatchesAreUploaded() throws Exception {
        Backend.login();
        DealDetailActivity deal = deal("900002");
        int had = Integer.parseInt(text(tab(deal, 0), R.id.tv_upload).replaceAll("\\D", ""));
        tab(deal, 0).findViewById(R.id.tv_upload).performClick();
        Intent ask = Backend.next();
        Activity upload = Backend.open(cls(ask), ask);
        AdapterView<?> grid = upload.findViewById(R.id.gridView);
        // Each batch goes through the add tile, the gallery popup and a returned result, so the
        // second batch must add to the first rather than replace it.
        for (int batch = 0; batch < 2; batch++) {
            grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, (ViewGroup) grid).findViewById(R.id.imgView_photo).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gallery).performClick();
            Intent pickAsk = Backend.next();
            File photo = File.createTempFile("contract", ".jpg");
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            shadowOf(upload).receiveResult(pickAsk, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
            Backend.settle();
        }
        assertEquals(3, grid.getAdapter().getCount()); // both photos and the add tile
        upload.findViewById(R.id.right).performClick();
        Backend.settle();
        answer(deal, ask, upload);
        focus(deal);
        assertEquals("上传合同附件(" + (had + 2) + ")", text(tab(deal, 0), R.id.tv_upload));
    }

    /** The 成交 row of the message centre lists bargain notices; all are marked read, then deleted. */
    @Test
    public void bargainNoticesAreReadThenDeleted() {
        Backend.login();
        Activity notices = notices();
        // At least two seeded notices must be listed for the read and delete steps to mean
        // anything.
        assertTrue(notices(notices).size() >= 2);
        notices.findViewById(R.id.tv_reade).performClick();
        // Marking as read with nothing selected is refused with a toast.
        assertEquals("请选择消息", ShadowToast.getTextOfLatestToast());
        // After the left title button is tapped, the same 已读 action goes ahead, so that tap makes
        // the selection.
        notices.findViewById(R.id.left).performClick();
        notices.findViewById(R.id.tv_reade).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(notices).getResultCode());
        // The centre and notice list are reopened so the read states come from the server again.
        notices = notices();
        for (GetBargainMsgResult.Data d : notices(notices)) assertFalse("未读".equals(d.if_read));
        notices.findViewById(R.id.left).performClick();
        notices.findViewById(R.id.tv_delete).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(notices).getResultCode());
        // Deleting ends the screen with code 1; the reopened list keeps none of the seeded
        // notices.
        assertEquals(0, notices(notices()).size());
    }

    // ---- how the app reaches the screens ----

    private static Activity bargainList() {
        // The home screen is opened with the Intent that login returns.
        HomeActivity home = Backend.open(HomeActivity.class, Backend.login());
        // tap() is needed here because the home tabs drop a click within a second of the last one.
        tap(home.findViewById(R.id.rb_project_tab_my));
        Backend.settle();
        // rl_12 is the 成交管理 row of the 我的 tab; the list it starts is opened and focused so its
        // rows load.
        tap(home.findViewById(R.id.rl_12));
        return focus(Backend.follow());
    }

    /** Opens the deal as the list does (extra id) and lets its window take focus. */
    private static DealDetailActivity deal(String id) {
        return focus(Backend.open(DealDetailActivity.class, new Intent().putExtra("id", id)));
    }

    /** A JPush bargain notice delivered to the running home screen, which opens the verify screen. */
    private static Activity pushed(int id) {
        Intent login = Backend.login();
        // Backend.device is called before the home screen is built, and the home screen is settled
        // before the notice arrives.
        Backend.device();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, login).setup().visible();
        Backend.settle();
        // Delivered through newIntent, as a notice reaches an already running home screen;
        // relation_id carries the bargain id as an int.
        home.newIntent(new Intent().putExtra("msg_type", "inner_message").putExtra("type", "bargains").putExtra("relation_id", id));
        return focus(Backend.follow());
    }

    private static Activity notices() {
        // The message centre is opened with a null Intent.
        Activity centre = Backend.open(MsgActivity.class, null);
        ((ListView) centre.findViewById(R.id.list_msg)).performItemClick(null, 3, 3);
        return Backend.follow();
    }

    /**
     * Several of these screens load only when their window takes focus, so this fakes focus and
     * waits for the loads to finish.
     */
    private static <T extends Activity> T focus(T activity) {
        activity.onWindowFocusChanged(true);
        Backend.settle();
        return activity;
    }

    /**
     * The index follows the fragment manager's list, where these tests expect the basic tab first
     * and the property tab second; the tab must already be created.
     */
    private static View tab(FragmentActivity deal, int index) {
        Fragment f = deal.getSupportFragmentManager().getFragments().get(index);
        return f.getView();
    }

    private static View property(DealDetailActivity deal) {
        // The property tab loads its detail when selected, hence the settle before reading its
        // view.
        deal.findViewById(R.id.rb_property).performClick();
        Backend.settle();
        return tab(deal, 1);
    }

    /** Hands a child screen's result back to the screen that asked for it, as Android does when the child finishes. */
    private static void answer(Activity parent, Intent ask, Activity child) {
        // Fails at once if the child screen did not finish, since a result handed back then would
        // not be one Android would deliver.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(ask, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Backend.settle();
    }

    /** Picks the row-th agent for the screen's person field, through the org-and-agent picker. */
    private static void agent(Activity screen, int row) {
        // The person field starts the org picker, which in turn starts the agent list from its
        // txt_agent entry.
        screen.findViewById(R.id.person).performClick();
        Intent orgAsk = Backend.next();
        Activity org = Backend.open(cls(orgAsk), orgAsk);
        org.findViewById(R.id.txt_agent).performClick();
        Intent agentAsk = Backend.next();
        Activity agents = focus(Backend.open(cls(agentAsk), agentAsk));
        ((ListView) agents.findViewById(R.id.list_agent)).performItemClick(null, row, row);
        agents.findViewById(R.id.right).performClick();
        // Results are handed back innermost first: the agent list to the org picker, then the org
        // picker to the screen.
        answer(org, agentAsk, agents);
        org.findViewById(R.id.right).performClick();
        answer(screen, orgAsk, org);
    }

    /** Chooses the index-th entry in the wheel of the open options dialog and confirms. */
    private static void pick(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wheel_option)).setCurrentItem(index);
        d.findViewById(R.id.btn_sure).performClick();
        Backend.settle();
    }

    /** A click as a person makes it: xUtils-bound handlers drop a click within 300 ms of the previous one, and the home tabs one within a second. */
    private static void tap(View v) {
        try {
            // 1010 ms clears both throttles, the one-second one of the home tabs being the longer.
            Thread.sleep(1010);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; the click still happens.
            Thread.currentThread().interrupt();
        }
        v.performClick();
        Backend.settle();
    }

    private static void positive() {
        // Taps the positive button of the latest dialog, then waits for whatever request it sends.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Backend.settle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> cls(Intent i) {
        try {
            // The class name comes from the Intent's component; an Intent without one would throw
            // here.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, which also covers EditText and
        // Button.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int id) {
        // Counts every adapter row, header rows included if the adapter has any.
        return ((ListView) a.findViewById(id)).getAdapter().getCount();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view's own text comes before its children's, depth first, so the list follows the
        // layout order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Recurses into every child, so nested layouts inside the dialog are covered.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static List<GetBargainListResult.Data> items(Activity list) {
        Adapter a = ((ListView) list.findViewById(R.id.list)).getAdapter();
        List<GetBargainListResult.Data> out = new ArrayList<>();
        // Only GetBargainListResult.Data items are kept, so any other kind of row never shows up
        // in the result.
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof GetBargainListResult.Data) out.add((GetBargainListResult.Data) a.getItem(i));
        return out;
    }

    private static List<String> numbers(Activity list) {
        List<String> out = new ArrayList<>();
        // Kept in the same order as items(), so an index found here also picks the matching entry
        // from items().
        for (GetBargainListResult.Data d : items(list)) out.add(d.agreement_no);
        return out;
    }

    /** The seeded bargain notices (ids 9004xx) the notice screen shows. */
    private static List<GetBargainMsgResult.Data> notices(Activity notices) {
        Adapter a = ((ListView) notices.findViewById(R.id.list_msg)).getAdapter();
        List<GetBargainMsgResult.Data> out = new ArrayList<>();
        // A list with no adapter yet yields an empty result instead of throwing.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // Integer division keeps only ids from 900400 to 900499; for example 900412 / 100 is
            // 9004.
            if (o instanceof GetBargainMsgResult.Data && ((GetBargainMsgResult.Data) o).id / 100 == 9004) out.add((GetBargainMsgResult.Data) o);
        }
        return out;
    }
}
