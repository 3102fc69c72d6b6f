package com.galvomex.agent.activity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.BargainHouseEdit;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.wheel.OptionsDialog;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen for editing a bargain. Page 0 of the pager holds the base info and page 1 the fees and
 * performance split. Most edits write straight back into modifyBargainDetail, so every watcher
 * does nothing until that detail has loaded.
 */
public class ModifyBarginActivity extends BaseActivity {
    @ViewInject(R.id.rg_bargain)
    private RadioGroup mBargainInfoRg;
    @ViewInject(R.id.vp_bargin)
    private ViewPager mBargainInfoVp;
    @ViewInject(R.id.ttype)
    TextView type;
    @ViewInject(R.id.bargintype)
    private TextView mBargainType;
    @ViewInject(R.id.barginUnitPrice)
    private TextView mBarginUnitPrice;
    @ViewInject(R.id.totoalperfermance)
    private TextView totalPerfermance;
    @ViewInject(R.id.totalpropotion)
    private TextView totalPropotion;
    @ViewInject(R.id.barginprice)
    private EditText mBarginPrice;
    @ViewInject(R.id.recivemoney)
    private EditText mRecMoney;
    @ViewInject(R.id.houseArea)
    private EditText mHouseArea;
    private BargainPerformanceAdapter mBargainPerformanceAdapter;
    private OptionsDialog mOptionsDialog;
    /**
     * The assigners currently counted toward performance. alreadyTypes and totalProtion are kept
     * in step with this list by category and by ratio.
     */
    public List<AssignersBean> perfermances = new ArrayList<>();
    private BarginRequest bargainRequest;
    private double buyratio;
    private String id;
    private double leaseration;
    private ModifyBargainDetail modifyBargainDetail;
    private AssignersBean rentAssignerBean;
    private AssignersBean rentAssignerBean1;
    private AssignersBean saleAssignerBean;
    private AssignersBean saleAssignerBean1;
    private double distrMoney = 0;
    private List<String> alreadyTypes = new ArrayList<>();
    private List<AssignersBean> houseEditlist = new ArrayList<>();
    private List<BargainOptions.BargainTypeBean> bargainTypes = new ArrayList<>();
    /**
     * bargainTypeStrings and bargainTypeStringsType are parallel lists. The label at index i maps
     * to the type at the same index.
     */
    private List<String> bargainTypeStrings = new ArrayList<>();
    private List<String> bargainTypeStringsType = new ArrayList<>();
    /**
     * Always two decimals. For example, 30000 formats as "30000.00" and 0.5 as "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private double totalProtion = 0;
    private List<AssignersBean> totalAssignerDatas = new ArrayList<>();

    @Override
    public void registerEvents() {
        super.registerEvents();
        mBargainInfoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the fee page is selected, drop assigners of the opposite category from the
                // performance list. An unknown label leaves type empty, so nothing is filtered.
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
                                // Step i back after a removal, because the next element has
                                // shifted into slot i and would otherwise be skipped.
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
                String data = s.toString().trim();
                if (!TextUtils.isEmpty(data)) {
                    // A lone "/", "." or "-" is cleared before it can reach Double.parseDouble.
                    if (data.length() == 1 && (data.contains("/") || data.contains(".") || data.contains("-"))) {
                        mBarginPrice.setText("");
                        return;
                    }
                    modifyBargainDetail.data.rated_price = data;
                    // Buy bargains use buyratio. Lease bargains and any other type use
                    // leaseration.
                    if ("买卖".equals(modifyBargainDetail.data.type)) {
                        initDiscount(buyratio);
                    } else if ("租赁".equals(modifyBargainDetail.data.type)) {
                        initDiscount(leaseration);
                    } else {
                        initDiscount(leaseration);
                    }
                    // Unit price is bargain price divided by area. For example, 3000000 / 100
                    // shows "30000.00".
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
                    // Unlike the price field, a lone "0" is also cleared here, so a single-digit
                    // area of zero is never kept.
                    if (data.length() == 1 && (data.contains("/") || data.contains(".") || data.contains("-") || data.contains("0"))) {
                        mHouseArea.setText("");
                        return;
                    }
                    // The area is stored only when the detail has both data and source, but the
                    // unit price is recomputed either way.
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
                    if (data.length() == 1 && (data.contains("/") || data.contains(".") || data.contains("-") || data.contains("0"))) {
                        mRecMoney.setText("");
                        return;
                    }
                    // The commission is stored before the distribution, total and discount values
                    // are recomputed.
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
        // Keeps the radio group in step with the pager. Only pages 0 and 1 have a button.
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
                    if (v instanceof TextView) {
                        // A single choice is shown with a trailing space. Several choices are
                        // joined with "、" and the last separator is cut, so ["A","B"] shows "A、B".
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
                        // The chosen values are passed on for every list size, including an empty
                        // one.
                        setOptionsValues(v, list);
                    }
                }
            }
        });
    }

    /**
     * Recomputes the unit price from a new area using the stored bargain price. Nothing is shown
     * until a price exists.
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
     * Recomputes the unit price from a new price. The area is read from the field, not from the
     * model.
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

    /**
     * Picks performance owners automatically for the current bargain type and keeps the running
     * percentage in step. Each addition or removal moves tempPropotion by that bean's ratio, and
     * the net change is added to totalProtion.
     */
    private void initPerformance1() {
        double tempPropotion = 0;
        String type = "";
        for (BargainOptions.BargainTypeBean bt : bargainTypes) {
            // The first option whose name contains the detail's type wins. If none matches, type
            // stays empty and the last branch runs.
            if (bt.name != null && bt.name.contains(modifyBargainDetail.data.type)) {
                type = bt.type;
                break;
            }
        }
        //自动点选业绩归属
        //买卖
        if ("买卖".equals(type)) {
            // Buy: make sure the main sale owner is counted, swapping out the alternate sale
            // owner, then drop both rent owners.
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
            // Lease: make sure the main rent owner is counted, swapping out the alternate rent
            // owner, then drop both sale owners.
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
            // Any other type: count both main owners, each replacing its own alternate.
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
        // totalProtion holds percentages. For example, a total of 60 with distrMoney 10000 shows
        // "60.00%" and "6000.00元".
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
     * Loads the house's assigners for the given page and rebuilds the performance list from them.
     * Only a 200 response changes any state; other codes and failures just close the progress
     * dialog.
     */
    private void getHouseInfo(final int pageIndex) {
        showProgressDialog();
        // agent_id and pageIndex are sent as strings.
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
                                // The type comes from the displayed label, not from
                                // modifyBargainDetail.data.type.
                                int indexType = bargainTypeStrings.indexOf(mBargainType.getText().toString().trim());
                                String type = "";
                                if (indexType >= 0){
                                    type = bargainTypeStringsType.get(indexType);
                                }
                                List<AssignersBean> tempAssigners = new ArrayList<>();
                                tempAssigners.clear();
                                // totalAssignerDatas keeps the full response, while tempAssigners
                                // is filtered by type below.
                                totalAssignerDatas.clear();
                                tempAssigners.addAll(bargainHouseEditHttpResponse.result.data);
                                totalAssignerDatas.addAll(bargainHouseEditHttpResponse.result.data);
                                // Buy hides both rent categories and lease hides both sale
                                // categories. Each removal steps i back so the shifted element is
                                // still checked.
                                if (TextUtils.equals(type, "买卖")){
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
                                // Everything loaded here starts out marked as joined.
                                for (int i = 0;i < perfermances.size();i++){
                                    perfermances.get(i).is_joined = true;
                                }
                                // House data is set up before the adapter is pointed at
                                // houseEditlist and refreshed.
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

}
