/*
 * Loads one client record by the id passed in the intent, shows it across three ViewPager pages,
 * and lets the user change it through option dialogs, cascading district, business and community
 * popups, and typed ranges, before validating it and sending it back to the server. All edits
 * gather in the shared mClientSource object: server data fills it in getClientSource, option
 * choices write into it in setOptionsValues, popup confirmations write id lists into it, and
 * checkInput copies the typed ranges into it just before modifyClient serializes it. Which fields
 * are mandatory comes from a second request whose keys fill requiredFields, and both initXing and
 * checkInput read that list. Contacts of the client are listed through an adapter whose view,
 * call, delete, edit and callable events come back through the ListAdapterListener methods, and a
 * phone state listener opens the call trace screen once a call started here ends.
 */
package com.galvomex.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.adapter.ClientContactListAdapter;
import com.galvomex.agent.adapter.MutiTagGridAdapter;
import com.galvomex.agent.entity.Business;
import com.galvomex.agent.entity.BusinessList;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.CallTraceResult;
import com.galvomex.agent.entity.ClientSource;
import com.galvomex.agent.entity.ClientSourceEdit;
import com.galvomex.agent.entity.ClientTags;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.CommunityList;
import com.galvomex.agent.entity.District;
import com.galvomex.agent.entity.DistrictList;
import com.galvomex.agent.entity.GetClientCall;
import com.galvomex.agent.entity.GetClientInfoResult;
import com.galvomex.agent.entity.GetClientSourceResult;
import com.galvomex.agent.entity.HouseContactResult;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.entity.RequireOptions;
import com.galvomex.agent.http.CallRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.impl.ListAdapterListener;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.NoScrollListView;
import com.galvomex.agent.widget.RequiredFieldsDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements ListAdapterListener so that taps on buttons and checkboxes inside contact rows arrive
 * in onClickEvent and onCheckEvent with the row position and the view id.
 */
public class ModifyClientActivity extends BaseActivity implements ListAdapterListener {
	@ViewInject(R.id.name)
	private TextView name;
	/**
	 * The views whose names end in Xing are switched between VISIBLE and GONE by initXing and
	 * setOptionsValues according to requiredFields, one per form row; the status one is always
	 * made visible.
	 */
	@ViewInject(R.id.toiletXing)
	private TextView toiletXing;
	@ViewInject(R.id.floorXing)
	private TextView floorXing;
	@ViewInject(R.id.ageXing)
	private TextView ageXing;
	@ViewInject(R.id.directionXing)
	private TextView directionXing;
	@ViewInject(R.id.decorationXing)
	private TextView decorationXing;
	@ViewInject(R.id.matXing)
	private TextView matXing;
	@ViewInject(R.id.featureXing)
	private TextView featureXing;
	@ViewInject(R.id.propertyXing)
	private TextView propertyXing;
	@ViewInject(R.id.statusXing)
	private TextView statusXing;
	@ViewInject(R.id.structureXing)
	private TextView structureXing;
	@ViewInject(R.id.paywayXing)
	private TextView paywayXing;
	@ViewInject(R.id.priceXing)
	private TextView priceXing;
	@ViewInject(R.id.roomXing)
	private TextView roomXing;
	@ViewInject(R.id.hallXing)
	private TextView hallXing;
	@ViewInject(R.id.areaXing)
	private TextView areaXing;
	@ViewInject(R.id.districtXing)
	private TextView districtXing;
	@ViewInject(R.id.levelXing)
	private TextView levelXing;
	@ViewInject(R.id.useXing)
	private TextView useXing;
	/**
	 * The plain label views from here on are recolored by resetHighLight and highLight, each
	 * together with the LinearLayout row declared further down that surrounds it.
	 */
	@ViewInject(R.id.toilet)
	private TextView toilet;
	@ViewInject(R.id.floor)
	private TextView floor;
	@ViewInject(R.id.age)
	private TextView age;
	@ViewInject(R.id.direction)
	private TextView direction;
	@ViewInject(R.id.decoration)
	private TextView decoration;
	@ViewInject(R.id.mat)
	private TextView mat;
	@ViewInject(R.id.feature)
	private TextView feature;
	@ViewInject(R.id.property)
	private TextView property;
	@ViewInject(R.id.status)
	private TextView status;
	@ViewInject(R.id.structure)
	private TextView structure;
	@ViewInject(R.id.payway)
	private TextView payway;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.room)
	private TextView room;
	@ViewInject(R.id.hall)
	private TextView hall;
	@ViewInject(R.id.area)
	private TextView area;
	@ViewInject(R.id.district)
	private TextView district;
	@ViewInject(R.id.level)
	private TextView level;
	@ViewInject(R.id.use)
	private TextView use;
	
	/**
	 * Made visible only when buttons.if_edit_agent is true in initClientInfo.
	 */
	@ViewInject(R.id.update_tex)
	private TextView updateTextView;

	/**
	 * The radio group and the pager are kept in step in both directions: onCheckChanged moves the
	 * pager and the page listener in registerEvents checks the matching radio button.
	 */
	@ViewInject(R.id.rg_client)
	private RadioGroup mClientInfoRg;
	@ViewInject(R.id.vp_client)
	private ViewPager mClientInfoVp;
	/**
	 * Filled from agent_reverse in initClientInfo and replaced by the "org" string returned from
	 * the organization screen under request code 3.
	 */
	@ViewInject(R.id.ower_org)
	private TextView ower;
	/**
	 * Shows either the real name or the placeholder "***", depending on
	 * buttons.if_view_client_name, and is made read-only when the name may not be edited.
	 */
	@ViewInject(R.id.clientName)
	private EditText clientName;// 客源姓名
	@ViewInject(R.id.clientComefrom)
	private TextView clientComefrom;// 客户来源
	@ViewInject(R.id.clientType)
	private TextView clientType;// 交易类型
	@ViewInject(R.id.clientPriceLeast)
	private EditText clientPriceLeast;// 价格最小
	@ViewInject(R.id.clientPriceMost)
	private EditText clientPriceMost;// 价格最大
	@ViewInject(R.id.clientRoomLeast)
	private EditText clientRoomLeast;// 室最小
	@ViewInject(R.id.clientRoomMost)
	private EditText clientRoomMost;// 室最大
	@ViewInject(R.id.clientHallLeast)
	private EditText clientHallLeast;// 厅最小
	@ViewInject(R.id.clientHallMost)
	private EditText clientHallMost;// 厅最大
	@ViewInject(R.id.clientAreaLeast)
	private EditText clientAreaLeast;// 面积最小
	@ViewInject(R.id.clientAreaMost)
	private EditText clientAreaMost;// 面积最大
	@ViewInject(R.id.clientUse)
	private TextView clientUse;// 用途
	@ViewInject(R.id.clientDistrict)
	private TextView clientDistrict;// 区域
	@ViewInject(R.id.clientBusiness)
	private TextView clientBusiness;// 商圈
	@ViewInject(R.id.clientCommunity)
	private TextView clientCommunity;// 小区
	@ViewInject(R.id.clientPropertyType)
	private TextView clientPropertyType;// 物业
	@ViewInject(R.id.clientStructureType)
	private TextView clientStructureType;// 建筑类型
	@ViewInject(R.id.clientDecoration)
	private TextView clientDecoration;// 装修程度
	@ViewInject(R.id.clientDirection)
	private TextView clientDirection;// 朝向

	@ViewInject(R.id.clientLevel)
	private TextView clientLevel;// 等级
	@ViewInject(R.id.clientDescription)
	private EditText clientDescription;// 客源描述

	@ViewInject(R.id.clientToiletLeast)
	private EditText clientToiletLeast;// 卫生间最小
	@ViewInject(R.id.clientToiletMost)
	private EditText clientToiletMost;// 卫生间最大
	@ViewInject(R.id.clientFloorLeast)
	private EditText clientFloorLeast;// 楼层最小
	@ViewInject(R.id.clientFloorMost)
	private EditText clientFloorMost;// 楼层最大
	@ViewInject(R.id.clientAgeLeast)
	private EditText clientAgeLeast;// 房龄最小
	@ViewInject(R.id.clientAgeMost)
	private EditText clientAgeMost;// 房龄最大
	@ViewInject(R.id.clientSupport)
	private TextView clientSupport;// 配套设施
	@ViewInject(R.id.clientStatue)
	private TextView clientStatue;// 客户状态
	@ViewInject(R.id.clientPayWay)
	private TextView clientPayWay;// 付款方式
	/**
	 * Null until options containing clientTags are available; checkInput and initClientInfo both
	 * test it for null and skip the tag handling while it is missing.
	 */
	private MutiTagGridAdapter clientFeatureAdapter;

	@ViewInject(R.id.clientFeatureGridview)
	private NoScrollGridView clientFeatureGridview;

	/**
	 * Pending selections of the three popups: the row adapters add and remove entries as rows are
	 * tapped, and only the confirm button turns them into id lists inside mClientSource, so
	 * cancelling leaves the saved ids untouched.
	 */
	private List<District> mTempDistrictResult = new ArrayList<>();
	private List<Business> mTempBusinessResult = new ArrayList<>();
	private List<Community> mTempCommunityResult = new ArrayList<>();
	
	/**
	 * Row containers whose background is set to the highlight color for missing or invalid fields
	 * and back to white by resetHighLight.
	 */
	@ViewInject(R.id.l_PropertyType)
	private LinearLayout ll_PropertyType;
	@ViewInject(R.id.l_Statue)
	private LinearLayout ll_Statue;
	@ViewInject(R.id.l_StructureType)
	private LinearLayout ll_StructureType;
	/**
	 * Extra section that starts collapsed or expanded per the layout and is toggled by the
	 * show_more label in onClick.
	 */
	@ViewInject(R.id.l_more)
	private LinearLayout ll_more;
	@ViewInject(R.id.l_mat)
	private LinearLayout ll_mat;
	@ViewInject(R.id.l_feature)
	private LinearLayout ll_feature;
	@ViewInject(R.id.l_age)
	private LinearLayout ll_age;
	@ViewInject(R.id.l_direction)
	private LinearLayout ll_direction;
	@ViewInject(R.id.l_decoration)
	private LinearLayout ll_decoration;
	@ViewInject(R.id.l_floor)
	private LinearLayout ll_floor;
	@ViewInject(R.id.l_toilet)
	private LinearLayout ll_toilet;
	@ViewInject(R.id.l_payway)
	private LinearLayout ll_payway;
	@ViewInject(R.id.ll_name)
	private LinearLayout ll_name;
	@ViewInject(R.id.ll_price)
	private LinearLayout ll_price;
	@ViewInject(R.id.ll_room)
	private LinearLayout ll_room;
	@ViewInject(R.id.ll_hall)
	private LinearLayout ll_hall;
	@ViewInject(R.id.ll_area)
	private LinearLayout ll_area;
	@ViewInject(R.id.ll_district)
	private LinearLayout ll_district;
	@ViewInject(R.id.ll_use)
	private LinearLayout ll_use;
	@ViewInject(R.id.ll_level)
	private LinearLayout ll_level;
	@ViewInject(R.id.show_more)
	private TextView show_more;
	@ViewInject(R.id.ll_business)
	private LinearLayout ll_business;
	@ViewInject(R.id.ll_community)
	private LinearLayout ll_community;
	
	/**
	 * These drawables get explicit bounds in init because setCompoundDrawables draws nothing for a
	 * drawable whose bounds are empty.
	 */
	private Drawable checkedDrawable;
	private Drawable downDrawable;
	private Drawable upDrawable;
	/**
	 * Taken from the intent extra "id" with 0 when absent, and sent as a string in every client
	 * request.
	 */
	private int clientId;

	/**
	 * Created in initClientInfo, so it is null until the first record arrives;
	 * checkAddContactLayout returns early in that case.
	 */
	private ClientContactListAdapter mContactAdapter;
	@ViewInject(R.id.contact_list)
	private NoScrollListView mListContacts;
	/**
	 * Options for every selection dialog, either fetched by getOptionsData or read back from
	 * preferences under "common_option"; while it is null, tapping a selection field fetches first
	 * and opens the dialog in the callback.
	 */
	private CommonOptions mCommonOptions;
	private OptionsDialog mOptionsDialog;

	private CommonRequest mCommonRequest;
	private ClientRequest mClientRequest;

	private PopupWindow mDistrictWindow;
	private MultiDistrictAdapter mMultiDistrictAdapter;
	/**
	 * Cached after the first successful district fetch so that later taps on the district field
	 * reopen the popup without another request.
	 */
	private List<District> mDistricts;

	private PopupWindow mBusinessWindow;
	private MultiBusinessAdapter mMultiBusinessAdapter;

	/**
	 * Union of the business lists of every selected district, emptied at the start of each fetch
	 * run in getBusinessList.
	 */
	private List<Business> mBusinesses = new ArrayList<>();

	private PopupWindow mCommunityWindow;
	private MultiCommunityAdapter mMultiCommunityAdapter;

	/**
	 * Union of the community lists of every selected business, emptied at the start of each fetch
	 * run in getCommunityList.
	 */
	private List<Community> mCommunities = new ArrayList<>();

	@ViewInject(R.id.layout_add_contact)
	private LinearLayout mAddContactLayout;
	/**
	 * Keys the server marks as mandatory; getRequireOptions adds only keys not already present, so
	 * the list holds no duplicates.
	 */
	private ArrayList<String> requiredFields = new ArrayList<String>();
	/**
	 * Labels of missing required fields collected by checkInput; highLight matches rows by these
	 * exact labels, so the two must stay in agreement.
	 */
	private ArrayList<String> tipsFields = new ArrayList<String>();
	/**
	 * Read from preferences in init; the value "guoda" switches price between optional per type
	 * and always required.
	 */
	private String location;
	private boolean is_agent;

	/**
	 * The subset of the client's contacts that have a non-empty phone; this is the list the
	 * contact adapter starts with.
	 */
	private List<Mobile> mobileDatas = new ArrayList<>();
	/**
	 * The three page views in the order basic, detail, owner, matching page indices 0, 1 and 2
	 * used by the radio group.
	 */
	private List<View> mViewList = new ArrayList<>();
	/**
	 * Starts as an empty ClientSource so code that reads it before the record arrives does not
	 * meet null; getClientSource replaces it with the server's object.
	 */
	private ClientSource mClientSource = new ClientSource();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets only the content view; no other setup happens in this method.
		setContentView(R.layout.activity_modifyclient);
	}

	/**
	 * 切换顶部选项时同步ViewPager页面
	 */
	@Event(value = R.id.rg_client, type = RadioGroup.OnCheckedChangeListener.class)
	private void onCheckChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to a page index in the order of mViewList; any other id is ignored,
		// leaving the pager where it is.
		switch (checkedId) {
		case R.id.rb_baseinfo:
			mClientInfoVp.setCurrentItem(0, true);
			break;
		case R.id.rb_clientinfo:
			mClientInfoVp.setCurrentItem(1, true);
			break;
		case R.id.rb_ownerinfo:
			mClientInfoVp.setCurrentItem(2, true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the server which client fields are mandatory, adds the keys whose value is true to
	 * requiredFields, and then refreshes every star with initXing.
	 */
	private void getRequireOptions(){
		mCommonRequest.getRequiredOptions(RequireOptions.class, new OkHttpCallback<RequireOptions>(){

			@Override
			public void onResponse(HttpResponse<RequireOptions> response) {
				// The HTTP code must be 200 before the body is read; only then is the result
				// walked and the stars redrawn.
				if (response.response.code()==200) {
					if (response!=null&&response.result!=null) {
						for (RequireOptions.ClientBean client:response.result.client) {
							// A key already in the list is not added again, so calling this a
							// second time after a reload leaves one copy of each key.
							if (client.value) {
								if (!requiredFields.contains(client.key)) {
									requiredFields.add(client.key);
								}
							}
						}
						initXing();
					}
				}
				
			}

			@Override
			public void onFailure(Call call, IOException e) {
				// The offline message from the exception is shown as is; any other failure shows
				// the generic network error string instead.
				AlertToast(("网络不可用,请检查网络").equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
				
			}
			});
	}
	
	/**
	 * Needs mClientSource already loaded, because the price and pay way stars depend on its type;
	 * getClientSource calls getRequireOptions only after replacing mClientSource.
	 */
	private void initXing(){
		//价格
		if (TextUtils.equals(location, "guoda")) {
			if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求租")){
				if (requiredFields.contains("lease_price")) {
					priceXing.setVisibility(View.VISIBLE);
				}else{
					priceXing.setVisibility(View.GONE);
				}
			}else if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求购")){
				if (requiredFields.contains("sale_price")) {
					priceXing.setVisibility(View.VISIBLE);
				}else{
					priceXing.setVisibility(View.GONE);
				}
			}else{
				priceXing.setVisibility(View.GONE);
			}
		}else{
			priceXing.setVisibility(View.VISIBLE);
		}

		//面积
		if (requiredFields.contains("area")) {
			areaXing.setVisibility(View.VISIBLE);
		}else{
			areaXing.setVisibility(View.GONE);
		}
		
		//室
		if (requiredFields.contains("house_num")) {
			roomXing.setVisibility(View.VISIBLE);
		}else{
			roomXing.setVisibility(View.GONE);
		}
		
		//厅
		if (requiredFields.contains("hall")) {
			hallXing.setVisibility(View.VISIBLE);
		}else{
			hallXing.setVisibility(View.GONE);
		}
		
		//区域
		if (requiredFields.contains("district")) {
			districtXing.setVisibility(View.VISIBLE);
		}else{
			districtXing.setVisibility(View.GONE);
		}
		
		//用途
		if (requiredFields.contains("purpose")) {
			useXing.setVisibility(View.VISIBLE);
		}else{
			useXing.setVisibility(View.GONE);
		}
		
		//等级
		if (requiredFields.contains("level")) {
			levelXing.setVisibility(View.VISIBLE);
		}else{
			levelXing.setVisibility(View.GONE);
		}
		//隐藏
		
		//卫生间
		if (requiredFields.contains("toilet")) {
			toiletXing.setVisibility(View.VISIBLE);
		}else{
			toiletXing.setVisibility(View.GONE);
		}
		
		//楼层
		if (requiredFields.contains("floor")) {
			floorXing.setVisibility(View.VISIBLE);
		}else{
			floorXing.setVisibility(View.GONE);
		}
		
		//房龄
		if (requiredFields.contains("house_age")) {
			ageXing.setVisibility(View.VISIBLE);
		}else{
			ageXing.setVisibility(View.GONE);
		}
		
		//朝向
		if (requiredFields.contains("direction")) {
			directionXing.setVisibility(View.VISIBLE);
		}else{
			directionXing.setVisibility(View.GONE);
		}
		
		//装修
		if (requiredFields.contains("decoration")) {
			decorationXing.setVisibility(View.VISIBLE);
		}else{
			decorationXing.setVisibility(View.GONE);
		}
		
		//配套设施
		if (requiredFields.contains("supporting")) {
			matXing.setVisibility(View.VISIBLE);
		}else{
			matXing.setVisibility(View.GONE);
		}
		
		//支付方式
		if ("求购".equals(mClientSource.type)) {
			if (requiredFields.contains("pay_way")) {
				paywayXing.setVisibility(View.VISIBLE);
			}else{
				paywayXing.setVisibility(View.GONE);
			}
			payway.setText("付款方式");
		} else if("求租".equals(mClientSource.type)){
			if (requiredFields.contains("lease_pay_way")) {
				paywayXing.setVisibility(View.VISIBLE);
			}else{
				paywayXing.setVisibility(View.GONE);
			}
			payway.setText("付租方式");
		}
		
		// Property type and building type stars follow their keys whatever the type is.
		if (requiredFields.contains("property_type")) {
			propertyXing.setVisibility(View.VISIBLE);
		}else{
			propertyXing.setVisibility(View.GONE);
		}
		
		if (requiredFields.contains("building_type")) {
			structureXing.setVisibility(View.VISIBLE);
		}else{
			structureXing.setVisibility(View.GONE);
		}
		//客户状态
		statusXing.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void registerEvents() {
		// The parent's registration runs first, then the pager, options dialog, name field and
		// feature grid listeners are attached.
		super.registerEvents();
		/**
		 * ViewPager的滑动事件
		 */
		mClientInfoVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Maps the page index back to its radio button so swiping and tapping stay in
				// agreement; positions outside 0 to 2 are ignored.
				switch (position) {
				case 0:
					mClientInfoRg.check(R.id.rb_baseinfo);
					break;
				case 1:
					mClientInfoRg.check(R.id.rb_clientinfo);
					break;
				case 2:
					mClientInfoRg.check(R.id.rb_ownerinfo);
					break;
				}
			}
		});
		// The dialog reports the chosen labels together with the view that opened it, so this one
		// listener serves every selection field: it writes the display text, then stores the
		// values through setOptionsValues.
		mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {

			@Override
			public void onSelect(List<String> option, View view, int position) {
				if (view instanceof TextView) {

					// One choice is shown with a trailing space; several are joined with 、 and the
					// last separator is cut, so ["A","B"] builds "A、B、" and shows "A、B"; an empty
					// choice clears the text.
					if (option.size() == 1) {
						String shownText = "";
						for (String label : option) {
							shownText += label + " ";
						}
						((TextView) view).setText(shownText);
					} else if (option.size() > 1) {
						String shownText = "";
						for (String label : option) {
							shownText += label + "、";
						}
						((TextView) view).setText(shownText.substring(0, shownText.length() - 1));
					} else if (option.size() == 0) {
						((TextView) view).setText("");
					}
					// Runs even when the choice is empty, so setOptionsValues receives whatever
					// list the dialog returned.
					setOptionsValues(view, option);
				}
			}
		});
		
		// Returning false from onCreateActionMode aborts the text selection action mode, so the
		// copy and paste bar never appears on the name field.
		clientName.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                return false;
            }

            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {

            }
        });
		// Taps on the feature grid are passed to the adapter's updateUI with the tapped position;
		// checkInput later reads the adapter's selected options.
		clientFeatureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clientFeatureAdapter.updateUI(position);
			}
		});
	}

	@Override
	public void init() {
		super.init();
		setTitleText("编辑客源");
		// Read here but not used by the code shown in this class.
		is_agent=PreferenceUtils.readBoolConfig("is_agent", mContext,false);
		// 显示右边并设置内容为”保存“
		right.setVisibility(View.VISIBLE);
		right.setText("保存");
		// A missing extra gives id 0, which is still used for every request below.
		clientId = getIntent().getIntExtra("id", 0);
		location = PreferenceUtils.readStrConfig("location", mContext);
		mCommonRequest = new CommonRequest(mContext);
		mOptionsDialog = new OptionsDialog(mContext);
		mClientRequest = new ClientRequest(mContext);
		// Used only by cancelCall to cancel a call that the user declined in the call dialog.
		callRequest = new CallRequest(mContext);
		// Bounds are set from the minimum size so the drawables can be placed with
		// setCompoundDrawables in the popup rows and the show_more label.
		checkedDrawable = getResources().getDrawable(R.mipmap.checked);
		checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
		downDrawable =getResources().getDrawable(R.mipmap.arrow_down_white);
		downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
		upDrawable =getResources().getDrawable(R.mipmap.arrow_up_white);
		upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
		// The pages must be inflated and injected before getClientSource, because its callback
		// writes into views that live on those pages.
		initViewpager();
		getClientSource();
		// When "if_change_config" is true, which is also the default, options are fetched and the
		// feature grid is built in the callback; otherwise the copy saved by getOptionsData is
		// read and the grid is built at once.
		if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
			getOptionsData(null);
		} else {
			mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
			initCheckMutiGridAdapter();
		}
		// 监听呼出事件
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The listener is only registered in onResume and removed in onPause, so call states are
		// seen only while this screen is in front.
		mPhoneListener = new MyPhoneStateListener();
	}

	private void initViewpager() {
		// Each page is inflated without a parent; ClientPagerAdapter adds it to the pager when the
		// page is instantiated.
		View clientBasicView = getLayoutInflater().inflate(R.layout.clientbasicinfo, null);
		View clientDetailView = getLayoutInflater().inflate(R.layout.clientdetailinfo, null);
		View clientOwnerView = getLayoutInflater().inflate(R.layout.clientownerinfo, null);
		// x.view().inject fills this activity's @ViewInject fields from the given page, which is
		// how fields laid out on the pages, such as clientName or the feature grid, get their
		// views.
		x.view().inject(this, clientBasicView);
		x.view().inject(this, clientDetailView);
		x.view().inject(this, clientOwnerView);
		mViewList.add(clientBasicView);
		mViewList.add(clientDetailView);
		mViewList.add(clientOwnerView);
		// The adapter holds the three views in mViewList order, so page indices match the radio
		// button mapping.
		mClientInfoVp.setAdapter(new ClientPagerAdapter(mViewList));
	}

	/**
	 * v is the tapped selection field, or null when called from init; with a view, the dialog for
	 * it opens as soon as options arrive and the feature grid is built if still missing, and with
	 * null only the grid is built.
	 */
	private void getOptionsData(final View v) {
		OkHttpCallback callBack = new OkHttpCallback<CommonOptions>() {
			@Override
			public void onResponse(HttpResponse<CommonOptions> response) {
				// A response without a body is dropped silently, leaving mCommonOptions null so
				// the next tap asks again.
				if (response == null || response.result == null) {
					return;
				}
				CommonOptions commonOptions = response.result;
				mCommonOptions = commonOptions;
				// Saved so that a later start with "if_change_config" false can read this copy in
				// init instead of fetching.
				PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
				CommonOptions.Options options = commonOptions.options;
				if (options != null && v != null) {
					showOptionsDialog(v);
					if (clientFeatureAdapter == null) {
						initCheckMutiGridAdapter();
					}
				}
				if (options != null && v == null) {
					initCheckMutiGridAdapter();
				}

			}

			@Override
			public void onFailure(Call call, IOException e) {
				// An empty message is ignored and only the offline message is shown; any other
				// failure stays silent.
				if (TextUtils.isEmpty(e.getMessage())) {
				} else if ("网络不可用,请检查网络".equals(e.getMessage())) {
					AlertToast(e.getMessage());
				}
			}
		};

		// Sends no request when options are already held, so repeated taps do not refetch.
		if (mCommonOptions == null) {
			String token = PreferenceUtils.readStrConfig("token", mContext, "");
			mCommonRequest.getCommonOptions(token, CommonOptions.class, callBack);
		}
	}

	private void getClientSource() {
		// The progress dialog is hidden in both callbacks, whatever the outcome.
		showProgressDialog();
		mClientRequest.getClientSourceInfo(clientId + "", GetClientSourceResult.class,
				new OkHttpCallback<GetClientSourceResult>() {
			@Override
			public void onResponse(HttpResponse<GetClientSourceResult> response) {
				hideProgressDialog();
				// OkHttpUtil.checkCode inspects the body first; when it returns false the response
				// is dropped here.
				if (!OkHttpUtil.checkCode(response.result, mContext)) {
					return;
				}
				if (response.response.code() == 200) {

					// Replaces the whole working object, discarding unsaved edits; deletMobile
					// also takes this path to reload the record after a contact is removed.
					mClientSource = response.result.clientSource;
					mClientSource.buttons = response.result.clientSource.buttons;
					// Keeps the contact list of the loaded record in MobileList.
					MobileList = mClientSource.mobiles;
					// Requested only now because initXing, called from its callback, reads
					// mClientSource.type.
					getRequireOptions();
					// Fills every field on the three pages from the newly loaded object.
					initClientInfo();

				} else {
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast(("网络不可用,请检查网络").equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
			}
		});
	}

	/**
	 * The builder's positive button runs addListener; checkInput passes one that closes the dialog
	 * and highlights the missing rows.
	 */
	public void showRequiredFieldsDialog(List<String> fields, DialogInterface.OnClickListener addListener) {
		RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
		builder.setRequiredFields(fields);
		builder.setPositiveButton(addListener);
		builder.create().show();
	}

	/**
	 * Returns true only when every required field is present and every range is valid; along the
	 * way it copies the typed ranges, tags, name and description into mClientSource, so
	 * modifyClient must run only after it returns true.
	 */
	private boolean checkInput() {
		// Starts from a clean form so only problems found in this run stay highlighted.
		resetHighLight();
		String toiletMost, toiletLeast, floorLeast, floorMost, ageLeast, ageMost;
		// Cleared on each run because the dialog listener below reads this same list after the
		// user presses its button.
		tipsFields.clear();

		String nameString = clientName.getText().toString().trim();
		String priceLeast = clientPriceLeast.getText().toString().trim();
		String priceMost = clientPriceMost.getText().toString().trim();
		String areaLeast = clientAreaLeast.getText().toString().trim();
		String areaMost = clientAreaMost.getText().toString().trim();
		String romeLeast = clientRoomLeast.getText().toString().trim();
		String romeMost = clientRoomMost.getText().toString().trim();
		String hallLeast = clientHallLeast.getText().toString().trim();
		String hallMost = clientHallMost.getText().toString().trim();
		
		// 客户姓名
		if (TextUtils.isEmpty(nameString)) {
			tipsFields.add("客户姓名");
		}
		// Mirrors the price rule in initXing: at "guoda" a price is needed only when the key for
		// the current type is required, elsewhere always.
		if (TextUtils.equals(location, "guoda")) {
			if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求租")
					&& requiredFields.contains("lease_price")) {
				// A range counts as filled when either bound is given; only two empty bounds add
				// the label, so a minimum of "100" alone satisfies the rule.
				if (TextUtils.isEmpty(priceLeast) && TextUtils.isEmpty(priceMost)) {
					tipsFields.add("价格");
				}
			}else if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求购")
					&& requiredFields.contains("sale_price")) {
				if (TextUtils.isEmpty(priceLeast) && TextUtils.isEmpty(priceMost)) {
					tipsFields.add("价格");
				}
			}else{
				priceXing.setVisibility(View.GONE);
			}
		}else{
			if (TextUtils.isEmpty(priceLeast) && TextUtils.isEmpty(priceMost)) {
				tipsFields.add("价格");
			}
		}
		//面积
		if (requiredFields.contains("area")) {
			if (TextUtils.isEmpty(areaLeast) && TextUtils.isEmpty(areaMost)) {
				tipsFields.add("面积");
			}
		}
		
		//室
		if (requiredFields.contains("house_num")) {
			if (TextUtils.isEmpty(romeLeast) && TextUtils.isEmpty(romeMost)) {
				tipsFields.add("室数");
			}
		}
		
		//厅
		if (requiredFields.contains("hall")) {
			if (TextUtils.isEmpty(hallLeast) && TextUtils.isEmpty(hallMost)) {
				tipsFields.add("客厅");
			}
		}
		
		//区域
		if (requiredFields.contains("district")) {
			// District, use and level are checked against the values stored in mClientSource, not
			// against the text shown in their fields.
			if (mClientSource.districtId == null || mClientSource.districtId.size() == 0) {
				tipsFields.add("区域");
				
			}
		}
		
		//用途
		if (requiredFields.contains("purpose")) {
			if (TextUtils.isEmpty(mClientSource.purpose)) {
				tipsFields.add("用途");
			}
		}
		
		//等级
		if (requiredFields.contains("level")) {
			if (TextUtils.isEmpty(mClientSource.clientLevel)) {
				tipsFields.add("等级");
			}
		}
//隐藏
		toiletLeast = clientToiletLeast.getText().toString().trim();
		toiletMost = clientToiletMost.getText().toString().trim();
		
		floorLeast = clientFloorLeast.getText().toString().trim();
		floorMost = clientFloorMost.getText().toString().trim();
		
		ageLeast = clientAgeLeast.getText().toString().trim();
		ageMost = clientAgeMost.getText().toString().trim();
		//卫生间
		if (requiredFields.contains("toilet")) {
			if (TextUtils.isEmpty(toiletLeast) && TextUtils.isEmpty(toiletMost)) {
				tipsFields.add("卫生间");
			}
		}
		
		//楼层
		if (requiredFields.contains("floor")) {
			if (TextUtils.isEmpty(floorLeast) && TextUtils.isEmpty(floorMost)) {
				tipsFields.add("楼层");
			}
		}
		
		//房龄
		if (requiredFields.contains("house_age")) {
			if (TextUtils.isEmpty(ageLeast) && TextUtils.isEmpty(ageMost)) {
				tipsFields.add("房龄");
			}
		}
		
		//装修
		if (requiredFields.contains("decoration")) {
			if (mClientSource.decorationLevel == null || mClientSource.decorationLevel.size() == 0) {
				tipsFields.add("装修");
			}
		}
		
		//朝向
		if (requiredFields.contains("direction")) {
			if (mClientSource.direction == null || mClientSource.direction.size() == 0) {
				tipsFields.add("朝向");
			}
		}
		
		//建筑类型
		if (requiredFields.contains("building_type")) {
			if (mClientSource.archType == null || mClientSource.archType.size() == 0) {
				tipsFields.add("建筑类型");
			}
		}
		
		//支付方式
		if ("求购".equals(mClientSource.type)) {
			if (requiredFields.contains("pay_way")) {
				if (mClientSource.pay_way == null || mClientSource.pay_way.size() == 0) {
					tipsFields.add("付款方式");
				}
			}
		} else if("求租".equals(mClientSource.type)){
			if (requiredFields.contains("lease_pay_way")) {
				if (mClientSource.lease_pay_way == null || mClientSource.lease_pay_way.size() == 0) {
					tipsFields.add("付租方式");
				}
			}
		}
		
		if (requiredFields.contains("property_type")) {
			if (TextUtils.isEmpty(mClientSource.communityType)) {
				tipsFields.add("物业");
			}
		}
		
		if (requiredFields.contains("supporting")) {
			if (mClientSource.supporting == null || mClientSource.supporting.size() == 0) {
				tipsFields.add("配套");
			}
		}
		//客户状态
		if (TextUtils.isEmpty(mClientSource.clientStatus)) {
			tipsFields.add("状态");
		}
		
		//开始判断
		
		if (tipsFields.size() != 0) {
			showRequiredFieldsDialog(tipsFields, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					highLight(tipsFields);
				}
			});
			return false;
		} else if (!TextUtils.isEmpty(priceLeast) && Float.parseFloat(priceLeast) < 0) {
			AlertToast("价格最小值不能小于0");
			ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
			price.setTextColor(getResources().getColor(R.color.highlightfont));
			return false;
		} else if (!TextUtils.isEmpty(priceMost) && Float.parseFloat(priceMost) < 0) {
			AlertToast("价格最大值不能小于0");
			ll_price.setBackgroundColor(getResources().getColor(R.color.highlight)); 
			price.setTextColor(getResources().getColor(R.color.highlightfont));
			return false;
		} else if (!TextUtils.isEmpty(priceLeast) && !TextUtils.isEmpty(priceMost)
				&& Float.parseFloat(priceLeast) > Float.parseFloat(priceMost)) {
			AlertToast("价格最小值不能大于最大值");
			ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
			price.setTextColor(getResources().getColor(R.color.highlightfont));
			return false;
		} else {
			// The price goes into the range that matches the type, and the other range is replaced
			// by one with null bounds so only one kind carries values; with any other type neither
			// range is touched.
			ClientSource.RentPriceRange rentPriceRange = new ClientSource.RentPriceRange();
			ClientSource.PriceRange priceRange = new ClientSource.PriceRange();

			if ("求租".equals(mClientSource.type)) {
				rentPriceRange.f = priceLeast;
				rentPriceRange.t = priceMost;
				mClientSource.rentPriceRange = rentPriceRange;
				priceRange.f = null;
				priceRange.t = null;
				mClientSource.priceRange = priceRange;
			} else if ("求购".equals(mClientSource.type)) {
				priceRange.f = priceLeast;
				priceRange.t = priceMost;
				mClientSource.priceRange = priceRange;
				rentPriceRange.f = null;
				rentPriceRange.t = null;
				mClientSource.rentPriceRange = rentPriceRange;
			}
		}

		if (!TextUtils.isEmpty(areaLeast) && Float.parseFloat(areaLeast) < 0) {
			AlertToast("面积最小值不能小于0");
			ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
			area.setTextColor(getResources().getColor(R.color.highlightfont));
			return false;
		} else if (!TextUtils.isEmpty(areaMost) && Float.parseFloat(areaMost) < 0) {
			AlertToast("面积最大值不能小于0");
			ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
			area.setTextColor(getResources().getColor(R.color.highlightfont));
			return false;
		} else if (!TextUtils.isEmpty(areaLeast) && !TextUtils.isEmpty(areaMost)
				&& Float.parseFloat(areaLeast) > Float.parseFloat(areaMost)) {
			AlertToast("面积最小值不能大于最大值");
			ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
			area.setTextColor(getResources().getColor(R.color.highlightfont));
			return false;
		} else {
			// Area bounds are stored as typed, so an empty side is sent as an empty string.
			ClientSource.ArchsqureRange archsqureRange = new ClientSource.ArchsqureRange();
			archsqureRange.f = areaLeast;
			archsqureRange.t = areaMost;
			mClientSource.archsqureRange = archsqureRange;
		}

		if (!TextUtils.isEmpty(romeLeast) && Float.parseFloat(romeLeast) < 0) {
			AlertToast("室数最小值不能小于0");
			room.setTextColor(getResources().getColor(R.color.highlightfont));
			ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
			return false;
		} else if (!TextUtils.isEmpty(romeMost) && Float.parseFloat(romeMost) < 0) {
			AlertToast("室数最大值不能小于0");
			room.setTextColor(getResources().getColor(R.color.highlightfont));
			ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
			return false;
		} else if (!TextUtils.isEmpty(romeLeast) && !TextUtils.isEmpty(romeMost)
				&& Integer.parseInt(romeLeast) > Integer.parseInt(romeMost)) {
			AlertToast("室数最小值不能大于最大值");
			room.setTextColor(getResources().getColor(R.color.highlightfont));
			ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
			return false;
		} else {
			// The minimum goes to f and the maximum to t of a new ClientSource.R stored under
			// structure.r; hall values are stored the same way under structure.t.
			ClientSource.R r = new ClientSource.R();
			r.f = romeLeast;
			r.t = romeMost;
			mClientSource.structure.r = r;
		}

		if (!TextUtils.isEmpty(hallLeast) && Float.parseFloat(hallLeast) < 0) {
			AlertToast("客厅最小值不能小于0");
			ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
			hall.setTextColor(getResources().getColor(R.color.highlightfont));
			return false;
		} else if (!TextUtils.isEmpty(hallMost) && Float.parseFloat(hallMost) < 0) {
			AlertToast("客厅最大值不能小于0");
			ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
			hall.setTextColor(getResources().getColor(R.color.highlightfont));
			return false;
		} else if (!TextUtils.isEmpty(hallLeast) && !TextUtils.isEmpty(hallMost)
				&& Integer.parseInt(hallLeast) > Integer.parseInt(hallMost)) {
			AlertToast("客厅最小值不能大于最大值");
			ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
			hall.setTextColor(getResources().getColor(R.color.highlightfont));
			return false;
		} else {
			ClientSource.T t = new ClientSource.T();
			t.f = hallLeast;
			t.t = hallMost;
			mClientSource.structure.t = t;
		}

		// Toilet, floor and age bounds are compared only when both are filled; a single bound is
		// stored alone with the other left unset, and two empty bounds store an object with
		// neither set.
		ClientSource.W w = new ClientSource.W();
		if (!TextUtils.isEmpty(toiletLeast) && !TextUtils.isEmpty(toiletMost)) {

			if (Integer.parseInt(toiletMost) < 0 || Integer.parseInt(toiletLeast) < 0) {
				AlertToast("卫生间最大值不能小于0");
				return false;
			} else if (Integer.parseInt(toiletLeast) > Integer.parseInt(toiletMost)) {
				AlertToast("卫生间最小值不能大于最大值");
				return false;
			} else {
				w.f = toiletLeast;
				w.t = toiletMost;
			}
		} else if (!TextUtils.isEmpty(toiletLeast) && TextUtils.isEmpty(toiletMost)) {
			w.f = toiletLeast;
		} else if (TextUtils.isEmpty(toiletLeast) && !TextUtils.isEmpty(toiletMost)) {
			w.t = toiletMost;
		}
		mClientSource.structure.w = w;
		
		// Tags are rebuilt only when the grid exists; each of four labels sets one boolean: 急切
		// sets u, 全款 sets a, 学区房 sets e and 地铁房 sets s, and an unselected label sets false.
		if (clientFeatureAdapter != null) {
			List<String> selectValues = clientFeatureAdapter.getSelectedOptions();
			ClientTags clinetTags = new ClientTags();
			if (selectValues.contains("急切")) {
				clinetTags.u = true;
			} else {
				clinetTags.u = false;
			}
			if (selectValues.contains("全款")) {
				clinetTags.a = true;
			} else {
				clinetTags.a = false;
			}
			if (selectValues.contains("学区房")) {
				clinetTags.e = true;
			} else {
				clinetTags.e = false;
			}
			if (selectValues.contains("地铁房")) {
				clinetTags.s = true;
			} else {
				clinetTags.s = false;
			}
			mClientSource.clientTags = clinetTags;
		}

		ClientSource.FloorRange floorRange = new ClientSource.FloorRange();
		if (!TextUtils.isEmpty(floorLeast) && !TextUtils.isEmpty(floorMost)) {
			if (Integer.parseInt(floorMost) < 0 || Integer.parseInt(floorLeast) < 0) {
				AlertToast("楼层最小值不能小于0");
				return false;
			} else if (Integer.parseInt(floorLeast) > Integer.parseInt(floorMost)) {
				AlertToast("楼层最小值不能大于最大值");
				return false;
			} else {
				floorRange.f = floorLeast;
				floorRange.t = floorMost;
			}
		} else if (!TextUtils.isEmpty(floorLeast) && TextUtils.isEmpty(floorMost)) {
			floorRange.f = floorLeast;
		} else if (TextUtils.isEmpty(floorLeast) && !TextUtils.isEmpty(floorMost)) {
			floorRange.t = floorMost;
		}
		mClientSource.floorRange = floorRange;

		ClientSource.AgeRange ageRange = new ClientSource.AgeRange();
		if (!TextUtils.isEmpty(ageLeast) && !TextUtils.isEmpty(ageMost)) {
			if (Integer.parseInt(ageLeast) < 0 || Integer.parseInt(ageMost) < 0) {
				AlertToast("房龄最小值不能小于0");
				return false;
			} else if (Integer.parseInt(ageLeast) > Integer.parseInt(ageMost)) {
				AlertToast("房龄最小值不能大于最大值");
				return false;
			} else {
				ageRange.f = ageLeast;
				ageRange.t = ageMost;
			}
		} else if (!TextUtils.isEmpty(ageLeast) && TextUtils.isEmpty(ageMost)) {
			ageRange.f = ageLeast;
		} else if (TextUtils.isEmpty(ageLeast) && !TextUtils.isEmpty(ageMost)) {
			ageRange.t = ageMost;
		}
		mClientSource.ageRange = ageRange;
		
		
		// When the name is hidden the field shows "***"; writing is skipped if the field still
		// holds exactly that placeholder, so saving does not replace the stored name with it.
		if (mClientSource.buttons.if_view_client_name || !"***".equals(nameString)) {
			mClientSource.name = nameString;
		}
		String descString = clientDescription.getText().toString().trim();
		mClientSource.description = descString;

		// Null lists are replaced with empty lists so every list field is serialized as an empty
		// list rather than null in modifyClient.
		if (mClientSource.businessId == null) {
			mClientSource.businessId = new ArrayList<>();
		}
		if (mClientSource.communityId == null) {
			mClientSource.communityId = new ArrayList<>();
		}
		if (mClientSource.ownershipType == null) {
			mClientSource.ownershipType = new ArrayList<>();
		}
		if (mClientSource.decorationLevel == null) {
			mClientSource.decorationLevel = new ArrayList<>();
		}
		if (mClientSource.direction == null) {
			mClientSource.direction = new ArrayList<>();
		}
		if (mClientSource.archType == null) {
			mClientSource.archType = new ArrayList<>();
		}
		if (mClientSource.pay_way == null) {
			mClientSource.pay_way = new ArrayList<>();
		}
		if (mClientSource.lease_pay_way == null) {
			mClientSource.lease_pay_way = new ArrayList<>();
		}
		if (mClientSource.specialType == null) {
			mClientSource.specialType = new ArrayList<>();
		}
		if (mClientSource.supporting == null) {
			mClientSource.supporting = new ArrayList<>();
		}
		if (mClientSource.facilityType == null) {
			mClientSource.facilityType = new ArrayList<>();
		}
		// Without any tags, all four flags default to false so the tag object is always present.
		if (mClientSource.clientTags == null) {
			ClientTags clientTags = new ClientTags();
			clientTags.u = false;
			clientTags.a = false;
			clientTags.e = false;
			clientTags.s = false;
			mClientSource.clientTags = clientTags;
		}
		return true;

	}

	/**
	 * 恢复所有输入项的默认背景和文字颜色
	 */
	public void resetHighLight() {
		// Covers every row that checkInput or highLight can color, so each validation starts from
		// white rows and black labels.
		ll_name.setBackgroundColor(getResources().getColor(R.color.white));
		name.setTextColor(getResources().getColor(R.color.blackfont));
		ll_toilet.setBackgroundColor(getResources().getColor(R.color.white));
		toilet.setTextColor(getResources().getColor(R.color.blackfont));
		ll_floor.setBackgroundColor(getResources().getColor(R.color.white));
		floor.setTextColor(getResources().getColor(R.color.blackfont));
		ll_age.setBackgroundColor(getResources().getColor(R.color.white));
		age.setTextColor(getResources().getColor(R.color.blackfont));
		ll_direction.setBackgroundColor(getResources().getColor(R.color.white));
		direction.setTextColor(getResources().getColor(R.color.blackfont));
		ll_decoration.setBackgroundColor(getResources().getColor(R.color.white));
		decoration.setTextColor(getResources().getColor(R.color.blackfont));
		ll_mat.setBackgroundColor(getResources().getColor(R.color.white));
		mat.setTextColor(getResources().getColor(R.color.blackfont));
		ll_feature.setBackgroundColor(getResources().getColor(R.color.white));
		feature.setTextColor(getResources().getColor(R.color.blackfont));
		ll_PropertyType.setBackgroundColor(getResources().getColor(R.color.white));
		property.setTextColor(getResources().getColor(R.color.blackfont));
		ll_Statue.setBackgroundColor(getResources().getColor(R.color.white));
		status.setTextColor(getResources().getColor(R.color.blackfont));
		ll_StructureType.setBackgroundColor(getResources().getColor(R.color.white));
		structure.setTextColor(getResources().getColor(R.color.blackfont));
		ll_payway.setBackgroundColor(getResources().getColor(R.color.white));
		payway.setTextColor(getResources().getColor(R.color.blackfont));
		ll_price.setBackgroundColor(getResources().getColor(R.color.white));
		price.setTextColor(getResources().getColor(R.color.blackfont));
		ll_area.setBackgroundColor(getResources().getColor(R.color.white));
		area.setTextColor(getResources().getColor(R.color.blackfont));
		ll_room.setBackgroundColor(getResources().getColor(R.color.white));
		room.setTextColor(getResources().getColor(R.color.blackfont));
		ll_hall.setBackgroundColor(getResources().getColor(R.color.white));
		hall.setTextColor(getResources().getColor(R.color.blackfont));
		ll_district.setBackgroundColor(getResources().getColor(R.color.white));
		district.setTextColor(getResources().getColor(R.color.blackfont));
		ll_use.setBackgroundColor(getResources().getColor(R.color.white));
		use.setTextColor(getResources().getColor(R.color.blackfont));
		ll_level.setBackgroundColor(getResources().getColor(R.color.white));
		level.setTextColor(getResources().getColor(R.color.blackfont));
	}

	/**
	 * 高亮显示未填写的必填项
	 */
	private void highLight(List<String> fields) {
		// Rows are matched by the exact labels checkInput adds to tipsFields, so renaming a label
		// in one method requires the same change in the other.
		if (fields.contains("卫生间")) {
			ll_toilet.setBackgroundColor(getResources().getColor(R.color.highlight));
			toilet.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("楼层")) {
			ll_floor.setBackgroundColor(getResources().getColor(R.color.highlight));
			floor.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("房龄")) {
			ll_age.setBackgroundColor(getResources().getColor(R.color.highlight));
			age.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("朝向")) {
			ll_direction.setBackgroundColor(getResources().getColor(R.color.highlight));
			direction.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("装修")) {
			ll_decoration.setBackgroundColor(getResources().getColor(R.color.highlight));
			decoration.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("配套")) {
			ll_mat.setBackgroundColor(getResources().getColor(R.color.highlight));
			mat.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("物业")) {
			ll_PropertyType.setBackgroundColor(getResources().getColor(R.color.highlight));
			property.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("状态")) {
			ll_Statue.setBackgroundColor(getResources().getColor(R.color.highlight));
			status.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("建筑类型")) {
			ll_StructureType.setBackgroundColor(getResources().getColor(R.color.highlight));
			structure.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		// The pay way row is highlighted only under the label that fits the current type, 付款方式 for
		// 求购 and 付租方式 for 求租.
		if ("求购".equals(mClientSource.type)) {
			if (fields.contains("付款方式")) {
				ll_payway.setBackgroundColor(getResources().getColor(R.color.highlight));
				payway.setTextColor(getResources().getColor(R.color.highlightfont));
			}
		} else if ("求租".equals(mClientSource.type)) {
			if (fields.contains("付租方式")) {
				ll_payway.setBackgroundColor(getResources().getColor(R.color.highlight));
				payway.setTextColor(getResources().getColor(R.color.highlightfont));
			}
		}
		if (fields.contains("价格")) {
			ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
			price.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("面积")) {
			ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
			area.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("室数")) {
			ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
			room.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("客厅")) {
			ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
			hall.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("区域")) {
			ll_district.setBackgroundColor(getResources().getColor(R.color.highlight));
			district.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("用途")) {
			ll_use.setBackgroundColor(getResources().getColor(R.color.highlight));
			use.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if (fields.contains("等级")) {
			ll_level.setBackgroundColor(getResources().getColor(R.color.highlight));
			level.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		// The name row is judged from the field's current text rather than from the list.
		if (TextUtils.isEmpty(clientName.getText().toString().trim())) {
			ll_name.setBackgroundColor(getResources().getColor(R.color.highlight));
			name.setTextColor(getResources().getColor(R.color.highlightfont));
		}
	}

	@Event(value = { R.id.right, R.id.clientComefrom, R.id.clientType, R.id.clientPayWay, R.id.clientLevel,
			R.id.clientUse, R.id.clientDecoration, R.id.clientDirection, R.id.clientPropertyType,
			R.id.clientStructureType, R.id.clientSupport, R.id.clientStatue, R.id.clientBusiness, R.id.clientDistrict,
			R.id.clientCommunity, R.id.layout_add_contact, R.id.show_more,R.id.clientName})
	private void onClick(View v) {
		// All ids listed in the @Event annotation are routed here by xUtils, and each case handles
		// one of them.
		switch (v.getId()) {
		case R.id.right:
			// When the server disallows saving, its message is shown and neither validation nor
			// the request runs.
			if (!mClientSource.buttons.if_save) {
				AlertToast(mClientSource.buttons.if_save_message);
				return;
			}	
			// Saving happens only after checkInput has validated the form and copied the inputs
			// into mClientSource.
			if (checkInput()) {
				modifyClient();
			}
			break;
		case R.id.clientName:
			// When the name may not be edited, tapping it explains why; typing is already blocked
			// by the input type set in initClientInfo.
			if(!mClientSource.buttons.if_edit_client_name){
				showDialog("提示", mClientSource.buttons.if_edit_client_name_message, getString(R.string.confirm), null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						},
						null);
			}
			break;
		/**
		 * 显示区域的窗口
		 */
		case R.id.clientDistrict:
			// showDistrictWindow calls contains on this list, so it must exist before the popup
			// opens.
			if (mClientSource.districtId == null) {
				mClientSource.districtId = new ArrayList<>();
			}
			// The first tap fetches the districts and opens the popup from the callback; later
			// taps reuse the cached list.
			if (mDistricts == null || mDistricts.size() <= 0) {

				getDistrictList();
			} else {
				showDistrictWindow(mDistricts);
			}
			break;
		/**
		 * 显示商圈选择的窗口
		 */
		case R.id.clientBusiness:
			if (mClientSource.districtId == null) {
				mClientSource.districtId = new ArrayList<>();
			}
			// A business can only be chosen inside chosen districts, so an empty district list
			// stops here with a prompt.
			if (mClientSource.districtId.size() == 0) {
				AlertToast("请选择区域");
				return;
			}
			if (mClientSource.businessId == null) {
				mClientSource.businessId = new ArrayList<>();
			}

			// Index 0 starts a fetch that walks the selected districts one by one and opens the
			// popup after the last.
			getBusinessList(0);

			break;
		/**
		 * 显示小区选择的窗口
		 */
		case R.id.clientCommunity:
			if (mClientSource.businessId == null) {
				mClientSource.businessId = new ArrayList<>();
			}
			// Communities are fetched per chosen business, so at least one business is needed
			// first.
			if (mClientSource.businessId.size() == 0) {
				AlertToast("请选择商圈");
				return;
			}
			if (mClientSource.communityId == null) {
				mClientSource.communityId = new ArrayList<>();
			}

			getCommunityList(0);

			break;

		case R.id.clientComefrom:
			// Every selection field follows the same pattern: fetch options first when none are
			// held, otherwise open the dialog for the tapped view.
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}

			break;
		case R.id.clientType:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;
		case R.id.clientPayWay:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;
		case R.id.clientLevel:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}

			break;
		case R.id.clientUse:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}

			break;
		case R.id.clientDecoration:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;
		case R.id.clientDirection:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}

			break;
		case R.id.clientPropertyType:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;
		case R.id.clientStructureType:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}

			break;
		case R.id.clientSupport:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}

			break;
		case R.id.clientStatue:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}

			break;
		case R.id.layout_add_contact:
			LogUtil.i("devlog","xinzeng");
			Intent mContactIntent = new Intent(mContext, AddUpdateClientMobiles.class);
			// The "whom" extra is the mobile_type of the first contact without a phone; when every
			// contact has a phone, the extra is not set.
			for (Mobile mobile:mClientSource.mobiles) {
				if (TextUtils.isEmpty(mobile.phone)) {
					mContactIntent.putExtra("whom", mobile.mobile_type);
					break;
				}
				
			}
			// isadd 1 and request code 1 mark an add; onActivityResult case 1 reads the contact
			// list returned by the add screen.
			mContactIntent.putExtra("isadd", 1);
			mContactIntent.putExtra("id", clientId);
			startActivityForResult(mContactIntent, 1);
			break;
		case R.id.show_more:
			// Toggles the extra section and swaps the label text and its arrow between the up and
			// down drawables prepared in init.
			if (ll_more.getVisibility()==View.GONE) {
				ll_more.setVisibility(View.VISIBLE);
				show_more.setText("收起更多信息");
				show_more.setCompoundDrawables(null, null,upDrawable , null);
			}else if(ll_more.getVisibility()==View.VISIBLE){
				ll_more.setVisibility(View.GONE);
				show_more.setText("修改更多信息");
				show_more.setCompoundDrawables(null, null,downDrawable , null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The window and its click handling are built on the first call and reused; each call resets
	 * the pending selection from the saved ids and shows the list.
	 */
	private void showDistrictWindow(final List districtList) {

		if (mDistrictWindow == null) {
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.txt_cancel:
						if (mDistrictWindow != null && mDistrictWindow.isShowing()) {
							mDistrictWindow.dismiss();
						}
						break;
					case R.id.txt_sure:
						// Confirming drops the saved business and community ids, names and texts,
						// since they belonged to the previous districts, and clears their pending
						// selections.
						mClientSource.businessId = null;
						mClientSource.communityId = null;
						mClientSource.business = null;
						mClientSource.community = null;
						clientBusiness.setText("");
						clientCommunity.setText("");
						mTempBusinessResult.clear();
						mTempCommunityResult.clear();
						String resultStr = "";
						List<String> districtIds = new ArrayList<>();
						// District names are joined with trailing spaces for the field text, and
						// their ids are stored as strings, the form the other methods compare
						// against.
						for (District data : mTempDistrictResult) {
							resultStr += data.getName() + " ";
							districtIds.add(Integer.toString(data.getId()));
						}
						clientDistrict.setText(resultStr);
						mClientSource.districtId = districtIds;

						if (mDistrictWindow != null && mDistrictWindow.isShowing()) {
							mDistrictWindow.dismiss();
						}
						// With at least one district chosen, the business fetch starts straight
						// away, so the business popup follows the district popup.
						if (mClientSource.districtId.size() > 0) {
							if (mClientSource.businessId == null) {
								mClientSource.businessId = new ArrayList<>();
							}
							getBusinessList(0);
						}
						break;
					}

				}
			};
			View customView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
			// The popup spans the full width and half the screen height, and is created focusable.
			mDistrictWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.getScreenMetrics(mContext).y / 2, true);
			TextView sureView = (TextView) customView.findViewById(R.id.txt_sure);
			TextView cancelView = (TextView) customView.findViewById(R.id.txt_cancel);
			TextView title = (TextView) customView.findViewById(R.id.txt_title);
			title.setText("区域");
			sureView.setOnClickListener(clickListener);
			cancelView.setOnClickListener(clickListener);
			// Every popup shares the listener that restores the activity's alpha, so the dimming
			// below is undone however the window closes.
			mDistrictWindow.setOnDismissListener(new poponDismissListener());
			mDistrictWindow.setAnimationStyle(R.style.dialogWindowAnim);
			mDistrictWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// The pending list is rebuilt from the saved ids on every opening, so rows toggled in a
		// cancelled session do not carry over; ids are compared as strings.
		mTempDistrictResult.clear();
		for (District district : mDistricts) {
			if (mClientSource.districtId.contains(Integer.toString(district.getId()))) {
				mTempDistrictResult.add(district);
			}
		}
		ListView listView = (ListView) mDistrictWindow.getContentView().findViewById(R.id.list_region);
		// The adapter and the list binding are created once; later openings only swap in the new
		// data.
		if (mMultiDistrictAdapter == null) {
			mMultiDistrictAdapter = new MultiDistrictAdapter(mContext, districtList);
			listView.setAdapter(mMultiDistrictAdapter);
		} else {
			mMultiDistrictAdapter.setDataSource(districtList);
		}
		// Dims the activity behind the popup to 0.6 alpha until the dismiss listener sets it back
		// to 1.
		DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);

		mDistrictWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void modifyClient() {
		showProgressDialog();
		// The city comes from the "cityid" preference, with 159 used when none is stored.
		mClientSource.city_id = PreferenceUtils.readIntConfig("cityid", mContext, 159);
		// The first contact supplies the top-level phone and gender; with no contacts those fields
		// keep whatever the loaded record had.
		if (mClientSource.mobiles.size() > 0) {
			mClientSource.phone = mClientSource.mobiles.get(0).phone;
			mClientSource.gender = mClientSource.mobiles.get(0).gender;
		}
		// The working object is converted into a ClientSourceEdit by a JSON round trip through
		// GsonUtil, so only fields whose JSON names both classes share are carried across.
		String clientString = GsonUtil.objectToJson(mClientSource);
		ClientSourceEdit clientSourceEdit = GsonUtil.jsonToObject(ClientSourceEdit.class, clientString);
		mClientRequest.updateClientSource(clientId + "", clientSourceEdit, GetClientInfoResult.class,
				new OkHttpCallback<GetClientInfoResult>() {
			@Override
			public void onResponse(HttpResponse<GetClientInfoResult> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					// A result code of 1001 keeps the screen open and shows the server message;
					// any other code on HTTP 200 counts as success.
					if (response.result.code == 1001) {
						showDialog("提示", response.result.message, getString(R.string.confirm), null,
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						},
								null);
					} else {
						AlertToast("修改客源成功");
						// Result code 2 tells the opening screen that the client changed before
						// this one closes.
						ModifyClientActivity.this.setResult(2);
						ModifyClientActivity.this.finish();
					}
				} else {
					// On a non-200 reply, a status_code of 422 with errors shows their text, a 422
					// without errors shows nothing, and any other code shows the generic error.
					if (response.result.status_code == 422) {
						if(response.result.errors == null){
							return;
						}
						showDialog("提示", response.result.errors.getErrText(), getString(R.string.confirm), null,
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						},
								null);
					} else {
						AlertToast(getString(R.string.network_error));
					}
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast(("网络不可用,请检查网络").equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
			}
		});
	}

	private void getDistrictList() {
		showProgressDialog("正在获取区域列表");
		String mToken = PreferenceUtils.readStrConfig("token", mContext, "");
		// City id and token come from preferences, defaulting to 159 and an empty string.
		int cityId = PreferenceUtils.readIntConfig("cityid", mContext, 159);
		mCommonRequest.getDistrictList(cityId + "", mToken, DistrictList.class,
				new OkHttpCallback<DistrictList>() {
			@Override
			public void onResponse(HttpResponse<DistrictList> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					// Cached so the next tap on the district field can open the popup directly.
					mDistricts = response.result.getDistrictList();
					showDistrictWindow(response.result.getDistrictList());
				} else {
					Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				// Besides the activity's own progress dialog, the shared LoadingDialog is also
				// dismissed on failure.
				LoadingDialog.dismissLoadingDialog();
				Toast.makeText(mContext, (("网络不可用,请检查网络").equals(e.getMessage())) ? e.getMessage() : getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Fetches the businesses of each selected district in turn, chaining the next request from the
	 * callback of the previous one. With two districts, index 0 clears both lists and shows
	 * progress, its reply appends and calls index 1, whose reply finds 1 + 1 == 2, hides the
	 * progress and opens the popup.
	 */
	private void getBusinessList(final int index) {
		// Stops when the index reaches the number of districts, which also covers an empty
		// district list at index 0.
		if (index == mClientSource.districtId.size()) {
			return;
		}
		// Only the first step of a run clears the collected lists and shows the progress dialog;
		// later steps append to them.
		if (index == 0) {
			mBusinesses.clear();
			mTempBusinessResult.clear();
			showProgressDialog("正在获取商圈列表");
		}

		String mToken = PreferenceUtils.readStrConfig("token", mContext, "");
		// Districts are requested in the order of districtId, so the popup lists businesses
		// grouped by district in that order.
		mCommonRequest.getBusinessList(mClientSource.districtId.get(index), mToken, BusinessList.class,
				new OkHttpCallback<BusinessList>() {
			@Override
			public void onResponse(HttpResponse<BusinessList> response) {
				if (response.response.code() == 200) {
					List<Business> businessList = response.result.getBusinesslist();
					mBusinesses.addAll(businessList);

					// Businesses already saved on the client go into the pending list so they
					// appear checked when the popup opens.
					for (Business b : businessList) {
						if (mClientSource.businessId.contains(Integer.toString(b.getId()))) {
							mTempBusinessResult.add(b);
						}
					}
					// After the last district the progress dialog is hidden and the popup shows
					// everything collected.
					if (index + 1 == mClientSource.districtId.size()) {
						hideProgressDialog();
						showBusinessWindow(mBusinesses);
					} else {
						getBusinessList(index + 1);
					}
				} else {
					// An error on any step ends the chain, and no popup is shown for the run.
					hideProgressDialog();
					Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				Toast.makeText(mContext, (("网络不可用,请检查网络").equals(e.getMessage())) ? e.getMessage() : getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Works like getBusinessList, walking the selected business ids one request at a time and
	 * opening the community popup after the last reply.
	 */
	private void getCommunityList(final int index) {
		if (index == mClientSource.businessId.size()) {
			return;
		}
		// The first step of a run clears the collected and pending communities and shows progress.
		if (index == 0) {
			mCommunities.clear();
			mTempCommunityResult.clear();
			showProgressDialog("正在获取小区列表");
		}
		String mToken = PreferenceUtils.readStrConfig("token", mContext, "");

		mCommonRequest.getCommunityList(mClientSource.businessId.get(index), mToken, CommunityList.class,
				new OkHttpCallback<CommunityList>() {
			@Override
			public void onResponse(HttpResponse<CommunityList> response) {
				if (response.response.code() == 200) {
					List<Community> clist = response.result.getCommunitylist();
					mCommunities.addAll(clist);
					for (Community c : clist) {
						// Communities already saved on the client are pre-checked by adding them
						// to the pending list.
						if (mClientSource.communityId.contains(Integer.toString(c.getId()))) {
							mTempCommunityResult.add(c);
						}
					}
					// After the last business the progress dialog is hidden and the popup shows
					// the merged list.
					if (index + 1 == mClientSource.businessId.size()) {
						hideProgressDialog();
						showCommunityWindow(mCommunities);
					} else {
						getCommunityList(index + 1);
					}
				} else {
					hideProgressDialog();
					Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				Toast.makeText(mContext, (("网络不可用,请检查网络").equals(e.getMessage())) ? e.getMessage() : getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Built once and reused like the district popup, but the pending selection is prepared by
	 * getBusinessList rather than here.
	 */
	private void showBusinessWindow(final List businessList) {

		if (mBusinessWindow == null) {
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.txt_cancel:
						if (mBusinessWindow != null && mBusinessWindow.isShowing()) {
							mBusinessWindow.dismiss();
						}
						break;
					case R.id.txt_sure:
						// Confirming a business choice drops the saved communities and their text,
						// then stores the pending businesses as string ids.
						mClientSource.communityId = null;
						mClientSource.community = null;
						clientCommunity.setText("");
						mTempCommunityResult.clear();
						String resultStr = "";
						List<String> businessIds = new LinkedList<>();
						for (Business data : mTempBusinessResult) {
							resultStr += data.getName() + " ";
							businessIds.add(Integer.toString(data.getId()));
						}
						clientBusiness.setText(resultStr);
						mClientSource.businessId = businessIds;

						if (mBusinessWindow != null && mBusinessWindow.isShowing()) {
							mBusinessWindow.dismiss();
						}
						// With at least one business chosen, the community fetch starts at once,
						// so the community popup follows.
						if (mClientSource.businessId.size() > 0) {
							if (mClientSource.communityId == null) {
								mClientSource.communityId = new ArrayList<>();
							}
							getCommunityList(0);
						}
						break;
					}

				}
			};
			View customView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
			mBusinessWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.getScreenMetrics(mContext).y / 2, true);
			TextView sureView = (TextView) customView.findViewById(R.id.txt_sure);
			TextView cancelView = (TextView) customView.findViewById(R.id.txt_cancel);
			TextView title = (TextView) customView.findViewById(R.id.txt_title);
			title.setText("商圈");
			sureView.setOnClickListener(clickListener);
			cancelView.setOnClickListener(clickListener);
			mBusinessWindow.setOnDismissListener(new poponDismissListener());
			mBusinessWindow.setAnimationStyle(R.style.dialogWindowAnim);
			mBusinessWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// The adapter is created once and then only given new data on later openings.
		ListView listView = (ListView) mBusinessWindow.getContentView().findViewById(R.id.list_region);
		if (mMultiBusinessAdapter == null) {
			mMultiBusinessAdapter = new MultiBusinessAdapter(mContext, businessList);
			listView.setAdapter(mMultiBusinessAdapter);
		} else {
			mMultiBusinessAdapter.setDataSource(businessList);
		}
		DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);

		mBusinessWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Last popup of the cascade: confirming stores the community ids and starts no further fetch.
	 */
	private void showCommunityWindow(final List communityList) {

		if (mCommunityWindow == null) {
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.txt_cancel:
						if (mCommunityWindow != null && mCommunityWindow.isShowing()) {
							mCommunityWindow.dismiss();
						}
						break;
					case R.id.txt_sure:
						// Community text uses getTitle rather than a name, each followed by a
						// space.
						String resultStr = "";
						List<String> communityIds = new LinkedList<>();

						for (Community data : mTempCommunityResult) {
							resultStr += data.getTitle() + " ";
							communityIds.add(Integer.toString(data.getId()));
						}
						clientCommunity.setText(resultStr);
						// Replaces the whole list with the pending selection, so communities
						// unchecked in the popup are removed from the client.
						mClientSource.communityId = communityIds;
						if (mCommunityWindow != null && mCommunityWindow.isShowing()) {
							mCommunityWindow.dismiss();
						}
						break;
					}

				}
			};
			View customView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
			mCommunityWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.getScreenMetrics(mContext).y / 2, true);
			TextView sureView = (TextView) customView.findViewById(R.id.txt_sure);
			TextView cancelView = (TextView) customView.findViewById(R.id.txt_cancel);
			TextView title = (TextView) customView.findViewById(R.id.txt_title);
			title.setText("小区");
			sureView.setOnClickListener(clickListener);
			cancelView.setOnClickListener(clickListener);
			mCommunityWindow.setOnDismissListener(new poponDismissListener());
			mCommunityWindow.setAnimationStyle(R.style.dialogWindowAnim);
			mCommunityWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// The same list layout serves all three popups; only the adapter and title differ.
		ListView listView = (ListView) mCommunityWindow.getContentView().findViewById(R.id.list_region);
		if (mMultiCommunityAdapter == null) {
			mMultiCommunityAdapter = new MultiCommunityAdapter(mContext, communityList);
			listView.setAdapter(mMultiCommunityAdapter);
		} else {
			mMultiCommunityAdapter.setDataSource(communityList);
		}
		DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
		mCommunityWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Rows are plain TextViews built in code; each row's check mark and color come from whether
	 * its district is in mTempDistrictResult, and tapping a row toggles that membership.
	 */
	private class MultiDistrictAdapter extends BaseListAdapter<District> {
		public MultiDistrictAdapter(Context context, List<District> list) {
			super(context, list);
		}

		@Override
		public void updateUI(int position) {

		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LogUtil.i("getView", "position=" + position);
			// New rows are styled once; recycled rows are only rebound below.
			if (view == null) {
				view = new TextView(mContext);
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				int padding = DisplayUtil.dip2px(mContext, 10);
				view.setPadding(padding, padding, padding, padding);
				((TextView) view).setGravity(Gravity.CENTER);
				((TextView) view).setTextSize(18);
				((TextView) view).setTextColor(mContext.getResources().getColor(R.color.neirong));
			}
			final TextView regionView = (TextView) view;
			final District district = mDatas.get(position);
			regionView.setText(district.getName());
			String districtId = Integer.toString(district.getId());

			// Membership is tested on the district objects themselves, which works because the
			// pending list is filled from the same cached instances the adapter shows.
			if (mTempDistrictResult.contains(district)) {
				regionView.setCompoundDrawables(null, null, checkedDrawable, null);
				regionView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
			} else {
				regionView.setCompoundDrawables(null, null, null, null);
				regionView.setTextColor(mContext.getResources().getColor(R.color.neirong));
			}
			// A fresh listener is attached on every bind so a recycled row toggles the district it
			// currently shows rather than an earlier one.
			regionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTempDistrictResult.contains(district)) {
						regionView.setCompoundDrawables(null, null, null, null);
						regionView.setTextColor(mContext.getResources().getColor(R.color.neirong));
						mTempDistrictResult.remove(district);
					} else {
						regionView.setCompoundDrawables(null, null, checkedDrawable, null);
						regionView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
						mTempDistrictResult.add(district);
					}
				}
			});
			return view;
		}
	}

	/**
	 * Same row pattern as the district adapter, bound to mTempBusinessResult; the listed and
	 * pending businesses are the same instances gathered in getBusinessList.
	 */
	private class MultiBusinessAdapter extends BaseListAdapter<Business> {
		public MultiBusinessAdapter(Context context, List<Business> list) {
			super(context, list);
		}

		@Override
		public void updateUI(int position) {

		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = new TextView(mContext);
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				int padding = DisplayUtil.dip2px(mContext, 10);
				view.setPadding(padding, padding, padding, padding);
				((TextView) view).setGravity(Gravity.CENTER);
				((TextView) view).setTextSize(18);
				((TextView) view).setTextColor(mContext.getResources().getColor(R.color.neirong));
			}
			final TextView regionView = (TextView) view;
			final Business business = mDatas.get(position);
			regionView.setText(business.getName());

			// Checked rows get the check mark and the theme color, the rest neither.
			if (mTempBusinessResult.contains(business)) {
				regionView.setCompoundDrawables(null, null, checkedDrawable, null);
				regionView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
			} else {
				regionView.setCompoundDrawables(null, null, null, null);
				regionView.setTextColor(mContext.getResources().getColor(R.color.neirong));
			}

			regionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTempBusinessResult.contains(business)) {
						regionView.setCompoundDrawables(null, null, null, null);
						regionView.setTextColor(mContext.getResources().getColor(R.color.neirong));
						mTempBusinessResult.remove(business);
					} else {
						regionView.setCompoundDrawables(null, null, checkedDrawable, null);
						regionView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
						mTempBusinessResult.add(business);
					}
				}
			});
			return view;
		}
	}

	/**
	 * Same row pattern again for communities, bound to mTempCommunityResult and labelled with each
	 * community's title.
	 */
	private class MultiCommunityAdapter extends BaseListAdapter<Community> {
		public MultiCommunityAdapter(Context context, List<Community> list) {
			super(context, list);
		}

		@Override
		public void updateUI(int position) {

		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = new TextView(mContext);
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				int padding = DisplayUtil.dip2px(mContext, 10);
				view.setPadding(padding, padding, padding, padding);
				((TextView) view).setGravity(Gravity.CENTER);
				((TextView) view).setTextSize(18);
				((TextView) view).setTextColor(mContext.getResources().getColor(R.color.neirong));
			}
			final TextView regionView = (TextView) view;
			final Community community = mDatas.get(position);
			regionView.setText(community.getTitle());

			// The pending communities come from the same response objects as the listed ones, so
			// contains finds them.
			if (mTempCommunityResult.contains(community)) {
				regionView.setCompoundDrawables(null, null, checkedDrawable, null);
				regionView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
			} else {
				regionView.setCompoundDrawables(null, null, null, null);
				regionView.setTextColor(mContext.getResources().getColor(R.color.neirong));
			}
			regionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTempCommunityResult.contains(community)) {
						regionView.setCompoundDrawables(null, null, null, null);
						regionView.setTextColor(mContext.getResources().getColor(R.color.neirong));
						mTempCommunityResult.remove(community);
					} else {
						regionView.setCompoundDrawables(null, null, checkedDrawable, null);
						regionView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
						mTempCommunityResult.add(community);
					}
				}
			});
			return view;
		}
	}

	/**
	 * Shared by all three popups: restores the activity's alpha to 1 whenever one closes, whether
	 * by its buttons or otherwise.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 is the add contact screen, 2 the edit contact screen and 3 the
		// organization screen; a null data intent leaves everything unchanged.
		switch (requestCode) {
		case 1: {
			if (data == null) {
				return;
			}
			// After an add, the adapter gets the complete returned list, and result code 2 is set
			// so the caller learns the client changed even without a save.
			mClientSource.mobiles = data.getParcelableArrayListExtra("mobiles");
			mContactAdapter.setDataSource(mClientSource.mobiles);
			checkAddContactLayout();
			this.setResult(2);
			break;
		}

		case 2: {
			if (data == null) {
				return;
			}
			mClientSource.mobiles = data.getParcelableArrayListExtra("mobiles");
			mContactAdapter.setDataSource(mClientSource.mobiles);
			// After an edit, a contact of type "self" also updates the name field and the stored
			// name.
			for (Mobile mobile: mClientSource.mobiles){
				if ("self".equals(mobile.mobile_type)) {
					clientName.setText(mobile.username);
					mClientSource.name=mobile.username;
				}
			}
			this.setResult(2);
			break;
		}
		case 3: {
			if (data == null) {
				return;
			}
			String org_string = data.getStringExtra("org");
			// The owner view lives on the third page and is only written when injection has given
			// it a view.
			if (ower != null) {
				ower.setText(org_string);
			}
			this.setResult(2);
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Fills every field from mClientSource and attaches the contact adapter; getClientSource calls
	 * it after each load, replacing the adapter every time.
	 */
	private void initClientInfo() {
		if (mClientSource == null) {
			return;
		}
		// A hidden name shows "***"; checkInput recognises that placeholder and does not save it
		// as the name.
		if (mClientSource.buttons.if_view_client_name) {
			clientName.setText(mClientSource.name);
		} else {
			clientName.setText("***");
		}
		// TYPE_NULL keeps the keyboard from editing the name when editing is not allowed; tapping
		// then shows the explanation in onClick.
		if(mClientSource.buttons.if_edit_client_name){
			clientName.setInputType(InputType.TYPE_CLASS_TEXT);
		}else{
			clientName.setInputType(InputType.TYPE_NULL);
		}
		if (mClientSource.buttons.if_edit_agent) {
			updateTextView.setVisibility(View.VISIBLE);
		}else{
			updateTextView.setVisibility(View.GONE);
		}
		clientType.setText(mClientSource.type);
		clientComefrom.setText(mClientSource.comeFrom);
		mobileDatas.clear();
		// Only contacts with a phone are listed, though mClientSource.mobiles keeps all of them.
		for (Mobile mobile :mClientSource.mobiles) {
			if (!TextUtils.isEmpty(mobile.phone)) {
				mobileDatas.add(mobile);
			}
		}
		// The adapter receives the button permissions to decide what each row offers, and reports
		// row events back to this activity.
		mContactAdapter = new ClientContactListAdapter(mContext,mobileDatas,mClientSource.buttons);
		mContactAdapter.setAdapterListener(this);
		mListContacts.setAdapter(mContactAdapter);
		checkAddContactLayout();
		
		// The tag grid and the record can arrive in either order: when the grid already exists the
		// tags are applied here, otherwise isSelectChecked is set false so
		// initCheckMutiGridAdapter applies them once the grid is built.
		if (clientFeatureAdapter != null && mClientSource.clientTags != null) {
			List<String> selected = new ArrayList<>();
			ClientTags features = mClientSource.clientTags;
			if (features.u == true) {
				selected.add("急切");
			}
			if (features.a == true) {
				selected.add("全款");
			}
			if (features.e == true) {
				selected.add("学区房");
			}
			if (features.s == true) {
				selected.add("地铁房");
			}
			clientFeatureAdapter.setSelectedOptions(selected);
		}else{
			
			isSelectChecked=false;
			
		}
		
		String payWay = "";
		List<String> payCodeArray = null;
		// The pay way text is built from the list for the current type with a space after each
		// entry, and the list itself is kept as the field's tag.
		if (mClientSource.type.equals("求购")) {
			if (mClientSource.pay_way != null) {
				for (String payValue : mClientSource.pay_way) {
					payWay += payValue + " ";
				}
			}
			payCodeArray = mClientSource.pay_way;
		} else if (mClientSource.type.equals("求租")) {
			if (mClientSource.lease_pay_way != null) {
				for (int i = 0; i < mClientSource.lease_pay_way.size(); i++) {
					payWay += mClientSource.lease_pay_way.get(i) + " ";
				}
			}
			payCodeArray = mClientSource.lease_pay_way;
		}
		clientPayWay.setText(payWay);
		clientPayWay.setTag(payCodeArray);

		// When status may not be edited, the arrow beside it is removed; showOptionsDialog also
		// refuses to open the status dialog.
		if (mClientSource.buttons != null && !mClientSource.buttons.if_edit_status) {
			clientStatue.setCompoundDrawables(null, null, null, null);
		}
		clientStatue.setText(mClientSource.clientStatus);
		// Room, hall and toilet bounds are read from the structure sub-objects only when those
		// exist.
		if (mClientSource.structure != null && mClientSource.structure.r != null) {
			clientRoomLeast.setText(mClientSource.structure.r.f);
			clientRoomMost.setText(mClientSource.structure.r.t);
		}
		if (mClientSource.structure != null && mClientSource.structure.t != null) {
			clientHallLeast.setText(mClientSource.structure.t.f);
			clientHallMost.setText(mClientSource.structure.t.t);
		}
		if (mClientSource.structure != null && mClientSource.structure.w != null) {
			clientToiletLeast.setText(mClientSource.structure.w.f);
			clientToiletMost.setText(mClientSource.structure.w.t);
		}
		if (mClientSource.floorRange != null) {
			clientFloorLeast.setText(mClientSource.floorRange.f);
			clientFloorMost.setText(mClientSource.floorRange.t);
		}

		// Only the price range that belongs to the current type is shown; an empty bound is
		// written as an empty string.
		if ("求购".equals(mClientSource.type)) {
			if (mClientSource.priceRange != null) {
				clientPriceLeast.setText(
						!TextUtils.isEmpty(mClientSource.priceRange.f) ? (mClientSource.priceRange.f) : "");
				clientPriceMost.setText(
						!TextUtils.isEmpty(mClientSource.priceRange.t) ? (mClientSource.priceRange.t) : "");
			}
		} else if ("求租".equals(mClientSource.type)) {
			if (mClientSource.rentPriceRange != null) {
				clientPriceLeast.setText(!TextUtils.isEmpty(mClientSource.rentPriceRange.f)
						? (mClientSource.rentPriceRange.f) : "");
				clientPriceMost.setText(
						!TextUtils.isEmpty(mClientSource.rentPriceRange.t) ? (mClientSource.rentPriceRange.t) : "");
			}
		}
		if (mClientSource.ageRange != null) {
			clientAgeLeast.setText(mClientSource.ageRange.f);
			clientAgeMost.setText(mClientSource.ageRange.t);
		}
		if (mClientSource.archsqureRange != null) {
			clientAreaLeast.setText(mClientSource.archsqureRange.f);
			clientAreaMost.setText(mClientSource.archsqureRange.t);
		}

		clientUse.setText(mClientSource.purpose);
		// Single-value fields keep their value wrapped in a one-item list as the tag, the same
		// form multi-value fields keep.
		List useList = new ArrayList<>();
		useList.add(mClientSource.purpose);
		clientUse.setTag(useList);
		String districtName = "";
		// Names are joined with a leading space per entry, so ["A","B"] shows " A B".
		if (mClientSource.district != null) {
			for (String districtStr : mClientSource.district) {
				districtName += (" " + districtStr);
			}
		}
		clientDistrict.setText(districtName);

		String businessName = "";
		if (mClientSource.business != null) {
			for (String businessStr : mClientSource.business) {
				businessName += (" " + businessStr);
			}
		}
		clientBusiness.setText(businessName);

		String communityName = "";
		if (mClientSource.community != null) {
			for (String communityStr : mClientSource.community) {
				communityName += (" " + communityStr);
			}
		}
		clientCommunity.setText(communityName);
		String communityType = mClientSource.communityType;
		clientPropertyType.setText(communityType);
		List propertyTypeList = new ArrayList<>();
		propertyTypeList.add(mClientSource.communityType);
		clientPropertyType.setTag(propertyTypeList);
		// Multi-value fields join their entries with a trailing space each and keep the original
		// list as the tag.
		String archTypeString = "";
		List<String> archTypeList = mClientSource.archType;
		if (archTypeList != null && archTypeList.size() > 0) {
			for (String archTypeStr : archTypeList) {
				archTypeString += (archTypeStr + " ");
			}
		}
		clientStructureType.setText(archTypeString);
		clientStructureType.setTag(mClientSource.archType);
		String decorationString = "";
		List<String> decorationList = mClientSource.decorationLevel;
		if (decorationList != null && decorationList.size() > 0) {
			for (String decorationStr : decorationList) {
				decorationString += (decorationStr + " ");
			}
		}
		clientDecoration.setText(decorationString);
		clientDecoration.setTag(mClientSource.decorationLevel);
		String directionString = "";
		List<String> directionList = mClientSource.direction;
		if (directionList != null && directionList.size() > 0) {
			for (String directionStr : directionList) {
				directionString += (directionStr + " ");
			}
		}
		clientDirection.setText(directionString);
		clientDirection.setTag(mClientSource.direction);
		clientLevel.setText(mClientSource.clientLevel);
		List levelList = new ArrayList<>();
		levelList.add(mClientSource.clientLevel);
		clientLevel.setTag(levelList);
		clientDescription.setText(mClientSource.description);
		String supportString = "";
		List<String> supportList = mClientSource.supporting;
		if (supportList != null && supportList.size() > 0) {
			for (String supportStr : supportList) {
				supportString += (supportStr + " ");
			}
		}
		clientSupport.setText(supportString);
		clientSupport.setTag(mClientSource.supporting);
		ower.setText(mClientSource.agent_reverse);
	}

	/**
	 * Shows the add contact row when the client has no contacts or when the last contact's if_add
	 * flag is true, and hides it otherwise.
	 */
	private void checkAddContactLayout() {
		if (mContactAdapter == null || mClientSource == null) {
			return;
		}
		// A null contact list leaves the row's visibility as it was.
		if (mClientSource.mobiles!=null) {
			if (mClientSource.mobiles.size() > 0) {
				if (mClientSource.mobiles.get(mClientSource.mobiles.size() - 1).if_add) {  
					mAddContactLayout.setVisibility(View.VISIBLE);
				} else {  
					mAddContactLayout.setVisibility(View.GONE);
				}
			} else {
				mAddContactLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Serves the three prebuilt page views; pages are never inflated here, only added to and
	 * removed from the container.
	 */
	class ClientPagerAdapter extends PagerAdapter {
		List<View> mViews;

		public ClientPagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the view itself as the key, so identity is the correct
			// match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View currentView = mViews.get(position);
			// The third page gets a click handler on its owner row that opens the organization
			// screen with request code 3; it is reattached each time the page is instantiated.
			if (position == 2) {
				currentView.findViewById(R.id.ower_rl).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.i("devlog", "tiaozhuan");
						startActivityForResult(
								new Intent(mContext, SelectClientOrgActivity.class).putExtra("id", clientId), 3);
					}
				});
			}
			container.addView(currentView);
			return currentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onClickEvent(int position, int id) {

		// Row buttons are told apart by view id; the row's Mobile is taken from the adapter at the
		// given position.
		switch (id) {
		case R.id.see:
			lookMobile(mContactAdapter.getItem(position));
			break;
		case R.id.call:
			call(mContactAdapter.getItem(position));
			break;
		case R.id.delete:
			showDiolog(mContactAdapter.getItem(position));
			break;
		// Editing passes the contact's client_phone_id as "whom", the contact itself as a
		// Parcelable, and isadd 2; onActivityResult case 2 reads the list that comes back.
		case R.id.edit:
			Intent mContactIntent = new Intent(mContext, AddUpdateClientMobiles.class);
			Mobile mobile = mContactAdapter.getItem(position);
			mContactIntent.putExtra("whom", mobile.client_phone_id);
			mContactIntent.putExtra("mobile", (Parcelable) mobile);
			mContactIntent.putExtra("isadd", 2);
			mContactIntent.putExtra("id", clientId);
			startActivityForResult(mContactIntent, 2);
		default:
			break;
		}
	}

	private void deletMobile(final Mobile mobile) {
		showProgressDialog();
		// The request object is created on demand if it is still missing.
		if (mClientRequest == null) {
			mClientRequest = new ClientRequest(mContext);
		}
		mClientRequest.deletClientCall(clientId + "", mobile.client_phone_id, GetClientCall.class,
				new OkHttpCallback<GetClientCall>() {
			@Override
			public void onResponse(HttpResponse<GetClientCall> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					if (response.result != null) {
						AlertToast(response.result.message);
						// After a successful delete the whole record is reloaded, which also
						// rebuilds the contact list and reruns the required-field request.
						getClientSource();
					}

				} else {
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast(("网络不可用,请检查网络").equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
			}
		});
	}

	private void showDiolog(final Mobile mobile) {
		// The contact is only deleted when the user confirms; cancelling just closes the dialog.
		showDialog("提示", "确定删除该联系人", "确定", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deletMobile(mobile);
				dialog.dismiss();
			}

		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onCheckEvent(int position, int id, boolean checked) {

		switch (id) {
		case R.id.callable:
			// Unchecking is refused when at most one contact shows a callable number. Example:
			// with two such contacts the count is 2 and the change goes through; with one it is 1,
			// a toast explains, and the list is redrawn so the checkbox reverts.
			if (!checked) {
				int showCallCount = 0;
				for (Mobile data : mContactAdapter.getDataSource()) {
					if (data.if_show_green_call) {
						showCallCount++;
					}
				}
				if (showCallCount <= 1) {
					AlertToast("至少保留一个可拨打电话");
					mContactAdapter.notifyDataSetChanged();
					return;
				}
			}
			// A checked box passes 1 and an unchecked box 0.
			setCallable(mContactAdapter.getItem(position), checked ? 1 : 0);
			break;
		default:
			break;
		}
	}

	private void lookMobile(final Mobile mobile) {
		if (mobile == null) {
			return;
		}
		showProgressDialog();
		mClientRequest.lookMobile(mClientSource.id, mobile.client_phone_id, LookMobileResponse.class,
				new OkHttpCallback<LookMobileResponse>() {
			@Override
			public void onResponse(HttpResponse<LookMobileResponse> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					// A result code of 1000 opens the number view screen with the trace flag, view
					// count, client id, name and phone; any other code shows the server message in
					// a dialog.
					if (response.result.code == 1000) {
						Intent intent = new Intent(mContext, SeeClientMoblieActivity.class);
						intent.putExtra("trace", response.result.if_trace);
						intent.putExtra("times", response.result.view_times);
						intent.putExtra("clientId", mClientSource.id + "");
						intent.putExtra("name", mobile.username);
						intent.putExtra("mobile", mobile.phone);
						startActivity(intent);
					} else {
						showDialog("提示", response.result.message, "确定", null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, null, false);
					}
				} else {
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast(("网络不可用,请检查网络").equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
			}
		});
	}

	/**
	 * Built in call and read by the phone state listener when the call ends, then cleared.
	 */
	Bundle bundle;

	private void call(Mobile mobile) {
		if (mobile == null) {
			return;
		}
		showProgressDialog();
		mClientRequest.call(mClientSource.id, mobile.client_phone_id, CallResponse.class,
				new OkHttpCallback<CallResponse>() {
			@Override
			public void onResponse(HttpResponse<CallResponse> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					final CallResponse callResponse = response.result;
					// A result code of 1001 only shows the server message and starts no call.
					if (response.result.code == 1001) {
						AlertToast(response.result.message);
					} else {
						// The bundle is prepared before the mode is checked, so the trace screen
						// has the client and call ids whichever way the call is placed.
						bundle = new Bundle();
						bundle.putString("toable_type", "clients");
						bundle.putString("toable_id", mClientSource.id + "");
						bundle.putString("orderId", callResponse.orderId);
						bundle.putString("callId", callResponse.callSid);
						if (callResponse != null) {
							// In "two_way" mode no dialer is opened here; the user is told to wait
							// and isCall is set so the next idle state opens the trace screen.
							if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
								AlertToastLong("正在回拨，请耐心等待...");
								isCall = true;
							} else {
								// In other modes the number in caller_show is offered for a direct
								// call; accepting starts ACTION_CALL to it, declining cancels the
								// call by its callSid.
								showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										isCall = true;
										Intent intent = new Intent(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:" + callResponse.caller_show));
										startActivity(intent);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										cancelCall(callResponse.callSid);
									}
								}, false);
							}
						}
					}
				} else {
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast(("网络不可用,请检查网络").equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
			}
		});
	}

	private void setCallable(Mobile mobile, final int if_callable) {

		if (mobile == null) {
			return;
		}
		showProgressDialog();
		mClientRequest.setCallable(mClientSource.id, mobile.client_phone_id, HouseContactResult.class,
				new OkHttpCallback<HouseContactResult>() {
			@Override
			public void onResponse(HttpResponse<HouseContactResult> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {

					// On code 1000 the returned contacts replace both the stored and the listed
					// ones and the result is marked as changed; any other outcome only redraws the
					// list so the checkbox returns to its previous state.
					if (response.result.code == 1000) {
						mClientSource.mobiles = response.result.mobiles;
						mContactAdapter.setDataSource(response.result.mobiles);
						ModifyClientActivity.this.setResult(2);
					} else {
						mContactAdapter.notifyDataSetChanged();
					}
					// The server message is shown whether or not the change was accepted.
					AlertToast(response.result.message);
				} else {
					AlertToast(getString(R.string.network_error));
					mContactAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast(getString(R.string.network_error));
				mContactAdapter.notifyDataSetChanged();
			}
		});

	}

	private void cancelCall(String id) {
		showProgressDialog();
		// Only hides the progress dialog on reply or failure; the response is not acted on.
		callRequest.callCancel(id, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
			@Override
			public void onResponse(HttpResponse<CallTraceResult> response) {
				hideProgressDialog();
				response.response.code();
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * 呼出取消通知
	 */
	private MyPhoneStateListener mPhoneListener;
	/**
	 * Obtained in init and used in onResume and onPause to attach and detach the phone listener.
	 */
	private TelephonyManager mTelephonyManager;
	private List<Mobile> MobileList = new ArrayList<Mobile>();
	/**
	 * Starts true and is set false by initClientInfo when the tag grid did not yet exist;
	 * initCheckMutiGridAdapter applies the saved tags only when it is false.
	 */
	private boolean isSelectChecked = true;
	private CallRequest callRequest;

	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String phoneNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 电话处于空闲状态
				// Reacts only to the idle state and only after a call placed from this screen,
				// then clears both isCall and the bundle so the trace screen opens once per call.
				if (isCall) {
					// 进入电话记录列表
					startActivity(new Intent(mContext, CallTraceActivity.class).putExtra("bundle", bundle));
					bundle = null;
					isCall = false;
				}
				break;
			}
			super.onCallStateChanged(state, phoneNumber);
		}
	}

	/**
	 * Set by call when a call is placed or a callback is awaited, and cleared by the phone
	 * listener.
	 */
	private boolean isCall = false;

	@Override
	public void onResume() {
		// Listening resumes whenever the screen returns to the front, which lets the idle state
		// after a call be seen when the user comes back from the dialer.
		mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.i("onPause", "------onPause");
		// Listening stops while the screen is in the background.
		mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		super.onPause();
	}

	private void showOptionsDialog(View v) {

		// Without options nothing opens; onClick fetches them first in that case.
		if (mCommonOptions == null || mCommonOptions.options == null) {
			return;
		}
		// Each field sets its own title, choice mode and option list, and passes itself so the
		// selection listener knows which field to update.
		switch (v.getId()) {
		case R.id.clientComefrom:// 来源
			mOptionsDialog.setTitle("请选择客户来源");
			mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, v);
			break;
		case R.id.clientType:// 交易类型
			mOptionsDialog.setTitle("请选择交易类型");
			mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.type, v);
			break;
		case R.id.clientPayWay:// 付款方式
			// Pay way needs a type because the two types use different option lists; with a type
			// that is neither, no dialog is set up.
			if (TextUtils.isEmpty(mClientSource.type)) {
				AlertToast("请选择交易类型");
				return;
			} else if ("求购".equals(mClientSource.type)) {
				mOptionsDialog.setTitle("请选择支付方式");
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.ec_pay_way, v);
			} else if ("求租".equals(mClientSource.type)) {
				mOptionsDialog.setTitle("请选择支付方式");
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.ec_lease_pay_way, v);
			}
			break;
		case R.id.clientLevel:// 等级
			mOptionsDialog.setTitle("请选择等级");
			mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.ec_client_level, v);
			break;
		case R.id.clientUse:// 用途
			mOptionsDialog.setTitle("请选择用途");
			mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.purpose, v);
			break;
		case R.id.clientDecoration:// 装修
			mOptionsDialog.setTitle("请选择装修程度");
			mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
			break;
		case R.id.clientDirection:// 朝向
			mOptionsDialog.setTitle("请选择朝向");
			mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
			break;
		case R.id.clientPropertyType:// 物业类型
			mOptionsDialog.setTitle("请选择物业类型");
			mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.ec_community_type, v);
			break;
		case R.id.clientStructureType:// 建筑类型
			mOptionsDialog.setTitle("请选择建筑类型");
			mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.ec_arch_type, v);
			break;
		case R.id.clientSupport:// 室内配套
			mOptionsDialog.setTitle("请选择室内配套");
			mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.client_supporting, v);
			break;
		case R.id.clientStatue:// 客源状态
			// When status editing is disabled the dialog is not opened.
			if (mClientSource!=null&&mClientSource.buttons!=null&&!mClientSource.buttons.if_edit_status) {
				break;
			}
			mOptionsDialog.setTitle("请选择客户状态");
			mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.ec_client_status, v);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the chosen values for the given field in mClientSource; single-choice fields keep the
	 * first entry, multi-choice fields keep the whole list.
	 */
	private void setOptionsValues(View v, List<String> options) {
		switch (v.getId()) {
		case R.id.clientComefrom:// 来源
			mClientSource.comeFrom = options.get(0);
			break;
		// Changing the type clears both pay way lists and the field's text and tag, because the
		// pay way choices differ per type. The pay way label and star and the price star are then redone
		// for the new type.
		case R.id.clientType:// 交易类型
			mClientSource.type = options.get(0);
			mClientSource.pay_way = new ArrayList<>();
			mClientSource.lease_pay_way = new ArrayList<>();
			clientPayWay.setText("");
			clientPayWay.setTag(null);
			if ("求购".equals(mClientSource.type)) {
				payway.setText("付款方式");
				paywayXing.setVisibility(requiredFields.contains("pay_way") ? View.VISIBLE : View.GONE);
			} else if("求租".equals(mClientSource.type)){
				payway.setText("付租方式");
				paywayXing.setVisibility(requiredFields.contains("lease_pay_way") ? View.VISIBLE : View.GONE);
			}
			if (TextUtils.equals(location, "guoda")) {
				if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求租")){
					if (requiredFields.contains("lease_price")) {
						priceXing.setVisibility(View.VISIBLE);
					}else{
						priceXing.setVisibility(View.GONE);
					}
				}else if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求购")){
					if (requiredFields.contains("sale_price")) {
						priceXing.setVisibility(View.VISIBLE);
					}else{
						priceXing.setVisibility(View.GONE);
					}
				}else{
					priceXing.setVisibility(View.GONE);
				}
			}else{
				priceXing.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.clientPayWay:// 付款方式
			// The chosen pay ways go into the list for the current type and the other list is
			// emptied, so only one is ever filled.
			if ("求租".equals(mClientSource.type)) {
				mClientSource.pay_way = new ArrayList<>();
				mClientSource.lease_pay_way = options;
			} else if ("求购".equals(mClientSource.type)) {
				mClientSource.pay_way = options;
				mClientSource.lease_pay_way = new ArrayList<>();
			}
			break;
		case R.id.clientLevel:// 等级
			mClientSource.clientLevel = options.get(0);
			break;
		case R.id.clientUse:// 用途
			mClientSource.purpose = options.get(0);
			break;
		case R.id.clientDecoration:// 装修
			mClientSource.decorationLevel = options;
			break;
		case R.id.clientDirection:// 朝向
			mClientSource.direction = options;
			break;
		case R.id.clientPropertyType:// 物业类型
			mClientSource.communityType = options.get(0);
			break;
		case R.id.clientStructureType:// 建筑类型
			mClientSource.archType = options;
			break;
		case R.id.clientSupport:// 室内配套
			mClientSource.supporting = options;
			break;
		case R.id.clientStatue:// 客源状态
			mClientSource.clientStatus = options.get(0);
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the tag grid from the options and, when the record arrived first, applies its saved
	 * tags; callers only reach it once mCommonOptions has been set.
	 */
	private void initCheckMutiGridAdapter() {
		// Without tag options the grid is not built and clientFeatureAdapter stays null, so
		// checkInput leaves the tags alone.
		if (mCommonOptions.options.clientTags == null) {
			return;
		}
		clientFeatureAdapter = new MutiTagGridAdapter(mContext, mCommonOptions.options.clientTags);
		clientFeatureGridview.setAdapter(clientFeatureAdapter);
		// The saved tags are applied here only when initClientInfo ran before the grid existed;
		// otherwise initClientInfo applies them itself.
		if(!isSelectChecked){
			if (mClientSource!=null&&mClientSource.clientTags != null) {
				List<String> selected = new ArrayList<>();
				ClientTags features = mClientSource.clientTags;
				if (features.u == true) {
					selected.add("急切");
				}
				if (features.a == true) {
					selected.add("全款");
				}
				if (features.e == true) {
					selected.add("学区房");
				}
				if (features.s == true) {
					selected.add("地铁房");
				}
				clientFeatureAdapter.setSelectedOptions(selected);
			}
		}
	}

}
