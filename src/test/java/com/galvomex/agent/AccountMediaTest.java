/*
 * End-to-end Robolectric tests of the account screens, house photos, panoramas and sharing, run
 * against the server whose base address Backend.start() returns. Each test drives real activities
 * by clicking and typing through StartTest's static helpers and answers activity results by hand
 * with receiveResult. It then checks toasts, the next started intent and, through the app's own
 * request classes, what the server now holds. started() and forResult() consume the queue of
 * started intents, so a test must drain intents it does not check before expecting the next one.
 * Media serves image paths to screens that query the device's media store.
 */
package com.galvomex.agent;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.*;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.*;

import com.galvomex.agent.activity.*;
import com.galvomex.agent.adapter.HouseListAdapter1;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.*;
import com.galvomex.agent.fragment.PersonalFragment;
import com.galvomex.agent.http.*;
import com.galvomex.agent.service.UpdateService;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.SlidingMenu;
import com.galvomex.agent.widget.dragview.DragGridBaseAdapter;
import com.galvomex.agent.wxapi.WXEntryActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.camera.CameraStandIn;

import static com.galvomex.agent.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Account and shell screens, and photos, VR and sharing. */
@RunWith(RobolectricTestRunner.class)
public class AccountMediaTest {
    /**
     * Started once for the class; the tests call Backend.start() again only for the base address
     * it returns.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Before
    @After
    public void guards() {
        new StartTest().guards();
    }

    private static Activity started(Class<?> cls) {
        // Consumes one queued intent and fails, naming the expected class, when none was started
        // or another screen was. The screen is then created through Backend.open with that exact
        // intent, so the extras the app set arrive as sent.
        Intent i = Backend.next();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Backend.open(cls.asSubclass(Activity.class), i);
    }

    /** The screen started for a result last (newest first); empties both queues. */
    private static IntentForResult forResult(Activity a) {
        // Keeps the first entry whose request code is not -1, which in newest-first order is the
        // latest start for a result.
        IntentForResult r, last = null;
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) if (last == null && r.requestCode != -1) last = r;
        // Draining Backend's queue as well means a later started() sees only screens started after
        // this call.
        while (Backend.next() != null) {
        }
        return last;
    }

    /** An intent as another screen gets it: parcelled, not shared. */
    private static Intent parcelled(Intent intent) {
        // The intent is written to a Parcel and read back, so the receiver gets a separate copy
        // built only from what survives parcelling. setDataPosition(0) rewinds before reading, and
        // recycle returns the Parcel to its pool.
        Parcel p = Parcel.obtain();
        p.writeParcelable(intent, 0);
        p.setDataPosition(0);
        Intent copy = p.readParcelable(Intent.class.getClassLoader());
        p.recycle();
        return copy;
    }

    /** Waits for the app's background threads. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of due main-looper tasks with a 50 ms sleep each, about 10
        // seconds, so work posted back from background threads runs while waiting. The condition
        // is tested once more after settle, so a result that arrives only then still passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Backend.settle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static PersonalFragment myTab(Activity home) {
        // Selects the tab before looking for its fragment; if no fragment is a PersonalFragment,
        // the test fails.
        click(home, R.id.rb_project_tab_my);
        for (Fragment f : ((AppCompatActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof PersonalFragment) return (PersonalFragment) f;
        throw new AssertionError("no personal tab");
    }

    /** The system web view (inside an X5 one, or the view itself). */
    private static WebView web(View v) {
        // Depth-first search over the view, then each child in order; the first WebView found
        // wins, and null means there is none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    private static View page(ViewPager pager, int position) {
        // A ViewPager's child order need not match page order, so each child's position is read
        // from the private position field of its layout params. Only pages the pager currently
        // holds can be found, which is why a test moves to a page before using it.
        for (int i = 0; i < pager.getChildCount(); i++)
            if ((int) ReflectionHelpers.getField(pager.getChildAt(i).getLayoutParams(), "position") == position) return pager.getChildAt(i);
        throw new AssertionError("no page " + position);
    }

    static String png(String name) throws IOException {
        File f = File.createTempFile(name, ".png");
        // Each call makes a new temp file holding a 64 by 32 RGB image, black because a fresh
        // BufferedImage is zero-filled.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    private static ArrayList<String> images(int n) throws IOException {
        ArrayList<String> out = new ArrayList<>();
        // Each path is a distinct file, so n calls give n separate uploads.
        for (int i = 0; i < n; i++) out.add(png("room"));
        return out;
    }

    /** A house for sale (2 rooms, 1 hall). */
    private static int house(String community) {
        // The community id 101 and room count 2 are read back later; the VR test expects room "2"
        // in its bundle. The title is the community name plus a fixed suffix.
        HouseSource h = new HouseSource();
        h.setCategory("出售");
        h.setCommunityId("101");
        h.communityName = community;
        h.setTitle(community + " 2室1厅");
        h.setRoom("2");
        h.setHall("1");
        // The server's reply carries the new house's id as a string in data.source_id; it is
        // parsed so callers can pass it as an int extra.
        return Integer.parseInt(StartTest.<AddHouseResult>call(cb -> new HouseRequest(RuntimeEnvironment.getApplication())
                .addHouse(h, AddHouseResult.class, cb)).data.source_id);
    }

    private static HouseInfo houseInfo(int id) {
        return StartTest.<GetHouseInfoResult>call(cb -> new HouseRequest(RuntimeEnvironment.getApplication())
                .getHouseInfo(id + "", "出售", null, GetHouseInfoResult.class, cb)).getHouseinfo();
    }

    /** A "卧室" photo group uploaded as the picker does; the group the server then holds. */
    private static SourceImage uploaded(int house, int n) throws IOException {
        // Uploads n new files as one group with a title, a summary and the sizes 4, 3, 3.
        // pictureListAndCover reads these sizes back, and albumCoverAndDelete reads the summary.
        // Callers use a house made just before, so group 0 of editPics is the one just uploaded.
        ArrayList<String> files = images(n);
        call((OkHttpCallback<SourceImageResult> cb) -> new HouseRequest(RuntimeEnvironment.getApplication()).editUploadSourceImage(house + "",
                "101", "卧室", "朝南", "4", "3", "3", files, SourceImageResult.class, cb));
        return houseInfo(house).editPics.get(0);
    }

    private static Activity detail(int house) {
        // Opens the detail screen directly with id and category extras, skipping the house list.
        return Backend.open(HouseDetailActivity.class, new Intent().putExtra("id", house).putExtra("category", "出售"));
    }

    private static void code(Activity pwd) {
        // Asks for an SMS code, checks the sent message and types 1234, the code the server takes;
        // tests type other codes to reach the wrong-code message.
        click(pwd, R.id.yanzheng);
        assertEquals("验证码已发送,请注意查收", toast());
        type(pwd, R.id.yanzhengma, "1234");
    }

    /** A forgotten password reset by SMS code from the login screen, then changed back from my profile. */
    @Test
    public void resetAndChangePassword() {
        String mobile = "13800000002";
        try {
            click(Backend.open(LoginActivity.class, null), R.id.findpassword);
            Activity reset = started(ChangeAndResetPwdActivity.class);
            type(reset, R.id.uid, mobile);
            code(reset);
            // A wrong code comes first, so the server must reject it before the right one is typed
            // again.
            type(reset, R.id.yanzhengma, "9999");
            type(reset, R.id.newpwd1, "654321");
            type(reset, R.id.newpwd2, "654321");
            click(reset, R.id.commit);
            assertEquals("验证码错误", toast());
            type(reset, R.id.yanzhengma, "1234");
            click(reset, R.id.commit);
            assertEquals("重置密码成功!请重新登录", toast());
            // A successful reset returns to login, and a fresh login with the new password must
            // finish the login screen.
            started(LoginActivity.class);
            assertTrue(login(Backend.open(LoginActivity.class, null), mobile, "654321").isFinishing());
            // Discards the screen that the login started, so the next started() checks the
            // profile's intent.
            Backend.next();
            click(Backend.open(PersonalActivity.class, null), R.id.ll_changepwd);
            Activity change = started(ChangeAndResetPwdActivity.class);
            // The change screen comes filled in with the logged-in mobile number.
            assertEquals(mobile, text(change, R.id.uid));
            code(change);
            type(change, R.id.oldpwd, "111111");
            type(change, R.id.newpwd1, "123456");
            type(change, R.id.newpwd2, "123456");
            click(change, R.id.commit);
            assertEquals("原密码错误", toast());
            type(change, R.id.oldpwd, "654321");
            click(change, R.id.commit);
            assertEquals("修改密码成功!请重新登录", toast());
            // A successful change logs the user out locally: the token is gone from preferences.
            assertNull(PreferenceUtils.readStrConfig("token", change, null));
            started(LoginActivity.class);
            assertTrue(login(Backend.open(LoginActivity.class, null), mobile, Backend.PASSWORD).isFinishing());
        } finally { // other tests use this account
            // Sets Backend.PASSWORD back through a fresh code and the forgot-password request,
            // whether or not the test got this far.
            UserRequest u = new UserRequest(RuntimeEnvironment.getApplication());
            StartTest.<BaseEntity>call(cb -> u.getVerifyCode(Backend.start(), mobile, BaseEntity.class, cb));
            StartTest.<BaseEntity>call(cb -> u.forgetPwd(Backend.start(), mobile, "1234", Backend.PASSWORD, Backend.PASSWORD, BaseEntity.class, cb));
        }
    }

    /** Log out from the settings that the sliding menu opens; the server forgets the token. */
    @Test
    public void logOutFromSettings() {
        Activity home = home(Backend.login());
        // The token is kept so it can be put back after logout and replayed.
        String token = PreferenceUtils.readStrConfig("token", home);
        click(home, R.id.setting);
        Activity settings = started(SettingActivity.class);
        assertEquals(Backend.MOBILE, settings.getIntent().getStringExtra("mobile"));
        click(settings, R.id.logout);
        // Logout asks for confirmation, and only the dialog's positive button goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Backend.settle();
        assertEquals("登出成功", toast());
        started(LoginActivity.class);
        assertNull(PreferenceUtils.readStrConfig("token", settings, null));
        // Writing the old token back and making an authenticated request shows that the server
        // dropped it, not only the app: the call yields null and the expired-login message.
        PreferenceUtils.writeStrConfig("token", token, settings);
        assertNull(call((OkHttpCallback<UserAvatar> cb) -> new CommonRequest(settings).getUserAvatar(UserAvatar.class, cb)));
        assertEquals("登录状态失效，请重新登录", toast());
    }

    private static void scan(Activity home, String contents) {
        // Opens the scanner for a result, answers as the scanner would with the scanned text in
        // SCAN_RESULT, then lets the app's request finish.
        click(home, R.id.iv_scan);
        IntentForResult capture = forResult(home);
        assertEquals(ScanActivity.class.getName(), capture.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        Backend.settle();
    }

    /** The scan button (shown for the "hongda" location), zxing's capture result, then confirm or decline; offline, a message. */
    @Test
    public void scanQrCodeToLogInToWeb() {
        Intent intent = Backend.login();
        // The scan button is hidden for the default location. The location is written and home is
        // opened again, because the button shows only on a home screen opened after that.
        assertEquals(View.GONE, home(intent).findViewById(R.id.iv_scan).getVisibility());
        PreferenceUtils.writeStrConfig("location", "hongda", RuntimeEnvironment.getApplication());
        Activity home = home(intent);
        // A code without a uuid parameter is refused with a message, and no screen starts.
        scan(home, "http://erp.example/index");
        assertEquals("二维码有误，请扫描正确的房信ERP二维码！", toast());
        for (int b : new int[]{R.id.tv_ok, R.id.tv_cancle}) {
            // Each round appends the button id to the uuid, so the two rounds use different codes;
            // confirm and cancel both close the confirm screen.
            scan(home, "http://erp.example/qr?uuid=9f8e7d6c5b" + b);
            Activity confirm = started(ConfirmLoginActivity.class);
            assertEquals("9f8e7d6c5b" + b, confirm.getIntent().getStringExtra("uuid"));
            click(confirm, b);
            assertTrue(confirm.isFinishing());
        }
        // With no active network, the same scan stops at the network message.
        shadowOf((android.net.ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        scan(home, "http://erp.example/qr?uuid=9f8e7d6c5b");
        assertEquals("网络不可用,请检查网络", toast());
    }

    /** My profile from the sliding menu; a new avatar from the gallery, cropped and uploaded. */
    @Test
    public void profileAndAvatar() throws Exception {
        click(home(Backend.login()), R.id.ll_personal);
        Activity me = started(PersonalActivity.class);
        assertEquals("张三", text(me, R.id.name));
        // The profile shows the mobile number with its middle digits masked.
        assertEquals("1380****001", text(me, R.id.tele));
        String none = StartTest.<MyInfo>call(cb -> new UserRequest(me).getUserInfo(MyInfo.class, cb)).data.user_info.avatar;
        assertTrue(none, none.startsWith(Backend.start() + "files/")); // a picture even before one is uploaded
        click(me, R.id.ll_avatar);
        // The avatar row opens a popup, and its gallery entry starts a pick intent for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gallery).performClick();
        IntentForResult pick = forResult(me);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked content URI is answered by Media, so the file is added and the provider
        // registered under the "media" authority before the result is delivered.
        Media.FILES.add(png("album"));
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        IntentForResult crop = forResult(me);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop screen answers with a bitmap in the "data" extra, and that bitmap is what gets
        // uploaded.
        shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        Backend.settle();
        assertEquals("上传头像成功", toast());
        // RESULT_FIRST_USER is the result the profile leaves for its caller after a new avatar.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(me).getResultCode());
        String icon = PreferenceUtils.readStrConfig("user_icon", me);
        assertTrue(icon, icon.startsWith(Backend.start() + "files/"));
        // The stored icon must match what both the user info and the agent details requests
        // return, so the upload reached the server and not only the preferences.
        assertEquals(icon, StartTest.<MyInfo>call(cb -> new UserRequest(me).getUserInfo(MyInfo.class, cb)).data.user_info.avatar);
        assertEquals(icon, StartTest.<AgentDetails>call(cb -> new OrganizationRequest(me).getAgentDetails(101, AgentDetails.class, cb)).data.avatar);
    }

    /** A camera app that answers with the picture's address and no extras; the picture goes to the crop. */
    @Test
    public void avatarFromCameraAddress() throws Exception {
        Backend.login();
        Activity me = Backend.open(PersonalActivity.class, null);
        click(me, R.id.ll_avatar);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        IntentForResult shot = forResult(me);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri picture = Uri.fromFile(new File(png("shot")));
        // The camera reply carries only a data URI, which must reach the crop intent unchanged.
        shadowOf(me).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().setData(picture));
        IntentForResult crop = forResult(me);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
    }

    /** My QR code from the "my" tab; a long press opens the card page. */
    @Test
    public void myQrCard() {
        myTab(home(Backend.login())).getView().findViewById(R.id.icon7l).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("我的二维码", ((TextView) qr.findViewById(R.id.titile)).getText().toString());
        // The QR image is already set when the dialog shows.
        assertNotNull(((ImageView) qr.findViewById(R.id.my_code)).getDrawable());
        qr.findViewById(R.id.my_code).performLongClick();
        Activity card = started(CodeActivity.class);
        assertEquals("我的二维码", text(card, R.id.title));
        // The card page loads the agent's page for agent 101 under the server's h5 path.
        assertEquals(Backend.start() + "h5/agent/101", shadowOf((WebView) card.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The "my" tab's to-do tile is back once the server turns attendance on again. */
    @Test
    public void toDoTileAfterAttendanceBackOn() {
        // A controller keeps the activity so it can be paused and resumed.
        org.robolectric.android.controller.ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, Backend.login()).setup().visible();
        Backend.settle();
        PersonalFragment mine = myTab(c.get());
        // Attendance is switched off locally; the resume below redraws the tab without the tile
        // while the server's value is fetched and stored.
        PreferenceUtils.writeBoolConfig("if_open_attendance", false, c.get());
        c.pause().resume();
        Backend.settle(); // the server's setting (on) is stored again
        // After the first resume the tile is not in the layout at all.
        assertNull(mine.getView().findViewById(R.id.iconR1));
        c.pause().resume();
        // The second resume reads the setting stored from the server and shows the tile again.
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.iconR1).getVisibility());
    }

    /** Feedback from the sliding menu, with its two checks. */
    @Test
    public void sendFeedback() {
        click(home(Backend.login()), R.id.feedback);
        Activity fb = started(FeedbackActivity.class);
        // The field starts with a fixed prefix followed by the app's version.
        assertTrue(text(fb, R.id.feedback).startsWith("#android客户端反馈# 当前版本号是V"));
        // An empty text is refused with a message.
        type(fb, R.id.feedback, "");
        click(fb, R.id.submit);
        assertEquals("请填写您的宝贵意见或建议", toast());
        type(fb, R.id.feedback, "#android客户端反馈# 列表加载慢");
        click(fb, R.id.submit);
        assertEquals("提交成功,感谢您的反馈", toast());
        assertTrue(fb.isFinishing());
        // A feedback screen opened on its own, without the intent the menu builds, stops at a
        // different message.
        click(Backend.open(FeedbackActivity.class, null), R.id.submit);
        assertEquals("手机号码为空", toast());
    }

    /** The warrant page from the "my" tab, loaded with the server's address as its base. */
    @Test
    public void warrantPage() {
        myTab(home(Backend.login())).getView().findViewById(R.id.icon9l).performClick();
        Activity w = started(WarrantsActivity.class);
        assertEquals(View.GONE, w.findViewById(R.id.loadFail).getVisibility());
        // The page's HTML is loaded with loadDataWithBaseURL, and its base is the server address
        // plus "warrant", so relative links resolve against the server.
        assertEquals(Backend.start() + "warrant", shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().baseUrl);
    }

    /** New-house projects (a tile for the "zz" location) and a project opened by the page's bridge. */
    @Test
    public void newHouseProjects() throws Exception {
        Intent intent = Backend.login();
        // The location is written before home opens, so the new-house tile and the changed label
        // appear.
        PreferenceUtils.writeStrConfig("location", "zz", RuntimeEnvironment.getApplication());
        Activity home = home(intent);
        assertEquals("二手房", text(home, R.id.tv_fangyuan));
        // Drops one queued intent, so started() below meets the tile's screen.
        Backend.next();
        click(home, R.id.ll_new_house);
        Activity list = started(NewHouseActivity.class);
        // url is a prefix shared by the list and project addresses, and each assertion appends the
        // rest of its path.
        String token = PreferenceUtils.readStrConfig("token", list), url = "https://dc.housing-erp.example/erp/h5/new-communit";
        WebView web = web(list.findViewById(R.id.wv_newhouse));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url + "ies?token=" + token + "&location=zz&city="));
        // The page calls the app through a JavaScript interface named "android"; the test calls
        // its androidSave method by reflection, as a page would, with a project id and name.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("androidSave", String.class, String.class).invoke(bridge, "12", "阳光新城");
        Activity project = started(NewHouseDetailactivity.class);
        assertEquals("阳光新城", project.getIntent().getStringExtra("name"));
        // The project screen gets the project id in its path and the token and location as
        // parameters.
        assertEquals(url + "y/12?token=" + token + "&location=zz", shadowOf(web(project.findViewById(R.id.wv_newhouse))).getLastLoadedUrl());
    }

    /** The older home screen, started directly: its menu entries lead where its code says. */
    @Test
    public void legacyHome() {
        Backend.login();
        Activity main = Backend.open(MainActivity.class, null);
        assertEquals("张三", text(main, R.id.name));
        click(main, R.id.toggle);
        // isOpen is the sliding menu's own flag, set by the toggle.
        assertTrue(((SlidingMenu) main.findViewById(R.id.id_menu)).isOpen);
        click(main, R.id.setting);
        started(SettingActivity.class);
        click(main, R.id.trackrecord);
        // Track records open with an empty type.
        assertEquals("", started(TrackRecordActivity.class).getIntent().getStringExtra("type"));
        click(main, R.id.house_book);
        // The house book screen gets from = 4; which class it starts is not checked.
        assertEquals(4, Backend.next().getIntExtra("from", 0));
        click(main, R.id.ll_personal);
        started(PersonalActivity.class);
    }

    /** What WeChat hands over: a request opens the launcher, an app message shows its text. */
    @Test
    public void weChatCallback() {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // An empty request opens the launcher screen; next() gives the started class's name.
        wx.onGetMessageFromWXReq(new WXMediaMessage());
        assertEquals(WelcomeActivity.class.getName(), next());
        WXMediaMessage msg = new WXMediaMessage();
        WXAppExtendObject ext = new WXAppExtendObject();
        // The extra info of an app message is shown as a toast.
        ext.extInfo = "source/12";
        msg.mediaObject = ext;
        wx.onShowMessageFromWXReq(msg);
        assertEquals("source/12", toast());
    }

    /** The photo picker's add button opens the image selector on the device's images; two chosen come back. */
    @Test
    public void pickLocalImages() throws Exception {
        Backend.login();
        // FILES is static and shared with other tests, so it is cleared before three new images
        // are listed.
        Media.FILES.clear();
        Media.FILES.addAll(images(3));
        Robolectric.setupContentProvider(Media.class, "media");
        Activity picker = Backend.open(PhotoPickerActivity.class, new Intent().putExtra("from", 1).putExtra("title", "客厅")
                .putParcelableArrayListExtra("old_images", new ArrayList<SourceImage>()));
        click(picker, R.id.img_add);
        IntentForResult sel = forResult(picker);
        // The selector is opened with a parcelled copy of the picker's intent.
        Activity select = Backend.open(ImageSelectActivity.class, parcelled(sel.intent));
        // Confirming with nothing chosen only shows a message.
        click(select, R.id.txt_conform);
        assertEquals("未选择图片", toast());
        // The grid is the first child of the image_grid container.
        GridView grid = (GridView) ((ViewGroup) select.findViewById(R.id.image_grid)).getChildAt(0);
        assertEquals(4, grid.getAdapter().getCount()); // the camera cell first
        // Positions 1 and 3 are images, because position 0 is the camera cell.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        // The notice is the format string filled in with 2 and 4.
        assertEquals(select.getString(R.string.image_selector_notice, 2, 4), text(select, R.id.txt_notice));
        click(select, R.id.txt_conform);
        // The screen finishes only after work off the main thread, so the test waits for it.
        await(select::isFinishing);
        ArrayList<String> paths = shadowOf(select).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(2, paths.size());
        for (String path : paths) assertTrue(path, new File(path).isFile());
        // The result reaches the picker parcelled, as it would between screens.
        shadowOf(picker).receiveResult(sel.intent, Activity.RESULT_OK, parcelled(shadowOf(select).getResultIntent()));
        assertEquals(3, ((GridView) picker.findViewById(R.id.grid_photo)).getAdapter().getCount());
    }

    /** A titled photo group with size and summary uploaded for a house from its edit screen's picker. */
    @Test
    public void uploadTitledPhotoGroup() throws Exception {
        Backend.login();
        int id = house("阳光花园");
        Intent edit = new Intent().putExtra("from", 3).putExtra("title", "客厅").putExtra("source_id", id)
                .putExtra("community_id", "101").putParcelableArrayListExtra("old_images", new ArrayList<SourceImage>());
        Activity picker = Backend.open(PhotoPickerActivity.class, edit);
        // Submitting with no photos is refused.
        click(picker, R.id.btn_submit);
        assertEquals("请选择图片", toast());
        click(picker, R.id.img_add);
        // The selector's answer is built by hand: two new files under select_result.
        shadowOf(picker).receiveResult(forResult(picker).intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", images(2)));
        type(picker, R.id.edt_content, "南北通透");
        type(picker, R.id.edt_length, "5");
        type(picker, R.id.edt_width, "4");
        type(picker, R.id.edt_height, "3");
        click(picker, R.id.btn_submit);
        assertEquals("上传图片成功", toast());
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<SourceImageResult.SourceImage> up = result.getParcelableArrayListExtra("images");
        // The first uploaded image is the one sent back as the cover.
        assertEquals(up.get(0).id, result.getIntExtra("cover_id", 0));
        SourceImage group = houseInfo(id).editPics.get(0);
        // The server's group takes the picker's title extra, the typed summary and length, and
        // holds both photos.
        assertEquals("客厅 南北通透 5 2", group.title + " " + group.summary + " " + group.length + " " + group.pics.size());
    }

    /** The photo dragged to the first place is the cover sent back; spaces typed in the summary are dropped. */
    @Test
    public void draggedCoverAndSummarySpaces() throws Exception {
        Backend.login();
        int id = house("阳光花园");
        Activity picker = Backend.open(PhotoPickerActivity.class, new Intent().putExtra("from", 3).putExtra("title", "客厅").putExtra("source_id", id)
                .putExtra("community_id", "101").putParcelableArrayListExtra("old_images", new ArrayList<SourceImage>()));
        click(picker, R.id.img_add);
        ArrayList<String> files = images(2);
        // The two files arrive in order; reorderItems(1, 0) next moves the second to the front, so
        // it should become the cover.
        shadowOf(picker).receiveResult(forResult(picker).intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", files));
        ((DragGridBaseAdapter) ((GridView) picker.findViewById(R.id.grid_photo)).getAdapter()).reorderItems(1, 0);
        type(picker, R.id.edt_content, "南北 通透");
        click(picker, R.id.btn_submit);
        assertEquals("上传图片成功", toast());
        Intent result = shadowOf(picker).getResultIntent();
        int cover = result.getIntExtra("cover_id", 0);
        ArrayList<SourceImageResult.SourceImage> up = result.getParcelableArrayListExtra("images");
        // The cover id is looked up among the returned images, and that image's name is compared
        // with the second file's name.
        assertEquals(new File(files.get(1)).getName(), up.stream().filter(i -> i.id == cover).findFirst().get().name);
        // The summary is stored with the typed space removed.
        assertEquals("南北通透", houseInfo(id).editPics.get(0).summary);
    }

    /** A house's album: set and cancel the cover, delete a photo; the server's album follows. */
    @Test
    public void albumCoverAndDelete() throws Exception {
        Backend.login();
        int id = house("翠湖苑");
        SourceImage group = uploaded(id, 2);
        Activity album = Backend.open(GalleryActivity.class, new Intent().putExtra("from", 3).putExtra("type", "卧室")
                .putExtra("old_imgs", group).putExtra("source_id", id));
        // The summary given in uploaded() is shown.
        assertEquals("朝南", text(album, R.id.txt_summary));
        ViewPager pager = album.findViewById(R.id.vp_picture);
        Button cover = page(pager, 0).findViewById(R.id.btn_set_cover);
        cover.performClick();
        Backend.settle();
        assertEquals("设置封面成功", toast());
        // After setting, the same button offers to cancel, and the album reports RESULT_SET_COVER
        // to its caller.
        assertEquals("取消封面", cover.getText().toString());
        assertEquals(GalleryActivity.RESULT_SET_COVER, shadowOf(album).getResultCode());
        assertTrue(houseInfo(id).editPics.get(0).pics.get(0).isCover);
        // A second click cancels the cover on the server.
        cover.performClick();
        Backend.settle();
        assertFalse(houseInfo(id).editPics.get(0).pics.get(0).isCover);
        page(pager, 0).findViewById(R.id.delete).performClick();
        // Deleting needs confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Backend.settle();
        assertEquals("删除成功", toast());
        // The deleted photo's id goes back to the caller in delete_id, and the pager and the
        // server each keep one photo.
        assertEquals(group.pics.get(0).id, shadowOf(album).getResultIntent().getIntExtra("delete_id", 0));
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, houseInfo(id).editPics.get(0).pics.size());
    }

    /** The last photo of the album deleted, the cover is set on the photo left. */
    @Test
    public void coverAfterDeletingLastPhoto() throws Exception {
        Backend.login();
        int id = house("翠湖苑");
        SourceImage group = uploaded(id, 2);
        Activity album = Backend.open(GalleryActivity.class, new Intent().putExtra("from", 3).putExtra("type", "卧室")
                .putExtra("old_imgs", group).putExtra("source_id", id));
        ViewPager pager = album.findViewById(R.id.vp_picture);
        // The pager moves to page 1 first, so that page is attached and page() can find it.
        pager.setCurrentItem(1);
        page(pager, 1).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Backend.settle();
        // After the delete, the remaining photo is on page 0, and making it the cover must still
        // work.
        page(pager, 0).findViewById(R.id.btn_set_cover).performClick();
        Backend.settle();
        assertEquals("设置封面成功", toast());
        assertTrue(houseInfo(id).editPics.get(0).pics.get(0).isCover);
    }

    /** The house detail's picture list, a group opened from it; one picture (as the edit screen opens it) made the cover by a long press. */
    @Test
    public void pictureListAndCover() throws Exception {
        Backend.login();
        int id = house("金桂园");
        SourceImage group = uploaded(id, 2);
        click(detail(id), R.id.btn_detail_pictures);
        Activity list = started(HousePictureActivity.class);
        assertEquals("金桂园", text(list, R.id.title));
        ListView pics = list.findViewById(R.id.list_pics);
        // One uploaded group gives one list row.
        assertEquals(1, pics.getAdapter().getCount());
        // The row's cover image opens the group at its first photo.
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.img_cover).performClick();
        assertEquals("1/2", text(started(HousePicDetailActivity.class), R.id.txt_page_num));
        // Opened as the edit screen opens it, at position 1 with from 3; the size line uses the
        // sizes given in uploaded().
        Activity one = Backend.open(HousePicDetailActivity.class, new Intent().putExtra("images", group).putExtra("position", 1).putExtra("from", 3));
        assertEquals("2/2", text(one, R.id.txt_page_num));
        assertEquals("长: 4米   宽: 3米   高: 3米", text(one, R.id.txt_size));
        // A long press on the second page shows a dialog, and its pick_photo entry makes that
        // photo the cover.
        page(one.findViewById(R.id.vp_pic), 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo).performClick();
        Backend.settle();
        assertEquals("设置封面成功", toast());
        assertTrue(houseInfo(id).editPics.get(0).pics.get(1).isCover);
    }

    /** The first VR use asks for an SMS code; the house detail then opens the VR screen for the house. */
    @Test
    public void firstVrAuthorisation() {
        Backend.login();
        int id = house("阳光花园");
        Activity detail = detail(id);
        click(detail, R.id.btn_detail_vr);
        IntentForResult req = forResult(detail);
        // The VR button started the authorisation screen for a result, and that screen is opened
        // with the same intent.
        Activity first = Backend.open(VRFirstActivity.class, req.intent);
        assertEquals(Backend.MOBILE, text(first, R.id.uid));
        // Submitting with no code gives a message.
        click(first, R.id.commit);
        assertEquals("请输入验证码", toast());
        code(first);
        type(first, R.id.yanzhengma, "0000");
        click(first, R.id.commit);
        assertEquals("验证码错误", toast());
        // A wrong code keeps the screen open.
        assertFalse(first.isFinishing());
        type(first, R.id.yanzhengma, "1234");
        click(first, R.id.commit);
        // Result code 12 is handed back to the detail screen, which then starts a screen whose
        // bundle carries the house id, title and room count.
        assertEquals(12, shadowOf(first).getResultCode());
        shadowOf(detail).receiveResult(req.intent, 12, shadowOf(first).getResultIntent());
        Bundle b = Backend.next().getBundleExtra("bundle");
        // The title is the community name, and the room count is the "2" set by house().
        assertEquals(id + " 阳光花园 2", b.getString("houseid") + " " + b.getString("title") + " " + b.getString("room"));
    }

    /** A panorama shot with the 360-degree camera (stand-in): live preview, shot, download, handed back. */
    @Test
    public void shootPanorama() throws Exception {
        // The camera object serves on a local address, which the app reads from the agent.vrcamera
        // system property.
        CameraStandIn camera = new CameraStandIn(0);
        camera.start();
        System.setProperty("agent.vrcamera", camera.address());
        try {
            Backend.login();
            Activity take = Backend.open(TakeVrPictureActivity.class, new Intent().putExtra("title", "阳光花园_客厅_"));
            // Waits for the first live preview frame.
            await(() -> ((ImageView) take.findViewById(R.id.live_view)).getDrawable() != null);
            // Port 1 on the local host refuses the connection, so the shot fails with the
            // disconnected message.
            System.setProperty("agent.vrcamera", "127.0.0.1:1"); // the camera drops off for one shot; its live preview comes back
            take.findViewById(R.id.takepicture).performClick();
            await(() -> "takePicture:FAIL_CAMERA_DISCONNECTED".equals(toast()));
            // With the address restored, the preview is cleared, so the next wait passes only on a
            // new frame.
            System.setProperty("agent.vrcamera", camera.address());
            ((ImageView) take.findViewById(R.id.live_view)).setImageDrawable(null);
            await(() -> ((ImageView) take.findViewById(R.id.live_view)).getDrawable() != null);
            take.findViewById(R.id.takepicture).performClick();
            // A successful shot starts the photo screen with request code 0.
            await(() -> shadowOf(take).peekNextStartedActivityForResult() != null && shadowOf(take).peekNextStartedActivityForResult().requestCode == 0);
            IntentForResult shot = forResult(take);
            Activity photo = Backend.open(GLPhotoActivity.class, parcelled(shot.intent));
            // Clicking use_photo is retried inside the wait until the screen finishes, because the
            // download runs in the background.
            await(() -> {
                photo.findViewById(R.id.use_photo).performClick();
                return photo.isFinishing();
            });
            File file = new File(shadowOf(photo).getResultIntent().getStringExtra("path"));
            // The saved file's name starts with the title extra, and the file is larger than 10000
            // bytes.
            assertTrue(file.getName().startsWith("阳光花园_客厅_") && file.length() > 10000);
            // Result code 1 with the path is passed back, and the shooting screen forwards the
            // same code and path.
            shadowOf(take).receiveResult(shot.intent, 1, parcelled(shadowOf(photo).getResultIntent()));
            assertEquals(1, shadowOf(take).getResultCode());
            assertEquals(file.getPath(), shadowOf(take).getResultIntent().getStringExtra("path"));
            // A second shooting screen is created and destroyed; afterwards only one network
            // callback remains, the first screen's.
            Robolectric.buildActivity(TakeVrPictureActivity.class, new Intent()).setup().destroy(); // a closed screen stops following the Wi-Fi
            assertEquals(1, shadowOf((ConnectivityManager) take.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().size());
        } finally {
            // Clears the property and stops the camera even on failure, so later tests reach no
            // camera.
            System.clearProperty("agent.vrcamera");
            camera.stop();
        }
    }

    /** The video screen opens no camera while its permission is asked, and closes when refused; a press with no storage records nothing. */
    @Test
    public void videoShootPermissionAndStorage() {
        // Storage is removed and no camera permission is granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        VideoShootActivity shoot = Backend.open(VideoShootActivity.class, new Intent().putExtra("room", "2"));
        SurfaceView preview = shoot.findViewById(R.id.surface);
        // Surface creation is driven by hand; without the permission, no camera is opened.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
        assertNull(ReflectionHelpers.getField(shoot, "camera"));
        View press = shoot.findViewById(R.id.circle_btn);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // After a one-second hold, the storage message appears.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("SDK不存在", toast());
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Releasing brings back the hold-to-shoot tip.
        assertEquals("长按拍摄", text(shoot, R.id.tip_text));
        // A denied camera permission closes the screen.
        shoot.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(shoot.isFinishing());
    }

    /** Closing the video screen while it records stops its running timer. */
    @Test
    public void videoShootClosedWhileRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo()); // facing back
        // A camera and a high-quality recording profile are registered so the screen can start
        // recording.
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_HIGH,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(0, 0, 2, 2, 8000000, 30, 1920, 1080, 3, 128000, 48000, 2));
        org.robolectric.android.controller.ActivityController<VideoShootActivity> c = Robolectric.buildActivity(VideoShootActivity.class, new Intent().putExtra("room", "2")).setup().visible();
        VideoShootActivity shoot = c.get();
        SurfaceView preview = shoot.findViewById(R.id.surface);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
        shoot.findViewById(R.id.circle_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Three seconds into the hold, the timer reads 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("00:01", text(shoot, R.id.tip_time));
        // The screen is closed while recording; five more seconds leave the timer text unchanged,
        // so the timer stopped with the screen.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("00:01", text(shoot, R.id.tip_time));
    }

    /** An update asked for while the storage is away is downloaded when asked again with the storage back. */
    @Test
    public void updateDownloadAfterStorageBack() throws Exception {
        // The download address is a file on the test server.
        org.robolectric.android.controller.ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class,
                new Intent().putExtra("url", Backend.start() + "files/avatar.png")).create();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The first start command arrives with storage removed and the second with it mounted; the
        // test checks only that the service then stops itself.
        update.startCommand(0, 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        update.startCommand(0, 2);
        await(() -> shadowOf(update.get()).isStoppedBySelf()); // the download ran to its end (not an app package: not installed)
    }

    /** Each room gets a panorama (matched on the phone, or picked), then the tour is uploaded and combined. */
    @Test
    public void editUploadCombineVrTour() throws Exception {
        Backend.login();
        int id = house("碧水湾");
        // One panorama file per room, named after the community and the room, is put in the app's
        // image cache for the match button to find.
        File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
        dir.mkdirs();
        for (String room : new String[]{"客厅", "卧室1", "卧室2"}) Files.copy(new File(png("pano")).toPath(), new File(dir, "碧水湾_" + room + "_20240501.jpg").toPath());
        Activity detail = detail(id);
        click(detail, R.id.btn_detail_vr);
        // Result 11 makes the detail screen open the VR screen directly.
        shadowOf(detail).receiveResult(forResult(detail).intent, 11, new Intent()); // the phone is already registered
        Activity vr = started(VRActivity.class);
        ListView rooms = vr.findViewById(R.id.houseVrPicListView);
        // Three rows, matching the three files placed above.
        assertEquals(3, rooms.getAdapter().getCount());
        // Committing while rooms lack pictures is refused.
        click(vr, R.id.commit);
        assertEquals("所有房间都需要选择图片!", toast());
        click(vr, R.id.match);
        assertEquals("匹配完成", toast());
        View hall = rooms.getAdapter().getView(0, null, rooms);
        // The first row's picture is removed and chosen again from the gallery screen.
        hall.findViewById(R.id.delete).performClick();
        hall.findViewById(R.id.tuku).performClick();
        IntentForResult pick = forResult(vr);
        Activity select = Backend.open(VrPhotoSelectActivity.class, pick.intent);
        ListView files = select.findViewById(R.id.lv_show_path);
        // The gallery lists one file, which is chosen and returned with result code 1.
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(null, 0, 0);
        click(select, R.id.confirm);
        shadowOf(vr).receiveResult(pick.intent, 1, parcelled(shadowOf(select).getResultIntent()));
        // Tapping the row's image opens a viewer on the chosen file.
        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.image1).performClick();
        assertTrue(Backend.next().getStringExtra("path").endsWith("碧水湾_客厅_20240501.jpg"));
        click(vr, R.id.commit);
        // Upload and combining run in the background, and the wait ends when a dialog with a
        // message shows.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        assertEquals("全景图合成成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // The positive button returns result code 11, and the server then marks the house as
        // having a combined panorama under h5/panorama/ plus the id.
        assertEquals(11, shadowOf(vr).getResultCode());
        HouseInfo h = houseInfo(id);
        assertTrue(h.is_panorama && h.panorama_status);
        assertEquals(Backend.start() + "h5/panorama/" + id, h.panorama_url);
    }

    /** A house's VR tour from the house list's VR icon; its share button leads to the share screen. */
    @Test
    public void watchVrTour() {
        Backend.login();
        int id = house("白鹭洲");
        VrCombin combin = new VrCombin();
        combin.source_id = id + "";
        // The tour is combined through the request directly, so the house has a panorama.
        call((OkHttpCallback<BaseEntity> cb) -> new HouseRequest(RuntimeEnvironment.getApplication()).sourceVrCombin(combin, BaseEntity.class, cb));
        HouseSearchParamNew p = new HouseSearchParamNew();
        p.id = id + "";
        // The house list is searched by id, and its entry is fed straight to an adapter, skipping
        // the list screen.
        List<GetHouseListResult.HouseInfo> found = StartTest.<GetHouseListResult>call(cb -> new HouseRequest(RuntimeEnvironment.getApplication())
                .getHouseList(1, p, GetHouseListResult.class, cb)).getHouseinfo();
        Activity home = home(null);
        // The row's VR icon opens the tour screen.
        new HouseListAdapter1(home, found, "出售").getView(0, null, new ListView(home)).findViewById(R.id.imgvr).performClick();
        Activity look = started(LookVrActivity.class);
        assertEquals("白鹭洲", text(look, R.id.title));
        assertEquals(Backend.start() + "h5/panorama/" + id, shadowOf(web(look.findViewById(R.id.webview))).getLastLoadedUrl());
        // The vr button starts the share screen with the house id and a content text that begins
        // with the community name.
        click(look, R.id.vr);
        Intent share = Backend.next();
        assertEquals(ShareHouseActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(id + "", share.getStringExtra("houseId"));
        assertTrue(share.getStringExtra("content").startsWith("白鹭洲\n"));
    }

    /** A house's share page: a link to WeChat friends, a poster to Moments. */
    @Test
    public void shareHouse() throws Exception {
        home(Backend.login());
        Activity share = Backend.open(ShareHouseActivity.class, new Intent().putExtra("houseId", "12").putExtra("content", "白鹭洲\n2室1厅"));
        WebView web = share.findViewById(R.id.webView);
        // The share page address combines house id 12 and agent 101.
        assertEquals(Backend.start() + "h5/share-pic/source-share/s/12/a/101", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // androidSave takes a title, a link, a base64 image, a platform and a kind.
        Method save = bridge.getClass().getMethod("androidSave", String.class, String.class, String.class, String.class, String.class);
        // A link share goes to WeChat friends. OnekeyShare.lastShown holds the last share shown.
        // Its text is the content extra, not the page's title, and its image is a file on disk.
        save.invoke(bridge, "白鹭洲 2室1厅", "http://m.example/s/12", "", "wechat", "link");
        OnekeyShare sent = OnekeyShare.lastShown;
        assertEquals(Wechat.NAME + " http://m.example/s/12 白鹭洲\n2室1厅", sent.platform + " " + sent.url + " " + sent.text);
        assertTrue(new File(sent.imagePath).isFile());
        String poster = Base64.encodeToString(Files.readAllBytes(new File(png("poster")).toPath()), Base64.DEFAULT);
        // An image share turns the base64 poster into a file and goes to Moments.
        save.invoke(bridge, "", "", poster, "wechatmoment", "image");
        assertEquals(WechatMoments.NAME, OnekeyShare.lastShown.platform);
        assertTrue(new File(OnekeyShare.lastShown.imagePath).length() > 0);
    }

    /** A poster the page hands over from its own thread shows in the preview. */
    @Test
    public void posterPreviewFromPage() throws Exception {
        home(Backend.login());
        Activity share = Backend.open(ShareHouseActivity.class, new Intent().putExtra("houseId", "12"));
        Object bridge = shadowOf((WebView) share.findViewById(R.id.webView)).getJavascriptInterface("android");
        String poster = Base64.encodeToString(Files.readAllBytes(new File(png("poster")).toPath()), Base64.DEFAULT);
        // The bridge is called on a separate thread, as a page's script would call it; the dialog
        // is checked only after that thread ends and the backend settles.
        Thread page = new Thread(() -> {
            try {
                bridge.getClass().getMethod("toAndroidInformation", String.class, String.class).invoke(bridge, poster, "2");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        page.start();
        page.join();
        Backend.settle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(((ImageView) preview.findViewById(R.id.iv_bigimage)).getDrawable());
    }

    /** The device's media store: the image files in FILES, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Static, so tests can fill it before the provider is registered; its contents last across
         * tests.
         */
        static final List<String> FILES = new ArrayList<>();

        /**
         * Every query, whatever its projection or selection, gets one DATA column with the paths
         * in reverse order of FILES, so the last one added comes first.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (int i = FILES.size() - 1; i >= 0; i--) c.addRow(new Object[]{FILES.get(i)});
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not kept: insert gives null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
