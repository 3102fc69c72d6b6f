/*
 * Lets an agent create or redo the set of VR panorama photos for one property listing, one photo
 * per room, and send them to the server to be combined. init reads the listing fields from the
 * launching bundle and asks the server for the room titles, and each title becomes a VrType row in
 * vrTypes, shown by the inner adapter. A row gets a photo path from a camera capture (request 1),
 * a gallery pick (request 2), a PathBean event or the match button's scan of the image cache
 * folder. Commit checks that every row has a path and that the phone has left the camera network
 * and is online. It then uploads the local photos, with progress shown in a popup through handler,
 * and sends the combine request built from the uploaded URLs plus any URLs the rows already had.
 */
package com.galvomex.agent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetVrEditType;
import com.galvomex.agent.entity.PathBean;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.VrCombin;
import com.galvomex.agent.entity.VrType;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.OkHttpFilesCallback;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.NetWorkUtils;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.PullToRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The listing fields below are filled once in init from the launching bundle and copied into the
 * combine request in vrCombin.
 */
public class VRActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    // 房源标题
    private String title2;
    // 房源编号
    private String uuid;
    // 星级
    private String star;
    // 房源id
    private String houseid;
    // 社区id
    private String communityid;

    // 新填写的楼盘名，备案字段，房源面积，售价
    private String name;
    /**
     * Passed through unchanged as housing.area and housing.price of the combine request.
     */
    private String area;
    private String price;

    // 备案字段
    private String oldtype;
    private String houseType;// 格局
    private String direction;// 朝向
    private String decorate;// 装修

    // 社区类型，房间数量字段
    private String mCommunityType;
    /**
     * Room, hall, toilet, balcony and kitchen counts are sent to getVrTitles to choose the room
     * list; room, hall and toilet are also sent in the combine request.
     */
    private String mRoom;
    private String mHall;
    private String mToilet;
    private String mBalcony;
    private String mKitchen;

    private String woshi;
    private String keting;
    // 楼盘户型图库
    private List<VrType> vrTypes = new ArrayList<>();// 图片字段和本地地址
    /**
     * Rebuilt on each commit with the rows whose path is a local file (isUrl false);
     * uploadSourceImages1 uploads exactly these paths, in this order.
     */
    private List<VrType> uploadTypes;
    @ViewInject(R.id.houseVrPicListView)
    private NoScrollListView houseVrPicList;
    @ViewInject(R.id.commit)
    private TextView commit;
    /**
     * Created only when the room-title response arrives, so it is null until then.
     */
    private HousePicEditListAdapter mPicListAdapter;
    /**
     * Chooses the screen title and button text in init and the is_update flag ("1" or "0") of the
     * combine request.
     */
    private boolean isEdit;
    private HouseRequest mHouseRequest;
    private List<String> ketings = new ArrayList<>();

    private int count = 0;
    List<SourceImage> datas = new ArrayList<>();

    @ViewInject(value = R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(value = R.id.scroll)
    private ScrollView scrollView;
    /**
     * Makes onWindowFocusChanged start the pull-to-refresh only on the first focus gain.
     */
    private boolean mRefreshed = false;
    @ViewInject(R.id.txt_community_title)
    private TextView txt_community_title;
    @ViewInject(R.id.txt_uuid)
    private TextView txt_uuid;
    @ViewInject(R.id.ratingBar_grade)
    private RatingBar ratingBar_grade;
    @ViewInject(R.id.txt_grade)
    private TextView txt_grade;
    @ViewInject(R.id.match)
    private TextView match;
    private CustomDialog.Builder builder;
    private int num = 0;
    @ViewInject(R.id.tsnet)
    private TextView tishi;
    /**
     * Null means no progress popup is shown; showvrprogress creates it lazily on the first
     * progress message.
     */
    private PopupWindow popWindow = null;

    /**
     * Views inside the progress popup, looked up again each time a new popup is inflated.
     */
    ProgressBar progressBar;
    TextView textView;

    /**
     * A Handler built without a Looper binds to the thread that constructs it, which for an
     * activity field is the main thread; upload callbacks post the progress value in msg.what
     * here, and 120 is the value that closes the popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showvrprogress(msg.what);
        }
    };

    private CustomDialog remindDialog;

    /**
     * Only onFinish does work: it hides the network hint when the countdown ends, so the interval
     * value has no visible effect.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tishi.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr);
    }

    @Override
    public void init() {
        super.init();
        // When the phone is not on the camera network the hint view is shown, and the 3000 ms
        // countdown hides it again after three seconds.
        if (!isWifi1()) {
            tishi.setVisibility(View.VISIBLE);
            //计时过程
            TimeCount time = new TimeCount(3000, 500);
            time.start();
        } else {
            tishi.setVisibility(View.GONE);
        }
        EventBus.getDefault().register(this);
        // The launcher must pass a "bundle" extra; every listing field below is read from it.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        mHouseRequest = new HouseRequest(this);
        title2 = bundle.getString("title");
        uuid = bundle.getString("uuid");
        star = bundle.getString("star");
        houseid = bundle.getString("houseid");
        communityid = bundle.getString("communityid");
        mCommunityType = bundle.getString("community_type");
        mRoom = bundle.getString("room");
        mHall = bundle.getString("hall");
        mToilet = bundle.getString("toilet");
        mBalcony = bundle.getString("balcony");
        mKitchen = bundle.getString("kitchen");
        // Defaults to create mode when the flag is absent.
        isEdit = bundle.getBoolean("isedit", false);

        area = bundle.getString("area");
        price = bundle.getString("price");
        houseType = bundle.getString("housetype");
        direction = bundle.getString("direction");
        decorate = bundle.getString("decorate");
        oldtype = bundle.getString("type");
        name = bundle.getString("name");

        if (isEdit) {
            title.setText("编辑全景照片");
            commit.setText("重新合成");
        } else {
            title.setText("创建全景照片");
            commit.setText("合成");
        }

        txt_community_title.setText(name);
        txt_uuid.setText("房源编号:" + uuid);
        // A non-empty star must parse as a float, for example "4.5" gives a rating of 4.5; an
        // empty or null value shows 0.
        if (!TextUtils.isEmpty(star)) {
            ratingBar_grade.setRating(Float.parseFloat(star));
            txt_grade.setText(star);
        } else {
            ratingBar_grade.setRating(0);
            txt_grade.setText("0");
        }
        // The room list stays empty until this request answers.
        getHouseVrEditTitle();
    }

    @Override
    public void onRefresh() {
        if (!isWifi1()) {
            tishi.setVisibility(View.VISIBLE);
        } else {
            tishi.setVisibility(View.GONE);
        }
        swipeRefreshLayout.refreshFinish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!mRefreshed) {
                swipeRefreshLayout.refresh();
                mRefreshed = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    // 可以选择不同的线程模式
    public void userEventBus(PathBean bean) {// 用户操作完成后触发的eventbus
        LogUtil.i("wangbo", "path111=" + bean.getPath());
        String path = bean.getPath();
        if (!TextUtils.isEmpty(path)) {
            for (VrType statusvip : vrTypes) {
                if (path.contains(statusvip.title)) {
                    statusvip.path = path;
                    statusvip.isUrl = false;
                }
            }
            mPicListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pairs with the register call in init so this activity stops getting PathBean events once
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshView(scrollView);
        // Scans the image cache folder and gives each row whose photo is local or missing the file
        // whose path contains "<title2>_<room title>_", for example "A12_Kitchen_" for listing
        // A12; when several files match one row, the last one listed wins.
        match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = getImagePathFromSD();
                boolean result = false;
                // Counts rows newly given a local file; result records whether a matching file
                // exists for a row that already holds a server URL.
                int num = 0;
                if (paths != null && paths.size() > 0) {
                    for (String path : paths) {
                        for (VrType statusvip : vrTypes) {
                            LogUtil.i("wangbo", "path1=" + path + "");
                            LogUtil.i("wangbo", "url=" + statusvip.isUrl);
                            if (!statusvip.isUrl) {
                                if (path.contains(title2 + "_" + statusvip.title + "_")) {
                                    num++;
                                    statusvip.path = path;
                                    statusvip.isUrl = false;
                                }
                            } else {
                                if (path.contains(title2 + "_" + statusvip.title + "_")) {
                                    result = true;
                                }
                            }
                        }
                    }
                }
                // No new match gives one of two toasts: "no new VR photo matched" when files exist
                // only for rows with server URLs, otherwise "this listing has no VR photos, shoot
                // them and then match".
                if (num == 0) {
                    if (result) {
                        AlertToast("没有新的VR图片匹配");
                    } else {
                        AlertToast("该房源没有VR图片，请拍摄VR后匹配");
                    }
                } else {
                    mPicListAdapter.notifyDataSetChanged();
                    AlertToast("匹配完成");
                }
            }
        });
        // Commit refuses to go on while any row lacks a path, while the phone is still on the
        // camera network, or while there is no usable network.
        commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // num counts empty rows in create mode and num1 in edit mode; either one being
                // non-zero stops the commit with the same toast.
                int num = 0;
                int num1 = 0;
                if (!isEdit) {
                    for (VrType vip : vrTypes) {
                        if (TextUtils.isEmpty(vip.path)) {
                            num++;
                        }
                    }
                } else {
                    for (VrType vip : vrTypes) {
                        if (TextUtils.isEmpty(vip.path)) {
                            num1++;
                        }
                    }
                }
                if (num != 0) {
                    AlertToast("所有房间都需要选择图片!");
                } else if (num1 != 0) {
                    AlertToast("所有房间都需要选择图片!");
                } else {
                    // Here isWifi1 true means the phone is on the camera network, which the commit
                    // cannot use, so the dialog offers the Wi-Fi settings.
                    if (isWifi1()) {
                        showDialog("请先从相机网络切换到可用网络");
                    } else {
                        // getNetWorkType returning null or "无网络" (no network) is treated as
                        // offline.
                        if (NetWorkUtils.getNetWorkType(mContext) == null) {
                            AlertToast("网络不可用，请检查网络");
                        } else {
                            if (NetWorkUtils.getNetWorkType(mContext).equals("无网络")) {
                                AlertToast("网络不可用，请检查网络");
                            } else {
                                // num is still 0 here because the empty-row check passed, so it
                                // now counts rows holding a local file, and those rows go into
                                // uploadTypes.
                                VrCombin vrCombin = new VrCombin();
                                uploadTypes = new ArrayList<>();
                                vrCombin.image = new ArrayList<>();
                                for (VrType statutip : vrTypes) {
                                    if (!statutip.isUrl) {
                                        if (!TextUtils.isEmpty(statutip.path)) {
                                            num++;
                                            uploadTypes.add(statutip);
                                        }
                                    }
                                }
                                LogUtil.i("wangbo", "num=" + num);
                                // With no local files every row already has a server URL, so those
                                // URLs go straight to the combine call and the upload is skipped.
                                if (num == 0) {
                                    vrCombin.source_id = houseid;
                                    for (VrType statuvip : vrTypes) {
                                        if (statuvip.isUrl) {
                                            if (!TextUtils.isEmpty(statuvip.path)) {
                                                VrCombin.Image image = new VrCombin.Image();
                                                image.title = statuvip.title;
                                                image.url = statuvip.path;
                                                vrCombin.image.add(image);
                                            }
                                        }
                                    }
                                    vrCombin(vrCombin);
                                } else {
                                    // Otherwise the local files are uploaded first and the combine
                                    // call is made from the upload response.
                                    uploadSourceImages1(vrCombin);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 找到指定路径下的所有图片
     */
    private List<String> getImagePathFromSD() {
        // 图片列表
        List<String> imagePathList = new ArrayList<String>();
        // 得到sd卡内image文件夹的路径   File.separator(/)
        String filePath = CommonParameter.BASE_IMAGE_CACHE;
        // Only files directly in this folder are scanned; subfolders are not searched.
        Log.i("wangbo", "22=" + filePath);
        // 得到该路径文件夹下所有的文件
        File fileAll = new File(filePath);
        // listFiles returns null when the path is not a readable directory.
        File[] files = fileAll.listFiles();
        // 文件夹不存在或不可读时没有图片
        if (files == null) {
            return imagePathList;
        }
        // 将所有的文件存入ArrayList中,并过滤所有图片格式的文件
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Files are chosen by extension alone, so the name decides and the content is not
            // checked.
            if (checkIsImageFile(file.getPath())) {
                imagePathList.add(file.getPath());
            }
        }
        // 返回得到的图片列表
        return imagePathList;
    }

    /**
     * 检查扩展名，得到图片格式的文件
     */
    @SuppressLint("DefaultLocale")
    private boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        // 获取扩展名
        String fileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        // The extension is compared lower-cased, so "IMG_1.JPG" gives "jpg" and counts; a name
        // with no dot is compared whole, since lastIndexOf returns -1 and the substring starts at
        // 0.
        if (fileEnd.equals("jpg") || fileEnd.equals("png") || fileEnd.equals("gif")
                || fileEnd.equals("jpeg") || fileEnd.equals("bmp") ) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }


    /**
     * True only when the supplicant state maps to OBTAINING_IPADDR or CONNECTED, the SSID splits
     * on dots into at least two parts, and the SSID contains "THETAYL" or its second part contains
     * "OSC"; an SSID without a dot is always false.
     */
    public boolean isWifi1() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String[] allconnectwifi = info.getSSID().split("\\.");
        LogUtil.i("xiaohuihui", "ssid" + info.getSSID());
        return info != null
                && (WifiInfo.getDetailedStateOf(info.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR
                || WifiInfo.getDetailedStateOf(info.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED)
                && allconnectwifi.length > 1 && (info.getSSID().contains("THETAYL")
                || allconnectwifi[1].contains("OSC"));
    }

    /**
     * 获取楼盘图片列表字段
     */
    public void getHouseVrEditTitle() {
        // The room list depends on the house id, the community type and the five room counts sent
        // here.
        mHouseRequest.getVrTitles(houseid, mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetVrEditType.class, new OkHttpCallback<GetVrEditType>() {
            @Override
            public void onResponse(HttpResponse<GetVrEditType> httpResponse) {
                VRActivity.this.swipeRefreshLayout.refreshFinish();
                // Each returned entry becomes one row holding only its title, with no path, so
                // commit blocks until every row gets a photo; rows are appended to vrTypes and the
                // list is never cleared.
                if (httpResponse.response.code() == 200) {
                    VrType vip = null;
                    for (GetVrEditType.Data item : httpResponse.result.data) {
                        vip = new VrType();
                        vip.title = item.type;
                        vrTypes.add(vip);
                    }
                    // The adapter gets the same vrTypes list, which later code changes in place
                    // before calling notifyDataSetChanged.
                    mPicListAdapter = new HousePicEditListAdapter(VRActivity.this.mContext, vrTypes);
                    houseVrPicList.setAdapter(mPicListAdapter);
                }
            }

            // On failure only the refresh indicator stops; the room list stays empty.
            @Override
            public void onFailure(Call call, IOException e) {
                VRActivity.this.swipeRefreshLayout.refreshFinish();
            }
        });
    }

    /**
     * Dismisses and clears the popup only while it is showing; a popup that is not showing stays
     * in the field.
     */
    private void dissmissPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Values 0 to 100 are upload percentages, 100 switches the text to say the server is
     * processing, and 120 closes the popup; for example 37 sets the bar to 37 and shows
     * "图片上传中37%".
     */
    private void showvrprogress(int progres) {
        LogUtil.i("wangbo", "progress=" + progres);
        // The popup is built on the first message of an upload and reused for the rest.
        if (popWindow == null) {
            dissmissPopWindow();
            View view = View.inflate(this, R.layout.progress_vr_dialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.pb);
            textView = (TextView) view.findViewById(R.id.text);
            // Both sizes are MATCH_PARENT, so the popup covers the whole screen. Because it
            // is focusable, it takes input until it is dismissed.
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set so the popup can be drawn with a transparent backdrop
            // over the activity.
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
            popWindow.setClippingEnabled(false);
            popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
                    0);
        }
        progressBar.setProgress(progres);
        if (progres <= 100) {
            textView.setText("图片上传中" + progres + "%");
        }
        if (progres == 100) {
            textView.setText("图片上传已完成，服务器正在处理中");
        }
        if (progres == 120) {
            dissmissPopWindow();
            // The field is cleared even when dismiss did not run, so the next upload inflates a
            // fresh popup.
            popWindow = null;
        }
    }

    /**
     * 批量上传图片
     * 上传成功后调用合成接口，合成接口调用成功提示文字
     */
    private void uploadSourceImages1(final VrCombin vrCombin) {
        LogUtil.i("wangbo", "size=" + uploadTypes.size());
        // Paths are taken in uploadTypes order, one per row with a local file.
        List<String> picarrs = new ArrayList<>();
        for (VrType vip : uploadTypes) {
            picarrs.add(vip.path);
        }
        mHouseRequest.vrUpload2(houseid, picarrs, SourceImageResult.class, new OkHttpFilesCallback<SourceImageResult>() {

            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) throws IOException {
                // A 200 reply first posts 120 to close the popup, then builds the combine list
                // from the returned titles and URLs plus rows that already had server URLs.
                if (httpResponse.response.code() == 200) {
                    Message message = new Message();
                    message.what = 120;
                    handler.sendMessage(message);
                    // When the reply holds no uploaded images nothing more happens and the combine
                    // request is not sent.
                    if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                        vrCombin.source_id = houseid;
                        for (SourceImageResult.SourceImage temp : httpResponse.result.sourceImages) {
                            VrCombin.Image image = new VrCombin.Image();
                            image.title = temp.title;
                            image.url = temp.url;
                            vrCombin.image.add(image);
                        }
                        LogUtil.i("wangbo", "num=" + num + " count=" + count);
                        for (VrType statuvip : vrTypes) {
                            if (statuvip.isUrl) {
                                if (!TextUtils.isEmpty(statuvip.path)) {
                                    VrCombin.Image image = new VrCombin.Image();
                                    image.title = statuvip.title;
                                    image.url = statuvip.path;
                                    vrCombin.image.add(image);
                                }
                            }
                        }
                        vrCombin(vrCombin);
                    }
                } else {
                    Message message = new Message();
                    message.what = 120;
                    handler.sendMessage(message);
                    LogUtil.i("onResponse", httpResponse.response.message() + "http code=" + httpResponse.response.code());
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 120;
                handler.sendMessage(message);
                AlertToast("网络不可用，请检查网络");
            }

            @Override
            public void onUploading(float progress) {
                Message message = new Message();
                message.what = (int) progress;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 合成全景照片接口
     */
    private void vrCombin(VrCombin vrCombin) {
        if (isEdit) {
            vrCombin.is_update = "1";
        } else {
            vrCombin.is_update = "0";
        }
        vrCombin.community_name = name;
        vrCombin.housing = new VrCombin.House();
        vrCombin.housing.area = area;
        vrCombin.housing.oldType = oldtype;
        vrCombin.housing.room_type = mRoom;
        vrCombin.housing.office_type = mHall;
        vrCombin.housing.toilet_type = mToilet;
        vrCombin.housing.price = price;

        vrCombin.housing.housetype_mark = houseType;
        vrCombin.housing.orientation_mark = direction;
        vrCombin.housing.decorate_mark = decorate;

        // Floor, certificate and elevator fields are always sent as empty strings.
        vrCombin.housing.in_floor = "";
        vrCombin.housing.total_floor = "";
        vrCombin.housing.certify_mark = "";
        vrCombin.housing.elevator_mark = "";
        // The progress dialog opened here is hidden in both callbacks.
        showProgressDialog();
        mHouseRequest.sourceVrCombin(vrCombin, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                LogUtil.i("wangbo", "baseentity=" + new Gson().toJson(httpResponse.result));
                hideProgressDialog();
                // The success dialog appears only for HTTP 200 with a body code of 1000; any other
                // reply just hides the progress dialog.
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    showAlernDialog(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用，请检查网络");
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so its button is the way out; it returns result code 11 with
     * an empty intent and closes this screen.
     */
    private void showAlernDialog(String msg) {
        builder = new CustomDialog.Builder(mContext).setTitle("提示").setMessage(msg).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                setResult(11, intent);
                VRActivity.this.finish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1) {
                String path = data.getStringExtra("path");
                for (VrType statusvip : vrTypes) {
                    // Camera results are matched by the bare room title, so one path can land on
                    // every row whose title it contains.
                    if (path.contains(statusvip.title)) {
                        statusvip.path = path;
                        statusvip.isUrl = false;
                    }
                }
                mPicListAdapter.notifyDataSetChanged();
            } else if (requestCode == 2) {
                String path = data.getStringExtra("path");
                for (VrType statusvip : vrTypes) {
                    LogUtil.i("wangbo", "path1=" + path + " title=" + title2 + statusvip.title);
                    // Gallery results must contain the same "<title2>_<room title>_" prefix that
                    // the adapter passed to the picker.
                    if (path.contains(title2 + "_" + statusvip.title + "_")) {
                        LogUtil.i("wangbo", "enter");
                        statusvip.path = path;
                        statusvip.isUrl = false;
                    }
                }
                mPicListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A new dialog is built on every call; its confirm button opens the system Wi-Fi settings.
     */
    private void showDialog(String msg) {
        remindDialog = null;
        if (remindDialog == null) {
            remindDialog = new CustomDialog.Builder(mContext).setTitle("提醒").setMessage(msg).setCancelable(false).setMessageGravity(Gravity.START).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(
                            Settings.ACTION_WIFI_SETTINGS));
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
        }
        remindDialog.show();
    }

    /**
     * 编辑界面每个房间对应展示的图集
     */
    public class HousePicEditListAdapter extends BaseListAdapter<VrType> {
        /**
         * Binds one row per VrType from the list it is given.
         */
        public HousePicEditListAdapter(Context context, List<VrType> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_list22, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final VrType vip = mDatas.get(position);
            final ViewHolder viewHolder = holder;
            holder.title_txt.setText(vip.title);
            // A path containing "http" is loaded as a URL, otherwise as a local file that is drawn
            // only if it exists; a row with a path shows the image frame and hides both pick
            // buttons.
            if (!TextUtils.isEmpty(vip.path)) {
                if (!vip.path.contains("http")) {
                    File file = new File(vip.path);
                    if (file.exists()) {
                        Glide.with(mContext).load(file).placeholder(R.drawable.mis_default_error).into(holder.image1);
                    }
                } else {
                    Glide.with(mContext).load(vip.path).placeholder(R.drawable.mis_default_error).into(holder.image1);
                }
                holder.frame.setVisibility(View.VISIBLE);
                holder.tuku.setVisibility(View.GONE);
                holder.image2.setVisibility(View.GONE);
            } else {
                holder.frame.setVisibility(View.GONE);
                holder.tuku.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
            }
            // The camera button works only on the camera network and only for a row without a
            // photo; the prefix it passes is the pattern onActivityResult and the match button
            // look for.
            holder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isWifi1()) {
                        showDialog("手机未连接到相机wifi，请切换到VR相机wifi");
                    } else {
                        if (TextUtils.isEmpty(vip.path)) {
                            startActivityForResult(new Intent(VRActivity.this, TakeVrPictureActivity.class).putExtra("title", title2 + "_" + vip.title + "_"), 1);
                        } else {
                            AlertToast("您有一张图片了，请先删除一下");
                        }
                    }
                }
            });
            // The gallery button has no network check; it also passes the listing name and returns
            // through request 2.
            holder.tuku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(vip.path)) {
                        startActivityForResult(new Intent(VRActivity.this, VrPhotoSelectActivity.class).putExtra("title", title2 + "_" + vip
                                .title + "_").putExtra("name", name), 2);
                    } else {
                        AlertToast("您有一张图片了，请先删除一下");
                    }
                }
            });

            // Delete clears the row's path, so commit counts it as empty again, and updates this
            // row's views directly without notifyDataSetChanged.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vip.path = null;
                    vip.isUrl = false;
                    viewHolder.frame.setVisibility(View.GONE);
                    viewHolder.tuku.setVisibility(View.VISIBLE);
                    viewHolder.image2.setVisibility(View.VISIBLE);
                }
            });
            // Opens the viewer with the row's current path, whether a local file or a URL.
            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(VRActivity.this, VRLookActivity.class).putExtra("path", vip.path));
                }
            });

            return convertView;
        }

        /**
         * Left empty; rows are refreshed through notifyDataSetChanged instead.
         */
        @Override
        public void updateUI(int pos) {
        }

        /**
         * Fields are bound by the xUtils annotations when the constructor injects the row view.
         */
        class ViewHolder {

            @ViewInject(R.id.txt_title)
            private TextView title_txt;
            @ViewInject(R.id.delete)
            private ImageView delete;
            @ViewInject(R.id.image2)
            private ImageView image2;
            @ViewInject(R.id.tuku)
            private ImageView tuku;
            @ViewInject(R.id.image1)
            private ImageView image1;
            @ViewInject(R.id.frame)
            private FrameLayout frame;

            public ViewHolder(View view) {
                x.view().inject(this, view);
                // The tag lets getView recover this holder when the row view is recycled.
                view.setTag(this);
            }
        }
    }
}
