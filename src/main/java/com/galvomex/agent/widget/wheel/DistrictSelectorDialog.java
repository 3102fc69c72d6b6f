/*
 * Shows a dialog at the bottom of the screen with three linked wheels for district, business area
 * and community, and loads each lower level over HTTP when the level above changes. showDialog
 * fills the district wheel and requests the business areas of its first entry; each successful
 * response fills the next wheel, selects its first row and requests the level below, so one call
 * runs down all three wheels. When a wheel stops scrolling, its row becomes the selection, its
 * text is enlarged and the level below is reloaded. Responses that no longer match the current
 * district or business area are dropped.
 */
package com.galvomex.agent.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Business;
import com.galvomex.agent.entity.BusinessList;
import com.galvomex.agent.entity.Community;
import com.galvomex.agent.entity.CommunityList;
import com.galvomex.agent.entity.District;
import com.galvomex.agent.entity.DistrictList;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.LoadingDialog;
import com.galvomex.agent.widget.wheel.adapters.ArrayWheelAdapter;
import com.galvomex.agent.widget.wheel.views.OnWheelChangedListener;
import com.galvomex.agent.widget.wheel.views.OnWheelScrollListener;
import com.galvomex.agent.widget.wheel.views.WheelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DistrictSelectorDialog extends Dialog implements
		View.OnClickListener, OnWheelChangedListener {

	private WheelView wvDistrict;
	private WheelView wvBusiness;
	private WheelView wvCommunity;
	private TextView btnSure;
	private TextView btnCancle;

	private OnSelectListener onSelectListener;
	private CommonRequest mCommonRequest;

	private Context context;
	/**
	 * Text sizes for setTextviewSize: the selected row gets maxsize and every other row minsize,
	 * in the scaled units TextView.setTextSize(float) uses.
	 */
	private int maxsize = 18;
	private int minsize = 14;

	/**
	 * Current selections handed to the listener; set by the scroll listeners and by the first row
	 * of each loaded list, and the lower two become null when their list comes back empty.
	 */
	private District mDistrict;
	private Business mBusiness;
	private Community mCommunity;

	private DistrictTextAdapter mDistrictAdapter;
	private BusinessTextAdapter mBusinessAdapter;
	private CommunityTextAdapter mCommunityAdapter;

	private List<District> mDistricts;

	/**
	 * District id of the latest business request; a business response for any other id is
	 * discarded.
	 */
	private int mPendingDistrictId;

	private Handler mHandler = new Handler();

	public DistrictSelectorDialog(Context context) {
		super(context, R.style.WheelDialog);
		this.context = context;
		mCommonRequest = new CommonRequest(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_district_selector);
		wvDistrict = (WheelView) findViewById(R.id.wv_district);
		wvBusiness = (WheelView) findViewById(R.id.wv_business);
		wvCommunity = (WheelView) findViewById(R.id.wv_community);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancle = (TextView) findViewById(R.id.btn_myinfo_cancel);
		btnSure.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		wvDistrict.addChangingListener(this);
		wvBusiness.addChangingListener(this);
		wvCommunity.addChangingListener(this);
		wvDistrict.setVisibleItems(5);
		wvBusiness.setVisibleItems(5);
		wvCommunity.setVisibleItems(5);
		
		wvDistrict.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Ending a district scroll makes that row the selection, enlarges its text and
				// fetches its business areas, which in turn refreshes the communities.
				mDistrict = mDistrictAdapter.getItemObject(wheel.getCurrentItem());
				String currentText = mDistrict.getName();
				setTextviewSize(currentText, mDistrictAdapter);
				getBusinessList(mDistrict.getId());
			}
		});
		
		wvBusiness.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				mBusiness = mBusinessAdapter.getItemObject(wheel.getCurrentItem());
				String currentText = mBusiness.getName();
				setTextviewSize(currentText, mBusinessAdapter);
				// Reloads communities for the business area the wheel stopped on.
				getCommunityList(mBusiness.getId());
			}
		});

		wvCommunity.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Community is the last level, so nothing further is loaded.
				mCommunity = mCommunityAdapter.getItemObject(wheel.getCurrentItem());
				String currentText = mCommunity.getTitle();
				setTextviewSize(currentText, mCommunityAdapter);
			}
		});

		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		getWindow().setGravity(Gravity.BOTTOM);

		// set a large value for the dialog width
		int width = DisplayUtil.getScreenMetrics(context).x;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
	}
	
	public void showDialog(List<District> districtList){
		// show() runs first so onCreate has created wvDistrict before an adapter is set. The
		// adapter is created on the first call and refreshed afterwards; an empty list leaves
		// mDistrict and the lower wheels unchanged.
		show();
		if(mDistrictAdapter == null){
			mDistrictAdapter = new DistrictTextAdapter(getContext(), districtList);
			wvDistrict.setViewAdapter(mDistrictAdapter);
		}else{
			mDistrictAdapter.update(districtList);
		}
		wvDistrict.setCurrentItem(0);
		if(districtList.size()>0){
			mDistrict = districtList.get(0);
			getBusinessList(districtList.get(0).getId());
		}
	}

	/**
	 * 获取区域列表
	 */
	private void getDistrictList() {
		// The loading indicator covers the request and is dismissed in both the response and the
		// failure callback.
		LoadingDialog.showLoadingDialog(context);
		String token = PreferenceUtils.readStrConfig("token", getContext(), "");
		// The city id is read from preferences, with 159 when none is stored, and sent as a
		// string.
		mCommonRequest.getDistrictList(PreferenceUtils.readIntConfig("cityid", getContext(), 159) + "",
				token, DistrictList.class,
				new OkHttpCallback<DistrictList>() {
					@Override
					public void onResponse(HttpResponse<DistrictList> response) {
						LoadingDialog.dismissLoadingDialog();
						// Only HTTP 200 is used; any other status shows a failure toast and leaves
						// the wheel as it was.
						if (response.response.code() == 200) {
							mDistricts = response.result.getDistrictList();
							if (mDistrictAdapter == null) {
								mDistrictAdapter = new DistrictTextAdapter(getContext(), response.result.getDistrictList());
								wvDistrict.setViewAdapter(mDistrictAdapter);
							}else{
								mDistrictAdapter.update(response.result.getDistrictList());
							}
							wvDistrict.setCurrentItem(0);
							if (mDistricts.size() > 0) {
								getBusinessList(mDistricts.get(0).getId());
							}
						} else {

							Toast.makeText(getContext(), "获取区域列表失败",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Call call, IOException ex) {
						LoadingDialog.dismissLoadingDialog();
						Toast.makeText(getContext(), "获取区域列表失败",
								Toast.LENGTH_LONG).show();
					}
				});

	}
	
	/**
	 * 获取商圈列表
	 * 
	 * @param districtId
	 */
	private void getBusinessList(final int districtId) {
		String token = PreferenceUtils.readStrConfig("token", getContext(),"");
		// Recorded before the request so that a slower answer for an earlier district can be
		// recognized. Example: scrolling from district 3 to district 5 before 3's answer arrives
		// sets this to 5, so the answer for 3 returns early.
		mPendingDistrictId = districtId;
		mCommonRequest.getBusinessList(Integer.toString(districtId),
				token, BusinessList.class,
				new OkHttpCallback<BusinessList>() {
					@Override
					public void onResponse(HttpResponse<BusinessList> response) {
						if (districtId != mPendingDistrictId) {
							return;
						}
						if (response.response.code() == 200) {
							List<Business> businesslist = response.result.getBusinesslist();
							if (mBusinessAdapter == null) {
								mBusinessAdapter = new BusinessTextAdapter(
										getContext(),
										businesslist);
								wvBusiness.setViewAdapter(mBusinessAdapter);
							} else {
								mBusinessAdapter.update(businesslist);
							}
							// Every new list moves the selection back to its first row.
							wvBusiness.setCurrentItem(0);
							// An empty list clears the wheel, the selections below it and the
							// community wheel.
							if (businesslist.size() > 0) {
								mBusiness = businesslist.get(0);
								// The first business area's communities are requested at once,
								// continuing the cascade.
								getCommunityList(businesslist
										.get(0).getId());
							} else {
								mBusiness = null;
								mCommunity = null;
								// If no community list has ever loaded, the adapter does not exist
								// yet and there is nothing to clear.
								if (mCommunityAdapter != null) {
									mCommunityAdapter.update(new ArrayList<Community>());
									wvCommunity.setCurrentItem(0);
								}
							}
						} else {
							// A status other than 200 keeps the previous business list and
							// selection.
							Toast.makeText(getContext(), "获取商圈列表失败",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Call call, IOException ex) {
						// A network failure only shows a toast; wheels and selections keep their
						// previous values.
						Toast.makeText(getContext(), "获取商圈列表失败",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 获取小区列表
	 * 
	 * @param businessId
	 */
	private void getCommunityList(final int businessId) {
		
		String token = PreferenceUtils.readStrConfig("token", getContext(),"");

		mCommonRequest.getCommunityList(Integer.toString(businessId),
				token, CommunityList.class,
				new OkHttpCallback<CommunityList>() {
					@Override
					public void onResponse(HttpResponse<CommunityList> response) {
						// Community answers are checked against the business area now selected
						// instead of a separate pending id; after an empty business list mBusiness
						// is null, so every answer is dropped.
						if (mBusiness == null || mBusiness.getId() != businessId) {
							return;
						}
						if (response.response.code() == 200) {
							List<Community> communitylist = response.result
									.getCommunitylist();
							if (mCommunityAdapter == null) {
								mCommunityAdapter = new CommunityTextAdapter(
										getContext(),
										communitylist);
								wvCommunity.setViewAdapter(mCommunityAdapter);
							} else {
								mCommunityAdapter.update(communitylist);
							}
							wvCommunity.setCurrentItem(0);
							// An empty list clears mCommunity.
							if (communitylist.size() > 0) {
								mCommunity = communitylist.get(0);
							} else {
								mCommunity = null;
							}
						} else {
							Toast.makeText(getContext(), "获取小区列表失败",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Call call, IOException ex) {
						Toast.makeText(getContext(), "获取小区列表失败",
								Toast.LENGTH_LONG).show();
					}
				});

	}

	/**
	 * Adapter for district names; update swaps in a new list and invalidates the wheel, so one
	 * adapter serves every reload.
	 */
	private class DistrictTextAdapter extends ArrayWheelAdapter<District> {

		public DistrictTextAdapter(Context context, List<District> items) {
			super(context, items);
			this.items = items;
			setItemResource(R.layout.item_birth_year);
			setItemTextResource(R.id.tempValue);
		}

		public void update(List<District> items) {
			this.items = items;
			notifyDataInvalidatedEvent();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		@Override
		public CharSequence getItemText(int index) {
			// An index outside the list returns null instead of throwing.
			if (index >= 0 && index < items.size()) {
				return items.get(index).getName();
			}
			return null;
		}

		@Override
		protected int getItemIndex(Object obj) {
			// Returns the list position of obj, -1 when it is absent, and 0 when the list is null
			// or empty.
			if (items != null && items.size() > 0) {
				return items.indexOf(obj);
			} else {
				return 0;
			}
		}
	}

	/**
	 * Same structure as the district adapter, over business areas and labelled by name.
	 */
	private class BusinessTextAdapter extends ArrayWheelAdapter<Business> {

		public BusinessTextAdapter(Context context, List<Business> items) {
			super(context, items);
			this.items = items;
			setItemResource(R.layout.item_birth_year);
			setItemTextResource(R.id.tempValue);
		}

		public void update(List<Business> items) {
			this.items = items;
			notifyDataInvalidatedEvent();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		@Override
		public CharSequence getItemText(int index) {
			if (index >= 0 && index < items.size()) {
				return items.get(index).getName();
			}
			return null;
		}

		@Override
		protected int getItemIndex(Object obj) {
			if (items != null && items.size() > 0) {
				return items.indexOf(obj);
			} else {
				return 0;
			}
		}

	}

	/**
	 * Same structure again, but each row is labelled by the community's title rather than a name.
	 */
	private class CommunityTextAdapter extends ArrayWheelAdapter<Community> {

		public CommunityTextAdapter(Context context, List<Community> items) {
			super(context, items);
			this.items = items;
			setItemResource(R.layout.item_birth_year);
			setItemTextResource(R.id.tempValue);
		}

		public void update(List<Community> items) {
			this.items = items;
			notifyDataInvalidatedEvent();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		@Override
		public CharSequence getItemText(int index) {
			if (index >= 0 && index < items.size()) {
				// Titles here match the text the community scroll listener compares in
				// setTextviewSize.
				return items.get(index).getTitle();
			}
			return null;
		}

		@Override
		protected int getItemIndex(Object obj) {
			if (items != null && items.size() > 0) {
				return items.indexOf(obj);
			} else {
				return 0;
			}
		}

	}

	/**
	 * 滚轮选项变化时不做处理
	 */
	@Override
	public void onChanged(WheelView view, int oldValue, int newValue) {
	}

	/**
	 * 设置当前滚动条现实大小
	 * 
	 * @param curriteItemText
	 * @param adapter
	 */
	public void setTextviewSize(String curriteItemText,
			ArrayWheelAdapter adapter) {
		// Sets the size of each view that getTestViews returns by comparing its text with
		// curriteItemText, so rows with the same text are all enlarged. Example: with views A, B
		// and C and A selected, A becomes 18 while B and C become 14.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxsize);
			} else {
				textvew.setTextSize(minsize);
			}
		}
	}

	public interface OnSelectListener {
		/**
		 * Called on confirm with the three current selections; business and community are null
		 * when their lists came back empty.
		 */
		public void onClick(District district, Business business,
				Community community);
	}

	public void setSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Confirm reports the selections first; after that, confirm, cancel and any other click
		// all close the dialog.
		if (v == btnSure) {
			if (onSelectListener != null) {
				onSelectListener.onClick(mDistrict, mBusiness, mCommunity);
			}

		}

		if (v == btnCancle) {
			dismiss();
		}
		dismiss();
	}

}
