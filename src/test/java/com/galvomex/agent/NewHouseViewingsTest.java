/*
 * Drives the agent app's new-house viewing screens end to end under Robolectric, against a backend
 * started once for the whole class. Each test logs in through Backend, opens a screen, taps its
 * views, takes the intents the screen starts from Backend.next or Backend.follow, then reopens the
 * viewing's detail to read the status and log the server now reports. Private fields are read by
 * reflection through get. The camera step is finished by granting permissions, registering the
 * Media provider and writing a JPEG at the path the screen chose. Viewing 910002 is opened by two
 * tests, and only one of them submits a change.
 */
package com.galvomex.agent;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.activity.CurrentLocationActivity;
import com.galvomex.agent.activity.FieldClickActivity;
import com.galvomex.agent.activity.HomeActivity;
import com.galvomex.agent.activity.LookatDetailActivity;
import com.galvomex.agent.activity.NewHouseAgentActivity;
import com.galvomex.agent.activity.NewHouseTrackActivity;
import com.galvomex.agent.activity.NewHouseTrackConfirmActivity;
import com.galvomex.agent.activity.NewHouseTrackUploadActivity;
import com.galvomex.agent.activity.NewHouseTrackVerifyActivity;
import com.galvomex.agent.activity.PunchCardActivity;
import com.galvomex.agent.entity.GetNewHouseTrackListResult.NewHouseTrack;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewHouseViewingsTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException here.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Like text, but for views the activity keeps in fields rather than looks up by id.
     */
    private static String head(Activity a, String field) throws Exception {
        return ((TextView) get(a, field)).getText().toString();
    }

    /**
     * Blocks the test thread for 1100 ms of real time; the tests call it just before a submit.
     */
    private static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** The device's media store, as far as handing a camera a file to write: it leaves the file's address as it is. */
    public static class Media extends ContentProvider {
        /**
         * Returning true lets Robolectric finish creating the provider.
         */
        public boolean onCreate() { return true; }
        /**
         * Ignores the method name and arguments: every call gets a new bundle with the same
         * content URI under EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }
        /**
         * All other operations answer with null or zero rows.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A camera is at hand: the permissions are granted and the media store answers. */
    private static void camera() {
        // Grants both permissions on the application's shadow, so permission checks pass with no
        // request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers Media under the MediaStore authority, so calls to that authority reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Sets the external storage state to mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Used both to act on a viewing and to reopen it afterwards to read the state the server now
     * holds.
     */
    private static LookatDetailActivity detail(int id) {
        return Backend.open(LookatDetailActivity.class, new Intent().putExtra("id", id));
    }

    /** Taps a button of a viewing's detail and opens the screen it starts. */
    private static Activity action(int id, int button) throws InterruptedException {
        // Logs in before the detail opens, then asserts the button is visible, so a test fails
        // here rather than on a click that may start nothing.
        Backend.login();
        LookatDetailActivity d = detail(id);
        pause();
        assertEquals(View.VISIBLE, d.findViewById(button).getVisibility());
        d.findViewById(button).performClick();
        return Backend.follow();
    }

    /** Taps the add tile of a photo grid (the last one). */
    private static void addTile(AdapterView<?> grid) {
        // The add tile is the adapter's last position; for example, with one photo the count is 2
        // and position 1 is taken. getView with a null convertView builds a fresh view outside the
        // grid, and clicking its photo image runs the tile's listener.
        View add = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, (ViewGroup) grid);
        add.findViewById(R.id.imgView_photo).performClick();
    }

    /** Answers the camera request the screen made with a real photo at the path it asked for. */
    private static void photo(Activity a) throws Exception {
        // The screen must have started an image-capture intent before this is called.
        Intent ask = Backend.next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
        // mCameraPicPath is read after the request, because the screen sets it when it starts the
        // camera.
        File f = new File((String) get(a, "mCameraPicPath"));
        // Creates the parent directories first, since ImageIO.write does not create them and fails
        // on a missing directory.
        f.getParentFile().mkdirs();
        // A 64 by 48 RGB image encoded as JPEG, so the file can be decoded as a real picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // The result data is null, so the photo reaches the screen only through the file at
        // mCameraPicPath.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        Backend.settle();
    }

    /**
     * Items that are not NewHouseTrack are skipped; returns the adapter position of the first
     * matching client, or -1 if none matches.
     */
    private static int position(ListView list, String client) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof NewHouseTrack && client.equals(((NewHouseTrack) o).client_name)) return i;
        }
        return -1;
    }

    // viewings from the home menu, by status tab; a viewing opens its detail
    @Test
    public void viewingsByStatus() throws Exception {
        Activity home = Backend.open(HomeActivity.class, Backend.login());
        home.findViewById(R.id.newhousetrack).performClick();
        NewHouseTrackActivity a = (NewHouseTrackActivity) Backend.follow();
        ListView all = (ListView) get(a, "allListView");
        assertTrue(position(all, "赵确认") >= 0);
        assertTrue(position(all, "李打卡") >= 0);

        // Switching the tab loads its list, so settle runs before the list is read.
        a.findViewById(R.id.rb_confirm).performClick();
        Backend.settle();
        ListView confirm = (ListView) get(a, "confirmListView");
        assertTrue(position(confirm, "赵确认") >= 0);
        assertEquals(-1, position(confirm, "李打卡"));
        // Every NewHouseTrack item in the confirm tab must have the status 待确认.
        for (int i = 0; i < confirm.getAdapter().getCount(); i++)
            if (confirm.getAdapter().getItem(i) instanceof NewHouseTrack)
                assertEquals("待确认", ((NewHouseTrack) confirm.getAdapter().getItem(i)).status);

        // The item click starts an intent rather than a running screen, so next takes the intent
        // and open builds the detail from it.
        all.performItemClick(null, position(all, "孙审核"), 0);
        Intent open = Backend.next();
        assertEquals(LookatDetailActivity.class.getName(), open.getComponent().getClassName());
        LookatDetailActivity d = Backend.open(LookatDetailActivity.class, open);
        assertEquals("待审核", head(d, "tv_status"));
        assertEquals("阳光花园", head(d, "tv_community_name"));
        // For this status the detail shows tv_sh and hides tv_delete.
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_sh).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.tv_delete).getVisibility());
    }

    // confirm a viewing with the site receptionist and the actual viewing time
    @Test
    public void confirmViewing() throws Exception {
        NewHouseTrackConfirmActivity c = (NewHouseTrackConfirmActivity) action(910001, R.id.tv_qr);
        // With both the date and the receptionist empty, the toast names the date.
        c.findViewById(R.id.submit).performClick();
        assertEquals("请选择实际带看日期", ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.recepter).performClick();
        Intent ask = Backend.next();
        // The receptionist picker receives communityId 101 from the viewing.
        assertEquals(101, ask.getIntExtra("communityId", 0));
        // Built directly instead of through Backend.open, then given window focus.
        NewHouseAgentActivity agents = Robolectric.buildActivity(NewHouseAgentActivity.class, ask)
                .setup().visible().windowFocusChanged(true).get();
        Backend.settle();
        ListView list = agents.findViewById(R.id.list_agent);
        assertEquals(2, list.getAdapter().getCount());
        agents.findViewById(R.id.right).performClick();
        assertEquals("请选择案场接待人", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        agents.findViewById(R.id.right).performClick();
        // Robolectric does not route a result between activities, so the picker's result code and
        // intent are handed to the confirm screen by hand.
        shadowOf(c).receiveResult(ask, shadowOf(agents).getResultCode(), shadowOf(agents).getResultIntent());
        assertEquals("张三/示例一店/示例地产", text(c, R.id.recepter));
        ((TextView) c.findViewById(R.id.date)).setText("2024-06-10 10:30");
        pause();
        c.findViewById(R.id.submit).performClick();
        Backend.settle();
        // A result code of 1 equals Activity.RESULT_FIRST_USER, which the screen sets on a
        // successful submit.
        assertEquals(1, shadowOf(c).getResultCode());
        LookatDetailActivity d = detail(910001);
        assertEquals("待上传", head(d, "tv_status"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_sc).getVisibility());

        d.findViewById(R.id.tv_qx).performClick();
        NewHouseTrackVerifyActivity v = (NewHouseTrackVerifyActivity) Backend.follow();
        v.findViewById(R.id.submit).performClick();
        Backend.settle();
        assertEquals("待确认", head(detail(910001), "tv_status")); // 取消确认 takes it back
    }

    // upload the viewing's papers (a photo is required)
    @Test
    public void uploadViewingPapers() throws Exception {
        camera();
        NewHouseTrackUploadActivity u = (NewHouseTrackUploadActivity) action(910002, R.id.tv_sc);
        u.findViewById(R.id.submit).performClick();
        assertEquals("请选择上传凭证", ShadowToast.getTextOfLatestToast());
        AdapterView<?> grid = u.findViewById(R.id.gridView);
        addTile(grid);
        // The add tile opens a popup window; its camera item starts the capture request that photo
        // answers.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        photo(u);
        // One photo plus the add tile.
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) u.findViewById(R.id.remake)).setText("看房单已签");
        pause();
        u.findViewById(R.id.submit).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(u).getResultCode());
        LookatDetailActivity d = detail(910002);
        assertEquals("待审核", head(d, "tv_status"));
        ListView logs = d.findViewById(R.id.lv_look_at);
        assertEquals("您的带看已上传看房单据", ((TextView) logs.getAdapter().getView(logs.getHeaderViewsCount(), null, logs).findViewById(R.id.tv_type)).getText().toString()); // the upload heads the log
    }

    // the camera is open when Android rebuilds the upload screen; the photo it takes still arrives
    @Test
    public void uploadPhotoAfterRecreation() throws Exception {
        camera();
        Backend.login();
        // Built with a controller instead of Backend.open, so the same controller can recreate the
        // screen below.
        Backend.device();
        org.robolectric.android.controller.ActivityController<NewHouseTrackUploadActivity> c =
                Robolectric.buildActivity(NewHouseTrackUploadActivity.class, new Intent().putExtra("id", 910002)).setup().visible();
        Backend.settle();
        addTile((AdapterView<?>) c.get().findViewById(R.id.gridView));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        Intent ask = Backend.next();
        // The path is read and the file written before recreation; the new instance gets the
        // result, so the grid grows only if it still knows that path.
        File f = new File((String) get(c.get(), "mCameraPicPath"));
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        c.recreate();
        // c.get() now returns the recreated instance, which is the one that receives the result.
        shadowOf(c.get()).receiveResult(ask, Activity.RESULT_OK, null);
        Backend.settle();
        assertEquals(2, ((AdapterView<?>) c.get().findViewById(R.id.gridView)).getAdapter().getCount());
    }

    // a viewing whose detail did not load: its avatar and the buttons that need it do nothing
    @Test
    public void viewingThatDidNotLoad() throws Exception {
        Backend.login();
        LookatDetailActivity d = detail(919999);
        // Viewing 919999 fails to load. The loop below then drains every intent started so far, so
        // the final null check sees only what the avatar and the buttons start.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        while (Backend.next() != null) ;
        ((View) get(d, "head")).performClick();
        for (int button : new int[]{R.id.tv_qr, R.id.tv_dk}) {
            d.findViewById(button).performClick();
            Backend.settle();
        }
        // null means neither the avatar nor the buttons started anything.
        assertEquals(null, Backend.next());
    }

    // verify a viewing; delete another, which is then gone
    @Test
    public void verifyAndDeleteViewing() throws Exception {
        NewHouseTrackVerifyActivity v = (NewHouseTrackVerifyActivity) action(910003, R.id.tv_sh);
        // tv_sh opens the verify screen with from set to 3.
        assertEquals(3, v.getIntent().getIntExtra("from", 0));
        ((EditText) v.findViewById(R.id.remake)).setText("资料齐全");
        pause();
        v.findViewById(R.id.submit).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(v).getResultCode());
        LookatDetailActivity d = detail(910003);
        assertEquals("已审核", head(d, "tv_status"));
        // After approval the detail shows tv_qs.
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_qs).getVisibility());
        ListView logs = d.findViewById(R.id.lv_look_at);
        assertEquals("您的带看已审核", ((TextView) logs.getAdapter().getView(logs.getHeaderViewsCount(), null, logs).findViewById(R.id.tv_type)).getText().toString()); // the approval heads the log

        d = detail(910005);
        d.findViewById(R.id.tv_delete).performClick();
        // Delete asks first; tapping the dialog's positive button sends the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
        // Reopening the deleted viewing fails like one that never loaded and shows the same
        // network error toast.
        detail(910005);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    // punch in at a viewing: nearby places from the location, the map, a photo is required
    @Test
    public void punchInAtViewing() throws Exception {
        camera();
        PunchCardActivity p = (PunchCardActivity) action(910004, R.id.tv_dk);
        // The extra named name carries the int 101, the same value the receptionist picker got as
        // communityId.
        assertEquals(101, p.getIntent().getIntExtra("name", 0));
        ListView list = p.findViewById(R.id.listview);
        // Counts only place rows, leaving out header and footer views.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(head(p, "tv_current").startsWith("当前位置："));
        View save = p.findViewById(R.id.tv_save);
        // Save stays disabled until a place is picked and a photo is taken.
        assertTrue(!save.isEnabled());

        p.findViewById(R.id.iv_map).performClick();
        CurrentLocationActivity map = (CurrentLocationActivity) Backend.follow();
        assertTrue(map.getIntent().hasExtra("location"));

        // Position 2 is an adapter position, so it counts any header rows.
        list.performItemClick(null, 2, 0);
        addTile((AdapterView<?>) get(p, "gridView"));
        photo(p);
        // Enabled now that both a place and a photo are set.
        assertTrue(save.isEnabled());
        ((EditText) get(p, "et_beizhu")).setText("已到售楼处");
        pause();
        save.performClick();
        Backend.settle();
        assertEquals(1, shadowOf(p).getResultCode());
        LookatDetailActivity d = detail(910004);
        assertEquals("待上传", head(d, "tv_status"));
        ListView logs = d.findViewById(R.id.lv_look_at);
        assertEquals("您的带看已打卡", ((TextView) logs.getAdapter().getView(logs.getHeaderViewsCount(), null, logs).findViewById(R.id.tv_type)).getText().toString()); // the punch heads the log
    }

    // field clock-in with type and photo, as the calendar opens it
    @Test
    public void fieldClockIn() throws Exception {
        camera();
        Backend.login();
        // Latitude and longitude travel as strings, and the clock-in types as a string list.
        Intent i = new Intent().putExtra("latitude", "30.27").putExtra("longitude", "120.15").putExtra("address", "浙江省杭州市西湖区")
                .putStringArrayListExtra("field_type", new ArrayList<>(Arrays.asList("拜访客户", "带看", "其他")));
        FieldClickActivity f = Backend.open(FieldClickActivity.class, i);
        assertEquals("浙江省杭州市西湖区", text(f, R.id.tv_current_address));
        f.findViewById(R.id.tv_submit).performClick();
        Backend.settle();
        assertEquals("请选择打卡类型", ShadowToast.getTextOfLatestToast());
        // setOptionsValues is private, so it is called by reflection to set the type without
        // opening its picker.
        Method pick = FieldClickActivity.class.getDeclaredMethod("setOptionsValues", View.class, java.util.List.class);
        pick.setAccessible(true);
        pick.invoke(f, f.findViewById(R.id.tv_type), Collections.singletonList("拜访客户"));
        addTile((AdapterView<?>) f.findViewById(R.id.gridview));
        photo(f);
        // sk_pic holds the one photo taken.
        assertEquals(1, f.sk_pic.size());
        assertTrue(f.findViewById(R.id.tv_submit).isEnabled());
        pause();
        f.findViewById(R.id.tv_submit).performClick();
        Backend.settle();
        assertEquals(1, shadowOf(f).getResultCode());
    }
}
