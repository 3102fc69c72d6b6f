/*
 * Drives the home screen: xUtils injects the view fields in onViewCreated, and onclick routes taps
 * on the listed ids to other activities or to a QR scan. init adapts the entries to the stored
 * "location" config, then starts initRadar. initRadar downloads radar HTML and shows it in a
 * WebView behind a spinning loading image, with a JavaScript bridge and a custom touch handler.
 * onResume refreshes the message badge through getBubbleCounts and retries the radar only while
 * the failure image is showing. A scan result reaches onActivityResult, which extracts a uuid, and
 * requestScanCode posts it before ConfirmLoginActivity is opened.
 */
package com.galvomex.agent.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.smtt.sdk.QbSdk;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.CartogramActivity;
import com.galvomex.agent.activity.ClientActivity;
import com.galvomex.agent.activity.ConfirmLoginActivity;
import com.galvomex.agent.activity.HomeActivity;
import com.galvomex.agent.activity.HouseActivity;
import com.galvomex.agent.activity.JsqActivity;
import com.galvomex.agent.activity.MsgActivity;
import com.galvomex.agent.activity.NewHouseActivity;
import com.galvomex.agent.activity.PrimaryVillageActivity;
import com.galvomex.agent.activity.ScanActivity;
import com.galvomex.agent.activity.ScheduleActivity2;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BuddleCount;
import com.galvomex.agent.entity.CheckVersionResult;
import com.galvomex.agent.entity.ScanCodeParam;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.MsgRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.QrcodeRequest;
import com.galvomex.agent.utils.BtnDoubleClickUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页fragment
 */

public class HomeFragment extends BaseFragment {
    private Boolean isMaiMai = true;

    /**
     * Created lazily on the first initRadar call and reused for every retry from onResume.
     */
    private CommonRequest commonRequest;
    @ViewInject(R.id.radarWebview)
    private WebView radarWebview;

    @ViewInject(R.id.loading)
    private ImageView loading;

    @ViewInject(R.id.loadFail)
    private ImageView loadFail;

    @ViewInject(R.id.circulation)
    private TextView circulation;

    @ViewInject(R.id.penetration)
    private TextView penetration;

    @ViewInject(R.id.survery)
    private TextView survery;

    @ViewInject(R.id.looksee)
    private TextView looksee;

    @ViewInject(R.id.txt_msg_count)
    private BGABadgeTextView badgeTextView;

    @ViewInject(R.id.scheduleBadge)
    private TextView scheduleBadge;

    @ViewInject(R.id.message)
    private ImageView message;

    @ViewInject(R.id.ll_house)
    private LinearLayout ll_house;

    @ViewInject(R.id.tv_fangyuan)
    private TextView tv_fangyuan;

    @ViewInject(R.id.ll_new_house)
    private LinearLayout ll_new_house;

    @ViewInject(R.id.ll_schedule)
    private LinearLayout ll_schedule;

    @ViewInject(R.id.ll_client)
    private LinearLayout ll_client;

    @ViewInject(R.id.iv_scan)
    private ImageView iv_scan;

    @ViewInject(R.id.webView_frame)
    private FrameLayout mFrameLayout;

    /**
     * Created lazily by requestScanCode, like msgRequests by getBubbleCounts, so no request object
     * exists until its first use.
     */
    private QrcodeRequest qrcodeRequest;

    private MsgRequest msgRequests;

    /**
     * xUtils binds this handler to each listed id when inject runs in onViewCreated; a click on
     * any other view never reaches the switch.
     */
    @Event(value = {R.id.toggle, R.id.ll_house, R.id.ll_new_house,
                    R.id.ll_schedule,R.id.categoryAll,R.id.ll_client,
                    R.id.message,R.id.iv_credit,R.id.iv_scan},type = View.OnClickListener.class)
    private void onclick(View view) {
        switch (view.getId()){
            case R.id.toggle://侧滑
                ((HomeActivity)getActivity()).toggleSlideMenu();
                break;
            case R.id.ll_house://房源
                // The house, new-house and client screens each receive the same extra, from=1.
                Intent intent = new Intent(getContext(), HouseActivity.class);
                intent.putExtra("from",1);
                startActivity(intent);
                break;
            case R.id.ll_new_house:
                Intent newHouseIntent = new Intent(getContext(), NewHouseActivity.class);
                newHouseIntent.putExtra("from",1);
                startActivity(newHouseIntent);
                break;
            case R.id.ll_schedule:
                startActivity(new Intent(getContext(), ScheduleActivity2.class));
                break;
            case R.id.ll_client:
                Intent clientIntent = new Intent(getContext(), ClientActivity.class);
                clientIntent.putExtra("from",1);
                startActivity(clientIntent);
                break;
            case R.id.categoryAll://小区
                startActivity(new Intent(getContext(), PrimaryVillageActivity.class));
                break;
            case R.id.message:
                startActivity(new Intent(getContext(), MsgActivity.class));
                break;
            case R.id.iv_credit://房贷计算器
                startActivity(new Intent(getContext(), JsqActivity.class));
                break;
            case R.id.iv_scan:
                // forSupportFragment makes the scan result come back to this fragment's
                // onActivityResult rather than the activity's; ScanActivity is used as the capture
                // screen and rotation is not locked.
                IntentIntegrator.forSupportFragment(this)
                        .setOrientationLocked(false)
                        .setCaptureActivity(ScanActivity.class)
                        .initiateScan();
                break;
        }
    }

    /**
     * Stays false until the radar page first finishes loading, so a left-half tap cannot open the
     * community screen while the spinner is still showing.
     */
    private boolean canClickable = false;

    @Override
    public void onResume() {
        super.onResume();
        // The badge is refetched on every resume, but the radar is reloaded only if the last
        // attempt ended with loadFail visible, so a page that loaded successfully is not
        // downloaded again.
        getBubbleCounts();
        if (loadFail.getVisibility() == View.VISIBLE){
            initRadar();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any use of the annotated fields; init reads ll_new_house, tv_fangyuan
        // and iv_scan, which stay null until this injection.
        x.view().inject(this,view);
    }

    @Override
    protected void init() {
        super.init();
        String provinceName = PreferenceUtils.readStrConfig("location", getActivity());
        String locationFlag = PreferenceUtils.readStrConfig("location", getActivity());
        LogUtil.e("xxx",locationFlag);
        // With the "zz" flag the new-house entry appears, the house entry is relabelled, and TBS
        // is told to use its speedy class loader; otherwise only the plain house entry is shown.
        if ("zz".equals(locationFlag)) {
            ll_new_house.setVisibility(View.VISIBLE);
            tv_fangyuan.setText("二手房");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("use_speedy_classloader", true);
            QbSdk.initTbsSettings(map);
        } else {
            ll_new_house.setVisibility(View.GONE);
            tv_fangyuan.setText("房源");
        }
        // The scan icon is only ever made visible here, for the "hongda" value; otherwise it keeps
        // whatever visibility the layout gives it.
        if (TextUtils.equals("hongda",provinceName)){
            iv_scan.setVisibility(View.VISIBLE);
        }
        initBadge();
        initRadar();
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
    }

    /**
     * A null rate object leaves all four labels as they were, while a null or empty individual
     * rate clears only its own label.
     */
    public void setRates(CheckVersionResult.BusinessRate businessRate){
        if(businessRate==null)
            return;
        penetration.setText(!TextUtils.isEmpty(businessRate.stl)?businessRate.stl:"");
        circulation.setText(!TextUtils.isEmpty(businessRate.ltl)?businessRate.ltl:"");
        survery.setText(!TextUtils.isEmpty(businessRate.skl)?businessRate.skl:"");
        looksee.setText(!TextUtils.isEmpty(businessRate.dkl)?businessRate.dkl:"");
    }

    /**
     * A reused buffer for getLocationOnScreen, refilled on every touch event; index 0 is the
     * WebView's left edge in screen pixels.
     */
    private int[] location = new int[2];

    private void initRadar() {
        if (commonRequest == null) {
            commonRequest = new CommonRequest(getContext());
        }
        // Each attempt resets the UI to the loading state: spinner rotating, failure image hidden,
        // WebView shown. The callbacks below then undo it.
        loading.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        loading.startAnimation(rotateAnimation);
        loadFail.setVisibility(View.GONE);
        radarWebview.setVisibility(View.VISIBLE);
        String baseUrl = PreferenceUtils.readStrConfig("base_url",getContext(), CommonParameter.DEFAULT_BASE_URL);
        // The strings are joined with no separator, so the stored base_url must end with "/" for
        // this to form a path under it. The same value is the base for relative links inside the
        // loaded HTML.
        final String reportUrl = baseUrl+"common/radar";
        commonRequest.getRadar(new OkHttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.response.code()==200) {
                    loadFail.setVisibility(View.GONE);
                    // loadFail is hidden before this check, so when the activity is finishing the
                    // spinner is left running and nothing is loaded.
                    if(getActivity() != null && getActivity().isFinishing()){
                        return;
                    }
                    String html = (String) response.result;
                    // The check is case-sensitive and exact; any other body takes the else branch,
                    // which shows the failure image but leaves the WebView visible.
                    if (html.startsWith("<!doctype html>")){
                        WebSettings settings = radarWebview.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setDefaultTextEncodingName("utf-8");
                        settings.setJavaScriptCanOpenWindowsAutomatically(true);
                        settings.setLoadWithOverviewMode(true);
                        settings.setUseWideViewPort(true);
                        // LOAD_NO_CACHE makes the page's resources be fetched from the network on
                        // each load instead of from the WebView cache.
                        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        settings.setAllowFileAccess(true);
                        settings.setLoadsImagesAutomatically(true);

                        // The spinner is stopped only when the page finishes, not when the HTML
                        // arrives, and the same moment turns on left-half tap handling.
                        radarWebview.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView webView, String s) {
                                super.onPageFinished(webView, s);
                                loading.setVisibility(View.GONE);
                                loading.clearAnimation();
                                canClickable = true;
                            }
                        });

                        // Page scripts reach JsToJava under the name "android", so they can call
                        // android.sendType(type) to open the chart screen.
                        radarWebview.addJavascriptInterface(new JsToJava(), "android");
                        radarWebview.loadDataWithBaseURL(reportUrl, html, "text/html", "utf-8", null);

                        // Moves are consumed here and an up on the left half may open a screen;
                        // every other event is returned as false, so the WebView handles it
                        // itself.
                        radarWebview.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                view.getLocationOnScreen(location);
                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        // These reads discard their values; a down event only
                                        // falls to the final return false, leaving the WebView to
                                        // handle it.
                                        motionEvent.getX();
                                        motionEvent.getY();
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if (motionEvent.getAction() != MotionEvent.ACTION_MOVE){
                                            return false;
                                        }
                                        // Returning true swallows every move event, so the WebView
                                        // itself never receives drags.
                                        return true;
                                    case MotionEvent.ACTION_UP:
                                        // A tap counts only when the WebView's left edge is at
                                        // screen x 0, the page has finished loading and
                                        // BtnDoubleClickUtil does not report a fast repeat.
                                        if (location[0] == 0 && canClickable){
                                            if (BtnDoubleClickUtil.isFastDoubleClick()){
                                                return false;
                                            }
                                            //点击左半边进入小区
                                            int screenWidth = ScreenUtils.getScreenWidth(getContext());
                                            // Example: on a screen 1080 px wide, an up at x=400 is
                                            // below 540 and opens PrimaryVillageActivity; at x=700
                                            // it falls through to default and returns false.
                                            if (motionEvent.getX() < screenWidth/2){
                                                startActivity(new Intent(getContext(), PrimaryVillageActivity.class));
                                                return true;
                                            }
                                        }
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                    } else {
                        loadFail.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        loading.clearAnimation();
                    }
                } else {
                    // A non-200 status hides the WebView as well, unlike the wrong-body case
                    // above, so only the failure image remains.
                    loadFail.setVisibility(View.VISIBLE);
                    radarWebview.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.clearAnimation();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure gives the same screen state as a non-200 status, which makes
                // onResume retry the load on the next resume.
                loadFail.setVisibility(View.VISIBLE);
                radarWebview.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.clearAnimation();
            }
        });
    }

    private void initBadge() {
        // The schedule badge is given text but hidden, and nothing else in this class shows it
        // again.
        scheduleBadge.setText("10");
        scheduleBadge.setVisibility(View.GONE);
    }

    public void getBubbleCounts() {
        if (msgRequests == null) {
            msgRequests = new MsgRequest(getContext());
        }
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> response){
                // When OkHttpUtil.checkCode rejects the result, the badge is left untouched.
                if (!OkHttpUtil.checkCode(response.result, getContext())){
                    return ;
                }
                // The count is used only when the HTTP status is 200 and the body's own code is
                // 1000; any other code leaves the badge unchanged without a message.
                if (response.response.code()==200 && response.result.code == 1000) {
                    int msgNum = response.result.data;
                    setMsgNum(msgNum);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if(e != null && e.getMessage() != null){
                    // When the exception text equals this exact message it is shown as-is; any
                    // other non-null message shows the generic network_error string, and a null
                    // exception or message shows nothing.
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    } else {
                        AlertToast(R.string.network_error);
                    }
                }
            }
        });
    }

    public void setMsgNum(int msgNum) {
        // Negative counts are ignored entirely. The badge style is applied on every call before
        // visibility is checked.
        if (msgNum >= 0) {
            badgeTextView.getBadgeViewHelper().setBadgeTextSizeSp(8);
            badgeTextView.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
            badgeTextView.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
            badgeTextView.getBadgeViewHelper().setBadgePaddingDp(4);
            // The badge changes only while the message icon is visible, so a hidden icon keeps its
            // old badge.
            if (message != null && message.getVisibility() == View.VISIBLE
                    && badgeTextView != null) {
                // Example: 0 hides the badge, 42 shows "42", and 99 or 150 shows "99+".
                if (msgNum == 0) {
                    badgeTextView.hiddenBadge();
                } else if (msgNum >= 99) {
                    badgeTextView.showTextBadge("99+");
                } else {
                    badgeTextView.showTextBadge(msgNum + "");
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // getContents is null when the scan was cancelled; both cases are ignored silently.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null){ //将扫描出的信息显示出来
            if (scanResult.getContents() != null) {
                String scanCodeUrl =  scanResult.getContents();
                if (scanCodeUrl.contains("?uuid=")){
                    // Adding 6 skips the length of "?uuid=", and everything after it is taken,
                    // including any later parameters. Example: "scan?uuid=ab12" yields "ab12".
                    String uuid = scanCodeUrl.substring(scanCodeUrl.indexOf("?uuid=") + 6);
                    requestScanCode(uuid);
                }else {
                    AlertToast("二维码有误，请扫描正确的房信ERP二维码！");
                }
            }
        }
    }

    private void requestScanCode(String uuid){
        if (qrcodeRequest == null){
            qrcodeRequest = new QrcodeRequest(getContext());
        }
        ScanCodeParam scanCodeParam = new ScanCodeParam();
        scanCodeParam.uuid = uuid;
        qrcodeRequest.scancode(scanCodeParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                // Only body code 1000 opens the confirm screen, and it passes the same uuid on;
                // any other code shows the failure toast.
                if (response.result.code == 1000){
                    startActivity(new Intent(getActivity(), ConfirmLoginActivity.class).putExtra("uuid", uuid));
                } else {
                    AlertToast("扫码登录失败，请重试");
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // A null message fails the equals check, so the generic network_error toast is
                // shown.
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                } else {
                    AlertToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * Bridge object registered as "android" in initRadar; sendType may be called from the page's
     * JavaScript and opens CartogramActivity with the given type as its "type" extra.
     */
    public class JsToJava{
        @JavascriptInterface
        public void sendType(String type){
            startActivity(new Intent(getActivity(),CartogramActivity.class).putExtra("type",type));
        }
    }

}
