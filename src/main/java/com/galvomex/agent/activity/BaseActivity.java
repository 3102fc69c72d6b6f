/*
 * Base screen that other activities extend, locking portrait orientation and hiding the action
 * bar. Overriding setContentView injects the annotated views, then runs init and registerEvents,
 * so a subclass sets its layout in onCreate and fills its views in init. On resume it refreshes
 * the unread-message badge and restarts location updates that were requested earlier. onStop and
 * onResume report background and foreground changes to the server through appStatusChange. It also
 * holds shared helpers for toasts, dialogs, the soft keyboard and string formatting.
 */
package com.galvomex.agent.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BuddleCount;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.listener.FragmentBackListner;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.CustomProgressDialog;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NewCustomDialog;
import com.galvomex.agent.widget.SlideBackLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseActivity extends AppCompatActivity implements BGADragDismissDelegate {
    public String TAG;
    protected Context mContext;
    protected CustomDialog mDialog;
    protected NewCustomDialog mNewDialog;
    private CustomProgressDialog progressDialog;
    private Dialog dialog;
    /**
     * The short and long toasts are kept in fields so that a back key press can cancel whichever
     * one is still showing; viewToast holds the last custom-view toast.
     */
    public Toast shortToast, longToast, viewToast;
    public ImageView messages;

    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right)
    TextView right;
    @ViewInject(R.id.left)
    TextView left;
    @ViewInject(R.id.message)
    ImageView message;

    private FragmentBackListner fragmentBackListner;
    private CommonRequest mCommonRequest;
    private MsgRequest msgRequests;
    /**
     * Last location accepted by BaseLocationListener; stays null until a GPS or network fix
     * arrives, and appStatusChange then sends empty coordinates.
     */
    public BDLocation myLocation;
    private LocationClient locationClient;
    /**
     * True while location updates are wanted; onResume restarts a stopped client only when this is
     * set, and stopLocation clears it.
     */
    private boolean mLocation = false;
    protected View view;
    public BGABadgeTextView badgeTextView;
    /**
     * Starts true; onStop sets it false once the whole app has left the foreground, so that
     * onResume reports the return to the foreground once and not on every resume.
     */
    private Boolean isActive = true;
    /**
     * Status text sent by appStatusChange, switched between the foreground and background values
     * by onResume and onStop.
     */
    private String app_status = "will_enter_fore";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mContext = this;
        // Registers the screen with the application's activity list; onDestroy removes it again.
        ProjectApp.getApplication().addActivity(this);
        TAG = getClass().toString();
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
    }

    /**
     * Accepts only GPS or network fixes, saves the city under the "city" preference and then stops
     * the client, so a single good fix ends the updates until onResume starts them again.
     */
    private class BaseLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                myLocation = location;
                PreferenceUtils.writeStrConfig("city", location.getCity(), mContext);
                LogUtil.d("Location", "address:" + myLocation.getCity() + "  Latitude:" + myLocation.getLatitude() + "  Longitude:" + myLocation.getLongitude());
                // Stopping here means later results are ignored until the client is restarted.
                locationClient.stop();
            }
        }
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    private BaseLocationListener baseLocationListener;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        // Runs on every resume, so the badge count is fetched again each time the screen returns.
        getBubbleCounts();
        // Restarts only a client that exists, is not running and was requested with getLocation;
        // onPause stops it.
        if (locationClient != null && !locationClient.isStarted()) {
            if (mLocation) {
                locationClient.start();
            }
        }
        if (!isActive) {
            isActive = true;
            app_status = "will_enter_fore";
            appStatusChange();
        }
    }

    /**
     * Sends the current status with the last known coordinates and address, skipped when the
     * newest activity is the login or guide screen; the reply and any failure are ignored.
     */
    private void appStatusChange() {  //登录的时候不上传
        if (ProjectApp.getApplication().getLastActivity() instanceof LoginActivity
                || ProjectApp.getApplication().getLastActivity() instanceof GuideActivity) {
            return;
        }
        LogUtil.e("appstatus", "1111");
        String longitude = "";
        String latitude = "";
        String addres = "";
        if (myLocation != null) {
            longitude = myLocation.getLongitude() + "";
            latitude = myLocation.getLatitude() + "";
            // An address that begins with the country name has those two leading characters
            // removed; a null address stays null.
            addres = myLocation.getAddrStr() != null && myLocation.getAddrStr().startsWith("中国") ?
                    myLocation.getAddrStr().substring(2) : myLocation.getAddrStr();
        }
        mCommonRequest.putkMyAppStatus(longitude, latitude, addres, app_status, ProjectApp.MEID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Subclasses must call this rather than create views another way: the view injection has to
     * run before init and registerEvents, which use the injected fields.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        x.view().inject(this);
        init();
        registerEvents();
    }

    protected void setTitleText(String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    protected void setTitleText(int resId) {
        if (title != null) {
            title.setText(getResources().getString(resId));
        }
    }

    /***
     * 注册事件监听
     */
    public void registerEvents() {
        if (title != null) {
            title.requestFocus();
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                /**
                 * 结束掉当前的activity
                 */
                @Override
                public void onClick(View v) {
                    dismissInputMethod();
                    finish();
                }
            });
        }
        if (message != null) {
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissInputMethod();
                    goActivity(MsgActivity.class);

                }
            });
        }
        // Any touch down anywhere in the window hides the keyboard; returning false lets the touch
        // go on to the views below.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissInputMethod();
                }
                return false;
            }
        });
    }

    /*** 页面初始化 */
    public void init() {
        new SlideBackLayout(mContext).bind();
    }

    /**
     * Creates a new client on each call and registers BaseLocationListener, which keeps the first
     * GPS or network fix and then stops.
     */
    public void getLocation() {
        locationClient = new LocationClient(BaseActivity.this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        baseLocationListener = new BaseLocationListener();
        locationClient.registerLocationListener(baseLocationListener);
        if (!locationClient.isStarted())
            locationClient.start();
        // Set after starting so onResume will restart updates after a pause.
        mLocation = true;
    }

    /**
     * Reuses an existing client, so the interval and options apply only when no client was made
     * before. Each call registers one more listener, falling back to BaseLocationListener when
     * none is given.
     */
    public void getLocation(int time, BDLocationListener locationListener) {
        if (locationClient == null) {
            locationClient = new LocationClient(BaseActivity.this);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setScanSpan(time);
            locationClient.setLocOption(option);
        }
        if (locationListener != null) {
            locationClient.registerLocationListener(locationListener);
        }else {
            locationClient.registerLocationListener(new BaseLocationListener());
        }
        if (!locationClient.isStarted())
            locationClient.start();
        mLocation = true;
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
        mLocation = false;
    }


    /**
     * Only screens whose layout holds a title_bar view ask for the count; a new request object is
     * made on every call.
     */
    public void getBubbleCounts() {
        view = findViewById(R.id.title_bar);
        if (view == null) {
            return;
        }
        msgRequests = new MsgRequest(mContext);
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> response) {
                // Only an HTTP 200 reply updates the badge, using the count in result.data.
                if (response.response.code() == 200) {
                    int messageCount = response.result.data;
                    setMsgNum(messageCount);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null && e.getMessage() != null) {
                    // The exception text is shown only when it equals the fixed
                    // network-unavailable message; any other failure shows the generic failure
                    // text, and a null message shows nothing.
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
                }
            }
        });
    }

    /**
     * Negative counts are ignored. With the message icon visible, 0 hides the badge, 5 shows "5"
     * and 99 or more shows "99+".
     */
    public void setMsgNum(int mes) {
        if (mes < 0 || view == null) {
            return;
        }
        badgeTextView = (BGABadgeTextView) view.findViewById(R.id.text);
        messages = (ImageView) view.findViewById(R.id.message);
        if (badgeTextView == null) {
            return;
        }
        // This activity acts as the drag-dismiss delegate, so dragging the badge away calls
        // onDismiss below.
        badgeTextView.getBadgeViewHelper().setDragDismissDelegage(this);
        badgeTextView.getBadgeViewHelper().setBadgeTextSizeSp(8);
        badgeTextView.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
        badgeTextView.getBadgeViewHelper().setBadgeBgColorInt(Color.RED); // 红色
        badgeTextView.getBadgeViewHelper().setBadgePaddingDp(4);
        // The badge is styled even when the message icon is hidden, but its text changes only
        // while the icon is visible.
        if (messages != null && messages.getVisibility() == View
                .VISIBLE) {
            if (badgeTextView != null) {
                if (mes == 0) {
                    badgeTextView.hiddenBadge();
                } else if (mes >= 99) {
                    badgeTextView.showTextBadge("99+");
                } else {
                    badgeTextView.showTextBadge(mes + "");
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard, cancels pending toasts and tells a registered fragment listener
        // with false; Home only tells the listener. Both keys still reach the default handling
        // after this.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismissInputMethod();
                if (shortToast != null) {
                    shortToast.cancel();
                    shortToast = null;
                }
                if (longToast != null) {
                    longToast.cancel();
                    longToast = null;
                }
                if (fragmentBackListner != null) {
                    fragmentBackListner.onFraBackListner(false);
                }
                break;
            case KeyEvent.KEYCODE_HOME:
                if (fragmentBackListner != null) {
                    fragmentBackListner.onFraBackListner(false);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setFragmentBackListner(FragmentBackListner fragmentBackListner) {
        this.fragmentBackListner = fragmentBackListner;
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        hideDialog();
        ProjectApp.getApplication().removeActivity(this);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                (INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when input is active and a focused view with a window token
        // exists.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null)
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager
                                .HIDE_NOT_ALWAYS);
        }
        super.onDestroy();
        ProjectApp.getApplication().removeActivity(this);// 从管理器中移除
    }

    /*** 跳转页面不需要参数 */
    public void goActivity(Class<?> cls) {
        Intent goIntent = new Intent();
        goIntent.setClass(this, cls);
        startActivity(goIntent);
    }

    /*** 跳转页面传入参数 */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent goIntent = new Intent(this, cls);
        // The bundle's entries are copied into the intent extras for the target screen.
        goIntent.putExtras(bundle);
        startActivity(goIntent);
    }

    /*** 提醒,表示 */
    public void AlertToast(String text) {
        // Null or empty text shows nothing. The application context is used, so the toast does not
        // depend on this activity staying alive.
        if (text == null || text.length() == 0) {
            return;
        }
        shortToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        shortToast.setGravity(Gravity.CENTER, 0, 0);
        shortToast.show();
    }

    /***
     * 提醒--长提示
     */
    public void AlertToastLong(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        longToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        longToast.setGravity(Gravity.CENTER, 0, 0);
        longToast.show();
    }

    /*** 提醒,表示 */
    public void AlertToast(int textid) {
        // This toast is not stored, so the back key handling cannot cancel it.
        Toast toast = Toast.makeText(getApplicationContext(), textid, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /*** 显示进度条 */
    public void showProgressDialog(String msg) {
        LoadingDialog.showLoadingDialogWith(mContext, msg);
    }

    /*** 显示进度条 */
    public void showProgressDialog() {
        LoadingDialog.showLoadingDialog(mContext);
    }


    /*** 隐藏进度条 */
    public void hideProgressDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    /*** 显示对话框 */
    public void showDialog(String title, String message, String
            btnPositive, String btnNegative, DialogInterface.OnClickListener
                                   listenerPositive, DialogInterface.OnClickListener listenerNegative) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(btnPositive, listenerPositive);
        builder.setNegativeButton(btnNegative, listenerNegative);
        // Each call replaces mDialog, so hideDialog dismisses only the newest dialog.
        mDialog = builder.create();
        mDialog.show();
    }

    public void showDialog(String title, String message, String
            btnPositive, String btnNegative, DialogInterface.OnClickListener
                                   listenerPositive, DialogInterface.OnClickListener listenerNegative, boolean
                                   cancelable) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(btnPositive, listenerPositive);
        builder.setNegativeButton(btnNegative, listenerNegative);
        builder.setCancelable(cancelable);
        mDialog = builder.create();
        mDialog.show();
    }

    public void showDialogFirstClient(String title, String message, String
            btnPositive, String btnNegative, DialogInterface.OnClickListener
                                              listenerPositive, DialogInterface.OnClickListener listenerNegative, boolean
                                              cancelable) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Same as the cancelable showDialog but sets the message through the builder's
        // first-client message setter.
        builder.setFirstClientMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(btnPositive, listenerPositive);
        builder.setNegativeButton(btnNegative, listenerNegative);
        builder.setCancelable(cancelable);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * 弹出对话框
     */
    public void showNewDialog(int iconResId, String message, DialogInterface
            .OnClickListener listenerPositive, boolean cancelable) {
        NewCustomDialog.Builder builder = new NewCustomDialog.Builder(this);
        builder.setImageResourceId(iconResId);
        builder.setMessage(message);
        builder.setOnClickListener(listenerPositive);
        builder.setCancelable(cancelable);
        mNewDialog = builder.create();
        mNewDialog.show();
    }

    /*** 隐藏对话框 */
    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mNewDialog != null && mNewDialog.isShowing()) {
            mNewDialog.dismiss();
        }
    }

    /** 弹出软键盘并让焦点获取edittext焦点 */
    protected void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService
                (INPUT_METHOD_SERVICE);
        // Does nothing unless some view in the window already has focus.
        if (getCurrentFocus() != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    protected void showInputMethodDelayed(final View view) {
        view.requestFocus();
        // Focus is requested first and the keyboard call runs after a 50 ms delay, once the focus
        // change has been handled.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) mContext.getSystemService
                        (INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
            }
        }, 50);
    }

    /** 消失软件盘 */
    protected void dismissInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService
                (INPUT_METHOD_SERVICE);
        // Hiding needs the window token of the focused view, so nothing happens when no view has
        // focus.
        if (getCurrentFocus() != null) {
            if (imm.isActive())
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity unhandled hide the keyboard; returning false leaves them
        // unconsumed.
        if (this.getWindow().getCurrentFocus() != null) {
            // 隐藏软盘
            InputMethodManager imm = (InputMethodManager) this.getSystemService
                    (INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public void onDismiss(BGABadgeable badgeable) {
        // Called after the badge is dragged away; badgeTextView is set by setMsgNum.
        badgeTextView.hiddenBadge();
    }

    public void AlertToastView(int resId,@Nullable String text) {
        if (mContext == null) {
            return;
        }
        Toast toast = new Toast(mContext);
        View toastView = View.inflate(mContext, R.layout.toast1, null);
        // A zero resource id keeps the layout's image, and empty text keeps its tips text.
        if (resId != 0){
            ImageView image = (ImageView) toastView.findViewById(R.id.image);
            image.setImageResource(resId);
        }
        if (!TextUtils.isEmpty(text)) {
            TextView tips = (TextView) toastView.findViewById(R.id.tips);
            tips.setText(text);
        }
        toast.setView(toastView);
        // The toast view is stretched to fill the screen.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        // 通过反射关闭toast窗口动画
        try{
            // Reads the toast's internal window parameters through reflection to set a custom
            // window animation; if the fields are missing, the stack trace is printed and the
            // toast is shown with its default animation.
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object mTN = mTNField.get(toast);
            Field mParamsField = mTN.getClass().getDeclaredField("mParams");
            mParamsField.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParamsField.get(mTN);
            params.windowAnimations = R.anim.no_anim;
        }catch (Exception e){
            e.printStackTrace();
        }
        viewToast = toast;
        viewToast.show();
        return;
    }
    /**
     * Returns the part from start to end when the string is long enough, else from start to its
     * end, else "". For "abcdef": (1, 4) gives "bcd", (1, 10) gives "bcdef", and an empty input
     * gives "".
     */
    public String subStr(String str ,int start,int end){
        if (!TextUtils.isEmpty(str) && str.length()>=end){
            return  str.substring(start,end);
        }else if (!TextUtils.isEmpty(str) && str.length()>=start){
            return  str.substring(start,str.length());
        }else {
            return "";
        }
    }
    /**
     * Keeps the first four and last three characters and stars the rest, so "12345678901" becomes
     * "1234****901". Strings of seven characters or fewer come back unchanged, and empty input
     * returns null.
     */
    public String setXingMobile(String mobile){
        String strPhone = null;
        if (!TextUtils.isEmpty(mobile)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mobile.length(); i++) {
                char c = mobile.charAt(i);
                if (i > 3 && i < (mobile.length() - 3)) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            strPhone = sb.toString();
            return strPhone;
        }
        return null;
    }

    public void hideKeySoftWindow() {
        if (this.getWindow().getCurrentFocus() != null) {
            // 隐藏软盘
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the background state only when no process of this package is in the foreground,
        // so moving between the app's own screens does not trigger it.
        if (!isAppOnForeground()) {
            isActive = false;
            app_status = "did_enter_back";
            appStatusChange();
        }
    }

    /**
     * True only when a running process named after this package has foreground importance; a null
     * process list counts as not foreground.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 禁止EditText输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.equals(source, " "))
                    return "";
                return null;
            }
        };
        // Replaces any filters the field had before with this one filter.
        editText.setFilters(new InputFilter[]{filter});
    }
}
