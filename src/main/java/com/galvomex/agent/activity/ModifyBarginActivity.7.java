package com.galvomex.agent.activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AgenciesBean;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.AssignersBean22;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.entity.PaymentsBean;
import com.galvomex.agent.entity.UpdateBargain;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.utils.LogUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;

/**
 * Edits an existing bargain, checks the form and fills updateBargain from the loaded detail and
 * the on-screen fields.
 */
public class ModifyBarginActivity extends BaseActivity {

    //客户基本信息
    @ViewInject(R.id.clientfrom)
    private TextView mClientFrom;
    @ViewInject(R.id.clientAddress)
    private EditText mClientAddress;
    @ViewInject(R.id.clientName)
    private EditText mClientName;
    @ViewInject(R.id.clientCard)
    private EditText mClientCard;
    //房源信息
    @ViewInject(R.id.propertyAdress)
    private EditText mPropertyAdress;
    @ViewInject(R.id.houseArea)
    private EditText mHouseArea;
    @ViewInject(R.id.houseFrom)
    private TextView mHouseFrom;
    @ViewInject(R.id.ownerName)
    private EditText mOwnerName;
    @ViewInject(R.id.ownerAddress)
    private EditText mOwnerAddress;
    @ViewInject(R.id.ownerCard)
    private EditText mOwnerCard;
    @ViewInject(R.id.barginUnitPrice)
    private TextView mBarginUnitPrice;
    //成交基本信息
    @ViewInject(R.id.barginprice)
    private EditText mBarginPrice;//总金额
    @ViewInject(R.id.bargainpricetype)
    private TextView mBargainPriceType;
    @ViewInject(R.id.person)
    private TextView mContractPerson;
    @ViewInject(R.id.contractNum)
    private EditText mContractNum;
    @ViewInject(R.id.propertyNum)
    private EditText mPropertyNum;
    @ViewInject(R.id.recivemoney)
    private EditText mRecMoney;
    @ViewInject(R.id.ttype)
    TextView type;
    @ViewInject(R.id.treceive)
    TextView receive;//应收合计
    @ViewInject(R.id.tpaid)
    TextView paid;//应付合计
    @ViewInject(R.id.tcha)
    TextView cha;//差额
    @ViewInject(R.id.distritotalamount)
    private TextView distriTotalAmount;

    @ViewInject(R.id.distriamount)
    private TextView distriAmount;
    @ViewInject(R.id.otherdistriamount)
    private TextView otherDistriAmount;

    @ViewInject(R.id.dkjeprice)
    private EditText dkjeprice;

    private ModifyBargainDetail modifyBargainDetail;
    private UpdateBargain updateBargain;
    private String userId;

    private BargainOtherPerformanceAdapter mBargainOtherPerformanceAdapter;

    public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<>();
    public List<AgenciesBean> fees = new ArrayList<>();
    public List<PaymentsBean> recpaids = new ArrayList<>();
    public List<AssignersBean> perfermances = new ArrayList<>();
    public List<AssignersBean> otherperfermances = new ArrayList<>();

    private String agentname;
    private ArrayList<String> xingFields = new ArrayList<>();
    private double chas;
    private double paidCommisoin;
    private double discounts;
    private double totalMoney = 0;
    private double distrMoney = 0;
    private double otherMoney = 0;
    /**
     * Always shows two decimals, e.g. 0.5 as "0.50" and 1234.567 as "1234.57".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private double totalProtion = 0;

    List<String> ischangeBean = new ArrayList<>();
    List<Integer> ischangeOrg = new ArrayList<>();
    List<String> ischangeCategory = new ArrayList<>();
    private boolean isDkje;
    private Double otherAllMoney;

    /**
     * Validates the form first and returns false on the first failed rule; only after every check
     * passes does it copy the form into updateBargain.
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

        // Price must be positive when entered. Without a price type label, it fails with no
        // message.
        if (!TextUtils.isEmpty(bargainPrice) && Double.parseDouble(bargainPrice) <= 0) {
            if (!TextUtils.isEmpty(mBargainPriceType.getText().toString().trim())) {
                AlertToast(mBargainPriceType.getText().toString().trim() + "必须大于0");
            }
            return false;
        }
        if (!TextUtils.isEmpty(ownerCard) && !verForm(ownerCard)) {
            AlertToast("业主身份证格式不正确");
            return false;
        }

        if (!TextUtils.isEmpty(clientCard) && !verForm(clientCard)) {
            AlertToast("客户身份证格式不正确");
            return false;
        }

        // A bargain with no type is rejected with no message.
        if (modifyBargainDetail.data.type == null) {
            return false;
        }

        if (initFields(xingFields) == false) {
            return false;
        }
        // A loan amount is required only when isDkje is set.
        if (isDkje && TextUtils.isEmpty(dkjeprice.getText().toString().trim())) {
            AlertToast("贷款金额不能为空");
            return false;
        }
        // Performance split ratios must not add up to more than 100 percent.
        if (totalProtion > 100) {
            AlertToast("业绩分成比例大于100%");
            return false;
        }
        //其它
        otherAllMoney = 0.0;
        // A non-numeric commission ends the sum with the exception and skips the limit check
        // below; validation then carries on.
        try {
            if (null != mBargainOtherPerformanceAdapter) {
                if (mBargainOtherPerformanceAdapter.mDatas != null) {
                    for (AssignersBean assignersBean : mBargainOtherPerformanceAdapter.mDatas) {
                        otherAllMoney += Double.parseDouble(assignersBean.commission);
                    }
                }
            }
            // Other commissions must not exceed what is left after the matched fees, otherMoney
            // from initTotalRecPay.
            if (otherAllMoney > otherMoney) {
                AlertToast("其他业绩分配不能大于可分配金额");
                return false;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only sales copy the signing time and only leases copy the rent period; any other type
        // sends neither.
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
        // Rated price and deal price are both the entered total.
        this.updateBargain.rated_price = bargainPrice;//总金额
        this.updateBargain.price = bargainPrice;//成交价
        this.updateBargain.unit_price = unitPrice;//物业单价
        this.updateBargain.property_address = propertyAdress;//物业地址
        this.updateBargain.owner_name = ownerName;//业主姓名
        // Plain concatenation, so 1500 is sent as "1500.0", not in the two-decimal form used on
        // screen.
        this.updateBargain.paid_commission = "" + paidCommisoin;//已付佣金

        if (modifyBargainDetail.data.source != null) {
            this.updateBargain.source_id = modifyBargainDetail.data.source.id;//房源id
            this.updateBargain.source_uuid = modifyBargainDetail.data.source.uuid;//房源编号
            this.updateBargain.source_area = houseArea.trim();//房源面积
            this.updateBargain.source_come_from = modifyBargainDetail.data.source.come_from;//房源来源
            this.updateBargain.community_id = modifyBargainDetail.data.source.community_id;//楼盘id
        }

        // A fixed string is sent in place of any phone number from the detail; same for the client
        // phone.
        this.updateBargain.owner_phone = "********";//业主手机号码

        if (modifyBargainDetail.data.client != null) {
            this.updateBargain.client_uuid = modifyBargainDetail.data.client.uuid;//客户编号
            this.updateBargain.client_name = clientName.trim();//客户名字

            this.updateBargain.client_id = modifyBargainDetail.data.client.id;//客户id
            // The client source is copied only when the client has a mobile number.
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
        // Overwrites the source_come_from taken from the detail's source with the text shown on
        // screen.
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

        // Assigners are built only on the first successful pass; later calls reuse that list, so
        // rows changed afterwards are not copied again.
        if (null == this.updateBargain.assigners) {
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
                // Copies the scratch list's single org id into a fresh list, so clearing the
                // scratch list on the next row leaves earlier assigners intact.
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
                // Unlike the main rows, other rows do not copy to_today.
                assignersBean.if_delete = otherperfermances.get(i).if_delete;

                assignersBean.org_id = new ArrayList<String>();
                assignersBean.org_id.clear();
                assignersBean.org_id.addAll(list);
                bgOtherAssgners.add(assignersBean);
            }
            // Main assigners are always placed before the other ones.
            this.updateBargain.assigners.addAll(bgMainAssgners);
            this.updateBargain.assigners.addAll(bgOtherAssgners);
        }

        //判断业绩分配是否改变
        this.updateBargain.is_change_assigner_ratio = false;
        // Each of ratio, agent_id and category is looked up in its own snapshot list, not as a
        // row. One unmatched value marks the ratios as changed. An empty main list leaves the flag
        // false, and other performances are never compared.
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

    /**
     * True only when the fee commissions add up exactly to the received amount. Fees with a null
     * commission are skipped. Example: 100.5 and 200 match 300.5.
     */
    private boolean count() {
        double T = Double.parseDouble(mRecMoney.getText().toString().trim());
        double M = 0;
        for (AgenciesBean fee : fees) {
            if (fee.commission != null)
                M += Double.parseDouble(fee.commission);
        }
        return M == T;
    }

    private List<String> distrTypes;

    /**
     * Sums the commission of each fee whose trimmed type matches an entry in distrTypes. Fees with
     * an empty commission add nothing.
     */
    private void initDistrMoney() {
        distrMoney = 0;
        for (AgenciesBean fee : fees) {
            for (String string : distrTypes) {
                Log.d("debugtag", "string=" + string + "size=" + distrTypes.size() + "type=" + fee.type);
                // Trims the fee's type in place, so the stored fee keeps the trimmed value.
                fee.type = fee.type.trim();
                if (string.trim().equals(fee.type)) {
                    if (!TextUtils.isEmpty(fee.commission))
                        distrMoney += Double.parseDouble(fee.commission);
                    // Stops at the first matching type, so a fee counts once even if distrTypes
                    // lists its type twice.
                    break;
                }

            }

        }
        LogUtil.d("debugtag", "distrMoney=" + distrMoney);
    }

    /**
     * Fills the receivable, paid and difference totals. It then sets the distributable total, the
     * matched-fee share and the remainder left for other performances.
     */
    private void initTotalRecPay() {
        type.setText("总计");
        double T = 0;//应收合计
        double M = 0;//应付合计
        for (PaymentsBean paid : recpaids) {
            // A row counts only when both amounts are filled, so a half-filled row adds to neither
            // sum.
            if (!TextUtils.isEmpty(paid.receivable_commission) && !TextUtils.isEmpty(paid.paid_commission)) {
                T += Double.parseDouble(paid.receivable_commission);
                M += Double.parseDouble(paid.paid_commission);
            }
        }
        // Difference between receivable and paid sums, later added to both the total and the
        // matched-fee share.
        chas = T - M;
        receive.setText(fnum.format(T));
        paid.setText(fnum.format(M));
        cha.setText(fnum.format(chas));

        if (!TextUtils.isEmpty(modifyBargainDetail.data.receivable_commission)) {
            totalMoney = Double.parseDouble(modifyBargainDetail.data.receivable_commission);
            totalMoney += chas;
            distriTotalAmount.setText("可分配总金额:" + fnum.format(totalMoney) + "元");
            // Adds to distrMoney rather than resetting it, so initDistrMoney must run first; a
            // second call without it adds the difference twice. Example: receivable 10000,
            // receivable sum 3000, paid sum 1000, so the difference is 2000 and the total is
            // 12000; matched fees 8000 become 10000, leaving 2000 for others.
            distrMoney += chas;
            distriAmount.setText("可分配金额:" + fnum.format(distrMoney) + "元");
            // Only the label is clamped to 0.00; otherMoney itself stays negative, and checkInput
            // compares other commissions against that negative value.
            otherMoney = totalMoney - distrMoney;
            if (otherMoney >= 0) {
                otherDistriAmount.setText(fnum.format(otherMoney) + "元");
            } else {
                otherDistriAmount.setText("0.00元");
            }
        }
    }

}
