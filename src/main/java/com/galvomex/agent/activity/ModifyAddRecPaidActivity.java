/*
 * Edits one collect-and-pay entry, a type picked from a single-choice list plus two amounts, and
 * returns it to the caller with result code 1. init takes the type options, the types already
 * present and, in modify mode, the current values from the Intent. Clicks on the type view open
 * the options dialog, whose listener writes the choice back into that view. save checks that all
 * three fields are filled and, for a new entry, that the type is not already present.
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
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ModifyAddRecPaidActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.save)
    private TextView save;

    @ViewInject(R.id.type)
    private TextView type;

    @ViewInject(R.id.recmoney)
    private EditText recmoney;

    @ViewInject(R.id.paidmoney)
    private EditText paidmoney;


    private OptionsDialog mOptionsDialog;

    private String stype;
    /**
     * Type options shown in the dialog; stays null if the caller passes no recpaidtypes.
     */
    private ArrayList<String> recpaids;
    /**
     * Types the caller already has; in add mode save refuses these.
     */
    private ArrayList<String> alreadyRecpaidTypes = new ArrayList<>();
    /**
     * Formats prefilled amounts with two decimals, e.g. 1500 as "1500.00".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_add_recpaid);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("代收代付");
        mOptionsDialog = new OptionsDialog(mContext);
        stype = getIntent().getStringExtra("type");
        if (getIntent().getStringArrayListExtra("recpaidtypes") != null)
            recpaids = getIntent().getStringArrayListExtra("recpaidtypes");
        if (getIntent().getStringArrayListExtra("alreadyRecpaidTypes") != null)
            alreadyRecpaidTypes = getIntent().getStringArrayListExtra("alreadyRecpaidTypes");

        // Modify mode pre-fills type and amounts; an amount extra must be numeric text, since
        // Double.parseDouble is applied to it directly, and empty ones leave the field blank.
        if ("modify".equals(stype)) {
            type.setText(getIntent().getStringExtra("recpaidtype"));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("recmoney")))
                recmoney.setText(fnum.format(Double.parseDouble(getIntent().getStringExtra("recmoney"))));

            if (!TextUtils.isEmpty(getIntent().getStringExtra("paidmoney")))
                paidmoney.setText(fnum.format(Double.parseDouble(getIntent().getStringExtra("paidmoney"))));

        }

    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        type.setOnClickListener(this);
        save.setOnClickListener(this);

        paidmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "/", "." or "-" is removed, while longer text such as ".5" is left alone;
                // clearing fires this watcher again with empty text, which stops.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    if (str.length() == 1 && (str.contains("/") || str.contains(".") || str.contains("-"))) {
                        paidmoney.setText("");
                        return;
                    }
                }
            }
        });

        recmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the collected amount.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    if (str.length() == 1 && (str.contains("/") || str.contains(".") || str.contains("-"))) {
                        recmoney.setText("");
                        return;
                    }
                }
            }
        });

        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> optionsSing, View text, int id) {
                // One option gets a trailing space, which save trims; several are joined by "、";
                // none clears the view.
                String str = null;
                if (text instanceof TextView) {
                    if (optionsSing.size() == 1) {
                        str = "";
                        for (String keys : optionsSing) {
                            str += keys + " ";
                        }
                        ((TextView) text).setText(str);

                    } else if (optionsSing.size() > 1) {
                        str = "";
                        for (String keys : optionsSing) {
                            str += keys + "、";
                        }
                        ((TextView) text).setText(str.substring(0, str.length() - 1));

                    } else if (optionsSing.size() == 0) {
                        ((TextView) text).setText("");
                    }
                    setOptionsValues(text, optionsSing);
                }
            }
        });
    }

    private void setOptionsValues(View view, List<String> value) {
        int i = view.getId();
        if (i == R.id.type) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                save();
                break;
            case R.id.type:
                showOptionsDialog(v);
                break;
        }
    }


    private void showOptionsDialog(View view) {
        int i = view.getId();
        // Shows recpaids as a single-choice list for the type view.
        if (i == R.id.type) {
            mOptionsDialog.setTitle("请选择代收代付类型");
            mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
            mOptionsDialog.setOptionData(recpaids, view);
        }
    }

    /**
     * Checks type, collected amount and paid amount in that order, stopping with a toast at the
     * first empty one.
     */
    private void save() {

        if (TextUtils.isEmpty(type.getText().toString())) {
            AlertToast("请填写费用类型");
            return;
        }

        if (TextUtils.isEmpty(recmoney.getText().toString())) {
            AlertToast("请填写代收金额");
            return;
        }

        if (TextUtils.isEmpty(paidmoney.getText().toString())) {
            AlertToast("请填写代付金额");
            return;
        }

        // Only new entries are compared, by trimmed type text, with the types already present.
        if ("add".equals(stype)) {
            if (alreadyRecpaidTypes.contains(type.getText().toString().trim())) {
                AlertToast("已经有" + type.getText().toString().trim() + "类型了");
                return;
            }
        }

        // Returns the trimmed values under type, recmoney and paidmoney with result code 1.
        Intent i = new Intent();
        i.putExtra("type", type.getText().toString().trim());
        i.putExtra("recmoney", recmoney.getText().toString().trim());
        i.putExtra("paidmoney", paidmoney.getText().toString().trim());

        setResult(1, i);
        hideKeySoftWindow();
        finish();
    }


}
