package com.galvomex.agent.activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AgenciesBean;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.entity.PaymentsBean;
import com.galvomex.agent.entity.UpdateBargain;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;

public class ModifyBarginActivity extends BaseActivity
{

    @ViewInject(R.id.linerent)
    private LinearLayout mRentLinear;

    @ViewInject(R.id.rentstartdate)
    private TextView mRentStartDate;

    @ViewInject(R.id.rentenddate)
    private TextView mRentEndDate;
    @ViewInject(R.id.barginUnitPrice)
    private TextView mBarginUnitPrice;

    @ViewInject(R.id.linetransfer)
    private LinearLayout mTrasferLinear;

    @ViewInject(R.id.transferDate)
    private TextView mTransferDate;

    @ViewInject(R.id.propertyNum)
    private EditText mPropertyNum;

    @ViewInject(R.id.ownerPhone)
    private TextView mOwnerPhone;

    @ViewInject(R.id.house_mobile_see)
    private ImageView mOwnerPhoneImage;

    @ViewInject(R.id.ownerAddress)
    private EditText mOwnerAddress;

    @ViewInject(R.id.ownerCard)
    private EditText mOwnerCard;

    @ViewInject(R.id.clientAddress)
    private EditText mClientAddress;

    @ViewInject(R.id.clientCard)
    private EditText mClientCard;

    @ViewInject(R.id.contractNum)
    private EditText mContractNum;

    @ViewInject(R.id.date)
    private TextView mContractDate;

    @ViewInject(R.id.barginprice)
    private EditText mBarginPrice;

    @ViewInject(R.id.ll_dkje)
    private LinearLayout ll_dkje;

    @ViewInject(R.id.ll_paytype)
    private LinearLayout ll_paytype;

    @ViewInject(R.id.dkjeprice)
    private EditText dkjeprice;

    @ViewInject(R.id.person)
    private TextView mContractPerson;

    @ViewInject(R.id.houseNum)
    private TextView mHouseNum;

    @ViewInject(R.id.houseArea)
    private EditText mHouseArea;

    @ViewInject(R.id.houseFrom)
    private TextView mHouseFrom;

    @ViewInject(R.id.propertyAdress)
    private EditText mPropertyAdress;

    @ViewInject(R.id.ownerName)
    private EditText mOwnerName;

    @ViewInject(R.id.clientName)
    private EditText mClientName;

    @ViewInject(R.id.clientPhone)
    private TextView mClientPhone;

    @ViewInject(R.id.client_mobile_see)
    private ImageView mClientPhoneImage;

    @ViewInject(R.id.clientfrom)
    private TextView mClientFrom;

    @ViewInject(R.id.clientNum)
    private TextView mClientNum;

    @ViewInject(R.id.feeList)
    private NoScrollListView mFeeListView;
    @ViewInject(R.id.list_receive_paid)
    private NoScrollListView mRecPaidListView;
    @ViewInject(R.id.recivemoney)
    private EditText mRecMoney;

    @ViewInject(R.id.list_performance)
    private NoScrollListView mPerformanceListView;

    @ViewInject(R.id.otherlist)
    private NoScrollListView mOtherPerformanceListView;

    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mBargainPhotoGridView;

    @ViewInject(R.id.totoalperfermance)
    private TextView totalPerfermance;

    @ViewInject(R.id.totalpropotion)
    private TextView totalPropotion;

    @ViewInject(R.id.bargintype)
    private TextView mBargainType;

    @ViewInject(R.id.bargainpricetype)
    private TextView mBargainPriceType;

    @ViewInject(R.id.tv_expected_performance)
    private TextView tv_expected_performance;
    @ViewInject(R.id.tv_receivable_performance)
    private TextView tv_receivable_performance;
    @ViewInject(R.id.add_first)
    private TextView mAddFirst;
    @ViewInject(R.id.paytype)
    private TextView paytype;
    public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<>();
    public List<AgenciesBean> fees = new ArrayList<>();
    public List<PaymentsBean> recpaids = new ArrayList<>();
    public List<AssignersBean> perfermances = new ArrayList<>();
    private List<BargainOptions.BargainRatioBean> bargainRatioBean;
    public List<AssignersBean> otherperfermances = new ArrayList<>();
    private ModifyBargainDetail modifyBargainDetail;
    private double leaseration;
    private double buyratio;
    private int personid=0;
    private String payment_method;
    private String payment_amount;
    private String agentname;
    private BargainPhotoGridAdapter mBargainGridAdapter;
    private BargainFeeAdapter mBargainFeeAdapter;

    private BargainRecPaidAdapter mBargainRecPaidAdapter;
    private BargainPerformanceAdapter mBargainPerformanceAdapter;
    private BargainOtherPerformanceAdapter mBargainOtherPerformanceAdapter;

    private UpdateBargain updateBargain;
    private double distrMoney = 0;
    private AssignersBean saleAssignerBean;
    private AssignersBean rentAssignerBean;
    private List<String> alreadyTypes = new ArrayList<>();
    private double totalProtion = 0.0;
    private boolean isDkje;

    /**
     * This fills the form from modifyBargainDetail and mirrors the payment fields into
     * updateBargain. It does nothing when data is null, so updateBargain and the lists are then
     * left untouched. It relies on modifyBargainDetail and updateBargain being set beforehand.
     */
    private void initData()
    {


        if(modifyBargainDetail.data==null)
        return;

        if (!TextUtils.isEmpty(modifyBargainDetail.data.type)) {
            mBargainType.setText(modifyBargainDetail.data.type);
            // "新房" locks the type selector and removes its arrow. Every other type re-enables it,
            // so the state is correct whichever type was shown before.
            if(TextUtils.equals("新房",modifyBargainDetail.data.type)){
                mBargainType.setEnabled(false);
                mBargainType.setCompoundDrawables(null, null, null, null);
            }else{
                mBargainType.setEnabled(true);
                Drawable drawable= getResources().getDrawable(R.mipmap.go);
                // setCompoundDrawables draws with the bounds already on the drawable. Without this
                // setBounds call the arrow would have zero size and not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mBargainType.setCompoundDrawables(null,null,drawable,null);
            }
        }
        // Payment fields follow type_class, while the rent/sale layout below follows type, so the
        // two can differ. An empty payment_method is shown as "不限" but sent as an empty string.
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
            // A loan amount is kept only for "按揭贷款" and "公积金". Any other method clears
            // payment_amount so a stale amount is not sent.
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
            // For non-sale classes only payment_method is cleared. payment_amount is left as it
            // was.
            ll_paytype.setVisibility(View.GONE);
            updateBargain.payment_method=null;
        }


        // Rent and the fallback case both use leaseration, and only sale uses buyratio. Only rent
        // parses start_at into startTime.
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
            // Only the prefix assignment is guarded by the slash check. For "A/B/C" the prefix
            // becomes "A/B" and agentname becomes "C". Without a slash, lastIndexOf returns -1, so
            // agentname is the whole string and orgNameContractPerson keeps its earlier value.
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
            // Unit price is rated_price divided by source_area, for example 1000000 / 80 = 12500.
            // Either value being non-numeric throws NumberFormatException. An area of "0" yields
            // Infinity or NaN rather than an exception, because this is double division.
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
                    // The owner's view flag is read from the mobiles object. The icon shows only
                    // when mobiles is non-null and the flag is true.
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
                    // Unlike the owner branch, the client's flag is read from the client itself.
                    // It is still only honoured when a mobile object exists.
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
        // Pictures are appended, not replaced. Calling initData again would duplicate them, as it
        // would the fee, payment and performance lists.
        if (modifyBargainDetail.data.pics!=null&&modifyBargainDetail.data.pics.size() > 0)
        {

            sk_pic.addAll(modifyBargainDetail.data.pics);
        }

        mBargainGridAdapter =new BargainPhotoGridAdapter();
        mBargainPhotoGridView.setAdapter(mBargainGridAdapter);
        // If a category appears more than once, the last entry's ratio is the one displayed.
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

        // Each fee's type is recorded so the same type can be tracked as already present.
        // distrMoney is recalculated only when at least one agency exists.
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
        // This runs even when there are no payments, so the total is refreshed for an empty list
        // too.
        initTotalRecPay();
        mBargainRecPaidAdapter = new BargainRecPaidAdapter(mContext);
        mRecPaidListView.setAdapter(mBargainRecPaidAdapter);

        if (!TextUtils.isEmpty(modifyBargainDetail.data.receivable_commission))
        {
            // A non-numeric receivable_commission throws NumberFormatException here.
            mRecMoney.setText(fnum.format(Double.parseDouble(modifyBargainDetail.data.receivable_commission)));
        }

        // Assigners are split by is_joined_assign. Joined ones feed the shared-performance list,
        // the ischange lists and performance1. The rest go to the other-performance list. The
        // ischange lists are cleared first, so they hold only this detail's joined entries.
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

                    // If several joined entries share a category, the last one wins. Each field
                    // stays null when no entry has that category.
                    if("出售开盘".equals(mBean.category)){
                        saleAssignerBean=mBean;
                    }else if("出租开盘".equals(mBean.category)){
                        rentAssignerBean=mBean;
                    }

                    performance1.add(mBean);

                    perfermances.add(mBean);//共享业绩

                    // A ratio counts toward the total only when both ratio and commission are
                    // non-empty. A non-numeric ratio throws NumberFormatException. For example,
                    // ratios 30 and 20 give 50%.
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
                // This is checked for joined and non-joined entries alike, and the last "客户" entry
                // wins. personid stays 0 when none exists.
                if("客户".equals(mBean.category)){
                    personid=mBean.agent_id;
                }
            }


            // The loop summed into a local of the same name, so the field is only updated here. It
            // stays 0.0 when there are no assigners.
            this.totalProtion = totalProtion;


            totalPropotion.setText(fnum.format(totalProtion) + "%");

            // distrMoney is only set by initDistrMoney when agencies exist, otherwise it stays 0
            // and this shows 0. For example, 10000 at 50% shows 5000元.
            totalPerfermance.setText(fnum.format(distrMoney * (totalProtion / 100)) + "元");
        }

        mBargainPerformanceAdapter = new BargainPerformanceAdapter(mContext);
        mPerformanceListView.setAdapter(mBargainPerformanceAdapter);


        mBargainOtherPerformanceAdapter = new BargainOtherPerformanceAdapter(mContext);
        mOtherPerformanceListView.setAdapter(mBargainOtherPerformanceAdapter);

        // When permission is null, the save button and the add-first view keep their layout
        // visibility.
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
     * This parses start_at as yyyy-MM-dd. SimpleDateFormat is lenient by default, so out-of-range
     * fields roll over, and text after the date is ignored. On ParseException startTime keeps its
     * previous value.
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


}
