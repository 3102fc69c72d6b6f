package com.galvomex.agent.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.AgenciesBean;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.entity.PaymentsBean;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PictureUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;

/**
 * Edits the fee, receivable/payable, performance and other-performance lists of one record. Rows
 * come back from child pages through onActivityResult, which keeps the totals and the performance
 * remainder in step with the lists.
 */
public class ModifyBarginActivity extends BaseActivity {

    private BargainPerformanceAdapter mBargainPerformanceAdapter;
    private BargainOtherPerformanceAdapter mBargainOtherPerformanceAdapter;

    @ViewInject(R.id.person)
    private TextView mContractPerson;

    private String agentname;

    // 拍照文件路径
    private String mCameraPicPath;

    public List<AgenciesBean> fees = new ArrayList<>();
    public List<PaymentsBean> recpaids = new ArrayList<>();
    public List<AssignersBean> perfermances = new ArrayList<>();
    public List<AssignersBean> otherperfermances = new ArrayList<>();
    private List<String> mTableImgPaths = new ArrayList<>();
    /**
     * Categories already used in perfermances. Like the other type lists, entries are appended on
     * add and on an edit to a new type, and are never removed in this class.
     */
    private List<String> alreadyTypes = new ArrayList<>();
    private List<String> alreedyOtherTypes = new ArrayList<>();//其他绩效关系
    private List<String> alreadyFeeTypes = new ArrayList<>();
    private List<String> alreadyRecpaidTypes = new ArrayList<>();
    private BargainFeeAdapter mBargainFeeAdapter;
    private BargainRecPaidAdapter mBargainRecPaidAdapter;

    /**
     * Always two decimals and at least one integer digit: 44.5 becomes "44.50" and 0.5 becomes
     * "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private ModifyBargainDetail modifyBargainDetail;
    private boolean isChangeHouse = false;
    /**
     * Category of the performance entry that absorbs the remainder so ratios total 100. While it
     * is empty, initdiff_set is never called.
     */
    private String current_diff_set;
    private String organizationalName;

    /**
     * Last entry added with the sale or rent opening category while isChangeHouse is set. Reset to
     * null whenever such an add happens.
     */
    private AssignersBean saleAssignerBean1;
    private AssignersBean rentAssignerBean1;
    private List<String> orgids;
    private boolean isFrist;

    /**
     * Odd request codes add a row and even ones edit the adapter's current row. resultCode 1 means
     * the child page submitted data. A null data returns early, which ends the whole method
     * because nothing follows the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11://佣金页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//添加数据回调
                    AgenciesBean bean = new AgenciesBean();
                    String type = data.getStringExtra("type");
                    String money = data.getStringExtra("money");
                    bean.bargain_id = modifyBargainDetail.data.id;
                    bean.type = type;
                    bean.commission = money;
                    bean.if_delete = true;
                    bean.if_edit = true;
                    // Added without a contains check, so the same type can appear twice. Edits
                    // only add the new type and never remove the old one.
                    alreadyFeeTypes.add(type);
                    LogUtil.d("agent_debug", "commissionsss=" + bean.commission);
                    fees.add(bean);
                    // Totals are recomputed before the adapters are notified so the refresh shows
                    // updated values. The remainder is rebalanced only when a remainder category
                    // is set.
                    initDistrMoney();
                    initTotalRecPay();
                    if (!TextUtils.isEmpty(current_diff_set))
                        initdiff_set();
                    initTotalPerformance();
                    mBargainFeeAdapter.notifyDataSetChanged();
                    mBargainPerformanceAdapter.notifyDataSetChanged();
                }

                break;
            case 12://佣金页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//编辑数据回调

                    // Edits the adapter's current item in place. set() then writes the same object
                    // back to its position.
                    AgenciesBean bean = mBargainFeeAdapter.getPositionItem();
                    String money = data.getStringExtra("money");
                    String type = data.getStringExtra("type");
                    bean.commission = money;
                    bean.type = type;

                    fees.set(mBargainFeeAdapter.getPosition(), bean);
                    // The replaced type stays in the list, so it still counts as used after the
                    // edit.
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
            case 13://应收应付页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//添加数据回调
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
            case 14://应收应付页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//编辑数据回调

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
            case 15://绩效页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//添加数据回调

                    // A new row carries this record's id and is marked editable and deletable.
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

                    if (data.getBooleanExtra("is_modify_agent", false)) {
                        bean.agent_id = data.getIntExtra("agent_id", 0);
                        bean.agent_name = person;

                        // Falls back to this activity's organisation name when the result carries
                        // none.
                        if (!TextUtils.isEmpty(orgName)) {
                            bean.org_name = orgName;
                        } else {
                            bean.org_name = organizationalName;
                        }

                    }

                    // When the house was changed, both opening assigners are reset and the new
                    // entry is kept as the sale or rent one by its category. An entry with any
                    // other category leaves both null.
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
                    mBargainPerformanceAdapter.setDataSource(perfermances);
                    mBargainPerformanceAdapter.notifyDataSetChanged();

                }
                break;
            case 16://绩效页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//编辑数据回调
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
                    // Writes the edited item back to the adapter's current position. The old
                    // category stays in alreadyTypes.
                    perfermances.set(mBargainPerformanceAdapter.getPosition(), bean);
                    if (!alreadyTypes.contains(excuse))
                        alreadyTypes.add(excuse);

                    if (!TextUtils.isEmpty(current_diff_set))
                        initdiff_set();
                    initTotalPerformance();
                    mBargainPerformanceAdapter.notifyDataSetChanged();
                }
                break;
            case 17://其他绩效页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//添加数据回调
                    AssignersBean bean = new AssignersBean();

                    String person = data.getStringExtra("person");//人员名
                    String excuse = data.getStringExtra("excuse");//场景
                    String paid = data.getStringExtra("paid");//佣金
                    String note = data.getStringExtra("note");//备注
                    // The org id arrives as a string list here and only its first element is used.
                    // A missing or empty list throws.
                    String orgId = data.getStringArrayListExtra("org_id").get(0);
                    int agentId = data.getIntExtra("agent_id", 0);


                    bean.org_id = orgId;
                    bean.agent_id = agentId;
                    bean.category = excuse;//场景
                    bean.commission = paid;//佣金
                    bean.note = note;
                    // Fixed at zero, so other performances never take part in the percentage
                    // split. This case also recomputes no totals or remainder.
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
                    otherperfermances.add(bean);
                    alreedyOtherTypes.add(excuse);
                    mBargainOtherPerformanceAdapter.notifyDataSetChanged();
                }
                break;

            case 18:
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//编辑数据回调
                    AssignersBean bean = mBargainOtherPerformanceAdapter.getPositionItem();
                    String person = data.getStringExtra("person");
                    String excuse = data.getStringExtra("excuse");
                    String paid = data.getStringExtra("paid");
                    String note = data.getStringExtra("note");
                    // As in case 17, only the first org id from the returned list is kept.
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
            case 1://修改经纪人
                // Handled whenever data is present, whatever the resultCode. The org id list is
                // replaced wholesale by the returned one.
                if (data != null) {
                    String name = data.getStringExtra("name");
                    modifyBargainDetail.data.agent_id = data.getIntExtra("agent_id", 0);
                    orgids.clear();
                    orgids.addAll(data.getStringArrayListExtra("org_id"));
                    setSignManTxt(name, mContractPerson);
                    agentname = name;
                }
                break;
            case 19://修改楼盘信息
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {
                    // Cleared before initHouseData runs, so anything in it that reads the flag
                    // sees false.
                    isFrist = false;
                    initHouseData(data);
                }
                break;
            case 66://绩效页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//添加数据回调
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
                    // Unlike case 15, the agent name and organisation are always taken from the
                    // result, without checking is_modify_agent.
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
            case 67://绩效页面
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {//编辑数据回调，以新条目替换当前位置
                    // Unlike case 16, a new bean replaces the entry, so fields not set here, such
                    // as type and status, are not carried over from the old entry.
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
                    perfermances.set(mBargainPerformanceAdapter.getPosition(), bean);
                    if (!alreadyTypes.contains(excuse))
                        alreadyTypes.add(excuse);

                    if (!TextUtils.isEmpty(current_diff_set))
                        initdiff_set();
                    initTotalPerformance();
                    mBargainPerformanceAdapter.notifyDataSetChanged();
                }
                break;

            case 5: //选择图片
                if (data != null) {
                    List<String> local_id = data.getStringArrayListExtra("select_result");
                    if (local_id != null && local_id.size() > 0) {
                        // The returned list itself becomes the path list, and the upload starts
                        // from index 0.
                        mTableImgPaths = local_id;
                        uploadImage(0);
                    } else
                        AlertToast("请选择图片");
                }
                break;
            case 3://拍照
                // The camera case does not read data, because the photo is expected at
                // mCameraPicPath. Compression writes back over the same file. The upload runs only
                // if compression reports success and the file exists.
                if (mCameraPicPath != null && !mCameraPicPath.equals("")) {
                    String photoPath1 = mCameraPicPath;
                    if (PictureUtils.compressBitmap(photoPath1, photoPath1, 300, 1280, 960)) {
                        File can_file = new File(photoPath1);
                        if (can_file.exists()) {
                            if (mTableImgPaths != null) {
                                // Drops any earlier selection so only the new photo is uploaded.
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
        // current_diff_set must be non-null here, since equals is called on it. Every caller first
        // checks that it is non-empty.
        int diff_id = 0;

        double cur = 0;
        double result = 0;
        int j = -1;
        for (AssignersBean temp : perfermances) {
            j++;

            // Entries with an empty ratio are skipped before the category check, so they are
            // neither summed nor chosen to hold the remainder.
            if (TextUtils.isEmpty(temp.ratio))
                continue;


            if (current_diff_set.equals(temp.category)) {
                diff_id = j;
                continue;
            }

            // Throws NumberFormatException if a ratio is not numeric. Ratios are percentages, so
            // the remainder is 100 minus their sum.
            result += Double.parseDouble(temp.ratio);

        }
        cur = 100 - result;

        // If no entry's category matches current_diff_set, diff_id stays 0 and the first entry
        // receives the remainder. With an empty list, get(0) throws IndexOutOfBoundsException. If
        // several entries match, the last one wins. Example: other ratios 30 and 25.5 give 100 -
        // 55.5 = 44.5, stored as "44.50". Other ratios summing to 110 give "-10.00".
        perfermances.get(diff_id).ratio = fnum.format(cur);

    }


}
