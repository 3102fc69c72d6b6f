/*
 * Commercial loan calculator screen: it reads a loan amount entered in units of ten thousand yuan,
 * a term in years, an annual rate and a repayment method, which is either equal monthly payments
 * or equal principal. From these it shows total interest and a monthly payment, and for equal
 * principal it shows the first payment and the monthly decrease. The first press of the compute
 * button reveals the results panel and adds a PlaceholderFragment pie chart of principal against
 * interest. After that, changing the method, the year (through the LoanYearFragment callback
 * setCanshu) or the rate (through the DaikuanlilvFragment callback setLilv) recomputes through
 * jisuanbenxi or jisuanbenjin and refreshes the same chart. mlilv is the shared annual rate read
 * by every calculation.
 */
package com.galvomex.agent.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.LogUtil;

import java.text.DecimalFormat;

/**
 * 商业贷款
 */
public class ShangdaiFragment extends Fragment implements View.OnClickListener, LoanYearFragment.GListener,
        DaikuanlilvFragment.DKLVistener {
    private TextView tv_dkze, tv_dklx, mTvMonthpay, mTvDijian, tv_ckyg, tx_ll, tv_lv;//总额，利息，第一个，第二个，一次性预收款
    TextView edit_year;//年份
    View view;
    private Button btn_js;
    LinearLayout rl_zf;
    private EditText ed_dc;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioXi, mRadioJin;
    private RelativeLayout rl_lv;
    RelativeLayout rl_year;


    /**
     * Annual rate as a fraction, so 0.049 means 4.9%; each calculation divides it by 12 to get the
     * monthly rate.
     */
    private float mlilv;
    /**
     * Stays null until the first compute() adds the chart.
     */
    PlaceholderFragment placeFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached, so on a repeat onCreateView the listeners and default rate
        // are not set again and the old view is returned.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_gjjdk, container, false);
            rl_year = (RelativeLayout) view.findViewById(R.id.l_year);
            rl_year.setOnClickListener(this);
            rl_lv = (RelativeLayout) view.findViewById(R.id.rl_lv);
            rl_lv.setOnClickListener(this);
            mlilv = 0.049f;


            init();
        }
        return view;

    }


    private void init() {
        mTvMonthpay = (TextView) view.findViewById(R.id.tx_monthpay);
        mTvDijian = (TextView) view.findViewById(R.id.tx_monthlease);
        edit_year = (TextView) view.findViewById(R.id.edit_year);
        //计算按钮
        btn_js = (Button) view.findViewById(R.id.bt_js);
        btn_js.setOnClickListener(this);
        rl_zf = (LinearLayout) view.findViewById(R.id.l_zp);


        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_dk);
        mRadioXi = (RadioButton) view.findViewById(R.id.rd_xi);
        mRadioJin = (RadioButton) view.findViewById(R.id.rd_jin);
        ed_dc = (EditText) view.findViewById(R.id.ed_ze);
        tv_dkze = (TextView) view.findViewById(R.id.tx_dkze);
        tv_dklx = (TextView) view.findViewById(R.id.tx_dklx);
        tx_ll = (TextView) view.findViewById(R.id.tx_ll);
        tx_ll.setText("2015年10月24日基准利率(4.9%)");
        // Equal monthly payments is the default method.
        mRadioXi.setChecked(true);
        mRadioJin.setChecked(false);
        initEvent();
    }

    private void initEvent() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                float dk1;

                if (ed_dc.getText().toString().equals("")) {
                    return;
                }
                // Switching method recomputes only after the results panel has been shown by a
                // first compute().
                if (rl_zf.getVisibility() == View.GONE) {
                } else {
                    // The entry counts in ten-thousands, so "50" becomes 500000; text that is not
                    // an integer makes parseInt throw NumberFormatException.
                    dk1 = Integer.parseInt(ed_dc.getText().toString()) * 10000f;
                    Log.d("wangbo", "dk11111111=" + dk1);
                    switch (checkedId) {
                        case R.id.rd_jin:
                            //是否选择，只有选择时才触发下面方法
                            mRadioXi.setChecked(false);
                            mRadioJin.setChecked(true);
                            jisuanbenjin(dk1);
                            break;
                        case R.id.rd_xi:
                            //是否选择，只有选择时才触发下面方法
                            mRadioXi.setChecked(true);
                            mRadioJin.setChecked(false);
                            jisuanbenxi(dk1);
                            break;
                    }
                }
            }
        });

    }

    /**
     * Keeps one decimal place, so 1234.56 becomes "1234.6".
     */
    private String getDecimalFormat(float number) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");//保留一位小数
        return decimalFormat.format(number);//format 返回的是字符串
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.l_year:
                LoanYearFragment mDialogFragment = new LoanYearFragment();
                mDialogFragment.setgListener(this);
                // Hands the dialog the current year with the year suffix so it can preselect that
                // entry.
                mDialogFragment.setSelectYear(edit_year.getText().toString() + "年");
                mDialogFragment.show(getActivity().getSupportFragmentManager(), "EditNameDialog");
                break;
            case R.id.rl_lv:
                DaikuanlilvFragment lilvFragment = new DaikuanlilvFragment();
                lilvFragment.setgListener(this);
                lilvFragment.show(getActivity().getSupportFragmentManager(), "Eidtlilv");
                break;
            case R.id.bt_js:
                compute();
                break;
        }

    }

    private void compute() {
        if (ed_dc.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入贷款总额!", Toast.LENGTH_SHORT).show();
        } else {
            int dkze = Integer.parseInt(ed_dc.getText().toString());
            // A zero amount leaves the screen unchanged.
            if (dkze == 0) {
                return;
            } else {
                float dk1 = dkze * 10000f;//贷款金额
                // Number of monthly periods, so 30 years gives 360.
                int qs = Integer.parseInt(edit_year.getText().toString()) * 12;//贷款期数
                float lv = mlilv / 12;//月利率
                float gjjzhf1 = 0;//逐月递减
                float lixi1 = 0;//每月本金
                float b = 0;//等额本金首月还款
                float lx = 0, gjjzh = 0;
                if (mRadioXi.isChecked()) {
                    // Monthly payment is P·r + P·r/((1+r)^n − 1). For P = 1,000,000, r = 0.049/12
                    // and n = 360: du ≈ 3.336, so the payment ≈ 4083.3 + 1224.0 = 5307.3, and
                    // total interest ≈ 5307.3·360 − 1,000,000 ≈ 910,600.
                    float du = (float) (Math.pow(1 + lv, qs) - 1);//Math.pow求解某个数的次方
                    float jine1 = lv * dk1;
                    gjjzh = (jine1 + jine1 / du) * qs;
                    lx = gjjzh - dk1;

                } else {//等额本金
                    // Each month repays P/n of principal plus interest on the balance still owed.
                    // For 1,000,000 over 360 months: 2777.78 + 4083.33 = 6861.11 in the first
                    // month, and each later month is about 11.34 less.
                    lixi1 = dk1 / qs;//贷款每月本金
                    float[] huan = new float[qs];//本金与利息之和，每月
                    float temp = 0;//临时累加贷款的本金于利息和
                    float prev = 0;//上月还款额
                    for (int i = 0; i < qs; i++) {
                        huan[i] = lixi1 + (dk1 - i * lixi1) * mlilv / 12;//当月还款额
                        temp += huan[i];
                        // For i ≥ 1 this is the constant drop between consecutive months, and the
                        // last iteration's value is what gets shown; when qs is 1 only i = 0 runs,
                        // so it ends as minus the single payment.
                        gjjzhf1 = prev - huan[i];
                        prev = huan[i];
                        if (i == 0) {
                            b = huan[i];
                        }

                    }
                    // Interest is the sum of all monthly payments minus the principal.
                    lx = temp - dk1;

                }


                // The first computation reveals the panel and attaches the chart to
                // R.id.container; later ones reuse that chart and redraw it.
                if (rl_zf.getVisibility() == View.GONE) {
                    placeFragment = new PlaceholderFragment();
                    placeFragment.setAru(dk1, lx, 0);
                    rl_zf.setVisibility(View.VISIBLE);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, placeFragment)
                            .commit();
                } else {
                    placeFragment.setAru(dk1, lx, 0);
                    placeFragment.generateData();
                }


                float lixi;
                // Converts yuan to ten-thousands for display.
                lixi = lx / 10000;


                tv_dkze.setText("贷款总额:" + (float) dkze + "万元");
                tv_dklx.setText("利息总额:" + getDecimalFormat(lixi) + "万元");


                if (mRadioXi.isChecked()) {
                    mTvMonthpay.setVisibility(View.VISIBLE);
                    mTvDijian.setVisibility(View.GONE);
                    Log.d("wangbo", "lixi=" + lx);
                    Log.d("wangbo", "qishu=" + qs);
                    // lx is reused here to hold the monthly payment, which is the total repaid
                    // divided by the number of periods.
                    lx = gjjzh / qs;
                    mTvMonthpay.setText("参考月供:" + getDecimalFormat(lx) + "元/月");
                } else {
                    mTvMonthpay.setVisibility(View.VISIBLE);
                    mTvDijian.setVisibility(View.VISIBLE);
                    // The first payment is printed as a raw float, without the one-decimal
                    // formatting.
                    mTvMonthpay.setText("首月月供:" + b + "元");
                    mTvDijian.setText("每月递减:" + getDecimalFormat(gjjzhf1) + "元");
                }

            }
        }


    }

    @Override
    public void setCanshu(int editwidth, int number) {
        // Only callback type 1 (year selected) is handled; other values leave the screen
        // unchanged.
        if (editwidth == 1) {
            edit_year.setText(number + "");
            // Recomputes only if results are already on screen and an amount has been entered.
            if (rl_zf.getVisibility() == View.VISIBLE && !ed_dc.getText().toString().equals("")) {
                LogUtil.d("wangbo", "hhhhh===");
                int dkze = Integer.parseInt(ed_dc.getText().toString());
                float dk = dkze * 10000;
                if (mRadioXi.isChecked()) {
                    jisuanbenxi(dk);
                } else {
                    jisuanbenjin(dk);
                }
            }

        }
    }

    //等额本息
    private void jisuanbenxi(float dk) {
        // Periods are held as a float here, so gjjzh / qs below is a float division.
        float qs = Integer.parseInt(edit_year.getText().toString()) * 12;//贷款期数
        float lv = mlilv / 12;//月利率
        float du = (float) (Math.pow(1 + lv, qs) - 1);//Math.pow求解某个数的次方
        float jine1 = lv * dk;
        float gjjzh = (jine1 + jine1 / du) * qs;//还款总和
        float lx = gjjzh - dk;


        // dk / 10000 is printed as a float, so an entry of 100 shows as "100.0".
        tv_dkze.setText("贷款总额:" + dk / 10000 + "万元");
        tv_dklx.setText("利息总额:" + getDecimalFormat(lx / 10000) + "万元");


        mTvMonthpay.setVisibility(View.VISIBLE);
        mTvDijian.setVisibility(View.GONE);

        mTvMonthpay.setText("参考月供:" + getDecimalFormat(gjjzh / qs) + "元/月");
        // Before the first compute() there is no chart yet, so only the text views are updated.
        if (placeFragment != null) {

            placeFragment.setAru(dk, lx, 0);
            placeFragment.generateData();
        }

    }

    //等额本金
    private void jisuanbenjin(float dk) {
        float gjjzhf = 0;//逐月递减
        float prev = 0;//上月还款额

        float qs = 0, b = 0;//首月还款额
        LogUtil.d("wangbo", "dk1111111");
        qs = Integer.parseInt(edit_year.getText().toString()) * 12;//贷款期数

        float lixi = dk / qs;//贷款每月本金
        float[] huan = new float[(int) qs];//本金与利息之和，每月
        float temp = 0;//临时累加贷款的本金于利息和
        for (int i = 0; i < qs; i++) {
            huan[i] = lixi + (dk - i * lixi) * mlilv / 12;//当月还款额
            temp += huan[i];
            if (i == 0) {
                b = huan[i];
            }
            // Runs after b is captured, so the i = 0 pass, which gives a negative value, is
            // overwritten as long as there are at least two periods.
            gjjzhf = prev - huan[i];
            prev = huan[i];

        }
        float lx = temp - dk;  // 利息总额

        tv_dkze.setText("贷款总额:" + dk / 10000 + "万元");
        tv_dklx.setText("利息总额:" + getDecimalFormat(lx / 10000) + "万元");
        mTvMonthpay.setVisibility(View.VISIBLE);
        mTvDijian.setVisibility(View.VISIBLE);


        mTvMonthpay.setText("首月月供:" + b + "元");
        mTvDijian.setText("每月递减:" + getDecimalFormat(gjjzhf) + "元");
        if (placeFragment != null) {
            placeFragment.setAru(dk, lx, 0);
            placeFragment.generateData();
        }
    }

    @Override
    public void setLilv(String content) {
        // Maps the label chosen in the dialog to an annual rate; a label that matches none leaves
        // both the rate and its text unchanged.
        if (content.equals("2015年10月24日基准利率")) {
            tx_ll.setText("2015年10月24日基准利率(4.9%)");
            mlilv = 0.049f;
        } else if (content.equals("2015年10月24日利率下限(7折)")) {
            tx_ll.setText("2015年10月24日利率下限 (7折) (3.43%)");
            // 70% of the 4.9% base rate: 0.049 × 0.7 = 0.0343.
            mlilv = 0.0343f;
        } else if (content.equals("2015年10月24日利率下限(85折)")) {
            tx_ll.setText("2015年10月24日利率下限 (85折) (4.16%)");
            mlilv = 0.0416f;
        } else if (content.equals("2015年10月24日利率下限(88折)")) {
            tx_ll.setText("2015年10月24日利率下限 (88折) (4.31%)");
            mlilv = 0.0431f;
        } else if (content.equals("2015年10月24日利率下限(9折)")) {
            tx_ll.setText("2015年10月24日利率下限 (9折) (4.41%)");
            mlilv = 0.0441f;
        } else if (content.equals("2015年10月24日利率上限(1.1倍)")) {
            tx_ll.setText("2015年10月24日利率上限 (1.1倍) (5.39%)");
            mlilv = 0.0539f;
        }
        // Unlike the method listener, this recomputes whenever an amount is present, even before
        // the results panel has been shown.
        if (ed_dc.getText().toString().equals("")) {
            return;
        } else {
            float dk = Integer.parseInt(ed_dc.getText().toString()) * 10000;
            if (mRadioXi.isChecked()) {
                jisuanbenxi(dk);
            } else {
                jisuanbenjin(dk);
            }
        }


    }
}
