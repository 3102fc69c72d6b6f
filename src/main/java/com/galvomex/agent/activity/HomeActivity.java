/*
 * Runs the agent's main screen: a sliding side menu, bottom tabs that swap a home and a personal
 * fragment, and a chain of network requests started on every resume. Each resume re-checks the
 * version and settings, which later gate the attendance tab and the add window, and reloads the
 * profile shown in the side menu. Once a GPS or network location is known, the attendance config
 * is requested; if clocking is open and within range a punch-card dialog appears, and its
 * dismissal, or any config outcome without a dialog, leads to the announcement request.
 * Announcements then show in a fixed order: the unread remind, then the popup announcements one by
 * one, then the list dialog, each dismissal reporting ids as read and opening the next. The flags
 * hasGetAnnouncement, ifGetAttendanceConfig and dismissPunchCardDialog coordinate the location
 * callback with onResume so that each step runs at most once per resume.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.ProjectApp;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.AnnounceAdapter;
import com.galvomex.agent.adapter.AnnounceAdapter1;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.commons.Constent;
import com.galvomex.agent.entity.Announcemen;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.CheckVersionResult;
import com.galvomex.agent.entity.ClockConfigResult;
import com.galvomex.agent.entity.GetAppIconLink;
import com.galvomex.agent.entity.ShareUrl;
import com.galvomex.agent.entity.UserAvatar;
import com.galvomex.agent.fragment.HomeFragment;
import com.galvomex.agent.fragment.PersonalFragment;
import com.galvomex.agent.http.AnnouncementRequest;
import com.galvomex.agent.http.AttendanceRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.BtnDoubleClickUtil;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.NetWorkUtils;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.CircleImageView;
import com.galvomex.agent.widget.SlidingMenu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Registered as its own location listener in init, so onReceiveLocation below feeds the attendance
 * flow.
 */
public class HomeActivity extends BaseActivity implements BDLocationListener {

	@ViewInject(R.id.id_menu)
	private SlidingMenu mMenu;
	@ViewInject(R.id.rb_project_tab_home)
	TextView mTxtHome;

	@ViewInject(R.id.rb_project_tab_attendance)
	TextView mTxtAttendance;

	@ViewInject(R.id.rb_project_tab_trail)
	TextView mTxtTabTrail;
	@ViewInject(R.id.rb_project_tab_my)
	TextView mTxtMy;

	@ViewInject(R.id.statuBar)
	private View statuBar;

	@ViewInject(R.id.circleavatar)
	private CircleImageView circleavatar;

	@ViewInject(R.id.version)
	private TextView version;

	@ViewInject(R.id.slide_menu)
	private View mSlideMenuLayout;
	@ViewInject(R.id.collect_house_num)
	private TextView colletHouseNum;
	@ViewInject(R.id.collect_client_num)
	private TextView collentClientNum;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.mobile)
	private TextView mobile;
	@ViewInject(R.id.txt_dot)
	TextView mTxtDot;

	private CommonRequest commonRequest;
	private AnnouncementRequest announcementRequest;

	private CheckVersionResult checkVersionResult;

	private CustomDialog updateDialog;

	private boolean skipUpdate = false;

	private UserAvatar userAvatar;// 我的界面信息
	private BDLocation mLocation;

	/**
	 * String forms of the last accepted GPS or network location, with the address stripped of its
	 * country prefix; they are sent unchanged to the config and punch-card requests.
	 */
	private String mLatitude, mLongitude, mAddress;
	/**
	 * Double.MAX_VALUE means the distance is unknown, which fails any range check in canClick; it
	 * is reset there after every use so an old distance is never reused.
	 */
	private double mDistance = Double.MAX_VALUE;

	private Handler mHandler = new Handler();
	/**
	 * Set once the punch-card dialog is dismissed, so later location updates stop requesting the
	 * config again until onResume clears it.
	 */
	private boolean dismissPunchCardDialog = false;
	/**
	 * Clock ticker for the punch-card dialog; it is removed on dismiss and in onDestroy so it
	 * stops writing to the dialog's views.
	 */
	private Runnable mTimeRunner;
	/**
	 * Allows at most one announcement request per resume; getAnnouncement sets it and onResume
	 * clears it.
	 */
	private boolean hasGetAnnouncement = false;

	SoundPool soundPool = null;

	// 下拉公告相关的布局控件
	private AlertDialog popupDialog;
	private ListView announcemetList;
	TextView next;
	/**
	 * Holds the popup-announcement pager dialog, kept apart from popupDialog so the two checks do
	 * not block each other.
	 */
	private AlertDialog dialog;
	// 当前显示的弹窗公告
	Announcemen.AnnouncementsPopup announcementsPopup;
	// adapter
	private AnnounceAdapter announceAdapter;
	// adapter1
	private AnnounceAdapter1 announceAdapter1;

	/**
	 * Ids of list announcements to report as read; the dismiss listener sends a copy and then
	 * empties it.
	 */
	private List<Integer> announcementId = new ArrayList<>();
	/**
	 * Holds at most the id of the remind currently shown; it is cleared and refilled each time a
	 * remind opens.
	 */
	private List<Integer> remindId = new ArrayList<>();
	/**
	 * Index into announcements_popup of the page shown in the pager dialog.
	 */
	private int curIndex = 0;

	private long exitTime = 0;
	private HomeFragment mHomeFragment;
	private PersonalFragment mPersonalFragment;

	// 打卡弹窗逻辑
	private boolean ifGetAttendanceConfig;
	private ClockConfigResult.Data mClockConfig;
	private AttendanceRequest mAttendanceRequest;
	private AlertDialog punchCardDialog;
	private TextView punchCardType, time, address;
	private ImageView close;
	private LinearLayout clickButton;

	/**
	 * Click handler bound to the listed views; the tab cases swap fragments and the menu cases
	 * open screens.
	 */
	@Event({ 2131230757, R.id.rb_project_tab_home, R.id.rb_project_tab_attendance, R.id.rb_project_tab_trail,
			R.id.rb_project_tab_my, R.id.ll_personal, R.id.add, R.id.trail, R.id.house_book, R.id.contacts,
			R.id.callrecord, R.id.newhousetrack, R.id.client_book, R.id.setting, R.id.trackrecord, R.id.feedback,
			2131233323 })
	private void onClick(View view) {
		// Drops taps that come too close together, so a double tap cannot start two screens or two
		// fragment transactions.
		if (BtnDoubleClickUtil.isFastDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		// Home tab: transparent status bar, menu touch restored, personal fragment hidden, home
		// fragment added on first use and then shown.
		case R.id.rb_project_tab_home:
			mTxtHome.setSelected(true);
			mTxtMy.setSelected(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.setStatusBarColor(Color.TRANSPARENT);
			}
			// Removes the listener that swallows all touches, set by the personal tab, so the
			// sliding menu reacts again.
			mMenu.setOnTouchListener(null);
			FragmentTransaction homeTransaction = getSupportFragmentManager().beginTransaction();
			if (mPersonalFragment != null) {
				homeTransaction.hide(mPersonalFragment);
				mPersonalFragment.hideToast();
			}
			// The fragment is added only once and afterwards just hidden or shown, so it keeps its
			// state across tab switches.
			if (null == mHomeFragment) {
				mHomeFragment = new HomeFragment();
				homeTransaction.add(R.id.ll_project_child, mHomeFragment);
			}
			homeTransaction.show(mHomeFragment);
			homeTransaction.commit();
			break;
		// Depends on the version result: with none yet, the tap only repeats checkVersion and the
		// user must tap again once it has arrived.
		case R.id.rb_project_tab_attendance:
			// 若设置页面的接口未成功，先调用接口
			if (checkVersionResult != null) {
				// 设置页面的接口成功，判断是考勤还是行迹
				if (checkVersionResult.if_open_attendance) {
					// 跳转到考勤
					goActivity(AttendanceActivity.class);
					// Zero animations make the jump to another activity look like a tab switch.
					overridePendingTransition(0, 0);
				} else {
					// 跳转到行迹页
					goActivity(TrackRecordActivity.class);
					overridePendingTransition(0, 0);
				}
			} else {
				// 重新调用接口
				checkVersion();
			}
			break;
		case R.id.rb_project_tab_trail:
			goActivity(MyTrailActivity2.class);
			overridePendingTransition(0, 0);
			break;
		// Personal tab: status bar tinted with the personal color, menu touches blocked, home
		// fragment hidden, personal fragment added once then shown, profile reloaded.
		case R.id.rb_project_tab_my:
			mTxtHome.setSelected(false);
			mTxtMy.setSelected(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.setStatusBarColor(getResources().getColor(R.color.personal_fragment_color));
			}
			// Returning true consumes every touch on the menu view, so it cannot be swiped open
			// while the personal tab is showing.
			mMenu.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			FragmentTransaction personalTransaction = getSupportFragmentManager().beginTransaction();
			if (mHomeFragment != null) {
				personalTransaction.hide(mHomeFragment);
				mHomeFragment.hideToast();
			}
			if (null == mPersonalFragment) {
				mPersonalFragment = new PersonalFragment();
				personalTransaction.add(R.id.ll_project_child, mPersonalFragment);
			}
			personalTransaction.show(mPersonalFragment);
			personalTransaction.commit();
			getUserAvatar();
			break;
		case R.id.ll_personal:// 查看个人信息
			// Until the profile has loaded, the tap only requests it; the user must tap again
			// afterwards.
			if (userAvatar == null) {
				getUserAvatar();
				return;
			}
			startActivityForResult(new Intent(mContext, PersonalActivity.class), 0);
			break;
		case R.id.trackrecord:
			startActivity(new Intent(mContext, TrackRecordActivity.class).putExtra("type", ""));
			break;

		case R.id.contacts:
			goActivity(ContactsActivity2.class);
			break;
		case R.id.house_book:// 收藏房源
			Intent intent = new Intent(this,HouseActivity.class);
			intent.putExtra("from", 4);
			startActivity(intent);
			break;
		case R.id.client_book:// 收藏客源
			startActivity(new Intent(mContext, ClientActivity.class).putExtra("from", 4));
			break;
		case R.id.setting:// 设置
			// 判断userAvatar为空
			if (userAvatar == null || TextUtils.isEmpty(userAvatar.mobile)) {
				getUserAvatar();
				return;
			}
			startActivity(new Intent(mContext, SettingActivity.class).putExtra("mobile", userAvatar.mobile));
			break;
		case R.id.feedback:
			if (userAvatar == null || TextUtils.isEmpty(userAvatar.mobile)) {
				getUserAvatar();
				return;
			}
			startActivity(new Intent(mContext, FeedbackActivity.class).putExtra("mobile", userAvatar.mobile));
			break;
		case R.id.trail:// 进入我的行程界面
			goActivity(MyTrailActivity2.class);
			break;
		case R.id.newhousetrack:// 新房追踪
			goActivity(NewHouseTrackActivity.class);
			break;
		// The add window reads permissions from the version result, so without one the tap only
		// requests it.
		case R.id.add:// 添加
			// 版本信息为空时先调用接口
			if (checkVersionResult != null) {
				showAddWindow();
			} else {
				checkVersion();
			}
			break;
		case R.id.callrecord:// 通话记录
			goActivity(CallRecordActivity.class);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//推送消息
		String msgType = intent.getStringExtra("msg_type");
		String approveType = intent.getStringExtra("approve_type");
		// relation_id falls back to 0 and is passed on as a string; for example 57 becomes "57".
		int messageId = intent.getIntExtra("relation_id", 0);
		String msgId = intent.getStringExtra("id");
		String type = intent.getStringExtra("type");
		if (msgType != null) {
			// Trimmed so a value with surrounding spaces still matches a case label.
			switch (msgType.trim()) {
			case "inner_message":
				if ("bargains".equals(type)) {
					startActivity(intent.setClass(mContext,BarginVerifyActivity.class).putExtra("id",messageId+""));
				} else if ("approves".equals(type)) { //审核消息(基本工资和提成审核不点击)
					// Approvals of these two types open nothing.
					if ("提成".equals(approveType) || "基本工资".equals(approveType)) {
					} else {
						startActivity(intent.setClass(mContext, AttendanceDetailsActivity.class).putExtra("id", messageId + "").putExtra("msg_id", msgId));
					}
				} else {
					startActivity(intent.setClass(mContext, ErrorDetailActivity.class));
				}
				break;
			case "schedule":
				startActivity(intent.setClass(mContext, ScheduleDetailActivity.class));
				break;
			case "announcement":
				startActivity(intent.setClass(mContext, AnnouncementDetailActivity.class));
				break;
			case "entrust":
				startActivity(intent.setClass(mContext, NetEntrustActivity.class));
				break;
			case "warning_message":
				startActivity(intent.setClass(mContext, EarlyWarningMsgDetailActivity.class));
				break;
			default:
				break;

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void onResume() {
		super.onResume();
		dismissPunchCardDialog = false;
		hasGetAnnouncement = false;
		// 检查新的版本和请求用户基本信息
		checkVersion();
		getUserAvatar();

		// With a known location the config is requested now; otherwise the flag leaves the request
		// to the first usable location in onReceiveLocation.
		if (mLocation != null){
			ifGetAttendanceConfig = false;
			getAttendanceConfig();
		}else{
			ifGetAttendanceConfig = true;
		}

	}

	@Override
	protected void onDestroy() {
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}
		super.onDestroy();
		mHandler.removeCallbacks(mTimeRunner);
		if (soundPool != null) {
			soundPool.release();
		}
	}

	@Override
	public void init() {
		StatService.start(this);
		commonRequest = new CommonRequest(mContext);
		// 初始化状态栏
		initStatueBar();
		// 获取icon的链接
		getAppIconLink();
		// 初始化分享的页面链接
		requestShareUrl();
		// 版本号显示
		version.setText("当前版本          V" + AndroidBaseUtils.getAppVersion(mContext));

		// Runs the home-tab branch of onClick, which creates and shows the home fragment.
		mTxtHome.performClick();
		// 获取位置信息
		getLocation(10 * 1000, this);

		mAttendanceRequest = new AttendanceRequest(mContext);

		// Handles a push message that launched the activity; unlike onNewIntent, only two types
		// are routed, and every inner_message goes to the error detail screen.
		Intent intent = getIntent();
		String msgType = intent.getStringExtra("msg_type");
		if (msgType != null) {
			switch (msgType) {
				case "inner_message":
					startActivity(intent.setClass(mContext, ErrorDetailActivity.class));
					break;
				case "schedule":
					startActivity(intent.setClass(mContext, ScheduleDetailActivity.class));
					break;
			}
		}
	}

	/**
	 * 获取后台分享内容
	 */
	private void requestShareUrl() {

		commonRequest.getShareUrl(ShareUrl.class, new OkHttpCallback<ShareUrl>() {

			@Override
			public void onResponse(HttpResponse<ShareUrl> response) throws IOException {

				if (response.response.code() == 200) {
					if (response.result.getData() != null) {
						PreferenceUtils.writeStrConfig("share_link", response.result.getData().getShare_link(),
								mContext);
						// 保存分享图片链接
						PreferenceUtils.writeStrConfig("share_link_new", response.result.getData().pic_share_link,
								mContext);
					}
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
	}

	/**
	 * 获取当前打卡接口
	 */
	private void getAttendanceConfig(){

		mAttendanceRequest.getClickConfig(NetWorkUtils.getBSSID(mContext), mLongitude, mLatitude, ClockConfigResult.class, new OkHttpCallback<ClockConfigResult>() {
			@Override
			public void onResponse(HttpResponse<ClockConfigResult> response) {
				if (response.response.code() == 200){
					// Cleared only on a 200 response; after a failure it keeps its value, so if it
					// was true a later location update retries the request, while
					// getAnnouncement's guard prevents a second announcement request.
					ifGetAttendanceConfig = false;
					if (response.result == null || response.result.data == null){
						getAnnouncement();
					}else{
						mClockConfig = response.result.data;
						canClick();
					}
				}else{
					getAnnouncement();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				getAnnouncement();
			}
		});

	}

	/**
	 * Decides between the punch-card dialog and the announcements. The distance is measured only
	 * when both configured coordinates and a location exist; pos_cox is read as latitude and
	 * pos_coy as longitude.
	 */
	private void canClick() {
		//是否弹窗
		if (mClockConfig == null){
			return ;
		}
		try {
			//距离
			if (!TextUtils.isEmpty(mClockConfig.pos_cox) && !TextUtils.isEmpty(mClockConfig.pos_coy) && mLocation != null) {
				mDistance = DistanceUtil.getDistance(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()),
						new LatLng(Double.parseDouble(mClockConfig.pos_cox), Double.parseDouble(mClockConfig.pos_coy)));
			}
		}catch (Exception e){
			LogUtil.i("canClick",  e.getMessage());
		}
		LogUtil.i("canClick",  "distance=" + mDistance);
		//弹窗逻辑：1.if_clock为true 2.未启用打卡范围或打卡距离在范围内
		if (mClockConfig.if_clock &&(!mClockConfig.clock_used_range || mDistance <= mClockConfig.clock_range)){
			showPunchCardDialog();
		}else{
			getAnnouncement();
		}
		mDistance = Double.MAX_VALUE;
	}

	/**
	 * Builds the punch-card dialog with the address, the clock title from the config and a live
	 * clock; returns early while one is showing or the activity is finishing.
	 */
	private void showPunchCardDialog() {
		if (punchCardDialog != null && punchCardDialog.isShowing()){
			return ;
		}
		if (isFinishing()){
			return ;
		}
		View view = View.inflate(this, R.layout.dialog_punchcard, null);
		clickButton = (LinearLayout) view.findViewById(R.id.layout_click_button);
		punchCardType = (TextView) view.findViewById(R.id.txt_click_type);
		close = (ImageView) view.findViewById(R.id.close);
		time = (TextView) view.findViewById(R.id.txt_time);
		address = (TextView) view.findViewById(R.id.txt_access_status);
		address.setText(mAddress);
		punchCardType.setText(mClockConfig.if_clock_title);
		// The formatter is created once per ticker and reused on every tick.
		mTimeRunner = new Runnable() {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
			@Override
			public void run() {
				// The next tick is scheduled before the clock text is updated, so the clock
				// repeats every 1000 ms until the callbacks are removed.
				mHandler.postDelayed(this, 1000);
				long msc = System.currentTimeMillis();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(msc);
				time.setText(format.format(Calendar.getInstance().getTime()));
			}
		};
		mHandler.post(mTimeRunner);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.close:
						punchCardDialog.dismiss();
						break;
					case R.id.layout_click_button:
						hitCard();
						break;
				}
			}
		};
		clickButton.setOnClickListener(clickListener);
		close.setOnClickListener(clickListener);

		punchCardDialog = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
		punchCardDialog.setView(view);
		punchCardDialog.show();// 进行显示
		// Dismissal by the close button or after a successful punch stops the ticker, clears the
		// config and continues to the announcements.
		punchCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dismissPunchCardDialog = true;
				mHandler.removeCallbacks(mTimeRunner);
				mClockConfig = null;
				getAnnouncement();
			}
		});

	}


	/**
	 * Creates a single-stream pool on the music stream, using the builder on Lollipop and newer
	 * and the old constructor below that.
	 */
	private void playSound() {
		// 判断安卓版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0及以上
			SoundPool.Builder builder = new SoundPool.Builder();
			// 传入音频数量
			builder.setMaxStreams(1);
			// AudioAttributes是一个封装音频各种属性的方法
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			// 设置音频流的合适属性
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			// 加载一个AudioAttributes
			builder.setAudioAttributes(attrBuilder.build());
			soundPool = builder.build();
		} else {
			// 5.0以下
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
		}
		// 第一个参数Context
		// 第二个参数资源Id
		// 第三个参数优先级
		final int id = soundPool.load(this, R.raw.attendanceaudio, 1);
		// 为成功加载的音频创建一个监听器
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Full volume on both channels, priority 0, loop 0 for a single play, rate 1 for
				// normal speed.
				soundPool.play(id, 1, 1, 0, 0, 1);
			}
		});
	}

	/**
	 * Sends the location, address and current Wi-Fi BSSID and SSID. On 200 the server message is
	 * shown and the dialog is dismissed, which through its dismiss listener moves on to the
	 * announcements; on an error the dialog stays open so the user can try again.
	 */
	private void hitCard() {
		mAttendanceRequest.hitCard(mLongitude, mLatitude, mAddress, NetWorkUtils.getBSSID(mContext),NetWorkUtils.getSSID(mContext) , BaseEntity.class, new OkHttpCallback<BaseEntity>() {
			@Override
			public void onResponse(HttpResponse<BaseEntity> response) {
				if (response.response.code() == 200){
					AlertToastLong(response.result.message);
					punchCardDialog.dismiss();
				}else{
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				AlertToast(getString(R.string.network_error));
			}
		});
	}

	/**
	 * 如果安卓版本高于5.0的，就要给状态栏设置一个高度
	 */
	private void initStatueBar() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}

			LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) statuBar.getLayoutParams();
			statusBarParams.height = ScreenUtils.getStatusBarHeight(mContext);
			statuBar.setLayoutParams(statusBarParams);
		}
	}

	/**
	 * Opens or closes the side menu.
	 */
	public void toggleSlideMenu() {
		mMenu.toggle();
	}

	/**
	 * 获取后台返回的公告信息
	 */
	private void getAnnouncement() {
		if (hasGetAnnouncement) return;
		if (announcementRequest == null) {
			announcementRequest = new AnnouncementRequest(mContext);
		}
		hasGetAnnouncement = true;
		// 请求接口
		announcementRequest.getAnnouncement(Announcemen.class, new OkHttpCallback<Announcemen>() {

			@Override
			public void onResponse(HttpResponse<Announcemen> response) {
				// 回调响应数据
				if (response.response.code() == 200) {
					Announcemen announcemen = response.result;
					if (announcemen.unreadSystemEntryRemind != null) {
						showUnreadSystemEntryRemindDiolog(announcemen);
					} else if (announcemen.announcements_popup != null && announcemen.announcements_popup.size() > 0) {
						showAnnouncement(announcemen);
					} else if (announcemen.data != null && announcemen.data.size() > 0 && announcemen.data.get(0).commission_info == null) {
						LogUtil.i("sunhao", "enter00000");
						showAnnouncementDiolog(announcemen.data);
					} else if (announcemen.data != null && announcemen.data.size() > 0 && announcemen.data.get(0).commission_info != null) {
						LogUtil.i("sunhao", "enter11111");
						showAnnouncementDiolog1(announcemen.data);
					}
				} else {
					//没有获取到公告就不显示
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}

	// 显示带佣金信息的公告
	private void showAnnouncementDiolog1(List<Announcemen.Data> data) {
		// Ids are collected before the showing check, so a call made while a list dialog is open
		// adds its ids to those reported when that dialog closes.
		for (Announcemen.Data announcement : data) {
			// 获取响应数据
			announcementId.add(announcement.id);
		}
		if (popupDialog != null && popupDialog.isShowing()) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (isDestroyed()) {
				return;
			}
		}
		popupDialog = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
		// 显示
		popupDialog.show();

		// 加载自定义布局
		View lay = LayoutInflater.from(this).inflate(R.layout.pop_announcement1, null);
		// 获取Listview控件
		announcemetList = (ListView) lay.findViewById(R.id.list_announcement);
		// 加载adapter
		announceAdapter1 = new AnnounceAdapter1(data, mContext);
		// 定位关闭按钮
		ImageView close = (ImageView) lay.findViewById(R.id.iv_announcement_close);
		// 加载adapter
		announcemetList.setAdapter(announceAdapter1);
		popupDialog.getWindow().setContentView(lay);// 自定义布局应该在这里添加，要在dialog.show()的后面
		Window window = popupDialog.getWindow();
		// 设置界面在父容器顶部
		window.setGravity(Gravity.TOP);
		// 界面动画效果
		window.setWindowAnimations(R.style.announceDialogWindowAnim);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog.dismiss();

			}
		});
		popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dailog) {
				if (announcementId.size() != 0) {
					// A copy is handed to the request, so the clear on the next line leaves the
					// list given to it unchanged.
					closeAnnouncement(new ArrayList<>(announcementId));
					announcementId.clear();
				}
			}
		});
	}

	// 普通公告的方法
	private void showAnnouncementDiolog(List<Announcemen.Data> data) {

		for (Announcemen.Data announcement : data) {
			// 获取响应数据
			announcementId.add(announcement.id);
		}
		if (popupDialog != null && popupDialog.isShowing()) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (isDestroyed()) {
				return;
			}
		}
		popupDialog = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
		// 显示
		popupDialog.show();
		// 加载自定义布局
		View lay = LayoutInflater.from(this).inflate(R.layout.pop_announcement, null);
		// 获取Listview控件
		announcemetList = (ListView) lay.findViewById(R.id.list_announcement);
		// 加载adapter
		announceAdapter = new AnnounceAdapter(data, mContext);
		// 定位关闭按钮
		ImageView close = (ImageView) lay.findViewById(R.id.iv_announcement_close);
		// 加载adapter
		announcemetList.setAdapter(announceAdapter);
		popupDialog.getWindow().setContentView(lay);// 自定义布局应该在这里添加，要在dialog.show()的后面
		Window window = popupDialog.getWindow();
		// 设置界面在父容器顶部
		window.setGravity(Gravity.TOP);
		// 界面动画效果
		window.setWindowAnimations(R.style.announceDialogWindowAnim);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog.dismiss();

			}
		});
		popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dailog) {
				if (announcementId.size() != 0) {
					closeAnnouncement(new ArrayList<>(announcementId));
					announcementId.clear();
				}
			}
		});

	}

	/**
	 * 未读系统入口提醒
	 */
	private void showUnreadSystemEntryRemindDiolog(Announcemen remindEntity) {

		Announcemen.UnreadSystemEntryRemind data = remindEntity.unreadSystemEntryRemind;

		if (popupDialog != null && popupDialog.isShowing()) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (isDestroyed()) {
				return;
			}
		}
		popupDialog = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
		// 显示
		popupDialog.show();
		// 加载自定义布局
		View lay = LayoutInflater.from(this).inflate(R.layout.pop_unreadsystementryremind, null);
		// 内容
		WebView detail = (WebView) lay.findViewById(R.id.detail);
		// 署名
		TextView signatureView = (TextView) lay.findViewById(R.id.tv_remindtitle);
		detail.getSettings().setJavaScriptEnabled(true);
		detail.setBackgroundColor(Color.TRANSPARENT);
		detail.setWebChromeClient(new WebChromeClient());
		detail.loadDataWithBaseURL("about:blank", data.description, "text/html", "utf-8", null);
		// 设置署名
		signatureView.setText("TO:" + data.agent.name + ",");

		// Cleared first so it holds only this remind's id when the dialog closes.
		remindId.clear();
		remindId.add(data.id);
		// 知道了
		TextView konw = (TextView) lay.findViewById(R.id.tv_know);

		popupDialog.getWindow().setContentView(lay);// 自定义布局应该在这里添加，要在dialog.show()的后面
		Window window = popupDialog.getWindow();
		// 设置界面在父容器顶部
		window.setGravity(Gravity.TOP);

		// 界面动画效果
		window.setWindowAnimations(R.style.announceDialogWindowAnim);
		konw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog.dismiss();

			}
		});

		popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dailog) {
				// Closing the remind reports its id as read, then continues to the popup
				// announcements, or to the data list when there are no popups.
				if (remindId.size() != 0) {
					// The live list is passed here; it is not cleared, and the next remind resets
					// it at the top of this method.
					closeAnnouncement(remindId);
					if (remindEntity.announcements_popup != null && remindEntity.announcements_popup.size() > 0) {
						showAnnouncement(remindEntity);
					} else if (remindEntity.data != null && remindEntity.data.size() > 0
							&& remindEntity.data.get(0).commission_info == null) {
						showAnnouncementDiolog(remindEntity.data);
					} else if (remindEntity.data != null && remindEntity.data.size() > 0) {
						showAnnouncementDiolog1(remindEntity.data);
					}
				}
			}
		});
	}

	/**
	 * 显示通知
	 * 
	 */
	private void showAnnouncement(final Announcemen announcemen) {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		// For example, with three popups: page 0 shows "next"; one tap reports page 0 and shows
		// page 1; another reports page 1, shows page 2 and hides "next"; closing reports page 2,
		// so each is reported once.
		curIndex = 0;// 从第一条公告开始显示
		if (isFinishing()) {
			return;
		}
		announcementsPopup = announcemen.announcements_popup.get(curIndex);
		// 自定义布局弹出框
		View view = View.inflate(this, R.layout.pop_announce, null);
		// 下一条（下一条信息）
		next = (TextView) view.findViewById(R.id.next);
		// 关闭
		ImageView close = (ImageView) view.findViewById(R.id.close);
		// 标题（文字）
		final TextView titletitle = (TextView) view.findViewById(R.id.Title);
		// 详细（网页形式的信息）
		final WebView detail = (WebView) view.findViewById(R.id.detail);
		// 时间
		final TextView date = (TextView) view.findViewById(R.id.date);
		// 动态load title
		titletitle.setText(announcementsPopup.title);

		// The base_url preference, or the default when unset, plus "announcement"; it is the base
		// URL only for pages reached through "next", since the first page loads with a null base.
		final String url = PreferenceUtils.readStrConfig("base_url", mContext, CommonParameter.DEFAULT_BASE_URL)
				+ "announcement";
		WebSettings settings = detail.getSettings();

		detail.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
		detail.setVerticalScrollBarEnabled(false);// 垂直不显示滚动条

		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		settings.setLoadWithOverviewMode(true);
		// getDimension returns pixels, truncated to an int for the default font size.
		int fontSize = (int) getResources().getDimension(R.dimen.text_size_middle);

		settings.setSupportZoom(true);
		settings.setTextZoom(100);
		settings.setDefaultFontSize(fontSize);// 根据屏幕大小调整字体

		detail.getBackground().setAlpha(0); // 若背景白色，则val为255；全透明则为0
		detail.setBackgroundColor(Color.TRANSPARENT);
		detail.setWebChromeClient(new WebChromeClient());
		detail.loadDataWithBaseURL(null, announcementsPopup.description, "text/html", "utf-8", null);
		// 时间
		date.setText(announcementsPopup.created_at);
		// 不止一条公告时显示"下一条"
		if (curIndex != announcemen.announcements_popup.size() - 1) {
			next.setVisibility(View.VISIBLE);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeAnnouncement(Arrays.asList(announcementsPopup.id));
					curIndex = curIndex + 1;

					if (curIndex == announcemen.announcements_popup.size() - 1) {
						next.setVisibility(View.GONE);
					}
					announcementsPopup = announcemen.announcements_popup.get(curIndex);
					titletitle.setText(announcementsPopup.title);
					detail.loadDataWithBaseURL(url, announcementsPopup.description, "text/html", "utf-8",
							null);
					date.setText(announcementsPopup.created_at);
				}
			});
		}
		// 关闭
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
		dialog.setView(view);
		dialog.show();// 进行显示
		// 完毕之后关闭这个公告
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeAnnouncement(Arrays.asList(announcementsPopup.id));
				if (announcemen.data != null && announcemen.data.size() > 0
						&& announcemen.data.get(0).commission_info == null) {
					showAnnouncementDiolog(announcemen.data);
				} else if (announcemen.data != null && announcemen.data.size() > 0
						&& announcemen.data.get(0).commission_info != null) {
					showAnnouncementDiolog1(announcemen.data);
				}
			}
		});
	}

	/**
	 * Reports the ids as read; the response and any failure are ignored, so nothing on screen
	 * depends on it.
	 */
	private void closeAnnouncement(final List<Integer> idList) {
		if (announcementRequest == null) {
			announcementRequest = new AnnouncementRequest(mContext);
		}
		// 请求接口
		announcementRequest.postAnnouncement(idList, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

			@Override
			public void onResponse(HttpResponse<BaseEntity> response) {
				// 回调响应数据
				if (response.response.code() == 200) {
				} else {

				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
			}
		});

	}

	/**
	 * 检测版本升级
	 */
	private void checkVersion() {

		commonRequest.checkVersion(mContext, "Android", AndroidBaseUtils.getAppVersion(mContext),
				CheckVersionResult.class, new OkHttpCallback<CheckVersionResult>() {

					@Override
					public void onResponse(HttpResponse<CheckVersionResult> response) {
						if (response.response.code() == 200) {
							checkVersionResult = response.result;

							Constent.isShowWeiHuRen = checkVersionResult.if_protector_city;
							LogUtil.e("--------00", "" + response.result.code);
							// The update dialog needs code 1000 and a non-empty url.
							if (response.result.code == 1000) {
								LogUtil.e("--------", "" + response.result.code);
								if (!skipUpdate && !TextUtils.isEmpty(response.result.url)) {
									final String url = response.result.url;
									// An empty download url shows no update dialog. The
									// attendance tab label, the rates and the saved preferences
									// below are still updated for this response.
									// Tips are joined one per line with a trailing newline. For
									// example ["a", "b"] gives "a\nb\n".
									String msg = "";
									if (response.result.tip != null && response.result.tip.size() > 0) {
										for (String tip : response.result.tip) {
											msg += tip + "\n";
										}
									}
									// Built only on the first update response and reused
									// afterwards, so a later show keeps the first response's
									// title, message and url.
									if (updateDialog == null) {
										updateDialog = new CustomDialog.Builder(mContext)
												.setTitle(response.result.title).setMessage(msg)
												.setCancelable(false).setMessageGravity(Gravity.START)
												.setPositiveButton("确定", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {

														// Opens the update url with ACTION_VIEW in whatever
														// app handles it; the dialog cannot be cancelled,
														// only confirmed.
														Intent intent = new Intent();
														intent.setAction(Intent.ACTION_VIEW);
														Uri uri = Uri.parse(url);
														intent.setData(uri);
														startActivity(intent);
														dialog.dismiss();
													}
												}).create();
									}
									updateDialog.show();
								}
							}

							// 获取网络设置，显示切换文字
							if (checkVersionResult.if_open_attendance) {
								mTxtAttendance.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.atten_gray, 0, 0);
								mTxtAttendance.setText(getString(R.string.attendance));
							} else {
								mTxtAttendance.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.track_gray, 0, 0);
								mTxtAttendance.setText(getString(R.string.track));
							}
							// Rates reach the home fragment only if it already exists.
							CheckVersionResult.BusinessRate rates = response.result.business_rate;
							// 赋值网络费率
							if (mHomeFragment != null)
								mHomeFragment.setRates(rates);
							// 保存设置
							PreferenceUtils.writeBoolConfig("if_open_attendance", response.result.if_open_attendance,
									mContext);
							PreferenceUtils.writeBoolConfig("if_change_config", response.result.if_change_config,
									mContext);

							//保存用户的个人信息
							PreferenceUtils.writeObjectConfig("user_info1", response.result.user_info, mContext);

						}
					}

					@Override
					public void onFailure(Call call, IOException e) {

					}
				});
	}

	/**
	 * 获取icon的链接
	 * 
	 */
	private void getAppIconLink() {

		// The icon link is saved only when non-empty, so a blank response keeps the stored one.
		commonRequest.getAppIconLink(GetAppIconLink.class, new OkHttpCallback<GetAppIconLink>() {

			@Override
			public void onResponse(HttpResponse<GetAppIconLink> response) {

				if (response.response.code() == 200) {
					String iconLink = response.result.url;
					if (!TextUtils.isEmpty(iconLink)) {
						PreferenceUtils.writeStrConfig("share_icon_link", iconLink, mContext);
					}
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}

	/**
	 * 获取用户头像、收藏房源和客源数量，并保存头像
	 */
	private void getUserAvatar() {
		// Fills the side menu with the name, masked mobile, collection counts and avatar; a
		// positive schedule count shows the red dot. The avatar is also saved to disk.
		commonRequest.getUserAvatar(UserAvatar.class, new OkHttpCallback<UserAvatar>() {

			@Override
			public void onResponse(HttpResponse<UserAvatar> response) {
				if (response.response.code() == 200) {
					userAvatar = response.result;

					int collectHouse = userAvatar.my_source;// 收藏房源数量
					String userName = userAvatar.name;// 用户名字
					String avatar = userAvatar.avatar;// 用户头像地址
					String mobilehao = userAvatar.mobile;// 用户电话号码
					int collectClient = userAvatar.my_client;// 收藏客源数量

					if (colletHouseNum != null)
						colletHouseNum.setText(getCollectNum(collectHouse));// 收藏房源数量
					if (collentClientNum != null)
						collentClientNum.setText(getCollectNum(collectClient));// 收藏客源数量
					name.setText(userName);// 用户名字
					if (mobile != null)
						mobile.setText(setXingMobile(mobilehao));// 电话号码
					if (response.result.schedule > 0) {
						mTxtDot.setVisibility(View.VISIBLE);
					} else {
						mTxtDot.setVisibility(View.GONE);
					}
					ImageLoader.getInstance().displayImage(avatar, circleavatar);
					saveAvatar(avatar);
				} else {
					LogUtil.d("zhaolei", response.response.message());
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.d("zhaolei", e.getMessage());
				// Only this exact message text is shown as is. Any other failure shows the general
				// network error.
				AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
			}
		});
	}

	/**
	 * 收藏数量
	 * 
	 * @param collentHouse
	 */
	private String getCollectNum(int collentHouse) {
		// Wraps a count in brackets; for example 12 gives "[12]".
		return "[" + collentHouse + "]";
	}

	/**
	 * Downloads the avatar as avatar.png under AVATAR_DIR only with mounted external storage, a
	 * non-empty url and a network connection; download errors are ignored.
	 */
	private void saveAvatar(String url) {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return;
		}

		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (!OkHttpUtil.checkNet(mContext)) {
			return;
		}

		String path = CommonParameter.AVATAR_DIR;
		OkHttpUtils.get().url(url).build().execute(new FileCallBack(path, "avatar.png") {
			@Override
			public void onResponse(File response, int id) {
				LogUtil.d("zhaolei", "头像保存成功" + ":" + response.getAbsolutePath());
			}

			@Override
			public void onError(Call call, Exception e, int id) {

			}
		});
	}

	/**
	 * Created on the first showAddWindow call and reused afterwards.
	 */
	private PopupWindow mAddPopupWindow;

	/**
	 * 添加房源/客源窗口
	 */
	private void showAddWindow() {
		if (mAddPopupWindow == null) {
			View v = getLayoutInflater().inflate(R.layout.popwindow_add_layer, null, false);
			mAddPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			TextView addHouse = (TextView) v.findViewById(R.id.txt_add_house);
			TextView addClient = (TextView) v.findViewById(R.id.txt_add_client);
			View closeView = v.findViewById(R.id.layout_x);
			addHouse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (checkVersionResult != null && checkVersionResult.if_add_source)
						startActivity(new Intent(mContext, AddHouseSimpleActivity.class)
								.putExtra("if_open_source", checkVersionResult.if_open_source)
								.putExtra("if_open_source_message", checkVersionResult.if_open_source_message)
								.putExtra("if_upload_huxing", checkVersionResult.if_upload_huxing)
								.putExtra("if_upload_agreement", checkVersionResult.if_upload_agreement));
					else
						showDialog("提示", checkVersionResult.if_add_source_message, "确定", null
								, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}, null);
					hideAddWindow();
				}
			});
			addClient.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkVersionResult.if_add_client)
						startActivity(new Intent(mContext, AddClientBaseInfoActivity.class));
					else
						showDialog("提示", checkVersionResult.if_add_client_message, "确定", null
								, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}, null);
					hideAddWindow();
				}
			});
			// 长按添加房源：旧版两页式录入（AddNewHouseActivity）
			addHouse.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (checkVersionResult == null || !checkVersionResult.if_add_source) return false;
					startActivity(new Intent(mContext, AddNewHouseActivity.class));
					hideAddWindow();
					return true;
				}
			});
			// 长按添加客源：旧版一页式录入（AddNewClientActivity）
			addClient.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (checkVersionResult == null || !checkVersionResult.if_add_client) return false;
					startActivity(new Intent(mContext, AddNewClientActivity.class));
					hideAddWindow();
					return true;
				}
			});
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAddWindow();
				}
			});
			// A background drawable lets the focusable popup close on outside touches and the back
			// key on older platform versions.
			mAddPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mAddPopupWindow.setAnimationStyle(R.style.AnimationPop);
		}
		// Shown centered over the whole window at full size.
		mAddPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void hideAddWindow() {
		if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
			mAddPopupWindow.dismiss();
		}
	}

	/**
	 * 退出程序
	 */
	private void exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			AlertToast("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			ProjectApp.getApplication().exit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mMenu.isOpen) {
				mMenu.toggle();
			} else {
				exit();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Limits the location-failure toast to the first failure of this activity instance.
	 */
	boolean isFistTimeLocation = true;

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation == null){
			return ;
		}
		LogUtil.i("onReceiveLocation", "bdLocation=" + bdLocation + ";LocType=" + bdLocation.getLocType());
		if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
				|| bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
			mLocation = bdLocation;
			mLongitude = Double.toString(bdLocation.getLongitude());
			mLatitude = Double.toString(bdLocation.getLatitude());
			// A leading country name is cut off the address; for example country "China" and
			// address "ChinaBeijing" give "Beijing".
			mAddress = bdLocation.getAddrStr().startsWith(bdLocation.getCountry()) ? bdLocation.getAddrStr().substring(bdLocation.getCountry().length()) : bdLocation.getAddrStr();
			// After the punch-card dialog has been dismissed during this resume, new locations no
			// longer request the config.
			if (!dismissPunchCardDialog) {
				// Posted through mHandler so the config request starts on the thread that created
				// the activity; it runs only while a request is still pending.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ifGetAttendanceConfig) {
							getAttendanceConfig();
						}
					}
				});
			}
		} else {
			if (isFistTimeLocation){
				AlertToastLong("定位失败，请检查定位权限是否开启，并尝试开启GPS或移至网络信号好的地方!");
				isFistTimeLocation = false;
			}

		}
	}

	@Override
	public void onConnectHotSpotMessage(String s, int i) {
		
	}
}
