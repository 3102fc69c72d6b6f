package com.galvomex.agent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric against the stand-in backend, from the manifest's launcher,
 * then the steps given in -Dsteps, separated by ';':
 * type:ID=TEXT, click:ID (or click:"TEXT"), long:ID (or long:"TEXT"), item:ID=N (the Nth row of a list), back, menu:ID.
 * A step acts on the dialog or pop-up window on top, else on the screen. After each step it prints the visible views of
 * the screen and of what is on top of it, and writes target/screens/NN.png. Not part of the default test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppRunner {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void run() throws Exception {
        Backend.device();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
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
                ((EditText) find(a, kv[0])).setText(kv[1]);
            } else if (step.startsWith("click:")) {
                find(a, step.substring(6)).performClick();
            } else if (step.startsWith("long:")) {
                find(a, step.substring(5)).performLongClick();
            } else if (step.startsWith("item:")) {
                String[] kv = step.substring(5).split("=", 2);
                AdapterView<?> list = (AdapterView<?>) find(a, kv[0]);
                int n = Integer.parseInt(kv[1]);
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            } else if (step.startsWith("menu:")) {
                shadowOf(a).clickMenuItem(id(step.substring(5)));
            }
            show(step);
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup().visible().windowFocusChanged(true));
    }

    /** Lets the requests finish, follows started and finished activities, prints and photographs the screen. */
    private void show(String step) throws Exception {
        for (int i = 0; i < 20; i++) {
            Backend.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                continue;
            }
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            }
            break;
        }
        Activity a = current();
        System.out.println("== after " + step + ": " + a.getClass().getSimpleName());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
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
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        return a.getWindow().getDecorView();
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
                throw new IllegalArgumentException("no view with text " + text);
            }
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        View v = top(a).findViewById(id(key));
        if (v == null) {
            throw new IllegalArgumentException("no view " + key + " on " + a.getClass().getSimpleName());
        }
        return v;
    }

    private View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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
