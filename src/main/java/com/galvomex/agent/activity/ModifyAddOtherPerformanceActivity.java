/*
 * Lets the user fill in or edit one "other" commission split (person, reason, amount and note) and
 * hands it back to the calling screen as a result. init reads the mode ("add" or "modify") and the
 * reason choices from the launching intent, and in modify mode also the existing values. Tapping
 * the person field opens an org/person picker whose result (request and result code 1) sets the
 * agent fields. Tapping the reason field opens a single-choice options dialog over the reason
 * list. save checks the fields, returns them with result code 1 and finishes.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ModifyAddOtherPerformanceActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.excuse)
	private TextView excuse;
	@ViewInject(R.id.ed_bz)
	private EditText bz;
	/**
	 * Reason choices for the dialog. It stays empty unless the intent carries an "othertypes"
	 * list, and while empty, tapping the reason field only shows a toast.
	 */
	private ArrayList<String> excuses = new ArrayList<>();
	@ViewInject(R.id.person)
	private TextView person;
	@ViewInject(R.id.paidmoney)
	private EditText paidmoney;
	@ViewInject(R.id.save)
	private TextView save;
	private OptionsDialog mOptionsDialog;
	private String orgname;
	private String name;
	private String stype;
	/**
	 * Org level ids read from the intent in modify mode; 0 means that level is not set.
	 */
	private int agent_id;
	private int scompany_big_area_id=0;
	private int scompany_area_id=0;
	private int sstore_id=0;
	private int sstore_group_id=0;
	/**
	 * Becomes true only after a person is picked on this screen. save then also returns the picked
	 * orgname and person.
	 */
	private boolean isModifyAgent=false;

	private String initname,initorgname;

	private List<String> alreadytypes = new ArrayList<>();
	/**
	 * Reasons already used by other entries; in add mode save refuses a reason found here.
	 */
	private List<String> alreedyothertypes = new ArrayList<>();
	private List<BargainOptions.BargainRatioBean> bargains;
	private List<String> othertypes =new ArrayList<>();
	/**
	 * Two fixed decimals with no grouping, e.g. "7" becomes "7.00" and "1234.5" becomes "1234.50".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	private String orgIdString = "";
	private List<String> orgIds = new ArrayList<>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_add_otherperformance);
	}
	@Override
	public void init() {
		super.init();
		setTitleText("其他分佣");
		mOptionsDialog = new OptionsDialog(mContext);
		stype = getIntent().getStringExtra("type");
		initorgname=getIntent().getStringExtra("orgname");
		// The two checks are independent despite the indentation: each list replaces its default
		// only when its own extra is present.
		if (getIntent().getStringArrayListExtra("alreedyothertypes")!=null)
			alreedyothertypes = getIntent().getStringArrayListExtra("alreedyothertypes");
			if(getIntent().getStringArrayListExtra("othertypes")!=null)
			excuses = getIntent().getStringArrayListExtra("othertypes");

		if("modify".equals(stype)) {
			scompany_big_area_id = getIntent().getIntExtra("company_big_area_id", 0);
			scompany_area_id = getIntent().getIntExtra("company_area_id", 0);
			sstore_id = getIntent().getIntExtra("store_id", 0);
			sstore_group_id = getIntent().getIntExtra("store_group_id", 0);
			initname=getIntent().getStringExtra("person");
			person.setText(getIntent().getStringExtra("person"));
			excuse.setText(getIntent().getStringExtra("excuse"));
			// Only a non-empty performance string is parsed and reformatted, so a missing value
			// leaves the amount blank.
			if (!TextUtils.isEmpty(getIntent().getStringExtra("performance"))){
				paidmoney.setText(fnum.format(Double.parseDouble(getIntent().getStringExtra("performance"))));
			}

			bz.setText(getIntent().getStringExtra("note"));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==1 && resultCode==1){
			if (data==null)
				return;
			agent_id=data.getIntExtra("agent_id",0);
			// Cleared first so that picking again replaces the org ids instead of appending to
			// them.
			orgIds.clear();
			orgIds.addAll(data.getStringArrayListExtra("org_id"));
			name=data.getStringExtra("name");
			showname=data.getStringExtra("showname");
			orgname=data.getStringExtra("orgname");
			// The picked values also overwrite the init values that are passed on when the
			// main-divide screen is opened.
			initorgname=orgname;
			initname=name;
			person.setText(name);
			isModifyAgent=true;
		}
	}
	// Reverses the order of the "/"-separated parts of an org name.
	private String InitOrgName(String orgname){
		// Example: "a/b/c" gives "c/b/a". For "a/b/" split drops the trailing empty part, giving
		// "b/a"; a name without "/" comes back unchanged.
		String result="";
		if(orgname.contains("/")){
			String[] communityOrgNameList = orgname.split("/");
			for (int i =communityOrgNameList.length-1; i >=0; i--) {
				if(i==0)
					result+=communityOrgNameList[i];
				else
					result+=communityOrgNameList[i]+"/";
			}
			return result;
		}else{
			return orgname;
		}

	}
	@Override
	public void registerEvents() {
		super.registerEvents();
		person.setOnClickListener(this);
		save.setOnClickListener(this);
		excuse.setOnClickListener(this);

		mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
			@Override
			public void onSelect(List<String> selectString, View view, int type) {
				if (view instanceof TextView) {
					// A single item is shown with a trailing space, which save trims off so the
					// duplicate check still matches. Several items are joined with "、" and the
					// last separator is cut, e.g. "A、B".
					if (selectString.size() == 1) {
						String typestr = "";
						for (String type1 : selectString) {
							typestr += type1 + " ";
						}
						((TextView) view).setText(typestr);
					} else if (selectString.size() > 1) {
						String typestr = "";
						for (String type1 : selectString) {
							typestr += type1 + "、";
						}
						((TextView) view).setText(typestr.substring(0, typestr.length() - 1));
					} else if (selectString.size()==0) {
						((TextView) view).setText("");
					}
					setOptionsValues(view, selectString);
				}
			}
		});
	}
	private void setOptionsValues(View view, List<String> selectString) {
		switch (view.getId()) {
			case R.id.excuse:

				break;

		}
	}
	private void showOptionsDialog(View view) {
		switch (view.getId()) {
			case R.id.excuse:
				mOptionsDialog.setTitle("请选择分成原因");
				// Single choice means a reason arrives in the listener as a one-item list.
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(excuses, view);
				break;

		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.person:
				startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from","业绩比例分佣").putExtra("other",1),1);
				break;
			case R.id.save:
				save();
				break;
			case R.id.excuse:
				// Null or empty reason list: warn and do not open the dialog.
				if (excuses==null||excuses.size()==0){
					AlertToast("暂无其他分成原因");
					return;
				}
				showOptionsDialog(v);
				break;
		}
	}

	/**
	 * Passes only the most specific non-zero org level, checked in the order store group, store,
	 * company area, big area, and sends every other id as 0. If none is set, all four are 0. It
	 * uses request code 1, so a result code of 1 from that screen goes through the same handler as
	 * the person picker.
	 */
	private void gomodifyModifyBagainPersonMainDivideActivity(){
		if (sstore_group_id!=0){
			startActivityForResult(new Intent(this, ModifyBargainPersonMainDivideActivity.class)
					.putExtra("orgname", initorgname)
					.putExtra("name", initname)
					.putExtra("company_big_area_id", 0)
					.putExtra("company_area_id", 0)
					.putExtra("store_id",0)
					.putExtra("store_group_id",sstore_group_id),1);
		}else{
			if (sstore_id!=0){
				startActivityForResult(new Intent(this, ModifyBargainPersonMainDivideActivity.class)
						.putExtra("orgname", initorgname)
						.putExtra("name", initname)
						.putExtra("company_big_area_id", 0)
						.putExtra("company_area_id", 0)
						.putExtra("store_id",sstore_id)
						.putExtra("store_group_id",0),1);
			}else{
				if (scompany_area_id!=0){
					startActivityForResult(new Intent(this, ModifyBargainPersonMainDivideActivity.class)
							.putExtra("orgname", initorgname)
							.putExtra("name", initname)
							.putExtra("company_big_area_id", 0)
							.putExtra("company_area_id", scompany_area_id)
							.putExtra("store_id",0)
							.putExtra("store_group_id",0),1);
				}else{
					if (scompany_big_area_id!=0){
						startActivityForResult(new Intent(this, ModifyBargainPersonMainDivideActivity.class)
								.putExtra("orgname", initorgname)
								.putExtra("name", initname)
								.putExtra("company_big_area_id", scompany_big_area_id)
								.putExtra("company_area_id", 0)
								.putExtra("store_id",0)
								.putExtra("store_group_id",0),1);
					}else{
						startActivityForResult(new Intent(this, ModifyBargainPersonMainDivideActivity.class)
								.putExtra("orgname", initorgname)
								.putExtra("name", initname)
								.putExtra("company_big_area_id", 0)
								.putExtra("company_area_id", 0)
								.putExtra("store_id",0)
								.putExtra("store_group_id",0),1);
					}
				}
			}
		}
	}
	private void save() {
		// Checks run in order person, reason, amount, and the first empty one stops the save with
		// its own toast.
		if (TextUtils.isEmpty(person.getText().toString())){
			AlertToast("请填写分成人员");
			return;
		}
		if (TextUtils.isEmpty(excuse.getText().toString())){
			AlertToast("请填写分成原因");
			return;
		}
		if (TextUtils.isEmpty(paidmoney.getText().toString())){
			AlertToast("请填写分成业绩");
			return;
		}
		// The duplicate check applies only when adding, so a modified entry may keep its own
		// reason.
		if ("add".equals(stype)){
			if (alreedyothertypes.contains(excuse.getText().toString().trim())){
				AlertToast("已经有"+excuse.getText().toString().trim()+"类型了");
				return;
			}
		}
		Intent mIntent = new Intent();
		mIntent.putExtra("excuse", excuse.getText().toString().trim());
		// The amount is returned as the trimmed text, without parsing.
		mIntent.putExtra("paid", paidmoney.getText().toString().trim());
		mIntent.putExtra("is_modify_agent",isModifyAgent);
		mIntent.putExtra("agent_id", agent_id);
		// orgIds is created as an ArrayList, so the cast holds. It is empty unless a person was
		// picked.
		mIntent.putStringArrayListExtra("org_id", (ArrayList<String>) orgIds);
		if (isModifyAgent){
			mIntent.putExtra("orgname", orgname);
			mIntent.putExtra("person", name);
			LogUtil.d("devlog","orgname="+orgname+"name="+name);
		}

		mIntent.putExtra("note", bz.getText().toString().trim());
		// Result code 1 is the value a caller would test to read these extras.
		setResult(1, mIntent);
		hideKeySoftWindow();
		finish();
	}
	/**
	 * Set from the picker's "showname" extra.
	 */
	private String showname;

}
