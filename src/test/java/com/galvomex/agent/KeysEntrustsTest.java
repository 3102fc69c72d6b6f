/*
 * Robolectric tests that drive the agent app's key, entrust, intent-payment and net-entrust
 * screens against a local backend started once per class by Backend.start(). Each test logs in,
 * creates its data either through the app's own request classes (house, key, entrust) or through
 * raw HTTP for records the app never creates (deposits, web leads), then clicks through screens
 * and checks toasts, fields, list rows and result codes. Screens are chained by go(), which clicks
 * and follows the started intent, and results are passed back by hand with result(). Random names
 * and bill numbers let each test find its own rows among rows left by earlier tests.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.galvomex.agent.activity.EntrustDetailActivity;
import com.galvomex.agent.activity.EntrustMoneyActivity;
import com.galvomex.agent.activity.HomeActivity;
import com.galvomex.agent.activity.HouseDetailActivity;
import com.galvomex.agent.activity.IntentPayActivity;
import com.galvomex.agent.activity.KeyDetailsActivity;
import com.galvomex.agent.activity.KeyListActivity;
import com.galvomex.agent.activity.ModifyAuthorizeActivity;
import com.galvomex.agent.activity.NetEntrustActivity;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.EntrustMoney;
import com.galvomex.agent.entity.GetIntentPayResult;
import com.galvomex.agent.entity.GetKeyListResult;
import com.galvomex.agent.entity.GetKeyResult;
import com.galvomex.agent.entity.GetNetEntrustListResult;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.Intrust;
import com.galvomex.agent.entity.IntrustResult;
import com.galvomex.agent.entity.KeySearchParam;
import com.galvomex.agent.entity.UploadKeyInfo;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.KeyRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.PullToRefreshLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galvomex.agent.Backend.call;
import static org.robolectric.Shadows.shadowOf;

/** Keys, entrusts, intent money and net entrusts. */
@RunWith(RobolectricTestRunner.class)
public class KeysEntrustsTest {

    @BeforeClass
    public static void server() {
        // raw() also calls Backend.start() to build each URL, so its return value serves as the
        // base URL prefix for every raw request.
        Backend.start();
    }

    /** A key added (ModifyKeyActivity from the house, store from SelectStore/DepartmentStore), then the key list (from "my", filter). */
    @Test
    public void addKeyFromHouseThenListAndFilter() {
        // The HomeActivity is kept because the key list is reached later from its "my" tab.
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        // h[0] is the numeric source id and h[1] the house uuid, which is what rows are matched by
        // later.
        String[] h = house();
        Activity detail = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", Integer.parseInt(h[0])).putExtra("category", "出售"));
        Activity form = go(detail.findViewById(R.id.btn_detail_key));
        // Submitting before any cupboard number is entered must be refused with a toast.
        click(form, R.id.commit_button);
        assertEquals("请输入钥匙柜号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.tv_inputcupboardnum)).setText("A-12");
        Activity select = go(form.findViewById(R.id.key_store_rl));
        // Store picking is two levels deep: the org list is started from the select screen, so its
        // result must reach the select screen before the select screen's own result goes to the
        // form.
        Activity stores = go(select.findViewById(R.id.txt_org));
        ((AdapterView<?>) stores.findViewById(R.id.list_store)).performItemClick(null, 2, 0);
        result(select, stores);
        click(select, R.id.right);
        result(form, select);
        assertEquals("示例二店", text(form, R.id.tv_inputstore));
        click(form, R.id.commit_button);
        assertTrue(form.isFinishing());

        click(home, R.id.rb_project_tab_my);
        // The key list loads only when its window gains focus, so focus() is needed before rows
        // can be read.
        Activity list = focus(go(home.findViewById(R.id.icon10l)));
        AdapterView<?> keys = list.findViewById(R.id.list);
        int at = keyRow(keys, h[1]);
        assertTrue(at >= 0);
        GetKeyListResult.DataBean key = item(keys, at);
        assertEquals("在店", key.status);
        assertEquals("A-12", key.cupboard_number);
        assertEquals("示例二店", key.org_store);
        // The status filter is found by id together with tag 0 across the whole decor view, since
        // the id alone may match more than one view.
        AdapterView<?> status = find(list.getWindow().getDecorView(), R.id.status_list, 0);
        status.performItemClick(null, 2, 0); // 借出
        Backend.settle();
        // The key was stored as in store, so filtering on lent-out keys must hide it.
        assertEquals(-1, keyRow(keys, h[1]));
        status.performItemClick(null, 1, 0); // 在店
        Backend.settle();
        at = keyRow(keys, h[1]);
        assertTrue(at >= 0);
        keys.performItemClick(null, at, 0);
        Intent open = Backend.next();
        assertEquals(KeyDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The key id is passed to the detail screen as a String extra, hence the conversion before
        // comparing.
        assertEquals(key.id + "", open.getStringExtra("id"));
    }

    /** Offline: the first refresh, which loads the permission, ends with a message. */
    @Test
    public void keyListOffline() {
        Backend.login();
        // Login runs first so that only the requests made after the base URL is overwritten fail.
        offline();
        Activity list = focus(Backend.open(KeyListActivity.class, null));
        // The pull-to-refresh layout must fall back to its INIT state after the failed first load
        // rather than stay refreshing.
        assertEquals(PullToRefreshLayout.INIT, ((PullToRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).getState());
        assertEquals(list.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    /** A key's detail; approve, reject, delete. */
    @Test
    public void keyDetailApproveRejectDelete() {
        Backend.login();
        String[] h = house();
        Activity d = keyDetail(key(h));
        assertEquals(h[1], text(d, R.id.houseNum));
        // key() sets the key number to K followed by the house id, which is why the expected code
        // is built from h[0].
        assertEquals("K" + h[0], text(d, R.id.key_code)); // the key number the form entered
        assertEquals("阳光花园 2室1厅", text(d, R.id.houseTitle));
        assertEquals("未审核", text(d, R.id.current_status));
        click(d, R.id.if_approve);
        assertEquals("已审核", text(d, R.id.current_status));
        click(d, R.id.if_reject);
        assertEquals("已驳回", text(d, R.id.current_status));
        click(d, R.id.if_delete);
        // Delete asks for confirmation; button_right is the confirming button of that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        Backend.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
        // keyId returning -1 shows that the key is gone on the backend, not only that the screen
        // closed.
        assertEquals(-1, keyId(h[1]));
    }

    /** A key edited from its detail with a receipt upload, then the receipt images. */
    @Test
    public void editKeyWithReceipt() throws IOException {
        Backend.login();
        String[] h = house();
        Activity d = keyDetail(key(h));
        Activity form = go(d.findViewById(R.id.if_editor));
        // B-1 is the cupboard number key() stored, so the form must be prefilled from the existing
        // key.
        assertEquals("B-1", text(form, R.id.tv_inputcupboardnum));
        ((EditText) form.findViewById(R.id.tv_inputcupboardnum)).setText("");
        click(form, R.id.commit_button);
        assertEquals("请输入钥匙柜编号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.tv_inputcupboardnum)).setText("C-3");
        AdapterView<?> grid = form.findViewById(R.id.grid_table_photo);
        addImage(form, cell(grid, 0));
        // Cell 0 was the add tile; after one image is picked the grid holds two cells.
        assertEquals(2, grid.getAdapter().getCount());
        cell(grid, 0).performClick();
        Activity img = Backend.follow();
        // Tapping the new image opens a viewer reading 1/1, so exactly one image is counted.
        assertEquals("1/1", text(img, R.id.txt_page_num));
        click(form, R.id.commit_button);
        assertEquals(1, shadowOf(form).getResultCode());
        result(d, form);
        // The detail reloads on focus, so the new cupboard number shows only after focus().
        focus(d);
        assertEquals("C-3", text(d, R.id.key_board_code));
    }

    /** A key borrowed, then its log. */
    @Test
    public void borrowKeyThenLog() {
        Backend.login();
        Activity d = keyDetail(key(house()));
        Activity op = go(d.findViewById(R.id.if_do));
        click(op, R.id.commit);
        assertEquals("请输入使用者", ShadowToast.getTextOfLatestToast());
        ((EditText) op.findViewById(R.id.input_user)).setText("李四");
        ((EditText) op.findViewById(R.id.note)).setText("看房");
        click(op, R.id.commit);
        // Result code 1 is what the detail screen receives to refresh after a key operation.
        assertEquals(1, shadowOf(op).getResultCode());
        result(d, op);
        focus(d);
        assertEquals("借出", text(d, R.id.current_key_status));
        Activity log = focus(go(d.findViewById(R.id.if_note)));
        AdapterView<?> rows = log.findViewById(R.id.list);
        // The log holds just the one lend operation, since the key was created fresh for this
        // test.
        assertEquals(1, adapter(rows).getCount());
        View row = adapter(rows).getView(0, null, (ViewGroup) rows);
        assertEquals("借出", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("李四", ((TextView) row.findViewById(R.id.subscriber)).getText().toString());
        assertEquals("看房", ((TextView) row.findViewById(R.id.remark)).getText().toString());
        Activity back = go(d.findViewById(R.id.if_do));
        ((EditText) back.findViewById(R.id.input_user)).setText("李四");
        ((TextView) back.findViewById(R.id.key_type_txt)).setText("归还");
        click(back, R.id.commit);
        result(d, back);
        focus(d);
        assertEquals("在店", text(d, R.id.current_key_status));
    }

    /** An entrust added from the house's detail, with the form's rules; the list shows it and opens its detail. */
    @Test
    public void addEntrustThenList() {
        Backend.login();
        String[] h = house();
        Activity detail = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", Integer.parseInt(h[0])).putExtra("category", "出售"));
        Activity form = go(detail.findViewById(R.id.btn_detail_entrust));
        assertEquals(ModifyAuthorizeActivity.class, form.getClass());
        assertEquals("示例一店", text(form, R.id.agent));
        click(form, R.id.submit);
        assertEquals("请选择签订日期", ShadowToast.getTextOfLatestToast());
        // Both dates are set to today (0 years moved), so the next submit hits the ordering rule.
        date(form, R.id.selectStartDate, 0);
        date(form, R.id.selectEndDate, 0);
        click(form, R.id.submit);
        // Equal sign and expiry dates are rejected as well as a later sign date.
        assertEquals("签订时间不能大于到期时间", ShadowToast.getTextOfLatestToast());
        // Moving the expiry one year ahead makes the dates valid.
        date(form, R.id.selectEndDate, 1);
        ((EditText) form.findViewById(R.id.money)).setText("5000");
        click(form, R.id.submit);
        assertEquals("新增委托成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(form).getResultCode());

        Activity list = focus(Backend.open(EntrustMoneyActivity.class, null));
        AdapterView<?> rows = list.findViewById(R.id.listview);
        // The list is searched by the house uuid because other tests' entrusts may share the list.
        int at = row(rows, o -> h[1].equals(((EntrustMoney) o).source.uuid));
        rows.performItemClick(null, at, 0);
        Activity d = Backend.follow();
        assertEquals("未审核", text(d, R.id.status));
        assertEquals("5000元", text(d, R.id.money));
        assertEquals(h[1], text(d, R.id.uuid));
        assertEquals("阳光花园 2室1厅", text(d, R.id.community));
    }

    /** Offline: the first refresh ends with a message; reset and the date type field still work without options. */
    @Test
    public void entrustListOffline() {
        Backend.login();
        offline();
        Activity list = focus(Backend.open(EntrustMoneyActivity.class, null));
        assertEquals(PullToRefreshLayout.INIT, ((PullToRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).getState());
        assertEquals("获取委托管理列表失败", ShadowToast.getTextOfLatestToast());
        click(list, R.id.txt_reset);
        assertEquals("已重置条件", ShadowToast.getTextOfLatestToast());
        // No assertion follows: the test only requires that opening the date type field without
        // loaded options does not throw.
        click(list, R.id.entrust_data_type);
    }

    /** Approve, reject (a reason is required), the log of both, delete. */
    @Test
    public void entrustApproveRejectLogDelete() {
        Backend.login();
        Activity d = Backend.open(EntrustDetailActivity.class, new Intent().putExtra("id", entrust(house())));
        assertEquals("未审核", text(d, R.id.status));
        click(d, R.id.approve);
        // Approval goes through a confirm dialog whose button_right accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        Backend.settle();
        assertEquals("已审核", text(d, R.id.status));
        click(d, R.id.reject);
        Dialog reject = ShadowDialog.getLatestDialog();
        // An empty reason must be refused before any request is sent.
        reject.findViewById(R.id.commit_reject).performClick();
        assertEquals("请输入驳回原因", ShadowToast.getTextOfLatestToast());
        ((EditText) reject.findViewById(R.id.reject_reason)).setText("资料不全");
        reject.findViewById(R.id.commit_reject).performClick();
        Backend.settle();
        assertEquals("已驳回", text(d, R.id.status));
        Activity log = go(d.findViewById(R.id.log));
        // The log holds two entries, one for the approval and one for the rejection.
        assertEquals(2, adapter(log.findViewById(R.id.listView)).getCount());
        click(d, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        Backend.settle();
        // Delete finishes the detail with result code 2, unlike the key detail's 1.
        assertEquals(2, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
    }

    /** Edit an entrust from its detail and add an agreement image. */
    @Test
    public void editEntrustWithImage() throws IOException {
        Backend.login();
        Activity d = Backend.open(EntrustDetailActivity.class, new Intent().putExtra("id", entrust(house())));
        Activity form = go(d.findViewById(R.id.modify));
        // entrust() stores 3000 as the entrust money, so the form is prefilled with it.
        assertEquals("3000", text(form, R.id.money));
        ((EditText) form.findViewById(R.id.money)).setText("8000");
        AdapterView<?> grid = form.findViewById(R.id.grid_table_photo);
        addImage(form, cell(grid, 0));
        assertEquals(2, grid.getAdapter().getCount());
        click(form, R.id.submit);
        assertEquals("修改委托成功", ShadowToast.getTextOfLatestToast());
        result(d, form);
        assertEquals("8000元", text(d, R.id.money));
        // The type 出售 given to entrust() is shown as 出售委托.
        assertEquals("出售委托", text(d, R.id.tv_onlynature));
        // The detail grid counts one cell, the uploaded agreement image.
        assertEquals(1, ((AdapterView<?>) d.findViewById(R.id.grid_table_photo)).getAdapter().getCount());
    }

    /** An entrust whose type is still empty is saved by the first tap on submit. */
    @Test
    public void editEntrustWithoutType() {
        Backend.login();
        // The entrust is created with a null type to check that the form saves it without asking
        // for a type.
        Activity d = Backend.open(EntrustDetailActivity.class, new Intent().putExtra("id", entrust(house(), null)));
        Activity form = go(d.findViewById(R.id.modify));
        click(form, R.id.submit);
        assertEquals("修改委托成功", ShadowToast.getTextOfLatestToast());
    }

    /** Intent payments: list, detail, log, delete. Deposits come from the ERP: made by raw HTTP. */
    @Test
    public void intentPayListDetailLogDelete() {
        Backend.login();
        String bill = deposit();
        Activity list = focus(Backend.open(IntentPayActivity.class, null));
        AdapterView<?> pay = list.findViewById(R.id.gv_pay_mothed);
        // Clicking the same pay method twice clears the choice, so the confirmed filter leaves
        // every method in.
        pay.performItemClick(null, 1, 1);
        pay.performItemClick(null, 1, 1); // the chosen pay method again: no filter
        click(list, R.id.txt_confirm);
        AdapterView<?> rows = list.findViewById(R.id.list);
        // The random bill number picks this test's deposit among any others.
        int at = row(rows, o -> bill.equals(((GetIntentPayResult.Data) o).bill_no));
        rows.performItemClick(null, at, 0);
        Activity d = focus(Backend.follow());
        assertEquals(bill, text(d, R.id.tickNum));
        assertEquals("王客户", text(d, R.id.clientName));
        assertEquals("20000元", text(d, R.id.intentMoney));
        // The row's numeric id, not the bill number, is what the log endpoint takes.
        int id = ((GetIntentPayResult.Data) item(rows, at)).id;
        // The log entry is written by raw HTTP, so the log screen must show exactly this one
        // entry.
        raw("POST", "tracking/deposit/" + id + "/log", "{\"deal_type\":\"收款\",\"deal_at\":\"2024-06-01\",\"description\":\"现金收讫\"}");
        Activity log = go(d.findViewById(R.id.lookLog));
        assertEquals(1, adapter(log.findViewById(R.id.listView)).getCount());
        click(d, R.id.delete);
        // This delete dialog confirms through dialog_positive, not button_right as on the other
        // screens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Backend.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // RESULT_FIRST_USER has the value 1.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(d).getResultCode());
    }

    /** Edit an intent payment (money required) with a receipt. */
    @Test
    public void editIntentPayWithReceipt() throws IOException {
        Backend.login();
        String bill = deposit();
        Activity list = focus(Backend.open(IntentPayActivity.class, null));
        AdapterView<?> rows = list.findViewById(R.id.list);
        rows.performItemClick(null, row(rows, o -> bill.equals(((GetIntentPayResult.Data) o).bill_no)), 0);
        Activity d = focus(Backend.follow());
        Activity form = go(d.findViewById(R.id.modify));
        ((EditText) form.findViewById(R.id.intentMoney)).setText("");
        click(form, R.id.save);
        assertEquals("意向金额不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.intentMoney)).setText("30000");
        AdapterView<?> grid = form.findViewById(R.id.gridView);
        // Here the add tile is the last cell of the grid, unlike the key and entrust forms where
        // it is cell 0.
        addImage(form, cell(grid, grid.getAdapter().getCount() - 1));
        click(form, R.id.save);
        // Saving an intent payment returns result code 10.
        assertEquals(10, shadowOf(form).getResultCode());
        result(d, form);
        focus(d);
        assertEquals("30000元", text(d, R.id.intentMoney));
        assertEquals(1, ((AdapterView<?>) d.findViewById(R.id.pics)).getAdapter().getCount());
    }

    /** Net entrusts: list, accept by the swipe action, complete the client of an accepted lead. Leads come from the web: raw HTTP. */
    @Test
    public void acceptNetEntrustThenCompleteClient() {
        Backend.login();
        // The lead's name gets six random characters so netRow finds only this test's lead.
        String name = "网客" + UUID.randomUUID().toString().substring(0, 6);
        raw("POST", "entrustment", "{\"type\":\"求购\",\"user_name\":\"" + name + "\",\"user_mobile\":\"13912340000\",\"price\":\"200\",\"door\":\"3室\",\"user_district\":\"中心区\"}");
        Activity list = Backend.open(NetEntrustActivity.class, null);
        AdapterView<?> rows = list.findViewById(R.id.listView);
        int at = netRow(rows, name);
        // A lead posted from the web starts in the ready status.
        assertEquals("ready", ((GetNetEntrustListResult.NetEntrust) item(rows, at)).status);
        rows.performItemClick(null, at, 0);
        // Tapping a lead that has not been accepted only shows a toast and opens nothing.
        assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
        // The row view is built from the adapter so its swipe menu can be reached without a swipe
        // gesture; child 0 of the menu is the accept action.
        SwipeMenuLayout row = (SwipeMenuLayout) rows.getAdapter().getView(at, null, (ViewGroup) rows);
        row.getMenuView().getChildAt(0).performClick();
        Backend.settle();
        at = netRow(rows, name);
        // Rows are searched again because the list reloads after accepting.
        assertEquals("accept", ((GetNetEntrustListResult.NetEntrust) item(rows, at)).status);
        rows.performItemClick(null, at, 0);
        Activity form = Backend.follow();
        assertEquals(name, text(form, R.id.clientName));
        click(form, R.id.see);
        // The see button starts a screen with the lead's id as a String clientId extra.
        assertEquals(((GetNetEntrustListResult.NetEntrust) item(rows, at)).id + "", Backend.next().getStringExtra("clientId"));
        View contact = adapter(form.findViewById(R.id.contact_list)).getView(0, null, (ViewGroup) form.findViewById(R.id.contact_list));
        // The lead's own contact is listed with the 本人 prefix before the name.
        assertEquals("本人:" + name, ((TextView) contact.findViewById(R.id.contact_name)).getText().toString());
        click(form, R.id.right); // the price is required
        // With no price entered, submitting shows a dialog instead of a toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.clientPriceLeast)).setText("250");
        ((EditText) form.findViewById(R.id.clientPriceMost)).setText("150");
        click(form, R.id.right);
        // A minimum of 250 above a maximum of 150 must be refused.
        assertEquals("价格最小值不能大于最大值", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.clientPriceLeast)).setText("150");
        ((EditText) form.findViewById(R.id.clientPriceMost)).setText("250");
        click(form, R.id.right);
        assertEquals("提交客源成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(form).getResultCode());
        result(list, form);
        // Passing the form's result back to the list reloads it, and the lead then reads
        // delegated.
        assertEquals("delegated", ((GetNetEntrustListResult.NetEntrust) item(rows, netRow(rows, name))).status);
    }

    // ---- helpers ----

    private static void click(Activity a, int id) {
        // Every click is preceded by pause() so it is not dropped as a repeat of the one before.
        pause();
        a.findViewById(id).performClick();
        Backend.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a view and opens the screen it starts. */
    private static Activity go(View v) {
        while (Backend.next() != null) ;
        pause();
        // Every intent started before the click has been drained by the loop above, which stops
        // only when Backend.next() returns null, so follow() picks up the screen this click
        // starts.
        v.performClick();
        Backend.settle();
        return Backend.follow();
    }

    /** xUtils drops a click that comes within 300 ms of the one before. */
    private static void pause() {
        try {
            // 310 ms leaves a 10 ms margin over the 300 ms window.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            // An interrupt is turned into an assertion failure so the test stops rather than
            // clicking too early.
            throw new AssertionError(e);
        }
    }

    /** The window gains focus, as on a device: these screens load then. */
    private static Activity focus(Activity a) {
        a.onWindowFocusChanged(true);
        Backend.settle();
        return a;
    }

    /** Hands the result a started screen set back to the screen that started it. */
    private static void result(Activity parent, Activity child) {
        // The child's own starting intent is given as the request, so the parent's shadow can
        // match it to the startActivityForResult call and its request code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Backend.settle();
    }

    private static View cell(AdapterView<?> grid, int i) {
        // getChildAt counts from the first visible cell, so i matches the adapter position only
        // while the grid is scrolled to the top; an unlaid cell is built from the adapter instead.
        View laid = grid.getChildAt(i);
        return (laid != null ? laid : grid.getAdapter().getView(i, null, (ViewGroup) grid)).findViewById(R.id.imgView_photo);
    }

    /** Taps the add tile, chooses the gallery and picks one image file. */
    private static void addImage(Activity form, View tile) throws IOException {
        tile.performClick();
        // The tile opens a popup window, and its gallery entry starts the picker intent read next.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gallery).performClick();
        Intent pick = Backend.next();
        File f = File.createTempFile("receipt", ".png");
        // A few bytes written under a .png name are enough for the form to take the path; the
        // content is not checked here.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The picker's answer is handed back as a list with the single file path under
        // select_result.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(f.getPath()))));
        Backend.settle();
    }

    /** Opens the date picker of a field and confirms today's date moved by some years. */
    private static void date(Activity a, int field, int years) {
        click(a, field);
        // The date dialog is a support fragment under the tag mDialogAll, so the activity must be
        // a FragmentActivity.
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("mDialogAll");
        // The first NumberPicker found in depth-first order is taken to be the year column.
        NumberPicker year = find(f.getView(), NumberPicker.class);
        year.setValue(year.getValue() + years);
        // Every TextView reading 确定 is clicked; one match confirms the dialog.
        for (View v : all(f.getView())) if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) v.performClick();
        Backend.settle();
    }

    private static AdapterView<?> find(View root, int id, Object tag) {
        // tag must not be null; a boxed Integer such as 0 only matches a view whose tag is an
        // equal Integer. Returns null when nothing matches.
        for (View v : all(root)) if (v.getId() == id && tag.equals(v.getTag())) return (AdapterView<?>) v;
        return null;
    }

    private static <T> T find(View root, Class<T> cls) {
        for (View v : all(root)) if (cls.isInstance(v)) return cls.cast(v);
        return null;
    }

    private static ArrayList<View> all(View v) {
        ArrayList<View> out = new ArrayList<>();
        out.add(v);
        // Views are collected depth first, parent before children, with the root included.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static int keyRow(AdapterView<?> keys, String houseUuid) {
        // A list that is not visible counts as having no match, whatever its adapter still holds;
        // a key row is matched by its house uuid.
        return keys.getVisibility() != View.VISIBLE ? -1 : row(keys, o -> houseUuid.equals(((GetKeyListResult.DataBean) o).source.uuid));
    }

    /** The first row of a list whose item passes the test, or -1. */
    private static int row(View rows, java.util.function.Predicate<Object> test) {
        ListAdapter a = adapter(rows);
        // A list with no adapter yet also gives -1.
        for (int i = 0; a != null && i < a.getCount(); i++) if (test.test(a.getItem(i))) return i;
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static <T> T item(View rows, int i) {
        // The cast is unchecked, so a wrong type only fails where the caller assigns the item.
        return (T) adapter(rows).getItem(i);
    }

    private static ListAdapter adapter(View list) {
        Object a = ((AdapterView<?>) list).getAdapter();
        while (a instanceof WrapperListAdapter) a = ((WrapperListAdapter) a).getWrappedAdapter();
        return (ListAdapter) a;
    }

    private static int netRow(AdapterView<?> rows, String name) {
        int i = row(rows, o -> name.equals(((GetNetEntrustListResult.NetEntrust) o).user_name));
        // Fails at once with the name in the message, rather than letting -1 reach item().
        assertTrue(name + " not listed", i >= 0);
        return i;
    }

    private static Activity keyDetail(int keyId) {
        // The key detail takes its id as a String extra and loads on focus.
        return focus(Backend.open(KeyDetailsActivity.class, new Intent().putExtra("id", keyId + "")));
    }

    /** A house, made through the app's own request: {id, uuid}. */
    private static String[] house() {
        HouseSource h = new HouseSource();
        h.type = "sale_open";
        h.communityName = "阳光花园";
        h.district_id = "1";
        h.setCommunityId("101");
        h.setCategory("出售");
        h.setTitle("阳光花园 2室1厅");
        h.setRoom("2");
        h.setHall("1");
        h.setArchSquare("89");
        h.setHighPrice("150");
        // call() turns the callback request into a returned result; source_id must be a numeric
        // string, since callers parse it with Integer.parseInt.
        AddHouseResult r = call(cb -> new HouseRequest(RuntimeEnvironment.getApplication()).addHouse(h, AddHouseResult.class, cb));
        return new String[]{r.data.source_id, r.data.uuid};
    }

    /** A key of that house, through the app's own request; returns its id. */
    private static int key(String[] h) {
        UploadKeyInfo k = new UploadKeyInfo();
        k.source_id = Integer.parseInt(h[0]);
        k.source_uuid = h[1];
        k.agent_id = "101";
        k.key_number = "K" + h[0];
        k.cupboard_number = "B-1";
        k.key_date = "2024-06-01";
        k.pic_links = new ArrayList<>();
        // 1000 is the code the backend returns for success, checked on the next line.
        GetKeyResult r = call(cb -> new KeyRequest(RuntimeEnvironment.getApplication()).upLoadKey(-1, h[0], k, GetKeyResult.class, cb));
        assertEquals(1000, r.code);
        // The upload result is not used for the id; the key list is searched by house uuid
        // instead.
        return keyId(h[1]);
    }

    private static int keyId(String houseUuid) {
        KeySearchParam p = new KeySearchParam();
        p.agent_id = "101";
        // Only page 1 of the agent's keys is searched, so a key beyond that page also reads as -1.
        GetKeyListResult r = call(cb -> new KeyRequest(RuntimeEnvironment.getApplication()).postKeyList(1, p, GetKeyListResult.class, cb));
        for (GetKeyListResult.DataBean k : r.data) if (houseUuid.equals(k.source.uuid)) return k.id;
        return -1;
    }

    /** An entrust of that house, through the app's own request; returns its id. */
    private static int entrust(String[] h) {
        return entrust(h, "出售");
    }

    private static int entrust(String[] h, String type) {
        Intrust i = new Intrust();
        i.source_id = Integer.parseInt(h[0]);
        i.source_uuid = h[1];
        i.agent_id = "101";
        i.type = type;
        i.only_money = "3000";
        i.sign_date = "2024-06-01";
        i.only_date = "2025-06-01";
        i.source_only_pics = new ArrayList<>();
        IntrustResult r = call(cb -> new HouseRequest(RuntimeEnvironment.getApplication()).addIntrust(i, IntrustResult.class, cb));
        assertEquals(1000, r.code);
        // The new entrust's id is read from the first row of a raw listing filtered by house uuid;
        // each test makes a new house, so that row is this entrust, and an empty list throws.
        return raw("GET", "only/index?page=1&per_page=100&source_uuid=" + h[1], null).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** An intent payment as the ERP records it; returns its bill number. */
    private static String deposit() {
        // Eight random characters keep the bill number distinct from earlier deposits.
        String bill = "YX" + UUID.randomUUID().toString().substring(0, 8);
        raw("POST", "tracking/deposit", "{\"bill_no\":\"" + bill + "\",\"type\":\"求购\",\"price\":\"150\",\"deposit\":\"20000\",\"payment_method\":\"转账\","
                + "\"fixed_at\":\"2024-06-01\",\"proposal_at\":\"2024-06-10\",\"org_id\":\"11\","
                + "\"source\":{\"id\":1,\"uuid\":\"SL1\",\"title\":\"示例花园\"},\"client\":{\"id\":2,\"uuid\":\"KY2\",\"name\":\"王客户\"}}");
        return bill;
    }

    /** The backend can no longer be reached, as on a device that is offline: requests fail. */
    private static void offline() {
        // Only the stored base_url the app's requests use is overwritten; raw() builds its URLs
        // from Backend.start() and still reaches the backend.
        PreferenceUtils.writeStrConfig("base_url", "http://127.0.0.1:1/", RuntimeEnvironment.getApplication());
    }

    private static JsonObject raw(String method, String path, String json) {
        Request.Builder b = new Request.Builder().url(Backend.start() + path)
                .header("Authorization", "Bearer " + PreferenceUtils.readStrConfig("token", RuntimeEnvironment.getApplication(), ""));
        // A null json sends no body, as for the GET in entrust().
        b.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        // try-with-resources closes the response after its body is read.
        try (Response r = OkHttpUtil.getOkHttpClient().newCall(b.build()).execute()) {
            assertEquals(200, r.code());
            // The response body must be a JSON object; a JSON array at the top level would throw.
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // A network failure becomes an assertion failure, so a test cannot go on without its
            // data.
            throw new AssertionError(e);
        }
    }

}
