/*
 * Runs the agent app's home screen: a sliding menu with profile, collection counts, business
 * rates, a radar statistics page, a message badge and an add pop-up. init prepares the views and
 * starts the profile, radar and share-icon requests. Each onResume fetches the profile again,
 * reruns the version check, retries the radar only if it failed, and fetches announcements. The
 * stored version-check result decides what the add pop-up allows. Announcements come as one pop-up
 * and then a list; the ids in the list collect in a shared field and are reported as read when the
 * list closes.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.AnnounceAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.Announcemen;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BuddleCount;
import com.galvomex.agent.entity.BussinessRate;
import com.galvomex.agent.entity.CheckVersionResult;
import com.galvomex.agent.entity.GetAppIconLink;
import com.galvomex.agent.entity.UserAvatar;
import com.galvomex.agent.fragment.PersonalFragment;
import com.galvomex.agent.http.AnnouncementRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OrganizationRequest;
import com.galvomex.agent.http.UserRequest;
import com.galvomex.agent.service.UpdateService;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.CircleImageView;
import com.galvomex.agent.widget.SlidingMenu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Fields annotated with ViewInject get their views through xUtils view injection instead of
 * findViewById calls.
 */
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.trail)
    private LinearLayout trail;
    @ViewInject(R.id.survery)
    private TextView survery;
    @ViewInject(R.id.looksee)
    private TextView looksee;
    @ViewInject(R.id.penetration)
    private TextView penetration;
    @ViewInject(R.id.circulation)
    private TextView circulation;
    @ViewInject(R.id.ll_schedule)
    private LinearLayout ll_schedule;
    @ViewInject(R.id.statuBar)
    private View statuBar;
    @ViewInject(R.id.contacts)
    private TextView contacts;
    @ViewInject(R.id.ll_personal)
    private LinearLayout ll_personal;
    @ViewInject(R.id.aboutus)
    private TextView aboutus;
    @ViewInject(R.id.callrecord)
    private TextView callrecord;
    @ViewInject(R.id.ll_house)
    private LinearLayout ll_house;
    @ViewInject(R.id.feedback)
    private TextView feedback;
    @ViewInject(R.id.ll_client)
    private LinearLayout ll_client;
    @ViewInject(R.id.setting)
    private TextView setting;
    @ViewInject(R.id.message)
    private ImageView message;
    @ViewInject(R.id.txt_msg_count)
    private BGABadgeTextView badgeTextView;
    @ViewInject(R.id.add)
    private ImageView add;
    @ViewInject(R.id.house_book)
    private LinearLayout houseBook;
    @ViewInject(R.id.circleavatar)
    private CircleImageView circleavatar;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.mobile)
    private TextView mobile;
    @ViewInject(R.id.collect_house_num)
    private TextView colletHouseNum;
    @ViewInject(R.id.collect_client_num)
    private TextView collentClientNum;
    /**
     * Created in init; getUserInfo, initRadar, checkVersion and getAppIconLink all call it, so
     * none of them can run before init.
     */
    private CommonRequest commonRequest;
    @ViewInject(R.id.radarWebview)
    private WebView radarWebview;
    @ViewInject(R.id.toggle)
    private ImageView toggle;
    @ViewInject(R.id.id_menu)
    private SlidingMenu mMenu;
    @ViewInject(R.id.scheduleBadge)
    private TextView scheduleBadge;
    @ViewInject(R.id.trackrecord)
    private TextView trackrecord;
    @ViewInject(R.id.loadFail)
    private ImageView loadFail;
    @ViewInject(R.id.loading)
    private ImageView loading;

    private Animation splashAnimation; //启动页动画
    private OrganizationRequest organizationRequest;
    private UserRequest userRequest;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private PersonalFragment perFragment;
    private BussinessRate.UserRate userRate;
    @ViewInject(R.id.version)
    private TextView version;

    private PopupWindow mAddPopupWindow;

    /**
     * One click handler, bound through the xUtils Event annotation to the listed ids, that
     * branches on the clicked view's id.
     */
    @Event(type = View.OnClickListener.class, value = {2131231039, 2131231523, 2131232797, 2131232141, 2131231981,
            2131231952, 2131232063, 2131230757, 2131232044, 2131230914, 2131232829, 2131232648, 2131230733, 2131231299,
            2131233323, 2131231113, 2131232831, 2131231930, 2131232651})
    private void onclick(View view) {
        int id = view.getId();
        transaction = fragmentManager.beginTransaction();

        switch (id) {
            case R.id.setting:
                goActivity(SettingActivity.class);
                break;
            case R.id.feedback:
                // Feedback needs the phone number from the profile. If the profile or its mobile
                // is missing, the tap only starts a new profile fetch, and the user must tap again
                // after it arrives.
                if (userAvatar == null || TextUtils.isEmpty(userAvatar.mobile)) {
                    getUserInfo();
                    return;
                }
                startActivity(new Intent(mContext, FeedbackActivity.class)
                        .putExtra("mobile", userAvatar.mobile));
                break;
            case R.id.ll_personal:
                // With no profile loaded yet, the tap only fetches it. The request code 0 brings
                // PersonalActivity's result back through onActivityResult.
                if (userAvatar == null) {
                    getUserInfo();
                    return;
                }
                startActivityForResult(new Intent(mContext, PersonalActivity.class), 0);
                break;
            case R.id.message:
                goActivity(MsgActivity.class);
                break;
            case R.id.toggle:
                mMenu.toggle();
                break;
            case R.id.ll_client:
                // Opens the client screen with from = 1; the client_book entry opens the same
                // activity with from = 4.
                Intent clientIntent = new Intent(mContext, ClientActivity.class);
                clientIntent.putExtra("from", 1);
                startActivity(clientIntent);
                break;
            case R.id.client_book:
                startActivity(new Intent(mContext, ClientActivity.class)
                        .putExtra("from", 4));
                break;
            case R.id.ll_house:
                Intent intent = new Intent(mContext, HouseActivity.class);
                // Same pattern as the client entries: from = 1 here, and the house_book entry
                // below passes 4.
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.ll_schedule:
                goActivity(ScheduleActivity2.class);
                break;
            case R.id.trail:
                goActivity(MyTrailActivity2.class);
                break;
            case R.id.contacts:
                goActivity(ContactsActivity2.class);
                break;
            case R.id.house_book:
                Intent houseBookIntent = new Intent(this, HouseActivity.class);
                houseBookIntent.putExtra("from", 4);
                startActivity(houseBookIntent);
                break;
            case R.id.trackrecord:
                startActivity(new Intent(mContext, TrackRecordActivity.class).putExtra("type", ""));
                break;
            case R.id.callrecord:
                goActivity(CallRecordActivity.class);
                break;
            case R.id.add:
                // The add pop-up reads its permission flags from checkVersionResult. Until a
                // version check has succeeded, the tap only starts a check, and a later tap opens
                // the pop-up.
                if (checkVersionResult == null) {
                    checkVersion();
                } else {
                    showAddWindow();
                }
                break;
        }
    }

    /**
     * Wraps a count in brackets for the collection labels, e.g. 12 becomes "[12]".
     */
    private String getCollectNum(int num) {
        return "[" + num + "]";
    }

    /**
     * 设置消息数
     *
     * @param msg
     */
    @Override
    public void setMsgNum(final int msg) {
        // Negative counts change nothing. The badge text only changes while the message icon is
        // visible: 0 hides the badge, 1 to 98 shows the number (e.g. 7 shows "7"), and 99 or more
        // shows "99+" (e.g. 150 shows "99+").
        if (msg >= 0) {
            badgeTextView.getBadgeViewHelper().setBadgeTextSizeSp(8);
            badgeTextView.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);//设置文本颜色为白色
            badgeTextView.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);//设置背景色为红色
            badgeTextView.getBadgeViewHelper().setBadgePaddingDp(4);
            if (message != null && message.getVisibility() == View.VISIBLE) {
                if (badgeTextView != null) {
                    if (msg == 0) {
                        badgeTextView.hiddenBadge();
                    } else if (msg >= 99) {
                        badgeTextView.showTextBadge("99+");
                    } else {
                        badgeTextView.showTextBadge(msg + "");
                    }
                }
            }
        }
    }

    private MsgRequest msgRequests;

    /**
     * 获取消息数
     */
    @Override
    public void getBubbleCounts() {
        // Makes a new MsgRequest on every call and replaces the field. The badge changes only when
        // checkCode accepts the body, the HTTP status is 200 and the business code is 1000; any
        // other reply or failure leaves the badge as it was.
        msgRequests = new MsgRequest(mContext);
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> buddleCount) {
                if (!OkHttpUtil.checkCode(buddleCount.result, mContext)) {
                    return;
                }
                int code = buddleCount.response.code();
                if (code == 200) {
                    if (buddleCount.result.code == 1000) {
                        int data = buddleCount.result.data;
                        setMsgNum(data);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null) {
                    String message = e.getMessage();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void init() {
        // Order matters: commonRequest must exist before getUserInfo, initRadar and getAppIconLink
        // use it. The spinner starts before the radar request, and that request's callbacks stop
        // it.
        initStatueBar();
        commonRequest = new CommonRequest(mContext);
        loading.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.loading));
        versionName = AndroidBaseUtils.getAppVersion(mContext);
        // For a version name of "2.3.1" the label reads "当前版本          V2.3.1"; an empty name
        // leaves just "当前版本".
        version.setText(!TextUtils.isEmpty(versionName) ? "当前版本          V" + versionName : "当前版本");
        initBadge();
        userRequest = new UserRequest(mContext);
        getUserInfo();
        organizationRequest = new OrganizationRequest(mContext);
        initRadar();
        getAppIconLink();
        splashAnimation = AnimationUtils.loadAnimation(mContext, R.anim.splash);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    private void initStatueBar() {
        // From Lollipop on, the layout is drawn under a transparent status bar. The statuBar
        // spacer is then set to the status bar's height so the content below it is not covered.
        // Its parent must be a LinearLayout, or the cast of its layout params fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statuBar.getLayoutParams();
            params.height = ScreenUtils.getStatusBarHeight(mContext);
            statuBar.setLayoutParams(params);
        }
    }

    /**
     * Fetches the radar page's HTML through commonRequest and loads that string into the WebView,
     * instead of letting the WebView load a URL itself. The spinner is stopped in every branch: on
     * page finish, on non-HTML content, on a non-200 status and on network failure.
     */
    private void initRadar() {
        commonRequest.getRadar(new OkHttpCallback() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                Response response = httpResponse.response;
                String resultData = "";
                if (response.code() == 200) {
                    // The fail icon is hidden first and shown again if the body turns out not to
                    // be HTML.
                    loadFail.setVisibility(View.GONE);
                    resultData = (String) httpResponse.result;
                    // The check is an exact, case-sensitive prefix match. A body starting with
                    // "<!DOCTYPE html>", or any non-HTML body such as a JSON error, counts as a
                    // failed load.
                    if (!resultData.startsWith("<!doctype html>")) {
                        loadFail.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        loading.clearAnimation();
                        return;
                    }
                    // The base URL comes from the base_url preference, with
                    // CommonParameter.DEFAULT_BASE_URL as the default, plus "common/radar".
                    // Relative links and scripts in the loaded HTML resolve against it.
                    String baseUrl = PreferenceUtils.readStrConfig("base_url", mContext,CommonParameter.DEFAULT_BASE_URL) + "common/radar";
                    radarWebview.getSettings().setJavaScriptEnabled(true);
                    // The spinner is hidden only when the WebView has finished rendering, not when
                    // the HTML arrives.
                    radarWebview.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            loading.setVisibility(View.GONE);
                            loading.clearAnimation();
                        }
                    });
                    radarWebview.loadDataWithBaseURL(baseUrl, resultData, "text/html", "utf-8", null);
                    //拦截滑动，抬起时跳转到统计页
                    radarWebview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int eventaction = event.getAction();
                            switch (eventaction) {
                                // Consuming MOVE stops the WebView from scrolling. UP opens the
                                // statistics screen and then falls through to return false, so the
                                // WebView still receives the up event. A plain tap (down then up)
                                // also opens statistics.
                                case MotionEvent.ACTION_MOVE:
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    goActivity(StatisticalActivity.class);
                            }
                            return false;
                        }
                    });
                } else {
                    // A non-200 status and a network failure end in the same state. onResume uses
                    // a visible fail icon as its signal to call initRadar again.
                    loadFail.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    loading.clearAnimation();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                loadFail.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                loading.clearAnimation();
            }
        });
    }

    private void initBadge() {
        // The text is set but the badge is hidden at once, so no schedule count is shown.
        scheduleBadge.setText("10");
        scheduleBadge.setVisibility(View.GONE);
    }

    /**
     * Every successful profile load downloads the avatar again and overwrites avatar.png in this
     * directory.
     */
    private String avatarFileDir = CommonParameter.AVATAR_DIR;
    private String avatarFileName = "avatar.png";
    private CustomDialog updateDialog;
    private String versionName;
    /**
     * Set when the user cancels the update dialog. It is a plain field, so the prompt stays off
     * only while this activity instance lives.
     */
    private boolean skipUpdate = false;
    /**
     * Null until the first profile reply with status 200; the feedback and personal clicks check
     * it before use.
     */
    private UserAvatar userAvatar;

    /**
     * 获取用户信息,包括源和客户的数量
     */
    private void getUserInfo() {
        // On status 200 the profile is stored, then the labels are filled: my_source goes to the
        // house count and my_client to the client count. The avatar is shown through ImageLoader
        // and also saved to a file. Any other status is only logged, and the earlier profile stays
        // in place.
        commonRequest.getUserAvatar(UserAvatar.class, new OkHttpCallback<UserAvatar>() {
            @Override
            public void onResponse(HttpResponse<UserAvatar> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    userAvatar = httpResponse.result;
                    String name = userAvatar.name;

                    String avatar = userAvatar.avatar;
                    String phone = userAvatar.mobile;
                    int seeYou = userAvatar.my_client;
                    int wantYou = userAvatar.my_source;
                    if (colletHouseNum != null)
                        colletHouseNum.setText(getCollectNum(wantYou));
                    if (collentClientNum != null)
                        collentClientNum.setText(getCollectNum(seeYou));
                    MainActivity.this.name.setText(name);
                    if (MainActivity.this.mobile != null) {
                        MainActivity.this.mobile.setText(phone);
                    }
                    ImageLoader.getInstance().displayImage(avatar, circleavatar);
                    saveAvatar(avatar);
                } else {
                    LogUtil.d("chenhao", httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("chenhao", e.getMessage());
                // Only the network-unavailable message is shown as is; any other failure shows the
                // general network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 保存头像
     *
     * @param avatar
     */
    private void saveAvatar(String avatar) {
        // Three guards, each returning silently: external storage must be mounted, the avatar URL
        // must not be empty, and a network must be available.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        if (!OkHttpUtil.checkNet(mContext)) {
            return;
        }
        // FileCallBack writes the downloaded body to avatarFileDir/avatarFileName. A download
        // error is ignored, and success only logs the path.
        OkHttpUtils.get().url(avatar)
                .build()
                .execute(new FileCallBack(avatarFileDir, avatarFileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(File response, int id) {
                        File file = new File(avatarFileDir, avatarFileName);
                        String absolutePath = file.getAbsolutePath();
                        LogUtil.d("chenhao", "头像保存成功:" + absolutePath);
                    }
                });
    }

    /**
     * Null until a version reply passes checkCode with status 200. It is stored even when the
     * business code is not 1000, and the add pop-up reads its flags at click time.
     */
    private CheckVersionResult checkVersionResult;

    /**
     * 检查当前版本是否满足app使用要求
     */
    private void checkVersion() {
        // Sends the platform "Android" and the installed version name. The same reply drives three
        // things: the update prompt, the four business-rate labels, and the if_change_config
        // preference.
        commonRequest.checkVersion(mContext, "Android", AndroidBaseUtils.getAppVersion(mContext),
                CheckVersionResult.class, new OkHttpCallback<CheckVersionResult>() {
            @Override
            public void onResponse(HttpResponse<CheckVersionResult> checkVersionResultHttpResponse) {
                if (!OkHttpUtil.checkCode(checkVersionResultHttpResponse.result, mContext)) {
                    return;
                }
                int code = checkVersionResultHttpResponse.response.code();
                if (code == 200) {
                    checkVersionResult = checkVersionResultHttpResponse.result;
                    if (checkVersionResultHttpResponse.result.code == 1000) {
                        // An empty download url shows no update prompt; the business rates and
                        // the if_change_config write below still run.
                        if (!skipUpdate && !TextUtils.isEmpty(checkVersionResultHttpResponse.result.url)) {
                            final String url = checkVersionResultHttpResponse.result.url;
                            String msg = checkVersionResultHttpResponse.result.message;
                            String finalMessage = "";
                            if (!TextUtils.isEmpty(msg)) {
                                // The server message carries literal backslash-n pairs. These
                                // become real line breaks, so "Fixes\nSpeed" with a literal
                                // backslash shows as two lines.
                                finalMessage = msg.replace("\\n", "\n");
                            }
                            // The dialog is built only once. Later checks reuse it, so the title,
                            // message and download URL from the first qualifying reply stay in
                            // place even if later replies differ.
                            if (updateDialog == null) {
                                // Not cancelable, so back presses and outside taps do not close
                                // it; the user must pick a button.
                                updateDialog = new CustomDialog.Builder(mContext)
                                        .setTitle(checkVersionResultHttpResponse.result.title)
                                        .setMessage(finalMessage)
                                        .setCancelable(false)
                                        .setMessageGravity(Gravity.START)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirm passes the download URL to UpdateService
                                                // as the url extra. It does not set skipUpdate, so
                                                // the next onResume check shows the prompt again.
                                                Intent intent = new Intent(mContext, UpdateService.class);
                                                intent.putExtra("url", url);
                                                startService(intent);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Cancel sets skipUpdate, so the checks that
                                                // onResume repeats no longer reopen the dialog.
                                                skipUpdate = true;
                                            }
                                        })
                                        .create();

                            }
                            updateDialog.show();
                        }
                    }
                    // The rates are applied for any 200 reply accepted by checkCode, whatever the
                    // business code. stl fills penetration, ltl circulation, skl survery and dkl
                    // looksee; an empty value blanks its label.
                    CheckVersionResult.BusinessRate business_rate = checkVersionResultHttpResponse.result.business_rate;
                    String stl = business_rate.stl;
                    penetration.setText(!TextUtils.isEmpty(stl) ? stl : "");
                    String ltl = business_rate.ltl;
                    circulation.setText(!TextUtils.isEmpty(ltl) ? ltl : "");
                    String skl = business_rate.skl;
                    survery.setText(!TextUtils.isEmpty(skl) ? skl : "");
                    String dkl = business_rate.dkl;
                    looksee.setText(!TextUtils.isEmpty(dkl) ? dkl : "");
                    // The server's if_change_config flag is saved as a boolean preference under
                    // that key on every accepted reply.
                    PreferenceUtils.writeBoolConfig("if_change_config",
                            checkVersionResultHttpResponse.result.if_change_config, mContext);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Stores the share icon URL under share_icon_link only when the reply has status 200 and a
     * non-empty url; otherwise the earlier value is kept. Failures are ignored.
     */
    private void getAppIconLink() {
        commonRequest.getAppIconLink(GetAppIconLink.class, new OkHttpCallback<GetAppIconLink>() {
            @Override
            public void onResponse(HttpResponse<GetAppIconLink> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (!TextUtils.isEmpty(httpResponse.result.url)) {
                        PreferenceUtils.writeStrConfig("share_icon_link",
                                httpResponse.result.url, mContext);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * IntentIntegrator.parseActivityResult returns null for results it did not start. A non-null
     * result is a scan: its text opens HouseBookActivity as the url extra, and a cancelled scan,
     * which has null contents, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫码结果
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            if (intentResult.getContents() != null) {
                String url = intentResult.getContents();
                startActivity(new Intent(this, HouseBookActivity.class)
                        .putExtra("url", url));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Any other result with result code 1, for example from the PersonalActivity started
            // with request code 0, reloads the profile so edited details show up.
            if (resultCode == 1) {
                getUserInfo();
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the profile, version check and announcements are
        // fetched again each time. The radar is fetched again only after a failure.
        super.onResume();
        getUserInfo();
        checkVersion();
        if (loadFail.getVisibility() == View.VISIBLE) {
            initRadar();
        }
        getAnnouncement();
    }

    private AnnouncementRequest announcementRequest;
    private AlertDialog dialog;
    private AlertDialog announcementListDialog;
    private ListView announcemetList;
    private AnnounceAdapter announceAdapter;
    private List<Integer> announcementId = new ArrayList<>();

    /**
     * No request is made while the announcement list is on screen. A reply with pop-up
     * announcements shows the pop-up first, and its list part waits until that pop-up is
     * dismissed; with no pop-ups, the list is shown straight away.
     */
    private void getAnnouncement() {
        if (announcementListDialog != null) {
            if (announcementListDialog.isShowing())
                return;
        }

        if (announcementRequest == null) {
            announcementRequest = new AnnouncementRequest(mContext);
        }
        announcementRequest.getAnnouncement(Announcemen.class, new OkHttpCallback<Announcemen>() {
            @Override
            public void onResponse(HttpResponse<Announcemen> announcementHttpResponse) {
                int code = announcementHttpResponse.response.code();
                if (code == 200) {
                    Announcemen announcementData = announcementHttpResponse.result;
                    if (announcementData.announcements_popup != null && announcementData.announcements_popup.size() > 0) {
                        showAnnouncement(announcementData);
                    } else if (announcementData.data != null && announcementData.data.size() > 0) {
                        showAnnouncementDiolog(announcementData.data);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    //显示公告对话框
    private void showAnnouncementDiolog(List<Announcemen.Data> announcementData) {

        //先收集公告id，如果当前有公告在展示直接返回，
        //等公告关闭时再去请求接口去除已展示过的公告
        for (Announcemen.Data data : announcementData) {
            //公告id集合
            announcementId.add(data.id);
        }
        //判断当前公告是否在显示,在显示则拦截本次请求
        if (announcementListDialog != null) {
            if (announcementListDialog.isShowing()) {
                return;
            }
        }

        // The network callback can arrive after the activity has begun finishing or has been
        // destroyed, and a dialog must not be shown then. isDestroyed exists only from API 17,
        // hence the version check.
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(isDestroyed()){
                return;
            }
        }


        // show() comes before setting the content, because AlertDialog sets up its own layout the
        // first time it is shown. Setting the window content afterwards replaces that layout with
        // the announcement list.
        announcementListDialog = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        announcementListDialog.show();
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_announcement, null);
        announcemetList = contentView.findViewById(R.id.list_announcement);


        announceAdapter = new AnnounceAdapter(announcementData, mContext);

        ImageView close = contentView.findViewById(R.id.iv_announcement_close);
        //设置适配器
        announcemetList.setAdapter(announceAdapter);
        announcementListDialog.getWindow().setContentView(contentView);
        Window window = announcementListDialog.getWindow();
        //显示在顶部
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.announceDialogWindowAnim);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                announcementListDialog.dismiss();
            }
        });


        announcementListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                //关闭时上报已展示的公告
                if (announcementId.size() != 0) {
                    // A copy is sent, so clearing the shared list right after does not empty the
                    // ids being reported.
                    closeAnnouncement(new ArrayList<>(announcementId));
                    announcementId.clear();
                }

            }
        });

    }

    //显示新公告弹窗
    private void showAnnouncement(final Announcemen announcementData) {
        // Only the first pop-up announcement is shown and reported as read; any others wait for a
        // later request. While one is showing, no second pop-up is opened over it.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final Announcemen.AnnouncementsPopup announcement = announcementData.announcements_popup.get(0);
        View contentView = View.inflate(this, R.layout.pop_announce, null);
        ImageView close = contentView.findViewById(R.id.close);
        TextView titleTv = contentView.findViewById(R.id.Title);
        TextView detail = contentView.findViewById(R.id.detail);
        TextView date = contentView.findViewById(R.id.date);
        //设置内容
        titleTv.setText(announcement.title);
        // The description is parsed as HTML, so tags in it appear as formatting rather than as
        // text.
        detail.setText(Html.fromHtml(announcement.description));
        date.setText(announcement.created_at);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the dialog field at click time, which by then holds the dialog built just
                // below.
                dialog.dismiss();
            }
        });
        // A new dialog replaces the field on every pop-up. The guard at the top only checks the
        // dialog most recently stored.
        dialog = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        dialog.setView(contentView);
        dialog.show();

        //公告关闭清除新公告并显示旧公告
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //关闭展示最新
                closeAnnouncement(Arrays.asList(announcement.id));

                //最新关闭后判断是否有旧公告data
                if (announcementData.data != null && announcementData.data.size() > 0) {
                    showAnnouncementDiolog(announcementData.data);
                }
            }
        });
    }

    //关闭公告的请求
    private void closeAnnouncement(List<Integer> ids) {
        if (announcementRequest == null) {
            announcementRequest = new AnnouncementRequest(mContext);
        }
        // The reply is not inspected and failures are ignored. A failed report is not retried, and
        // the caller has already cleared the ids it sent.
        announcementRequest.postAnnouncement(ids, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> entityHttpResponse) {
                int code = entityHttpResponse.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /*添加*/
    private void showAddWindow() {
        // The pop-up is built once and then reused. It fills the screen and is focusable. Its
        // listeners read checkVersionResult when clicked, so they use the latest check rather than
        // the one from build time.
        if (mAddPopupWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.popwindow_add_layer, null, false);
            mAddPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            TextView txtAddHouse = contentView.findViewById(R.id.txt_add_house);
            TextView txtAddClient = contentView.findViewById(R.id.txt_add_client);
            View closeView = contentView.findViewById(R.id.layout_x);

            txtAddHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // if_add_source decides whether a house may be added. If not, the server's
                    // if_add_source_message is shown instead. The two if_open_source values are
                    // passed on to the add screen.
                    if (checkVersionResult.if_add_source) {//是否允许添加来源
                        startActivity(new Intent(mContext, AddHouseSimpleActivity.class)
                                .putExtra("if_open_source", checkVersionResult.if_open_source)
                                .putExtra("if_open_source_message", checkVersionResult.if_open_source_message));
                    } else {
                        showDialog("提示", checkVersionResult.if_add_source_message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                    // The pop-up closes in both branches, whether the add screen opened or the
                    // refusal dialog appeared.
                    hideAddWindow();
                }
            });

            txtAddClient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same gate for clients: if_add_client allows the add screen, otherwise
                    // if_add_client_message is shown.
                    if (checkVersionResult.if_add_client) {
                        startActivity(new Intent(mContext, AddClientBaseInfoActivity.class));
                    } else {
                        showDialog("提示", checkVersionResult.if_add_client_message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                    hideAddWindow();
                }
            });

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAddWindow();
                }
            });

            // A background drawable is set so that back presses and taps outside dismiss the
            // focusable pop-up, which older platform versions need.
            mAddPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAddPopupWindow.setAnimationStyle(R.style.AnimationPop);
        }

        // Shown centered over the activity's decor view, so it needs no anchor in the layout.
        mAddPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void hideAddWindow() {
        if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
            mAddPopupWindow.dismiss();
        }
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    private void exit() {
        // Two presses within 2000 ms exit. A press at t shows the hint; a second press at t+1500
        // exits the app, while one at t+2500 shows the hint again and restarts the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            ProjectApp.getApplication().exit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super. It either closes the open sliding menu or goes through the
        // two-press exit, so the default back handling never finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMenu.isOpen) {
                mMenu.toggle();
            } else {
                exit();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void scan() {
        // Starts a zxing scan with ScanActivity as the capture screen and the orientation left
        // free. The result arrives in the IntentResult branch of onActivityResult.
        new IntentIntegrator(this)
                .setOrientationLocked(false)
                .setCaptureActivity(ScanActivity.class).initiateScan();

    }

    public void scan0() {
        startActivityForResult(new Intent(this, CaptureActivity.class), 0);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog windows are not left attached to a destroyed activity.
        if (announcementListDialog != null) {
            if (announcementListDialog.isShowing()) {
                announcementListDialog.dismiss();
            }
        }
        // The pop-up announcement dialog is dismissed for the same reason as the list dialog
        // above.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
