/*
 * Drives the app's start-up under Robolectric: launch, guide, login, SMS check and the home
 * screen, against the backend that Backend.start() brings up once for the class. Static helpers
 * wrap each user step. click resets both double-click timers, performs the click and lets
 * Backend.settle() run the work it queued. next and follow take the screens the app started, and
 * call runs one of the app's request objects directly and returns what it parsed. Each test opens
 * or launches a screen, acts on its views, then checks toasts, texts and which screen opened next.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.*;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.galvomex.agent.activity.*;
import com.galvomex.agent.entity.*;
import com.galvomex.agent.fragment.HomeFragment;
import com.galvomex.agent.fragment.PersonalFragment;
import com.galvomex.agent.http.*;
import com.galvomex.agent.utils.BtnDoubleClickUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.SlidingMenu;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start of the app: launcher, guide, login, SMS check, home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The backend is brought up once before any test in the class runs.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** The app drops a click within 1 s (real time) of the last one, xUtils within 300 ms; a user's are further apart. */
    @Before
    @After
    public void guards() {
        // Setting the last click time to zero makes the next click look far from any earlier one,
        // so the app's own double-click filter lets it through.
        ReflectionHelpers.setStaticField(BtnDoubleClickUtil.class, "mLastClickTime", 0L);
        // The xUtils handler is a nested class loaded by name through the test's class loader, and
        // its timer is reset the same way for clicks bound with @Event.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity a, int id) {
        // guards is an instance method, so a throwaway instance resets the timers before every
        // click; without this, a second click in the same test within a second would be dropped.
        new StartTest().guards();
        a.findViewById(id).performClick();
        // Requests and posted work that the click started run here, so assertions made after click
        // see the response's effects.
        Backend.settle();
    }

    /**
     * Fills both fields and presses login, then returns the same activity so the caller can check
     * isFinishing or the toast.
     */
    static Activity login(Activity login, String mobile, String password) {
        type(login, R.id.userid, mobile);
        type(login, R.id.password, password);
        click(login, R.id.loginNew);
        return login;
    }

    static Activity home(Intent login) {
        // Home may be opened right after a click elsewhere, so the click timers are reset first.
        new StartTest().guards();
        return Backend.open(HomeActivity.class, login);
    }

    static String next() {
        Intent i = Backend.next();
        // Gives the class name of the next started screen, or null when nothing was started since
        // the last look.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Runs one of the app's requests and returns what it parsed. */
    static <T> T call(Consumer<OkHttpCallback<T>> request) {
        // Holds the result written inside the anonymous callback; it stays null when the request
        // fails, because onFailure does nothing.
        AtomicReference<T> out = new AtomicReference<>();
        request.accept(new OkHttpCallback<T>() {
            public void onResponse(HttpResponse<T> r) {
                out.set(r.result);
            }

            public void onFailure(Call c, IOException e) {
            }
        });
        // The callback fires only once settle has run the request, so reading the holder before
        // this line would give null.
        Backend.settle();
        return out.get();
    }

    private static void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting every permission the manifest requests keeps the welcome screen from asking, so
        // the launch goes straight on.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent taken from the package manager must point at WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Backend.open(WelcomeActivity.class, launch);
    }

    @Test
    public void launcherGuideLoginHome() throws Exception {
        launch();
        // With no stored login, the welcome screen leads to the guide.
        Activity guide = Backend.follow();
        assertTrue(guide instanceof GuideActivity);
        click(guide, R.id.skip);
        Activity login = Backend.follow();
        assertTrue(login instanceof LoginActivity);
        login(login, Backend.MOBILE, Backend.PASSWORD);
        // A successful login finishes the login screen before home opens.
        assertTrue(login.isFinishing());
        Activity home = Backend.follow();
        assertTrue(home instanceof HomeActivity);
        assertEquals("张三", text(home, R.id.name));
        // The mobile number is shown with its middle four digits masked.
        assertEquals("1380****001", text(home, R.id.mobile));
        click(home, R.id.toggle);
        // The toggle opens the sliding menu; its isOpen field is read directly.
        assertTrue(((SlidingMenu) home.findViewById(R.id.id_menu)).isOpen);
    }

    /** The permission dialog at the start: refused for good, the settings hint shows and nothing opens; granted, the next screen opens once. */
    @Test
    public void startAsksForPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Backend.device();
        // Nothing is granted yet, so this run's permission answer comes out as a refusal.
        ActivityController<WelcomeActivity> refused = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        answerPermissions(refused);
        assertEquals("应用需要的部分权限已被拒绝，请到设置中开启相应权限后再使用。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A refusal starts no screen at all.
        assertEquals(Arrays.asList(), screens());
        ActivityController<WelcomeActivity> granted = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // Granting between setup and the answer makes the same empty answer come out as granted.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        answerPermissions(granted);
        // Exactly one screen, the guide, so the granted path does not open it twice.
        assertEquals(Arrays.asList(GuideActivity.class.getName()), screens());
    }

    /** The app's screens started since the last look (the system's permission dialog is none of them). */
    private static List<String> screens() {
        List<String> out = new ArrayList<>();
        // Intents without a component, such as the system permission request, are skipped; the
        // loop drains every started intent, so a second call sees only newer ones.
        for (Intent i; (i = Backend.next()) != null; ) if (i.getComponent() != null) out.add(i.getComponent().getClassName());
        return out;
    }

    /** The system's permission dialog opens over the screen and is answered (as the permissions stand); the screen resumes. */
    private static void answerPermissions(ActivityController<WelcomeActivity> welcome) {
        // Runs the main looper's queue so the permission request the welcome screen posted is
        // actually made.
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing mimics the system dialog covering the screen; the app acts on the answer only
        // after the resume below.
        welcome.pause();
        // Request code 1 with empty arrays: the two runs in startAsksForPermissions differ only in
        // what the shadow application has granted.
        welcome.get().getFragmentManager().findFragmentByTag("PermissionUtils").onRequestPermissionsResult(1, new String[0], new int[0]);
        welcome.resume();
        Backend.settle();
    }

    @Test
    public void loginChecksAndWrongPassword() {
        Activity login = Backend.open(LoginActivity.class, null);
        // Each row holds mobile, password and expected toast: empty account, empty password, a
        // 5-digit number, a 5-character password, then a wrong password the backend rejects.
        String[][] cases = {{"", "123456", "请输入账号"}, {Backend.MOBILE, "", "请输入密码"},
                {"12345", "123456", "请输入有效的电话号码"}, {Backend.MOBILE, "12345", "请输入6-16位登录密码"},
                {Backend.MOBILE, "654321", "账号或密码错误"}};
        for (String[] c : cases) {
            login(login, c[0], c[1]);
            assertEquals(c[2], toast());
            // No case may start a screen.
            assertNull(Backend.next());
        }
        assertFalse(login.isFinishing());
        // After the last case, the wrong password, the password box has been cleared.
        assertEquals("", text(login, R.id.password));
    }

    @Test
    public void storedTokenLogsInSilently() throws Exception {
        // Logs in through the backend first; its token is what the first launch below relies on.
        Backend.login();
        // Marks the first-use guide as seen, so the launch skips it.
        PreferenceUtils.writeBoolConfig("firstUse2018", false, RuntimeEnvironment.getApplication());
        // A wrong stored password, which matters only once the app logs in again on the second
        // launch.
        PreferenceUtils.writeStrConfig("password", "654321", RuntimeEnvironment.getApplication());
        launch(); // the login's unlocked status leads home once, without logging in again
        assertEquals(HomeActivity.class.getName(), next());
        launch();
        // The silent login with the wrong stored password fails with the backend's error and falls
        // back to the login screen.
        assertEquals("账号或密码错误", toast());
        assertEquals(LoginActivity.class.getName(), next());
        // With the right stored password, the third launch reaches home again.
        PreferenceUtils.writeStrConfig("password", Backend.PASSWORD, RuntimeEnvironment.getApplication());
        launch();
        assertEquals(HomeActivity.class.getName(), next());
    }

    @Test
    public void lockedAccountAsksForSmsCode() {
        // The account 13800000003 is the locked one.
        login(Backend.open(LoginActivity.class, null), "13800000003", Backend.PASSWORD);
        // the login opens it, and so does the 417 that the locked token gets for the options request
        assertEquals(LoginVerifyActivity.class.getName(), next());
        // follow gives the started verification screen as an activity.
        Activity verify = Backend.follow();
        assertEquals("为了账号安全，请输入短信验证码", text(verify, R.id.tip));
        // A wrong code gives an error toast and starts nothing; the right code opens home and
        // finishes the verification screen.
        type(verify, R.id.yanzhengma, "0000");
        click(verify, R.id.commit);
        assertEquals("验证码错误", toast());
        assertNull(Backend.next());
        type(verify, R.id.yanzhengma, "1234");
        click(verify, R.id.commit);
        assertEquals(HomeActivity.class.getName(), next());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void homeTabsVersionAndCounts() {
        // Home is opened with the intent that Backend.login() returns.
        Activity home = home(Backend.login());
        AppCompatActivity a = (AppCompatActivity) home;
        // At first the home tab's fragment fills the child container.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.ll_project_child) instanceof HomeFragment);
        // A whole or one-decimal percentage, such as 85% or 85.5%.
        assertTrue(text(home, R.id.circulation).matches("\\d+(\\.\\d)?%"));
        assertEquals("考勤", text(home, R.id.rb_project_tab_attendance));
        // The collected-client count is shown in brackets, for example [3].
        assertTrue(text(home, R.id.collect_client_num).matches("\\[\\d+]"));
        // The share link in preferences is the base URL that Backend.start() returns plus
        // h5/share.
        assertEquals(Backend.start() + "h5/share", PreferenceUtils.readStrConfig("share_link", home));
        click(home, R.id.rb_project_tab_my);
        // The second fragment added is the personal tab; clicking its tab must make it visible.
        Fragment my = a.getSupportFragmentManager().getFragments().get(1);
        assertTrue(my instanceof PersonalFragment && my.isVisible());
        assertEquals("张三", ((TextView) my.getView().findViewById(R.id.agent_name)).getText().toString());
    }

    @Test
    public void punchCardThenAnnouncementsAndBadge() throws Exception {
        Intent intent = Backend.login();
        UpdateAnnouncement notice = new UpdateAnnouncement();
        // A suffix that changes from run to run, so this run's announcement can be told apart from
        // earlier ones on the same backend.
        int id = 770000 + (int) (System.nanoTime() % 10000);
        notice.title = "开盘通知" + id;
        notice.description = "<p>周六开盘</p>";
        // Creates the announcement through the app's own request class, then marks all messages
        // read so the badge counts only the message posted next.
        call((OkHttpCallback<BaseEntity> cb) -> new AnnouncementRequest(RuntimeEnvironment.getApplication()).updateAnnouncement(id, notice, BaseEntity.class, cb));
        call((OkHttpCallback<BaseEntity> cb) -> new MsgRequest(RuntimeEnvironment.getApplication()).readAllListMsg("", BaseEntity.class, cb));
        // messages come from the server only
        new OkHttpClient().newCall(new Request.Builder().url(Backend.start() + "inner-message/store")
                .header("Authorization", "Bearer " + PreferenceUtils.readStrConfig("token", RuntimeEnvironment.getApplication()))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"content\":\"新消息\",\"receiver_id\":101}")).build()).execute().close();
        Activity home = home(intent);
        // Exactly one unread message: the one posted after all were marked read.
        assertEquals("1", ((BGABadgeTextView) home.findViewById(R.id.txt_msg_count)).getBadgeViewHelper().getBadgeText());
        // The first dialog on home is closed; only then does the announcement popup become the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        Backend.settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView list = popup.findViewById(R.id.list_announcement);
        boolean shown = false;
        // Scans every row, since the new announcement need not come first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown |= notice.title.equals(((Announcemen.Data) list.getAdapter().getItem(i)).title);
        assertTrue(shown);
        popup.findViewById(R.id.iv_announcement_close).performClick();
        Backend.settle();
        // After the popup is closed, the announcement list fetched again must no longer hold it.
        Announcemen left = call((OkHttpCallback<Announcemen> cb) -> new AnnouncementRequest(home).getAnnouncement(Announcemen.class, cb));
        for (Announcemen.Data d : left.data) assertFalse(notice.title.equals(d.title));
    }
}
