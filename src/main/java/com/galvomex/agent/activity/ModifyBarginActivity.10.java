package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModifyBarginActivity extends BaseActivity {
    @ViewInject(R.id.discount)
    private TextView mDiscount;
    @ViewInject(R.id.expectPer)
    private TextView mExpectMoney;
    private BarginRequest bargainRequest;
    @ViewInject(R.id.layout)
    View layout;
    private List<BargainOptions.BargainRatioBean> bargainRatioBean;
    @ViewInject(R.id.ttype)
    TextView type;

    private List<String> distrTypes;
    public List<AssignersBean> perfermances = new ArrayList<>();
    public List<AssignersBean> otherperfermances = new ArrayList<>();
    private double buyratio;
    private double leaseration;

    private List<String> otherCommissionReasons;
    private ArrayList<String> feetypes = new ArrayList<>();
    private ArrayList<String> recpaidtypes = new ArrayList<>();
    private ArrayList<String> othertypes = new ArrayList<>();
    private ArrayList<BargainOptions.NewBargainRatio.RatioBean> divideexcusetypes = new ArrayList<>();
    private double discounts;
    private double paidCommisoin;
    private boolean locked;
    /**
     * Both start at 0, so rows rendered before they are set show 0.00 amounts.
     */
    private double distrMoney = 0.00, otherMoney = 0.00;
    private ModifyBargainDetail modifyBargainDetail;
    private List<String> alreadyTypes = new ArrayList<>();
    private List<String> alreedyOtherTypes = new ArrayList<>();
    private String organizationalName;
    private List<BargainOptions.BargainTypeBean> bargainTypes = new ArrayList<>();
    private String id;
    /**
     * Always two decimals and at least one integer digit. For example, 0.5 becomes "0.50" and
     * 1234.567 becomes "1234.57".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private boolean isChangeHouse = false;
    private boolean isDone = false;
    private List<BargainOptions.Amount> amount = new ArrayList<>();
    private List<BargainOptions.NewBargainRatio> bargain_type_ratio = new ArrayList<>();
    private String current_diff_set;
    private boolean if_lock_ratio;

    private void getRequireOptions() {
        showProgressDialog();
        bargainRequest.getBargainCommon(BargainOptions.class,new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response != null && response.result != null) {
                        // These lists are appended to, not cleared, so a second successful
                        // response would duplicate their entries. Only bargain_type_ratio is
                        // replaced.
                        feetypes.addAll(response.result.agency_fee_type);
                        recpaidtypes.addAll(response.result.payment_fee_type);
                        distrTypes.addAll(response.result.assign_fee_type);
                        if (response.result.new_bargain_type_ratio != null) {
                            bargain_type_ratio.clear();
                            bargain_type_ratio.addAll(response.result.new_bargain_type_ratio);
                        }
                        // changeType runs after the ratio table is refreshed and before the
                        // ratios, lock flag and other lists below are assigned.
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
                        // The three init calls run last, after every option field from this
                        // response is set.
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
                // failure shows an empty toast.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
            }
        });
    }

    /**
     * discount is a percentage. Expected commission = rated_price × discount / 100; for example,
     * 1,000,000 at 2 gives 20000. It is also kept in paidCommisoin. A non-numeric price throws
     * NumberFormatException.
     */
    private void initDiscount(Double discount) {
        if (!TextUtils.isEmpty(modifyBargainDetail.data.rated_price)) {
            double pre = Double.parseDouble(modifyBargainDetail.data.rated_price) * Double.valueOf(discount / 100);
            paidCommisoin = pre;
            mExpectMoney.setText(fnum.format(pre));
            if (!TextUtils.isEmpty(modifyBargainDetail.data.receivable_commission)) {
                // The ratio of receivable to expected commission, times 10, gives a ten-based
                // discount. For example, 17000 / 20000 = 0.85 becomes 8.5, shown as "8.500". A pre
                // of 0 makes dis infinite (or NaN when both are 0).
                double dis = Double.parseDouble(modifyBargainDetail.data.receivable_commission) / pre;
                // At or above the expected amount, the text reads as undiscounted, but discounts
                // still holds dis × 10, which can be above 10.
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

    private void setSignManTxt(String text, TextView sign) {
        if (null != sign) {
            // Every hyphen becomes a slash, so "a-b-c" shows as "a/b/c". Nothing is set when sign
            // is null.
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
        // Result code 1 is set only after isDone is true. Otherwise the caller gets the default
        // result.
        if (isDone) {
            setResult(1);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Lists the assigned performance rows. Each amount is derived from distrMoney and the row's
     * ratio.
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
                // Views are inflated without a parent and reused through the tag, so every field
                // must be reset on each call.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cost_detail3, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Set every time because the shared item layout may have been hidden by another user
            // of it.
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
            if (!TextUtils.isEmpty(mDatas.get(position).ratio)) {
                // ratio is a percentage of distrMoney. For example, distrMoney 10000 with ratio
                // "30" shows "30.00%" and "3000.00". A non-numeric ratio throws here.
                viewHolder.scale.setText(fnum.format(Double.parseDouble(mDatas.get(position).ratio)) + "%");
                double d = Double.parseDouble(mDatas.get(position).ratio);
                double d1 = d / 100;
                viewHolder.perfermance.setText(fnum.format(distrMoney * d1));
                // Each render writes the formatted amount back into the row, so commission follows
                // the current distrMoney. The edit screen then receives this value.
                mDatas.get(position).commission = fnum.format(d1 * distrMoney);
            } else {
                viewHolder.scale.setText("");
                viewHolder.perfermance.setText("");
            }
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with this fixed category open the first-agent screen with request code
                    // 67. All other rows open the general edit screen with 16. The request code
                    // tells the returning results apart.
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
                        // The first_agent extras, including the copied row, are sent only when the
                        // client has a first agent.
                        if (modifyBargainDetail.data.client.first_agent != null) {
                            intent.putExtra("first_agent_id", modifyBargainDetail.data.client.first_agent.agent_id);
                            intent.putExtra("created_at", modifyBargainDetail.data.client.first_agent.created_at);
                            intent.putExtra("to_today", modifyBargainDetail.data.client.first_agent.to_today);
                            intent.putExtra("first_agent", first);
                        }
                        startActivityForResult(intent, 67);
                    } else {
                        Intent intent = new Intent(ModifyBarginActivity.this, ModifyAddPerformanceActivity.class);
                        // Rows that are both editable and deletable get isauto true, plus the
                        // categories already used and the selectable reasons. Other rows get only
                        // the lock flag.
                        if (mDatas.get(position).if_edit && mDatas.get(position).if_delete) {
                            intent.putExtra("locked", locked);
                            intent.putExtra("isauto", true);
                            // The cast holds because alreadyTypes is created as an ArrayList and
                            // never reassigned here.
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
                        startActivityForResult(intent, 16);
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
                    // The category is read before the row is removed. Swapping these two lines
                    // would drop the next row's category instead.
                    alreadyTypes.remove(mDatas.get(position).category);
                    mDatas.remove(position);
                    // The diff set is recomputed only when one is in effect. Totals are recomputed
                    // after the removal so that they exclude the deleted row.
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
     * Lists other-commission rows. Amounts are entered directly, and the edit screen receives
     * otherMoney.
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
                    startActivityForResult(intent, 18);
                }
            });
            // This overrides the if_delete visibility set above. Only rows with no created_at show
            // delete.
            if (mDatas.get(position).created_at == null ) {
                viewHolder.delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.delete.setVisibility(View.GONE);
            }
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the performance list, the category is released before its row is
                    // removed. Totals are not recomputed for this list.
                    alreedyOtherTypes.remove(mDatas.get(position).category);
                    mDatas.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Other-commission rows have no ratio. Their amount is the stored commission itself,
            // not a share of otherMoney.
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
     * Pages are fixed views held in the list. The view itself is the page key, so it is added and
     * removed directly.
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
            // The same instance is added every time, so it must be detached before it can be
            // instantiated again.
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
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The object from instantiateItem is the view itself, so identity comparison is
            // enough.
            return arg0 == arg1;
        }
    }

    /**
     * Accepts exactly 15 digits, or 17 digits followed by a digit or X/x. Only the form is
     * checked, not a check digit. A null cardId throws.
     */
    public static boolean verForm(String cardId) {
        final String REGULAR = "^\\d{15}$|^\\d{17}[0-9Xx]$";
        boolean result = cardId.matches(REGULAR);
        if (result == false)
            return false;
        else
            return true;
    }
}
