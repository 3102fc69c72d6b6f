/*
 * Calculates repayments for a loan whose amount is typed in units of 10,000 and whose term in
 * years comes from a dialog. It uses a fixed annual rate of 0.0325 and either an equal-installment
 * or an equal-principal schedule. The calculate button runs compute, which fills the summary
 * labels and, while the result area is hidden, adds a PlaceholderFragment to the container and
 * reveals that area. Later changes of method or term recompute through jisuanbenxi or jisuanbenjin
 * only once that area is visible, and they push the new totals into the same PlaceholderFragment.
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

import java.text.DecimalFormat;

/**
 * Acts as the click listener for its own button and term row, and as the GListener of the
 * LoanYearFragment dialog it opens, so the dialog's choice comes back here.
 */
public class GjjFragment extends Fragment implements View.OnClickListener,LoanYearFragment.GListener{

    TextView edit_year;
    LinearLayout rl_zf;
    /**
     * The root view is kept across onCreateView calls, so the layout is inflated and its listeners
     * wired only once per fragment instance.
     */
    View view;
    RelativeLayout rl_year;
    private TextView mTvDijian;
    private TextView mTvMonthpay;
    private TextView tv_dklx;
    private TextView tv_dkze;
    private EditText ed_dc;
    private RadioButton mRadioJin;
    private RadioButton mRadioXi;
    private RadioGroup mRadioGroup;
    /**
     * Created in compute the first time results are shown; the recalculation helpers skip updating
     * it while it is still null.
     */
    PlaceholderFragment placeFragment;
    private Button btn_js;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null) {//如果 view 已经存在，则不必重新生成view
            view = inflater.inflate(R.layout.fragment_gjjdk, container, false);
            rl_year= (RelativeLayout) view.findViewById(R.id.l_year);
            rl_year.setOnClickListener(this);
            init();
        }
        return view;
    }
    private void init() {
        mTvMonthpay = (TextView) view.findViewById(R.id.tx_monthpay);
        mTvDijian = (TextView) view.findViewById(R.id.tx_monthlease);
        edit_year= (TextView) view.findViewById(R.id.edit_year);
        btn_js= (Button) view.findViewById(R.id.bt_js);
        btn_js.setOnClickListener(this);
        rl_zf= (LinearLayout) view.findViewById(R.id.l_zp);
        mRadioGroup = (RadioGroup)view.findViewById(R.id.rg_dk);
        mRadioXi = (RadioButton)view.findViewById(R.id.rd_xi);
        mRadioJin =(RadioButton) view.findViewById(R.id.rd_jin);
        ed_dc= (EditText) view.findViewById(R.id.ed_ze);
        tv_dkze= (TextView) view.findViewById(R.id.tx_dkze);
        tv_dklx= (TextView) view.findViewById(R.id.tx_dklx);
        // Equal-installment is the default method, so compute takes that branch until the other
        // button is picked.
        mRadioXi.setChecked(true);
        mRadioJin.setChecked(false);
        initEvent();
    }
    private void initEvent() {

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each guard leaves the labels untouched: an empty amount, a result area not yet
                // revealed by compute, or an amount of 0 means there is nothing to recalculate.
                if(ed_dc.getText().toString().equals("")){
                    return;
                }
                if(rl_zf.getVisibility()==View.GONE){
                    return;
                }
                int sc=Integer.parseInt(ed_dc.getText().toString());
                if (sc==0){
                    return;
                }
                Log.d("wangbo","sc="+sc);
                // The input is in units of 10,000, so 100 becomes 1,000,000.0.
                float dk1=sc*10000.0F;
                Log.d("wangbo","dk1="+dk1);
                switch (i){
                    case R.id.rd_xi:
                        mRadioXi.setChecked(true);
                        mRadioJin.setChecked(false);
                        jisuanbenxi(dk1);
                        break;
                    case R.id.rd_jin:
                        mRadioXi.setChecked(false);
                        mRadioJin.setChecked(true);
                        jisuanbenjin(dk1);
                        break;
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_js:
                compute();
                break;
            //选择贷款年限按钮
            case R.id.l_year:
                LoanYearFragment loanyearfragment = new LoanYearFragment();
                // Registers this fragment so the dialog's choice arrives in setCanshu; the current
                // year text plus a suffix is passed as the preselected entry.
                loanyearfragment.setgListener(this);
                loanyearfragment.setSelectYear(edit_year.getText().toString()+"\u5e74");
                loanyearfragment.show(getActivity().getSupportFragmentManager(), "EditNameDialog");
                break;
        }
    }

    private void compute() {
        if(ed_dc.getText().toString().equals("")){

            Toast.makeText(getActivity(),"\u8bf7\u8f93\u5165\u8d37\u6b3e\u603b\u989d!",Toast.LENGTH_SHORT).show();
            return;
        }
        // A zero amount returns silently, unlike an empty field, which shows a toast first.
        int ye=Integer.parseInt(ed_dc.getText().toString());
        if (ye==0){
            return;
        }else {
            float dkze=ye*10000.0F;
            // The term is read from the year label, so 30 years gives 360 monthly periods.
            int year=Integer.parseInt(edit_year.getText().toString());
            int datenum=year*12;
            boolean checked = mRadioXi.isChecked();
            float firstmonth_lx=0;
            float dijian=0;
            float lxze=0;
            float qybxze=0;
            if(checked){//等额本息方式
                float i=(float) (0.0325/12);  //月利率
                // This is the annuity formula: the monthly payment P·i·(1 + 1/((1+i)^n − 1)) is
                // multiplied by n to give the total. For 1,000,000 over 360 months with i ≈
                // 0.0027083, (1+i)^360 ≈ 2.648. The payment is then about 4,352 and the total
                // interest about 567,000, shown as 56.7 after dividing by 10,000.
                qybxze= (dkze*i + dkze*i/(float) (Math.pow(1+i,datenum)-1))*datenum;  //等额本息方式还款期内总额   (dkze*i+dkze*i/((1+i)^datenum-1))*datenum

                lxze=qybxze-dkze;
            }else {//等额本金方式
                float yuebj=dkze/datenum;             //每月应还本金
                float []xi=new float[datenum]; //每期应还款额
                float first_lx=0;
                for (int x=0;x<datenum;x++) {
                    // Each period repays the fixed principal share plus one month's interest on
                    // the balance still owed, because x·yuebj has already been repaid. For
                    // 1,200,000 over 120 months, yuebj is 10,000, the first payment is 13,250 and
                    // the second about 13,222.92.
                    xi[x] = (float) (yuebj +((dkze-x*yuebj) * 0.0325 / 12));
                    qybxze=qybxze+xi[x];
                    // dijian ends as the drop between the last two payments, which is constant at
                    // yuebj times the monthly rate, about 27.08 in the example above. For any term
                    // longer than one month, its value from x equal to 0 is overwritten on the
                    // next pass.
                    dijian=first_lx-xi[x];
                    first_lx = xi[x];
                    if(x==0){
                        firstmonth_lx = xi[x];
                    }
                }

                // In the example above the payments sum to about 1,396,625, so the interest is
                // about 196,625.
                lxze=qybxze-dkze;
            }
            // A hidden result area means there is no PlaceholderFragment yet, so a new one gets
            // the totals before it is added and the area is revealed. Otherwise the existing one
            // receives the new totals and is asked to regenerate.
            if(rl_zf.getVisibility()==View.GONE) {
                placeFragment = new PlaceholderFragment();
                placeFragment.setAru(dkze, lxze, 0);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, placeFragment).commit();
                rl_zf.setVisibility(View.VISIBLE);
            }else {
                placeFragment.setAru(dkze, lxze, 0);
                placeFragment.generateData();
            }
            tv_dkze.setText("\u8d37\u6b3e\u603b\u989d:" + (float)ye + "\u4e07\u5143");
            tv_dklx.setText("\u5229\u606f\u603b\u989d:" + getDecimalFormat(lxze / 10000) + "\u4e07\u5143");
            if(mRadioXi.isChecked()){
                mTvMonthpay.setVisibility(View.VISIBLE);
                mTvDijian.setVisibility(View.GONE);
                mTvMonthpay.setText("\u53c2\u8003\u6708\u4f9b:"+getDecimalFormat(qybxze/datenum)+"\u5143/\u6708");
            }else {
                mTvMonthpay.setVisibility(View.VISIBLE);
                mTvDijian.setVisibility(View.VISIBLE);
                mTvMonthpay.setText("\u9996\u6708\u6708\u4f9b:"+firstmonth_lx+"\u5143");
                mTvDijian.setText("\u6bcf\u6708\u9012\u51cf:"+getDecimalFormat(dijian)+"\u5143");
            }
        }
    }
    /**
     * The pattern ##0.0 keeps one decimal and at least one integer digit, so 56.672 prints as 56.7
     * and 0.04 as 0.0.
     */
    private String getDecimalFormat(float f){
        DecimalFormat decimalFormat =new DecimalFormat("##0.0");
       return decimalFormat.format(f);
    }
    /*
    type 1 贷款年限
    * */
    @Override
    public void setCanshu(int type,int pos) {
        // Only type 1, the loan term, is handled, and pos is written directly as the year count.
        // Results are recomputed with the selected method only after compute has revealed the
        // result area and an amount is present.
        if(type==1){
            edit_year.setText(""+pos);
            if(rl_zf.getVisibility()==View.VISIBLE && !ed_dc.getText().toString().equals("")){
                int sc=Integer.parseInt(ed_dc.getText().toString());
                float dk=sc*10000;
                if(mRadioXi.isChecked()){
                    jisuanbenxi(dk);
                }else {
                    jisuanbenjin(dk);
                }
            }
        }
    }
    //计算本息方式
    private void jisuanbenxi(float dkze) {
        // Repeats compute's equal-installment calculation for the term in the year label, which
        // must parse as an integer, then updates the labels and any existing PlaceholderFragment.
        int year=Integer.parseInt(edit_year.getText().toString());
        int datenum=year*12;
        float lxze=0;
        float qybxze=0;

        float i=(float) (0.0325/12);  //月利率
        qybxze= (dkze*i + dkze*i/(float) (Math.pow(1+i,datenum)-1))*datenum;  //等额本息方式还款期内总额   (dkze*i+dkze*i/((1+i)^datenum-1))*datenum

        lxze=qybxze-dkze;

        // dkze / 10000 turns the amount back into the units the user typed.
        tv_dkze.setText("\u8d37\u6b3e\u603b\u989d:" + dkze / 10000 + "\u4e07\u5143");
        tv_dklx.setText("\u5229\u606f\u603b\u989d:" + getDecimalFormat(lxze / 10000) + "\u4e07\u5143");

        mTvMonthpay.setVisibility(View.VISIBLE);
        mTvDijian.setVisibility(View.GONE);
        mTvMonthpay.setText("\u53c2\u8003\u6708\u4f9b:"+getDecimalFormat(qybxze/datenum)+"\u5143/\u6708");

        if(placeFragment!=null){
            placeFragment.setAru(dkze,lxze,0);
            placeFragment.generateData();
        }
    }

    private void jisuanbenjin(float dkze) {
        // This is the same equal-principal schedule as in compute. The first payment is printed
        // unformatted, while the monthly decrease goes through getDecimalFormat.
        int year=Integer.parseInt(edit_year.getText().toString());
        int datenum=year*12;
        float qybxze=0;
        float firstmonth_lx=0;
        float dijian=0;
        float yuebj=dkze/datenum;             //每月应还本金
        float []xi=new float[datenum]; //每期应还款额
        float first_lx=0;
        for (int x=0;x<datenum;x++) {
            xi[x] = (float) (yuebj +((dkze-x*yuebj) * 0.0325 / 12));
            qybxze=qybxze+xi[x];
            if(x==0){
                firstmonth_lx = xi[x];
            }
            dijian=first_lx-xi[x];
            first_lx = xi[x];
        }

        float lxze=qybxze-dkze;
        tv_dkze.setText("\u8d37\u6b3e\u603b\u989d:" + dkze / 10000 + "\u4e07\u5143");
        tv_dklx.setText("\u5229\u606f\u603b\u989d:" + getDecimalFormat(lxze / 10000) + "\u4e07\u5143");
        mTvMonthpay.setVisibility(View.VISIBLE);
        mTvDijian.setVisibility(View.VISIBLE);
        mTvMonthpay.setText("\u9996\u6708\u6708\u4f9b:"+firstmonth_lx+"\u5143");
        mTvDijian.setText("\u6bcf\u6708\u9012\u51cf:"+getDecimalFormat(dijian)+"\u5143");
        if(placeFragment!=null){
            placeFragment.setAru(dkze,lxze,0);
            placeFragment.generateData();
        }
    }
}
