/*
 * Loads one existing bargain record, lets the user edit its base fields, fee rows, receivable/paid
 * rows, shared-split and fixed-amount performance rows and contract photos, then saves it. Startup
 * runs init, which requests the detail by the intent "id"; that response starts the options
 * request, and the options callback fills the option lists and calls initData to populate the two
 * ViewPager pages and create the list adapters. Rows are added and edited in sub-screens opened
 * with startActivityForResult. onActivityResult updates the shared lists (fees, recpaids,
 * perfermances, otherperfermances) and their used-type lists, then recomputes distrMoney, the
 * receivable/paid totals and the ratio total. The save button runs checkInput, which validates the
 * form and fills updateBargain; only when it succeeds does updateData send the body.
 */
package com.galvomex.agent.activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AgenciesBean;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.entity.PaymentsBean;
import com.galvomex.agent.entity.UpdateBargain;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.DictionaryRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.wheel.OptionsDialog;
import com.galvomex.agent.widget.wheel.views.DateFullPickerDialog;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import java.io.IOException;
import okhttp3.Call;
import android.text.TextUtils;
import com.galvomex.agent.utils.PictureUtils;
import java.io.File;
import android.graphics.Bitmap;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.entity.BargainHouseEdit;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.utils.PreferenceUtils;
import android.graphics.drawable.Drawable;
import com.galvomex.agent.widget.RequiredFieldsDialog;
import android.util.Log;
import com.galvomex.agent.entity.AssignersBean22;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;
import org.xutils.x;
import android.content.Context;
import android.view.LayoutInflater;
import com.galvomex.agent.adapter.BaseListAdapter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.BaseAdapter;
import com.bumptech.glide.Glide;
import com.galvomex.agent.commons.CommonParameter;

//编辑成交
public class ModifyBarginActivity extends BaseActivity{
    /**
     * Totals row under the receivable/paid table: initTotalPerformance does not touch paid,
     * receive and cha, while initTotalRecPay writes the paid sum, the receivable sum and their
     * difference into them.
     */
    @ViewInject(R.id.tpaid)
    TextView paid;
    @ViewInject(R.id.treceive)
    TextView receive;
    @ViewInject(R.id.tcha)
    TextView cha;
    /**
     * Label of the totals row; initTotalRecPay and initTotalPerformance both set it to "总计".
     */
    @ViewInject(R.id.ttype)
    TextView type;


    @ViewInject(R.id.add_performance)
    private TextView mAddPerformance;

    @ViewInject(R.id.add_first)
    private TextView mAddFirst;

    @ViewInject(R.id.add_other)
    private TextView mAddOtherPerformance;

    @ViewInject(R.id.line_recpaid)
    private LinearLayout lineRecPaid;

    @ViewInject(R.id.img_re_pa)
    private ImageView imRePa;

    @ViewInject(R.id.line_fee)
    private LinearLayout lineFee;

    @ViewInject(R.id.img_fee)
    private ImageView imFee;

    @ViewInject(R.id.add_receive_paid)
    private TextView mAddReceivePaid;

    @ViewInject(R.id.addFee)
    private TextView mAddFee;


    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them, so each
     * code it handles must stay distinct from the others.
     */
    private static final int SELECT_AGENT = 0x01;
    private static final int PHOTO_CAMARE = 0x03;
    private static final int IMAGE_SELECTOR = 0x05;
    /**
     * Upper limit on contract photos: the grid shows at most this many cells, and the gallery
     * picker is asked only for the slots still free.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 10;
    private static final int ADD_FEE = 11;
    private static final int MODIFY_FEE = 12;
    private static final int ADD_RECPAID = 13;
    private static final int MODIFY_RECPAID = 14;
    private static final int ADD_PERFORMANCE = 15;
    private static final int MODIFY_PERFORMANCE = 16;
    private static final int ADD_OTHERPERFORMANCE = 17;
    private static final int MODIFY_OTHERPERFORMANCE = 18;
    private static final int MODIFY_HOUSENUM = 19;
    private static final int MODIFY_CLIENTNUM = 20;
    private static final int MODIFY_PERSON = 21;
    private static final int ADD_FIRST = 66;
    private static final int MODIFY_FIRST = 67;

    @ViewInject(R.id.rg_bargain)
    private RadioGroup mBargainInfoRg;
    @ViewInject(R.id.vp_bargin)
    private ViewPager mBargainInfoVp;
    @ViewInject(R.id.rb_baseinfo)
    private RadioButton mBaseInfoRb;
    @ViewInject(R.id.rb_fee)
    private RadioButton mFeeRb;

    /**
     * Star markers beside field labels. initTypeXing shows a marker only when the current bargain
     * type lists the matching key as required, and hides it otherwise.
     */
    @ViewInject(R.id.xieyixing)
    private TextView mXieYixing;

    @ViewInject(R.id.ownerNamexing)
    private TextView mOwnerNamexing;

    @ViewInject(R.id.ownerPhonexing)
    private TextView mOwnerPhonexing;


    @ViewInject(R.id.ownerCardxing)
    private TextView mOwnerCardxing;


    @ViewInject(R.id.ownerAddressxing)
    private TextView mOwnerAddressxing;
    @ViewInject(R.id.clientNamexing)
    private TextView mClientNamexing;

    @ViewInject(R.id.clientPhonexing)
    private TextView mClientPhonexing;

    @ViewInject(R.id.clientfromxing)
    private TextView mClientfromxing;


    @ViewInject(R.id.clientCardxing)
    private TextView mClientCardxing;


    @ViewInject(R.id.clientAddressxing)
    private TextView mClientAddressxing;
    @ViewInject(R.id.propertyNumxing)
    private TextView mPropertyNumxing;
    @ViewInject(R.id.propertyAdressxing)
    private TextView mPropertyAdressxing;
    @ViewInject(R.id.houseAreaxing)
    private TextView mHouseAreaxing;
    @ViewInject(R.id.houseFromxing)
    private TextView mHouseFromxing;
    @ViewInject(R.id.houseNumxing)
    private TextView mHouseNumxing;
    @ViewInject(R.id.clientNumxing)
    private TextView mClientNumxing;
    @ViewInject(R.id.barginUnitPrice)
    private TextView mBarginUnitPrice;
    @ViewInject(R.id.barginUnitPricexing)
    private TextView mBarginUnitPricexing;
    @ViewInject(R.id.clientCard)
    private EditText mClientCard;
    @ViewInject(R.id.clientName)
    private EditText mClientName;
    @ViewInject(R.id.clientAddress)
    private EditText mClientAddress;
    @ViewInject(R.id.ownerName)
    private EditText mOwnerName;
    @ViewInject(R.id.contractNumxing)
    private TextView mContractNumxing;//签约编号
    @ViewInject(R.id.rentstartdate)
    private TextView mRentStartDate;//开始时间
    @ViewInject(R.id.rentenddate)
    private TextView mRentEndDate;//结束时间
    @ViewInject(R.id.date)
    private TextView mContractDate;//签约日期
    @ViewInject(R.id.transferDate)
    private TextView mTransferDate;//过户日期
    @ViewInject(R.id.person)
    private TextView mContractPerson;//签约人
    @ViewInject(R.id.contractNum)
    private EditText mContractNum;//签约编号
    @ViewInject(R.id.linerent)
    private LinearLayout mRentLinear;
    @ViewInject(R.id.linetransfer)
    private LinearLayout mTrasferLinear;
    @ViewInject(R.id.barginprice)
    private EditText mBarginPrice;
    @ViewInject(R.id.clientPhone)
    private TextView mClientPhone;
    @ViewInject(R.id.client_mobile_see)
    private ImageView mClientPhoneImage;

    @ViewInject(R.id.clientfrom)
    private TextView mClientFrom;


    @ViewInject(R.id.ownerPhone)
    private TextView mOwnerPhone;
    @ViewInject(R.id.house_mobile_see)
    private ImageView mOwnerPhoneImage;

    @ViewInject(R.id.houseFrom)
    private TextView mHouseFrom;

    @ViewInject(R.id.bargainpricetype)//付款类型
    private TextView mBargainPriceType;
    @ViewInject(R.id.bargintype)
    private TextView mBargainType;
    @ViewInject(R.id.expectPer)
    private TextView mExpectMoney;
    @ViewInject(R.id.recivemoney)
    private EditText mRecMoney;

    @ViewInject(R.id.paytype)
    /** 付款类型 */
    private TextView paytype;
    @ViewInject(R.id.ll_paytype)
    private LinearLayout ll_paytype;
    @ViewInject(R.id.dkjeprice)
    private EditText dkjeprice;
    @ViewInject(R.id.ll_dkje)
    private LinearLayout ll_dkje;

    /**
     * Start date from the last pick or from initStartTime; isTime compares it with endTime to
     * reject an end date that falls before the start.
     */
    private String renttime;
    private Date startTime;
    private Date endTime;
    @ViewInject(R.id.rl_receive_paid)
    private RelativeLayout rlRecivePaid;
    @ViewInject(R.id.rl_fee_detail)
    private RelativeLayout rlFeeDetail;

    @ViewInject(R.id.list_performance)
    private NoScrollListView mPerformanceListView;
    @ViewInject(R.id.otherlist)
    private NoScrollListView mOtherPerformanceListView;
    @ViewInject(R.id.feeList)
    private NoScrollListView mFeeListView;
    @ViewInject(R.id.list_receive_paid)
    private NoScrollListView mRecPaidListView;
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mBargainPhotoGridView;

    private BarginRequest bargainRequest;
    private String userId;
    private BargainPhotoGridAdapter mBargainGridAdapter;
    private BargainFeeAdapter mBargainFeeAdapter;
    private BargainRecPaidAdapter mBargainRecPaidAdapter;
    private BargainPerformanceAdapter mBargainPerformanceAdapter;
    private BargainOtherPerformanceAdapter mBargainOtherPerformanceAdapter;
    private DisplayImageOptions mImageOptions;
    private String mCameraPicPath;
    private String organizationalName;
    private AssignersBean saleAssignerBean;
    private AssignersBean saleAssignerBean1;
    private AssignersBean rentAssignerBean;
    private AssignersBean rentAssignerBean1;


    /**
     * Contract photo records shown by BargainPhotoGridAdapter. The list is seeded from the
     * detail's pics and extended by each successful upload, and checkInput sends it as
     * updateBargain.pics.
     */
    public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<UploadBargainImageResult.Image>();



   /**
    * Fee rows. initDistrMoney sums the commissions of the rows whose type appears in distrTypes
    * into distrMoney, and checkInput sends the list as updateBargain.agencies.
    */
   public List<AgenciesBean> fees=new ArrayList<>();
    /**
     * Receivable/paid rows. initTotalRecPay sums them, and their difference is folded into the
     * distributable amounts.
     */
    public List<PaymentsBean> recpaids = new ArrayList<>();
    /**
     * Shared-split performance rows (is_joined_assign true). Each ratio is a percentage of
     * distrMoney, and the ratios together make up totalProtion.
     */
    public List<AssignersBean> perfermances = new ArrayList<>();
    /**
     * Fixed-amount performance rows (is_joined_assign false). On save, the sum of their
     * commissions must not exceed otherMoney.
     */
    public List<AssignersBean> otherperfermances = new ArrayList<>();
    /**
     * Local file paths handed to uploadImage. They are replaced by the gallery selection or by the
     * single camera file.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    /**
     * Required-field keys of the chosen bargain type. initXing fills them, and both initTypeXing
     * and initFields read them.
     */
    private ArrayList<String> xingFields = new ArrayList<>();
    private ArrayList<String> feetypes = new ArrayList<>();
    private ArrayList<String> recpaidtypes = new ArrayList<>();
    private ArrayList<String> othertypes = new ArrayList<>();

    /**
     * Categories a shared-split row may take. changeType rebuilds this list from the ratio
     * configuration, and it is passed to the add/modify performance screen.
     */
    private ArrayList<BargainOptions.NewBargainRatio.RatioBean> divideexcusetypes = new ArrayList<>();
    @ViewInject(R.id.tv_receivable_performance)
    private TextView tv_receivable_performance;//应收业绩
    @ViewInject(R.id.tv_expected_performance)
    private TextView tv_expected_performance;//预估业绩
    /**
     * Agent id of the assigner row whose category is "客户", captured while initData walks the saved
     * assigners.
     */
    private int personid = 0;//判断合同联系人是否是经纪人或门店经理
    /**
     * Distributable amounts. totalMoney is the receivable commission plus the
     * receivable-minus-paid difference, and distrMoney is the base for the shared split.
     * otherMoney is totalMoney minus distrMoney, the amount the fixed-amount rows may share.
     */
    private double totalMoney = 0;//总额
    private double distrMoney = 0;//业绩分成
    private double otherMoney = 0;//其他人
    @ViewInject(R.id.distritotalamount)
    private TextView distriTotalAmount;
    @ViewInject(R.id.distriamount)
    private TextView distriAmount;
    @ViewInject(R.id.otherdistriamount)
    private TextView otherDistriAmount;
    /**
     * Ratio lock flag from the options response, forwarded to the performance sub-screens.
     */
    private boolean locked;
    /**
     * Categories or types already used in each list, passed to the sub-screens so that the same
     * one is not picked twice. The add, edit and delete handlers update them alongside the lists.
     */
    private List<String> alreadyTypes = new ArrayList<>();//已选过业绩分成的类型
    private List<String> alreedyOtherTypes = new ArrayList<>();//其他人已选过类型
    private List<String> alreadyFeeTypes = new ArrayList<>();//应收已选中的type
    private List<String> alreadyRecpaidTypes = new ArrayList<>();//已收已选中的type
    /**
     * Assigner rows from the house-edit request, after the categories of the other bargain type
     * have been removed.
     */
    private List<AssignersBean> houseEditlist = new ArrayList<>();
    private String agentname;
    /**
     * Bargain type entries from the options. bargainTypeStrings and bargainTypeStringsType are
     * parallel lists of name and type code, so the index of a name gives its code.
     */
    private List<BargainOptions.BargainTypeBean> bargainTypes = new ArrayList<>();
    private List<String> bargainTypeStrings = new ArrayList<>();
    private List<String> bargainTypeStringsType = new ArrayList<>();
    /**
     * Expanded state of the fee and receivable/paid sections. The header click handlers flip each
     * flag together with its section's visibility and arrow icon.
     */
    private boolean isFeeDown = false;//FeeDetail是否伸展
    private boolean isRecivePaidDown = false;//RecivePaid是否伸展
    /**
     * Two-decimal formatter used for the amounts and percentages shown, e.g. 1234.5 prints as
     * "1234.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    /**
     * Sum of the shared-split ratios, in percent. Some paths recompute it from the list and others
     * adjust it by a delta; checkInput refuses to save when it exceeds 100.
     */
    private double totalProtion = 0.00;
    /**
     * Set by initHouseData(Intent) when the picked house id differs from the bargain's. It makes
     * added opening rows be remembered, and on a type change it selects initPerfomance2 instead of
     * the no-argument initHouseData.
     */
    private boolean isChangeHouse = false;
    /**
     * Becomes true after a successful save, so onBackPressed still reports result 1.
     */
    private boolean isDone = false;
    private String orgNameContractPerson = "";

    /**
     * Percentages from the options (buy_ratio and lease_ratio) that initDiscount applies to the
     * price to derive the expected commission.
     */
    private double buyratio;
    private double leaseration;
    @ViewInject(R.id.totalpropotion)
    private TextView totalPropotion;
    /**层级数据*/
    private List<BargainOptions.BargainRatioBean> bargainRatioBean;
    private List<AssignersBean> performance1 = new ArrayList<>();
    /**
     * Unfiltered copy of the rows from the last house-edit response.
     */
    private List<AssignersBean> totalAssignerDatas = new ArrayList<>();
    /**
     * Amount computation entries from the options, passed to the add-fee screen.
     */
    private List<BargainOptions.Amount> amount=new ArrayList<>();
    /**
     * Per-type ratio configuration; changeType reads the entry whose type_name equals the current
     * bargain type.
     */
    private List<BargainOptions.NewBargainRatio> bargain_type_ratio = new ArrayList<>();
    @ViewInject(R.id.totoalperfermance)
    private TextView totalPerfermance;
    @ViewInject(R.id.clientNum)
    private TextView mClientNum;
    @ViewInject(R.id.houseNum)
    private TextView mHouseNum;
    @ViewInject(R.id.reciveMoneyxing)
    private TextView mReciveMoneyxing;
    @ViewInject(R.id.propertyNum)
    private EditText mPropertyNum;
    @ViewInject(R.id.ownerCard)
    private EditText mOwnerCard;
    @ViewInject(R.id.houseArea)
    private EditText mHouseArea;
    @ViewInject(R.id.propertyAdress)
    private EditText mPropertyAdress;
    @ViewInject(R.id.ownerAddress)
    private EditText mOwnerAddress;
    @ViewInject(R.id.discount)
    private TextView mDiscount;
    /**
     * Receivable commission divided by the expected commission, times ten. initDiscount computes
     * it and checkInput sends it as updateBargain.discount.
     */
    private double discounts;
    private String id;
    /**
     * Request body for the save. checkInput fills it field by field; updateData then adds the
     * organisation ids and the payment amount before sending it.
     */
    private UpdateBargain updateBargain ;
    /**
     * Snapshots taken by initData of the ratio, agent id and category of every loaded shared-split
     * row. checkInput marks the split as changed when a current row's value is missing from the
     * matching snapshot.
     */
    List<String> ischangeBean = new ArrayList<>();
    private boolean isChoiceHouse = false;
    private ModifyBargainDetail modifyBargainDetail;
    List<Integer> ischangeOrg = new ArrayList<>();
    private List<String> agentOrgid = new ArrayList<>();
    List<String> ischangeCategory = new ArrayList<>();
    private final String NewHouse = "新房";
    /**
     * Labels of the required fields that initFields found empty; the list is cleared at the start
     * of each check.
     */
    private ArrayList<String> tipsFields = new ArrayList<>();
    //右上角弹出层
    PopupWindow popWindow;
    /**
     * Expected commission from initDiscount (price × ratio / 100). checkInput sends it as
     * paid_commission.
     */
    private double paidCommisoin;
    /**
     * Receivable minus paid across recpaids, as computed by the last initTotalRecPay.
     */
    private double chas;
    @ViewInject(R.id.layout)
    View layout;
    /*
     *分成层级
     */
    private String current_diff_set = "";
    /**
     * if_lock_ratio and current_diff_set above come from changeType. current_diff_set names the
     * category of the shared-split row that absorbs the remaining percentage; while it is empty,
     * initdiff_set is never called.
     */
    private boolean if_lock_ratio = false;
    /**
     * Common options, cached from the server or from preferences. While this is null, the source
     * dialogs first fetch the options through getOptionsData.
     */
    private CommonOptions mCommonOptions;
    private HouseRequest houseRequest;
    private CommonRequest commonRequest;
    private DictionaryRequest mDictionaryRequest;
    private ClientRequest clientRequest;
    private OptionsDialog mOptionsDialog;
    /**
     * True when the payment method is "按揭贷款" or "公积金". In that case the loan amount row is visible
     * and checkInput requires a value in it.
     */
    private boolean isDkje = false;
    /**
     * Organisation ids sent as updateBargain.org_id. The list is seeded with the detail's org_id
     * and replaced when a different agent is selected.
     */
    private List<String> orgids = new ArrayList<String>();
    private DateFullPickerDialog dateTimePickerDialog;
    private DateFullPickerDialog endTimePickerDialog;
    private DateFullPickerDialog contractDatePickerDialog;
    private DateFullPickerDialog transferDatePickerDialog;

    /**
     * Payment method and loan amount come from the launching intent; initData fills the payment
     * fields from them.
     */
    private String payment_method;
    private String payment_amount;
    /**
     * The two pages of the ViewPager, built by initViewpager.
     */
    private List<View> mViewList = new ArrayList<>();
    private boolean isFrist = true;
    /**
     * Sum of the fixed-amount commissions, recomputed on each checkInput.
     */
    private Double otherAllMoney = 0.0;
    /**
     * Fee types whose commission counts toward distrMoney, taken from the options'
     * assign_fee_type.
     */
    private List<String> distrTypes = new ArrayList<>();
    private List<String> otherCommissionReasons = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here. The pager pages are bound in initViewpager, and the record
        // is loaded from init.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bargin);
    }


    /**
     * Switches the pager page to match the tab button. The SimpleOnPageChangeListener in
     * registerEvents checks the button that matches a swiped page.
     */
    @Event(value = R.id.rg_bargain, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckChanged(RadioGroup rg, int checkedId) {
        switch (checkedId) {
            case R.id.rb_baseinfo:
                mBargainInfoVp.setCurrentItem(0, true);
                break;

            case R.id.rb_fee:
                mBargainInfoVp.setCurrentItem(1, true);
                break;
        }
    }
    /**
     * Opens the start-date picker and sets its listener anew on each call. A pick writes the
     * yyyy-MM-dd text to start_at, renttime and the label, and keeps the Date in startTime for the
     * end-date check.
     */
    private void showStartTime() {
        dateTimePickerDialog.setTitle("开始出租时间");
        dateTimePickerDialog.show();
        dateTimePickerDialog.setSelectListener(new DateFullPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(Date date) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String text = dateFormat.format(date);
                renttime = text;
                modifyBargainDetail.data.start_at = renttime;
                startTime = date;
                LogUtil.d("lihua", "startTIme=" + startTime);
                mRentStartDate.setText(renttime);
            }
        });
    }
    /**
     * Opens the end-date picker. endTime takes the picked date before the check. When a start
     * exists and lies on a later day, a toast appears and neither stop_at nor the label changes.
     */
    private void showEndTime() {
        LogUtil.d("lihua", "111");
        endTimePickerDialog.setTitle("结束出租时间");
        endTimePickerDialog.show();
        endTimePickerDialog.setSelectListener(new DateFullPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(Date date) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String text = dateFormat.format(date);
                endTime = date;
                if (startTime != null && isTime()) {
                    AlertToast("开始时间大于结束时间");
                    return;
                }
                modifyBargainDetail.data.stop_at = text;
                mRentEndDate.setText(text);
            }
        });
    }
    /**
     * Returns true when the start falls on a later calendar day than the end. Formatting to
     * yyyy-MM-dd and parsing back drops the time of day, so a start at 10:00 and an end at 09:00
     * on the same day compare equal and give false. A parse failure also gives false.
     */
    private boolean isTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String ks = df.format(startTime); // 开始时间
        String js = df.format(endTime); // 结束时间
        long ksl, jsl;
        try {
            Date kdate = df.parse(ks);
            Date jdate = df.parse(js);
            ksl = kdate.getTime();
            jsl = jdate.getTime();
            if (ksl > jsl) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Contract date picker. The day goes to the label and to fixtured_at; initFields requires that
     * field and checkInput sends it.
     */
    private void showContractDate() {
        contractDatePickerDialog.setTitle("签约日期");
        contractDatePickerDialog.show();
        contractDatePickerDialog.setSelectListener(new DateFullPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(Date date) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String text = dateFormat.format(date);
                mContractDate.setText(text);
                modifyBargainDetail.data.fixtured_at = text;
            }
        });
    }


    /**
     * Transfer date picker. The value goes to closed_at, which checkInput sends only for "买卖"
     * bargains.
     */
    private void showTransferDate() {
        transferDatePickerDialog.setTitle("过户日期");
        transferDatePickerDialog.show();
        transferDatePickerDialog.setSelectListener(new DateFullPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(Date date) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String text = dateFormat.format(date);
                mTransferDate.setText(text);
                modifyBargainDetail.data.closed_at = text;
            }
        });
    }


    /**
     * Asks the server whether the owner's mobile may be shown. HTTP 200 with result code 1000
     * opens SeeHouseMoblieActivity with the trace config, trace flag and view count from the
     * reply. Another result code shows the server message in a dialog, and any other HTTP status
     * shows a toast.
     */
    private void lookMobileHouse() {
        showProgressDialog();
        houseRequest.lookMobile(modifyBargainDetail.data.source.id, modifyBargainDetail.data.source.mobiles.mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        Intent intent = new Intent(mContext, SeeHouseMoblieActivity.class);
                        intent.putExtra("config", modifyBargainDetail.data.source.if_ckdh_trace_config);
                        intent.putExtra("trace", response.result.if_trace);
                        intent.putExtra("times", response.result.view_times);
                        intent.putExtra("houseId", modifyBargainDetail.data.source.id + "");
                        intent.putExtra("name", modifyBargainDetail.data.source.owner_name);
                        intent.putExtra("mobile", modifyBargainDetail.data.source.mobiles.mobile);
                        startActivity(intent);
                    } else {
                        showDialog("提示", response.result.message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, null, false);
                    }
                } else {
                    AlertToast("查看电话失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals the exact network-unavailable
                // message; any other failure shows the general failure text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "查看电话失败,请稍后再试");
            }
        });
    }

    /**
     * Client counterpart of lookMobileHouse. It sends client.mobile.mobile_type, so it returns
     * before any request when the client has no mobile data.
     */
    private void lookMobileClient() {
        if (modifyBargainDetail.data.client.mobile == null)
            return;
        showProgressDialog();
        clientRequest.lookMobile(modifyBargainDetail.data.client.id, modifyBargainDetail.data.client.mobile.mobile_type, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        startActivity(new Intent(mContext, SeeClientMoblieActivity.class)
                                .putExtra("name", modifyBargainDetail.data.client.client_name)
                                .putExtra("mobile", modifyBargainDetail.data.client.mobile.mobile)
                                .putExtra("times", response.result.view_times));
                    } else {
                        showDialog("提示", response.result.message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, false);
                    }
                } else {
                    AlertToast("查看电话失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "查看电话失败,请稍后再试");
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.addFee, R.id.date, R.id.right, R.id.add_performance, R.id.rl_fee_detail, R.id.rl_receive_paid, R.id.add_other,
            R.id.person, R.id.houseNum, R.id.clientPhone, R.id.rentstartdate, R.id.rentenddate, R.id.transferDate,
            R.id.add_first, R.id.add_receive_paid, R.id.houseFrom, R.id.clientfrom, R.id.paytype, R.id.bargintype, R.id.house_mobile_see,
            R.id.client_mobile_see})
    private void onClick(View view) {
        // Clicks that arrive before the detail has loaded are ignored, because most branches read
        // modifyBargainDetail.
        if (modifyBargainDetail == null)
            return;
        switch (view.getId()) {

            case R.id.person:
                // Changing the signing agent needs permission.if_update_agent; the chosen agent
                // comes back under SELECT_AGENT.
                if (modifyBargainDetail != null && modifyBargainDetail.data.permission != null && modifyBargainDetail.data.permission.if_update_agent) {
                    startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", "成交编辑").putExtra("houseId", modifyBargainDetail.data.source.id), SELECT_AGENT);
                } else
                    AlertToast("暂无修改权限！");
                break;
            case R.id.houseNum:
                // Opens the house picker. A result of 1 returns the chosen house through
                // MODIFY_HOUSENUM to initHouseData(Intent).
                Intent intent = new Intent(this, HouseDictionaryActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, MODIFY_HOUSENUM);
                break;
            case R.id.rentstartdate:
                showStartTime();
                break;
            case R.id.rentenddate:
                showEndTime();
                break;
            case R.id.date:
                showContractDate();
                break;
            case R.id.add_performance:
                // Opens the screen for a new shared-split row. It receives distrMoney so it can
                // turn a ratio into an amount, plus the lock flags, the categories already used
                // and those allowed by changeType.
                Intent add = new Intent(this, ModifyAddPerformanceActivity.class);
                add.putExtra("type", "add");
                add.putExtra("dismoney", distrMoney);
                add.putExtra("if_lock_ratio", if_lock_ratio);
                add.putStringArrayListExtra("alreadytype", (ArrayList<String>) alreadyTypes);
                add.putParcelableArrayListExtra("dividexcuse", divideexcusetypes);
                add.putExtra("locked", locked);
                startActivityForResult(add, ADD_PERFORMANCE);
                break;
            case R.id.right:
                // checkInput both validates and fills updateBargain, so updateData may run only
                // after it returns true.
                if (checkInput())
                    updateData();
                break;
            case R.id.rl_fee_detail:
                // Toggles the fee section; the flag, the visibility and the arrow icon change
                // together.
                if (!isFeeDown) {
                    lineFee.setVisibility(View.VISIBLE);
                    imFee.setImageDrawable(getResources().getDrawable(R.mipmap.up));
                    isFeeDown = true;
                } else if (isFeeDown) {
                    lineFee.setVisibility(View.GONE);
                    imFee.setImageDrawable(getResources().getDrawable(R.mipmap.down));
                    isFeeDown = false;
                }
                break;
            case R.id.rl_receive_paid:
                if (!isRecivePaidDown) {

                    lineRecPaid.setVisibility(View.VISIBLE);
                    imRePa.setImageDrawable(getResources().getDrawable(R.mipmap.up));
                    isRecivePaidDown = true;
                } else if (isRecivePaidDown) {
                    lineRecPaid.setVisibility(View.GONE);
                    imRePa.setImageDrawable(getResources().getDrawable(R.mipmap.down));
                    isRecivePaidDown = false;
                }
                break;
            case R.id.addFee:
                // The add-fee screen receives the current type text, price, loan amount and
                // receivable text, which it needs to compute a fee from the amount computation
                // entries.
                Intent fee = new Intent(this, ModifyAddFeeActivity.class);
                fee.putExtra("type", "add");
                fee.putExtra("typess", mBargainType.getText().toString().trim());
                fee.putExtra("feetypes", feetypes);
                fee.putExtra("cjprice", mBarginPrice.getText().toString());
                fee.putExtra("dkprice", dkjeprice.getText().toString());
                fee.putExtra("price", mRecMoney.getText().toString());
                fee.putStringArrayListExtra("alreadyFeeTypes", (ArrayList<String>) alreadyFeeTypes);
                fee.putParcelableArrayListExtra("amount", (ArrayList<? extends Parcelable>) amount);
                startActivityForResult(fee, ADD_FEE);
                break;
            case R.id.add_other:
                // Fixed-amount rows draw on otherMoney, so the screen does not open while nothing
                // is left to distribute.
                if (otherMoney <= 0) {
                    AlertToast("当前无可分配金额,无法添加其他业绩,请在费用明细中添加费用项");
                    return;
                }
                Intent addOther = new Intent(this, ModifyAddOtherPerformanceActivity.class);
                addOther.putExtra("type", "add");
                addOther.putExtra("dismoney", otherMoney);
                addOther.putStringArrayListExtra("othertypes", othertypes);
                addOther.putStringArrayListExtra("alreedyothertypes", (ArrayList<String>) alreedyOtherTypes);
                startActivityForResult(addOther, ADD_OTHERPERFORMANCE);
                break;
            case R.id.add_first:
                // Only one first-entry row may exist. When the client already has a first agent,
                // that agent is passed so the screen can show it.
                if (alreadyTypes.contains("客源首次录入人")) {
                    AlertToast("只能存在一个客源首次录入人");
                    return;
                }
                ModifyBargainDetail.DataBean.FirstAgentBean first_agent = modifyBargainDetail.data.client.first_agent;
                Intent addFirst = new Intent(mContext, ModifyBargainFirstPersonActivity.class);
                addFirst.putExtra("locked", locked);
                addFirst.putExtra("client_id", modifyBargainDetail.data.client.id);
                addFirst.putExtra("source_id", modifyBargainDetail.data.source.id);
                addFirst.putExtra("bargain_type", modifyBargainDetail.data.type);
                addFirst.putExtra("dismoney", distrMoney);
                if (modifyBargainDetail.data.client.first_agent != null) {
                    addFirst.putExtra("first_agent_id", first_agent.agent_id);
                    addFirst.putExtra("created_at", modifyBargainDetail.data.client.first_agent.created_at);
                    addFirst.putExtra("to_today", modifyBargainDetail.data.client.first_agent.to_today);
                    addFirst.putExtra("first_agent", first_agent);
                }
                startActivityForResult(addFirst, ADD_FIRST);
                break;
            case R.id.add_receive_paid:
                Intent addRecPaid = new Intent(this, ModifyAddRecPaidActivity.class);
                addRecPaid.putExtra("type", "add");
                addRecPaid.putExtra("recpaidtypes", recpaidtypes);
                addRecPaid.putStringArrayListExtra("alreadyRecpaidTypes", (ArrayList<String>) alreadyRecpaidTypes);
                startActivityForResult(addRecPaid, ADD_RECPAID);
                break;
            case R.id.houseFrom:
                // The source field is locked once the status is "已审核". Without cached options,
                // getOptionsData loads them and opens the dialog from its callback.
                if ("已审核".equals(modifyBargainDetail.data.status))
                    return;
                if (mCommonOptions == null)
                    getOptionsData(view);
                else
                    showOptionsDialog(view);
                break;
            case R.id.clientfrom:
                if ("已审核".equals(modifyBargainDetail.data.status))
                    return;
                if (mCommonOptions == null)
                    getOptionsData(view);
                else
                    showOptionsDialog(view);
                break;
            case R.id.paytype:
                // The payment dialog reads mCommonOptions directly, and the bargain type dialog
                // reads bargainTypeStrings; neither triggers a fetch.
                showOptionsDialog(view);
                break;
            case R.id.transferDate:
                showTransferDate();
                break;
            case R.id.bargintype:
                showOptionsDialog(view);
                break;
            case R.id.house_mobile_see:
                // Reveals the owner's mobile in place only when the detail marks it viewable. With
                // no mobiles data, the eye icon is simply hidden.
                if (modifyBargainDetail.data.source.mobiles != null) {
                    if (modifyBargainDetail.data.source.mobiles.if_view_mobile) {
                        mOwnerPhoneImage.setVisibility(View.GONE);
                        mOwnerPhone.setText(modifyBargainDetail.data.source.mobiles.mobile);
                    }
                } else {
                    mOwnerPhoneImage.setVisibility(View.GONE);
                }
                break;
            case R.id.client_mobile_see:
                // Same for the client: when if_view_mobile is set, the plain mobile replaces the
                // shown text, or the text is cleared if no mobile exists.
                if (modifyBargainDetail.data.client != null) {
                    if (modifyBargainDetail.data.client.if_view_mobile) {
                        mClientPhoneImage.setVisibility(View.GONE);
                        if (modifyBargainDetail.data.client.mobile != null)
                            mClientPhone.setText(modifyBargainDetail.data.client.mobile.mobile);
                        else
                            mClientPhone.setText(null);
                    }
                } else {
                    mClientPhoneImage.setVisibility(View.GONE);
                }
                break;
        }
    }


    //保存成交信息
    private void updateData() {
        // Sends updateBargain for the bargain id. The body must already have been filled by
        // checkInput; the server's answer decides whether the screen closes.
        showProgressDialog();

        // With no organisation ids, the list falls back to the single entry "1".
        if (orgids.size() <= 0) {
            orgids.clear();
            orgids.add("1");
        }
        updateBargain.org_id = orgids;
        // The loan amount is sent only while its row is visible. Otherwise it is set to null,
        // clearing any earlier value left in the reused body.
        if (ll_dkje.getVisibility() == View.VISIBLE) {
            updateBargain.payment_amount = dkjeprice.getText().toString().trim();
        } else {
            updateBargain.payment_amount = null;
        }
        updateBargain.is_change_assigner_ratio = true;

        bargainRequest.updateBargainDetail(modifyBargainDetail.data.id, updateBargain, ModifyBargainDetail.class, new OkHttpCallback<ModifyBargainDetail>() {
            @Override
            public void onResponse(HttpResponse<ModifyBargainDetail> response) {
                hideProgressDialog();
                // The server message is shown for any HTTP 200. Only result code 1000 marks the
                // save done, returns result 1 and closes the screen.
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        isDone = true;
                        setResult(1);
                        finish();
                    }
                } else
                    AlertToast("提交数据失败");
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("提交数据失败");
            }
        });
    }



    /**
     * Applies the outcome of the sub-screens. Most branches require resultCode 1 and a non-null
     * Intent, then edit a row list and its used-type list. The fee and receivable branches
     * recompute in this order: initDistrMoney, then initTotalRecPay (which adds the
     * receivable/paid difference onto distrMoney), then initdiff_set when a remainder category
     * exists, then initTotalPerformance, so that ratios and amounts reflect the new base.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_FEE://佣金页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//添加数据回调
                    // A new fee row is editable and deletable. Its type joins alreadyFeeTypes so
                    // the add screen no longer offers it.
                    AgenciesBean bean = new AgenciesBean();
                    String type = data.getStringExtra("type");
                    String money = data.getStringExtra("money");
                    bean.bargain_id = modifyBargainDetail.data.id;
                    bean.type = type;
                    bean.commission = money;
                    bean.if_delete = true;
                    bean.if_edit = true;
                    alreadyFeeTypes.add(type);
                    LogUtil.d("agent_debug", "commissionsss=" + bean.commission);
                    fees.add(bean);
                    // initDistrMoney must come before initTotalRecPay. The first rebuilds
                    // distrMoney from the fees, and the second adds the receivable/paid difference
                    // on top.
                    initDistrMoney();
                    initTotalRecPay();
                    if (!TextUtils.isEmpty(current_diff_set))
                        initdiff_set();
                    initTotalPerformance();
                    mBargainFeeAdapter.notifyDataSetChanged();
                    mBargainPerformanceAdapter.notifyDataSetChanged();
                }

                break;
            case MODIFY_FEE://佣金页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//编辑数据回调

                    // getPositionItem and getPosition return the row that setPosition recorded
                    // when that row's edit button opened the screen, so the edit lands on that
                    // row.
                    AgenciesBean bean = mBargainFeeAdapter.getPositionItem();
                    String money = data.getStringExtra("money");
                    String type = data.getStringExtra("type");
                    bean.commission = money;
                    bean.type = type;

                    fees.set(mBargainFeeAdapter.getPosition(), bean);
                    if (!alreadyFeeTypes.contains(type))
                        alreadyFeeTypes.add(type);
                    initDistrMoney();
                    initTotalRecPay();
                    mBargainFeeAdapter.notifyDataSetChanged();
                    mBargainPerformanceAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(current_diff_set))
                        initdiff_set();
                    initTotalPerformance();
                }
                break;
            case ADD_RECPAID://应收应付页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//添加数据回调
                    // New receivable/paid row. The amounts arrive as strings and are parsed later
                    // by initTotalRecPay and by the adapter.
                    PaymentsBean bean = new PaymentsBean();
                    String type = data.getStringExtra("type");
                    String recMoney = data.getStringExtra("recmoney");
                    String paidMoney = data.getStringExtra("paidmoney");
                    bean.bargain_id = modifyBargainDetail.data.id;
                    bean.type = type;
                    bean.receivable_commission = recMoney;
                    bean.paid_commission = paidMoney;
                    bean.if_delete = true;
                    bean.if_edit = true;
                    recpaids.add(bean);
                    alreadyRecpaidTypes.add(type);
                    initDistrMoney();
                    initTotalRecPay();
                    mBargainRecPaidAdapter.notifyDataSetChanged();
                    mBargainPerformanceAdapter.notifyDataSetChanged();
                    initTotalPerformance();
                }
                break;
            case MODIFY_RECPAID://应收应付页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//编辑数据回调

                    // The remembered row is changed in place and written back at the same index,
                    // so its position in the list is kept.
                    PaymentsBean bean = mBargainRecPaidAdapter.getPositionItem();
                    String type = data.getStringExtra("type");
                    String recMoney = data.getStringExtra("recmoney");
                    String paidMoney = data.getStringExtra("paidmoney");

                    bean.type = type;
                    bean.receivable_commission = recMoney;
                    bean.paid_commission = paidMoney;
                    recpaids.set(mBargainRecPaidAdapter.getPosition(), bean);

                    if (!alreadyRecpaidTypes.contains(type))
                        alreadyRecpaidTypes.add(type);

                    initDistrMoney();
                    initTotalRecPay();
                    if (!TextUtils.isEmpty(current_diff_set))
                        initdiff_set();
                    initTotalPerformance();
                    mBargainRecPaidAdapter.notifyDataSetChanged();
                    mBargainPerformanceAdapter.notifyDataSetChanged();
                }
                break;
            case ADD_PERFORMANCE://绩效页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//添加数据回调

                    // Builds a new shared-split row from the screen's extras; agent_id defaults to
                    // 0 when the extra is absent.
                    AssignersBean bean = new AssignersBean();
                    String person = data.getStringExtra("person");//人员名
                    String excuse = data.getStringExtra("excuse");//场景
                    String propo = data.getStringExtra("propo");//占比
                    String paid = data.getStringExtra("paid");//佣金
                    String orgName = data.getStringExtra("orgname");//机构名
                    String note = data.getStringExtra("note");//备注
                    String orgId = data.getStringExtra("org_id");
                    int agentId = data.getIntExtra("agent_id", 0);

                    if (modifyBargainDetail != null && modifyBargainDetail.data != null)
                        bean.type = modifyBargainDetail.data.type;
                    bean.org_id = orgId;
                    bean.agent_id = agentId;
                    bean.category = excuse;//场景
                    bean.ratio = propo;//占比
                    bean.commission = paid;//佣金
                    bean.bargain_id = modifyBargainDetail.data.id;
                    bean.is_joined_assign = true;
                    bean.is_joined = false;
                    bean.if_delete = true;
                    bean.if_edit = true;
                    bean.note = note;
                    bean.type = "";
                    bean.status = "";

                    // The agent name and organisation are copied only when the screen reports a
                    // changed agent. An empty organisation falls back to the logged-in user's
                    // organizationalName.
                    if (data.getBooleanExtra("is_modify_agent", false)) {
                        bean.agent_id = data.getIntExtra("agent_id", 0);
                        bean.agent_name = person;

                        if (!TextUtils.isEmpty(orgName)) {
                            bean.org_name = orgName;
                        } else {
                            bean.org_name = organizationalName;
                        }

                    }

                    // After a house change, an added opening row is remembered in
                    // saleAssignerBean1 or rentAssignerBean1, so initPerfomance2 can remove it
                    // when the new house's own opening row is applied. Both are cleared first, so
                    // only the latest add is kept.
                    if (isChangeHouse) {
                        saleAssignerBean1 = null;
                        rentAssignerBean1 = null;
                        if ("出售开盘".equals(bean.category)) {
                            saleAssignerBean1 = bean;
                        }
                        if ("出租开盘".equals(bean.category)) {
                            rentAssignerBean1 = bean;
                        }
                    }


                    perfermances.add(bean);
                    alreadyTypes.add(excuse);
                    // The remainder row is recomputed before the total, so that totalProtion
                    // includes its adjusted ratio.
                    if (!TextUtils.isEmpty(current_diff_set))
                        initdiff_set();
                    initTotalPerformance();
                    mBargainPerformanceAdapter.setDataSource(perfermances);
                    mBargainPerformanceAdapter.notifyDataSetChanged();

                }
                break;
            case MODIFY_PERFORMANCE://绩效页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//编辑数据回调
                    // Edits the remembered shared-split row in place. Agent name and organisation
                    // change only when the screen reports a changed agent.
                    AssignersBean bean = mBargainPerformanceAdapter.getPositionItem();
                    String person = data.getStringExtra("person");
                    String excuse = data.getStringExtra("excuse");
                    String propo = data.getStringExtra("propo");
                    String paid = data.getStringExtra("paid");
                    String note = data.getStringExtra("note");
                    String orgId = data.getStringExtra("org_id");
                    int agentId = data.getIntExtra("agent_id", 0);

                    bean.org_id = orgId;
                    bean.agent_id = agentId;
                    bean.category = excuse;
                    bean.ratio = propo;
                    bean.commission = paid;
                    bean.note = note;
                    bean.type = "";
                    bean.status = "";

                    if (data.getBooleanExtra("is_modify_agent", false)) {
                        bean.agent_id = data.getIntExtra("agent_id", 0);
                        String orgName = data.getStringExtra("orgname");
                        if (!TextUtils.isEmpty(orgName)) {
                            bean.org_name = orgName;
                        } else {
                            bean.org_name = organizationalName;
                        }
                        bean.agent_name = person;
                    }
                    perfermances.set(mBargainPerformanceAdapter.getPosition(), bean);
                    if (!alreadyTypes.contains(excuse))
                        alreadyTypes.add(excuse);

                    if (!TextUtils.isEmpty(current_diff_set))
                        initdiff_set();
                    initTotalPerformance();
                    mBargainPerformanceAdapter.notifyDataSetChanged();
                }
                break;
            case ADD_OTHERPERFORMANCE://其他绩效页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//添加数据回调
                    // New fixed-amount row. Its ratio is fixed at "0.00", and is_joined_assign
                    // false keeps it out of the split and out of totalProtion.
                    AssignersBean bean = new AssignersBean();

                    String person = data.getStringExtra("person");//人员名
                    String excuse = data.getStringExtra("excuse");//场景
                    String paid = data.getStringExtra("paid");//佣金
                    String note = data.getStringExtra("note");//备注
                    // org_id comes back as a string list here, and only its first element is
                    // stored; the list must be present and non-empty.
                    String orgId = data.getStringArrayListExtra("org_id").get(0);
                    int agentId = data.getIntExtra("agent_id", 0);


                    bean.org_id = orgId;
                    bean.agent_id = agentId;
                    bean.category = excuse;//场景
                    bean.commission = paid;//佣金
                    bean.note = note;
                    bean.ratio = "0.00";
                    bean.is_joined_assign = false;
                    bean.if_edit = true;
                    bean.if_delete = true;
                    bean.type = "";
                    bean.status = "";

                    if (data.getBooleanExtra("is_modify_agent", false)) {
                        bean.agent_id = data.getIntExtra("agent_id", 0);
                        if (!TextUtils.isEmpty(data.getStringExtra("orgname"))) {
                            bean.org_name = data.getStringExtra("orgname");
                        } else {
                            bean.org_name = organizationalName;
                        }
                        bean.agent_name = person;
                    }
                    // Fixed-amount rows affect neither distrMoney nor totalProtion, so only the
                    // adapter is refreshed.
                    otherperfermances.add(bean);
                    alreedyOtherTypes.add(excuse);
                    mBargainOtherPerformanceAdapter.notifyDataSetChanged();
                }
                break;

            case MODIFY_OTHERPERFORMANCE:
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//编辑数据回调
                    // Edits the remembered fixed-amount row in place, with the same fields and
                    // fallbacks as the add branch.
                    AssignersBean bean = mBargainOtherPerformanceAdapter.getPositionItem();
                    String person = data.getStringExtra("person");
                    String excuse = data.getStringExtra("excuse");
                    String paid = data.getStringExtra("paid");
                    String note = data.getStringExtra("note");
                    String orgId = data.getStringArrayListExtra("org_id").get(0);
                    int agentId = data.getIntExtra("agent_id", 0);

                    bean.org_id = orgId;
                    bean.agent_id = agentId;
                    bean.category = excuse;
                    bean.commission = paid;
                    bean.note = note;
                    bean.type = "";
                    bean.status = "";

                    if (data.getBooleanExtra("is_modify_agent", false)) {
                        bean.agent_id = data.getIntExtra("agent_id", 0);
                        String orgName = data.getStringExtra("orgname");
                        if (!TextUtils.isEmpty(orgName)) {
                            bean.org_name = orgName;
                        } else {
                            bean.org_name = organizationalName;
                        }
                        bean.agent_name = person;
                    }
                    otherperfermances.set(mBargainOtherPerformanceAdapter.getPosition(), bean);

                    if (!alreedyOtherTypes.contains(excuse))
                        alreedyOtherTypes.add(excuse);


                    mBargainOtherPerformanceAdapter.notifyDataSetChanged();
                }

                break;
            case SELECT_AGENT://修改经纪人
                // Any returned Intent is accepted, whatever the resultCode. The new agent id and
                // organisation ids replace the old ones, and the name is shown with each "-"
                // turned into "/".
                if (data != null) {
                    String name = data.getStringExtra("name");
                    modifyBargainDetail.data.agent_id = data.getIntExtra("agent_id", 0);
                    orgids.clear();
                    orgids.addAll(data.getStringArrayListExtra("org_id"));
                    setSignManTxt(name, mContractPerson);
                    agentname = name;
                }
                break;
            case MODIFY_HOUSENUM://修改楼盘信息
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {
                    // Records that the house came from the picker before the house data is
                    // rebound.
                    isFrist = false;
                    initHouseData(data);
                }
                break;
            case ADD_FIRST://绩效页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//添加数据回调
                    // First-entry row. It is built like an added shared-split row, but agent,
                    // organisation and name are always taken from the extras.
                    AssignersBean bean = new AssignersBean();
                    String person = data.getStringExtra("person");//人员名
                    String excuse = data.getStringExtra("excuse");//场景
                    String propo = data.getStringExtra("propo");//占比
                    String paid = data.getStringExtra("paid");//佣金
                    String orgName = data.getStringExtra("orgname");//机构名
                    String note = data.getStringExtra("note");//备注

                    if (modifyBargainDetail != null && modifyBargainDetail.data != null)
                        bean.type = modifyBargainDetail.data.type;
                    bean.category = excuse;
                    bean.ratio = propo;
                    bean.commission = paid;
                    bean.bargain_id = modifyBargainDetail.data.id;
                    bean.is_joined_assign = true;
                    bean.is_joined = false;
                    bean.if_delete = true;
                    bean.if_edit = true;
                    bean.note = note;
                    bean.agent_id = data.getIntExtra("agent_id", 0);
                    bean.org_id = data.getStringExtra("org_id");
                    bean.agent_name = person;
                    if (!TextUtils.isEmpty(orgName)) {
                        bean.org_name = orgName;
                    } else {
                        bean.org_name = organizationalName;
                    }

                    if (isChangeHouse) {
                        saleAssignerBean1 = null;
                        rentAssignerBean1 = null;
                        if ("出售开盘".equals(bean.category)) {
                            saleAssignerBean1 = bean;
                        }
                        if ("出租开盘".equals(bean.category)) {
                            rentAssignerBean1 = bean;
                        }
                    }

                    perfermances.add(bean);
                    alreadyTypes.add(excuse);
                    if (!TextUtils.isEmpty(current_diff_set))
                        initdiff_set();
                    initTotalPerformance();
                    mBargainPerformanceAdapter.notifyDataSetChanged();
                }
                break;
            case MODIFY_FIRST://绩效页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//编辑数据回调，以新条目替换当前位置
                    AssignersBean bean = new AssignersBean();
                    String person = data.getStringExtra("person");
                    String excuse = data.getStringExtra("excuse");
                    String propo = data.getStringExtra("propo");
                    String paid = data.getStringExtra("paid");
                    String orgName = data.getStringExtra("orgname");
                    String note = data.getStringExtra("note");

                    bean.category = excuse;
                    bean.ratio = propo;
                    bean.commission = paid;
                    bean.bargain_id = modifyBargainDetail.data.id;
                    bean.is_joined_assign = true;
                    bean.is_joined = false;
                    bean.if_delete = true;
                    bean.if_edit = true;
                    bean.note = note;
                    bean.agent_id = data.getIntExtra("agent_id", 0);
                    bean.org_id = data.getStringExtra("org_id");
                    bean.agent_name = person;
                    if (!TextUtils.isEmpty(orgName)) {
                        bean.org_name = orgName;
                    } else {
                        bean.org_name = organizationalName;
                    }
                    bean.agent_name = person;
                    // The replacement carries only the fields set here; the old row's id,
                    // timestamps and type are not copied over.
                    perfermances.set(mBargainPerformanceAdapter.getPosition(), bean);
                    if (!alreadyTypes.contains(excuse))
                        alreadyTypes.add(excuse);

                    if (!TextUtils.isEmpty(current_diff_set))
                        initdiff_set();
                    initTotalPerformance();
                    mBargainPerformanceAdapter.notifyDataSetChanged();
                }
                break;

            case IMAGE_SELECTOR: //选择图片
                if (data != null) {
                    // The selected paths replace the pending list and are uploaded in one request;
                    // an empty selection only shows a toast.
                    List<String> local_id = data.getStringArrayListExtra("select_result");
                    if (local_id != null && local_id.size() > 0) {
                        mTableImgPaths = local_id;
                        uploadImage(0);
                    } else
                        AlertToast("请选择图片");
                }
                break;
            case PHOTO_CAMARE://拍照
                // The camera wrote to mCameraPicPath, so the Intent is not read. The file is
                // compressed in place, and it is uploaded alone only when compression succeeds and
                // the file exists.
                if (mCameraPicPath != null && !mCameraPicPath.equals("")) {
                    String photoPath = mCameraPicPath;
                    if (PictureUtils.compressBitmap(photoPath, photoPath, 300, 1280, 960)) {
                        File can_file = new File(photoPath);
                        if (can_file.exists()) {
                            if (mTableImgPaths != null) {
                                mTableImgPaths.clear();
                                mTableImgPaths.add(mCameraPicPath);
                            }
                            uploadImage(0);
                        }
                    }
                }

                break;
        }
    }

    // 差额分配项的占比 = 100 减去其余各项占比之和
    private void initdiff_set() {
        // Rows with an empty ratio are skipped. If no row has the remainder category, diff_id
        // stays 0 and the first row receives the remainder, so the list must not be empty. E.g.
        // other ratios of 30 and 20 leave 50.00 for the remainder row.
        int diff_id = 0;

        double cur = 0;
        double result = 0;
        int j = -1;
        for (AssignersBean temp : perfermances) {
            j++;

            if (TextUtils.isEmpty(temp.ratio))
                continue;


            if (current_diff_set.equals(temp.category)) {
                diff_id = j;
                continue;
            }

            result += Double.parseDouble(temp.ratio);

        }
        cur = 100 - result;

        // The remainder is stored back as a two-decimal string; it goes negative when the other
        // rows sum to more than 100.
        perfermances.get(diff_id).ratio = fnum.format(cur);

    }



    /**
     * 换绑房源
     *
     * @param data
     */
    private void initHouseData(Intent data) {
        // Rebinds the bargain to the house returned by the picker. Community, uuid and id are
        // copied into data.source, which is created if absent. The area, source, address, price
        // and owner fields are refreshed, mobile visibility is set, and the assigner rows for the
        // house are loaded.
        GetHouseListResult.HouseInfo house = data.getParcelableExtra("house");
        LogUtil.d("wangbo", "houseinfo=" + new Gson().toJson(house));
        if (modifyBargainDetail.data != null) {
            if (modifyBargainDetail.data.source == null) {
                modifyBargainDetail.data.source = new ModifyBargainDetail.DataBean.SourceBean();
            }
            if (house.bargain != null) {
                modifyBargainDetail.data.source.community_id = house.bargain.community_id;
            }
            modifyBargainDetail.data.source.uuid = house.getUuid();
            // The ids are compared before the id is overwritten; comparing afterwards would always
            // find them equal.
            if (modifyBargainDetail.data.source.id != house.getId()) {
                isChangeHouse = true;
            }
            modifyBargainDetail.data.source.id = house.getId();
        }
        mHouseNum.setText(house.getUuid());
        if (!TextUtils.isEmpty(house.getArchSquare())) {
            mHouseArea.setText(house.getArchSquare());
        }
        if (house.bargain != null) {
            if (!TextUtils.isEmpty(house.bargain.come_from)) {
                mHouseFrom.setText(house.bargain.come_from);
            }
            if (!TextUtils.isEmpty(house.bargain.bargain_address)) {
                mPropertyAdress.setText(house.bargain.bargain_address);
            }

            // The price shown follows the bargain type: "买卖" takes high_price_detail and "租赁"
            // takes lease_price. An empty value shows "0.00" and leaves rated_price unchanged.
            if ("买卖".equals(modifyBargainDetail.data.type)) {
                if (!TextUtils.isEmpty(house.bargain.high_price_detail)) {
                    modifyBargainDetail.data.rated_price = house.bargain.high_price_detail;
                    mBarginPrice.setText(house.bargain.high_price_detail);
                } else {
                    mBarginPrice.setText("0.00");
                }

            } else if ("租赁".equals(modifyBargainDetail.data.type)) {
                if (!TextUtils.isEmpty(house.bargain.lease_price)) {
                    modifyBargainDetail.data.rated_price = house.bargain.lease_price;
                    mBarginPrice.setText(house.bargain.lease_price);
                } else {
                    mBarginPrice.setText("0.00");
                }
            }
            if (house.bargain.owner != null) {

                if (!TextUtils.isEmpty(house.bargain.owner.name)) {
                    LogUtil.d("wangbo", "owner=" + house.bargain.owner.name);

                    mOwnerName.setText(house.bargain.owner.name);
                }
                if (!TextUtils.isEmpty(house.bargain.owner.mobile)) {

                    // The owner's mobile from the house is stored in the model, creating source
                    // and mobiles when needed, so the reveal button can show it later.
                    if (modifyBargainDetail != null && modifyBargainDetail.data != null) {
                        if (modifyBargainDetail.data.source == null) {
                            modifyBargainDetail.data.source = new ModifyBargainDetail.DataBean.SourceBean();
                            modifyBargainDetail.data.source.mobiles = new ModifyBargainDetail.DataBean.SourceBean.MoblieBean();
                        } else if (modifyBargainDetail.data.source.mobiles == null) {
                            modifyBargainDetail.data.source.mobiles = new ModifyBargainDetail.DataBean.SourceBean.MoblieBean();
                        }
                        modifyBargainDetail.data.source.owner_name = house.bargain.owner.name;
                        modifyBargainDetail.data.source.mobiles.mobile = house.bargain.owner.mobile;
                    }
                }
            }
            // Whether the owner's mobile may be revealed follows the house's buttons; without
            // buttons it is false.
            if (modifyBargainDetail.data.source.mobiles != null) {
                if (house.buttons != null) {
                    modifyBargainDetail.data.source.mobiles.if_view_mobile = house.buttons.if_view_mobile;
                } else {
                    modifyBargainDetail.data.source.mobiles.if_view_mobile = false;
                }
            }

        }


        if (!TextUtils.isEmpty(modifyBargainDetail.data.source.owner_name)) {
            mOwnerName.setText(modifyBargainDetail.data.source.owner_name);
        }

        if (TextUtils.isEmpty("" + modifyBargainDetail.data.source.id)) {
            if (modifyBargainDetail.data.source.mobiles != null) {
                mOwnerPhone.setText(modifyBargainDetail.data.source.mobiles.mobile);
            } else {
                mOwnerPhone.setText(null);
            }
            mOwnerPhoneImage.setVisibility(View.GONE);
        } else {
            //查看手机权限
            if (modifyBargainDetail.data.source.mobiles != null) {
                if (modifyBargainDetail.data.source.mobiles.if_view_mobile) {
                    mOwnerPhoneImage.setVisibility(View.VISIBLE);
                } else {
                    mOwnerPhoneImage.setVisibility(View.GONE);
                }
            } else {
                mOwnerPhoneImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(modifyBargainDetail.data.source.owner_phone)) {
                mOwnerPhone.setText(modifyBargainDetail.data.source.owner_phone);
            }
        }
        // Loads the assigner rows for the chosen house; they replace the shared-split list.
        getHouseEditInfo(house.getId());

    }

    /**
     * Fetches the assigner rows proposed for this agent, house id, bargain type and bargain.
     * Entrust and opening rows of the other type are dropped, the rest replace perfermances, and
     * initHouseEditData then rebuilds the list with flags and totals.
     */
    private void getHouseEditInfo(int houseId) {
        showProgressDialog();
        bargainRequest.getBargainHouseEditInfo("" + modifyBargainDetail.data.agent_id, "" + houseId, modifyBargainDetail.data.type, modifyBargainDetail.data.id, BargainHouseEdit.class, new OkHttpCallback<BargainHouseEdit>() {
            @Override
            public void onResponse(HttpResponse<BargainHouseEdit> response) {
                hideProgressDialog();
                if (response == null || response.response == null) {
                    return;
                }
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    houseEditlist.clear();
                    // A shown bargain type missing from bargainTypeStrings leaves componType
                    // empty. The two lists are matched by index.
                    int i = bargainTypeStrings.indexOf(mBargainType.getText().toString().trim());
                    String componType = "";
                    if (i >= 0) {
                        componType = bargainTypeStringsType.get(i);
                    }
                    List<AssignersBean> temp = new ArrayList<>();
                    temp.clear();
                    totalAssignerDatas.clear();
                    temp.addAll(response.result.data);
                    totalAssignerDatas.addAll(response.result.data);
                    if (TextUtils.equals(componType, "买卖")) {
                        // Walking backwards lets remove(j) run without shifting the rows that are
                        // still to be checked.
                        for (int j = temp.size() - 1; j >= 0; j--) {
                            if (TextUtils.equals(temp.get(j).category, "出租委托")
                                    || TextUtils.equals(temp.get(j).category, "出租开盘")) {
                                temp.remove(j);
                            }
                        }
                    } else if (TextUtils.equals(componType, "租赁")) {
                        for (int j = temp.size() - 1; j >= 0; j--) {
                            if (TextUtils.equals(temp.get(j).category, "出售委托")
                                    || TextUtils.equals(temp.get(j).category, "出售开盘")) {
                                temp.remove(j);
                            }
                        }
                    }
                    houseEditlist.addAll(temp);

                    // 更新业绩分成数据源
                    perfermances.clear();
                    perfermances.addAll(houseEditlist);

                    for (int k = 0; k < perfermances.size(); k++) {
                        perfermances.get(k).is_joined=true;
                    }
                    mBargainPerformanceAdapter.setDataSource(perfermances);
                    mBargainPerformanceAdapter.notifyDataSetChanged();


                    initHouseEditData();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }


    /**
     * Loads the common options once. The callback caches them in mCommonOptions and in
     * preferences, and opens the dialog of the given view when there is one. When options are
     * already cached, nothing is requested; init passes null, so no dialog opens at startup.
     */
    private void getOptionsData(final View view) {
        OkHttpCallback<CommonOptions> okHttpCallback = new OkHttpCallback<CommonOptions>() {

            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (response == null || response.result == null)
                    return;
                CommonOptions result = response.result;
                mCommonOptions = result;
                PreferenceUtils.writeObjectConfig("common_option", result, mContext);
                if (result.options != null && view != null)
                    showOptionsDialog(view);

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures stay silent unless the message is exactly the network-unavailable text.
                if (!TextUtils.isEmpty(e.getMessage()))
                    if ("网络不可用,请检查网络".equals(e.getMessage()))
                        AlertToast(e.getMessage());
            }

        };

        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            commonRequest.getCommonOptions(token, CommonOptions.class, okHttpCallback);
        }

    }

    /**
     * Rebuilds the shared-split list from houseEditlist. Every row is marked unreviewed and joined
     * and cannot be deleted; it keeps its edit flag only with permission.access, and loses it
     * otherwise. Opening rows are captured in saleAssignerBean and rentAssignerBean, and
     * totalProtion becomes the ratio sum. initPerformance then adds or removes the opening rows
     * for the type and applies that delta.
     */
    private void initHouseEditData() {
        perfermances.clear();
        saleAssignerBean = null;
        rentAssignerBean = null;
        if (houseEditlist.size() > 0) {
            AssignersBean assignerBean = new AssignersBean();

            double aa = 0;
            for (AssignersBean i : houseEditlist) {
                i.status = "未审核";
                i.is_joined = true;
                i.is_joined_assign = true;
                //设置许可
                if (modifyBargainDetail != null && modifyBargainDetail.data != null && modifyBargainDetail.data.permission != null) {
                    if (modifyBargainDetail.data.permission.access) {
                        i.if_delete = false;
                    } else {
                        i.if_delete = false;
                        i.if_edit = false;
                    }
                } else {
                    i.if_delete = false;
                    i.if_edit = false;
                }
                if ("出售开盘".equals(i.category)) {
                    saleAssignerBean = i;
                } else if ("出租开盘".equals(i.category)) {
                    rentAssignerBean = i;
                }
                perfermances.add(i);
                if (!TextUtils.isEmpty(i.ratio)) {
                    aa = aa + Double.parseDouble(i.ratio);
                }
            }

            totalProtion = aa;
            totalPropotion.setText(fnum.format(aa) + "%");
            // E.g. ratios summing to 75 with distrMoney 10000 show 7500.00.
            totalPerfermance.setText(fnum.format(distrMoney * (aa / 100)));
        }

        initPerformance();
        mBargainPerformanceAdapter.notifyDataSetChanged();
    }


    /**
     * Recomputes totalProtion from scratch as the sum of the non-empty ratios, and shows it with
     * the matching amount. E.g. ratios of 40 and 35 with distrMoney 10000 give 75.00% and
     * 7500.00元.
     */
    private void initTotalPerformance() {

        type.setText("总计");

        double aa = 0;
        for (AssignersBean i : perfermances) {

            if (!TextUtils.isEmpty(i.ratio)) {
                aa = aa + Double.parseDouble(i.ratio);
            }
        }
        totalProtion = aa;
        totalPropotion.setText(fnum.format(aa) + "%");
        totalPerfermance.setText(fnum.format(distrMoney * (aa / 100)) + "元");


    }


    /**
     * 上传图片
     *
     * @param max
     */
    private void uploadImage(int max) {

        // Uploads every path in mTableImgPaths in one request. On HTTP 200 the returned image
        // records are appended to sk_pic and the grid refreshes; a failed call only closes the
        // progress dialog.
        showProgressDialog("图片上传中...");

        commonRequest.uploadBargainImage(mTableImgPaths, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadBargainImageResult> response) {

                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.images != null && response.result.images.size() > 0) {
                        sk_pic.addAll(response.result.images);
                        mBargainGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

                hideProgressDialog();
            }
        });

    }

    @Override
    public void init() {
        // Sets up the title bar, request helpers and dialogs, reads the intent extras, then starts
        // loading. initViewpager runs before the detail request so the page views are bound by the
        // time initData writes to them.
        super.init();
        right.setText("保存");
        right.setVisibility(View.VISIBLE);
        setTitleText("编辑成交");
        bargainRequest = new BarginRequest(mContext);
        houseRequest = new HouseRequest(mContext);
        commonRequest = new CommonRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        clientRequest = new ClientRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        dateTimePickerDialog = new DateFullPickerDialog(mContext);
        endTimePickerDialog = new DateFullPickerDialog(mContext);
        contractDatePickerDialog = new DateFullPickerDialog(mContext);
        transferDatePickerDialog = new DateFullPickerDialog(mContext);
        updateBargain = new UpdateBargain();

        payment_method = getIntent().getStringExtra("payment_method");
        payment_amount = getIntent().getStringExtra("payment_amount");
        id = getIntent().getStringExtra("id");
        // The user id is stored as an int and sent as a string; when it is missing, the value is
        // "0".
        userId = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        organizationalName = PreferenceUtils.readStrConfig("org_name", mContext);
        // Drops the last "/" segment of the organisation name, e.g. "A/B/C" becomes "A/B". Names
        // without "/" are kept whole.
        if (organizationalName != null && organizationalName.contains("/"))
            organizationalName = organizationalName.substring(0, organizationalName.lastIndexOf("/"));
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) // resource or drawable
                .showImageForEmptyUri(R.mipmap.icon_placeholder) // resource or drawable
                .showImageOnFail(R.mipmap.icon_placeholder) // resource or drawable
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        //通过SharedPreferences的config文件获得mBoolean的值
        boolean mBoolean = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);

        // While the config flag is true (its default), the options are fetched fresh; otherwise
        // the copy saved in preferences is used.
        if (mBoolean) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        initViewpager();
        getModifyBarginDetail();


    }

    /**
     * Keeps only the first ten characters (the yyyy-MM-dd part) of a longer timestamp. It writes
     * that back to the model field chosen by _mode and returns it for the label.
     */
    private String initDate(String date, int _mode) {
        String modify_notify_date = "";
        if (date.length() > 10) {
            modify_notify_date = date.substring(0, 10);
            initDates(modify_notify_date, _mode);
        } else {
            modify_notify_date = date;

            initDates(modify_notify_date, _mode);
        }

        return modify_notify_date;
    }

    //_mode 对应字段：1 fixtured_at，2 closed_at，3 start_at，4 stop_at
    private void initDates(String modify_notify_date, int _mode) {
        if (_mode == 1) {

            modifyBargainDetail.data.fixtured_at = modify_notify_date;
        } else if (_mode == 2) {

            modifyBargainDetail.data.closed_at = modify_notify_date;
        } else if (_mode == 3) {
            modifyBargainDetail.data.start_at = modify_notify_date;

        } else if (_mode == 4) {

            modifyBargainDetail.data.stop_at = modify_notify_date;
        }
    }

    private String initOrgName(String orgName) {
        //格式化组织机构名，只取后三级
        if (orgName.contains("/")) {
            // Keeps at most three segments, taken from the end and joined in reverse order:
            // "A/B/C/D/E" becomes "E/D/C", and "A/B" becomes "B/A".
            String[] s = orgName.split("/");

            String result = "";
            if (s.length > 3) {
                int j = 0;
                for (int i = s.length - 1; i >= 0; i--) {
                    j++;
                    if (j == 3) {
                        result = result + s[i];
                        break;
                    }
                    result = result + s[i] + "/";
                }

            } else {
                for (int i = s.length - 1; i >= 0; i--) {
                    if (i == 0) {
                        result = result + s[i];
                    } else {
                        result = result + s[i] + "/";
                    }

                }
            }
            return result;
        } else {
            return orgName;
        }
    }



    /**
     * Fills both pages from modifyBargainDetail and the options. It must run after
     * getRequireOptions has stored the ratios, fee types and bargain types, because the discount,
     * distrMoney and performance texts use them. It also creates the list adapters and the photo
     * adapter, which onActivityResult relies on.
     */
    private void initData()
    {


        if(modifyBargainDetail.data==null)
        return;

        if (!TextUtils.isEmpty(modifyBargainDetail.data.type)) {
            mBargainType.setText(modifyBargainDetail.data.type);
            // A "新房" bargain keeps its type: the label is disabled and loses its arrow icon.
            if(TextUtils.equals("新房",modifyBargainDetail.data.type)){
                mBargainType.setEnabled(false);
                mBargainType.setCompoundDrawables(null, null, null, null);
            }else{
                mBargainType.setEnabled(true);
                Drawable drawable= getResources().getDrawable(R.mipmap.go);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mBargainType.setCompoundDrawables(null,null,drawable,null);
            }
        }
        // The payment fields appear only for the "买卖" type class. An empty method shows "不限" and
        // is sent as an empty string. The loan row, holding the intent's payment_amount, appears
        // only for "按揭贷款" or "公积金".
        if (TextUtils.equals("买卖", modifyBargainDetail.data.type_class)) {
            //买卖
            if(TextUtils.isEmpty(payment_method)){
                paytype.setText("不限");
                updateBargain.payment_method="";
            }
            else{
                paytype.setText(payment_method);
                updateBargain.payment_method=payment_method;
            }
            ll_paytype.setVisibility(View.VISIBLE);
            if(TextUtils.equals(payment_method,"按揭贷款")||TextUtils.equals(payment_method,"公积金")){
                isDkje=true;
                ll_dkje.setVisibility(View.VISIBLE);
                dkjeprice.setText(payment_amount);
                updateBargain.payment_amount = payment_amount;
            }else{
                isDkje=false;
                ll_dkje.setVisibility(View.GONE);
                updateBargain.payment_amount=null;
            }
        } else {
            ll_paytype.setVisibility(View.GONE);
            updateBargain.payment_method=null;
        }


        // Rent bargains show the start and end dates and the monthly rent label, while "买卖" shows
        // the transfer date. The expected commission uses lease_ratio for every type except "买卖",
        // which uses buy_ratio.
        if ("租赁".equals(modifyBargainDetail.data.type)) {
            mRentLinear.setVisibility(View.VISIBLE);
            mTrasferLinear.setVisibility(View.GONE);
            initDiscount(leaseration);
            if (!TextUtils.isEmpty(modifyBargainDetail.data.start_at))
            {
                initStartTime(modifyBargainDetail.data.start_at);
                mRentStartDate.setText(initDate(modifyBargainDetail.data.start_at, 3));
            }
            if (!TextUtils.isEmpty(modifyBargainDetail.data.stop_at))
            {
                mRentEndDate.setText(initDate(modifyBargainDetail.data.stop_at, 4));
            }
            mBargainPriceType.setText("月租金");

        }
        else if ("买卖".equals(modifyBargainDetail.data.type))
        {
            mRentLinear.setVisibility(View.GONE);
            mTrasferLinear.setVisibility(View.VISIBLE);
            initDiscount(buyratio);
            //业绩折扣
            if (!TextUtils.isEmpty(modifyBargainDetail.data.closed_at))
            {
                mTransferDate.setText(initDate(modifyBargainDetail.data.closed_at, 2));
            }

            mBargainPriceType.setText("成交金额");
        }
        else
        {
            mRentLinear.setVisibility(View.GONE);
            mTrasferLinear.setVisibility(View.GONE);
            initDiscount(leaseration);
            //业绩折扣
            mBargainPriceType.setText("成交金额");
        }
        if (!TextUtils.isEmpty(modifyBargainDetail.data.property_no))
        {
            mPropertyNum.setText(modifyBargainDetail.data.property_no);
        }


        if (!TextUtils.isEmpty(modifyBargainDetail.data.owner_address))
        {
            mOwnerAddress.setText(modifyBargainDetail.data.owner_address);
        }
        if (!TextUtils.isEmpty(modifyBargainDetail.data.owner_idcard))
        {
            mOwnerCard.setText(modifyBargainDetail.data.owner_idcard);
        }

        if (!TextUtils.isEmpty(modifyBargainDetail.data.client_address))
        {
            mClientAddress.setText(modifyBargainDetail.data.client_address);
        }
        if (!TextUtils.isEmpty(modifyBargainDetail.data.client_idcard))
        {
            mClientCard.setText(modifyBargainDetail.data.client_idcard);
        }
        if (!TextUtils.isEmpty(modifyBargainDetail.data.agreement_no))
        {
            mContractNum.setText(modifyBargainDetail.data.agreement_no);
        }
        if (!TextUtils.isEmpty(modifyBargainDetail.data.fixtured_at))
        {
            mContractDate.setText(initDate(modifyBargainDetail.data.fixtured_at, 1));
        }
        if (!TextUtils.isEmpty(modifyBargainDetail.data.rated_price))
        {
            mBarginPrice.setText(modifyBargainDetail.data.rated_price);
        }
        if (!TextUtils.isEmpty(modifyBargainDetail.data.org_name))
        {

            mContractPerson.setText(initOrgName(modifyBargainDetail.data.org_name));
            // org_name holds the department path with the agent name as its last segment. The part
            // after the last "/" becomes agentname, and the part before it becomes
            // orgNameContractPerson. Without "/", lastIndexOf returns -1, so the whole string
            // becomes agentname.
            if(modifyBargainDetail.data.org_name.contains("/"))
            orgNameContractPerson=modifyBargainDetail.data.org_name.substring(0,modifyBargainDetail.data.org_name.lastIndexOf("/"));
            agentname=modifyBargainDetail.data.org_name.substring(modifyBargainDetail.data.org_name.lastIndexOf("/")+1,modifyBargainDetail.data.org_name.length());
        }

        if (modifyBargainDetail.data.source != null)
        {
            if (!TextUtils.isEmpty(modifyBargainDetail.data.source.uuid))
            {
                mHouseNum.setText(modifyBargainDetail.data.source.uuid);
            }
            if (!TextUtils.isEmpty(modifyBargainDetail.data.source.source_area))
            {
                mHouseArea.setText(modifyBargainDetail.data.source.source_area);
            }
            // Unit price is the rated price divided by the area, e.g. 1200000 over 80 gives
            // 15000.00. Both fields must be non-empty.
            if (!TextUtils.isEmpty(modifyBargainDetail.data.rated_price) &&
                    !TextUtils.isEmpty(modifyBargainDetail.data.source.source_area))
            {
                //楼盘信息不为空　设置过设置单价
                double housePrice = Double.parseDouble(modifyBargainDetail.data.rated_price);
                double houseArea = Double.parseDouble(modifyBargainDetail.data.source.source_area);
                double unitPrice = housePrice / houseArea;
                mBarginUnitPrice.setText(""+fnum.format(unitPrice));
            }

            if (!TextUtils.isEmpty(modifyBargainDetail.data.source.come_from))
            {
                mHouseFrom.setText(modifyBargainDetail.data.source.come_from);
            }
            if (!TextUtils.isEmpty(modifyBargainDetail.data.source.property_address))
            {
                mPropertyAdress.setText(modifyBargainDetail.data.source.property_address);
            }
            if (!TextUtils.isEmpty(modifyBargainDetail.data.source.owner_name))
            {
                mOwnerName.setText(modifyBargainDetail.data.source.owner_name);
            }

            if (TextUtils.isEmpty(modifyBargainDetail.data.source.id+"")){
                //id为空时，显示明文
                mOwnerPhoneImage.setVisibility(View.GONE);
                if (modifyBargainDetail.data.source.mobiles != null)
                {
                    mOwnerPhone.setText(modifyBargainDetail.data.source.mobiles.mobile);
                }

            }else{
                //若返回数据为空　不显示查看电话的小图标
                if (modifyBargainDetail.data.source.mobiles != null)
                {
                    if (modifyBargainDetail.data.source.mobiles.if_view_mobile)
                    {
                        mOwnerPhoneImage.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mOwnerPhoneImage.setVisibility(View.GONE);
                    }
                }
                else
                {
                    mOwnerPhoneImage.setVisibility(View.GONE);
                }

                //若为星标　设置电话
                if (!TextUtils.isEmpty(modifyBargainDetail.data.source.owner_phone))
                {
                    mOwnerPhone.setText(modifyBargainDetail.data.source.owner_phone);
                }
            }

        }
        if (modifyBargainDetail.data.client != null)
        {
            //设置客源信息
            if (!TextUtils.isEmpty(modifyBargainDetail.data.client.uuid))
            {
                mClientNum.setText(modifyBargainDetail.data.client.uuid);
            }
            if (!TextUtils.isEmpty(modifyBargainDetail.data.client.client_name))
            {
                mClientName.setText(modifyBargainDetail.data.client.client_name);
            }
            if (TextUtils.isEmpty(modifyBargainDetail.data.client.id+"")){
                //id为空时，显示明文
                if (modifyBargainDetail.data.client.mobile != null)
                {
                    mClientPhone.setText(modifyBargainDetail.data.client.mobile.mobile);
                }
                mClientPhoneImage.setVisibility(View.GONE);

            }else{

                //若返回数据为空　不显示查看电话的小图标
                if (modifyBargainDetail.data.client.mobile != null)
                {
                    if (modifyBargainDetail.data.client.if_view_mobile)
                    {
                        mClientPhoneImage.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mClientPhoneImage.setVisibility(View.GONE);
                    }
                }
                else
                {
                    mClientPhoneImage.setVisibility(View.GONE);
                }
                mClientPhone.setText(modifyBargainDetail.data.client.client_phone);

            }
            if (!TextUtils.isEmpty(modifyBargainDetail.data.client.come_from))
            {
                mClientFrom.setText(modifyBargainDetail.data.client.come_from);
            }

        }
        if (modifyBargainDetail.data.pics!=null&&modifyBargainDetail.data.pics.size() > 0)
        {

            sk_pic.addAll(modifyBargainDetail.data.pics);
        }

        mBargainGridAdapter =new BargainPhotoGridAdapter();
        mBargainPhotoGridView.setAdapter(mBargainGridAdapter);
        // Performance ratios from the options go straight into the expected and receivable
        // performance labels, chosen by category.
        if(bargainRatioBean!=null){
            for(int i=0;i<bargainRatioBean.size();i++){
                if("预计业绩".equals(bargainRatioBean.get(i).category)){
                    tv_expected_performance.setText(bargainRatioBean.get(i).ratio);
                }
                if("应收业绩".equals(bargainRatioBean.get(i).category)){
                    tv_receivable_performance.setText(bargainRatioBean.get(i).ratio);
                }
            }
        }

        // Existing fees seed alreadyFeeTypes and the split base; with no fees, distrMoney stays at
        // its initial 0.
        if (modifyBargainDetail.data.agencies!=null&&modifyBargainDetail.data.agencies.size() > 0)
        {

            fees.addAll(modifyBargainDetail.data.agencies);//设置家族费用

            for(AgenciesBean bean:fees){
                alreadyFeeTypes.add(bean.type);
            }

            initDistrMoney();
        }
        mBargainFeeAdapter = new BargainFeeAdapter(mContext);
        mFeeListView.setAdapter(mBargainFeeAdapter);



        if (modifyBargainDetail.data.payments!=null&&modifyBargainDetail.data.payments.size() > 0)
        {
            recpaids.addAll(modifyBargainDetail.data.payments);//设置应收款项

            for(PaymentsBean bean:recpaids){
                alreadyRecpaidTypes.add(bean.type);
            }
        }
        // Runs even when there are no payment rows, so distrMoney, totalMoney and otherMoney are
        // derived from the receivable commission in any case.
        initTotalRecPay();
        mBargainRecPaidAdapter = new BargainRecPaidAdapter(mContext);
        mRecPaidListView.setAdapter(mBargainRecPaidAdapter);

        if (!TextUtils.isEmpty(modifyBargainDetail.data.receivable_commission))
        {
            mRecMoney.setText(fnum.format(Double.parseDouble(modifyBargainDetail.data.receivable_commission)));
        }

        // Splits the saved assigners by is_joined_assign. Joined rows go to the shared-split list,
        // are recorded in the change-detection snapshots and may become the sale or rent opening
        // row. The rest go to the fixed-amount list.
        if (modifyBargainDetail.data.assigners!=null&&modifyBargainDetail.data.assigners.size() > 0)
        {
            new AssignersBean();
            double totalProtion=0;

            ischangeBean.clear();
            ischangeOrg.clear();
            ischangeCategory.clear();

            for (AssignersBean mBean : modifyBargainDetail.data.assigners) {
                if(mBean.is_joined_assign){

                    ischangeBean.add(mBean.ratio);
                    ischangeOrg.add(mBean.agent_id);
                    ischangeCategory.add(mBean.category);

                    if("出售开盘".equals(mBean.category)){
                        saleAssignerBean=mBean;
                    }else if("出租开盘".equals(mBean.category)){
                        rentAssignerBean=mBean;
                    }

                    performance1.add(mBean);

                    perfermances.add(mBean);//共享业绩

                    // Only rows with both a ratio and a commission count toward the total. The sum
                    // is kept in a local variable and copied to the field afterwards.
                    if(!TextUtils.isEmpty(mBean.ratio)&&!TextUtils.isEmpty(mBean.commission)){
                        totalProtion+=Double.parseDouble(mBean.ratio);
                        LogUtil.d("agentdev", "comm=" + mBean.commission);
                        Double.parseDouble(mBean.commission);

                    }

                    alreadyTypes.add(mBean.category);
                }else if(!mBean.is_joined_assign){
                    otherperfermances.add(mBean);//其他业绩
                    if(!TextUtils.isEmpty(mBean.commission)){
                        Double.parseDouble(mBean.commission);

                    }
                    alreedyOtherTypes.add(mBean.category);


                }
                if("客户".equals(mBean.category)){
                    personid=mBean.agent_id;
                }
            }


            this.totalProtion = totalProtion;


            totalPropotion.setText(fnum.format(totalProtion) + "%");

            totalPerfermance.setText(fnum.format(distrMoney * (totalProtion / 100)) + "元");
        }

        // The adapters are created after the lists are filled. onActivityResult and the totals
        // code call them, so they must exist before any sub-screen returns.
        mBargainPerformanceAdapter = new BargainPerformanceAdapter(mContext);
        mPerformanceListView.setAdapter(mBargainPerformanceAdapter);


        mBargainOtherPerformanceAdapter = new BargainOtherPerformanceAdapter(mContext);
        mOtherPerformanceListView.setAdapter(mBargainOtherPerformanceAdapter);

        // The save and first-entry buttons follow the detail's permissions; without a permission
        // block, both keep their current visibility.
        if(modifyBargainDetail.data.permission!=null){
            if(modifyBargainDetail.data.permission.if_save){
                right.setVisibility(View.VISIBLE);
            }
            else{
                right.setVisibility(View.GONE);
            }
            if(modifyBargainDetail.data.permission.if_first_client){
                mAddFirst.setVisibility(View.VISIBLE);
            }
            else{
                mAddFirst.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the stored start date into startTime so that isTime can compare a newly picked end
     * date; a parse failure leaves startTime unchanged.
     */
    private void initStartTime(String start_at)
    {
        //设置开始的时间 yyyy-MM-dd

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try
        {
            startTime = simpleDateFormat.parse(start_at);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

    }



	/**
	 * Reconciles the two opening rows with the bargain type and shifts totalProtion by the ratio
	 * added or removed. The type code comes from the first bargain type whose name contains the
	 * current type. With the first escaped code, the sale opening row is added and the rent one
	 * removed; the second code does the reverse, and any other code adds both. E.g. a total of 60,
	 * plus a sale row of 10, minus a rent row of 5, gives 65.
	 */
	private void initPerformance() {
		// 业绩人金额
		String type = "";
		for (BargainOptions.BargainTypeBean item : bargainTypes) {
			if (item.name != null && item.name.contains(modifyBargainDetail.data.type)) {
				type = item.type;
				break;
			}
		}
		Double ratioChange = 0.0;
		if ("\u4e70\u5356".equals(type)) {

			if (saleAssignerBean != null && !perfermances.contains(saleAssignerBean)) {
				ratioChange += Double.parseDouble(saleAssignerBean.ratio);
				// 添加到typelist
				if (!alreadyTypes.contains(saleAssignerBean.category)) {
					alreadyTypes.add(saleAssignerBean.category);
				}
				if (!perfermances.contains(saleAssignerBean)) {
					perfermances.add(saleAssignerBean);
				}
			}
			if (rentAssignerBean != null && perfermances.contains(rentAssignerBean)) {
				ratioChange -= Double.parseDouble(rentAssignerBean.ratio);// 减
				// 从typelist移除
				if (alreadyTypes.contains(rentAssignerBean.category)) {
					alreadyTypes.remove(rentAssignerBean.category);
				}
				if (perfermances.contains(rentAssignerBean)) {
					perfermances.remove(rentAssignerBean);
				}
			}
		} else if ("\u79df\u8d41".equals(type)) {
			if (rentAssignerBean != null && !perfermances.contains(rentAssignerBean)) {
				ratioChange += Double.parseDouble(rentAssignerBean.ratio);
				// 添加到typelist
				if (!alreadyTypes.contains(rentAssignerBean.category)) {
					alreadyTypes.add(rentAssignerBean.category);
				}
				if (!perfermances.contains(rentAssignerBean)) {
					perfermances.add(rentAssignerBean);
				}
			}
			if (saleAssignerBean != null && perfermances.contains(saleAssignerBean)) {
				ratioChange -= Double.parseDouble(saleAssignerBean.ratio);// 减
				// 从typelist移除
				if (alreadyTypes.contains(saleAssignerBean.category)) {
					alreadyTypes.remove(saleAssignerBean.category);
				}
				if (perfermances.contains(saleAssignerBean)) {
					perfermances.remove(saleAssignerBean);
				}
			}
		} else {
			if (rentAssignerBean != null && !perfermances.contains(rentAssignerBean)) {
				ratioChange += Double.parseDouble(rentAssignerBean.ratio);
				// 添加到typelist
				if (!alreadyTypes.contains(rentAssignerBean.category)) {
					alreadyTypes.add(rentAssignerBean.category);
				}
				if (!perfermances.contains(rentAssignerBean)) {
					perfermances.add(rentAssignerBean);
				}
			}
			if (saleAssignerBean != null && !perfermances.contains(saleAssignerBean)) {
				ratioChange += Double.parseDouble(saleAssignerBean.ratio);
				// 添加到typelist
				if (!alreadyTypes.contains(saleAssignerBean.category)) {
					alreadyTypes.add(saleAssignerBean.category);
				}
				if (!perfermances.contains(saleAssignerBean)) {
					perfermances.add(saleAssignerBean);
				}
			}
		}
		// ratioChange holds only this call's change and is applied on top of earlier totals.
		totalProtion = totalProtion + ratioChange;
		totalPropotion.setText(fnum.format(totalProtion) + "%");
		double totalFraction = totalProtion / 100;
		totalPerfermance.setText(fnum.format(distrMoney * totalFraction) + "\u5143");
	}



	/**
	 * Rebuilds the parallel name/type lists from bargainTypes, skipping entries that have no name
	 * or are named by the escaped literal. It collects the required keys of the entry whose name
	 * equals the current type, then refreshes the star markers. The matching entry must have a
	 * non-null require list.
	 */
	private void initXing() {
		bargainTypeStrings.clear();
		bargainTypeStringsType.clear();
		xingFields.clear();
		for (BargainOptions.BargainTypeBean item : bargainTypes) {
			if (item.name == null) {
				continue;
			}
			if (!item.name.equals("\u65b0\u623f")) {
				bargainTypeStrings.add(item.name);
				bargainTypeStringsType.add(item.type);
				if (item.name.equals(modifyBargainDetail.data.type)) {
					for (BargainOptions.BargainTypeBean.RequireBean require : item.require) {
						xingFields.add(require.key);
					}
				}
			}
		}
		initTypeXing(xingFields);
	}



	/**
	 * Copies the other-commission reasons into othertypes, which the fixed-amount screens offer.
	 * It appends rather than replaces.
	 */
	private void initOtherTypes() {
		if (otherCommissionReasons == null) { // 没有其他提成原因
			return;
		}
		for (String i : otherCommissionReasons) {
			othertypes.add(i);
		}
	}

	/**
	 * Fills the shared options dialog for the tapped view; the choice comes back through the
	 * select listener set in registerEvents. The paytype, houseFrom and clientfrom cases read
	 * mCommonOptions.options, which must already be loaded.
	 */
	private void showOptionsDialog(View view) {
		switch (view.getId()) {
			case R.id.paytype:
				mOptionsDialog.setTitle("\u8bf7\u9009\u62e9\u4ed8\u6b3e\u65b9\u5f0f");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.payWay, view);
				break;

			case R.id.bargintype:
				mOptionsDialog.setTitle("\u8bf7\u9009\u62e9\u6210\u4ea4\u7c7b\u578b");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(bargainTypeStrings, view);
				break;
			case R.id.houseFrom:
				mOptionsDialog.setTitle("\u8bf7\u9009\u62e9\u623f\u6e90\u6765\u6e90");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, view);
				break;
			case R.id.clientfrom:
				mOptionsDialog.setTitle("\u8bf7\u9009\u62e9\u5ba2\u6e90\u6765\u6e90");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, view);
				break;
		}
	}




	/**
	 * 当成交类型发生改变的时候，标签也要做出相应的改变
	 */
	private void initTypeXing(List list) {
		// A key that is present shows its marker and an absent key hides it, so no marker from a
		// previous type remains visible.
		if (list.contains("agreement_no")) {
			mContractNumxing.setVisibility(View.VISIBLE);
		} else {
			mContractNumxing.setVisibility(View.GONE);
		}
		if (list.contains("client_address")) {
			mClientAddressxing.setVisibility(View.VISIBLE);
		} else {
			mClientAddressxing.setVisibility(View.GONE);
		}
		if (list.contains("client_idcard")) {
			mClientCardxing.setVisibility(View.VISIBLE);
		} else {
			mClientCardxing.setVisibility(View.GONE);
		}
		if (list.contains("owner_address")) {
			mOwnerAddressxing.setVisibility(View.VISIBLE);
		} else {
			mOwnerAddressxing.setVisibility(View.GONE);
		}
		if (list.contains("owner_idcard")) {
			mOwnerCardxing.setVisibility(View.VISIBLE);
		} else {
			mOwnerCardxing.setVisibility(View.GONE);
		}
		if (list.contains("source_come_from")) {
			mHouseFromxing.setVisibility(View.VISIBLE);
		} else {
			mHouseFromxing.setVisibility(View.GONE);
		}
		if (list.contains("property_no")) {
			mPropertyNumxing.setVisibility(View.VISIBLE);
		} else {
			mPropertyNumxing.setVisibility(View.GONE);
		}
		if (list.contains("owner_name")) {
			mOwnerNamexing.setVisibility(View.VISIBLE);
		} else {
			mOwnerNamexing.setVisibility(View.GONE);
		}
		if (list.contains("owner_phone")) {
			mOwnerPhonexing.setVisibility(View.VISIBLE);
		} else {
			mOwnerPhonexing.setVisibility(View.GONE);
		}
		if (list.contains("client_name")) {
			mClientNamexing.setVisibility(View.VISIBLE);
		} else {
			mClientNamexing.setVisibility(View.GONE);
		}
		if (list.contains("client_phone")) {
			mClientPhonexing.setVisibility(View.VISIBLE);
		} else {
			mClientPhonexing.setVisibility(View.GONE);
		}
		if (list.contains("source_area")) {
			mHouseAreaxing.setVisibility(View.VISIBLE);
		} else {
			mHouseAreaxing.setVisibility(View.GONE);
		}
		if (list.contains("source_uuid")) {
			mHouseNumxing.setVisibility(View.VISIBLE);
		} else {
			mHouseNumxing.setVisibility(View.GONE);
		}
		if (list.contains("client_come_from")) {
			mClientfromxing.setVisibility(View.VISIBLE);
		} else {
			mClientfromxing.setVisibility(View.GONE);
		}
		if (list.contains("client_uuid")) {
			mClientNumxing.setVisibility(View.VISIBLE);
		} else {
			mClientNumxing.setVisibility(View.GONE);
		}
		if (list.contains("bargain_attach")) {
			mXieYixing.setVisibility(View.VISIBLE);
		} else {
			mXieYixing.setVisibility(View.GONE);
		}
	}

	/**
	 * Collects the labels of empty required fields. The bargain price, the contract date (read
	 * from the model, not the label), the contract person and the receivable amount are always
	 * required; the others only when their key is in list. If any label was collected, a dialog
	 * lists them and the method returns false.
	 */
	private boolean initFields(List list) {
		String mBarPrice = mBarginPrice.getText().toString().trim();
		String ctrctor = mContractPerson.getText().toString().trim();
		String contractNumStr = mContractNum.getText().toString().trim();
		mBarginUnitPrice.getText().toString().trim();
		String houseNnumstr = mHouseNum.getText().toString().trim();
		String houseAreastr = mHouseArea.getText().toString().trim();
		String clientfromstr = mClientFrom.getText().toString().trim();
		String clientaddrstr = mClientAddress.getText().toString().trim();
		String clientcardstr = mClientCard.getText().toString().trim();
		String owneraddrstr = mOwnerAddress.getText().toString().trim();
		String ownercardstr = mOwnerCard.getText().toString().trim();
		String propertystr = mPropertyNum.getText().toString().trim();
		String housefrom = mHouseFrom.getText().toString().trim();
		String ownernamestr = mOwnerName.getText().toString().trim();
		String clinatnamestr = mClientName.getText().toString().trim();
		String money = mRecMoney.getText().toString().trim();
		tipsFields.clear();

		// The label used is whatever mBargainPriceType currently shows, so it follows the bargain
		// type.
		if (TextUtils.isEmpty(mBarPrice)) {// 成交金额
			tipsFields.add(mBargainPriceType.getText().toString().trim());
		}

		if (TextUtils.isEmpty(modifyBargainDetail.data.fixtured_at)) {// 请选择签约时间
			tipsFields.add("\u7b7e\u7ea6\u65e5\u671f");
		}
		if (TextUtils.isEmpty(ctrctor)) {
			tipsFields.add("\u7b7e\u7ea6\u4eba\u5458");
		}
		if (TextUtils.isEmpty(money)) {
			tipsFields.add("\u5e94\u6536\u4e1a\u7ee9");
		}
		if (list.contains("client_name")) {
			if (TextUtils.isEmpty(clinatnamestr)) {
				tipsFields.add("\u5ba2\u6237\u59d3\u540d");
			}
		}
		if (list.contains("owner_name")) {
			if (TextUtils.isEmpty(ownernamestr)) {
				tipsFields.add("\u4e1a\u4e3b\u59d3\u540d");
			}
		}
		if (list.contains("source_come_from")) {
			if (TextUtils.isEmpty(housefrom)) {
				tipsFields.add("\u623f\u6e90\u6765\u6e90");
			}
		}
		if (list.contains("property_no")) {
			if (TextUtils.isEmpty(propertystr)) {
				tipsFields.add("\u4ea7\u6743\u8bc1\u53f7");
			}
		}
		if (list.contains("owner_idcard")) {
			if (TextUtils.isEmpty(ownercardstr)) {
				tipsFields.add("\u4e1a\u4e3b\u8eab\u4efd\u8bc1");
			}
		}
		if (list.contains("owner_address")) {
			if (TextUtils.isEmpty(owneraddrstr)) {
				tipsFields.add("\u4e1a\u4e3b\u5730\u5740");
			}
		}
		if (list.contains("client_idcard")) {
			if (TextUtils.isEmpty(clientcardstr)) {
				tipsFields.add("\u5ba2\u6237\u8eab\u4efd\u8bc1");
			}
		}
		if (list.contains("client_address")) {
			if (TextUtils.isEmpty(clientaddrstr)) {
				tipsFields.add("\u5ba2\u6237\u5730\u5740");
			}
		}
		if (list.contains("agreement_no")) {
			if (TextUtils.isEmpty(contractNumStr)) {
				tipsFields.add("\u5408\u540c\u7f16\u53f7");
			}
		}
		if (list.contains("source_uuid")) {
			if (TextUtils.isEmpty(houseNnumstr)) {
				tipsFields.add("\u623f\u6e90\u7f16\u53f7");
			}
		}
		if (list.contains("client_uuid")) {
			// The client number is read from the model, not from a view.
			if (TextUtils.isEmpty(modifyBargainDetail.data.client.uuid)) {
				tipsFields.add("\u5ba2\u6e90\u7f16\u53f7");
			}
		}
		if (list.contains("source_area")) {
			if (TextUtils.isEmpty(houseAreastr)) {
				tipsFields.add("\u623f\u6e90\u9762\u79ef");
			}
		}
		if (list.contains("client_come_from")) {
			if (TextUtils.isEmpty(clientfromstr)) {
				tipsFields.add("\u5ba2\u6237\u6765\u6e90");
			}
		}

		if (list.contains("bargain_attach")) {// 合同附件
			// Attachments are counted from the uploaded records in sk_pic, not from pending paths.
			if (sk_pic.size() == 0) {
				tipsFields.add("\u5408\u540c\u9644\u4ef6");
			}
		}
		if (tipsFields.size() > 0) {
			showRequiredFieldsDialog(tipsFields, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * Shows the missing labels in a dialog with one button wired to listener.
	 */
	public void showRequiredFieldsDialog(List<String> titles, DialogInterface.OnClickListener listener) {
		RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
		builder.setRequiredFields(titles);
		builder.setPositiveButton(listener);
		builder.create().show();
	}

    /**
     * Validates in a fixed order and stops at the first failure: price above zero, ID card
     * formats, a bargain type, required fields, the loan amount when needed, a ratio total of at
     * most 100, and a fixed-amount total of at most otherMoney. On success it copies the form and
     * model into updateBargain, rebuilds the assigner list and decides is_change_assigner_ratio.
     */
    private boolean checkInput() {

        String contractNum = mContractNum.getText().toString().trim();//合同编号
        String contractPerson = mContractPerson.getText().toString().trim();//签约部门
        String bargainPrice = mBarginPrice.getText().toString().trim();//总金额
        String propertyNum = mPropertyNum.getText().toString().trim();//房源编号
        String houseArea = mHouseArea.getText().toString().trim();//房源面积
        String houseFrom = mHouseFrom.getText().toString().trim();//房源来源
        String ownerName = mOwnerName.getText().toString().trim();//业主姓名
        String ownerAddress = mOwnerAddress.getText().toString().trim();//业主地址
        String ownerCard = mOwnerCard.getText().toString().trim();//业主身份证
        String clientName = mClientName.getText().toString().trim();//客户姓名
        String clientAddress = mClientAddress.getText().toString().trim();//客户地址
        String clientCard = mClientCard.getText().toString().trim();//客户身份证
        String clientfrom = mClientFrom.getText().toString().trim();//客户来源
        String unitPrice = mBarginUnitPrice.getText().toString().trim();//房源单价
        String propertyAdress = mPropertyAdress.getText().toString().trim();//物业地址

        if (!TextUtils.isEmpty(bargainPrice) && Double.parseDouble(bargainPrice) <= 0) {
            if (!TextUtils.isEmpty(mBargainPriceType.getText().toString().trim())) {
                AlertToast(mBargainPriceType.getText().toString().trim() + "必须大于0");
            }
            return false;
        }
        // ID numbers are checked only when entered. verForm accepts 15 digits, or 17 digits
        // followed by a digit or X.
        if (!TextUtils.isEmpty(ownerCard) && !verForm(ownerCard)) {
            AlertToast("业主身份证格式不正确");
            return false;
        }

        if (!TextUtils.isEmpty(clientCard) && !verForm(clientCard)) {
            AlertToast("客户身份证格式不正确");
            return false;
        }

        if (modifyBargainDetail.data.type == null) {
            return false;
        }

        if (initFields(xingFields) == false) {
            return false;
        }
        if (isDkje && TextUtils.isEmpty(dkjeprice.getText().toString().trim())) {
            AlertToast("贷款金额不能为空");
            return false;
        }
        if (totalProtion > 100) {
            AlertToast("业绩分成比例大于100%");
            return false;
        }
        //其它
        otherAllMoney = 0.0;
        // Sums the fixed-amount commissions held by the other adapter. If any value fails to
        // parse, the comparison is skipped and saving continues.
        try {
            if (null != mBargainOtherPerformanceAdapter) {
                if (mBargainOtherPerformanceAdapter.mDatas != null) {
                    for (AssignersBean assignersBean : mBargainOtherPerformanceAdapter.mDatas) {
                        otherAllMoney += Double.parseDouble(assignersBean.commission);
                    }
                }
            }
            if (otherAllMoney > otherMoney) {
                AlertToast("其他业绩分配不能大于可分配金额");
                return false;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only the dates of the current type are copied: closed_at for "买卖", start_at and stop_at
        // for "租赁".
        if ("买卖".equals(modifyBargainDetail.data.type)) {//买卖

            this.updateBargain.closed_at = modifyBargainDetail.data.closed_at;//合同签约时间

        } else if ("租赁".equals(modifyBargainDetail.data.type)) {//租赁

            this.updateBargain.start_at = modifyBargainDetail.data.start_at;//起租时间
            this.updateBargain.stop_at = modifyBargainDetail.data.stop_at;//租赁时 合同到期时间

        }

        this.updateBargain.id = modifyBargainDetail.data.id;//合同id
        this.updateBargain.dealer_id = userId;//经纪人Id
        this.updateBargain.type = modifyBargainDetail.data.type;//合同类型
        this.updateBargain.agreement_no = contractNum;//合同编号
        this.updateBargain.fixtured_at = modifyBargainDetail.data.fixtured_at;//合同生效时间
        this.updateBargain.rated_price = bargainPrice;//总金额
        this.updateBargain.price = bargainPrice;//成交价
        this.updateBargain.unit_price = unitPrice;//物业单价
        this.updateBargain.property_address = propertyAdress;//物业地址
        this.updateBargain.owner_name = ownerName;//业主姓名
        this.updateBargain.paid_commission = "" + paidCommisoin;//已付佣金

        // The source fields come from the model, except the area, which is read from the form.
        if (modifyBargainDetail.data.source != null) {
            this.updateBargain.source_id = modifyBargainDetail.data.source.id;//房源id
            this.updateBargain.source_uuid = modifyBargainDetail.data.source.uuid;//房源编号
            this.updateBargain.source_area = houseArea.trim();//房源面积
            this.updateBargain.source_come_from = modifyBargainDetail.data.source.come_from;//房源来源
            this.updateBargain.community_id = modifyBargainDetail.data.source.community_id;//楼盘id
        }

        this.updateBargain.owner_phone = "********";//业主手机号码

        if (modifyBargainDetail.data.client != null) {
            this.updateBargain.client_uuid = modifyBargainDetail.data.client.uuid;//客户编号
            this.updateBargain.client_name = clientName.trim();//客户名字

            this.updateBargain.client_id = modifyBargainDetail.data.client.id;//客户id
            // client_come_from is copied only when the client has mobile data.
            if (modifyBargainDetail.data.client.mobile != null) {
                this.updateBargain.client_come_from = modifyBargainDetail.data.client.come_from;//客户来源
            }
        }

        this.updateBargain.client_phone = "********";//客户手机号

        this.updateBargain.org_name = contractPerson;//签约部门
        this.updateBargain.agent_name = agentname;//签约人姓名
        this.updateBargain.agent_id = modifyBargainDetail.data.agent_id;//签约人id

        this.updateBargain.receivable_commission = "" + modifyBargainDetail.data.receivable_commission;//应收金额

        this.updateBargain.discount = "" + discounts;//折扣

        this.updateBargain.property_no = propertyNum;//物业编号

        this.updateBargain.owner_address = ownerAddress;//业主地址
        this.updateBargain.owner_idcard = ownerCard;//业主身份证
        this.updateBargain.client_address = clientAddress;//客户地址
        this.updateBargain.client_idcard = clientCard;//客户身份证

        //房源
        this.updateBargain.sources = new UpdateBargain.SourcesBean();

        this.updateBargain.sources.owner_name = ownerName.trim();
        this.updateBargain.sources.source_area = houseArea.trim();
        // source_come_from is overwritten with the form text, replacing the model value set above.
        this.updateBargain.source_come_from = houseFrom.trim();
        this.updateBargain.sources.source_come_from = houseFrom.trim();
        this.updateBargain.sources.unit_price = unitPrice;
        this.updateBargain.sources.price = bargainPrice;

        //客户
        this.updateBargain.clients = new UpdateBargain.ClientsBean();
        this.updateBargain.clients.client_come_from = clientfrom;
        this.updateBargain.clients.client_name = clientName;

        //合同图片
        this.updateBargain.pics = sk_pic;

        //应收应付
        this.updateBargain.agencies = fees;
        this.updateBargain.payments = recpaids;

        // Assigners are rebuilt on every successful pass, so the current rows are always copied.
        this.updateBargain.assigners = null;
        if (null == this.updateBargain.assigners) {
            // Each row is flattened into an AssignersBean22 whose org_id is a one-element list.
            // The shared list is cleared for each row and copied with addAll, so no two rows share
            // one list object. Shared-split rows come first, then fixed-amount rows.
            List<AssignersBean22> bgMainAssgners = new ArrayList<>();
            List<AssignersBean22> bgOtherAssgners = new ArrayList<>();
            List<String> list = new ArrayList<>();//用于装载id
            bgMainAssgners.clear();
            bgOtherAssgners.clear();

            this.updateBargain.assigners = new ArrayList<>();
            for (int i = 0; i < perfermances.size(); i++) {//初次主业绩

                String org_id = perfermances.get(i).org_id;
                list.clear();
                list.add(org_id);
                AssignersBean22 assignersBean = new AssignersBean22();
                assignersBean.id = perfermances.get(i).id;
                assignersBean.agent_id = perfermances.get(i).agent_id;
                assignersBean.bargain_id = perfermances.get(i).bargain_id;
                assignersBean.type = perfermances.get(i).type;
                assignersBean.category = perfermances.get(i).category;
                assignersBean.client_id = perfermances.get(i).client_id;
                assignersBean.source_id = perfermances.get(i).source_id;
                assignersBean.commission = perfermances.get(i).commission;
                assignersBean.ratio = perfermances.get(i).ratio;
                assignersBean.status = perfermances.get(i).status;
                assignersBean.is_joined = perfermances.get(i).is_joined;
                assignersBean.is_joined_assign = perfermances.get(i).is_joined_assign;

                assignersBean.created_at = perfermances.get(i).created_at;
                assignersBean.updated_at = perfermances.get(i).updated_at;
                assignersBean.note = perfermances.get(i).note;
                assignersBean.org_name = perfermances.get(i).org_name;
                assignersBean.agent_name = perfermances.get(i).agent_name;
                assignersBean.if_edit = perfermances.get(i).if_edit;
                assignersBean.to_today = perfermances.get(i).to_today;
                assignersBean.if_delete = perfermances.get(i).if_delete;

                assignersBean.org_id = new ArrayList<String>();
                assignersBean.org_id.clear();
                assignersBean.org_id.addAll(list);
                bgMainAssgners.add(assignersBean);
            }
            for (int i = 0; i < otherperfermances.size(); i++) {//初次他业绩

                String org_id = otherperfermances.get(i).org_id;
                list.clear();
                list.add(org_id);
                AssignersBean22 assignersBean = new AssignersBean22();
                assignersBean.id = otherperfermances.get(i).id;
                assignersBean.agent_id = otherperfermances.get(i).agent_id;
                assignersBean.bargain_id = otherperfermances.get(i).bargain_id;
                assignersBean.type = otherperfermances.get(i).type;
                assignersBean.category = otherperfermances.get(i).category;
                assignersBean.client_id = otherperfermances.get(i).client_id;
                assignersBean.source_id = otherperfermances.get(i).source_id;
                assignersBean.commission = otherperfermances.get(i).commission;
                assignersBean.ratio = otherperfermances.get(i).ratio;
                assignersBean.status = otherperfermances.get(i).status;
                assignersBean.is_joined = otherperfermances.get(i).is_joined;
                assignersBean.is_joined_assign = otherperfermances.get(i).is_joined_assign;

                assignersBean.created_at = otherperfermances.get(i).created_at;
                assignersBean.updated_at = otherperfermances.get(i).updated_at;
                assignersBean.note = otherperfermances.get(i).note;
                assignersBean.org_name = otherperfermances.get(i).org_name;
                assignersBean.agent_name = otherperfermances.get(i).agent_name;
                assignersBean.if_edit = otherperfermances.get(i).if_edit;
                assignersBean.if_delete = otherperfermances.get(i).if_delete;

                assignersBean.org_id = new ArrayList<String>();
                assignersBean.org_id.clear();
                assignersBean.org_id.addAll(list);
                bgOtherAssgners.add(assignersBean);
            }
            this.updateBargain.assigners.addAll(bgMainAssgners);
            this.updateBargain.assigners.addAll(bgOtherAssgners);
        }

        //判断业绩分配是否改变
        this.updateBargain.is_change_assigner_ratio = false;
        // A row counts as changed when its ratio, agent id or category is missing from the
        // snapshot taken in initData. Membership is tested, not position, and the loop stops at
        // the first change.
        for (int i = 0; i < perfermances.size(); i++) {
            if (!ischangeBean.contains(perfermances.get(i).ratio)) {
                this.updateBargain.is_change_assigner_ratio = true;
            }
            if (!ischangeOrg.contains(perfermances.get(i).agent_id)) {
                this.updateBargain.is_change_assigner_ratio = true;
            }
            if (!ischangeCategory.contains(perfermances.get(i).category)) {
                this.updateBargain.is_change_assigner_ratio = true;
            }
            if (this.updateBargain.is_change_assigner_ratio) {
                break;
            }
        }

        return true;
    }

    private boolean count() {
        double T = Double.parseDouble(mRecMoney.getText().toString().trim());
        double M = 0;
        for (AgenciesBean fee : fees) {
            if (fee.commission != null)
                M += Double.parseDouble(fee.commission);
        }
        return M == T;
    }

    /**
     * Rebuilds distrMoney from the fees whose trimmed type equals a trimmed entry of distrTypes;
     * each fee's type is also trimmed in place. The break makes each fee count at most once. E.g.
     * a qualifying fee of 3000 and another fee of 1000 give 3000. initTotalRecPay must follow to
     * add the receivable/paid difference.
     */
    private void initDistrMoney() {
        distrMoney = 0;
        for (AgenciesBean fee : fees) {
            for (String string : distrTypes) {
                Log.d("debugtag", "string=" + string + "size=" + distrTypes.size() + "type=" + fee.type);
                fee.type = fee.type.trim();
                if (string.trim().equals(fee.type)) {
                    if (!TextUtils.isEmpty(fee.commission))
                        distrMoney += Double.parseDouble(fee.commission);
                    break;
                }

            }

        }
        LogUtil.d("debugtag", "distrMoney=" + distrMoney);
    }

    /**
     * Sums receivable and paid over the rows that have both values, and shows the two sums and
     * their difference. When a receivable commission is set, it then derives the amounts:
     * receivable 5000 and paid 3000 give chas 2000, so a commission of 20000 gives totalMoney
     * 22000, and a distrMoney of 15000 becomes 17000, leaving otherMoney 5000. A negative
     * otherMoney is shown as 0.00. Because it adds onto distrMoney, it must follow a fresh
     * initDistrMoney.
     */
    private void initTotalRecPay() {
        type.setText("总计");
        double T = 0;//应收合计
        double M = 0;//应付合计
        for (PaymentsBean paid : recpaids) {
            if (!TextUtils.isEmpty(paid.receivable_commission) && !TextUtils.isEmpty(paid.paid_commission)) {
                T += Double.parseDouble(paid.receivable_commission);
                M += Double.parseDouble(paid.paid_commission);
            }
        }
        chas = T - M;
        receive.setText(fnum.format(T));
        paid.setText(fnum.format(M));
        cha.setText(fnum.format(chas));

        if (!TextUtils.isEmpty(modifyBargainDetail.data.receivable_commission)) {
            totalMoney = Double.parseDouble(modifyBargainDetail.data.receivable_commission);
            totalMoney += chas;
            distriTotalAmount.setText("可分配总金额:" + fnum.format(totalMoney) + "元");
            distrMoney += chas;
            distriAmount.setText("可分配金额:" + fnum.format(distrMoney) + "元");
            otherMoney = totalMoney - distrMoney;
            if (otherMoney >= 0) {
                otherDistriAmount.setText(fnum.format(otherMoney) + "元");
            } else {
                otherDistriAmount.setText("0.00元");
            }
        }
    }


    @Override
    public void registerEvents() {
        // Wires the pager listeners, the back button, three amount watchers and the options dialog
        // listener; all of them ignore input until the detail has loaded.
        super.registerEvents();
        mBargainInfoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the fee page is reached, entrust rows of the other type are removed from
                // perfermances. The i-- after a removal re-checks the row that moved into that
                // index.
                if (mBargainInfoVp.getCurrentItem() == 1) {
                    String type = "";
                    int indexType = bargainTypeStrings.indexOf(mBargainType.getText().toString().trim());
                    if (indexType >= 0){
                        type = bargainTypeStringsType.get(indexType);
                    }
                    List<AssignersBean> tempAssigners = new ArrayList<>();
                    tempAssigners.clear();
                    tempAssigners.addAll(perfermances);
                    if (TextUtils.equals(type, "买卖")){
                        for (int i = 0;i < tempAssigners.size();i++){
                            if (TextUtils.equals(tempAssigners.get(i).category, "出租委托")){
                                tempAssigners.remove(i);
                                i--;
                            }
                        }
                    }else if (TextUtils.equals(type,"租赁")){
                        for (int i = 0;i < tempAssigners.size();i++){
                            if (TextUtils.equals(tempAssigners.get(i).category, "出售委托")){
                                tempAssigners.remove(i);
                                i--;
                            }
                        }
                    }
                    perfermances.clear();
                    perfermances.addAll(tempAssigners);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBarginPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (modifyBargainDetail == null)
                    return;
                // A lone "/", "." or "-" is cleared. Setting "" fires the watcher again with empty
                // text, which is ignored. A valid price updates rated_price, the expected
                // commission and the unit price.
                String data = s.toString().trim();
                if (!TextUtils.isEmpty(data)) {
                    if (data.length() == 1 && (data.contains("/") || data.contains(".") || data.contains("-"))) {
                        mBarginPrice.setText("");
                        return;
                    }
                    modifyBargainDetail.data.rated_price = data;
                    if ("买卖".equals(modifyBargainDetail.data.type)) {
                        initDiscount(buyratio);
                    } else if ("租赁".equals(modifyBargainDetail.data.type)) {
                        initDiscount(leaseration);
                    } else {
                        initDiscount(leaseration);
                    }
                    initUnitPriceAccordingBargainPrice(data);
                }
            }
        });

        mHouseArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (modifyBargainDetail == null)
                    return;
                String data = s.toString().trim();
                if (!TextUtils.isEmpty(data)) {
                    // The area also rejects a lone "0". A valid area updates source_area and the
                    // unit price.
                    if (data.length() == 1 && (data.contains("/") || data.contains(".") || data.contains("-") || data.contains("0"))) {
                        mHouseArea.setText("");
                        return;
                    }
                    if (null != modifyBargainDetail.data && null != modifyBargainDetail.data.source) {
                        modifyBargainDetail.data.source.source_area = data;
                    }
                    initUnitPriceAccordingHouseArea(data);
                }
            }
        });
        mRecMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (modifyBargainDetail == null)
                    return;
                String data = s.toString().trim();
                if (!TextUtils.isEmpty(data)) {
                    // A new receivable amount updates the model, then recomputes distrMoney, the
                    // totals and the discount, in that order.
                    if (data.length() == 1 && (data.contains("/") || data.contains(".") || data.contains("-") || data.contains("0"))) {
                        mRecMoney.setText("");
                        return;
                    }
                    modifyBargainDetail.data.receivable_commission = data;
                    initDistrMoney();
                    initTotalRecPay();
                    if ("买卖".equals(modifyBargainDetail.data.type)) {
                        initDiscount(buyratio);
                    } else if ("租赁".equals(modifyBargainDetail.data.type)) {
                        initDiscount(leaseration);
                    } else {
                        initDiscount(leaseration);
                    }
                }
            }
        });
        // Checks the tab button that matches the page reached by a swipe.
        mBargainInfoVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mBargainInfoRg.check(R.id.rb_baseinfo);
                        break;
                    case 1:
                        mBargainInfoRg.check(R.id.rb_fee);
                        break;
                }
            }
        });
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> list, View v, int index) {
                if (modifyBargainDetail == null)
                    return;
                if (list != null) {
                    // A single choice is shown with a trailing space. Several choices are joined
                    // by "、", e.g. A and B give "A、B" after the last separator is dropped. The raw
                    // list then goes to setOptionsValues.
                    if (v instanceof TextView) {
                        if (list.size() == 1) {
                            String s = "";
                            for (String s1 : list) {
                                s += s1 + " ";
                            }
                            ((TextView) v).setText(s);
                        } else if (list.size() > 1) {
                            String s = "";
                            for (String s1 : list) {
                                s += s1 + "、";
                            }
                            ((TextView) v).setText(s.substring(0, s.length() - 1));
                        } else if (list.size() == 0) {
                            ((TextView) v).setText("");
                        }
                        setOptionsValues(v, list);
                    }
                }
            }
        });
    }

    /**
     * Unit price from a new area and the stored rated price, e.g. 1200000 / 80 = 15000.00. Nothing
     * changes while no price is stored.
     */
    private void initUnitPriceAccordingHouseArea(String data) {
        double house_area = Double.parseDouble(data);
        String bargainPrice = modifyBargainDetail.data.rated_price;
        if (!TextUtils.isEmpty(bargainPrice)) {
            double bargain_price = Double.parseDouble(bargainPrice);
            double unitPrice = bargain_price / house_area;
            mBarginUnitPrice.setText(fnum.format(unitPrice));
        }

    }

    /**
     * Same calculation, driven by a new price, with the area read from its field.
     */
    private void initUnitPriceAccordingBargainPrice(String data) {
        double bargain_price = Double.parseDouble(data);
        String houseArea = mHouseArea.getText().toString().trim();
        if (!TextUtils.isEmpty(houseArea)) {
            double house_area = Double.parseDouble(houseArea);
            double unitPrice = bargain_price / house_area;
            mBarginUnitPrice.setText(fnum.format(unitPrice));
        }

    }

    private void initPerformance1() {
        double tempPropotion = 0;
        String type = "";
        for (BargainOptions.BargainTypeBean bt : bargainTypes) {
            if (bt.name != null && bt.name.contains(modifyBargainDetail.data.type)) {
                type = bt.type;
                break;
            }
        }
        //自动点选业绩归属
        //买卖
        if ("买卖".equals(type)) {
            if (!(saleAssignerBean == null || perfermances.contains(saleAssignerBean))) {
                LogUtil.i("wangbo", "not han");
                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                    tempPropotion -= Double.parseDouble(saleAssignerBean1.ratio);
                    alreadyTypes.remove(saleAssignerBean1.category);
                    perfermances.remove(saleAssignerBean1);
                }
                tempPropotion += Double.parseDouble(saleAssignerBean.ratio);
                alreadyTypes.add(saleAssignerBean.category);
                perfermances.add(saleAssignerBean);
            }
            if (rentAssignerBean != null && perfermances.contains(rentAssignerBean)) {
                tempPropotion -= Double.parseDouble(rentAssignerBean.ratio);
                alreadyTypes.remove(rentAssignerBean.category);
                perfermances.remove(rentAssignerBean);
            }
            if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                tempPropotion -= Double.parseDouble(rentAssignerBean1.ratio);
                alreadyTypes.remove(rentAssignerBean1.category);
                perfermances.remove(rentAssignerBean1);
            }
        } else if ("租赁".equals(type)) {
            if (rentAssignerBean != null) {
                LogUtil.i("wangbo", "baohhh");
                if (!perfermances.contains(rentAssignerBean)) {
                    LogUtil.i("wangbo", "enter rent");
                    if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                        tempPropotion -= Double.parseDouble(rentAssignerBean1.ratio);
                        alreadyTypes.remove(rentAssignerBean1.category);
                        perfermances.remove(rentAssignerBean1);
                    }
                    tempPropotion += Double.parseDouble(rentAssignerBean.ratio);
                    alreadyTypes.add(rentAssignerBean.category);
                    perfermances.add(rentAssignerBean);
                }
            }
            if (saleAssignerBean != null && perfermances.contains(saleAssignerBean)) {
                tempPropotion -= Double.parseDouble(saleAssignerBean.ratio);
                alreadyTypes.remove(saleAssignerBean.category);
                perfermances.remove(saleAssignerBean);
            }
            if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                tempPropotion -= Double.parseDouble(saleAssignerBean1.ratio);
                alreadyTypes.remove(saleAssignerBean1.category);
                perfermances.remove(saleAssignerBean1);
            }
        } else {
            if (!(rentAssignerBean == null || perfermances.contains(rentAssignerBean))) {
                if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                    tempPropotion -= Double.parseDouble(rentAssignerBean1.ratio);
                    alreadyTypes.remove(rentAssignerBean1.category);
                    perfermances.remove(rentAssignerBean1);
                }
                tempPropotion += Double.parseDouble(rentAssignerBean.ratio);
                alreadyTypes.add(rentAssignerBean.category);
                perfermances.add(rentAssignerBean);
            }
            if (!(saleAssignerBean == null || perfermances.contains(saleAssignerBean))) {
                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                    tempPropotion -= Double.parseDouble(saleAssignerBean1.ratio);
                    alreadyTypes.remove(saleAssignerBean1.category);
                    perfermances.remove(saleAssignerBean1);
                }
                tempPropotion += Double.parseDouble(saleAssignerBean.ratio);
                alreadyTypes.add(saleAssignerBean.category);
                perfermances.add(saleAssignerBean);
            }
        }
        totalProtion += tempPropotion;
        totalPropotion.setText(fnum.format(totalProtion) + "%");
        double prop = totalProtion / 100.0;
        double perfor = distrMoney * prop;
        totalPerfermance.setText(fnum.format(perfor) + "元");
        if (null != mBargainPerformanceAdapter) {
            mBargainPerformanceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the assigner rows after a bargain type change; the argument is sent in the house id
     * position. Entrust and opening rows of the other type are removed, and the rest fill
     * houseEditlist and perfermances. The no-argument initHouseData then refreshes the ratio
     * total.
     */
    private void getHouseInfo(final int pageIndex) {
        showProgressDialog();
        bargainRequest.getBargainHouseEditInfo(modifyBargainDetail.data.agent_id + "", pageIndex + "",
                modifyBargainDetail.data.type, modifyBargainDetail.data.id, BargainHouseEdit.class, new OkHttpCallback<BargainHouseEdit>() {
                    @Override
                    public void onResponse(HttpResponse<BargainHouseEdit> bargainHouseEditHttpResponse) {
                        hideProgressDialog();
                        if (null == bargainHouseEditHttpResponse || null == bargainHouseEditHttpResponse.response)
                            return;
                        int code = bargainHouseEditHttpResponse.response.code();
                        switch (code) {
                            case 200:
                                AlertToast(bargainHouseEditHttpResponse.result.message);
                                houseEditlist.clear();
                                int indexType = bargainTypeStrings.indexOf(mBargainType.getText().toString().trim());
                                String type = "";
                                if (indexType >= 0){
                                    type = bargainTypeStringsType.get(indexType);
                                }
                                List<AssignersBean> tempAssigners = new ArrayList<>();
                                tempAssigners.clear();
                                totalAssignerDatas.clear();
                                tempAssigners.addAll(bargainHouseEditHttpResponse.result.data);
                                totalAssignerDatas.addAll(bargainHouseEditHttpResponse.result.data);
                                if (TextUtils.equals(type, "买卖")){
                                    // i-- after a removal re-checks the row that shifted into this
                                    // index.
                                    for (int i = 0;i < tempAssigners.size();i++){
                                        if (TextUtils.equals(tempAssigners.get(i).category, "出租委托")){
                                            tempAssigners.remove(i);
                                            i--;
                                        } else if (TextUtils.equals(tempAssigners.get(i).category, "出租开盘")){
                                            tempAssigners.remove(i);
                                            i--;
                                        }
                                    }
                                }else if (TextUtils.equals(type,"租赁")){
                                    for (int i = 0;i < tempAssigners.size();i++){
                                        if (TextUtils.equals(tempAssigners.get(i).category, "出售委托")){
                                            tempAssigners.remove(i);
                                            i--;
                                        } else if (TextUtils.equals(tempAssigners.get(i).category, "出售开盘")){
                                            tempAssigners.remove(i);
                                            i--;
                                        }
                                    }
                                }
                                houseEditlist.addAll(tempAssigners);
                                perfermances.clear();
                                perfermances.addAll(houseEditlist);
                                for (int i = 0;i < perfermances.size();i++){
                                    perfermances.get(i).is_joined = true;
                                }
                                initHouseData();
                                mBargainPerformanceAdapter.setDataSource(houseEditlist);
                                mBargainPerformanceAdapter.notifyDataSetChanged();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                    }
                });
    }


    //初始化vp数据
    private void initViewpager() {
        // Builds both pages and injects their annotated fields against this activity. initData
        // writes through those fields, so this must run before the detail arrives.
        View baseInfoView = getLayoutInflater().inflate(R.layout.barginbaseinfo, null);
        View costInfoView = getLayoutInflater().inflate(R.layout.bargincostinfo, null);
        x.view().inject(this, baseInfoView);
        x.view().inject(this, costInfoView);
        mViewList.add(baseInfoView);
        mViewList.add(costInfoView);
        ClientPagerAdapter adapter = new ClientPagerAdapter(mViewList);
        mBargainInfoVp.setAdapter(adapter);

    }

    //获取成交详情
    private void getModifyBarginDetail() {
        // Loads the bargain by the intent id. The options request starts only after this reply,
        // because the options callback ends in initData, which needs modifyBargainDetail. The type
        // class and organisation id are copied into the request state first.
        showProgressDialog();
        bargainRequest.getModifyBargainDetail(id, ModifyBargainDetail.class, new
                OkHttpCallback<ModifyBargainDetail>() {
                    @Override
                    public void onResponse(HttpResponse<ModifyBargainDetail> result) {
                        hideProgressDialog();
                        if (result == null || result.response == null) {

                            return;
                        }
                        if (result.response.code() == 200) {
                            if (result.result == null) {
                                return;
                            }
                            modifyBargainDetail = result.result;
                            updateBargain.type_class = modifyBargainDetail.data.type_class;
                            orgids.clear();
                            orgids.add(modifyBargainDetail.data.org_id);
                            //此处触发第二个接口
                            getRequireOptions();
                        }
                    }

                    @Override

                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LogUtil.e("xxxx", e.toString());
                    }
                });

    }


    //成交类型发生变化时，调整房源开盘的业绩分配
    private void initPerfomance2() {
        // After a house change, replaces the opening rows in the split list with those of the new
        // house, according to the type code. For a sale code, the house's sale opening row is
        // prepared with initBean and added, while the old and the manually added ones are dropped;
        // then rent opening rows are removed. A rent code does the reverse, and any other code
        // applies both. totalProtion is then recomputed from the list.
        String type = "";
        for (int i = 0; i < bargainTypes.size(); i++) {
            if (bargainTypes.get(i).name != null && bargainTypes.get(i).name.contains(modifyBargainDetail.data.type)) {
                type = bargainTypes.get(i).type;
                break;
            }
        }
        if (houseEditlist.size() > 0) {
            double allPropotion = 0;
            AssignersBean assignersBean = new AssignersBean();
            if ("买卖".equals(type)) {
                for (int i = 0; i < houseEditlist.size(); i++) {
                    assignersBean = houseEditlist.get(i);
                    if ("出售开盘".equals(assignersBean.category)) {
                        if (saleAssignerBean != null) { //之前有出售交易
                            // A different object means the house changed, so the old row is
                            // removed and saleAssignerBean is cleared.
                            if (assignersBean.equals(saleAssignerBean)) {
                                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                                    perfermances.remove(saleAssignerBean1);
                                }
                                initBean(assignersBean);
                                if (!alreadyTypes.contains(assignersBean.category)) {
                                    alreadyTypes.add(assignersBean.category);
                                }
                                if (!perfermances.contains(assignersBean)) {
                                    perfermances.add(assignersBean);
                                }

                            } else {//房源变更
                                perfermances.remove(saleAssignerBean);
                                saleAssignerBean = null;
                                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                                    perfermances.remove(saleAssignerBean1);
                                }
                                initBean(assignersBean);
                                if (!alreadyTypes.contains(assignersBean.category)) {
                                    alreadyTypes.add(assignersBean.category);
                                }
                                if (!perfermances.contains(assignersBean)) {
                                    perfermances.add(assignersBean);
                                }

                            }
                        } else { //之前没有出售交易

                            if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                                perfermances.remove(saleAssignerBean1);
                            }
                            initBean(assignersBean);
                            if (!alreadyTypes.contains(assignersBean.category)) {
                                alreadyTypes.add(assignersBean.category);
                            }
                            if (!perfermances.contains(assignersBean)) {
                                perfermances.add(assignersBean);
                            }

                        }


                    }
                }

                //是否存在租赁的业绩
                if (rentAssignerBean == null) {
                    //之前没有租赁交易，判断是否需要删除租赁业绩
                    LogUtil.d("tracer", "进入");
                    // The break right after the removal stops the for-each before its iterator
                    // advances over the changed list.
                    for (AssignersBean assigner : perfermances) {
                        if ("出租开盘".equals(assigner.category)) {
                            alreadyTypes.remove(assigner.category);
                            perfermances.remove(assigner);
                            break;
                        }
                    }
                } else {
                    alreadyTypes.remove(rentAssignerBean.category);
                    perfermances.remove(rentAssignerBean);
                }
                if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                    alreadyTypes.remove(rentAssignerBean1.category);
                    perfermances.remove(rentAssignerBean1);
                }

            } else if ("租赁".equals(type)) {
                for (int i = 0; i < houseEditlist.size(); i++) {
                    assignersBean = houseEditlist.get(i);
                    if ("出租开盘".equals(assignersBean.category)) {
                        LogUtil.i("tracer", "chuzukaipan");
                        if (rentAssignerBean != null) { //之前有租赁交易

                            LogUtil.i("tracer", "rentAssignerBean");
                            if (assignersBean.equals(rentAssignerBean)) {
                                LogUtil.i("tracer", "=rentAssignerBean");
                                if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                                    perfermances.remove(rentAssignerBean1);
                                }
                                initBean(assignersBean);

                                if (!alreadyTypes.contains(assignersBean.category)) {
                                    alreadyTypes.add(assignersBean.category);
                                }
                                if (!perfermances.contains(assignersBean)) {
                                    perfermances.add(assignersBean);
                                }
                            } else {
                                LogUtil.i("tracer", "!rentAssignerBean");
                                perfermances.remove(rentAssignerBean);
                                rentAssignerBean = null;
                                if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                                    perfermances.remove(rentAssignerBean1);
                                }
                                initBean(assignersBean);

                                if (!alreadyTypes.contains(assignersBean.category)) {
                                    alreadyTypes.add(assignersBean.category);
                                }
                                if (!perfermances.contains(assignersBean)) {
                                    perfermances.add(assignersBean);
                                }
                            }


                        } else if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {

                            perfermances.remove(rentAssignerBean1);
                            initBean(assignersBean);
                            if (!alreadyTypes.contains(assignersBean.category)) {
                                alreadyTypes.add(assignersBean.category);
                            }
                            if (!perfermances.contains(assignersBean)) {
                                perfermances.add(assignersBean);
                            }
                        } else { //之前没有租赁交易
                            if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                                perfermances.remove(rentAssignerBean1);
                            }
                            initBean(assignersBean);

                            if (!alreadyTypes.contains(assignersBean.category)) {
                                alreadyTypes.add(assignersBean.category);
                            }
                            if (!perfermances.contains(assignersBean)) {
                                perfermances.add(assignersBean);
                            }

                        }


                    }
                }

                //是否存在出售的业绩
                if (saleAssignerBean == null) {
                    //之前没有出售交易，判断是否需要删除出售业绩
                    for (AssignersBean assignersBean2 : perfermances) {
                        if ("出售开盘".equals(assignersBean2.category)) {
                            alreadyTypes.remove(assignersBean2.category);
                            perfermances.remove(assignersBean2);
                            break;
                        }
                    }
                } else {
                    alreadyTypes.remove(saleAssignerBean.category);
                    perfermances.remove(saleAssignerBean);
                }
                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                    alreadyTypes.remove(saleAssignerBean1.category);
                    perfermances.remove(saleAssignerBean1);
                }


            } else {
                LogUtil.d("tracer", "当月");
                AssignersBean assigner = new AssignersBean();
                for (int i = 0; i < houseEditlist.size(); i++) {
                    assigner = houseEditlist.get(i);
                    if ("出售开盘".equals(assigner.category)) {
                        if (saleAssignerBean != null) { //之前有出售交易
                            if (assigner.equals(saleAssignerBean)) {
                                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                                    perfermances.remove(saleAssignerBean1);
                                }
                                initBean(assigner);
                                if (!alreadyTypes.contains(assigner.category)) {
                                    alreadyTypes.add(assigner.category);
                                }
                                if (!perfermances.contains(assigner)) {
                                    perfermances.add(assigner);
                                }
                            } else {
                                perfermances.remove(saleAssignerBean);
                                saleAssignerBean = null;
                                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                                    perfermances.remove(saleAssignerBean1);
                                }
                                initBean(assigner);
                                if (!alreadyTypes.contains(assigner.category)) {
                                    alreadyTypes.add(assigner.category);
                                }
                                if (!perfermances.contains(assigner)) {
                                    perfermances.add(assigner);
                                }

                            }
                        } else { //之前没有出售交易

                            if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                                perfermances.remove(saleAssignerBean1);
                            }
                            initBean(assigner);
                            if (!alreadyTypes.contains(assigner.category)) {
                                alreadyTypes.add(assigner.category);
                            }
                            if (!perfermances.contains(assigner)) {
                                perfermances.add(assigner);
                            }

                        }


                    }
                    if ("出租开盘".equals(assigner.category)) {
                        if (rentAssignerBean != null) { //之前有租赁交易
                            if (assigner.equals(rentAssignerBean)) {
                                if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                                    perfermances.remove(rentAssignerBean1);
                                }
                                initBean(assigner);
                                if (!alreadyTypes.contains(assigner.category)) {
                                    alreadyTypes.add(assigner.category);
                                }
                                if (!perfermances.contains(assigner)) {
                                    perfermances.add(assigner);
                                }
                            } else {
                                perfermances.remove(rentAssignerBean);
                                rentAssignerBean = null;
                                if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                                    perfermances.remove(rentAssignerBean1);
                                }
                                initBean(assigner);
                                if (!alreadyTypes.contains(assigner.category)) {
                                    alreadyTypes.add(assigner.category);
                                }
                                if (!perfermances.contains(assigner)) {
                                    perfermances.add(assigner);
                                }

                            }
                        } else { //之前没有租赁交易

                            if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                                perfermances.remove(rentAssignerBean1);
                            }
                            initBean(assigner);
                            if (!alreadyTypes.contains(assigner.category)) {
                                alreadyTypes.add(assigner.category);
                            }
                            if (!perfermances.contains(assigner)) {
                                perfermances.add(assigner);
                            }

                        }


                    }
                }

            }
            // The total is recomputed from scratch rather than adjusted by deltas.
            for (AssignersBean performance : perfermances) {
                if (!TextUtils.isEmpty(performance.ratio)) {
                    allPropotion += Double.parseDouble(performance.ratio);
                }
            }
            totalProtion = allPropotion;
            totalPropotion.setText(fnum.format(allPropotion) + "%");
            totalPerfermance.setText(fnum.format(distrMoney * (allPropotion / 100)));
        }
        mBargainPerformanceAdapter.notifyDataSetChanged();
    }


    //刷新业绩分配合计
    private void initHouseData() {
        // Recomputes totalProtion and the shown amount from the current rows, but only when
        // houseEditlist has rows; the adapter is refreshed either way.
        String type = "";
        for (int i = 0; i < bargainTypes.size(); i++) {
            if (bargainTypes.get(i).name != null && bargainTypes.get(i).name.contains(modifyBargainDetail.data.type)) {
                type = bargainTypes.get(i).type;
                break;
            }
        }
        if (houseEditlist.size() > 0) {
            double allPropotion = 0;
            AssignersBean assignersBean = new AssignersBean();
            for (AssignersBean assigner : perfermances) {
                if (!TextUtils.isEmpty(assigner.ratio)) {
                    allPropotion += Double.parseDouble(assigner.ratio);
                }
            }
            totalProtion = allPropotion;
            totalPropotion.setText(fnum.format(allPropotion) + "%");
            totalPerfermance.setText(fnum.format(distrMoney * (allPropotion / 100)));
        }
        mBargainPerformanceAdapter.notifyDataSetChanged();
    }

    /**
     * Marks a house-proposed row as unreviewed and joined. With permission.access it is editable
     * but not deletable; otherwise it is neither.
     */
    private void initBean(AssignersBean assignersBean) {
        assignersBean.status = "未审核";
        assignersBean.is_joined = true;
        assignersBean.is_joined_assign = true;
        if (modifyBargainDetail != null && modifyBargainDetail.data != null && modifyBargainDetail.data.permission != null) {
            if (modifyBargainDetail.data.permission.access) {
                assignersBean.if_edit = true;
                assignersBean.if_delete = false;
            } else {
                assignersBean.if_delete = false;
                assignersBean.if_edit = false;
            }
        } else {
            assignersBean.if_delete = false;
            assignersBean.if_edit = false;
        }
    }

    /**
     * Applies a dialog choice to the model; only the first selected value is used.
     */
    private void setOptionsValues(View v, List<String> selectedValues) {
        if (selectedValues == null || modifyBargainDetail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.houseFrom:
                if (modifyBargainDetail.data.source == null) {
                    return;
                }
                modifyBargainDetail.data.source.come_from = selectedValues.get(0);
                break;
            case R.id.clientfrom:
                if (modifyBargainDetail.data.client == null) {
                    return;
                }
                modifyBargainDetail.data.client.come_from = selectedValues.get(0);
                break;
            // The chosen name must be in bargainTypeStrings, and its index gives the type code
            // that sets type_class and the payment rows. The type is stored and changeType runs
            // before the split is adjusted, because the remainder rule depends on it. getHouseInfo
            // needs data.source and reloads the rows asynchronously, while the layout, discount
            // and required markers update at once.
            case R.id.bargintype:
                //交易类型
                String selectedValue = selectedValues.get(0);
                int position = bargainTypeStrings.indexOf(selectedValue);
                String type = bargainTypeStringsType.get(position);
                updateBargain.type_class = type;
                if (TextUtils.equals("买卖", type)) {
                    ll_paytype.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("按揭贷款", paytype.getText().toString().trim())
                            || TextUtils.equals("公积金", paytype.getText().toString().trim())) {
                        isDkje = true;
                        ll_dkje.setVisibility(View.VISIBLE);
                    } else {
                        isDkje = false;
                        ll_dkje.setVisibility(View.GONE);
                    }
                } else {
                    ll_dkje.setVisibility(View.GONE);
                    ll_paytype.setVisibility(View.GONE);
                }
                modifyBargainDetail.data.type = selectedValues.get(0);
                changeType();
                if (isChangeHouse) {
                    initPerfomance2();
                } else {
                    initHouseData();
                }
                getHouseInfo(modifyBargainDetail.data.source.id);
                //金额信息布局，改变选项之内的数据
                if ("买卖".equals(modifyBargainDetail.data.type)) {
                    mRentLinear.setVisibility(View.GONE);
                    mTrasferLinear.setVisibility(View.VISIBLE);
                    mBargainPriceType.setText("成交金额");
                } else if ("租赁".equals(modifyBargainDetail.data.type)) {
                    mRentLinear.setVisibility(View.VISIBLE);
                    mTrasferLinear.setVisibility(View.GONE);
                    mBargainPriceType.setText("月租金");
                } else {
                    mRentLinear.setVisibility(View.GONE);
                    mTrasferLinear.setVisibility(View.GONE);
                    mBargainPriceType.setText("成交金额");
                }
                if ("买卖".equals(modifyBargainDetail.data.type)) {
                    initDiscount(buyratio);
                } else if ("租赁".equals(modifyBargainDetail.data.type)) {
                    initDiscount(leaseration);
                } else {
                    initDiscount(leaseration);
                }
                initXing();
                break;
            case R.id.paytype:
                String paytype = selectedValues.get(0);
                // Loan methods show the loan row and make it required; "不限" is sent as an empty
                // payment method.
                if (TextUtils.equals("按揭贷款", paytype) || TextUtils.equals("公积金", paytype)) {
                    isDkje = true;
                    ll_dkje.setVisibility(View.VISIBLE);
                } else {
                    isDkje = false;
                    ll_dkje.setVisibility(View.GONE);
                }
                if ("不限".equals(selectedValues.get(0))) {
                    updateBargain.payment_method = "";
                } else {
                    updateBargain.payment_method = selectedValues.get(0);
                }
            default:
                break;
        }
    }

    //根据当前成交类型刷新比例锁定、差异设置和分成类型
    private void changeType() {
        // Finds the ratio configuration whose type_name equals the current type and takes its lock
        // and remainder category. The allowed split categories come from its only or not_only
        // block, chosen by if_source_only: source categories first, then client categories, with
        // the source ones left out for "新房". With no matching entry, the previous values stay.
        for (int i = 0; i < bargain_type_ratio.size(); i++) {
            if (bargain_type_ratio.get(i).type_name.equals(modifyBargainDetail.data.type)) {
                if_lock_ratio = bargain_type_ratio.get(i).lock_ratio;
                current_diff_set = bargain_type_ratio.get(i).diff_set;
                if (modifyBargainDetail.data.if_source_only) {
                    BargainOptions.NewBargainRatio.IsOnlyBean only = bargain_type_ratio.get(i).data.only;
                    divideexcusetypes.clear();
                    //新房不计房源方的分成
                    if (!modifyBargainDetail.data.type.equals("新房")) {
                        divideexcusetypes.addAll(only.source);
                    }
                    divideexcusetypes.addAll(only.client);
                } else {
                    BargainOptions.NewBargainRatio.IsOnlyBean not_only = bargain_type_ratio.get(i).data.not_only;
                    divideexcusetypes.clear();
                    if (!modifyBargainDetail.data.type.equals("新房")) {
                        divideexcusetypes.addAll(not_only.source);
                    }
                    divideexcusetypes.addAll(not_only.client);
                }
            }
        }
    }



    /**
     * Loads the bargain options, then builds the screen. The lists are filled and changeType runs
     * before initData, which needs the ratios, fee types and bargain types. initXing runs last
     * because it needs bargainTypes and the current type. The lists are appended to, so each call
     * adds to them.
     */
    private void getRequireOptions() {
        showProgressDialog();
        bargainRequest.getBargainCommon(BargainOptions.class,new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response != null && response.result != null) {
                        feetypes.addAll(response.result.agency_fee_type);
                        recpaidtypes.addAll(response.result.payment_fee_type);
                        distrTypes.addAll(response.result.assign_fee_type);
                        if (response.result.new_bargain_type_ratio != null) {
                            bargain_type_ratio.clear();
                            bargain_type_ratio.addAll(response.result.new_bargain_type_ratio);
                        }
                        changeType();
                        buyratio = response.result.buy_ratio;
                        leaseration = response.result.lease_ratio;
                        locked = response.result.lock_ratio;
                        otherCommissionReasons = response.result.other_commission_reasons;
                        bargainTypes.addAll(response.result.bargain_type);
                        if (response.result.amount_compute_type != null) {
                            amount.addAll(response.result.amount_compute_type.data);
                        }
                        bargainRatioBean = response.result.bargain_performance;
                        initOtherTypes();
                        initData();
                        initXing();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals this exact message. Any other
                // failure shows the general network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Expected commission is the rated price × discount / 100, e.g. a price of 1000000 at 2 gives
     * 20000.00. With a receivable of 15000 the ratio is 0.75, so discounts becomes 7.5 and shows
     * as "7.500". A ratio of 1 or more still sets discounts but shows the not-discounted text.
     */
    private void initDiscount(Double discount) {
        if (!TextUtils.isEmpty(modifyBargainDetail.data.rated_price)) {
            double pre = Double.parseDouble(modifyBargainDetail.data.rated_price) * Double.valueOf(discount / 100);
            paidCommisoin = pre;
            mExpectMoney.setText(fnum.format(pre));
            if (!TextUtils.isEmpty(modifyBargainDetail.data.receivable_commission)) {
                double dis = Double.parseDouble(modifyBargainDetail.data.receivable_commission) / pre;
                if (dis >= 1) {
                    discounts = dis * 10;
                    mDiscount.setText("打折:未打折");
                } else {
                    discounts = dis * 10;
                    DecimalFormat df = new DecimalFormat("##0.000");
                    mDiscount.setText("打折:" + df.format(discounts));
                }
            }
        }
    }

    /**
     * Shows the text with every "-" replaced by "/", e.g. "X-Y-Z" becomes "X/Y/Z"; the text must
     * not be null.
     */
    private void setSignManTxt(String text, TextView sign) {
        if (null != sign) {
            Pattern p = Pattern.compile("\\-");
            Matcher m = p.matcher(text);
            String rep = m.replaceAll("/");
            if (null != rep) {
                sign.setText(rep);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports result 1 before leaving if a save succeeded.
        if (isDone) {
            setResult(1);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * List adapter over perfermances. Each bind recomputes the row's commission from its ratio and
     * distrMoney. Edit opens the matching sub-screen after setPosition records the row, so that
     * onActivityResult can find it; delete removes the row.
     */
    class BargainPerformanceAdapter extends BaseListAdapter<AssignersBean> {
        ViewHolder viewHolder;

        public BargainPerformanceAdapter(Context context) {
            super(context, perfermances);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cost_detail3, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.ll_perfermance.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mDatas.get(position).org_name)) {
                viewHolder.address.setText(mDatas.get(position).org_name);
            } else {
                viewHolder.address.setText(organizationalName);
            }
            if (!TextUtils.isEmpty(mDatas.get(position).agent_name)) {
                viewHolder.person.setText(mDatas.get(position).agent_name);
            } else {
                viewHolder.person.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).category)) {
                viewHolder.excuse.setText(mDatas.get(position).category);
            } else {
                viewHolder.excuse.setText("");
            }
            // The amount shown is also written back as the row's commission, e.g. ratio 25 with
            // distrMoney 8000 gives "2000.00", so a bound row's commission follows the current
            // base.
            if (!TextUtils.isEmpty(mDatas.get(position).ratio)) {
                viewHolder.scale.setText(fnum.format(Double.parseDouble(mDatas.get(position).ratio)) + "%");
                double percent = Double.parseDouble(mDatas.get(position).ratio);
                double fraction = percent / 100;
                viewHolder.perfermance.setText(fnum.format(distrMoney * fraction));
                mDatas.get(position).commission = fnum.format(fraction * distrMoney);
            } else {
                viewHolder.scale.setText("");
                viewHolder.perfermance.setText("");
            }
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first-entry category is edited in the first-person screen, using a
                    // FirstAgentBean built from the row. Other rows use the performance screen.
                    if (mDatas.get(position).category != null && mDatas.get(position).category.equals("客源首次录入人")) {
                        AssignersBean a = mDatas.get(position);
                        ModifyBargainDetail.DataBean.FirstAgentBean first = new ModifyBargainDetail.DataBean.FirstAgentBean();
                        first.agent_id = "" + a.agent_id;
                        first.org_name = a.org_name;
                        first.agent_name = a.agent_name;
                        first.ratio = a.ratio;
                        first.commission = a.commission;
                        first.note = a.note;
                        setPosition(position);
                        Intent intent = new Intent(mContext, ModifyBargainFirstPersonActivity.class);
                        intent.putExtra("client_id", modifyBargainDetail.data.client.id);
                        intent.putExtra("source_id", modifyBargainDetail.data.source.id);
                        intent.putExtra("locked", locked);
                        intent.putExtra("bargain_type", modifyBargainDetail.data.type);
                        intent.putExtra("dismoney", distrMoney);
                        if (modifyBargainDetail.data.client.first_agent != null) {
                            intent.putExtra("first_agent_id", modifyBargainDetail.data.client.first_agent.agent_id);
                            intent.putExtra("created_at", modifyBargainDetail.data.client.first_agent.created_at);
                            intent.putExtra("to_today", modifyBargainDetail.data.client.first_agent.to_today);
                            intent.putExtra("first_agent", first);
                        }
                        startActivityForResult(intent, MODIFY_FIRST);
                    } else {
                        Intent intent = new Intent(ModifyBarginActivity.this, ModifyAddPerformanceActivity.class);
                        // Only rows that are both editable and deletable get isauto true together
                        // with the used and allowed category lists.
                        if (mDatas.get(position).if_edit && mDatas.get(position).if_delete) {
                            intent.putExtra("locked", locked);
                            intent.putExtra("isauto", true);
                            intent.putStringArrayListExtra("alreadytype", (ArrayList<String>) alreadyTypes);
                            intent.putParcelableArrayListExtra("dividexcuse", divideexcusetypes);
                        } else {
                            intent.putExtra("locked", locked);
                            intent.putExtra("isauto", false);
                        }
                        intent.putExtra("type", "modify");
                        intent.putExtra("org_id", mDatas.get(position).org_id);
                        intent.putExtra("agent_id", mDatas.get(position).agent_id);
                        intent.putExtra("if_lock_ratio", if_lock_ratio);
                        intent.putExtra("person", mDatas.get(position).agent_name);
                        intent.putExtra("excuse", mDatas.get(position).category);
                        intent.putExtra("propotion", mDatas.get(position).ratio);
                        intent.putExtra("performance", mDatas.get(position).commission);
                        intent.putExtra("dismoney", distrMoney);
                        intent.putExtra("orgname", mDatas.get(position).org_name);
                        intent.putExtra("note", mDatas.get(position).note);
                        setPosition(position);
                        startActivityForResult(intent, MODIFY_PERFORMANCE);
                    }
                }
            });
            if (mDatas.get(position).if_edit) {
                viewHolder.edit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.edit.setVisibility(View.GONE);
            }
            if (mDatas.get(position).if_delete) {
                viewHolder.delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.delete.setVisibility(View.GONE);
            }
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChangeHouse) {

                    }
                    // Deleting frees the category, recomputes the remainder row when one is
                    // configured, and then recomputes the total.
                    alreadyTypes.remove(mDatas.get(position).category);
                    mDatas.remove(position);
                    if (!TextUtils.isEmpty(current_diff_set)) {
                        initdiff_set();
                    }
                    initTotalPerformance();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.ll_perfermance)
            LinearLayout ll_perfermance;
            @ViewInject(R.id.address)
            TextView address;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.excuse)
            TextView excuse;
            @ViewInject(R.id.scale)
            TextView scale;
            @ViewInject(R.id.perfermance)
            TextView perfermance;
            @ViewInject(R.id.edit)
            public TextView edit;
            @ViewInject(R.id.delete)
            public TextView delete;
        }

        @Override
        public void updateUI(int position) {

        }
    }

    /**
     * List adapter over otherperfermances for fixed-amount rows. The amount column shows the
     * commission as stored and the ratio column stays blank; editing passes otherMoney as the
     * limit.
     */
    class BargainOtherPerformanceAdapter extends BaseListAdapter<AssignersBean> {
        ViewHolder viewHolder;

        public BargainOtherPerformanceAdapter(Context context) {
            super(context, otherperfermances);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cost_detail3, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(mDatas.get(position).org_name)) {
                viewHolder.address.setText(mDatas.get(position).org_name);
            } else {
                viewHolder.address.setText(organizationalName);
            }
            if (!TextUtils.isEmpty(mDatas.get(position).agent_name)) {
                viewHolder.person.setText(mDatas.get(position).agent_name);
            } else {
                viewHolder.person.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).category)) {
                viewHolder.excuse.setText(mDatas.get(position).category);
            } else {
                viewHolder.excuse.setText("");
            }
            if (mDatas.get(position).if_edit) {
                viewHolder.edit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.edit.setVisibility(View.GONE);
            }
            if (mDatas.get(position).if_delete) {
                viewHolder.delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.delete.setVisibility(View.GONE);
            }
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ModifyBarginActivity.this, ModifyAddOtherPerformanceActivity.class);
                    intent.putExtra("type", "modify");
                    intent.putExtra("person", mDatas.get(position).agent_name);
                    intent.putExtra("excuse", mDatas.get(position).category);
                    intent.putExtra("performance", mDatas.get(position).commission);
                    intent.putExtra("dismoney", otherMoney);
                    intent.putExtra("note", mDatas.get(position).note);
                    intent.putExtra("orgname", mDatas.get(position).org_name);
                    intent.putStringArrayListExtra("othertypes", othertypes);
                    intent.putStringArrayListExtra("alreedyothertypes", (ArrayList<String>) alreedyOtherTypes);
                    setPosition(position);
                    startActivityForResult(intent, MODIFY_OTHERPERFORMANCE);
                }
            });
            // Delete visibility is decided again here, replacing the if_delete result above: only
            // rows without created_at can be deleted.
            if (mDatas.get(position).created_at == null ) {
                viewHolder.delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.delete.setVisibility(View.GONE);
            }
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alreedyOtherTypes.remove(mDatas.get(position).category);
                    mDatas.remove(position);
                    notifyDataSetChanged();
                }
            });
            viewHolder.scale.setText("");
            if (!TextUtils.isEmpty(mDatas.get(position).commission)) {
                viewHolder.perfermance.setText(fnum.format(Double.parseDouble(mDatas.get(position).commission)));
            } else {
                viewHolder.perfermance.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.address)
            TextView address;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.excuse)
            TextView excuse;
            @ViewInject(R.id.scale)
            TextView scale;
            @ViewInject(R.id.perfermance)
            TextView perfermance;
            @ViewInject(R.id.edit)
            public TextView edit;
            @ViewInject(R.id.delete)
            public TextView delete;

        }

        @Override
        public void updateUI(int position) {

        }
    }

    /**
     * Pager adapter over a fixed list of prebuilt views. Pages are added to and removed from the
     * container unchanged, and a page matches its object by identity.
     */
    class ClientPagerAdapter extends PagerAdapter {
        List<View> mViews;

        public ClientPagerAdapter(List<View> views) {
            super();
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Accepts exactly 15 digits, or 17 digits followed by a digit, X or x; any other length or
     * character fails.
     */
    public static boolean verForm(String cardId) {
        final String REGULAR = "^\\d{15}$|^\\d{17}[0-9Xx]$";
        boolean result = cardId.matches(REGULAR);
        if (result == false)
            return false;
        else
            return true;
    }

  /**
   * List adapter for fee rows, reading fees directly for text and count. Edit records the position
   * and opens the fee screen in modify mode. Delete frees the type, removes the row, then
   * recomputes distrMoney and the receivable totals.
   */
  class BargainFeeAdapter extends BaseListAdapter<AgenciesBean> {
    ViewHolder viewHolder;
    private int mPosition = 0;//视图的位置

    public BargainFeeAdapter(Context context) {
      super(context, fees);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
      if (view == null) {
        viewHolder = new ViewHolder();
        view = getLayoutInflater().inflate(R.layout.item_cost_detail1, null);
        x.view().inject(viewHolder, view);
        view.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) view.getTag();
      }

      if (!TextUtils.isEmpty(fees.get(position).type)) {
        viewHolder.type.setText(fees.get(position).type);
      } else {
        viewHolder.type.setText("");
      }

      if (!TextUtils.isEmpty(fees.get(position).commission)) {
        viewHolder.money.setText(fnum.format(Double.parseDouble(fees.get(position).commission)));
      } else {
        viewHolder.money.setText("");
      }

      if (mDatas.get(position).if_edit) {
        viewHolder.edit.setVisibility(View.VISIBLE);
      } else {
        viewHolder.edit.setVisibility(View.GONE);
      }

      if (mDatas.get(position).if_delete) {
        viewHolder.delete.setVisibility(View.VISIBLE);
      } else {
        viewHolder.delete.setVisibility(View.GONE);
      }
      viewHolder.edit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.setClass(ModifyBarginActivity.this, ModifyAddFeeActivity.class);
          intent.putExtra("type", "modify");
          intent.putExtra("feetype",fees.get(position).type);
          intent.putExtra("money",fees.get(position).commission);
          intent.putExtra("feetypes",feetypes);
          intent.putStringArrayListExtra("alreadyFeeTypes",(ArrayList<String>) alreadyFeeTypes);
          setPosition(position);
          startActivityForResult(intent, MODIFY_FEE);
        }
      });
      viewHolder.delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          alreadyFeeTypes.remove(mDatas.get(position).type);
          fees.remove(position);
          initDistrMoney();
          initTotalRecPay();
          notifyDataSetChanged();
        }
      });
      return view;
    }

    @Override
    public int getCount() {
      return fees.size();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public void updateUI(int position) {

    }

    class ViewHolder {
      @ViewInject(R.id.type)
      public TextView type;
      @ViewInject(R.id.money)
      public TextView money;
      @ViewInject(R.id.edit)
      public TextView edit;
      @ViewInject(R.id.delete)
      public TextView delete;
    }
  }

  /**
   * List adapter for receivable/paid rows. Edit and delete mirror the fee adapter, using recpaids
   * and alreadyRecpaidTypes.
   */
  class BargainRecPaidAdapter extends BaseListAdapter<PaymentsBean> {
    ViewHolder viewHolder;

    public BargainRecPaidAdapter (Context context) {
      super(context, recpaids);
    }

    @Override
    public View getView( final int position, View view, ViewGroup parent) {
      if(view == null){
        viewHolder= new ViewHolder();
        view=LayoutInflater.from(mContext).inflate(R.layout.item_cost_detail2, null);
        x.view().inject(viewHolder,view);
        view.setTag(viewHolder);
      }else{
        viewHolder = (ViewHolder) view.getTag();
      }

      if(!TextUtils.isEmpty(mDatas.get(position).type)){
        viewHolder.type.setText(mDatas.get(position).type);
      }else{
        viewHolder.type.setText("");
      }

      if(!TextUtils.isEmpty(mDatas.get(position).receivable_commission)){
        viewHolder.receive.setText(fnum.format(Double.parseDouble(mDatas.get(position).receivable_commission)));
      }else{
        viewHolder.receive.setText("");
      }

      if(!TextUtils.isEmpty(mDatas.get(position).paid_commission)){
        viewHolder.paid.setText(fnum.format(Double.parseDouble(mDatas.get(position).paid_commission)));
      }else{
        viewHolder.paid.setText("");
      }

      // The difference column appears only when both amounts exist, e.g. 5000 and 3000 show
      // 2000.00.
      if(!TextUtils.isEmpty(mDatas.get(position).receivable_commission) 
          && !TextUtils.isEmpty(mDatas.get(position).paid_commission)){
        viewHolder.cha.setText((fnum.format(Double.parseDouble(mDatas.get(position).receivable_commission)
            -Double.parseDouble(mDatas.get(position).paid_commission)))+"");
      }else{
        viewHolder.cha.setText("");
      }

      if (mDatas.get(position).if_edit) {
        viewHolder.edit.setVisibility(View.VISIBLE);
      } else {
        viewHolder.edit.setVisibility(View.GONE);
      }

      if (mDatas.get(position).if_delete) {
        viewHolder.delete.setVisibility(View.VISIBLE);
      } else {
        viewHolder.delete.setVisibility(View.GONE);
      }
      viewHolder.edit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.setClass(ModifyBarginActivity.this, ModifyAddRecPaidActivity.class);
          intent.putExtra("type", "modify");
          intent.putExtra("recpaidtype",mDatas.get(position).type);
          intent.putExtra("recmoney",mDatas.get(position).receivable_commission);
          intent.putExtra("paidmoney",mDatas.get(position).paid_commission);
          intent.putExtra("recpaidtypes",recpaidtypes);
          intent.putStringArrayListExtra("alreadyRecpaidTypes",(ArrayList<String>) alreadyRecpaidTypes);
          setPosition(position);
          startActivityForResult(intent, MODIFY_RECPAID);
        }
      });
      viewHolder.delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          alreadyRecpaidTypes.remove(mDatas.get(position).type);
          mDatas.remove(position);
          initDistrMoney();
          initTotalRecPay();
          notifyDataSetChanged();
        }
      });
      return view;
    }

    @Override
    public void updateUI(int position) {

    }

    class ViewHolder{
      @ViewInject(R.id.type)
      TextView type;
      @ViewInject(R.id.receive)
      TextView receive;
      @ViewInject(R.id.paid)
      TextView paid;
      @ViewInject(R.id.cha)
      TextView cha;
      @ViewInject(R.id.edit)
      public TextView edit;
      @ViewInject(R.id.delete)
      public TextView delete;
    }
  }

  /**
   * 拍照上传适配器
   */
  class BargainPhotoGridAdapter extends BaseAdapter {

    /**
     * Ensures that sk_pic exists before the first count.
     */
    public BargainPhotoGridAdapter() {
      if (sk_pic == null) {
        sk_pic = new ArrayList<UploadBargainImageResult.Image>();
      }
    }

    @Override
    public int getCount() {
      // Below the cap, one extra cell holds the add button: 3 photos give 4 cells, and 10 give 10
      // with no add cell.
      if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
        return MAX_TABLE_PHOTO_NUM;
      } else {
        return sk_pic.size() + 1;
      }
    }

    @Override
    public Object getItem(int position) {
      // The add cell has no item, so positions past the last photo return null.
      if (position > sk_pic.size() - 1) {
        return null;
      }
      return sk_pic.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Each call inflates a fresh view; convertView is not reused.
      ViewHolder holder = new ViewHolder();
      //填充条目布局
      View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
      //进行注解，将view和类绑定在一起
      x.view().inject(holder, view);
      //判断当前位置是否超出数量
      if (position == sk_pic.size()) {//超出数量设置为加号
        holder.imgPhoto.setImageResource(R.mipmap.upload);
        //不显示删除操作
        holder.imgDelete.setVisibility(View.GONE);
        //设置点击监听事件->点击弹出"拍照/相册"选择对话框
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Checks the photo count before offering camera or gallery.
            if(sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
              AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
              return;
            }
            showImageEntranceWindow();
          }
        });
        view.setTag(holder);
      } else {
        // Photos load by link with Glide. Tapping one opens the preview with all links and the
        // tapped position.
        UploadBargainImageResult.Image image = sk_pic.get(position);
        //显示
        Glide.with(ModifyBarginActivity.this).load(image.link).into(holder.imgPhoto);
        //显示删除
        holder.imgDelete.setVisibility(View.VISIBLE);
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ArrayList<String> list = new ArrayList<String>();
            for (UploadBargainImageResult.Image i : sk_pic) {
              list.add(i.link);
            }
            //弹出图片预览
            Intent intent = new Intent(mContext, KeyImgActivty.class);
            intent.putStringArrayListExtra("url", list);
            intent.putExtra("pos", position);
            startActivity(intent);
          }
        });
      }
      // Removes the photo record at this position and refreshes; the add cell hides this button.
      holder.imgDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(TextUtils.isEmpty(sk_pic.get(position).id)) {
            sk_pic.remove(position);
            notifyDataSetChanged();
          } else {
            sk_pic.remove(position);
            notifyDataSetChanged();
          }
        }
      });
      return view;
    }

    /**
     * 弹出图片选择类型对话框
     */
    private void showImageEntranceWindow() {
      // The popup is built once and then reused, and each option dismisses it after acting.
      if (popWindow == null) {
        View view = View.inflate(ModifyBarginActivity.this, R.layout.popwin_avatar, null);
        ((TextView) view.findViewById(R.id.camera)).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The camera writes to a new file in the cache directory, named by the current
                // time and passed as EXTRA_OUTPUT. onActivityResult reads that path, not the
                // returned Intent. Nothing happens if the directory cannot be created.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                  AlertToast("SD卡不可用");
                } else {
                  // 目录不存在，需要创建
                  String  directPath = CommonParameter.BASE_IMAGE_CACHE;
                  File directPathFl = new File(directPath);
                  if (!directPathFl.exists()) {
                    if (!directPathFl.mkdirs()) return;
                  }
                  // 生成图片文件名
                  mCameraPicPath =  CommonParameter.BASE_IMAGE_CACHE
                      + System.currentTimeMillis()+".jpg";
                  Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                  cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                  cameraintent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                  startActivityForResult(cameraintent, PHOTO_CAMARE);
                }
                if (popWindow != null && popWindow.isShowing()) popWindow.dismiss();
              }
            });

        //点击从相册获取
        ((TextView) view.findViewById(R.id.gallery)).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The gallery may select only the remaining slots, e.g. 7 photos allow 3 more.
                Intent selectImgIt = new Intent(mContext, ImageSelectActivity.class);
                selectImgIt.putExtra("show_camera", true);
                selectImgIt.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - sk_pic.size());
                selectImgIt.putExtra("select_count_mode", ImageSelectActivity.MODE_MULTI);
                startActivityForResult(selectImgIt, IMAGE_SELECTOR);
                if (popWindow != null && popWindow.isShowing()) popWindow.dismiss();
              }
            });
        ((TextView) view.findViewById(R.id.cancle)).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (popWindow != null && popWindow.isShowing()) popWindow.dismiss();
              }
            });
        //中间空白处点击退出
        view.findViewById(R.id.view_blank).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (popWindow != null && popWindow.isShowing()) popWindow.dismiss();
              }
            });
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow.setFocusable(true);
        popWindow.setAnimationStyle(R.style.AnimationPop);

      }

      // Shown from the bottom across the whole window.
      popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 用来绑定视图与类对象
     */
    class ViewHolder {
      @ViewInject(R.id.txt_cover)
      public TextView txtCover;
      @ViewInject(R.id.delete)
      public ImageView imgDelete;
      @ViewInject(R.id.imgView_photo)
      public ImageView imgPhoto;
    }
  }
}
