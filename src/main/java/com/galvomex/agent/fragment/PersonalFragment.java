/*
 * Shows the agent's personal page: a header with avatar, name, mobile and organisation, a badge
 * with the pending-item count, and a grid of entries that each open another screen. xUtils
 * injection in onCreateView fills the annotated view fields, and init and registerEvents rely on
 * those fields and must run after it. init creates the request helper and image options that
 * getUserAvatar uses. Each time the page comes back to the foreground, through onResume or through
 * onHiddenChanged with hidden false, it fetches the user data again and reapplies the attendance
 * layout. Two grid entries show a QR code of a stored URL in a bottom dialog, which is closed on
 * resume, pause and destroy.
 */
package com.galvomex.agent.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.activity.BargainListActivity;
import com.galvomex.agent.activity.CallRecordActivity;
import com.galvomex.agent.activity.ClientActivity;
import com.galvomex.agent.activity.CodeActivity;
import com.galvomex.agent.activity.ContactsActivity2;
import com.galvomex.agent.activity.EarlyWarningActivity;
import com.galvomex.agent.activity.EntrustMoneyActivity;
import com.galvomex.agent.activity.ErrorManageActivity;
import com.galvomex.agent.activity.HouseActivity;
import com.galvomex.agent.activity.IntentPayActivity;
import com.galvomex.agent.activity.KeyListActivity;
import com.galvomex.agent.activity.NetEntrustActivity;
import com.galvomex.agent.activity.NewHouseTrackActivity;
import com.galvomex.agent.activity.PersonalActivity;
import com.galvomex.agent.activity.SettingActivity;
import com.galvomex.agent.activity.ToDoMatterActivity;
import com.galvomex.agent.activity.TrackRecordActivity;
import com.galvomex.agent.activity.WarrantsActivity;
import com.galvomex.agent.activity.WorkTableActivity;
import com.galvomex.agent.entity.UserAvatar;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.CircleImageView;
import com.galvomex.agent.widget.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The fragment is its own click listener, so every registered view goes through onClick, which
 * picks the action by view id.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.personl_setting)
    private ImageView personlSetting;
    @ViewInject(R.id.icon_entrust)
    private RelativeLayout iconEntrust;
    @ViewInject(R.id.icon3)
    private ImageView icon3;
    @ViewInject(R.id.icon5)
    private ImageView icon5;
    @ViewInject(R.id.icon7)
    private ImageView icon7;
    @ViewInject(R.id.icon8)
    private ImageView icon8;
    @ViewInject(R.id.icon9)
    private ImageView icon9;
    @ViewInject(R.id.house_book_counts)
    private TextView houseBooks;
    @ViewInject(R.id.agent_book_counts)
    private TextView agentBooks;
    @ViewInject(R.id.code_img)
    private ImageView codeimg;
    /**
     * Root view inflated in onCreateView; the xUtils injection that fills the annotated fields is
     * run against it.
     */
    private View view;
    @ViewInject(R.id.code_rl)
    private RelativeLayout codeRl;
    @ViewInject(R.id.ll_code)
    private LinearLayout llCode;
    @ViewInject(R.id.rl_12)
    private RelativeLayout rl_12;
    @ViewInject(R.id.icon9l)
    private RelativeLayout icon9l;
    @ViewInject(R.id.icon10l)
    private RelativeLayout icon10;
    @ViewInject(R.id.icon11l)
    private RelativeLayout icon11;
    @ViewInject(R.id.icon2l)
    private RelativeLayout icon2l;
    @ViewInject(R.id.icon3l)
    private RelativeLayout icon3l;
    @ViewInject(R.id.icon4l)
    private RelativeLayout icon4l;
    @ViewInject(R.id.icon5l)
    private RelativeLayout icon5l;
    @ViewInject(R.id.icon6l)
    private RelativeLayout icon6l;
    @ViewInject(R.id.icon7l)
    private RelativeLayout icon7l;
    @ViewInject(R.id.icon8l)
    private RelativeLayout icon8l;
    @ViewInject(R.id.code_store)
    private TextView codeStore;
    @ViewInject(R.id.agent_avar)
    private CircleImageView agentAvar;
    @ViewInject(R.id.agent_name)
    private TextView agentName;
    @ViewInject(R.id.agent_mobile)
    private TextView agentMobile;
    @ViewInject(R.id.agent_org)
    private TextView agentOrg;
    @ViewInject(R.id.icon4)
    private ImageView icon4;
    @ViewInject(R.id.icon6)
    private ImageView icon6;
    @ViewInject(R.id.icon2)
    private ImageView icon2;
    @ViewInject(R.id.icon_work_report)
    private RelativeLayout icon_work_report;
    @ViewInject(R.id.rl_earlywarning)
    private RelativeLayout earlyWarningLayout;
    @ViewInject(R.id.rl_netentrust)
    private RelativeLayout netEntrustLayout;
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    @ViewInject(R.id.rl_error)
    private RelativeLayout rl_error;

    @ViewInject(R.id.top_rl)
    private RelativeLayout topRl;

    @ViewInject(R.id.rl_newhouse_track)
    private RelativeLayout rl_newhouse_track;

    @ViewInject(R.id.iconR1)
    private RelativeLayout iconR1;

    @ViewInject(R.id.danban_count)
    private TextView daibanCounts;

    private CommonRequest commonRequest;

    /**
     * Last clicked view. onClick uses it to ignore a repeated tap on the same view; onResume,
     * onHiddenChanged and the QR cases clear it.
     */
    private View currentView;
    private UserAvatar userAvatar;
    private DisplayImageOptions mImageOptions;
    private AlertDialog codeDialog;
    private String agentOrgName;//经纪人机构名字
    /**
     * Pending-item count from the latest successful user fetch, which drives the badge. clientNum
     * and sourceNum are stored from the same response.
     */
    private int schedule;
    private int clientNum;
    private int sourceNum;
    private List<String> traces;
    /**
     * URL of the QR code last opened. onClick sets it before showing the dialog, and the dialog's
     * long-press handler reads it, so both QR entries share it.
     */
    String curUrl = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_personal, container, false);
        // Injection has to happen before init or registerEvents touch any annotated field, or
        // those fields are still null.
        x.view().inject(this, view);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        // The organisation name is read once from stored preferences here, not from the user
        // fetch, and is shown after each successful fetch.
        agentOrgName = PreferenceUtils.readStrConfig("org_name", getContext(), "");
        commonRequest = new CommonRequest(getContext());
        // The default avatar is shown for an empty URL or a failed load, and images are cached in
        // memory and on disk. RGB_565 uses half the memory per pixel of ARGB_8888 but has no
        // transparency.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.avatar_default)
                .showImageOnFail(R.mipmap.avatar_default).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    public void showProgressDialog(String message) {
        LoadingDialog.showLoadingDialogWith(getContext(), message);
    }

    public void hideProgressDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    /**
     * Each id registered here needs a matching case in onClick to do anything.
     */
    @Override
    protected void registerEvents() {
        super.registerEvents();
        iconEntrust.setOnClickListener(this);
        iconR1.setOnClickListener(this);
        icon2l.setOnClickListener(this);
        icon3l.setOnClickListener(this);
        icon4l.setOnClickListener(this);
        icon5l.setOnClickListener(this);
        icon6l.setOnClickListener(this);
        codeRl.setOnClickListener(this);
        icon7l.setOnClickListener(this);
        icon8l.setOnClickListener(this);
        icon9l.setOnClickListener(this);
        icon10.setOnClickListener(this);
        icon11.setOnClickListener(this);
        rl_12.setOnClickListener(this);
        personlSetting.setOnClickListener(this);
        agentAvar.setOnClickListener(this);
        icon_work_report.setOnClickListener(this);
        earlyWarningLayout.setOnClickListener(this);
        netEntrustLayout.setOnClickListener(this);
        rl_newhouse_track.setOnClickListener(this);
        rl_error.setOnClickListener(this);

        // If the stored user info has no personal QR URL, both QR entries are removed from the
        // grid; if no user info is stored at all, they stay.
        UserInfo info = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        if (info != null && TextUtils.isEmpty(info.my_url)) {
            gridLayout.removeView(icon7l);
            gridLayout.removeView(icon8l);
        }


    }

    @Override
    public void onClick(View v) {
        // A second tap on the view that was already handled is ignored, so a fast double tap
        // cannot start the same screen twice.
        if (null != currentView && currentView == v) {
            return;
        }
        currentView = v;
        switch (v.getId()) {
            //跟进记录
            case R.id.icon3l:
                startActivity(new Intent(getActivity(), TrackRecordActivity.class).putExtra("type", ""));
                break;
            //通话记录
            case R.id.icon2l:
                startActivity(new Intent(getActivity(), CallRecordActivity.class));
                break;
            //联系人
            case R.id.icon4l:
                startActivity(new Intent(getActivity(), ContactsActivity2.class));
                break;
            case R.id.icon5l:
                Intent intent = new Intent(getActivity(), HouseActivity.class);
                intent.putExtra("from", 4);
                startActivity(intent);
                break;
            //我的客源
            case R.id.icon6l:
                startActivity(new Intent(getContext(), ClientActivity.class).putExtra("from", 4));
                break;
            //个人二维码
            case R.id.icon7l:
                // currentView is cleared right after the dialog is shown because a dialog does not
                // pause the fragment, so nothing else would reset it and the entry could not be
                // opened again.
                curUrl = PreferenceUtils.readStrConfig("my_url", getContext());
                showDecodeDiolog(curUrl, "true");
                currentView = null;
                break;
            //门店二维码
            case R.id.icon8l:
                curUrl = PreferenceUtils.readStrConfig("store_url", getContext());
                showDecodeDiolog(curUrl, "false");
                currentView = null;
                break;

            //设置
            case R.id.personl_setting:
                // Settings needs the mobile number from the user fetch; while it is not loaded,
                // the tap only starts a fetch and opens nothing.
                if (userAvatar != null && !TextUtils.isEmpty(userAvatar.mobile)) {
                    startActivity(new Intent(getActivity(), SettingActivity.class).putExtra("mobile", userAvatar.mobile));
                } else {
                    getUserAvatar();
                    return;
                }

                break;
            //战报
            case R.id.icon_work_report:
                startActivity(new Intent(getContext(), WorkTableActivity.class));
                break;
            //我的钥匙
            case R.id.icon10l:
                startActivity(new Intent(getContext(), KeyListActivity.class));
                break;
            case R.id.icon9l:
                goActivity(WarrantsActivity.class);

                break;

            case R.id.icon11l:
                startActivity(new Intent(getContext(), IntentPayActivity.class));
                break;

            //代办事项
            case R.id.iconR1:
                startActivity(new Intent(getContext(), ToDoMatterActivity.class));
                break;
            //委托出资

            case R.id.icon_entrust:

                startActivity(new Intent(getContext(), EntrustMoneyActivity.class));
                break;


            case R.id.code_rl:
                // Tapping the QR overlay hides it. This overlay is a layout inside the page and is
                // separate from the dialog built in showDecodeDiolog.
                if (codeRl.getVisibility() == View.VISIBLE) {
                    codeRl.setVisibility(View.GONE);
                }
                break;
            //个人信息
            case R.id.agent_avar:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.rl_12:
                startActivity(new Intent(getContext(), BargainListActivity.class));
                break;

            //预警管理
            case R.id.rl_earlywarning:
                goActivity(EarlyWarningActivity.class);
                break;

            //网客委托列表
            case R.id.rl_netentrust:
                goActivity(NetEntrustActivity.class);

                break;

            //新房跟进
            case R.id.rl_newhouse_track:
                goActivity(NewHouseTrackActivity.class);
                break;

            //报错管理
            case R.id.rl_error:
                goActivity(ErrorManageActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing the guard lets the entry tapped before the page was hidden be tapped again.
        if (null != currentView) {
            currentView = null;
        }
        // onResume is not called when a fragment is hidden or shown, so the refresh for a tab
        // switch back to this page happens here.
        if (!hidden) {
            getUserAvatar();
            setAttendanceLayout();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != currentView) {
            currentView = null;
        }
        // Closes a QR dialog still open on return, for example after a long press opened
        // CodeActivity.
        if (null != codeDialog && codeDialog.isShowing()) {
            codeDialog.dismiss();
        }
        getUserAvatar();

        setAttendanceLayout();

        LogUtil.i("personal", "onResume");
    }

    private void setAttendanceLayout() {
        //是否开启考勤功能

        if (PreferenceUtils.readBoolConfig("if_open_attendance", getContext(), false)) {
            // A view can have only one parent, so addView would throw if iconR1 were already in
            // the grid.
            if (iconR1.getParent() == null) {
                gridLayout.addView(iconR1, 0);
            }
            iconR1.setVisibility(View.VISIBLE);
            ((GridLayout.LayoutParams) iconR1.getLayoutParams()).columnSpec = GridLayout.spec(
                    0, 1, 1f);// 占据第一列
            ((GridLayout.LayoutParams) iconR1.getLayoutParams()).rowSpec = GridLayout.spec(
                    0, 1, 1f);// 占据第一行

            ((GridLayout.LayoutParams) icon4l.getLayoutParams()).topMargin = 1;
            ((GridLayout.LayoutParams) icon4l.getLayoutParams()).leftMargin = 0;

        } else {

            // removeView leaves the view's LayoutParams on it, so they can still be edited here,
            // moving it to column 2, row 1, and they apply again if it is added back.
            gridLayout.removeView(iconR1);
            ((GridLayout.LayoutParams) iconR1.getLayoutParams()).columnSpec = GridLayout.spec(
                    2, 1, 1f);
            ((GridLayout.LayoutParams) iconR1.getLayoutParams()).rowSpec = GridLayout.spec(
                    1, 1, 1f);


            ((GridLayout.LayoutParams) icon4l.getLayoutParams()).topMargin = 0;
            ((GridLayout.LayoutParams) icon4l.getLayoutParams()).leftMargin = 1;
        }
    }


    /**
     * 设置机构显示，去掉最后一个"/"及其后的内容
     *
     * @param org 机构名
     * @return 显示用的机构名
     */
    private String setAgentOrg(String org) {
        // Only the last slash and what follows it are dropped: "North/East/Branch" becomes
        // "North/East". A name without a slash is returned unchanged.
        String afterOrgStr = org;
        if (!TextUtils.isEmpty(org) && org.contains("/")) {
            int position = org.lastIndexOf("/");
            afterOrgStr = org.substring(0, position);

        }
        LogUtil.i("org", afterOrgStr);
        return afterOrgStr;
    }

    /**
     * 获取用户信息(头像 姓名 手机号 代办数量)
     *
     * @return void
     */
    private void getUserAvatar() {
        // Fetches name, mobile, avatar and counts through commonRequest, which init must already
        // have created.
        commonRequest.getUserAvatar(UserAvatar.class, new OkHttpCallback<UserAvatar>() {
            @Override
            public void onResponse(HttpResponse<UserAvatar> response) {

                // Only HTTP 200 updates the header. Any other code logs the server message and
                // leaves the earlier values on screen.
                if (response.response.code() == 200) {
                    // Kept so that a later settings tap can read the mobile number.
                    userAvatar = response.result;
                    String agentNameStr = response.result.name;
                    agentName.setText(agentNameStr);

                    String agentMobileStr = response.result.mobile;
                    String agentAvatarStr = response.result.avatar;

                    agentMobile.setText(setXingMobile(agentMobileStr));
                    // Loaded through the shared ImageLoader with the options from init, which fall
                    // back to the default avatar.
                    ImageLoader.getInstance().displayImage(agentAvatarStr, agentAvar, mImageOptions);
                    schedule = response.result.schedule;
                    clientNum = response.result.my_client;
                    sourceNum = response.result.my_source;
                    agentOrg.setText(setAgentOrg(agentOrgName));
                    //设置代办数量
                    if (schedule <= 0) {
                        daibanCounts.setVisibility(View.GONE);
                    } else {
                        daibanCounts.setVisibility(View.VISIBLE);
                        if (schedule > 99) {
                            daibanCounts.setText("99+");
                        } else {
                            daibanCounts.setText(schedule + "");
                        }

                    }


                } else {
                    LogUtil.d("agent_dev", response.response.message());

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("agent_dev", e.getMessage());
                // Only that exact network message is shown to the user as is; any other failure
                // shows the general network error.
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                } else {
                    AlertToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * 二维码
     *
     * @param urlOrId
     */
    private void showDecodeDiolog(final String urlOrId, final String ifMy) {
        //如果对话框正在显示，不处理
        if (null != codeDialog && codeDialog.isShowing()) {
            // Returning here keeps a second dialog from stacking on an open one and overwriting
            // the only reference that can dismiss it.
            return;
        }

        // A dialog shown on a finishing activity can fail because its window is going away, so
        // nothing is shown.
        if (getActivity().isFinishing()) {
            return;
        }

        // The QR image is 200dp square converted to pixels, so its pixel size depends on screen
        // density.
        Bitmap qrcodeBitmap = generateBitmap(urlOrId, DisplayUtil.dip2px(getContext(), 200), DisplayUtil.dip2px(getContext(), 200));

        codeDialog = new AlertDialog.Builder(getActivity(),
                R.style.AnnouncementDialog).create();

        // show is called first so the AlertDialog builds its window; setContentView below then
        // replaces that content with the custom layout.
        codeDialog.show();

        View myView = LayoutInflater.from(
                getActivity()).inflate(R.layout.diolog_fangxin_code, null);
        TextView titile = (TextView) myView.findViewById(R.id.titile);
        // ifMy is a string flag: "true" selects the personal title and any other value the store
        // title. The same flag is passed to CodeActivity.
        if (ifMy.equals("true")) {
            titile.setText("我的二维码");
        } else {
            titile.setText("门店二维码");
        }
        ImageView myCodeImg = (ImageView) myView.findViewById(R.id.my_code);
        myCodeImg.setImageBitmap(qrcodeBitmap);

        myCodeImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads the curUrl field rather than urlOrId; both callers pass curUrl, so the
                // values match. The url extra is added only when it is non-empty.
                Intent intent=new Intent(getContext(),CodeActivity.class);
                intent.putExtra("if_my",ifMy);
                if(!TextUtils.isEmpty(curUrl)){
                intent.putExtra("url",curUrl);}
                PersonalFragment.this.startActivity(intent);
                return true;
            }
        });


        Window win = codeDialog.getWindow();
        win.setContentView(myView);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialogWindowAnim);

        // Pins the dialog to the bottom and stretches it to the full display width in pixels.
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = win.getAttributes();
        p.width = d.getWidth();
        win.setAttributes(p);

    }


    /**
     * Returns a width-by-height bitmap of the QR matrix, or null if encoding throws. The dialog
     * then shows no image.
     */
    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<EncodeHintType, String>();
        // UTF-8 is set so that non-ASCII characters in the content are encoded correctly.
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix;
        try {
            matrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            // Pixels are stored row by row: with width 400, module (3, 2) goes to index 2 * 400 +
            // 3 = 803.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules get a colour whose RGB part is zero, so they render black
                        // under RGB_565, which keeps no alpha; unset modules are white.
                        pixels[y * width + x] = 0x00000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用RGB_565
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                    Bitmap.Config.RGB_565);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 往二维码正中间添加logo
     *
     * @param qrBitmap 二维码
     * @param logo     logo图
     * @return 添加logo之后的二维码
     */
    private Bitmap addLogo(Bitmap qrBitmap, Bitmap logo) {
        // Copies the QR code into a new ARGB_8888 bitmap of the same size and draws the logo
        // centred on top. The logo is shrunk by powers of two until it fits within a fifth of each
        // side.
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        //新建一个和二维码图片一样大小的位图
        Bitmap newBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        //将位图放入到画布中
        Canvas canvas = new Canvas(newBitmap);
        //把二维码放入画布
        canvas.drawBitmap(qrBitmap, 0, 0, null);
        // 设置logo的大小为二维码整体大小的1/5
        float scaleFactor = 1.0f;
        // Example: QR 500 wide, logo 300 wide. The limit is 500 / 5 = 100; 300 at factor 1 and 150
        // at factor 2 are too wide, but 75 at factor 4 fits, so the logo is drawn at a quarter
        // size.
        while (logoWidth / scaleFactor > qrBitmapWidth / 5 || logoHeight / scaleFactor > qrBitmapHeight / 5) {
            scaleFactor *= 2;
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        // The logo's unscaled centre sits at the bitmap centre, so scaling about that point keeps
        // the shrunk logo centred. restore then undoes the scale.
        canvas.scale(1 / scaleFactor, 1 / scaleFactor, qrBitmapWidth / 2, qrBitmapHeight / 2);
        //把logo放到正中间
        canvas.drawBitmap(logo, (qrBitmapWidth - logoWidth) / 2, (qrBitmapHeight - logoHeight) / 2, null);
        canvas.restore();

        return newBitmap;
    }

    @Override
    public void onDestroy() {

        // Dismissing before destruction keeps the dialog window from outliving its activity.
        if (null != codeDialog && codeDialog.isShowing()) {
            codeDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Closing on pause keeps the dialog from staying open behind another screen, such as
        // CodeActivity opened by its long press.
        if (null != codeDialog && codeDialog.isShowing()) {
            codeDialog.dismiss();
        }
        super.onPause();
    }
}
