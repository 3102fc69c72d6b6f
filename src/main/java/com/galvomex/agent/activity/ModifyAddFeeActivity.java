/*
 * Edits one fee line, a type and an amount, and hands it back to the caller with result code 1.
 * The caller passes the mode under "type" ("add" or "modify"), the selectable fee types, the types
 * already in use, a list of Amount rules, three base prices and a "typess" value. In add mode,
 * tapping the type opens a single-choice OptionsDialog; the chosen text is written back to the
 * view, then setOptionsValues finds the matching rule and prefills the amount together with a hint
 * about how it was computed. In modify mode the type is fixed and shown without its drawables, and
 * the amount is prefilled to two decimals. save() checks the input and, in add mode, rejects a
 * type that is already in use before returning.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ModifyAddFeeActivity extends BaseActivity implements View.OnClickListener {
    private OptionsDialog mOptionsDialog;

    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.save)
    private TextView save;

    @ViewInject(R.id.tv_setting)
    private TextView tv_setting;

    @ViewInject(R.id.money)
    private EditText money;
    private String stype;
    /**
     * Options for the type picker; stays null when the "feetypes" extra is missing.
     */
    private ArrayList<String> fees;
    /**
     * Types the caller already holds; a duplicate is rejected only in add mode.
     */
    private ArrayList<String> alreayFeesType = new ArrayList<>();

    /**
     * Base price used when a rule's compute type is the "成交金额" label; dkprice pairs with "贷款金额"
     * and price with "应收业绩" in setOptionsValues.
     */
    private String cjprice;

    private String dkprice;

    private String price;
    /**
     * Always gives two decimals and at least one integer digit: 1234.5 becomes "1234.50" and 0.5
     * becomes "0.50".
     */
    private DecimalFormat fnum = new  DecimalFormat("##0.00");

    /**
     * Fee rules: each holds a payment_name, a list of type_name values and a bargain with
     * compute_ratio, compute_type and default_add.
     */
    private ArrayList<BargainOptions.Amount> amount = new ArrayList<>();
    /**
     * Compared, trimmed, against each rule's type_name entries to pick the rule to apply.
     */
    private String typess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_add_fee);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("费用明细");
        mOptionsDialog = new OptionsDialog(mContext);

        cjprice = getIntent().getStringExtra("cjprice");
        dkprice =getIntent().getStringExtra("dkprice");
        price = getIntent().getStringExtra("price");

        stype = getIntent().getStringExtra("type");
        typess = getIntent().getStringExtra("typess");
        // Each extra replaces its default only when present, so alreayFeesType and amount stay
        // empty lists while fees stays null.
        if (getIntent().getStringArrayListExtra("feetypes") != null)
            fees = getIntent().getStringArrayListExtra("feetypes");
        if (getIntent().getStringArrayListExtra("alreadyFeeTypes") != null)
            alreayFeesType = getIntent().getStringArrayListExtra("alreadyFeeTypes");
        if (getIntent().getParcelableArrayListExtra("amount") != null)
            amount = getIntent().getParcelableArrayListExtra("amount");
        if ("modify".equals(stype)) {
            type.setText(getIntent().getStringExtra("feetype"));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("money")))
                money.setText(fnum.format(Double.parseDouble(getIntent().getStringExtra("money"))));
            // Removing the drawables drops the picker cue; onClick opens the picker only in add
            // mode anyway.
            type.setCompoundDrawables(null, null, null, null);

        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        type.setOnClickListener(this);
        save.setOnClickListener(this);
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "/", "." or "-" is wiped, so an amount cannot start with one of them;
                // longer text is left alone, so "5." stays. The setText("") call fires this
                // watcher again with empty text, which returns at the first check.
                String text = s.toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (text.length() == 1) {
                    if (text.contains("/") || text.contains(".") || text.contains("-")) {
                        money.setText("");
                    }
                }
            }
        });
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> value, View v, int position) {
                // One value gets a trailing space ("A" becomes "A "); several are joined with "、"
                // and the last separator is cut off ("A", "B" becomes "A、B"); an empty list clears
                // the view. save() trims the type, so the trailing space never reaches the result
                // or the duplicate check.
                if (v instanceof TextView) {
                    if (value.size() == 1) {
                        String mm = "";
                        for (String m : value) {
                            mm += m + " ";
                        }
                        ((TextView) v).setText(mm);
                    } else if (value.size() > 1) {
                        String mm = "";
                        for (String m : value) {
                            mm += m + "、";
                        }
                        ((TextView) v).setText(mm.substring(0, mm.length() - 1));
                    } else if (value.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, value);
                }
            }
        });
    }
    /**
     * Walks the rules for the one whose payment_name equals the first selected value, then walks
     * that rule's type_name list for typess. The first match prefills the amount and returns.
     * Every non-matching type_name or payment_name hides the hint and clears the amount, so when
     * nothing matches the view ends cleared.
     */
    private void setOptionsValues(View v, List<String> value) {
        int id = v.getId();

        if (id == R.id.type) {
            for(int i =0;i<amount.size();i++){
                if(TextUtils.equals(value.get(0),amount.get(i).payment_name)){
                    for(int j =0;j<amount.get(i).type_name.size();j++){
                        String type_name = amount.get(i).type_name.get(j);
                        if(TextUtils.equals(typess.trim(),type_name.trim())){
                            // With both ratio and compute type set, the amount is base * ratio /
                            // 100, plus default_add when that is present. For example, cjprice
                            // "200000" with ratio "2" gives "4000.0", and a default_add of "500"
                            // makes it "4500.0". The double is concatenated without fnum. If the
                            // compute type matches none of the three labels, or its base price is
                            // empty, the amount keeps its previous text.
                            if(!TextUtils.isEmpty(amount.get(i).bargain.compute_ratio) && !TextUtils.isEmpty(amount.get(i).bargain.compute_type)){
                                tv_setting.setVisibility(View.VISIBLE);
                                double ratio= Double.parseDouble(amount.get(i).bargain.compute_ratio);
                                if(TextUtils.isEmpty(amount.get(i).bargain.default_add)){
                                    tv_setting.setText("后台配置默认值:"
                                            + amount.get(i).bargain.compute_type + "*" + amount.get(
                                            i).bargain.compute_ratio + "%");
                                    if(TextUtils.equals("成交金额",amount.get(i).bargain.compute_type)){
                                        if(!TextUtils.isEmpty(cjprice)){
                                            double aDouble = Double.parseDouble(cjprice);
                                            money.setText("" + aDouble * ratio / 100);
                                        }

                                    }else if(TextUtils.equals("贷款金额",amount.get(i).bargain.compute_type)){
                                        if(!TextUtils.isEmpty(dkprice)){
                                            double aDouble = Double.parseDouble(dkprice);
                                            money.setText("" + aDouble * ratio / 100);
                                        }
                                    }else if(TextUtils.equals("应收业绩",amount.get(i).bargain.compute_type)){
                                        if(!TextUtils.isEmpty(price)){
                                            double aDouble = Double.parseDouble(price);
                                            money.setText("" + aDouble * ratio / 100);
                                        }
                                    }
                                }else{
                                    tv_setting.setText("后台配置默认值:"
                                            + amount.get(i).bargain.compute_type + "*" + amount.get(
                                            i).bargain.compute_ratio + "%"+"+"+amount.get(
                                            i).bargain.default_add+"元");
                                    double aDoubles = Double.parseDouble(amount.get(i).bargain.default_add);
                                    if(TextUtils.equals("成交金额",amount.get(i).bargain.compute_type)){
                                        if(!TextUtils.isEmpty(cjprice)){
                                            double aDouble = Double.parseDouble(cjprice);
                                            money.setText("" + (aDouble * ratio / 100+aDoubles));
                                        }

                                    }else if(TextUtils.equals("贷款金额",amount.get(i).bargain.compute_type)){
                                        if(!TextUtils.isEmpty(dkprice)){
                                            double aDouble = Double.parseDouble(dkprice);
                                            money.setText("" + (aDouble * ratio / 100+aDoubles));
                                        }
                                    }else if(TextUtils.equals("应收业绩",amount.get(i).bargain.compute_type)){
                                        if(!TextUtils.isEmpty(price)){
                                            double aDouble = Double.parseDouble(price);
                                            money.setText("" + (aDouble * ratio / 100+aDoubles));
                                        }
                                    }
                                }


                            }else if(TextUtils.isEmpty(amount.get(i).bargain.default_add)){
                                tv_setting.setVisibility(View.GONE);
                            }else{
                                // With only default_add set, the amount becomes that fixed figure,
                                // copied as the raw string.
                                tv_setting.setVisibility(View.VISIBLE);
                                tv_setting.setText("后台配置默认值:"
                                        +amount.get(
                                        i).bargain.default_add+"元");
                                money.setText(amount.get(i).bargain.default_add);


                            }

                            // Stops at the first matching type_name, so later rules are never
                            // examined.
                            return;
                        }
                        // Runs for every type_name that does not match typess, before the next one
                        // is tried.
                        tv_setting.setVisibility(View.GONE);
                        money.setText(null);
                    }
                }else{
                    tv_setting.setVisibility(View.GONE);
                    money.setText(null);
                }
            }


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type:
                if ("add".equals(stype))
                    showOptionsDialog(v);
                break;
            case R.id.save:
                save();
                break;
        }
    }

    private void showOptionsDialog(View v) {
        if (v.getId() == R.id.type) {
            mOptionsDialog.setTitle("请选择费用类型");
            mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
            mOptionsDialog.setOptionData(fees, v);
        }
    }

    /**
     * Checks run in order: type filled, amount filled, then in add mode no duplicate type. The
     * result carries the trimmed "type" and "money" extras with result code 1, and the keyboard is
     * hidden before the screen closes.
     */
    private void save() {
        if (TextUtils.isEmpty(type.getText().toString())) {
            AlertToast("请填写费用类型");
            return;
        }
        if (TextUtils.isEmpty(money.getText().toString())) {
            AlertToast("请填写金额");
            return;
        }

        // The duplicate test uses the trimmed type, which matters because a single pick is
        // displayed with a trailing space.
        if ("add".equals(stype) && alreayFeesType.contains(type.getText().toString().trim())) {
            AlertToast("已经有" + type.getText().toString().trim() + "类型了");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", type.getText().toString().trim());
        intent.putExtra("money", money.getText().toString().trim());
        setResult(1, intent);
        hideKeySoftWindow();
        finish();
    }
}
