package com.galvomex.agent.fragment;
import android.text.TextUtils;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Holds the rent-house filter state in four groups: area, price, department and more. The
 * setXPrarms methods copy a group into mSearchParam, and the checkXInput methods set that group's
 * reset label.
 */
public class RentHouseFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack
{
    private TextView        areaReset;
    private TextView        priceReset;
    private TextView        departmentReset;
    private TextView        moreReset;

    private EditText        mEdtRidgepole;
    private EditText        mEdtUnit;
    private EditText        mEdtFloor;
    private EditText        mEdtDoor;
    private EditText        mCommunityEdt;
    private EditText        mWordEdt;
    private EditText        lowPrice, highPrice, lowArea,
                            highArea;
    private EditText        mMinFloorEdt;
    private EditText        mMaxFloorEdt;
    private ListView        mBusinessList, mCommunityList;

    // Area
    private String          mDistrictID;
    private String          mBussinessID;
    private List<String>    mCommunityID;
    private String          mNumType;
    private String          initNumType       = "编号类型";
    private Range           mPriceRange;
    private Range           mArchsqureRange;
    private Range           mFloorRange;
    private String          mRoom;

    // ========================================更多============

    private boolean         mCollect;
    private boolean         mGoodHouse;
    private Integer         isUploaded;//列表来源
    private Integer          is_entrust;//委托下来源
    private String          mStartAt;
    private String          mEndAt;
    private String          mDateType;
    private List<String>    mSaleStatus;
    private List<String>    mCommunityType;
    private List<String>    mArchType;
    private List<String>    mDirection;
    private String          mOnlyType;
    // 全景看房
    private int mVrHouse = 0;
    //=========================================================
      /*部门来源*/
    private String mOpenWay  = "open_agent_id";
    private String mAgentId;
    private String defaultAgentId;
    private List<String>    mOrgIds        = new ArrayList<>();
    private List<String>    defaultOrgIds;
    private List<String>    orgIdForAgent  = new ArrayList<>();
    private TextView        mOrgTxt;
    private TextView        mAgentTxt;
    private String          agentType = "";



    private HouseSearchParamNew             mSearchParam   = new HouseSearchParamNew();


    AreaFilterDistrictAdapter mDistrictAdapter;

    private SettingNetRequest               mSettingNetRequest;

    private UserInfo userInfo;

    private boolean isFirst = true;
    private OrgPermission.SourcePermission sourcePermission;
    /**
     * Loads the org permission before the first search. On a 200 response with permission data, it
     * fills the default department filter and then runs initOptions; a response without that data
     * still runs initOptions. A network failure skips both and calls search(true) directly.
     */
    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                        // isFirst is cleared only here, so it stays true after a failed call or a
                        // response without source_permission.
                        if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null && response.result.orgPermission.source_permission != null) {
                            isFirst = false;
                            sourcePermission = response.result.orgPermission.source_permission;
                            if(sourcePermission.list.view_org != null) {
                                mOrgTxt.setText(sourcePermission.list.view_org.org_name);
                                mAgentTxt.setText(sourcePermission.list.view_org.if_agent ? userInfo.getName() : null);
                                orgIdForAgent=sourcePermission.list.view_org.org_ids;
                            }
                            // Agent mode and org mode are exclusive. With if_agent, only agent_id
                            // is set and org_id keeps its value. Otherwise org_id gets
                            // view_org.org_ids, or an empty list when view_org is null.
                            if (sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent) {
                                // The numeric id is turned into text, e.g. 42 becomes "42".
                                mSearchParam.agent_id = userInfo.getId()+"";
                                mAgentId=mSearchParam.agent_id;
                                defaultAgentId=mSearchParam.agent_id;
                            } else {
                                mSearchParam.org_id = sourcePermission.list.view_org != null ? sourcePermission.list.view_org.org_ids : new ArrayList<String>();
                                // mOrgIds, defaultOrgIds and mSearchParam.org_id all point to the
                                // same list object here.
                                mOrgIds=mSearchParam.org_id;
                                defaultOrgIds=mSearchParam.org_id;
                            }
                            initOptions();
                        } else
                            initOptions();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        search(true);
                    }
                }
        );
    }


    private void setCommunityPrarms()
    {
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;
        // The placeholder label means no number type was chosen, so uuid_type is sent as null.
        if (initNumType.equals(mNumType))
        {
            mSearchParam.uuid_type = null;
        }
        else
        {
            mSearchParam.uuid_type = mNumType;
        }
        // A blank number is sent as null, but blank building, unit, floor and door fields below
        // are sent as "".
        mSearchParam.uuid = !TextUtils.isEmpty(mWordEdt.getText().toString().trim()) ? mWordEdt.getText().toString().trim() : null;
        String communityName = mCommunityEdt.getText().toString().trim();
        // A typed community name wins over the picked district, business and community. Those ids
        // are cleared, the district highlight is removed with -1, and both lists are hidden.
        if (!TextUtils.isEmpty(communityName))
        {
            mSearchParam.communityName = communityName;
            mSearchParam.districtId = null;
            mSearchParam.businessId = null;
            mSearchParam.communityId = null;
            if(mDistrictAdapter!=null)
                mDistrictAdapter.updateUI(-1);

            mBusinessList.setVisibility(View.INVISIBLE);
            mCommunityList.setVisibility(View.INVISIBLE);
        }
        else
        {
            mSearchParam.communityName = null;
        }

        mSearchParam.ridgepole = !TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim()) ?
                mEdtRidgepole.getText().toString().trim() : "";
        mSearchParam.unity = !TextUtils.isEmpty(mEdtUnit.getText().toString().trim()) ? mEdtUnit
                .getText().toString().trim() : "";
        mSearchParam.floor = !TextUtils.isEmpty(mEdtFloor.getText().toString().trim()) ? mEdtFloor
                .getText().toString().trim() : "";
        mSearchParam.doorName = !TextUtils.isEmpty(mEdtDoor.getText().toString().trim()) ? mEdtDoor
                .getText().toString().trim() : "";
    }

    /**
     * Returns false and shows a toast when a typed range is half filled or its low end is above
     * its high end. mSearchParam may already hold the picked values at that point. A valid typed
     * range replaces the picked range.
     */
    private boolean setPricePrarms()
    {
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.room = mRoom;
        mSearchParam.archsqureRange = mArchsqureRange;

        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim())
                || !TextUtils.isEmpty(highPrice.getText().toString().trim()))
        {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim())
                    || TextUtils.isEmpty(highPrice.getText().toString().trim()))
            {
                // 价格区间不完整
                AlertToast("请输入完整的价格区间");
                return false;
            }
            else
            {
                // Bounds are compared as integers, so "9" to "10" passes even though it would fail
                // as text. Equal bounds pass.
                if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer
                        .parseInt(highPrice.getText().toString().trim()))
                {
                    //价格的区间不合法
                    AlertToast("最低价不能大于最高价");
                    return false;
                }
                else
                {
                    mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(),
                            highPrice.getText().toString().trim());
                }
            }
        }
        if (!TextUtils.isEmpty(lowArea.getText().toString().trim())
                || !TextUtils.isEmpty(highArea.getText().toString().trim()))
        {
            if (TextUtils.isEmpty(lowArea.getText().toString().trim())
                    || TextUtils.isEmpty(highArea.getText().toString().trim()))
            {
                AlertToast("请输入完整的面积区间");
                return false;
            }
            else
            {
                if (Integer.parseInt(lowArea.getText().toString().trim()) > Integer
                        .parseInt(highArea.getText().toString().trim()))
                {
                    AlertToast("最小面积不能大于最大面积");
                    return false;
                }
                else
                {
                    mSearchParam.archsqureRange = new Range(lowArea.getText().toString().trim(),
                            highArea.getText().toString().trim());
                }
            }
        }
        return true;
    }

    /**
     * Copies the department state without any checks. org_id receives the mOrgIds list itself.
     */
    private void setDepartmentPrarms()
    {
        mSearchParam.openWay = mOpenWay;
        mSearchParam.agent_type = agentType;
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
    }

    /**
     * Returns false on an incomplete or reversed date pair or floor range. Fields copied before
     * the failing check stay in mSearchParam.
     */
    private boolean setMorePrarms()
    {
        mSearchParam.my_source = mCollect;
        mSearchParam.is_fine = mGoodHouse;
        mSearchParam.is_panorama = mVrHouse;
        mSearchParam.source_sync=isUploaded;
        mSearchParam.is_entrust=is_entrust;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt = mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.saleStatus = mSaleStatus;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.archType = mArchType;
        mSearchParam.direction = mDirection;
        mSearchParam.floorName = mFloorRange;
        mSearchParam.only_type = mOnlyType;
        // Start and end dates must be both set or both unset.
        if (mSearchParam.startAt != null && mSearchParam.endAt == null
                || mSearchParam.startAt == null && mSearchParam.endAt != null)
        {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        }
        // Past the check above, a non-null startAt means endAt is also non-null. The order is
        // decided by case-insensitive string comparison, and equal dates pass.
        if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0)
        {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        String minFloor = mMinFloorEdt.getText().toString().trim();
        String maxFloor = mMaxFloorEdt.getText().toString().trim();
        // Typed floors replace mFloorRange. Equal min and max pass.
        if (!TextUtils.isEmpty(minFloor) || !TextUtils.isEmpty(maxFloor))
        {
            if (TextUtils.isEmpty(minFloor) || TextUtils.isEmpty(maxFloor))
            {
                AlertToast("请输入完整的楼层区间");
                return false;
            }
            else
            {
                if (Integer.parseInt(maxFloor) < Integer.parseInt(minFloor))
                {
                    AlertToast("最低楼层不能大于最高楼层");
                    return false;
                }
                else
                {
                    mSearchParam.floorName = new Range(minFloor, maxFloor);
                }
            }
        }
        return true;
    }

    /**
     * 判断小区筛选输入项是否为空
     *
     * @return 如果为空,为false 否则为true
     */
    private boolean checkCommunityInput()
    {
        if (TextUtils.equals(mNumType, initNumType)
                && TextUtils.isEmpty(mWordEdt.getText().toString().trim())
                && TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim())
                && TextUtils.isEmpty(mEdtUnit.getText().toString().trim())
                && TextUtils.isEmpty(mEdtFloor.getText().toString().trim())
                && TextUtils.isEmpty(mEdtDoor.getText().toString().trim())
                && TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())
                && mDistrictID == null
                && mBussinessID == null
                && mCommunityID == null)
        {
            areaReset.setText("取消");
            return false;
        }
        areaReset.setText("重置");
        return true;
    }

    /**
     * 判断价格设置输入项是否为空
     *
     * @return 如果为空,为false 否则为true
     */
    private boolean checkPriceInput()
    {
        if (mPriceRange == null && mArchsqureRange == null
                && TextUtils.isEmpty(mRoom)
                && TextUtils.isEmpty(lowPrice.getText().toString().trim())
                && TextUtils.isEmpty(highPrice.getText().toString().trim())
                && TextUtils.isEmpty(lowArea.getText().toString().trim())
                && TextUtils.isEmpty(highArea.getText().toString().trim()))
        {
            priceReset.setText("取消");
            return false;
        }
        priceReset.setText("重置");
        return true;
    }

    /**
     * 判断部门输入项是否为空
     *
     * @return 如果为空,为false 否则为true
     */
    private boolean checkDepartmentInput()
    {
        // A way other than "open_agent_id" counts as input, even with no org or agent chosen.
        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim())
                && TextUtils.isEmpty(mAgentTxt.getText().toString().trim())
                && (mOrgIds == null || mOrgIds.size()==0)
                && TextUtils.isEmpty(mAgentId)
                && "open_agent_id".equals(mOpenWay))
        {
            departmentReset.setText("取消");
            return false;
        }
        departmentReset.setText("重置");
        return true;
    }

    /**
     * 判断更多输入项是否为空
     *
     * @return 如果为空,为false 否则为true
     */
    private boolean checkMoreInput()
    {
        // mOnlyType must be exactly "不限" to count as empty, so null counts as input. mVrHouse,
        // isUploaded and is_entrust are not checked.
        if (TextUtils.isEmpty(mDateType)
                && TextUtils.isEmpty(mStartAt)
                && TextUtils.isEmpty(mEndAt)
                && (mSaleStatus == null || mSaleStatus.size()==0)
                && "不限".equals(mOnlyType)
                && (mCommunityType == null || mCommunityType.size()==0)
                && (mArchType == null || mArchType.size()==0)
                && (mDirection == null || mDirection.size()==0)
                && mFloorRange == null
                && !mCollect
                && !mGoodHouse
                && TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
                && TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim()))
        {
            moreReset.setText("取消");
            return false;
        }
        moreReset.setText("重置");
        return true;
    }


}
