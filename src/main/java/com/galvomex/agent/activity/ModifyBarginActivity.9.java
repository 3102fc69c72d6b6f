package com.galvomex.agent.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.entity.UpdateBargain;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModifyBarginActivity extends BaseActivity {
    @ViewInject(R.id.vp_bargin)
    private ViewPager mBargainInfoVp;
    private List<View> mViewList;
    private String id;
    private AssignersBean saleAssignerBean;
    private AssignersBean rentAssignerBean;
    private AssignersBean rentAssignerBean1;
    private AssignersBean saleAssignerBean1;
    private ModifyBargainDetail modifyBargainDetail;

    private UpdateBargain updateBargain;
    private BargainPerformanceAdapter mBargainPerformanceAdapter;
    @ViewInject(R.id.totoalperfermance)
    private TextView totalPerfermance;
    @ViewInject(R.id.totalpropotion)
    private TextView totalPropotion;
    @ViewInject(R.id.linerent)
    private LinearLayout mRentLinear;
    @ViewInject(R.id.linetransfer)
    private LinearLayout mTrasferLinear;
    @ViewInject(R.id.bargainpricetype)
    private TextView mBargainPriceType;
    private BarginRequest bargainRequest;
    private ArrayList<BargainOptions.NewBargainRatio.RatioBean> divideexcusetypes = new ArrayList<>();
    /**
     * Stays 0 until set, so the total amount shows 0.00 until then.
     */
    private double distrMoney = 0;
    private List<String> alreadyTypes = new ArrayList<>();
    private List<AssignersBean> houseEditlist = new ArrayList<>();
    private List<BargainOptions.BargainTypeBean> bargainTypes = new ArrayList<>();
    private List<String> bargainTypeStrings = new ArrayList<>();
    private List<String> bargainTypeStringsType = new ArrayList<>();
    /**
     * Two decimals with at least one integer digit, for example 0.5 gives "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private double totalProtion = 0.0;
    private double leaseration;
    private double buyratio;
    private List<String> orgids;
    private boolean isChangeHouse = false;
    private List<BargainOptions.NewBargainRatio> bargain_type_ratio = new ArrayList<>();
    private boolean if_lock_ratio;
    private String current_diff_set;
    @ViewInject(R.id.ll_dkje)
    private LinearLayout ll_dkje;
    @ViewInject(R.id.paytype)
    private TextView paytype;
    @ViewInject(R.id.ll_paytype)
    private LinearLayout ll_paytype;
    private boolean isDkje;

    public List<AssignersBean> perfermances = new ArrayList<>();

    //初始化vp数据
    private void initViewpager() {
        View view1 = getLayoutInflater().inflate(R.layout.barginbaseinfo, null);
        View view2 = getLayoutInflater().inflate(R.layout.bargincostinfo, null);
        // Each page layout is injected separately so the @ViewInject fields inside it get bound.
        // This must run before anything touches those fields.
        x.view().inject(this, view1);
        x.view().inject(this, view2);
        // mViewList must be created before this call. Page 0 is the base info and page 1 is the
        // cost info.
        mViewList.add(view1);
        mViewList.add(view2);
        ClientPagerAdapter adapter = new ClientPagerAdapter(mViewList);
        mBargainInfoVp.setAdapter(adapter);

    }

    //获取成交详情
    private void getModifyBarginDetail() {
        showProgressDialog();
        bargainRequest.getModifyBargainDetail(id, ModifyBargainDetail.class, new
                OkHttpCallback<ModifyBargainDetail>() {
                    @Override
                    public void onResponse(HttpResponse<ModifyBargainDetail> result) {
                        hideProgressDialog();
                        if (result == null || result.response == null) {

                            return;
                        }
                        // Only a 200 reply is applied; any other code is ignored after the dialog
                        // is hidden.
                        if (result.response.code() == 200) {
                            if (result.result == null) {
                                return;
                            }
                            modifyBargainDetail = result.result;
                            updateBargain.type_class = modifyBargainDetail.data.type_class;
                            // orgids must already exist. It is reset to hold exactly the deal's
                            // org id before the options request that follows.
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
        String type = "";
        for (int i = 0; i < bargainTypes.size(); i++) {
            // The match is a substring test and the first matching entry wins. If nothing matches,
            // type stays empty and the final else branch runs, which keeps both the sale and rent
            // listing entries.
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
                            if (assignersBean.equals(saleAssignerBean)) {
                                // The secondary sale entry is always removed before the current
                                // listing entry is added, so two sale shares never sit in
                                // perfermances together.
                                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                                    perfermances.remove(saleAssignerBean1);
                                }
                                initBean(assignersBean);
                                // alreadyTypes and perfermances are guarded with contains so a
                                // repeated call does not duplicate a category or an entry.
                                if (!alreadyTypes.contains(assignersBean.category)) {
                                    alreadyTypes.add(assignersBean.category);
                                }
                                if (!perfermances.contains(assignersBean)) {
                                    perfermances.add(assignersBean);
                                }

                            } else {//房源变更
                                // The listing changed, so the old sale entry is dropped and
                                // saleAssignerBean is cleared; the later sale cleanup in the rent
                                // branch then falls back to a scan by category.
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
                    for (AssignersBean assignersBean1 : perfermances) {
                        if ("出租开盘".equals(assignersBean1.category)) {
                            alreadyTypes.remove(assignersBean1.category);
                            // The loop breaks right after the removal because continuing to
                            // iterate a list after removing from it throws
                            // ConcurrentModificationException, so at most one rent listing entry
                            // is dropped per call.
                            perfermances.remove(assignersBean1);
                            break;
                        }
                    }
                } else {
                    // The stored rent entry is removed by equality, and its category is dropped
                    // from alreadyTypes together with it.
                    alreadyTypes.remove(rentAssignerBean.category);
                    perfermances.remove(rentAssignerBean);
                }
                // Any secondary rent entry is removed as well, so a sale deal holds no rent share
                // at all.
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
                                // The listing changed, so the old rent entry is dropped and
                                // rentAssignerBean is cleared; the rent cleanup after the sale
                                // loop then scans by category instead.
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
                            // The loop breaks right after the removal because continuing the
                            // for-each after a remove throws ConcurrentModificationException, so
                            // only the first sale listing entry is dropped.
                            perfermances.remove(assignersBean2);
                            break;
                        }
                    }
                } else {
                    alreadyTypes.remove(saleAssignerBean.category);
                    perfermances.remove(saleAssignerBean);
                }
                // Any secondary sale entry is removed as well, so a rent deal holds no sale share
                // at all.
                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                    alreadyTypes.remove(saleAssignerBean1.category);
                    perfermances.remove(saleAssignerBean1);
                }


            } else {
                // This branch covers every type other than sale or rent, including no match at
                // all, so both sale and rent listing entries are (re)assigned.
                LogUtil.d("tracer", "当月");
                AssignersBean assignersBean1 = new AssignersBean();
                for (int i = 0; i < houseEditlist.size(); i++) {
                    assignersBean1 = houseEditlist.get(i);
                    if ("出售开盘".equals(assignersBean1.category)) {
                        if (saleAssignerBean != null) { //之前有出售交易
                            if (assignersBean1.equals(saleAssignerBean)) {
                                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                                    perfermances.remove(saleAssignerBean1);
                                }
                                initBean(assignersBean1);
                                if (!alreadyTypes.contains(assignersBean1.category)) {
                                    alreadyTypes.add(assignersBean1.category);
                                }
                                if (!perfermances.contains(assignersBean1)) {
                                    perfermances.add(assignersBean1);
                                }
                            } else {
                                perfermances.remove(saleAssignerBean);
                                saleAssignerBean = null;
                                if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                                    perfermances.remove(saleAssignerBean1);
                                }
                                initBean(assignersBean1);
                                if (!alreadyTypes.contains(assignersBean1.category)) {
                                    alreadyTypes.add(assignersBean1.category);
                                }
                                if (!perfermances.contains(assignersBean1)) {
                                    perfermances.add(assignersBean1);
                                }

                            }
                        } else { //之前没有出售交易

                            if (saleAssignerBean1 != null && perfermances.contains(saleAssignerBean1)) {
                                perfermances.remove(saleAssignerBean1);
                            }
                            initBean(assignersBean1);
                            if (!alreadyTypes.contains(assignersBean1.category)) {
                                alreadyTypes.add(assignersBean1.category);
                            }
                            if (!perfermances.contains(assignersBean1)) {
                                perfermances.add(assignersBean1);
                            }

                        }


                    }
                    // This is a separate if, not else-if, so each bean is tested against both
                    // categories; a bean carries one category, so at most one block runs for it.
                    if ("出租开盘".equals(assignersBean1.category)) {
                        if (rentAssignerBean != null) { //之前有租赁交易
                            if (assignersBean1.equals(rentAssignerBean)) {
                                if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                                    perfermances.remove(rentAssignerBean1);
                                }
                                initBean(assignersBean1);
                                if (!alreadyTypes.contains(assignersBean1.category)) {
                                    alreadyTypes.add(assignersBean1.category);
                                }
                                if (!perfermances.contains(assignersBean1)) {
                                    perfermances.add(assignersBean1);
                                }
                            } else {
                                perfermances.remove(rentAssignerBean);
                                rentAssignerBean = null;
                                if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                                    perfermances.remove(rentAssignerBean1);
                                }
                                initBean(assignersBean1);
                                if (!alreadyTypes.contains(assignersBean1.category)) {
                                    alreadyTypes.add(assignersBean1.category);
                                }
                                if (!perfermances.contains(assignersBean1)) {
                                    perfermances.add(assignersBean1);
                                }

                            }
                        } else { //之前没有租赁交易

                            if (rentAssignerBean1 != null && perfermances.contains(rentAssignerBean1)) {
                                perfermances.remove(rentAssignerBean1);
                            }
                            initBean(assignersBean1);
                            if (!alreadyTypes.contains(assignersBean1.category)) {
                                alreadyTypes.add(assignersBean1.category);
                            }
                            if (!perfermances.contains(assignersBean1)) {
                                perfermances.add(assignersBean1);
                            }

                        }


                    }
                }

            }
            // Blank ratios count as zero, while a non-numeric ratio makes parseDouble throw
            // NumberFormatException. For example, with distrMoney 20000 and ratios "30" and "20",
            // the labels read "50.00%" and "10000.00".
            for (AssignersBean performance : perfermances) {
                if (!TextUtils.isEmpty(performance.ratio)) {
                    allPropotion += Double.parseDouble(performance.ratio);
                }
            }
            totalProtion = allPropotion;
            totalPropotion.setText(fnum.format(allPropotion) + "%");
            totalPerfermance.setText(fnum.format(distrMoney * (allPropotion / 100)));
        }
        // Runs even when houseEditlist is empty, in which case the totals keep their previous
        // text.
        mBargainPerformanceAdapter.notifyDataSetChanged();
    }


    //刷新业绩分配合计
    private void initHouseData() {
        String type = "";
        for (int i = 0; i < bargainTypes.size(); i++) {
            if (bargainTypes.get(i).name != null && bargainTypes.get(i).name.contains(modifyBargainDetail.data.type)) {
                type = bargainTypes.get(i).type;
                break;
            }
        }
        // Only re-sums the ratios already in perfermances and leaves the entries themselves
        // untouched, unlike initPerfomance2.
        if (houseEditlist.size() > 0) {
            double allPropotion = 0;
            AssignersBean assignersBean = new AssignersBean();
            for (AssignersBean assignersBean1 : perfermances) {
                if (!TextUtils.isEmpty(assignersBean1.ratio)) {
                    allPropotion += Double.parseDouble(assignersBean1.ratio);
                }
            }
            totalProtion = allPropotion;
            totalPropotion.setText(fnum.format(allPropotion) + "%");
            totalPerfermance.setText(fnum.format(distrMoney * (allPropotion / 100)));
        }
        mBargainPerformanceAdapter.notifyDataSetChanged();
    }

    /**
     * Every reassigned entry restarts as unreviewed and joined. Delete is always off, and edit is
     * allowed only when the detail carries a permission with access.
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

    private void setOptionsValues(View v, List<String> selectedValues) {
        // Nothing is applied until the detail has loaded. Each case reads selectedValues.get(0),
        // so the list must not be empty.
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
            case R.id.bargintype:
                //交易类型
                String selectedValue = selectedValues.get(0);
                int position = bargainTypeStrings.indexOf(selectedValue);
                // The selected label must appear in bargainTypeStrings, and bargainTypeStringsType
                // must be kept index-parallel to it; otherwise indexOf gives -1 and get throws.
                String type = bargainTypeStringsType.get(position);
                updateBargain.type_class = type;
                // Payment type applies only to sales. The loan amount row is shown only for
                // mortgage or provident-fund payment, and isDkje mirrors that row's visibility.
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
                // data.type must be set before changeType and the performance refresh, because
                // both read it.
                modifyBargainDetail.data.type = selectedValues.get(0);
                changeType();
                // After a listing change the listing entries are rebuilt for the new type;
                // otherwise only the totals are recomputed.
                if (isChangeHouse) {
                    initPerfomance2();
                } else {
                    initHouseData();
                }
                // Unlike the houseFrom case, source is not null-checked here, so it must be
                // present for a type change.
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
                // Every type other than sale uses the lease ratio for the discount.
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
                // This local paytype shadows the TextView field of the same name inside this case.
                String paytype = selectedValues.get(0);
                if (TextUtils.equals("按揭贷款", paytype) || TextUtils.equals("公积金", paytype)) {
                    isDkje = true;
                    ll_dkje.setVisibility(View.VISIBLE);
                } else {
                    isDkje = false;
                    ll_dkje.setVisibility(View.GONE);
                }
                // "不限" means no restriction and is sent as an empty payment_method.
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
        // There is no break, so if several entries share the type name the last one wins. With no
        // match, the previous lock, diff set and divide types are kept. type_name must not be
        // null.
        for (int i = 0; i < bargain_type_ratio.size(); i++) {
            if (bargain_type_ratio.get(i).type_name.equals(modifyBargainDetail.data.type)) {
                if_lock_ratio = bargain_type_ratio.get(i).lock_ratio;
                current_diff_set = bargain_type_ratio.get(i).diff_set;
                // A sole-source deal takes the "only" ratio set, otherwise "not_only";
                // divideexcusetypes is cleared first so the types do not pile up across changes.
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
     * The pager shows a fixed list of pre-inflated pages.
     */
    class ClientPagerAdapter extends PagerAdapter {

        List<View> mViews;

        public ClientPagerAdapter(List<View> mViews) {
            this.mViews = mViews;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // The views are kept in mViews, so a page removed in destroyItem can be added again
            // later. A view must have no parent when it is added here.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
