package com.galvomex.agent.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.galvomex.agent.adapter.AreaFilterDistrictAdapter;
import com.galvomex.agent.adapter.MobileListAdapter;
import com.galvomex.agent.entity.GetOrgPermissionResult;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.entity.OrgPermission;
import com.galvomex.agent.entity.Range;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.SettingNetRequest;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Sale-house filter screen. Each filter panel (area, price, department, more) has a set*Prarms
 * method that copies its state into mSearchParam and a check*Input method that switches that
 * panel's reset button label.
 */
public class SaleHouseFragmentNew extends BaseFragment implements
		MobileListAdapter.EventCallBack {
	private SettingNetRequest mSettingNetRequest;
	private UserInfo userInfo;
	// 区域
	private List<String> mCommunityID;
	private String mDistrictID;
	private String mBussinessID;
	AreaFilterDistrictAdapter mDistrictAdapter;
	private String mNumType;
	// 价格
	private Range mPriceRange;
	private String mRoom;
	private Range mArchsqureRange;
	// 部门
	private String mOpenWay = "open_agent_id";
	private List<String> mOrgIds = new ArrayList<>();
	private List<String> orgIdForAgent = new ArrayList<>();
	private String defaultAgentId;
	private List<String> defaultOrgIds;
	private String mAgentId;
	private String agentType = "";
	// 更多
	private boolean mCollect;
	private boolean mGoodHouse;
	private String mDateType;
	private String mStartAt;
	private String mEndAt;
	private List<String> mSaleStatus;
	private String mOnlyType;
	private List<String> mCommunityType;
	private List<String> mArchType;
	private List<String> mDirection;
	private Range mFloorRange;

	private TextView areaReset, priceReset, departmentReset, moreReset;

	private TextView mOrgTxt, mAgentTxt;


	// 是否为VR房源

	private int mVrHouse = 0;
	// 是否已上传
	private Integer isUploaded = 0;
	//是否为委托码
	private Integer is_entrust;


	private EditText mWordEdt, mCommunityEdt, mEdtRidgepole, mEdtUnit,
			mEdtFloor, mEdtDoor;
	private EditText lowPrice, highPrice, lowArea, highArea;
	private EditText mMinFloorEdt, mMaxFloorEdt;

	private ListView mCommunityList, mBusinessList;

	private OrgPermission.SourcePermission sourcePermission;

	private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();

	/**
	 * Placeholder label for the number-type picker. While mNumType equals it, no uuid_type is
	 * sent.
	 */
	private String initNumType = "编号类型";
	private boolean isFirst = true;

	private void GetOrgPermission() {
		mSettingNetRequest.getOrgPermission(
				GetOrgPermissionResult.class,
				new OkHttpCallback<GetOrgPermissionResult>() {

					@Override
					public void onFailure(Call call, IOException e) {

					}

					@Override
					public void onResponse(
							HttpResponse<GetOrgPermissionResult> result) {
						if (result.response.code() == 200) {
							if (result.result != null
									&& result.result.orgPermission != null
									&& result.result.orgPermission.source_permission != null) {
								// Cleared only when permission data actually arrives, not on a
								// non-200 response or a response without it.
								isFirst = false;
								sourcePermission = result.result.orgPermission.source_permission;
								Log.e("kaiyang", "housePerm"
										+ GsonUtil.objectToJson(sourcePermission));
								// 默认显示自己的部门名称和经纪人名称
								if (sourcePermission.list.view_org != null) {
									mOrgTxt.setText(sourcePermission.list.view_org.org_name);
									// A null text clears the agent field, so checkDepartmentInput
									// treats it as empty when the user may not filter by agent.
									mAgentTxt.setText(sourcePermission.list.view_org.if_agent==true?userInfo.getName():null);
									orgIdForAgent = sourcePermission.list.view_org.org_ids;
								}
								if(sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent){
									mSearchParam.agent_id = userInfo.getId()+"";
									mAgentId=mSearchParam.agent_id;
									defaultAgentId=mSearchParam.agent_id;
								}else{
									// With no view_org, the org filter becomes an empty list
									// rather than null.
									mSearchParam.org_id = sourcePermission.list.view_org!=null?
											sourcePermission.list.view_org.org_ids:new ArrayList<String>();
									// mOrgIds, defaultOrgIds and mSearchParam.org_id all point at
									// the same list object.
									mOrgIds=mSearchParam.org_id;
									defaultOrgIds=mSearchParam.org_id;
									LogUtil.e("shuping","mOrgIds"+String.valueOf(mOrgIds));
									LogUtil.e("shuping","mOrgIds"+mSearchParam.org_id);
								}

								// initOptions runs on every onResponse path, with or without
								// permission data.
								initOptions();
							} else {
								initOptions();

							}
						} else {
							initOptions();
						}
					}
				});
	}

	private void setCommunityPrarms() {
		mSearchParam.districtId = mDistrictID;
		mSearchParam.businessId = mBussinessID;
		mSearchParam.communityId = mCommunityID;
		if(initNumType.equals(mNumType)){
			mSearchParam.uuid_type = null;
		}else{
			mSearchParam.uuid_type = mNumType;
		}
		// A blank number is sent as null, while the building fields below are sent as "".
		mSearchParam.uuid = !TextUtils.isEmpty(mWordEdt.getText().toString().trim()) ? mWordEdt
						.getText().toString().trim() : null;
		String communityName = mCommunityEdt.getText().toString().trim();
		// A typed community name overrides the picked district, business and community. The list
		// selection is reset (-1) and the sub-lists are hidden so the UI matches.
		if (!TextUtils.isEmpty(communityName)) {
			mSearchParam.communityName = communityName;
			mSearchParam.districtId = null;
			mSearchParam.businessId = null;
			mSearchParam.communityId = null;
			if(mDistrictAdapter != null)
			mDistrictAdapter.updateUI(-1);
			mBusinessList.setVisibility(View.INVISIBLE);
			mCommunityList.setVisibility(View.INVISIBLE);
		} else {
			mSearchParam.communityName = null;
		}
		mSearchParam.ridgepole = !TextUtils.isEmpty(mEdtRidgepole.getText()
						.toString().trim()) ? mEdtRidgepole.getText()
						.toString().trim() : "";

		mSearchParam.unity = !TextUtils.isEmpty(mEdtUnit.getText().toString()
						.trim()) ? mEdtUnit.getText().toString().trim() : "";

		mSearchParam.floor = !TextUtils.isEmpty(mEdtFloor.getText().toString()
						.trim()) ? mEdtFloor.getText().toString().trim() : "";
		mSearchParam.doorName = !TextUtils.isEmpty(mEdtDoor.getText().toString()
						.trim()) ? mEdtDoor.getText().toString().trim() : "";
	}

	/**
	 * Returns false on invalid input after the picked range and room have already been written. A
	 * typed range replaces the picked one only when both ends are filled and low <= high, so 100
	 * to 100 is accepted.
	 */
	private boolean setPricePrarms() {
		mSearchParam.priceRange = mPriceRange;
		mSearchParam.room = mRoom;
		mSearchParam.archsqureRange = mArchsqureRange;
		if (!TextUtils.isEmpty(lowPrice.getText().toString().trim())
				|| !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
			if (TextUtils.isEmpty(lowPrice.getText().toString().trim())
					|| TextUtils.isEmpty(highPrice.getText().toString().trim())) {
				AlertToast("请输入完整的价格区间");
				return false;
			}

			if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer
					.parseInt(highPrice.getText().toString().trim())) {
				AlertToast("最低价不能大于最高价");
				return false;
			}

			// The bounds are stored as the trimmed text, not as parsed numbers.
			mSearchParam.priceRange = new Range(lowPrice.getText().toString()
							.trim(), highPrice.getText().toString().trim());
		}

		if (!TextUtils.isEmpty(lowArea.getText().toString().trim())
				|| !TextUtils.isEmpty(highArea.getText().toString().trim())) {
			if (TextUtils.isEmpty(lowArea.getText().toString().trim())
					|| TextUtils.isEmpty(highArea.getText().toString().trim())) {
				AlertToast("请输入完整的面积区间");
				return false;
			}

			if (Integer.parseInt(lowArea.getText().toString().trim()) > Integer
					.parseInt(highArea.getText().toString().trim())) {
				AlertToast("最小面积不能大于最大面积");
				return false;
			}

			mSearchParam.archsqureRange = new Range(lowArea.getText()
					.toString().trim(), highArea.getText().toString().trim());
		}

		return true;
	}

	private void setDepartmentPrarms() {
		mSearchParam.openWay = mOpenWay;
		mSearchParam.agent_type = agentType;
		mSearchParam.org_id = mOrgIds;
		mSearchParam.agent_id = mAgentId;
	}

	/**
	 * All fields are copied into mSearchParam before validation, so a false return leaves it
	 * holding the new values.
	 */
	private boolean setMorePrarms() {
		mSearchParam.my_source = mCollect;
		mSearchParam.is_fine = mGoodHouse;
		mSearchParam.is_panorama = mVrHouse;
		mSearchParam.source_sync = isUploaded;
		mSearchParam.is_entrust = is_entrust;
		mSearchParam.dateType = mDateType;
		mSearchParam.startAt = mStartAt;
		mSearchParam.endAt = mEndAt;
		mSearchParam.saleStatus = mSaleStatus;
		mSearchParam.communityType = mCommunityType;
		mSearchParam.archType = mArchType;
		mSearchParam.direction = mDirection;
		mSearchParam.floorName = mFloorRange;
		mSearchParam.only_type = mOnlyType;

		// && binds tighter than ||, so this fires when exactly one of the two dates is set.
		if (mSearchParam.startAt != null
				&& mSearchParam.endAt == null
				|| mSearchParam.startAt == null
				&& mSearchParam.endAt != null) {
			AlertToast("开始日期和结束日期不能只选一项");
			return false;
		}
		// Past the check above, a non-null startAt means endAt is also non-null. The dates are
		// ordered by plain string comparison.
		if (mSearchParam.startAt != null
				&& mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
			AlertToast("结束日期必须大于开始日期");
			return false;
		}

		if (!TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
				|| !TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())) {
			if (TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
					|| TextUtils.isEmpty(mMaxFloorEdt.getText().toString()
					.trim())) {
				AlertToast("请输入完整的楼层区间");
				return false;
			} else {
				int minFloor = Integer.parseInt(mMinFloorEdt.getText()
						.toString().trim());
				int maxFloor = Integer.parseInt(mMaxFloorEdt.getText()
						.toString().trim());
				// Equal floors are allowed, e.g. 5 to 5.
				if (maxFloor < minFloor) {
					AlertToast("最低楼层不能大于最高楼层");
					return false;
				}
				// A typed floor range replaces the picked mFloorRange.
				mSearchParam.floorName = new Range(mMinFloorEdt.getText()
						.toString().trim(), mMaxFloorEdt.getText().toString()
						.trim());
			}
		}

		return true;
	}

	/**
	 * Returns true if any area criterion is set, and labels the button as reset; otherwise it is
	 * labelled as cancel.
	 */
	private boolean checkCommunityInput() {
		if (!TextUtils.equals(mNumType,initNumType)
				|| !TextUtils.isEmpty(mWordEdt.getText().toString().trim())
				|| !TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim())
				|| !TextUtils.isEmpty(mEdtUnit.getText().toString().trim())
				|| !TextUtils.isEmpty(mEdtFloor.getText().toString().trim())
				|| !TextUtils.isEmpty(mEdtDoor.getText().toString().trim())
				|| !TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())
				|| mDistrictID != null || mBussinessID != null
				|| mCommunityID != null) {
			areaReset.setText("重置");
			return true;
		} else {
			areaReset.setText("取消");
			return false;
		}
	}

	private boolean checkPriceInput() {
		if (mPriceRange != null || mArchsqureRange != null
				|| !TextUtils.isEmpty(mRoom)
				|| !TextUtils.isEmpty(lowPrice.getText().toString().trim())
				|| !TextUtils.isEmpty(highPrice.getText().toString().trim())
				|| !TextUtils.isEmpty(lowArea.getText().toString().trim())
				|| !TextUtils.isEmpty(highArea.getText().toString().trim())) {
			priceReset.setText("重置");
			return true;
		} else {
			priceReset.setText("取消");
			return false;
		}
	}

	private boolean checkDepartmentInput() {
		// Non-empty org or agent text, or any open way other than the default "open_agent_id",
		// counts as a selection.
		if (!TextUtils.isEmpty(mOrgTxt.getText().toString().trim())
				|| !TextUtils.isEmpty(mAgentTxt.getText().toString().trim())
				|| (mOrgIds != null && mOrgIds.size() != 0)
				|| !TextUtils.isEmpty(mAgentId) || !"open_agent_id".equals(mOpenWay)) {
			departmentReset.setText("重置");
			return true;
		} else {
			departmentReset.setText("取消");
			return false;
		}
	}

	private boolean checkMoreInput() {
		// Any mOnlyType other than "不限" counts as a selection, including null, since equals
		// returns false for it.
		if (!TextUtils.isEmpty(mDateType) || !TextUtils.isEmpty(mStartAt)
				|| !TextUtils.isEmpty(mEndAt)
				|| (mSaleStatus != null && mSaleStatus.size() != 0)
				|| !"不限".equals(mOnlyType)
				|| (mCommunityType != null && mCommunityType.size() != 0)
				|| (mArchType != null && mArchType.size() != 0)
				|| (mDirection != null && mDirection.size() != 0)
				|| mFloorRange != null || mCollect || mGoodHouse
				|| !TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
				|| !TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())) {

			moreReset.setText("重置");
			return true;
		} else {
			moreReset.setText("取消");
			return false;
		}
	}

}
