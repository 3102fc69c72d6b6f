/*
 * Drives the client screens of the agent app end to end under Robolectric: adding clients in two
 * steps or by the one-page form, listing and filtering them, the detail screen with calls and
 * follow-ups, editing, extra numbers, joint agents, moving ownership, picking a client for a
 * follow-up, revealing a number and booking an appointment. Each test opens activities through
 * Backend, taps views with the click helpers, calls Backend.settle so pending work finishes before
 * asserting, and reads outcomes from toasts, the latest dialog or popup, intents taken with
 * Backend.next, and the server's own data read back through the app's request classes. Results
 * between screens are passed by hand with receiveResult. Clients get fresh numbers from phone() so
 * tests sharing one server do not collide.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvomex.agent.activity.AddClientBaseInfoActivity;
import com.galvomex.agent.activity.AddNewClientActivity;
import com.galvomex.agent.activity.ClientActivity;
import com.galvomex.agent.activity.ClientAppointActivity;
import com.galvomex.agent.activity.ClientDetailActivity;
import com.galvomex.agent.activity.DiscussTrackActivity;
import com.galvomex.agent.activity.HomeActivity;
import com.galvomex.agent.activity.JointClientActivity;
import com.galvomex.agent.activity.ModifyClientActivity;
import com.galvomex.agent.activity.SeeClientMoblieActivity;
import com.galvomex.agent.activity.SelectClientOrgActivity;
import com.galvomex.agent.activity.TrackRecordActivity;
import com.galvomex.agent.entity.AddCall;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.ClientButtons;
import com.galvomex.agent.entity.ClientDetail;
import com.galvomex.agent.entity.ClientInfo;
import com.galvomex.agent.entity.ClientSource;
import com.galvomex.agent.entity.GetClientCall;
import com.galvomex.agent.entity.GetClientInfoResult;
import com.galvomex.agent.entity.GetScheduleListResult;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.entity.ScheduleInfo;
import com.galvomex.agent.entity.ScheduleSearchParam2;
import com.galvomex.agent.entity.TrackDetail;
import com.galvomex.agent.entity.TrackRecorderBean;
import com.galvomex.agent.entity.TrackSearchParam;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;
import com.galvomex.agent.widget.wheel.views.WheelView;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * All tests share one server started once for the class. Most create their own client first, and
 * find it by its unique phone or name rather than by list position, because other tests' clients
 * stay on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test; every test relies on it, since each one logs in and sends
        // requests through Backend.
        Backend.start();
    }

    /** The add popup opens the base info; the phone is checked, then the requirements are added. */
    @Test
    public void addClientInTwoSteps() {
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        // The 1000 ms wait before the tap covers screens that ignore a tap within a second of the
        // last one; the popup it opens is read from the application shadow as the latest popup
        // window.
        click(home.findViewById(R.id.add), 1000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.txt_add_client));
        Activity base = Backend.follow();
        String phone = phone();
        baseInfo(base, "周先生", phone);
        click(base.findViewById(R.id.add_needs_bt));
        Backend.settle();
        Activity detail = Backend.follow();
        assertEquals("周先生", text(detail, R.id.clientName));
        assertEquals("求购", text(detail, R.id.clientCategory));
        // The first finish, with no price typed, must be refused, and the refusal dialog mentions
        // the price; only after both price fields are filled does finish go on.
        click(detail.findViewById(R.id.finish));
        assertTrue(texts(dialog()).contains("价格"));
        type(detail, R.id.clientPriceLeast, "100");
        type(detail, R.id.clientPriceMost, "200");
        click(detail.findViewById(R.id.more));
        Activity status = Backend.follow();
        click(status.findViewById(R.id.finish));
        // The status page's result is handed to the detail screen by hand: its own starting
        // intent, the result code it set on finish, and its result intent.
        shadowOf(detail).receiveResult(status.getIntent(), shadowOf(status).getResultCode(), shadowOf(status).getResultIntent());
        click(detail.findViewById(R.id.finish));
        Backend.settle();
        // Finish first shows a confirmation dialog; the save request only goes out after its
        // confirm button, so settle is called again before the next intent is read.
        click(byText(dialog(), "确定"));
        Backend.settle();
        Intent list = Backend.next();
        assertEquals(ClientActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("求购", list.getStringExtra("category"));
        // The client list opened from that intent must hold exactly one row with the new phone,
        // which proves the add reached the server under the category sent.
        assertEquals(1, names(Backend.open(ClientActivity.class, list), phone).size());
    }

    /** A status picked on the "more" page is still there when the page opens again, and it is saved. */
    @Test
    public void moreInfoKeepsStatus() {
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        Activity base = Backend.open(AddClientBaseInfoActivity.class, null);
        String phone = phone();
        baseInfo(base, "钱先生", phone);
        click(base.findViewById(R.id.add_needs_bt));
        Backend.settle();
        Activity detail = Backend.follow();
        type(detail, R.id.clientPriceLeast, "100");
        type(detail, R.id.clientPriceMost, "200");
        // Opens the "more" page twice: the first pass picks wheel index 1 as the status, the
        // second pass picks nothing and checks the same status is shown, so it must come back from
        // the result of the first pass.
        for (int i = 0; i < 2; i++) {
            click(detail.findViewById(R.id.more));
            Activity more = Backend.follow();
            if (i == 0) {
                click(more.findViewById(R.id.clientStatue));
                pick(1);
            }
            assertEquals("暂缓", text(more, R.id.clientStatue).trim());
            click(more.findViewById(R.id.finish));
            shadowOf(detail).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        }
        click(detail.findViewById(R.id.finish));
        Backend.settle();
        click(byText(dialog(), "确定"));
        Backend.settle();
        // Stays 0 when no listed row carries the phone; detail(home, 0) then fails the status
        // check rather than matching some other client.
        int id = 0;
        for (ClientInfo c : rows((ListView) Backend.open(ClientActivity.class, Backend.next()).findViewById(R.id.list)))
            if (new Gson().toJson(c).contains(phone)) id = c.id;
        assertEquals("暂缓", detail(home, id).client_status);
    }

    /** Rules: required name, phone format, and a phone that another client already has. */
    @Test
    public void baseInfoChecks() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        String phone = phone();
        // The first client owns this phone, so the third attempt below can be refused as a
        // duplicate.
        newClient(a, "吴女士", phone, "求购");
        Activity base = Backend.open(AddClientBaseInfoActivity.class, null);
        // Three rules are met in turn: an empty name, then a four-digit phone, then the duplicate
        // phone; each is a toast and none opens another screen, which the final null from
        // Backend.next confirms.
        click(base.findViewById(R.id.add_needs_bt));
        assertEquals("请输入客户姓名", toast());
        baseInfo(base, "郑先生", "1234");
        click(base.findViewById(R.id.add_needs_bt));
        assertEquals("客户电话格式不正确", toast());
        type(base, R.id.client_iphone, phone);
        click(base.findViewById(R.id.add_needs_bt));
        Backend.settle();
        assertEquals("该信息已存在", toast());
        assertEquals(null, Backend.next());
    }

    /** The sale tab lists sale clients, the keyword filter narrows it, a row's swipe menu calls, a row opens the detail; the rent tab lists rent clients; a cancelled pick is dropped. */
    @Test
    public void saleAndRentLists() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        // phone() gives 11 digits, so substring(7) keeps its last four; names built on this key
        // are unlikely to clash with clients left by earlier runs.
        String key = "列" + phone().substring(7);
        int sale = newClient(a, key + "买", phone(), "求购");
        newClient(a, key + "租", phone(), "求租");
        // "from" 1 opens the sale tab without a category; the rent tab below also needs the
        // category extra.
        Activity clients = Backend.open(ClientActivity.class, new Intent().putExtra("from", 1));
        assertEquals(Arrays.asList(key + "买"), names(clients, key));
        EditText word = clients.findViewById(R.id.edt_search_word);
        word.setText(key + "买");
        // The confirm button sits next to the search field, found by walking up from the field, so
        // the search runs on the typed keyword.
        click(near(word, R.id.txt_confirm));
        Backend.settle();
        ListView list = clients.findViewById(R.id.list);
        assertEquals(1, rows(list).size());
        // Child 1 of a row is taken as its swipe menu, whose first child is the call button; the
        // row is built directly from the adapter rather than swiped.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1);
        click(swipe.getChildAt(0));
        ListView numbers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mobileList);
        click(numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.call));
        // The number list row opens a confirm dialog; its call button sends a dial intent whose
        // tel: data is checked.
        click(byText(dialog(), "呼叫"));
        assertEquals("tel:02100000000", Backend.next().getDataString());
        // performItemClick is not routed through click(), so the wait is taken here by hand before
        // the row tap.
        pause(1000);
        list.performItemClick(null, 0, 0);
        Intent detail = Backend.next();
        assertEquals(ClientDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sale, detail.getIntExtra("id", 0));
        Activity rent = Backend.open(ClientActivity.class, new Intent().putExtra("from", 2).putExtra("category", "求租"));
        assertEquals(Arrays.asList(key + "租"), names(rent, key));
        // The back button must finish the rent list; isFinishing is true once finish() has been
        // called.
        click(rent.findViewById(R.id.back), 1000);
        assertTrue(rent.isFinishing());
        // the multi-choice picker: a row toggled, then cancelled, is not chosen when it opens again for the same field
        ValuePairSelectorDialog picker = new ValuePairSelectorDialog(clients);
        // The picker needs a listener before it can confirm; the empty lambda ignores the result
        // because the check reads the field's tag.
        picker.setSelectListener((result, view, mode) -> { });
        List<BaseObject> kinds = Arrays.asList(new BaseObject(1, "求购", "QG"), new BaseObject(2, "求租", "QZ"));
        View field = new TextView(clients);
        picker.setOptionData(kinds, field);
        ListView options = picker.findViewById(R.id.list_option);
        // Toggling row 0 and then cancelling must not leave it chosen: the second setOptionData
        // for the same field opens with no rows chosen, so confirming stores an empty list in the
        // field's tag.
        click(options.getAdapter().getView(0, null, options));
        click(picker.findViewById(R.id.btn_cancel));
        picker.setOptionData(kinds, field);
        click(picker.findViewById(R.id.btn_sure));
        assertEquals(0, ((List<?>) field.getTag()).size());
    }

    /** Offline: when the price options did not load, the price panel's reset clears a typed price and the list stays open. */
    @Test
    public void priceResetWithoutOptions() {
        Backend.login();
        // The same check is run for the sale tab and for the rent tab with its category.
        for (Intent tab : Arrays.asList(new Intent().putExtra("from", 1), new Intent().putExtra("from", 2).putExtra("category", "求租"))) {
            Activity clients = Backend.open(ClientActivity.class, tab);
            // Clearing the active network makes the app see no connection, so the price options do
            // not load when the panel opens.
            shadowOf((android.net.ConnectivityManager) clients.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            ((com.galvomex.agent.widget.DropDownMenu) clients.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(1).performClick();
            // Tab index 1 of the filter menu is the one expected to open the price panel with the
            // lowPrice field.
            Backend.settle();
            EditText low = clients.findViewById(R.id.lowPrice);
            low.setText("100");
            click(near(low, R.id.txt_reset));
            assertEquals("", low.getText().toString());
        }
    }

    /** Detail shows the client; favourite toggles; a number is called through the virtual line, a second number through its own; a quick follow-up opens. */
    @Test
    public void clientDetail() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        int id = newClient(a, "王先生", phone(), "求购");
        Activity detail = Backend.open(ClientDetailActivity.class, new Intent().putExtra("id", id));
        assertEquals("王先生", text(detail, R.id.name));
        // The range comes from newClient's 100 and 200 price bounds shown in the ten-thousand
        // unit.
        assertEquals("100~200万", text(detail, R.id.price));
        click(detail.findViewById(R.id.cb_collect));
        Backend.settle();
        assertEquals("收藏成功", toast());
        // The favourite must reach the server, so the flag is read back from the client detail,
        // not from the checkbox.
        assertEquals(1, detail(a, id).book_mark);
        click(detail.findViewById(R.id.call));
        ListView numbers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mobileList);
        // A client made by newClient has one number, so the popup lists one row.
        assertEquals(1, numbers.getAdapter().getCount());
        click(numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.call));
        ListView lines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.trackList);
        // Position 1 of the line list picks the virtual line; the notice that follows must show
        // the virtual number handed out for it.
        lines.performItemClick(null, 1, 0);
        Backend.settle();
        assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("17000000001"));
        // closed by back; the client's second number, asked for 100 s later, shows and dials its own virtual number, which the first one's end leaves valid
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // Advances the main looper clock by 100 s so the second request comes after the first
        // call's time has moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        AddCall second = new AddCall();
        second.phone = phone();
        second.phone_name = "王太太";
        // The second number is added straight through the app's request class, then the detail is
        // made to reload by handing it result code 2 from the edit screen, as after a real edit.
        Backend.<GetClientCall>call(cb -> new ClientRequest(a).updateClientCall(String.valueOf(id), second, GetClientCall.class, cb));
        click(detail.findViewById(R.id.edit));
        shadowOf(detail).receiveResult(Backend.next(), 2, null);
        Backend.settle();
        click(detail.findViewById(R.id.call));
        numbers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mobileList);
        // Row 1 is the new second number; it gets its own virtual number, and its icon dials that
        // number.
        click(numbers.getAdapter().getView(1, null, numbers).findViewById(R.id.call));
        lines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.trackList);
        lines.performItemClick(null, 1, 0);
        Backend.settle();
        View notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(notice).contains("17000000002"));
        click(notice.findViewById(R.id.line2_icon));
        assertEquals("tel:17000000002", Backend.next().getDataString());
        // After a further 250 s on the main looper the second number's call icon must still be
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(250));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.line2_icon).getVisibility());
        click(detail.findViewById(R.id.track));
        ListView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.trackList);
        // Position 0 of the follow-up kinds opens a follow-up whose bundle carries the call type
        // and this client's id.
        kinds.performItemClick(null, 0, 0);
        Intent follow = Backend.next();
        assertEquals("DH", follow.getBundleExtra("bundle").getString("type"));
        assertEquals(String.valueOf(id), follow.getBundleExtra("bundle").getString("clientId"));
    }

    /** Long-press on add client opens the one-page legacy form, which adds a client. */
    @Test
    public void addClientLegacyForm() {
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        click(home.findViewById(R.id.add), 1000);
        View add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_add_client);
        // performLongClick returns true only if a long-click listener handled it; this one must
        // open the legacy form.
        assertTrue(add.performLongClick());
        Activity form = Backend.follow();
        assertEquals(AddNewClientActivity.class, form.getClass());
        String phone = phone();
        type(form, R.id.clientName, "冯先生");
        type(form, R.id.clientMobile, phone);
        // The first next is refused for the missing deal type, then the four option fields are
        // each opened and given their first option.
        click(form.findViewById(R.id.next));
        assertEquals("请选择交易类型", toast());
        for (int id : new int[]{R.id.clientType, R.id.clientPayWay, R.id.clientComefrom, R.id.clientStatue}) {
            click(form.findViewById(id));
            // Settled before the wheel is read, since these option lists may need a reply before
            // the dialog shows.
            Backend.settle();
            pick(0);
        }
        click(form.findViewById(R.id.next));
        type(form, R.id.clientRoomLeast, "2");
        type(form, R.id.clientRoomMost, "3");
        type(form, R.id.clientHallLeast, "1");
        type(form, R.id.clientHallMost, "2");
        type(form, R.id.clientPriceLeast, "100");
        type(form, R.id.clientPriceMost, "300");
        type(form, R.id.clientAreaLeast, "60");
        type(form, R.id.clientAreaMost, "120");
        for (int id : new int[]{R.id.clientUse, R.id.clientLevel}) {
            click(form.findViewById(id));
            pick(0);
        }
        // The first finish is refused for the missing region; the region popup is then used,
        // choosing the item whose text matches inside row 0 and confirming.
        click(form.findViewById(R.id.finish));
        assertEquals("请选择区域", toast());
        click(form.findViewById(R.id.clientDistrict));
        View regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = regions.findViewById(R.id.list_region);
        find(list.getAdapter().getView(0, null, list), "中心区").performClick();
        click(regions.findViewById(R.id.txt_sure));
        click(form.findViewById(R.id.finish));
        Backend.settle();
        assertEquals("添加客源成功", toast());
        // The sale list must hold exactly one row with the legacy form's phone.
        assertEquals(1, names(Backend.open(ClientActivity.class, new Intent().putExtra("from", 1)), phone).size());
    }

    /** The detail's edit opens the form; a new name is saved and shown after the reload. */
    @Test
    public void editClient() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        int id = newClient(a, "陈先生", phone(), "求购");
        Activity detail = Backend.open(ClientDetailActivity.class, new Intent().putExtra("id", id));
        click(detail.findViewById(R.id.edit));
        // The edit intent from the detail is reused both to open the form and, later, as the
        // request handed back with the result.
        Intent edit = Backend.next();
        Activity form = Backend.open(ModifyClientActivity.class, edit);
        assertEquals("陈先生", text(form, R.id.clientName));
        click(form.findViewById(R.id.rb_ownerinfo));
        // The owner tab shows the owner and their store joined by a space, as set on the server
        // for the logged-in agent.
        assertEquals("张三 示例一店", text(form, R.id.ower_org));
        click(form.findViewById(R.id.rb_baseinfo));
        type(form, R.id.clientName, "陈老板");
        // A least price above the most price is refused with a toast; only after the least price
        // drops to 150 does the save go out.
        type(form, R.id.clientPriceLeast, "300");
        type(form, R.id.clientPriceMost, "200");
        click(form.findViewById(R.id.right));
        assertEquals("价格最小值不能大于最大值", toast());
        type(form, R.id.clientPriceLeast, "150");
        click(form.findViewById(R.id.right));
        Backend.settle();
        assertEquals("修改客源成功", toast());
        // Result code 2 is what the detail screen reloads on; handing it back must show the new
        // name and range.
        assertEquals(2, shadowOf(form).getResultCode());
        shadowOf(detail).receiveResult(edit, 2, null);
        Backend.settle();
        assertEquals("陈老板", text(detail, R.id.name));
        assertEquals("150~200万", text(detail, R.id.price));
    }

    /** Without the right to see the name the form shows it masked; saving keeps the real name. */
    @Test
    public void editKeepsMaskedName() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        // These rights are stored with the client on the server; opened with them, the form shows
        // the name as asterisks.
        ClientButtons rights = new Gson().fromJson("{\"if_edit\":true,\"if_save\":true,\"if_edit_status\":true,\"if_edit_client_name\":true,\"if_view_mobile\":true}", ClientButtons.class);
        int id = newClient(a, "孙先生", phone(), "求购", rights);
        Activity form = Backend.open(ModifyClientActivity.class, new Intent().putExtra("id", id));
        assertEquals("***", text(form, R.id.clientName));
        // Saves without touching the masked field; the name read back from the server must still
        // be the real one, not the asterisks.
        click(form.findViewById(R.id.right));
        Backend.settle();
        assertEquals("修改客源成功", toast());
        assertEquals("孙先生", detail(a, id).name);
    }

    /** A second number is added from the edit form; a wrong format is refused. */
    @Test
    public void clientPhones() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        int id = newClient(a, "褚先生", phone(), "求购");
        Activity form = Backend.open(ModifyClientActivity.class, new Intent().putExtra("id", id));
        click(form.findViewById(R.id.layout_add_contact));
        Activity add = Backend.follow();
        type(add, R.id.client_mobile_name, "褚太太");
        // A two-digit number is refused by toast before anything is sent.
        type(add, R.id.client_iphone_num, "12");
        click(add.findViewById(R.id.save_button));
        assertEquals("输入的客户号码不和法", toast());
        type(add, R.id.client_iphone_num, phone());
        // The relation field opens its wheel on a touch, like the base info fields, so touch() is
        // used rather than click.
        touch(add.findViewById(R.id.client_contacts_relation));
        pick(1);
        click(add.findViewById(R.id.womenclient_sex));
        click(add.findViewById(R.id.save_button));
        // The add-number screen returns the numbers it saved under "mobiles"; the server must then
        // list both holders in order, owner first.
        assertNotNull(shadowOf(add).getResultIntent().getParcelableArrayListExtra("mobiles"));
        assertEquals(Arrays.asList("褚先生", "褚太太"), numbers(detail(a, id)));
        form = Backend.open(ModifyClientActivity.class, new Intent().putExtra("id", id));
        ListView contacts = form.findViewById(R.id.contact_list);
        // Tapping the first contact's callable switch sends a change; after it the list still
        // counts two rows.
        click(contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.callable));
        Backend.settle();
        assertEquals(2, contacts.getAdapter().getCount()); // the free slot is not listed
        assertEquals(View.VISIBLE, contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.delete).getVisibility()); // a number not callable can be deleted
    }

    /** A joint agent is added from the picker's answer and deleted again. */
    @Test
    public void jointAgents() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        int id = newClient(a, "卫先生", phone(), "求购");
        Activity joint = Backend.open(JointClientActivity.class, new Intent().putExtra("client_id", id).putExtra("client_uuid", "SL" + id));
        click(joint.findViewById(R.id.iv_add));
        Intent pickAgent = Backend.next();
        // Result code 1 hands back the agent id and the agent's organization ids as a string list,
        // as the agent picker returns them.
        shadowOf(joint).receiveResult(pickAgent, 1, new Intent().putExtra("agent_id", "103")
                .putStringArrayListExtra("org_id", new ArrayList<>(Arrays.asList("12"))));
        Backend.settle();
        assertEquals("添加成功", toast());
        ListView list = joint.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王五", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // After the add, the server marks this client as shared; the delete needs a confirmation
        // dialog and must empty the list.
        assertTrue(detail(a, id).tags.is_sharer);
        click(row.findViewById(R.id.iv_delete));
        click(byText(dialog(), "确定"));
        Backend.settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The client goes to another agent; with only a department picked it becomes public after a confirmation. */
    @Test
    public void moveClient() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        int id = newClient(a, "蒋先生", phone(), "求购");
        Activity org = Backend.open(SelectClientOrgActivity.class, new Intent().putExtra("id", id));
        // Saving with no agent chosen is refused by toast.
        click(org.findViewById(R.id.right));
        assertEquals("请选择所属人", toast());
        click(org.findViewById(R.id.txt_agent));
        // The agent picker's answer carries the agent's name, id, store name and store id; saving
        // then closes with result code 3 and the joined owner text.
        shadowOf(org).receiveResult(Backend.next(), 1, new Intent().putExtra("name", "李四").putExtra("id", "102")
                .putExtra("org_name", "示例一店").putExtra("org_id", "11"));
        click(org.findViewById(R.id.right));
        Backend.settle();
        assertEquals(3, shadowOf(org).getResultCode());
        assertEquals("李四 示例一店", shadowOf(org).getResultIntent().getStringExtra("org"));
        assertEquals("李四", detail(a, id).protector_name);
        Activity pub = Backend.open(SelectClientOrgActivity.class, new Intent().putExtra("id", id));
        // Picking only a store, with no agent, asks for confirmation before the client is made
        // public; after it the server shows the client's private_status tag.
        click(pub.findViewById(R.id.txt_org));
        shadowOf(pub).receiveResult(Backend.next(), 1, new Intent().putExtra("org_id", "12").putExtra("org_name", "示例二店"));
        click(pub.findViewById(R.id.right));
        assertTrue(texts(dialog()).contains("确定要选择公客吗？"));
        click(byText(dialog(), "确定"));
        Backend.settle();
        assertEquals(3, shadowOf(pub).getResultCode());
        assertTrue(detail(a, id).tags.private_status);
    }

    /** A follow-up started from a house picks its client from the searchable list and is filed on that house. */
    @Test
    public void pickClient() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        // phone()'s last five digits make the name unique enough that the search in the picker
        // returns a single row.
        String name = "选" + phone().substring(6);
        int id = newClient(a, name, phone(), "求租");
        Activity house = Backend.open(com.galvomex.agent.activity.HouseDetailActivity.class, new Intent().putExtra("id", 900101).putExtra("category", "出售"));
        click(house.findViewById(R.id.btn_detail_discuss));
        Activity discuss = Backend.follow();
        assertEquals(DiscussTrackActivity.class, discuss.getClass());
        click(discuss.findViewById(R.id.customid));
        Activity picker = Backend.follow();
        type(picker, R.id.search, name);
        Backend.settle();
        ListView list = picker.findViewById(R.id.listview);
        assertEquals(1, rows(list).size());
        list.performItemClick(null, 0, 0);
        // Choosing a row closes the picker with result code 100 and the client id in a bundle;
        // handing it to the follow-up screen shows the client's code, "SL" plus the id.
        assertEquals(100, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(String.valueOf(id), picked.getBundleExtra("bundle").getString("resultId"));
        shadowOf(discuss).receiveResult(picker.getIntent(), 100, picked);
        assertEquals("SL" + id, text(discuss, R.id.customid));
        type(discuss, R.id.note, "业主和客户磋商首付比例");
        // Every rating bar is set, since submit may need a rating from each.
        for (int bar : new int[]{R.id.customrate, R.id.customrate1, R.id.customrate2, R.id.ownerrate, R.id.ownerrate1})
            ((RatingBar) discuss.findViewById(bar)).setRating(4);
        click(discuss.findViewById(R.id.submit));
        assertEquals("提交跟进成功", toast()); // filed on the house of the detail screen, not asked for again
        TrackSearchParam p = new TrackSearchParam();
        p.client_id = id + "";
        // The client's newest follow-up is read back: page 1 of its track list, first item, then
        // its detail, whose linked house ids must hold only the detail screen's house.
        int trace = Backend.<TrackRecorderBean>call(cb -> new TrackRequest(discuss).getTrackList(p, 1, TrackRecorderBean.class, cb)).getData().getData().get(0).getId();
        TrackDetail filed = Backend.call(cb -> new TrackRequest(discuss).getTrackDetail(trace, TrackDetail.class, cb));
        assertEquals(Arrays.asList("900101"), filed.data.dk_trace_ids);
    }

    /** Revealing a number from the edit form opens it, and its "view phone" follow-up is filed. */
    @Test
    public void revealNumber() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        String phone = phone();
        int id = newClient(a, "沈先生", phone, "求购");
        Activity form = Backend.open(ModifyClientActivity.class, new Intent().putExtra("id", id));
        ListView contacts = form.findViewById(R.id.contact_list);
        // The see button sends a request before the reveal screen opens, hence the settle before
        // following.
        click(contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.see));
        Backend.settle();
        Activity see = Backend.follow();
        assertEquals(SeeClientMoblieActivity.class, see.getClass());
        assertTrue(texts(see.getWindow().getDecorView()).contains(phone));
        click(see.findViewById(R.id.submit));
        // An empty follow-up is refused; a filled one is saved and leads to this client's track
        // records.
        assertEquals("请输入跟进内容", toast());
        type(see, R.id.trace_content, "客户接通，约周末看房");
        click(see.findViewById(R.id.submit));
        Backend.settle();
        assertEquals("提交跟进成功", toast());
        Intent records = Backend.next();
        assertEquals(TrackRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(id, records.getIntExtra("client_id", 0));
        Activity detail = Backend.open(ClientDetailActivity.class, new Intent().putExtra("id", id));
        // The detail's last follow-up date must equal today's date in ISO form, as
        // LocalDate.toString gives it.
        assertEquals(java.time.LocalDate.now().toString(), text(detail, R.id.date2)); // the follow-up is the client's last
    }

    /** Long-press on 预约 opens the appointment; it needs a house, its time and a long enough note. */
    @Test
    public void clientAppointment() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        int id = newClient(a, "韩先生", phone(), "求购");
        Activity detail = Backend.open(ClientDetailActivity.class, new Intent().putExtra("id", id));
        assertTrue(detail.findViewById(R.id.appoint).performLongClick());
        Activity appoint = Backend.follow();
        assertEquals(ClientAppointActivity.class, appoint.getClass());
        click(appoint.findViewById(R.id.save));
        // Saving with no house is refused first.
        assertEquals("请点击添加目标房源加入至少一条房源", toast());
        click(appoint.findViewById(R.id.rl_insert));
        Bundle house = new Bundle();
        house.putString("resultId", "7");
        house.putString("resultUuid", "SL7");
        house.putString("resultTime", "2030-01-05 10:00");
        // Result code 100 with a bundle of the house's id, code and time stands for the house
        // picker's answer; the time later shows as the schedule's due time.
        shadowOf(appoint).receiveResult(Backend.next(), 100, new Intent().putExtra("bundle", house));
        type(appoint, R.id.des, "太短");
        click(appoint.findViewById(R.id.save));
        // A note shorter than eight characters is refused by toast; the longer one is saved and
        // the screen finishes.
        assertEquals("请至少填写8个字...", toast());
        type(appoint, R.id.des, "周六上午带客户看房，约在小区门口");
        click(appoint.findViewById(R.id.save));
        Backend.settle();
        assertEquals("预约成功", toast());
        assertTrue(appoint.isFinishing());
        GetScheduleListResult s = Backend.call(cb -> new TrackRequest(appoint).getScheduleList2(new ScheduleSearchParam2(), 1, GetScheduleListResult.class, cb));
        String due = null;
        // Finds the appointment by its note among page 1 of the schedule list; due stays null if
        // it is not there.
        for (ScheduleInfo i : s.scheduleList) if ("周六上午带客户看房，约在小区门口".equals(i.summary)) due = i.due_at;
        assertEquals("2030-01-05 10:00", due); // the schedule list shows the appointment at its house's time
    }

    // ---- helpers ----

    private static int seq;

    /** A fresh mobile number for this run. */
    private static String phone() {
        // Ten-millisecond clock ticks plus a counter, kept to eight digits behind a fixed prefix;
        // e.g. ticks 170000000012345 with seq 0 give 12345 and "13900012345". The counter keeps
        // two calls in the same tick apart.
        return String.format("139%08d", (System.currentTimeMillis() / 10 + seq++) % 100000000L);
    }

    /** Adds a client through the app's own request class, as the add screens send it; returns its id. */
    private static int newClient(Activity a, String name, String phone, String type) {
        // Passing null rights leaves them to the server's defaults.
        return newClient(a, name, phone, type, null);
    }

    /** The same, with the rights the server keeps for it instead of its defaults. */
    private static int newClient(Activity a, String name, String phone, String type, ClientButtons buttons) {
        // Fields are filled as the add screens would send them; the 100 to 200 price range is what
        // detail tests expect on screen.
        ClientSource c = new ClientSource();
        c.buttons = buttons;
        c.name = name;
        c.phone = phone;
        c.type = type;
        c.gender = "m";
        c.phone_attr = "本人";
        c.comeFrom = "来电";
        c.clientStatus = "有效";
        c.priceRange = new ClientSource.PriceRange();
        c.priceRange.f = "100";
        c.priceRange.t = "200";
        c.structure = new ClientSource.Structure();
        // One-element array so the anonymous callback can write the id; a failure leaves it 0 and
        // the assert below fails.
        final int[] id = {0};
        new ClientRequest(a).addClient(c, null, GetClientInfoResult.class, new OkHttpCallback<GetClientInfoResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<GetClientInfoResult> response) {
                id[0] = response.result.clientInfo.id;
            }
        });
        Backend.settle();
        assertTrue(id[0] > 0);
        return id[0];
    }

    /** The client as the server now holds it, read through the app's detail request. */
    private static ClientDetail.Data detail(Activity a, int id) {
        // Null is returned when the request fails, because the failure callback leaves the slot
        // empty.
        final ClientDetail.Data[] d = {null};
        new ClientRequest(a).getClientDetail(id, ClientDetail.class, new OkHttpCallback<ClientDetail>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<ClientDetail> response) {
                d[0] = response.result.data;
            }
        });
        Backend.settle();
        return d[0];
    }

    /**
     * Holder names of the client's numbers, in the server's order, skipping entries with no phone,
     * such as the free slot.
     */
    private static ArrayList<String> numbers(ClientDetail.Data d) {
        ArrayList<String> l = new ArrayList<>();
        for (Mobile m : d.mobiles) if (m.phone != null && !m.phone.isEmpty()) l.add(m.username);
        return l;
    }

    /**
     * Fills the first add step: name and phone typed, then the deal type, relation and deal
     * content wheels each set to their first option by touch.
     */
    private static void baseInfo(Activity base, String name, String phone) {
        type(base, R.id.client_name, name);
        type(base, R.id.client_iphone, phone);
        for (int id : new int[]{R.id.client_deal_way, R.id.client_relation, R.id.client_deal_content}) {
            touch(base.findViewById(id));
            pick(0);
        }
    }

    /** Names of the listed clients whose row contains key, in the list screen's visible tab. */
    private static ArrayList<String> names(Activity clients, String key) {
        // Matches key anywhere in the row's JSON, so a phone or a name can be used as the key.
        ArrayList<String> l = new ArrayList<>();
        for (ClientInfo c : rows((ListView) clients.findViewById(R.id.list)))
            if (new Gson().toJson(c).contains(key)) l.add(c.name);
        return l;
    }

    /**
     * Returns an empty list when the list has no adapter, and skips items that are not ClientInfo,
     * such as header or footer rows.
     */
    private static ArrayList<ClientInfo> rows(ListView list) {
        ArrayList<ClientInfo> l = new ArrayList<>();
        Adapter ad = list.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) if (ad.getItem(i) instanceof ClientInfo) l.add((ClientInfo) ad.getItem(i));
        return l;
    }

    /** The view with this id in the nearest enclosing group of v. */
    private static View near(View v, int id) {
        // Climbs until a group holds the id or the parent is no longer a View; at the top it can
        // still return null.
        View p = v;
        while (p.getParent() instanceof View && p.findViewById(id) == null) p = (View) p.getParent();
        return p.findViewById(id);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A finger put on a picker field. */
    private static void touch(View v) {
        // Only ACTION_DOWN at (1, 1) is sent, since these fields open their picker on the touch
        // down.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Backend.settle();
    }

    /** Taps a view; xUtils drops a tap that comes within 300 ms of the previous one, as a quick second tap of a user. */
    private static void click(View v) {
        // The 300 ms wait goes before the tap, so back-to-back clicks in a test are always spaced.
        click(v, 300);
    }

    /** A tap that waits first; some screens also drop taps within a second of the last one. */
    private static void click(View v, int after) {
        pause(after);
        v.performClick();
        // Settled after each tap so any request and its toast, dialog or next screen are ready
        // before the test goes on.
        Backend.settle();
    }

    private static void pause(int ms) {
        try {
            // 20 ms over the asked time so the tap falls clearly outside the drop window.
            Thread.sleep(ms + 20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Chooses the item at index in the open option wheel and confirms. */
    private static void pick(int index) {
        // Uses the latest dialog, so the wheel must be the last dialog opened.
        Dialog d = dialog();
        ((WheelView) d.findViewById(R.id.wheel_option)).setCurrentItem(index);
        click(d.findViewById(R.id.btn_sure));
    }

    private static String texts(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    /** All texts shown under v, joined. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Each text is followed by '|' and children are visited depth first, so contains() can
        // find any shown text in one string.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static View byText(Dialog d, String text) {
        return find(d.getWindow().getDecorView(), text);
    }

    /**
     * Returns the first view, depth first, whose whole text equals the given text; a view that
     * only contains it does not match.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
