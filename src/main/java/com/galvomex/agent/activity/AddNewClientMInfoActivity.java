/*
 * Edits the housing requirements of a client passed in as the "client" extra and returns the
 * edited ClientSource as the activity result. init fills the views from that client, marks
 * required rows from the "requiredFields" extra, and loads the option lists either from the server
 * or from the copy cached in preferences. Picker rows open one shared OptionsDialog; its select
 * callback writes the chosen text into the tapped view and the values into mClientSource through
 * setOptionsValues. On finish, checkInput enforces required fields and numeric ranges, highlights
 * the rows that fail, and copies the rest of the form into mClientSource before it is returned.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.MutiTagGridAdapter;
import com.galvomex.agent.entity.ClientSource;
import com.galvomex.agent.entity.ClientTags;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.RequiredFieldsDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddNewClientMInfoActivity extends BaseActivity{

	/**
	 * Shows mClientSource.type; the pay-way label, its option list and the pay-way check all
	 * branch on the same value.
	 */
	@ViewInject(R.id.clientRidgeInfo)
	private TextView clientRidgeInfo;
	
	@ViewInject(R.id.clientName)
	private TextView clientName;
	
	@ViewInject(R.id.clientPayWay)
	private TextView clientPayWay;
	
	/**
	 * Set to the man or woman drawable only for gender "m" or "f"; any other value keeps the
	 * layout's image.
	 */
	@ViewInject(R.id.clientSex)
	private ImageView clientSex;
	
	@ViewInject(R.id.clientStatue)
	private TextView clientStatue;
	
	/**
	 * Stays without an adapter until the option lists arrive and initCheckMutiGridAdapter binds
	 * clientFeatureAdapter to it.
	 */
	@ViewInject(R.id.clientFeatureGridview)
	private NoScrollGridView clientFeatureGridview;
	
	/**
	 * Each least/most EditText pair is read as trimmed text in checkInput and may be left half
	 * filled.
	 */
	@ViewInject(R.id.clientToiletLeast)
	private EditText clientToiletLeast;
	
	@ViewInject(R.id.clientToiletMost)
	private EditText clientToiletMost;
	
	@ViewInject(R.id.clientFloorLeast)
	private EditText clientFloorLeast;
	
	@ViewInject(R.id.clientFloorMost)
	private EditText clientFloorMost;
	
	@ViewInject(R.id.clientAgeLeast)
	private EditText clientAgeLeast;
	
	@ViewInject(R.id.clientAgeMost)
	private EditText clientAgeMost;
	
	@ViewInject(R.id.clientPropertyType)
	private TextView clientPropertyType;
	
	@ViewInject(R.id.clientStructureType)
	private TextView clientStructureType;
	
	@ViewInject(R.id.finish)
	private Button finish;
	
	@ViewInject(R.id.clientSupport)
	private TextView clientSupport;
	
	@ViewInject(R.id.clientDecoration)
	private TextView clientDecoration;
	
	@ViewInject(R.id.clientDescription)
	private EditText clientDescription;
	
	@ViewInject(R.id.clientDirection)
	private TextView clientDirection;
	
	/**
	 * Row containers that resetHighLight sets to white and highLight sets to the highlight colour
	 * when checkInput finds the row missing.
	 */
	@ViewInject(R.id.l_toilet)
	private LinearLayout ll_toilet;
	
	@ViewInject(R.id.l_feature)
	private LinearLayout ll_feature;
	
	@ViewInject(R.id.l_floor)
	private LinearLayout ll_floor;
	
	@ViewInject(R.id.l_age)
	private LinearLayout ll_age;

	@ViewInject(R.id.l_direction)
	private LinearLayout ll_direction;
	
	@ViewInject(R.id.l_decoration)
	private LinearLayout ll_decoration;
	
	@ViewInject(R.id.l_mat)
	private LinearLayout ll_mat;
	
	@ViewInject(R.id.l_PropertyType)
	private LinearLayout ll_PropertyType;
	
	@ViewInject(R.id.l_StructureType)
	private LinearLayout ll_StructureType;
	
	@ViewInject(R.id.l_Statue)
	private LinearLayout ll_Statue;
	
	/**
	 * Row label texts recoloured together with their row by resetHighLight and highLight.
	 */
	@ViewInject(R.id.decoration)
	private TextView decoration;
	
	@ViewInject(R.id.mat)
	private TextView mat;
	
	@ViewInject(R.id.feature)
	private TextView feature;
	
	@ViewInject(R.id.toilet)
	private TextView toilet;
	
	@ViewInject(R.id.floor)
	private TextView floor;
	
	@ViewInject(R.id.property)
	private TextView property;
	
	@ViewInject(R.id.status)
	private TextView status;
	
	@ViewInject(R.id.structure)
	private TextView structure;
	
	@ViewInject(R.id.age)
	private TextView age;
	
	@ViewInject(R.id.direction)
	private TextView direction;
	
	/**
	 * Required markers: initXing shows each one only when its key is in requiredFields, except
	 * statusXing, which it always shows.
	 */
	@ViewInject(R.id.toiletXing)
	private TextView toiletXing;	
	
	@ViewInject(R.id.matXing)
	private TextView matXing;
	
	@ViewInject(R.id.ageXing)
	private TextView ageXing;
	
	@ViewInject(R.id.floorXing)
	private TextView floorXing;
	
	@ViewInject(R.id.featureXing)
	private TextView featureXing;
	
	@ViewInject(R.id.directionXing)
	private TextView directionXing;
	
	@ViewInject(R.id.decorationXing)
	private TextView decorationXing;
	
	@ViewInject(R.id.propertyXing)
	private TextView propertyXing;
	
	@ViewInject(R.id.structureXing)
	private TextView structureXing;
	
	@ViewInject(R.id.statusXing)
	private TextView statusXing;
	
	/**
	 * Label of the pay-way row; initXing sets it to 付款方式 or 付租方式 according to the client's type.
	 */
	@ViewInject(R.id.payway)
	private TextView payway;
	
	@ViewInject(R.id.paywayXing)
	private TextView paywayXing;
	
	@ViewInject(R.id.l_payway)
	private LinearLayout ll_payway;
	
	/**
	 * Keys from the "requiredFields" extra; when the extra is absent the list stays empty and
	 * checkInput enforces only the status.
	 */
	private List<String> requiredFields = new ArrayList<String>(); 
	
	/**
	 * One dialog reused for every picker; it is created in init, so registerEvents has to run
	 * after init to attach its listener.
	 */
	private OptionsDialog mOptionsDialog;
	/**
	 * Null until initCheckMutiGridAdapter runs, which needs loaded options; while null, checkInput
	 * leaves clientTags as it was received.
	 */
	private MutiTagGridAdapter clientFeatureAdapter;
	/**
	 * Option lists from the server or the preferences cache; null means they are not loaded yet,
	 * so each picker click fetches them before a dialog can open.
	 */
	private CommonOptions mCommonOptions;
	private CommonRequest mCommonRequest;
	/**
	 * Replaced by the "client" extra when present; edited in place by setOptionsValues and
	 * checkInput and sent back whole on finish.
	 */
	private ClientSource mClientSource = new ClientSource();
	/**
	 * Cleared by initInfo when it could not apply the client's tags, which tells
	 * initCheckMutiGridAdapter to apply them once the grid exists.
	 */
	private boolean isSelectChecked = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newclientminfo);
	}
	
	@Override
	public void init() 
	{
		super.init();

	    setTitleText("客户信息");
	    
	    if(getIntent().getSerializableExtra("client")!=null)
		{
			mClientSource = (ClientSource)getIntent().getSerializableExtra("client");
			if(!TextUtils.isEmpty(mClientSource.type))
				clientRidgeInfo.setText(mClientSource.type);
			if(!TextUtils.isEmpty(mClientSource.name))
				clientName.setText(mClientSource.name);
			if(!TextUtils.isEmpty(mClientSource.gender))
			{
				// Gender is matched exactly, so "M" or an empty string keeps the default image.
				if("m".equals(mClientSource.gender))
					clientSex.setImageDrawable(getResources().getDrawable(R.mipmap.man));
				else if("f".equals(mClientSource.gender))
					clientSex.setImageDrawable(getResources().getDrawable(R.mipmap.woman));
			}
			
			// Runs before the options load, so clientFeatureAdapter is still null here and
			// initInfo defers the tag selection by clearing isSelectChecked.
			initInfo();
		}
		
		
		if(getIntent().getStringArrayListExtra("requiredFields")!=null)
		{
			requiredFields=getIntent().getStringArrayListExtra("requiredFields");
			LogUtil.d("ClientInfo","requiredFields="+requiredFields);
			// initXing reads mClientSource.type, so it must follow the client assignment above.
			initXing();
		}
		
		// This runs after initInfo, so a client without a status starts as 流通 while a passed
		// status is kept; the required-field check for 状态 passes by default.
		if(TextUtils.isEmpty(mClientSource.clientStatus))
		{
			mClientSource.clientStatus="流通";
			clientStatue.setText("流通");
		}
		
	    mOptionsDialog = new OptionsDialog(mContext);
	    mCommonRequest = new CommonRequest(mContext);
	    // The flag defaults to true, so without a stored value the options are fetched; the null
	    // view makes getOptionsData build only the tag grid.
	    if(PreferenceUtils.readBoolConfig("if_change_config",mContext, true))
	    {
	    	getOptionsData(null);
	    }else{
	    	// Reads the copy that getOptionsData's response handler stores under the same
	    	// common_option key.
	    	mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
	    	initCheckMutiGridAdapter();
	    }
	    
	}
	
	/**
	 * Copies each requirement of mClientSource into its view; list values are shown as text joined
	 * with spaces and also kept as the view's tag.
	 */
	private void initInfo()
	{
		if(mClientSource==null)
			return;
		// The adapter exists only when initInfo runs after the options were loaded; otherwise the
		// tags wait for initCheckMutiGridAdapter.
		if(clientFeatureAdapter!=null&&mClientSource.clientTags!=null)
		{
			List<String> selectlist = new ArrayList<String>();
			ClientTags tag = mClientSource.clientTags;
			if(mClientSource.clientTags==null)
				return;
			// Each true flag adds its fixed label; the same labels are searched for again in
			// checkInput, so they must match the adapter's option texts.
			if(tag.u)
				selectlist.add("急切");
			if(tag.a)
				selectlist.add("全款");
			if(tag.e)
				selectlist.add("学区房");
			if(tag.s)
				selectlist.add("地铁房");
			clientFeatureAdapter.setSelectedOptions(selectlist);
		}else{
			isSelectChecked = false;
		}
		String payway="";
		List<String> payway_list=null;
		// Only the 求购 type shows pay_way and only 求租 shows lease_pay_way; for any other type the
		// row is set to empty text and a null tag.
		if(mClientSource.type.equals("求购"))
		{
			if(mClientSource.pay_way!=null){
				for(String item:mClientSource.pay_way)
				{
					// For a list ["A","B"] the text becomes "A B " with a trailing space.
					payway=payway+item+" ";
				}
				payway_list=mClientSource.pay_way;
			}
		}else if(mClientSource.type.equals("求租")){
			if(mClientSource.lease_pay_way!=null){
				for(int i=0;i<mClientSource.lease_pay_way.size();i++)
				{
					payway=payway+mClientSource.lease_pay_way.get(i)+" ";
					
				}
				payway_list=mClientSource.lease_pay_way;
			}
		}
		clientPayWay.setText(payway);
		clientPayWay.setTag(payway_list);
			
		if(mClientSource.clientStatus!=null)
			clientStatue.setText(mClientSource.clientStatus);

		 // The toilet range lives in structure.w, its f end going to the least field and t to the
		 // most field.
		 if(mClientSource!=null && mClientSource.structure!=null &&
		 mClientSource.structure.w!=null)
		 {
		 if(mClientSource.structure.w.f!=null)
		 clientToiletLeast.setText(mClientSource.structure.w.f);
		 if(mClientSource.structure.w.t!=null)
		 clientToiletMost.setText(mClientSource.structure.w.t);
		 }
		
		 if(mClientSource!=null && mClientSource.floorRange!=null)
		 {
		 if(mClientSource.floorRange.f!=null)
		 clientFloorLeast.setText(mClientSource.floorRange.f);
		 if(mClientSource.floorRange.t!=null)
		 clientFloorMost.setText(mClientSource.floorRange.t);
		 }
		
		 if(mClientSource!=null && mClientSource.ageRange!=null)
		 {
		 if(mClientSource.ageRange.f!=null)
		 clientAgeLeast.setText(mClientSource.ageRange.f);
		 if(mClientSource.ageRange.t!=null)
		 clientAgeMost.setText(mClientSource.ageRange.t);
		 }
		
		// The single property type is wrapped in a one-item list as tag, matching the list tags of
		// the multi-choice rows.
		if(mClientSource.communityType!=null)
		{
			String text = mClientSource.communityType;
			clientPropertyType.setText(text);
			List<String> tag = new ArrayList<String>();
			tag.add(mClientSource.communityType);
			clientPropertyType.setTag(tag);
		}
		
		
		// Each list block below repeats one pattern: join the items with spaces, show the text,
		// keep the list as tag; an empty list gives empty text.
		if(mClientSource.archType!=null)
		{
			String text="";
			List<String> select = mClientSource.archType;
			if(select!=null&&select.size()>0)
			{
				for(String item:select)
				{
					text=text+item+ " ";
				}
			}
			clientStructureType.setText(text);
			clientStructureType.setTag(mClientSource.archType);
		}
		if(mClientSource.decorationLevel!=null)
		{
			String text="";
			List<String> select = mClientSource.decorationLevel;
			if(select!=null&&select.size()>0)
			{
				for(String item:select)
				{
					text=text+item+ " ";
				}
			}
			clientDecoration.setText(text);
			clientDecoration.setTag(mClientSource.decorationLevel);
		}
		
		if(mClientSource.direction!=null)
		{
			String text="";
			List<String> select = mClientSource.direction;
			if(select!=null&&select.size()>0)
			{
				for(String item:select)
				{
					text=text+item+ " ";
				}
			}
			clientDirection.setText(text);
			clientDirection.setTag(mClientSource.direction);
		}
		
		if(mClientSource.supporting!=null)
		{
			String text="";
			List<String> select = mClientSource. supporting;
			if(select!=null&&select.size()>0)
			{
				for(String item:select)
				{
					text=text+item+ " ";
				}
			}
			clientSupport.setText(text);
			clientSupport.setTag(mClientSource.supporting);
		}
		
		// Only the description is restored as written; checkInput later replaces it with the
		// trimmed field text.
		if(mClientSource.description!=null)
			clientDescription.setText(mClientSource.description);
	}

	/**
	 * Maps each requiredFields key to its marker: supporting to matXing, house_age to ageXing,
	 * property_type to propertyXing, building_type to structureXing.
	 */
	private void initXing()
	{
		if(requiredFields.contains("toilet"))
			toiletXing.setVisibility(View.VISIBLE);
		else
			toiletXing.setVisibility(View.GONE);
		
		if(requiredFields.contains("floor"))
			floorXing.setVisibility(View.VISIBLE);
		else
			floorXing.setVisibility(View.GONE);
		
		if(requiredFields.contains("house_age"))
			ageXing.setVisibility(View.VISIBLE);
		else
			ageXing.setVisibility(View.GONE);
		
		if(requiredFields.contains("direction"))
			directionXing.setVisibility(View.VISIBLE);
		else
			directionXing.setVisibility(View.GONE);
		
		if(requiredFields.contains("decoration"))
			decorationXing.setVisibility(View.VISIBLE);
		else
			decorationXing.setVisibility(View.GONE);
		
		if(requiredFields.contains("supporting"))
			matXing.setVisibility(View.VISIBLE);
		else
			matXing.setVisibility(View.GONE);
		
		// The pay-way marker and label change only for the two known types; any other type keeps
		// the layout's marker and label.
		if("求购".equals(mClientSource.type))
		{
			if(requiredFields.contains("pay_way"))
				paywayXing.setVisibility(View.VISIBLE);
			else
				paywayXing.setVisibility(View.GONE);	
			payway.setText("付款方式");
		}else if("求租".equals(mClientSource.type))
		{
			if(requiredFields.contains("lease_pay_way"))
				paywayXing.setVisibility(View.VISIBLE);
			else
				paywayXing.setVisibility(View.GONE);
			payway.setText("付租方式");
		}
		
		if(requiredFields.contains("property_type"))
			propertyXing.setVisibility(View.VISIBLE);
		else
			propertyXing.setVisibility(View.GONE);
		
		if(requiredFields.contains("building_type"))
			structureXing.setVisibility(View.VISIBLE);
		else
			structureXing.setVisibility(View.GONE);
		
		// Status has no key in requiredFields because checkInput always demands it.
		statusXing.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void registerEvents() 
	{	
		super.registerEvents();
		// Formats the dialog result into the tapped TextView, then stores the same list in
		// mClientSource through setOptionsValues.
		mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() 
		{
			@Override
			public void onSelect(List<String> selectResult,View view , int choiceMode) 
			{
				if (view instanceof TextView) 
				{
					// One item keeps a trailing space, as ["A"] gives "A "; several items are
					// joined by 、 and the last separator is cut, so ["A","B"] gives "A、B".
					if (selectResult.size() == 1) 
					{
						String text="";
						for(String item:selectResult)
						{
							text=text+item+" ";
						}
						((TextView) view).setText(text);
					}
					else if (selectResult.size() > 1) 
					{
						String text="";
						for(String item:selectResult)
						{
							text=text+item+"、";
						}
						((TextView) view).setText(text.substring(0, text.length()-1));
					}
					else if(selectResult.size()==0)
					{
						((TextView) view).setText("");
					}
					// Runs for every size, so clearing a selection also clears the stored value.
					setOptionsValues(view,selectResult);
				} 
			}
		});
		
		clientFeatureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The adapter keeps the selection itself; checkInput reads it back with
				// getSelectedOptions.
				clientFeatureAdapter.updateUI(position);
			}
		});
		
	}

	@Event(type=View.OnClickListener.class,
			value={R.id.clientPayWay,R.id.clientStatue,R.id.clientDecoration,R.id.clientPropertyType,R.id.clientDirection,
		       R.id.clientStructureType,R.id.clientSupport,R.id.finish})
	private void onclick(View view)
	{
		switch (view.getId()) 
		{
		 case R.id.clientPayWay:
			 if(mCommonOptions==null)
			    		getOptionsData(view);
			    	else
			    		showOptionsDialog(view);
			    	break;
		 case R.id.clientDecoration:
			     if(mCommonOptions==null)
			    	 getOptionsData(view);
			     else
			    	 showOptionsDialog(view);
			     break;
		  case R.id.clientDirection:
			  	if(mCommonOptions==null)
  			    	 getOptionsData(view);
  			     else
  			    	 showOptionsDialog(view);
			     break;
		  case R.id.clientPropertyType:
			     
			     if(mCommonOptions==null)
			    		getOptionsData(view);
			    	else
			    		showOptionsDialog(view);
			     
			     break;
		  case R.id.clientStructureType:
			  	if(mCommonOptions==null)
			    	 getOptionsData(view);
			     else
			    	 showOptionsDialog(view);
			     break;
		  case R.id.clientSupport: 
			  	if(mCommonOptions==null)
			    	 getOptionsData(view);
			     else
			    	 showOptionsDialog(view);
			     break;
		  case R.id.clientStatue:
			     if(mCommonOptions==null)
			       	 getOptionsData(view);
			     else
			       	 showOptionsDialog(view);
			     break;
		  
		  // Returns only when checkInput passes; on failure the screen stays open with a dialog or
		  // toast.
		  case R.id.finish: {
				if (checkInput()) {
					Intent intent = new Intent();
					intent.putExtra("client", mClientSource);
					// Result code 1 with the edited client in the "client" extra is what the
					// caller receives.
					setResult(1, intent);
					finish();
				}
			}
			  break;
		default:
			break;
		}
	}
	
	/**
	 * 检查输入内容
	 * 
	 */
	private boolean checkInput() 
	{
		// Clears the highlights left by an earlier attempt, so only the rows failing this time are
		// marked.
		resetHighLight();
		final List<String> tipsFields = new ArrayList<String>();		
		String toiletLeast = clientToiletLeast.getText().toString().trim();
		String toiletMost = clientToiletMost.getText().toString().trim();
		String floorLeast = clientFloorLeast.getText().toString().trim();
		String floorMost = clientFloorMost.getText().toString().trim();
		String ageLeast = clientAgeLeast.getText().toString().trim();
		String ageMost = clientAgeMost.getText().toString().trim();
		
		// A required range counts as filled when either end is given, so only "" and "" fails.
		if(requiredFields.contains("toilet")&&TextUtils.isEmpty(toiletLeast)&&TextUtils.isEmpty(toiletMost))
			tipsFields.add("卫生间");
		if(requiredFields.contains("floor")&&TextUtils.isEmpty(floorLeast)&&TextUtils.isEmpty(floorMost))
			tipsFields.add("楼层");
		if(requiredFields.contains("house_age")&&TextUtils.isEmpty(ageLeast)&&TextUtils.isEmpty(ageMost))
			tipsFields.add("房龄");
		// List rows are checked against mClientSource, which changes only through setOptionsValues
		// or the passed client, not the view text.
		if((mClientSource.decorationLevel==null||mClientSource.decorationLevel.size()==0)&&requiredFields.contains("decoration"))
			tipsFields.add("装修");
		if((mClientSource.direction==null||mClientSource.direction.size()==0)&&requiredFields.contains("direction"))
			tipsFields.add("朝向");
		if((mClientSource.archType==null||mClientSource.archType.size()==0)&&requiredFields.contains("building_type"))
			tipsFields.add("建筑类型");
		// Only the pay-way list matching the client's type is checked; other types skip this
		// check.
		if("求购".equals(mClientSource.type))
		{
			if((mClientSource.pay_way==null||mClientSource.pay_way.size()==0)&&requiredFields.contains("pay_way"))
				tipsFields.add("付款方式");
		}else if("求租".equals(mClientSource.type)){
			if((mClientSource.lease_pay_way==null||mClientSource.lease_pay_way.size()==0)&&requiredFields.contains("lease_pay_way"))
				tipsFields.add("付租方式");
		}
		if(TextUtils.isEmpty(mClientSource.communityType)&&requiredFields.contains("property_type"))
			tipsFields.add("物业");
		if((mClientSource.supporting==null||mClientSource.supporting.size()==0)&&requiredFields.contains("supporting"))
			tipsFields.add("配套");
		// Status is checked without any requiredFields key; init already sets it to 流通 when the
		// client had none.
		if(TextUtils.isEmpty(mClientSource.clientStatus))
			tipsFields.add("状态");
		if(tipsFields.size()>0)
		{
			// The labels in tipsFields double as keys for highLight, so both lists of strings must
			// agree.
			showRequiredFieldsDialog(tipsFields, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    highLight(tipsFields);
                }
            });
			return false;
		}
		// Rebuilds the four flags from the grid, so a label that is not selected sets its flag to
		// false.
		if(clientFeatureAdapter!=null)
		{
			List<String> selectlist = clientFeatureAdapter.getSelectedOptions();
			ClientTags tag = new ClientTags();
			if(selectlist.contains("急切"))
				tag.u = true;
			else
				tag.u = false;
			if(selectlist.contains("全款"))
				tag.a = true;
			else
				tag.a = false;
			if(selectlist.contains("学区房"))
				tag.e = true;
			else
				tag.e = false;
			if(selectlist.contains("地铁房"))
				tag.s	 = true;
			else
				tag.s = false;
			mClientSource.clientTags = tag;
		}
		// Each range below gets a new object, so emptying both fields clears the stored range
		// instead of keeping the old values.
		ClientSource.W toiletRange = new ClientSource.W();
		
		if(!TextUtils.isEmpty(toiletLeast)&&!TextUtils.isEmpty(toiletMost))
		{
			// For toilets only the maximum must be positive: least "0" with most "2" passes, while
			// least "3" with most "2" fails the order check.
			if(Integer.parseInt(toiletMost)<=0)
			{
				AlertToast("卫生间最大值必须大于0");
				return false;
			}
			if(Integer.parseInt(toiletLeast)>Integer.parseInt(toiletMost))
			{
				AlertToast("卫生间最小值不能大于最大值");
				return false;
			}
			toiletRange.f=toiletLeast;
			toiletRange.t=toiletMost;
		}else if(!TextUtils.isEmpty(toiletLeast)&&TextUtils.isEmpty(toiletMost))
		{
			// With one end only, that end is stored unchecked and the other stays unset.
			toiletRange.f=toiletLeast;
		}else if(TextUtils.isEmpty(toiletLeast)&&!TextUtils.isEmpty(toiletMost))
		{
			toiletRange.t=toiletMost;
		}
		mClientSource.structure.w = toiletRange;
		ClientSource.FloorRange fr = new ClientSource.FloorRange();
		if(!TextUtils.isEmpty(floorLeast)&&!TextUtils.isEmpty(floorMost))
		{
				// Floors and house age need both ends positive: least "0" with most "3" fails with
				// the minimum message.
				if(Integer.parseInt(floorMost)<=0||Integer.parseInt(floorLeast)<=0)
				{
					AlertToast("楼层最小值必须大于0");
					return false;
				}else if(Integer.parseInt(floorLeast)>Integer.parseInt(floorMost))
				{
					AlertToast("楼层最小值不能大于最大值");
					return false;
				}
				fr.f=floorLeast;
				fr.t=floorMost;
		}else if(!TextUtils.isEmpty(floorLeast)&&TextUtils.isEmpty(floorMost))
		{
			fr.f=floorLeast;
		}else if(TextUtils.isEmpty(floorLeast)&&!TextUtils.isEmpty(floorMost))
		{
			fr.t=floorMost;
		}
		mClientSource.floorRange = fr;
		
		ClientSource.AgeRange ar = new ClientSource.AgeRange();		
		if(!TextUtils.isEmpty(ageLeast)&&!TextUtils.isEmpty(ageMost))
		{
			if(Integer.parseInt(ageLeast)<=0||Integer.parseInt(ageMost)<=0)
			{
				AlertToast("房龄最小值必须大于0");
				return false;
			}
			else if(Integer.parseInt(ageLeast)>Integer.parseInt(ageMost))
			{
				AlertToast("房龄最小值不能大于最大值");
				return false;		
			}	
			ar.f=ageLeast;
			ar.t=ageMost;
		}
		else if(!TextUtils.isEmpty(ageLeast)&&TextUtils.isEmpty(ageMost))
		{
			ar.f=ageLeast;	
		}
		else if(TextUtils.isEmpty(ageLeast)&&!TextUtils.isEmpty(ageMost))
		{
			ar.t=ageMost;
		}
		mClientSource.ageRange = ar;

		// Null lists become empty lists, so the returned client carries non-null lists for all six
		// fields.
		if(mClientSource.decorationLevel==null)
			mClientSource.decorationLevel=new ArrayList<String>();
		if(mClientSource.direction==null)
			mClientSource.direction=new ArrayList<String>();
		if(mClientSource.archType==null)
			mClientSource.archType=new ArrayList<String>();
		if(mClientSource.pay_way==null)
			mClientSource.pay_way=new ArrayList<String>();
		if(mClientSource.lease_pay_way==null)
			mClientSource.lease_pay_way=new ArrayList<String>();
		if(mClientSource.supporting==null)
			mClientSource.supporting=new ArrayList<String>();
		
		// Only the description is read from its view at finish; every other value was stored as it
		// was picked.
		mClientSource.description=clientDescription.getText().toString().trim();

		return true;

	}
	
	/**
	 * Shows the missing labels and runs the given listener when the positive button is pressed.
	 */
	public void showRequiredFieldsDialog(List<String> list,
			DialogInterface.OnClickListener listener) {
		RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(
				this);
		builder.setRequiredFields(list);
		builder.setPositiveButton(listener);
		builder.create().show();
	}
	
	/**
	 * Returns every row checkInput can flag, plus the feature row, to white with the normal font
	 * colour.
	 */
	public void resetHighLight() {
		ll_toilet.setBackgroundColor(getResources().getColor(R.color.white));
		toilet.setTextColor(getResources().getColor(R.color.blackfont));

		ll_floor.setBackgroundColor(getResources().getColor(R.color.white));
		floor.setTextColor(getResources().getColor(R.color.blackfont));

		ll_age.setBackgroundColor(getResources().getColor(R.color.white));
		age.setTextColor(getResources().getColor(R.color.blackfont));

		ll_direction.setBackgroundColor(getResources().getColor(R.color.white));
		direction.setTextColor(getResources().getColor(R.color.blackfont));

		ll_decoration
				.setBackgroundColor(getResources().getColor(R.color.white));
		decoration.setTextColor(getResources().getColor(R.color.blackfont));

		ll_mat.setBackgroundColor(getResources().getColor(R.color.white));
		mat.setTextColor(getResources().getColor(R.color.blackfont));

		ll_feature.setBackgroundColor(getResources().getColor(R.color.white));
		feature.setTextColor(getResources().getColor(R.color.blackfont));

		ll_PropertyType.setBackgroundColor(getResources()
				.getColor(R.color.white));
		property.setTextColor(getResources().getColor(R.color.blackfont));

		ll_Statue.setBackgroundColor(getResources().getColor(R.color.white));
		status.setTextColor(getResources().getColor(R.color.blackfont));

		ll_StructureType.setBackgroundColor(getResources().getColor(
				R.color.white));
		structure.setTextColor(getResources().getColor(R.color.blackfont));
		
		ll_payway.setBackgroundColor(getResources().getColor(
				R.color.white));
		payway.setTextColor(getResources().getColor(R.color.blackfont));
	}
	
	/**
	 * Each check matches a label added by checkInput; the pay-way row matches a different label
	 * depending on the client's type.
	 */
	private void highLight(List<String> tipsFields) {
		if (tipsFields.contains("卫生间")) {
			ll_toilet.setBackgroundColor(getResources()
					.getColor(R.color.highlight));
			toilet.setTextColor(getResources()
					.getColor(R.color.highlightfont));
		}
		if (tipsFields.contains("楼层")) {
			ll_floor.setBackgroundColor(getResources()
					.getColor(R.color.highlight));
			floor.setTextColor(getResources()
					.getColor(R.color.highlightfont));
		}
		if (tipsFields.contains("房龄")) {
			ll_age.setBackgroundColor(getResources()
					.getColor(R.color.highlight));
			age.setTextColor(getResources()
					.getColor(R.color.highlightfont));
		}

		if (tipsFields.contains("朝向")) {
			ll_direction.setBackgroundColor(getResources()
					.getColor(R.color.highlight));
			direction.setTextColor(getResources().getColor(
					R.color.highlightfont));

		}
		if (tipsFields.contains("装修")) {
			ll_decoration.setBackgroundColor(getResources()
					.getColor(R.color.highlight));
			decoration.setTextColor(getResources().getColor(
					R.color.highlightfont));
		}
		
		if (tipsFields.contains("配套")) {
			ll_mat.setBackgroundColor(getResources()
					.getColor(R.color.highlight));
			mat.setTextColor(getResources()
					.getColor(R.color.highlightfont));
		}
		
		// 物业
		if (tipsFields.contains("物业")) {
			ll_PropertyType.setBackgroundColor(getResources()
					.getColor(R.color.highlight));
			property.setTextColor(getResources()
					.getColor(R.color.highlightfont));
		}
		// 状态
		if (tipsFields.contains("状态")) {
			ll_Statue.setBackgroundColor(getResources()
					.getColor(R.color.highlight));
			status.setTextColor(getResources().getColor(
					R.color.highlightfont));
		}
		if (tipsFields.contains("建筑类型")) {
			ll_StructureType.setBackgroundColor(getResources()
					.getColor(R.color.highlight));
			structure.setTextColor(getResources().getColor(
					R.color.highlightfont));
		}
		if ("求购".equals(mClientSource.type))
		{
			if (tipsFields.contains("付款方式")) {
				ll_payway.setBackgroundColor(getResources()
						.getColor(R.color.highlight));
				payway.setTextColor(getResources().getColor(
						R.color.highlightfont));
			}
		}else if ("求租".equals(mClientSource.type))
		{
			if (tipsFields.contains("付租方式")) {
				ll_payway.setBackgroundColor(getResources()
						.getColor(R.color.highlight));
				payway.setTextColor(getResources().getColor(
						R.color.highlightfont));
			}
		}

	}
	
	/**
	 * Requests the option lists only while none are loaded; with a view the tapped picker opens on
	 * success, with null only the tag grid is built.
	 */
	private void getOptionsData(final View view)
	{
		OkHttpCallback<CommonOptions> callBack = new OkHttpCallback<CommonOptions>()
		{
		    @Override
        	public void onResponse(HttpResponse<CommonOptions> response) 
		    {
			   // An empty response leaves mCommonOptions null, so the next picker click requests
			   // again.
			   if (response==null||response.result==null) 
				   return;
			   CommonOptions data = response.result;
			   mCommonOptions = data;
			   // Caches the lists for the next init that finds if_change_config false.
			   PreferenceUtils.writeObjectConfig("common_option", data, mContext);
			   CommonOptions.Options options = data.options;
			   // The grid is built here only if still missing, so a selection already made in it
			   // survives opening a picker.
			   if (options != null&& view!=null)
			   {
					showOptionsDialog(view);
					if(clientFeatureAdapter==null)
					initCheckMutiGridAdapter();
			   }
			   // From init the grid is built unconditionally.
			   if(options!=null&&view==null)
			   initCheckMutiGridAdapter();
					
		    }
		    
		    @Override
		    public void onFailure(Call call, IOException e) 
		    {
		    	// Only a failure whose message equals the network-unavailable text is toasted;
		    	// other failures pass without a message.
		    	if(!TextUtils.isEmpty(e.getMessage()))
					if("网络不可用,请检查网络".equals(e.getMessage()))
		    	AlertToast(e.getMessage());
		    }
		};
		
		if(mCommonOptions==null)
		{
			// The stored token, or an empty string when none is saved, goes with the request.
			String token=PreferenceUtils.readStrConfig("token",mContext,"");
			mCommonRequest.getCommonOptions(token,CommonOptions.class,callBack);
		}
	}
	
	/**
	 * Configures the shared dialog for the tapped row: title, choice mode and the option list
	 * bound to that view, which onSelect receives back.
	 */
	private void showOptionsDialog( View view )
	{
		switch (view.getId()) 
		{
		 case R.id.clientPayWay:
			    // The pay-way list depends on the type, so without a type the dialog is not
			    // configured.
			    if(TextUtils.isEmpty(mClientSource.type))
			    {
			    	AlertToast("请选择交易类型");
			    	return;
			    }
			    if("求购".equals(mClientSource.type))
			    {
				    mOptionsDialog.setTitle("请选择支付方式");
				    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
					mOptionsDialog.setOptionData(mCommonOptions.options.ac_pay_way,view);
					break;
			    }else if("求租".equals(mClientSource.type))
			    {
			    	mOptionsDialog.setTitle("请选择支付方式");
				    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
					mOptionsDialog.setOptionData(mCommonOptions.options.ac_lease_pay_way,view);
					break;
			    }
			    break;
		 case R.id.clientDecoration:
				 mOptionsDialog.setTitle("请选择装修程度");
				 mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				 mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel,view);
				 break;
		 case R.id.clientStatue:
			    mOptionsDialog.setTitle("请选择客户状态");
			    // Status and property type use single choice because setOptionsValues keeps only
			    // the first selected item for them.
			    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.ac_client_status,view);
				break;
		 case R.id.clientPropertyType:
			    mOptionsDialog.setTitle("请选择物业类型");
			    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			    mOptionsDialog.setOptionData(mCommonOptions.options.ac_community_type,view);
				break;
		  case R.id.clientDirection:
				 mOptionsDialog.setTitle("请选择朝向");
				 mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
			     mOptionsDialog.setOptionData(mCommonOptions.options.direction,view);
				 break;
		  case R.id.clientStructureType:
				 mOptionsDialog.setTitle("请选择建筑类型");
				 mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				 mOptionsDialog.setOptionData(mCommonOptions.options.ac_arch_type,view);
				 break;
		  case R.id.clientSupport: 
				 mOptionsDialog.setTitle("请选择室内配套");
				 mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				 mOptionsDialog.setOptionData(mCommonOptions.options.client_supporting,view);
				 break;
		default:
			break;
		}
	}
	
	/**
	 * Stores a dialog result in mClientSource by tapped view id; multi-choice rows keep the whole
	 * list.
	 */
	private void setOptionsValues(View view,List<String> selected)
	{    
		switch (view.getId()) 
		{
		 case R.id.clientPayWay:
			    // Setting one pay-way list empties the other, so a client holds pay ways only for
			    // its current type.
			    if("求租".equals(mClientSource.type))
			    {
			    	mClientSource.pay_way=new ArrayList<String>();
			    	mClientSource.lease_pay_way=selected;
			    }else if("求购".equals(mClientSource.type))
			    {
			    	mClientSource.pay_way=selected;
			    	mClientSource.lease_pay_way=new ArrayList<String>();
			    }
			    break;
		 case R.id.clientDecoration:
				mClientSource.decorationLevel=selected;
				break;
		 case R.id.clientStatue:
			 	// Single-choice rows keep the first item of the result as a plain string.
			 	mClientSource.clientStatus = selected.get(0);
			    break;
		 case R.id.clientPropertyType:
			    mClientSource.communityType = selected.get(0);
			    break;
		  case R.id.clientDirection:
				mClientSource.direction=selected;
				break;
		  case R.id.clientStructureType:
			    mClientSource.archType=selected;
				break;
		  case R.id.clientSupport: 
			    mClientSource.supporting=selected;
			    break;
		default:
			break;
		}
		
	}
	
	/**
	 * Builds the tag grid from the loaded options and, when initInfo had deferred them, selects
	 * the client's tags.
	 */
	private void initCheckMutiGridAdapter()
	{
		// Without tag options the grid stays empty and clientFeatureAdapter stays null.
		if(mCommonOptions.options.clientTags==null)
			return;
		// Each call makes a new adapter, so any selection held by an earlier one is dropped.
		clientFeatureAdapter = new MutiTagGridAdapter(mContext,mCommonOptions.options.clientTags);
		clientFeatureGridview.setAdapter(clientFeatureAdapter);
		// apply the client's tags that initInfo could not set before the adapter existed
		if(!isSelectChecked&&clientFeatureAdapter!=null&&mClientSource.clientTags!=null)
		{
			// Same flag-to-label mapping as initInfo, so a client with flags a and s preselects 全款
			// and 地铁房.
			List<String> selectlist = new ArrayList<String>();
			ClientTags tag = mClientSource.clientTags;
			if(mClientSource.clientTags==null)
				return;
			if(tag.u)
				selectlist.add("急切");
			if(tag.a)
				selectlist.add("全款");
			if(tag.e)
				selectlist.add("学区房");
			if(tag.s)
				selectlist.add("地铁房");
			clientFeatureAdapter.setSelectedOptions(selectlist);
		}
	}
	
}
