package com.galvomex.agent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import com.galvomex.agent.widget.swipemenulistview.SwipeMenuLayout;
import com.galvomex.agent.widget.wheel.views.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import stubs.camera.CameraStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric against the stand-in backend, from the manifest's launcher,
 * then the steps given in -Dsteps, separated by ';':
 * type:ID=TEXT, click:ID (or click:"TEXT"), tap:ID (a finger's down and up at the view's middle), long:ID (or long:"TEXT"),
 * item:ID=N (the Nth row of a list), itemlong:ID=N (a long press on it), scroll:ID=N (a finger drags the list until its
 * Nth row is in sight), swipe:ID=N=TITLE (swipes the row open and taps its menu button TITLE), marker:N (taps the
 * Nth marker on the map view mapView), rate:ID=N (sets a rating bar), back, menu:ID,
 * photo (the camera, gallery or crop app answers the screen's last request with a picture), result:KEY=TEXT (the screen
 * ends with RESULT_OK and that extra, as the QR scanner's camera reading a code), js:ID=NAME.METHOD(A,B) (the web page
 * in web view ID calls the app's JavaScript interface), push:JSON (a push notification with that extra is opened),
 * wifi:SSID (the phone joins that Wi-Fi, as the VR camera's), hangup (the phone call the app started ends), pick:N=V
 * (turns the Nth number wheel on top, as a date picker's year, to V), wheel:N=I (drags the Nth item wheel on top, as an
 * options picker's, until its item I is in the middle), wechat:show=INFO or wechat:get (WeChat opens the app's WeChat entry
 * with the app's message / asking for one). A web view shows a page it was given or one the stand-in backend serves.
 * A step acts on the dialog or pop-up window of the screen on top, else on the screen, and only on views the user sees;
 * a screen below another is paused and stopped. After each step it draws the screen, prints the visible views of
 * the screen and of what is on top of it, and writes target/screens/NN.png. Not part of the default test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppRunner {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;
    private Intent outside;
    private Activity asker;
    private final Map<WebView, Object> pages = new WeakHashMap<>();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
        CameraStandIn camera = new CameraStandIn(0); // the 360-degree camera, a device
        camera.start();
        System.setProperty("agent.vrcamera", camera.address());
    }

    @Test
    public void run() throws Exception {
        Backend.device();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage and media store
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> served(ReflectionHelpers.getField(source, "dataSource")) // a recording the stand-in serves plays
                ? new ShadowMediaPlayer.MediaInfo(30000, 0) : null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            Activity a = current();
            Thread.sleep(1100); // the app ignores a tap that comes within a second of the one before, on the real clock
            if (step.equals("back") && top(a) != a.getWindow().getDecorView()) {
                dismissTop();
            } else if (step.equals("back")) {
                a.onBackPressed();
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                EditText e = (EditText) find(a, kv[0]);
                if (!e.isFocusable() || !e.isEnabled()) {
                    throw new IllegalArgumentException("field " + kv[0] + " takes no typing: it is not " + (e.isEnabled() ? "focusable" : "enabled"));
                }
                e.requestFocus(); // the finger taps the field before typing: it takes the focus
                Backend.settle(); // and what the tap asked for has come before the first key
                e.setText(kv[1]);
            } else if (step.startsWith("click:")) {
                View v = find(a, step.substring(6));
                if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) { // a cell of a list or grid: the list hears the tap
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int n = list.getPositionForView(v);
                    list.performItemClick(v, n, list.getItemIdAtPosition(n));
                } else {
                    v.performClick();
                }
            } else if (step.startsWith("tap:")) { // a finger's down and up at the view's middle, through the window: views that hear only touches react
                View v = find(a, step.substring(4)), root = top(a);
                int[] at = new int[2], r = new int[2];
                v.getLocationOnScreen(at);
                root.getLocationOnScreen(r);
                float x = at[0] - r[0] + v.getWidth() / 2f, y = at[1] - r[1] + v.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
            } else if (step.startsWith("long:")) {
                View v = find(a, step.substring(5));
                while (!v.isLongClickable() && v.getParent() instanceof View) { // the finger's press goes to the view around it that takes long presses
                    v = (View) v.getParent();
                }
                v.performLongClick();
            } else if (step.startsWith("item:")) {
                String[] kv = step.substring(5).split("=", 2);
                AdapterView<?> list = (AdapterView<?>) find(a, kv[0]);
                int n = Integer.parseInt(kv[1]);
                View row = row(list, kv[0], n);
                View tap = list.getOnItemClickListener() == null ? tappable(row) : null;
                if (tap != null) { // the row's own view hears the tap (a grid cell whose picture has its listener)
                    tap.performClick();
                } else {
                    list.performItemClick(row, n, list.getItemIdAtPosition(n));
                }
            } else if (step.startsWith("scroll:")) { // a finger drags the list, half its height a time, until row N is wholly in sight
                String[] kv = step.substring(7).split("=", 2);
                AdapterView<?> list = (AdapterView<?>) find(a, kv[0]);
                int n = Integer.parseInt(kv[1]);
                if (n < 0 || n >= list.getCount()) {
                    throw new IllegalArgumentException("no row " + n + " in " + kv[0] + ": it has " + list.getCount() + " rows");
                }
                View root = top(a);
                for (String was = ""; ; ) {
                    View row = list.getChildAt(n - list.getFirstVisiblePosition());
                    Rect in = new Rect(), seen = new Rect();
                    list.getGlobalVisibleRect(in);
                    if (row != null && row.getGlobalVisibleRect(seen) && seen.height() >= Math.min(row.getHeight(), in.height())) {
                        break;
                    }
                    int[] at = new int[2], r = new int[2];
                    if (row != null) {
                        row.getLocationInWindow(at);
                    }
                    boolean up = row == null ? n > list.getFirstVisiblePosition() : at[1] > in.top; // the finger goes up to bring what is below
                    list.getLocationOnScreen(at);
                    String now = at[1] + " " + list.getFirstVisiblePosition() + " " + list.getChildAt(0).getTop();
                    if (now.equals(was)) {
                        throw new IllegalArgumentException("row " + n + " of " + kv[0] + " can't be dragged into sight");
                    }
                    was = now;
                    list.getLocalVisibleRect(in);
                    root.getLocationOnScreen(r);
                    float x = at[0] - r[0] + in.centerX(), y = at[1] - r[1] + in.top + in.height() * (up ? 3 : 1) / 4f, d = (up ? -1 : 1) * in.height() / 2f;
                    long t = SystemClock.uptimeMillis();
                    for (int i = 0; i <= 12; i++) { // down, ten moves, a still finger (so no fling), up
                        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i + (i > 10 ? 300 : 0), i == 0 ? 0 : i == 12 ? 1 : 2, x, y + d * Math.min(i, 10) / 10, 0));
                    }
                    Backend.settle();
                }
            } else if (step.startsWith("itemlong:")) {
                String[] kv = step.substring(9).split("=", 2);
                AdapterView<?> list = (AdapterView<?>) find(a, kv[0]);
                int n = Integer.parseInt(kv[1]);
                list.getOnItemLongClickListener().onItemLongClick(list, row(list, kv[0], n), n, list.getItemIdAtPosition(n));
            } else if (step.startsWith("swipe:")) {
                String[] kv = step.substring(6).split("=", 3);
                AdapterView<?> list = (AdapterView<?>) find(a, kv[0]);
                SwipeMenuLayout row = (SwipeMenuLayout) row(list, kv[0], Integer.parseInt(kv[1]));
                float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth(), xs[] = {w - 10, w - 60, w / 2, 10};
                long t = SystemClock.uptimeMillis();
                for (int i = 0; i < xs.length; i++) { // a finger swipe, so the list hears the menu open (it loads the row's buttons then)
                    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? 0 : i == 3 ? 1 : 2, xs[i], y, 0));
                }
                Backend.settle();
                View button = findText(row.getMenuView(), kv[2]);
                while (!button.isClickable()) {
                    button = (View) button.getParent();
                }
                button.performClick();
            } else if (step.startsWith("marker:")) { // taps the Nth marker on the map
                BaiduMap map = ((MapView) find(a, "mapView")).getMap();
                List<Marker> markers = new ArrayList<>();
                for (Object o : map.getOverlays()) {
                    if (o instanceof Marker) {
                        markers.add((Marker) o);
                    }
                }
                map.getOnMarkerClickListener().onMarkerClick(markers.get(Integer.parseInt(step.substring(7))));
            } else if (step.startsWith("rate:")) { // a rating bar changes only from a touch, which performClick does not give
                String[] kv = step.substring(5).split("=", 2);
                ((RatingBar) find(a, kv[0])).setRating(Float.parseFloat(kv[1]));
            } else if (step.startsWith("menu:")) {
                shadowOf(a).clickMenuItem(id(step.substring(5)));
            } else if (step.startsWith("push:")) { // the push service: the user opens a notification whose extra is this JSON
                a.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, step.substring(5)));
            } else if (step.startsWith("pick:")) { // turns the Nth number wheel on top to that value
                String[] kv = step.substring(5).split("=", 2);
                List<NumberPicker> wheels = new ArrayList<>();
                wheels(top(a), NumberPicker.class, wheels);
                wheels.get(Integer.parseInt(kv[0])).setValue(Integer.parseInt(kv[1]));
            } else if (step.startsWith("wheel:")) { // a finger drags the Nth item wheel on top (as an options picker's) until item I is in its middle
                String[] kv = step.substring(6).split("=", 2);
                List<WheelView> wheels = new ArrayList<>();
                wheels(top(a), WheelView.class, wheels);
                WheelView wheel = wheels.get(Integer.parseInt(kv[0]));
                int k = Integer.parseInt(kv[1]) - wheel.getCurrentItem();
                float y = wheel.getHeight() / 2f, d = (k + Math.signum(k) / 2) * wheel.getChildAt(wheel.getChildCount() / 2).getHeight();
                long t = SystemClock.uptimeMillis();
                for (int i = 0; i < 3; i++) { // down, a move up by k rows (down when k is negative), up
                    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, i == 0 ? 0 : i == 1 ? 2 : 1, 10, i == 0 ? y : y - d, 0));
                }
            } else if (step.equals("hangup")) { // the phone call the app started ends
                ShadowTelephonyManager phone = shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));
                phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
                phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
            } else if (step.startsWith("wifi:")) { // the phone joins this Wi-Fi (the VR camera's is named like THETAYL00000001.OSC)
                WifiInfo wifi = ShadowWifiInfo.newInstance();
                shadowOf(wifi).setSSID(step.substring(5));
                shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
                shadowOf((WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
            } else if (step.equals("photo")) {
                photo();
            } else if (step.startsWith("result:")) {
                String[] kv = step.substring(7).split("=", 2);
                a.setResult(Activity.RESULT_OK, new Intent().putExtra(kv[0], kv[1]));
                a.finish();
            } else if (step.startsWith("js:")) {
                String[] kv = step.substring(3).split("=", 2);
                String call = kv[1], name = call.substring(0, call.indexOf('.')), method = call.substring(name.length() + 1, call.indexOf('('));
                String[] args = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).split(",", -1);
                View web = top(a).findViewById(id(kv[0])); // the page calls the app whether the user sees it or not (Robolectric's web view has no frame)
                if (web instanceof com.tencent.smtt.sdk.WebView) { // the X5 web view runs the page in a system web view inside
                    web = ((com.tencent.smtt.sdk.WebView) web).getView();
                }
                Object js = shadowOf((WebView) web).getJavascriptInterface(name);
                for (Method m : js.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                        m.invoke(js, (Object[]) args);
                    }
                }
            } else if (step.startsWith("wechat:")) { // WeChat opens the app's WeChat entry: show=INFO (the user opens the app's message there), get (it asks for one)
                String[] kv = step.substring(7).split("=", 2);
                Intent wx = new Intent().setClassName(a, a.getPackageName() + ".wxapi.WXEntryActivity").putExtra("_wxapi_command_type", kv[0].equals("show") ? 4 : 3);
                a.startActivity(kv.length > 1 ? wx.putExtra("_wxappextendobject_extInfo", kv[1]) : wx);
            }
            show(step);
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass() == cls) { // a singleTask screen already running: the screens above it close, it gets the intent
                    stack.peek().pause();
                    if (stack.peek() != c) { // the screens above it close (those below the top one are stopped already), it starts again
                        stack.pop().stop().destroy();
                        while (stack.peek() != c) {
                            stack.pop().destroy();
                        }
                        c.restart();
                    }
                    c.newIntent(intent).resume().windowFocusChanged(true);
                    return;
                }
            }
        }
        android.os.Parcel p = android.os.Parcel.obtain(); // the new screen reads a copy of the extras, as across processes
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) { // the screen below pauses, and stops once the new one shows, as on a device
            below.pause();
        }
        stack.push(Robolectric.buildActivity(cls, copy).setup().visible().windowFocusChanged(true));
        if (below != null) {
            below.stop().saveInstanceState(new Bundle());
        }
    }

    /** Lets the requests finish, follows started and finished activities, prints and photographs the screen. */
    private void show(String step) throws Exception {
        for (int i = 0; i < 20; i++) {
            Backend.settle();
            for (int t = 0; t < 300 && busy(); t++) { // the app's background tasks
                Thread.sleep(100);
                Backend.settle();
            }
            Backend.settle();
            if (busy()) { // one that the settling has just started, as a finished task's listener starts the next
                continue;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
                continue;
            }
            if (next != null) { // an app outside this one: the camera, the gallery, the dialler, ...
                System.out.println("   asks another app: " + next);
                outside = next;
                asker = current();
                continue;
            }
            if (stack.size() > 1 && current().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                stack.peek().restart();
                try { // hands the finished screen's result to the screen that started it for a result
                    shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                stack.peek().resume().windowFocusChanged(true);
                continue;
            }
            if (load(current().getWindow().getDecorView())) {
                continue;
            }
            break;
        }
        Activity a = current();
        for (int f = 0; f < 2; f++) { // the screen is drawn, as a device draws its frames: a pager's page and a sliding menu move only then
            drawn(a.getWindow().getDecorView());
            drawn(top(a));
            Backend.settle();
        }
        System.out.println("== after " + step + ": " + a.getClass().getSimpleName());
        if (ShadowToast.getLatestToast() != null) {
            List<TextView> texts = new ArrayList<>(); // a toast with its own view shows the text of its text views
            wheels(ShadowToast.getLatestToast().getView(), TextView.class, texts);
            System.out.println("   toast: " + (ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                    : texts.stream().map(TextView::getText).collect(Collectors.joining(" "))));
            ShadowToast.reset();
        }
        View root = a.getWindow().getDecorView(), top = top(a);
        print(root, "  ");
        if (top != root) {
            System.out.println("   on top:");
            print(top, "  ");
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", shot++));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (top != root) { // the window on top, over the dimmed screen: where it stands, else centred
                canvas.drawColor(0x80000000);
                int[] at = new int[2];
                top.getLocationOnScreen(at);
                if (at[0] == 0 && at[1] == 0) {
                    at[0] = (root.getWidth() - top.getWidth()) / 2;
                    at[1] = (root.getHeight() - top.getHeight()) / 2;
                }
                canvas.translate(at[0], at[1]);
                top.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot " + png.getPath());
        }
    }

    /** Whether a background task of the app runs or waits; the serial executor holds one from its execute() to its end. */
    private static boolean busy() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        synchronized (AsyncTask.SERIAL_EXECUTOR) {
            return tasks.getActiveCount() + tasks.getQueue().size() > 0 || ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null;
        }
    }

    /** Draws the view as a frame does, off screen: what scrolls when drawn takes its place. */
    private static void drawn(View v) {
        if (v.getWidth() > 0 && v.getHeight() > 0) {
            v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The camera, gallery or crop app: writes a picture where the request asks, and answers with it. */
    private void photo() throws Exception {
        Uri out = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File f = out != null && "file".equals(out.getScheme()) ? new File(out.getPath())
                : new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.currentTimeMillis() + ".jpg");
        f.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff4a90d9);
        try (OutputStream o = out != null && "content".equals(out.getScheme())
                ? RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out) : new FileOutputStream(f)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        Media.picture = f.getPath();
        // a camera asked for no file, and a crop asked for return-data, also hand back the small picture as "data"
        shadowOf(asker).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1"))
                .putExtra("data", Bitmap.createScaledBitmap(picture, 160, 120, false)));
        outside = null;
    }

    /** The device's media store, as far as the app asks it: a scanned file keeps its address, a picked picture has its path. */
    public static class Media extends ContentProvider {
        static String picture;

        public boolean onCreate() {
            return true;
        }

        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, extras != null && extras.containsKey(Intent.EXTRA_STREAM)
                    ? extras.getParcelable(Intent.EXTRA_STREAM) : Uri.fromFile(new File(arg)));
            return out;
        }

        public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[]{MediaStore.MediaColumns.DATA});
            Object[] row = new Object[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getColumnName(i).equals(MediaStore.MediaColumns.DATA) ? picture : null;
            }
            if (picture != null) {
                c.addRow(row);
            }
            return c;
        }

        public String getType(Uri u) {
            return "image/jpeg";
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A web view shows the page it was given, or one the stand-in backend serves, and tells its client so, as a real one does. */
    private boolean load(View v) throws Exception {
        boolean any = false;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            any |= load(((ViewGroup) v).getChildAt(i));
        }
        if (v instanceof WebView && v.getWidth() == 0 && v.getMeasuredWidth() > 0) { // it takes the frame its layout measured, as a real one does
            View p = (View) v.getParent();
            v.setLeft(p.getPaddingLeft());
            v.setTop(p.getPaddingTop());
            v.setRight(v.getLeft() + v.getMeasuredWidth());
            v.setBottom(v.getTop() + v.getMeasuredHeight());
        }
        if (!(v instanceof WebView) || shadowOf((WebView) v).getWebViewClient() == null) {
            return any;
        }
        WebView w = (WebView) v;
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(w).getLastLoadDataWithBaseURL();
        String url = shadowOf(w).getLastLoadedUrl();
        Object[] was = (Object[]) pages.put(w, new Object[]{url, data});
        if (data != null && (was == null || was[1] != data)) {
            url = data.baseUrl;
        } else if (url == null || was != null && url.equals(was[0]) || !served(url)) {
            return any;
        }
        shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        System.out.println("   page shown in web view: " + url);
        return true;
    }

    /** The stand-in backend answers the address with 200. */
    private static boolean served(String url) {
        try {
            return url != null && url.startsWith(System.getProperty("agent.server")) && ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private <T extends View> void wheels(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            wheels(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getId() > 0 ? safeName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        if (v instanceof WebView) {
            text = " url " + shadowOf((WebView) v).getLastLoadedUrl();
            if (shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
                text += " data at " + shadowOf((WebView) v).getLastLoadDataWithBaseURL().baseUrl;
            }
        }
        if (!name.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + " " + name + text + " " + r.toShortString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + " ");
            }
        }
    }

    private String safeName(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }

    private int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The root view of the dialog or pop-up window shown last and still showing, else of the screen. */
    private View top(Activity a) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && owner(dialogs.get(i).getContext()) == a) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == a) {
            return popup.getContentView();
        }
        return a.getWindow().getDecorView();
    }

    /** The screen a dialog or pop-up window belongs to: one left open on a screen below takes no steps. */
    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private void dismissTop() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView() == top(current())) {
                d.onBackPressed();
                return;
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    private View find(Activity a, String key) {
        if (key.startsWith("\"")) {
            String text = key.replace("\"", "");
            View v = findText(top(a), text);
            if (v == null) {
                throw new IllegalArgumentException("no shown view with text " + text);
            }
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        View v = shown(top(a), id(key));
        if (v == null) {
            throw new IllegalArgumentException((top(a).findViewById(id(key)) == null ? "no view " : "not shown: view ") + key + " on " + a.getClass().getSimpleName());
        }
        return v;
    }

    /** Row n of a list, if the user sees it. */
    private View row(AdapterView<?> list, String key, int n) {
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        if (row == null || !seen(row)) {
            throw new IllegalArgumentException("not shown: row " + n + " of " + key);
        }
        return row;
    }

    /** The user sees the view: it is shown and in its window, once the scrolling views around it bring it there. */
    private static boolean seen(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The first shown view in v that has a click listener. */
    private View tappable(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = tappable(((ViewGroup) v).getChildAt(i));
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The first view with that id that the user sees: a hidden fragment's views keep their ids. */
    private View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id && seen(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), id);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && seen(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
