/*
 * Edits one performance split entry, new or existing, and returns it to the caller with result
 * code 1. init reads the Intent extras: reasons with default ratios, reasons already used, the
 * divisible amount, lock flags and, in modify mode, the current values. The proportion and
 * paidmoney watchers keep percentage and amount in step through two shared flags. Picking a reason
 * writes its default ratio into proportion, which recomputes the amount. Picking a person starts
 * an activity with request code 1 whose answer onActivityResult stores, and save validates the
 * form and returns it.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ModifyAddPerformanceActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.save)
    private TextView save;

    @ViewInject(R.id.person)
    private TextView person;

    @ViewInject(R.id.excuse)
    private TextView excuse;


    @ViewInject(R.id.proportion)
    private EditText proportion;

    @ViewInject(R.id.paidmoney)
    private EditText paidmoney;
    @ViewInject(R.id.ed_bz)
    private EditText bz;

    /**
     * Single-choice list for the split reason; its listener is set in registerEvents, and it is
     * filled from excuses on each click on the excuse view.
     */
    private OptionsDialog mOptionsDialog;

    /**
     * Category names of the bargains entries, in the same order, shown as the reason options.
     */
    private ArrayList<String> excuses = new ArrayList<String>();

    /**
     * Agent of the entry; starts from the caller's extra and is replaced by the picker's result in
     * onActivityResult.
     */
    private int agent_id = 0;
    /**
     * These four org ids of an existing entry are read only in modify mode; 0 means that level is
     * not set.
     */
    private int scompany_big_area_id = 0;
    private int scompany_area_id = 0;
    private int sstore_id = 0;
    private int sstore_group_id = 0;

    /**
     * Set once a person has been picked; save then also returns orgname and person.
     */
    private boolean isModifyAgent = false;

    /**
     * name and orgname come only from the picker result, while initname and initorgname start from
     * the caller and are passed to the picker as its starting selection.
     */
    private String name;
    private String orgname;
    private String stype;
    private String initorgname;
    private String initname;
    /**
     * Reason categories the caller already has; in add mode save refuses to return one of these
     * again.
     */
    private List<String> alreadytypes = new ArrayList<>();
    private Double distrMoney; //可分成业绩
    /**
     * locked removes the input type of both amount fields, while if_lock_ratio makes them
     * unfocusable.
     */
    private boolean locked = false;
    private Boolean if_lock_ratio;
    /**
     * Org ids returned by the picker; only the last one ends up in orgIdString.
     */
    private List<String> org_id = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_add_performance);
    }

    /**
     * Org id returned in the result; starts as the caller's org_id extra.
     */
    private String orgIdString = "";

    /**
     * Guard flags shared by the two watchers: each is set just before one watcher writes into the
     * other field, so the other watcher skips that write instead of writing back and looping.
     */
    private boolean isModifyPecent = false;
    private boolean isModifyValue = false;

    /**
     * Two decimal places with at least one integer digit, e.g. 1234.5 gives "1234.50" and 0.5
     * gives "0.50"; DecimalFormat rounds half-even by default.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    @RequiresApi(api = 3)
    @Override
    public void init() {
        super.init();
        setTitleText("业绩比例分佣");

        orgIdString = getIntent().getStringExtra("org_id");
        agent_id = getIntent().getIntExtra("agent_id", 0);
        stype = getIntent().getStringExtra("type");
        initorgname = getIntent().getStringExtra("orgname");
        mOptionsDialog = new OptionsDialog(mContext);
        // Each ratio bean gives one reason option; if the extra is absent, bargains stays null and
        // excuses stays empty.
        if (getIntent().<BargainOptions.NewBargainRatio.RatioBean>getParcelableArrayListExtra("dividexcuse") != null) {
            bargains = getIntent().<BargainOptions.NewBargainRatio.RatioBean>getParcelableArrayListExtra("dividexcuse");
            LogUtil.e("xxxx", "" + bargains.size());
            for (BargainOptions.NewBargainRatio.RatioBean br : bargains) {
                excuses.add(br.category);
            }
        }
        if (getIntent().getStringArrayListExtra("alreadytype") != null)
            alreadytypes = getIntent().getStringArrayListExtra("alreadytype");
        // Base for the percentage conversions in both watchers; 0 when the caller passes none.
        distrMoney = getIntent().getDoubleExtra("dismoney", 0);
        locked = getIntent().getBooleanExtra("locked", false);
        if_lock_ratio = getIntent().getBooleanExtra("if_lock_ratio", false);

        if (locked) {
            // TYPE_NULL keeps the soft keyboard from editing these fields.
            proportion.setInputType(InputType.TYPE_NULL);
            paidmoney.setInputType(InputType.TYPE_NULL);
        }
        if (if_lock_ratio) {
            proportion.setFocusable(false);
            paidmoney.setFocusable(false);
            proportion.setFocusableInTouchMode(false);
            paidmoney.setFocusableInTouchMode(false);
        } else {
            // Focus is requested on proportion and then on paidmoney, so paidmoney ends up
            // focused.
            proportion.setFocusableInTouchMode(true);
            proportion.setFocusable(true);
            proportion.requestFocus();

            paidmoney.setFocusableInTouchMode(true);
            paidmoney.setFocusable(true);
            paidmoney.requestFocus();
        }


        // Modify mode pre-fills the form; percentage and amount arrive as text and are
        // reformatted, e.g. "12.5" shows as "12.50", while empty values leave the fields blank.
        if ("modify".equals(stype)) {
            scompany_big_area_id = getIntent().getIntExtra("company_big_area_id", 0);
            scompany_area_id = getIntent().getIntExtra("company_area_id", 0);
            sstore_id = getIntent().getIntExtra("store_id", 0);
            sstore_group_id = getIntent().getIntExtra("store_group_id", 0);
            initname = getIntent().getStringExtra("person");
            person.setText(getIntent().getStringExtra("person"));
            excuse.setText(getIntent().getStringExtra("excuse"));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("propotion")))
                proportion.setText(fnum.format(
                        Double.parseDouble(getIntent().getStringExtra("propotion"))));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("performance")))
                paidmoney.setText(fnum.format(
                        Double.parseDouble(getIntent().getStringExtra("performance"))));
            bz.setText(getIntent().getStringExtra("note"));
            // isauto is only read in modify mode; when true it keeps the person and reason pickers
            // open as in add mode.
            isauto = getIntent().getBooleanExtra("isauto", false);
        }
        // The person's compound drawable stays only when the person can be picked, matching the
        // check in onClick; otherwise it is cleared.
        if ("add".equals(stype) || isauto) {
        } else {
            person.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Likewise the reason's drawable is cleared only when onClick will not open the reason
        // dialog.
        if ("modify".equals(stype) && !isauto) {
            excuse.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private boolean isauto;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the person picker started from onClick with request code 1; the picker must
        // answer with result code 1 and extras.
        if (requestCode == 1 && resultCode == 1) {
            if (data == null) return;
            agent_id = data.getIntExtra("agent_id", 0);
            name = data.getStringExtra("name");

            orgname = data.getStringExtra("orgname");
            org_id.clear();
            // Replaces the earlier org ids; the loop leaves orgIdString at the last id, e.g.
            // ["3","7"] gives "7", and an empty list keeps the previous value.
            org_id.addAll(data.getStringArrayListExtra("org_id"));

            for (String s : org_id) {
                orgIdString = s;
            }
            // The picked values become the starting selection if the picker is opened again.
            initorgname = orgname;
            initname = name;

            person.setText(name);
            isModifyAgent = true;
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        person.setOnClickListener(this);
        save.setOnClickListener(this);
        excuse.setOnClickListener(this);


        proportion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skip the write made by the paidmoney watcher and clear its flag.
                if (isModifyValue) {
                    isModifyValue = false;
                    return;
                }
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    // A lone "/", "." or "-" is cleared, which fires this watcher again with empty
                    // text that does nothing.
                    if (str.length() == 1 && (str.contains("/") || str.contains(".") || str
                            .contains("-"))) {
                        proportion.setText("");
                        return;
                    }
                    // Set before writing paidmoney so its watcher ignores that write.
                    isModifyPecent = true;
                    isModifyValue = false;
                    try {
                        Double num = Double.parseDouble(str);
                        LogUtil.d("tracer", "numss=" + num);
                        // The percentage applies to distrMoney: with 2000 and "50", numss is 0.5
                        // and paidmoney shows "1000.00".
                        double numss = num / 100;
                        LogUtil.d("tracer", "numss=" + numss);
                        double money = distrMoney * numss;
                        LogUtil.d("tracer", "money=" + money);
                        LogUtil.d("tracer", "paidmoney=" + fnum.format(money));
                        paidmoney.setText(fnum.format(money));
                    } catch (Exception e) {
                        // Text that does not parse, such as "1-2", blanks the amount.
                        paidmoney.setText("");
                    }
                }
            }
        });

        paidmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skip the write made by the proportion watcher and clear its flag.
                if (isModifyPecent) {
                    isModifyPecent = false;
                    return;
                }
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    if (str.length() == 1 && (str.contains("/") || str.contains(".") || str
                            .contains("-"))) {
                        paidmoney.setText("");
                        return;
                    }
                    // Set before writing proportion so its watcher ignores that write.
                    isModifyValue = true;
                    isModifyPecent = false;
                    try {
                        Double money = Double.parseDouble(str);
                        // Inverse of the proportion watcher: with distrMoney 2000 and "500", pec
                        // is 0.25 and proportion shows "25.00". Division by a zero distrMoney does
                        // not throw, so its infinite or NaN result is formatted rather than
                        // caught.
                        double pec = money / distrMoney;
                        LogUtil.d("tracer", "pec=" + pec);
                        proportion.setText(fnum.format(pec * 100));
                    } catch (Exception e) {
                        proportion.setText("");
                    }
                }
            }
        });

        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> optionsSing, View text, int id) {
                // Writes the chosen options into the view: one option gets a trailing space, which
                // save trims; several are joined by "、", e.g. [A, B] gives "A、B"; none clears it.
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

    /**
     * Only a non-empty reason choice matters here; its first entry drives initRato.
     */
    private void setOptionsValues(View view, List<String> value) {
        int i = view.getId();
        if (i == R.id.excuse && !value.isEmpty()) {
            initRato(value.get(0));
        }
    }

    private List<BargainOptions.NewBargainRatio.RatioBean> bargains;

    /**
     * Puts into proportion the default ratio of the bean whose trimmed category equals the chosen
     * one, and the proportion watcher then recomputes paidmoney. Each bean's category is trimmed
     * in place, and if several match, the last one wins.
     */
    private void initRato(String category) {
        String cate = category;
        for (BargainOptions.NewBargainRatio.RatioBean b : bargains) {
            cate = cate.trim();
            b.category = b.category.trim();
            if (cate.equals(b.category)) {
                LogUtil.d("tracer", "ratio=" + b.ratio);
                proportion.setText(b.ratio);
            }
        }
    }


    /**
     * Opens the single-choice reason list over excuses for the excuse view.
     */
    private void showOptionsDialog(View view) {
        int i = view.getId();
        if (i == R.id.excuse) {
            mOptionsDialog.setTitle("请选择分成原因");
            mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
            mOptionsDialog.setOptionData(excuses, view);
        }
    }


    /**
     * Reverses the order of "/"-separated parts, e.g. "A/B/C" gives "C/B/A"; split drops trailing
     * empty parts, so "A/B/" gives "B/A", and text without "/" is returned as is.
     */
    private String InitOrgName(String orgname) {
        if (orgname.contains("/")) {
            String orgs[] = orgname.split("/");
            String orgss = "";
            for (int i = orgs.length - 1; i >= 0; i--) {
                if (i == 0) {
                    orgss += orgs[i];
                } else {
                    orgss += orgs[i] + "/";
                }
            }
            return orgss;
        }
        return orgname;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                save();
                break;
            case R.id.person:
                // The person picker opens only in add mode or for an automatic entry; its answer
                // comes back in onActivityResult.
                if ("add".equals(stype) || isauto) {
                    startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from",
                            "业绩比例分佣").putExtra("initorgname", initorgname).putExtra("initname", initname), 1);
                }
                break;
            case R.id.excuse:
                // A manual entry being modified keeps its reason; add or automatic entries get the
                // dialog.
                if ("modify".equals(stype) && !isauto) {
                } else if ("add".equals(stype) || isauto) {
                    showOptionsDialog(v);
                }
                break;
        }
    }

    /**
     * Opens the person selection at the most specific org level that is set: store group first,
     * then store, company area and big area, passing only that id and the others as 0. E.g.
     * sstore_id 12 with no group sends store_id 12. With all four at 0 nothing starts.
     */
    private void goIsAutoModifyBagainPersonMainDivideActivity() {
        if (sstore_group_id != 0) {
            startActivityForResult(new Intent(this, ModifyBargainPersonMainDivideActivity.class).putExtra
                    ("orgname", initorgname).putExtra("name", initname).putExtra("company_big_area_id", 0)
                    .putExtra("company_area_id", 0).putExtra
                            ("store_id", 0).putExtra("store_group_id", sstore_group_id), 1);

            return;
        }

        if (sstore_id != 0) {
            startActivityForResult(new Intent(this, ModifyBargainPersonMainDivideActivity.class).putExtra
                    ("orgname", initorgname).putExtra("name", initname).putExtra("company_big_area_id", 0)
                    .putExtra("company_area_id", 0).putExtra
                            ("store_id", sstore_id).putExtra("store_group_id", 0), 1);
            return;
        }

        if (scompany_area_id != 0) {
            startActivityForResult(new Intent(this, ModifyBargainPersonMainDivideActivity.class).putExtra
                    ("orgname", initorgname).putExtra("name", initname).putExtra("company_big_area_id", 0)
                    .putExtra("company_area_id", scompany_area_id).putExtra
                            ("store_id", 0).putExtra("store_group_id", 0), 1);
            return;
        }

        if (scompany_big_area_id != 0) {
            startActivityForResult(new Intent(this, ModifyBargainPersonMainDivideActivity.class).putExtra
                    ("orgname", initorgname).putExtra("name", initname).putExtra("company_big_area_id",
                    scompany_big_area_id).putExtra
                    ("company_area_id", 0).putExtra
                    ("store_id", 0).putExtra("store_group_id", 0), 1);
            return;
        }

    }

    /**
     * Checks person, reason, percentage and amount in that order, stopping with a toast at the
     * first empty one.
     */
    private void save() {
        String excusestr = excuse.getText().toString().trim();

        if (TextUtils.isEmpty(person.getText().toString())) {
            AlertToast("请填写分成人员");
            return;
        }
        if (TextUtils.isEmpty(excusestr)) {
            AlertToast("请填写分成原因");
            return;
        }
        if (TextUtils.isEmpty(proportion.getText().toString())) {
            AlertToast("请填写分成比例");
            return;
        }
        if (TextUtils.isEmpty(paidmoney.getText().toString())) {
            AlertToast("请填写分成业绩");
            return;
        }
        // Only new entries are checked against the reasons the caller already has, using the
        // trimmed reason text.
        if ("add".equals(stype)) {
            if (alreadytypes.contains(excusestr)) {
                AlertToast("已经有" + excusestr);
                return;
            }

        }

        // The result carries the trimmed form values; result code 1 is what the caller receives.
        Intent i = new Intent();
        i.putExtra("excuse", excuse.getText().toString().trim());
        i.putExtra("propo", proportion.getText()
                .toString().trim());
        i.putExtra("paid", paidmoney.getText().toString().trim());
        i.putExtra("is_modify_agent", isModifyAgent);
        i.putExtra("agent_id", agent_id);
        i.putExtra("org_id", orgIdString);
        // orgname and person are returned only after a new person was picked.
        if (isModifyAgent) {
            i.putExtra("orgname", orgname);
            i.putExtra("person", name);
        }
        i.putExtra("note", bz.getText().toString().trim());
        setResult(1, i);
        hideKeySoftWindow();
        finish();
    }


}
