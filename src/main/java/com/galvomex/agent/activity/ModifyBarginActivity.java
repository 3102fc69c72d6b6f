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

public class ModifyBarginActivity extends BaseActivity{
    @ViewInject(R.id.tpaid)
    TextView paid;
    @ViewInject(R.id.treceive)
    TextView receive;
    @ViewInject(R.id.tcha)
    TextView cha;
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
     * Request codes; each value must stay distinct from the others so a returned result can be
     * told apart by its code alone.
     */
    private static final int SELECT_AGENT = 0x01;
    private static final int PHOTO_CAMARE = 0x03;
    private static final int IMAGE_SELECTOR = 0x05;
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


    public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<UploadBargainImageResult.Image>();



   public List<AgenciesBean> fees=new ArrayList<>();
    public List<PaymentsBean> recpaids = new ArrayList<>();
    public List<AssignersBean> perfermances = new ArrayList<>();
    public List<AssignersBean> otherperfermances = new ArrayList<>();
    private List<String> mTableImgPaths = new ArrayList<>();
    private ArrayList<String> xingFields = new ArrayList<>();
    private ArrayList<String> feetypes = new ArrayList<>();
    private ArrayList<String> recpaidtypes = new ArrayList<>();
    private ArrayList<String> othertypes = new ArrayList<>();

    private ArrayList<BargainOptions.NewBargainRatio.RatioBean> divideexcusetypes = new ArrayList<>();
    @ViewInject(R.id.tv_receivable_performance)
    private TextView tv_receivable_performance;//应收业绩
    @ViewInject(R.id.tv_expected_performance)
    private TextView tv_expected_performance;//预估业绩
    private int personid = 0;//判断合同联系人是否是经纪人或门店经理
    private double totalMoney = 0;//总额
    private double distrMoney = 0;//业绩分成
    private double otherMoney = 0;//其他人
    @ViewInject(R.id.distritotalamount)
    private TextView distriTotalAmount;
    @ViewInject(R.id.distriamount)
    private TextView distriAmount;
    @ViewInject(R.id.otherdistriamount)
    private TextView otherDistriAmount;
    private boolean locked;
    private List<String> alreadyTypes = new ArrayList<>();//已选过业绩分成的类型
    private List<String> alreedyOtherTypes = new ArrayList<>();//其他人已选过类型
    private List<String> alreadyFeeTypes = new ArrayList<>();//应收已选中的type
    private List<String> alreadyRecpaidTypes = new ArrayList<>();//已收已选中的type
    private List<AssignersBean> houseEditlist = new ArrayList<>();
    private String agentname;
    private List<BargainOptions.BargainTypeBean> bargainTypes = new ArrayList<>();
    private List<String> bargainTypeStrings = new ArrayList<>();
    private List<String> bargainTypeStringsType = new ArrayList<>();
    private boolean isFeeDown = false;//FeeDetail是否伸展
    private boolean isRecivePaidDown = false;//RecivePaid是否伸展
    /**
     * Always two decimals and at least one integer digit, so 1234.5 becomes "1234.50" and 0.5
     * becomes "0.50". DecimalFormat rounds half-even by default, so 0.125 becomes "0.12", not
     * "0.13".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private double totalProtion = 0.00;
    private boolean isChangeHouse = false;
    private boolean isDone = false;
    private String orgNameContractPerson = "";

    private double buyratio;
    private double leaseration;
    @ViewInject(R.id.totalpropotion)
    private TextView totalPropotion;
    /**层级数据*/
    private List<BargainOptions.BargainRatioBean> bargainRatioBean;
    private List<AssignersBean> performance1 = new ArrayList<>();
    private List<AssignersBean> totalAssignerDatas = new ArrayList<>();
    private List<BargainOptions.Amount> amount=new ArrayList<>();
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
    private double discounts;
    private String id;
    private UpdateBargain updateBargain ;
    List<String> ischangeBean = new ArrayList<>();
    private boolean isChoiceHouse = false;
    private ModifyBargainDetail modifyBargainDetail;
    List<Integer> ischangeOrg = new ArrayList<>();
    private List<String> agentOrgid = new ArrayList<>();
    List<String> ischangeCategory = new ArrayList<>();
    private final String NewHouse = "新房";
    private ArrayList<String> tipsFields = new ArrayList<>();
    //右上角弹出层
    PopupWindow popWindow;
    private double paidCommisoin;
    private double chas;
    @ViewInject(R.id.layout)
    View layout;
    /*
     *分成层级
     */
    private String current_diff_set = "";
    private boolean if_lock_ratio = false;
    private CommonOptions mCommonOptions;
    private HouseRequest houseRequest;
    private CommonRequest commonRequest;
    private DictionaryRequest mDictionaryRequest;
    private ClientRequest clientRequest;
    private OptionsDialog mOptionsDialog;
    private boolean isDkje = false;
    private List<String> orgids = new ArrayList<String>();
    private DateFullPickerDialog dateTimePickerDialog;
    private DateFullPickerDialog dateTimePickerDialog1;
    private DateFullPickerDialog dateTimePickerDialog2;
    private DateFullPickerDialog dateTimePickerDialog3;

    private String payment_method;
    private String payment_amount;
    private List<View> mViewList = new ArrayList<>();
    private boolean isFrist = true;
    private Double otherAllMoney = 0.0;
    private List<String> distrTypes = new ArrayList<>();
    private List<String> otherCommissionReasons = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bargin);
    }


    /**
     * xUtils calls this private method by reflection when the checked button of rg_bargain
     * changes, so its parameter list has to match
     * RadioGroup.OnCheckedChangeListener.onCheckedChanged.
     */
    @Event(value = R.id.rg_bargain, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckChanged(RadioGroup rg, int checkedId) {
        // Page 0 of the ViewPager holds the base info and page 1 the fees; the true flag scrolls
        // smoothly. Any other id leaves the page unchanged.
        switch (checkedId) {
            case R.id.rb_baseinfo:
                mBargainInfoVp.setCurrentItem(0, true);
                break;

            case R.id.rb_fee:
                mBargainInfoVp.setCurrentItem(1, true);
                break;
        }
    }
    private void showStartTime() {
        dateTimePickerDialog.setTitle("开始出租时间");
        dateTimePickerDialog.show();
        // The start date is stored without comparing it to an end date already chosen; order is
        // checked only when the end date is picked, through isTime.
        dateTimePickerDialog.setSelectListener(new DateFullPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(Date date) {
                // A new formatter per selection keeps SimpleDateFormat, which is not thread-safe,
                // from being shared. The pattern keeps only the calendar day, the same form
                // written to start_at, stop_at, fixtured_at and closed_at.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String text = dateFormat.format(date);
                renttime = text;
                // modifyBargainDetail and its data must already be loaded before any picker is
                // used, since every selection writes straight into it.
                modifyBargainDetail.data.start_at = renttime;
                startTime = date;
                LogUtil.d("lihua", "startTIme=" + startTime);
                mRentStartDate.setText(renttime);
            }
        });
    }
    private void showEndTime() {
        LogUtil.d("lihua", "111");
        dateTimePickerDialog1.setTitle("结束出租时间");
        dateTimePickerDialog1.show();
        // The listener is attached after show(); both run on the UI thread before any tap is
        // handled, so no selection can arrive before it is set.
        dateTimePickerDialog1.setSelectListener(new DateFullPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(Date date) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String text = dateFormat.format(date);
                // endTime is assigned before the order check, so a rejected pick still stays in
                // endTime while stop_at and the end label keep their previous values.
                endTime = date;
                // A start later than the end is refused with a toast; an equal day is accepted.
                if (isTime()) {
                    AlertToast("开始时间大于结束时间");
                    return;
                }
                modifyBargainDetail.data.stop_at = text;
                mRentEndDate.setText(text);
            }
        });
    }
    /**
     * Returns true only when the start day is strictly after the end day. Both dates are formatted
     * to yyyy-MM-dd and parsed back, which drops the time of day, so two picks on the same
     * calendar day compare equal and pass. Both startTime and endTime must be set before this
     * runs. If parsing fails, the trace is printed and false is returned, so the order counts as
     * valid.
     */
    private boolean isTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String ks = df.format(startTime); // 开始时间
        String js = df.format(endTime); // 结束时间
        long ksl, jsl;
        try {
            // The round trip through one pattern gives midnight of each day in the default time
            // zone, so only whole days are compared.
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
    private void showContractDate() {
        dateTimePickerDialog2.setTitle("签约日期");
        dateTimePickerDialog2.show();
        // Contract and transfer dates are taken as picked, with no ordering check against each
        // other or against the rent period.
        dateTimePickerDialog2.setSelectListener(new DateFullPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(Date date) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String text = dateFormat.format(date);
                mContractDate.setText(text);
                modifyBargainDetail.data.fixtured_at = text;
            }
        });
    }


    private void showTransferDate() {
        dateTimePickerDialog3.setTitle("过户日期");
        dateTimePickerDialog3.show();
        dateTimePickerDialog3.setSelectListener(new DateFullPickerDialog.OnSelectListener() {
            @Override
            public void onSelect(Date date) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String text = dateFormat.format(date);
                mTransferDate.setText(text);
                modifyBargainDetail.data.closed_at = text;
            }
        });
    }
}
