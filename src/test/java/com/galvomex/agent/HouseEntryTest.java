/*
 * Robolectric tests that drive the house entry screens end to end: the short form, the two-page
 * form, opening a house for sale with the owner's SMS code, the full and quick edit forms, and
 * owner contacts. Each test opens a screen through Backend and acts through the click, pick,
 * pickDoor and owner helpers, which settle after every step. It then checks the latest toast, view
 * texts or the next started intent. Results between screens are handed over by hand with
 * receiveResult. The helpers read Robolectric's latest dialog and toast, so each step must finish
 * before the next one reads them.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvomex.agent.activity.AddBasicInfoActivity;
import com.galvomex.agent.activity.AddHouseDetailActivity;
import com.galvomex.agent.activity.AddHouseSimpleActivity;
import com.galvomex.agent.activity.AddNewHouseActivity;
import com.galvomex.agent.activity.EditHouseActivity;
import com.galvomex.agent.activity.HomeActivity;
import com.galvomex.agent.activity.HouseActivity;
import com.galvomex.agent.activity.HouseDetailActivity;
import com.galvomex.agent.activity.ModifyHouseActivity;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.entity.VerifyHouseSource;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.widget.wheel.views.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseEntryTest {

    /**
     * Runs once before any test in the class, so every test shares the same Backend session.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** The add popup of the home screen opens the short form; a house is saved on a free door. */
    @Test
    public void addHouseShortForm() throws Exception {
        // The login result serves as the home screen's launch intent.
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        Thread.sleep(1000);
        click(home.findViewById(R.id.add));
        Backend.settle();
        // The popup is taken from the application shadow because it is not a child of the
        // activity's view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.txt_add_house));
        Activity add = Backend.follow();
        // The indices are zero-based per grid: building 0, unit 0, floor 2 and door 0 give the
        // label checked next, building 1, unit 1, floor 3, door 301.
        pickDoor(add, "阳光花园", 0, 0, 2, 0);
        assertEquals("1号楼-1单元-3层-301", ((TextView) add.findViewById(R.id.houseRidgeInfo)).getText().toString());
        owner(add, "赵先生", "13912345678");
        click(add.findViewById(R.id.save));
        Backend.settle();
        Intent list = Backend.next();
        // The latest toast is the failure message, so a rejected save reports the server or form
        // text. The null guard turns a missing next intent into that message instead of a
        // NullPointerException.
        assertEquals(toast(), HouseActivity.class.getName(), list == null ? null : list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("from", 0));
    }

    /** Rules: checks in form order, the bad phone format, and the open gate of the next step. */
    @Test
    public void shortFormChecks() {
        Backend.login();
        // Every extra set to open, so only the checks on the form's own fields stop the save.
        Activity add = Backend.open(AddHouseSimpleActivity.class, addExtras(true));
        // Saving an empty form must report the community first, which shows the checks run in form
        // order.
        click(add.findViewById(R.id.save));
        assertEquals("请输入小区名称", toast());
        pickDoor(add, "阳光花园", 0, 0, 0, 1);
        click(add.findViewById(R.id.save));
        assertEquals("请输入业主姓名", toast());
        // "12345" passes the name check but has the wrong length for a mobile number.
        owner(add, "孙先生", "12345");
        click(add.findViewById(R.id.save));
        assertEquals("业主电话格式不正确", toast());
        // With opening turned off, Next must show the message passed in the extras rather than a
        // fixed text.
        Activity closed = Backend.open(AddHouseSimpleActivity.class, addExtras(false).putExtra("if_open_source_message", "暂无开盘权限"));
        click(closed.findViewById(R.id.next));
        assertEquals("暂无开盘权限", toast());
    }

    /** When the server asks for a layout picture, saving waits until one of the community's plans is picked. */
    @Test
    public void layoutPicture() {
        Backend.login();
        // Same extras as the other tests except that a layout picture is now required.
        Activity add = Backend.open(AddHouseSimpleActivity.class, addExtras(true).putExtra("if_upload_huxing", true));
        pickDoor(add, "阳光花园", 1, 0, 0, 0);
        owner(add, "曹先生", "13912340041");
        click(add.findViewById(R.id.save));
        assertEquals("请选择户型图", toast());
        click(add.findViewById(R.id.tv_choose_house_type_photo));
        Activity plans = Backend.follow();
        click(plans.findViewById(R.id.txt_conform));
        // Confirming with nothing picked is refused before the grid is touched.
        assertEquals("请选择一张户型图片", toast());
        GridView grid = plans.findViewById(R.id.gridview);
        // getView with a null convertView builds a new item view for position 1, and its photo is
        // tapped through the listener the adapter sets there.
        click(grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_photo));
        click(plans.findViewById(R.id.txt_conform));
        assertTrue(shadowOf(plans).getResultIntent().getStringExtra("house_pic").endsWith("plan-3-2.png"));
        // Robolectric does not deliver activity results by itself, so the picker's result is
        // copied back to the form.
        shadowOf(add).receiveResult(plans.getIntent(), shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        click(add.findViewById(R.id.save));
        assertEquals(HouseActivity.class.getName(), Backend.next().getComponent().getClassName());
    }

    /** Next opens the detail form; opening for sale asks for the owner's SMS code, a wrong code is refused, 1234 opens it. */
    @Test
    public void openHouseWithOwnerCode() throws Exception {
        Backend.login();
        Activity add = Backend.open(AddHouseSimpleActivity.class, addExtras(true));
        pickDoor(add, "阳光花园", 0, 0, 1, 1);
        owner(add, "钱女士", "13912340002");
        click(add.findViewById(R.id.next));
        // The next started intent goes to the paced detail form.
        ActivityController<AddHouseDetailActivity> form = detailForm(Backend.next());
        try {
            openForSale(form.get());
        } finally {
            // The form is destroyed before the Choreographer is unpaused, so its self-triggered
            // layout passes stop before frames run freely again. Unpausing matters because the
            // shadow's pause is static and would otherwise carry over to later tests.
            form.pause().stop().destroy();
            ShadowChoreographer.setPaused(false);
            Backend.settle();
        }
        Intent list = Backend.next();
        assertEquals(HouseActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("sale_open", list.getStringExtra("category"));
        // The house id comes from the intent the short form passed to the detail form.
        String id = form.get().getIntent().getStringExtra("source_id");
        Activity shown = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", id));
        // The message argument shows the actual text when the prefix check fails.
        assertTrue(text(shown, R.id.txt_detail_price), text(shown, R.id.txt_detail_price).startsWith("150"));
        assertTrue(text(shown, R.id.txt_detail_room), text(shown, R.id.txt_detail_room).startsWith("1室0厅1卫  89㎡"));
    }

    /**
     * The detail form re-lays itself out from its own layout listener, frame after frame; Robolectric would run those
     * frames back to back, so here they come one per vsync as on a device, until the form is destroyed.
     */
    private static ActivityController<AddHouseDetailActivity> detailForm(Intent intent) {
        // Frames then run only when the clock passes 16 ms, one vsync at a time.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Backend.device();
        ActivityController<AddHouseDetailActivity> c = Robolectric.buildActivity(AddHouseDetailActivity.class, intent).setup().visible();
        Backend.settle();
        return c;
    }

    /**
     * Steps through the open-for-sale path on an already built detail form; each dialog read below
     * is the one raised by the step just before it.
     */
    private static void openForSale(Activity detail) throws Exception {
        assertEquals("阳光花园", text(detail, R.id.houseCommunity));
        click(detail.findViewById(R.id.saleOpen));
        Backend.settle();
        // Opening an empty form raises a dialog whose joined text names the missing layout field.
        assertTrue(texts(dialog()).contains("户型"));
        click(detail.findViewById(R.id.houseType));
        click(dialog().findViewById(R.id.btn_myinfo_sure));
        // Confirming the layout dialog leaves an option wheel as the latest dialog, and its first
        // entry is chosen.
        pick(0);
        ((EditText) detail.findViewById(R.id.houseBuildArea)).setText("89");
        ((EditText) detail.findViewById(R.id.houseSalePrice)).setText("150");
        ((EditText) detail.findViewById(R.id.houseSaleLowPrice)).setText("160");
        // A sale price of 150 under a floor price of 160 must be refused by this toast before any
        // request is made.
        click(detail.findViewById(R.id.saleOpen));
        assertEquals("出售报价不能低于出售底价", toast());
        ((EditText) detail.findViewById(R.id.houseSaleLowPrice)).setText("140");
        // With the floor lowered to 140 the prices pass and the owner confirmation dialog appears.
        click(detail.findViewById(R.id.saleOpen));
        Backend.settle();
        Dialog send = dialog();
        assertTrue(texts(send).contains("业主短信确认"));
        click(byText(send, "发送"));
        Backend.settle();
        Dialog code = dialog();
        // The code dialog's input is found as the first EditText in its views, in depth-first
        // order.
        EditText edit = first(code.getWindow().getDecorView(), EditText.class);
        // A wrong code; the error must show in a new latest dialog while the code dialog stays
        // usable.
        edit.setText("0000");
        click(byText(code, "开盘"));
        Backend.settle();
        assertTrue(texts(dialog()).contains("验证码错误"));
        // The test waits before each later tap in the code dialog.
        Thread.sleep(1600);
        click(byText(code, "重新获取"));
        Backend.settle();
        assertEquals("验证码已发送", toast()); // the owner's code sent again
        Thread.sleep(1600);
        edit.setText("1234");
        click(byText(code, "开盘"));
        // Opening with the right code must close the form; the list intent it starts is checked by
        // the caller.
        assertTrue(detail.isFinishing());
    }

    /** A long press on the add popup's house entry opens the two-page form; basic info picks the address, page one saves the house. */
    @Test
    public void addHouseTwoPageForm() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        click(a.findViewById(R.id.add));
        // performLongClick returns true only if a long-click listener handled the tap, so the
        // assertion also proves the entry has one.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_add_house).performLongClick());
        Activity form = Backend.follow();
        assertEquals(AddNewHouseActivity.class, form.getClass());
        click(form.findViewById(R.id.save));
        assertEquals("请完善基本信息", toast());
        click(form.findViewById(R.id.houseBasicInfo));
        Activity basic = Backend.follow();
        click(basic.findViewById(R.id.ll_community));
        Activity picker = Backend.follow();
        // Each list is filled from the pick in the previous list, so the first row is clicked and
        // the screen settled before moving on.
        for (int list : new int[]{R.id.list_district, R.id.list_business, R.id.list_community}) {
            ((AdapterView<?>) picker.findViewById(list)).performItemClick(null, 0, 0);
            Backend.settle();
        }
        shadowOf(basic).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Backend.settle();
        // Building, unit, floor, total floors and door each open a wheel, and the first option of
        // each is picked.
        for (int row : new int[]{R.id.ll_ridgepole, R.id.ll_unity, R.id.ll_floor, R.id.ll_totalFloor, R.id.ll_door}) {
            click(basic.findViewById(row));
            pick(0);
        }
        click(basic.findViewById(R.id.right));
        // The basic info result is copied by hand to page one, which then shows the community
        // name.
        shadowOf(form).receiveResult(basic.getIntent(), shadowOf(basic).getResultCode(), shadowOf(basic).getResultIntent());
        assertEquals("阳光花园", text(form, R.id.houseBasicInfo));
        click(form.findViewById(R.id.houseType));
        click(dialog().findViewById(R.id.btn_myinfo_sure));
        click(form.findViewById(R.id.houseBuildYear));
        // The build year dialog is confirmed through the button found by its text.
        click(byText(dialog(), "确定"));
        for (int id : new int[]{R.id.houseBalcony, R.id.houseKitchen, R.id.houseProperty, R.id.houseOwnershipType, R.id.houseOwnershipYear,
                R.id.houseDecoration, R.id.houseDirection, R.id.houseBuildType, R.id.houseHeatingSupply, R.id.houseGasSupply, R.id.houseStatue}) {
            click(form.findViewById(id));
            pick(0);
        }
        ((EditText) form.findViewById(R.id.houseBuildArea)).setText("88");
        ((EditText) form.findViewById(R.id.houseOwnerName)).setText("林先生");
        ((EditText) form.findViewById(R.id.houseOwnerMobile)).setText("13912340043");
        // Every field a save checks is filled above, so this save must succeed and start the house
        // list.
        click(form.findViewById(R.id.save));
        assertEquals("添加房源成功", toast());
        assertEquals(HouseActivity.class.getName(), Backend.next().getComponent().getClassName());
    }

    /** Picking another building on the basic info page drops the unit, floors and door picked under the old one. */
    @Test
    public void basicInfoOtherBuilding() {
        Backend.login();
        // Opened with no intent, as a standalone page.
        Activity basic = Backend.open(AddBasicInfoActivity.class, null);
        click(basic.findViewById(R.id.ll_community));
        Activity picker = Backend.follow();
        for (int list : new int[]{R.id.list_district, R.id.list_business, R.id.list_community}) {
            ((AdapterView<?>) picker.findViewById(list)).performItemClick(null, 0, 0);
            Backend.settle();
        }
        shadowOf(basic).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Backend.settle();
        for (int row : new int[]{R.id.ll_ridgepole, R.id.ll_unity, R.id.ll_floor, R.id.ll_totalFloor, R.id.ll_door}) {
            click(basic.findViewById(row));
            pick(0);
        }
        // Picking index 1 for the building must clear the lower picks made under index 0.
        click(basic.findViewById(R.id.ll_ridgepole));
        pick(1);
        click(basic.findViewById(R.id.right));
        // Confirming then stops at the first cleared field, and the page stays open.
        assertEquals("请选择单元号", toast());
        assertFalse(basic.isFinishing());
    }

    /** The detail's edit opens the full edit form; the changed area is saved and shown. */
    @Test
    public void editHouse() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        // The house is created through the app's request so the detail screen can load it by id.
        int id = fullHouse(a);
        Activity detail = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", id).putExtra("category", "出售"));
        click(detail.findViewById(R.id.btn_detail_edit));
        Activity edit = Backend.follow();
        // The edit form is loaded with the saved area of 90.
        assertEquals("90", text(edit, R.id.houseBuildArea));
        ((EditText) edit.findViewById(R.id.houseBuildArea)).setText("0");
        click(edit.findViewById(R.id.save));
        // Zero is refused on the client before any request.
        assertEquals("建筑面积不能为0", toast());
        ((EditText) edit.findViewById(R.id.houseBuildArea)).setText("96");
        click(edit.findViewById(R.id.save));
        assertEquals("修改房源成功", toast());
        // The edit form reports a save with result code 2, and the detail is refreshed from that
        // code alone, with no data.
        assertEquals(2, shadowOf(edit).getResultCode());
        shadowOf(detail).receiveResult(edit.getIntent(), 2, null);
        Backend.settle();
        assertTrue(text(detail, R.id.txt_detail_room), text(detail, R.id.txt_detail_room).contains("96㎡"));
    }

    /** The edit form's unit price follows the area as typed, not the area the house was loaded with. */
    @Test
    public void editHouseUnitPrice() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        Activity edit = Backend.open(EditHouseActivity.class, new Intent().putExtra("id", fullHouse(a)));
        ((EditText) edit.findViewById(R.id.houseBuildArea)).setText("100");
        ((EditText) edit.findViewById(R.id.houseSalePrice)).setText("150");
        // 150 over 100 gives 1.5, and the expected 15000.0 is that ratio times 10000. The area
        // typed is used, not the loaded 90.
        assertEquals("15000.0元/㎡", text(edit, R.id.houseUnitPrice));
    }

    /** When the door's house cannot be loaded, the quick edit form still takes a picked direction. */
    @Test
    public void modifyHouseNotLoaded() {
        Backend.login();
        // A door id the server has no house for, so loading fails with a toast.
        Activity modify = Backend.open(ModifyHouseActivity.class, new Intent().putExtra("doorId", 999999));
        assertEquals("获取房源信息失败", toast());
        click(modify.findViewById(R.id.houseDirection));
        // Index 1 of the direction wheel is expected to read "南".
        pick(1);
        assertEquals("南", text(modify, R.id.houseDirection));
    }

    /** Picking a taken door on the short form opens that door's house for a quick edit. */
    @Test
    public void modifyHouseOnTakenDoor() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        // The same door pickDoor reaches below: building 2, unit 1, floor 3, door 302 with door id
        // 232.
        VerifyHouseSource v = new VerifyHouseSource();
        v.community_id = "101";
        v.community_name = "阳光花园";
        v.ridgepole_name = "2";
        v.unity_name = "1";
        v.floor_name = "3";
        v.door_id = "232";
        v.door_name = "302";
        v.owner_name = "何先生";
        v.mobile = "13912340044";
        v.type = "save";
        // The array lets the callback hand back the new id. It stays null if no response arrives
        // during settle.
        final String[] id = {null};
        // Saving this door first makes it taken, so the short form's door pick goes to the quick
        // edit form instead of filling the form.
        new HouseRequest(a).addHouseUnopen1(v, null, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<AddHouseResult> response) {
                id[0] = response.result.data.source_id;
            }
        });
        Backend.settle();
        Activity add = Backend.open(AddHouseSimpleActivity.class, addExtras(true));
        // Zero-based 1, 0, 2, 1 selects building 2, unit 1, floor 3 and door 302.
        pickDoor(add, "阳光花园", 1, 0, 2, 1);
        Activity modify = Backend.follow();
        assertEquals(232, modify.getIntent().getIntExtra("doorId", 0));
        assertEquals("阳光花园 2号楼-1单元-3层-302", text(modify, R.id.houseRidgeInfo));
        ((EditText) modify.findViewById(R.id.houseRoom)).setText("3");
        ((EditText) modify.findViewById(R.id.houseBuildArea)).setText("118");
        click(modify.findViewById(R.id.save));
        assertEquals("修改房源成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // The detail is loaded by the id from the first save, which proves the quick edit changed
        // that house.
        Activity detail = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", id[0]));
        assertTrue(text(detail, R.id.txt_detail_room), text(detail, R.id.txt_detail_room).contains("118㎡"));
    }

    /** An owner contact is added from the house detail, then edited keeping its number. */
    @Test
    public void ownerContacts() {
        Activity a = Backend.open(HomeActivity.class, Backend.login());
        int id = fullHouse(a);
        Activity detail = Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", id).putExtra("category", "出售"));
        click(detail.findViewById(R.id.btn_detail_add_contact));
        Activity add = Backend.follow();
        ((EditText) add.findViewById(R.id.name)).setText("吕女士");
        ((EditText) add.findViewById(R.id.mobile)).setText("12345");
        click(add.findViewById(R.id.gender));
        // Index 1 of the gender wheel, then index 1 of the relation wheel.
        pick(1);
        click(add.findViewById(R.id.relation));
        pick(1);
        click(add.findViewById(R.id.add));
        assertEquals("手机号格式不正确", toast());
        ((EditText) add.findViewById(R.id.mobile)).setText("13912340045");
        click(add.findViewById(R.id.add));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        ArrayList<Mobile> mobiles = shadowOf(add).getResultIntent().getParcelableArrayListExtra("mobiles");
        // The new contact is expected last in the returned list.
        assertEquals("吕女士", mobiles.get(mobiles.size() - 1).username);
        shadowOf(detail).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        Backend.settle();
        click(detail.findViewById(R.id.btn_detail_contacts));
        // The new contact's row is picked from the contacts list dialog, then the row at index 1
        // of the next list dialog opens the edit screen.
        item(mobiles.size() - 1);
        item(1);
        Activity edit = Backend.follow();
        // The stored number is shown masked in the edit screen.
        assertEquals("******", text(edit, R.id.mobile));
        ((EditText) edit.findViewById(R.id.name)).setText("吕老师");
        click(edit.findViewById(R.id.save));
        ArrayList<Mobile> after = shadowOf(edit).getResultIntent().getParcelableArrayListExtra("mobiles");
        assertEquals("吕老师", after.get(after.size() - 1).username);
        // Only the name was changed, so the masked field must not replace the stored number.
        assertEquals("13912340045", after.get(after.size() - 1).mobile);
    }

    // ---- helpers ----

    /** A complete house as the two-page form sends it (through the app's own request); returns its id. */
    private static int fullHouse(Activity a) {
        // Covers the fields the two-page form requires, with an area of 90 that the edit tests
        // read back.
        HouseSource h = new HouseSource();
        h.setCommunityId("101");
        h.communityName = "阳光花园";
        h.setRidgepoleName("1");
        h.setUnityName("1");
        h.setFloorName("3");
        h.setDoorName("301");
        h.total_floor = "3";
        h.setRoom("2");
        h.setHall("1");
        h.setToilet("1");
        h.setBalcony("1");
        h.kitchen = "1";
        h.delivery_at = "2010";
        h.setArchSquare("90");
        h.setOwnerName("许先生");
        h.setMobile("13912340040");
        h.setCommunityType("住宅");
        h.setOwnershipType("商品房");
        h.setOwnershipYear("70年");
        h.setDecorationLevel("精装");
        h.setDirection("南");
        h.setArchType("多层");
        h.setHeatingSupply("无");
        h.setGasSupply("天然气");
        h.sale_status = "流通";
        h.setCategory("出售");
        h.type = "save";
        // The callback writes the id here. onFailure leaves it at 0, which the assertion below
        // turns into a test failure.
        final int[] id = {0};
        new HouseRequest(a).addHouse(h, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<AddHouseResult> response) {
                // parseInt throws if the server's source_id is not a decimal number.
                id[0] = Integer.parseInt(response.result.data.source_id);
            }
        });
        Backend.settle();
        assertTrue(id[0] > 0);
        return id[0];
    }

    /** The extras HomeActivity's add popup puts, from the stand-in's version answer. */
    private static Intent addExtras(boolean open) {
        // if_open_source_message is empty here, and shortFormChecks replaces it to test the closed
        // case.
        return new Intent().putExtra("if_open_source", open).putExtra("if_open_source_message", "")
                .putExtra("if_upload_huxing", false).putExtra("if_upload_agreement", false);
    }

    /** Chooses a row of the open list dialog. */
    private static void item(int position) {
        ((android.support.v7.app.AlertDialog) dialog()).getListView().performItemClick(null, position, position);
        // Settles so any screen or request the choice starts is ready for the next step.
        Backend.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** All texts shown in a dialog, joined. */
    private static String texts(Dialog d) {
        StringBuilder b = new StringBuilder();
        collect(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // The '|' separator keeps texts of neighboring views apart, so contains checks do not
        // match across two views.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        // Depth-first pre-order, so texts appear in view tree order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    private static View byText(Dialog d, String text) {
        // Buttons are TextView subclasses, so this also finds dialog buttons by their label.
        return find(d.getWindow().getDecorView(), text, TextView.class);
    }

    private static <T extends View> T first(View root, Class<T> type) {
        // A null text matches on type alone.
        return find(root, null, type);
    }

    private static <T extends View> T find(View v, String text, Class<T> type) {
        // Returns the first match in pre-order, checking a view before its children. The text test
        // only runs when a text is given.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), text, type);
            if (t != null) return t;
        }
        // Null means no view in the subtree matched.
        return null;
    }

    private static void pickDoor(Activity add, String community, int building, int unit, int floor, int door) {
        ((EditText) add.findViewById(R.id.houseCommunity)).setText(community);
        // Settles so the community list is filled from the typed name before its first row is
        // clicked.
        Backend.settle();
        AdapterView<?> list = add.findViewById(R.id.list_community);
        list.performItemClick(null, 0, 0);
        Backend.settle();
        // Choosing the community raises the room dialog with four grids, picked top-down in the
        // same order as at.
        Dialog room = ShadowDialog.getLatestDialog();
        int[] grids = {R.id.gv_ridgepole, R.id.gv_unit, R.id.gv_floor, R.id.gv_door};
        int[] at = {building, unit, floor, door};
        for (int i = 0; i < 4; i++) {
            ((AdapterView<?>) room.findViewById(grids[i])).performItemClick(null, at[i], 0);
            Backend.settle();
        }
    }

    /**
     * Fills name and mobile and takes the first wheel option for gender and relation.
     */
    private static void owner(Activity add, String name, String mobile) {
        ((EditText) add.findViewById(R.id.houseOwnerName)).setText(name);
        click(add.findViewById(R.id.houseOwnerGender));
        pick(0);
        ((EditText) add.findViewById(R.id.houseOwnerMobile)).setText(mobile);
        click(add.findViewById(R.id.houseOwnerRelation));
        // Settles so the relation wheel is the latest dialog before pick reads it.
        Backend.settle();
        pick(0);
    }

    /** Taps a view; xUtils drops a tap that comes within 300 ms of the previous one, as a quick second tap of a user. */
    private static void click(View v) {
        try {
            // 320 ms stays just over the 300 ms window, so consecutive helper taps are never
            // dropped.
            Thread.sleep(320);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of tapping early.
            throw new AssertionError(e);
        }
        v.performClick();
        Backend.settle();
    }

    /** Chooses the item at index in the open option wheel and confirms. */
    private static void pick(int index) {
        // The wheel is always read from the latest dialog, so the step that opens it must come
        // just before.
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wheel_option)).setCurrentItem(index);
        // Tapping goes through click, so it gets the same delay and settle.
        click(d.findViewById(R.id.btn_sure));
        Backend.settle();
    }

    private static String toast() {
        // Robolectric keeps the latest toast, so an old toast can match when a step shows none.
        return ShadowToast.getTextOfLatestToast();
    }
}
