// Stand-in for Blankj utilcode (support-library era): runtime permission checks and requests.
// Permission-group names are mapped to the permissions this app declares; the request goes
// through a headless fragment added to the newest activity of ProjectApp.
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.galvomex.agent.ProjectApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PermissionUtils {
    private static final Map<String, List<String>> GROUPS = new HashMap<>();

    static {
        GROUPS.put(Manifest.permission_group.LOCATION, Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
        GROUPS.put(Manifest.permission_group.STORAGE, Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        GROUPS.put(Manifest.permission_group.PHONE, Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE));
        GROUPS.put(Manifest.permission_group.CAMERA, Collections.singletonList(Manifest.permission.CAMERA));
        GROUPS.put(Manifest.permission_group.MICROPHONE, Collections.singletonList(Manifest.permission.RECORD_AUDIO));
    }

    private final List<String> permissions = new ArrayList<>();
    private OnRationaleListener rationale;
    private FullCallback callback;

    private PermissionUtils(String... names) {
        for (String name : names) {
            List<String> group = GROUPS.get(name);
            permissions.addAll(group != null ? group : Collections.singletonList(name));
        }
    }

    public static boolean isGranted(String... permissions) {
        for (String p : new PermissionUtils(permissions).permissions) {
            if (ContextCompat.checkSelfPermission(ProjectApp.getApplication(), p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationale = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        final Activity activity = topActivity();
        boolean granted = true, explain = false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (granted) {
            deliver(activity);
        } else if (rationale != null && explain) {
            rationale.rationale(again -> {
                if (again) ask(activity);
                else deliver(activity);
            });
        } else {
            ask(activity);
        }
    }

    private void ask(Activity activity) {
        Request fragment = new Request();
        fragment.owner = this;
        // Unlike the library, which starts its own transparent activity for the request, this stub
        // adds a headless fragment to the newest entry of ProjectApp's activityList, which
        // topActivity reads by reflection, so the request needs a live activity in that list and
        // an empty list throws.
        activity.getFragmentManager().beginTransaction().add(fragment, "PermissionUtils").commitAllowingStateLoss();
    }

    private void deliver(Activity activity) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>(), deniedForever = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) deniedForever.add(p);
            }
        }
        if (callback == null) return;
        if (denied.isEmpty()) callback.onGranted(granted);
        else callback.onDenied(deniedForever, denied);
    }

    @SuppressWarnings("unchecked")
    private static Activity topActivity() {
        try {
            Field f = ProjectApp.class.getDeclaredField("activityList");
            f.setAccessible(true);
            List<Activity> list = (List<Activity>) f.get(ProjectApp.getApplication());
            return list.get(list.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Request extends Fragment {
        PermissionUtils owner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            else requestPermissions(owner.permissions.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            owner.deliver(activity);
        }
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
