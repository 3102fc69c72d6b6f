/*
 * Shows a bottom-anchored dialog where the user picks options, either one value on a wheel or
 * several rows in a checkable list. The caller sets the mode, title and colours, then calls
 * setOptionData. That call opens the dialog, loads the earlier selection from the target view's
 * tag into mResult and fills the adapter for the current mode. onStart shows the layout for that
 * mode. Confirm stores a copy of the selection in the view's tag and passes it to the listener.
 * mResult is shared by the list rows' click handlers, the confirm handler and the listener.
 */
package com.galvomex.agent.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.galvomex.agent.widget.wheel.views.OnWheelChangedListener;
import com.galvomex.agent.widget.wheel.views.OnWheelScrollListener;
import com.galvomex.agent.widget.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项选择器
 */
public class ValuePairSelectorDialog extends Dialog implements View.OnClickListener,
		OnWheelChangedListener {
	
	public static final int MULTIPLE_CHOICE=1; //多选
	public static final int SINGLE_CHOICE=2;   //单选
	/**
	 * Decides both which layout onStart shows and which adapter setOptionData fills, so it must be
	 * set before setOptionData, whose show() call runs onStart.
	 */
	private int mChoiceMode = MULTIPLE_CHOICE;
	
	/**
	 * In multiple mode the rows toggle entries here directly. In single mode it is rebuilt from
	 * the wheel position on confirm.
	 */
	private List<BaseObject> mResult=new ArrayList<BaseObject>(); //存储用户选择的结果

	private WheelView mWheelOption;
	private ListView mListOption;
	private TextView btnSure, btnCancle;
	private TextView txtTitle;

	private Context context;
	private OnSelectListener mOnSelectListener;
	private OptionTextAdapter mOptionAdapter;
	private MultiTextAdapter mMultiTextAdapter;
 	private View mUpdateView; // 需要被更新的View
	private String mTitle;
	/**
	 * A value of 0 means keep the layout's colour, so fully transparent 0x00000000 cannot be
	 * applied.
	 */
	private int mConfirmTxtColor = 0; // 确定按钮的颜色
	private int mCancelTxtColor = 0; // 取消按钮的颜色

	public interface OnSelectListener {
		/**
		 * result is the live mResult list, which the next setOptionData clears, not the copy
		 * stored in the tag; selectMode is mChoiceMode.
		 */
		void onSelect(List<BaseObject> result, View updateView, int selectMode);
	}

	public ValuePairSelectorDialog(Context context) {
		super(context, R.style.WheelDialog);
		this.context = context;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_options);
		
		mWheelOption = (WheelView) findViewById(R.id.wheel_option);
		mListOption=(ListView)findViewById(R.id.list_option);
		btnSure = (TextView) findViewById(R.id.btn_sure);
		btnCancle = (TextView) findViewById(R.id.btn_cancel);
		txtTitle = (TextView) findViewById(R.id.txt_title);

		btnSure.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		// Wheel changes reach onChanged, which keeps mOptionAdapter's current index in step with
		// the wheel.
		mWheelOption.addChangingListener(this);
		// Five rows of the wheel are visible at once.
		mWheelOption.setVisibleItems(5);
		mWheelOption.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {

			}
		});
		// Tapping outside closes the dialog without confirming, so the tag keeps its old
		// selection.
		setCanceledOnTouchOutside(true);
		
	    
	    Window window = this.getWindow();
	    window.setWindowAnimations(R.style.dialogWindowAnim);
	    window.setGravity(Gravity.BOTTOM);
	    
	    //定义和布局文件一样宽，因为setContentView无法设置layoutParams
	    WindowManager.LayoutParams lp=window.getAttributes();
	    lp.width=DisplayUtil.getScreenMetrics(context).x; 
	}


	@Override
	protected void onStart() {
		super.onStart();
		
		// onStart runs on every show, so a mode or title changed between opens takes effect on the
		// next open.
		View layoutSingle=(View)this.findViewById(R.id.layout_single_choice);
		View layoutMulti=(View)this.findViewById(R.id.layout_multi_choice);
		
		if(mChoiceMode==SINGLE_CHOICE){
			layoutSingle.setVisibility(View.VISIBLE);
			layoutMulti.setVisibility(View.GONE);
		}
		else{
			layoutSingle.setVisibility(View.GONE);
			layoutMulti.setVisibility(View.VISIBLE);
		}

		if (mConfirmTxtColor != 0) {
			btnSure.setTextColor(mConfirmTxtColor);
		}

		if (mCancelTxtColor != 0) {
			btnCancle.setTextColor(mCancelTxtColor);
		}

		// A null or empty title keeps whatever text the view already shows, including a title set
		// earlier.
		if (!TextUtils.isEmpty(mTitle)) {
			txtTitle.setText(mTitle);
		}
	}


	/**
	 * confirm按钮的文字颜色
	 * 
	 * @param mConfirmTxtColor
	 */
	public void setConfirmTxtColor(int mConfirmTxtColor) {
		this.mConfirmTxtColor = mConfirmTxtColor;
	}

	/**
	 * cancel按钮的文字颜色
	 * 
	 * @param mCancelTxtColor
	 */
	public void setCancelTxtColor(int mCancelTxtColor) {
		this.mCancelTxtColor = mCancelTxtColor;
	}
	
	public void setTitle(String title){
		this.mTitle=title;
	}
	
	public void setChoiceMode(int mode){
		this.mChoiceMode=mode;		
	}
	

	/**
	 * 设置选择列表并显示对话框
	 * @param dataSource 
	 *             可选项
	 * @param uptView 
	 *             需要被更新的View，其tag保存已选择的结果
	 */
	public void setOptionData(List<? extends BaseObject> dataSource, View uptView) {
		 
		// Must come first: on the first open, show() runs onCreate, which binds mListOption and
		// mWheelOption. Without it both would still be null below.
		show();
		
		// The selection is reloaded from the tag on every open, so row toggles that were not
		// confirmed are dropped.
		if(mUpdateView!=uptView){
			mUpdateView=uptView;
		}
			
		mResult.clear();
		// uptView must be non-null, and its tag must be null or a List of BaseObject, or the cast
		// throws.
		Object result=mUpdateView.getTag();
		if(result!=null){
			mResult.addAll((List<BaseObject>)result);
		}
		
		switch(mChoiceMode){
		
		case MULTIPLE_CHOICE:
			// Each adapter is built once and kept; later opens only swap its data source.
			if(mMultiTextAdapter==null){
				mMultiTextAdapter=new MultiTextAdapter(context,(List<BaseObject>)dataSource);
				mListOption.setAdapter(mMultiTextAdapter);
			}
			else
				mMultiTextAdapter.setDataSource((List<BaseObject>)dataSource);
			break;
			
		case SINGLE_CHOICE:
			
			// With no stored selection the wheel starts at the first item.
			int intialIndex=0;
			
			if(mOptionAdapter==null){
				mOptionAdapter = new OptionTextAdapter(context, dataSource, 0);
				mWheelOption.setViewAdapter(mOptionAdapter);
			}
			else
				mOptionAdapter.update(dataSource);
			
			if(mResult.size()>0){
				// Matches by id. If the stored id is missing from the new list, getItemIndex
				// returns 0, so the wheel shows the first item.
				intialIndex=mOptionAdapter.getItemIndex(mResult.get(0));
			}
			
			// The wheel and the adapter are set together so the highlighted row matches the wheel
			// position.
			mWheelOption.setCurrentItem(intialIndex);
			mOptionAdapter.setCurrentIndex(intialIndex);	
			
			break;
		}
	}

	/**
	 * 选项选择器adapter
	 * 
	 */
	private class OptionTextAdapter extends AbstractWheelTextAdapter {
		List<? extends BaseObject> list;

		protected OptionTextAdapter(Context context,
				List<? extends BaseObject> list, int currentItem) {
			super(context, R.layout.item_birth_year, 0, currentItem);
			this.list = list;
			// The text view id is set here because the super call passes 0 for it.
			setItemTextResource(R.id.tempValue);
		}
		
		public void update(List<? extends BaseObject> dataSource){
			this.list=dataSource;
			// The whole list is replaced, so the wheel is told its data is invalid rather than
			// just changed.
			notifyDataInvalidatedEvent();
		}

		@Override
		public void setCurrentIndex(int index) {
			super.setCurrentIndex(index);
			notifyDataChangedEvent(); // 当选中的值改变时触发重绘
		}

		@Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
		
		@Override
		public int getItemsCount() {
			if (list != null) {
				return list.size();
			}
			return 0;
		}

		@Override
		protected CharSequence getItemText(int index) {
			if (list != null && list.size() > 0) {
				return list.get(index).name;
			}
			return "";
		}

		@Override
		protected BaseObject getItemObject(int index) {
			// Returns null for an empty list, and confirm then adds nothing to mResult.
			if (list != null && list.size() > 0) {
				return list.get(index);
			}
			return null;
		}

		@Override
		protected int getItemIndex(Object obj) {
			BaseObject target = (BaseObject) obj;
			if (list != null && list.size() > 0) { 
				for(BaseObject item:list){
					// Compares the id fields, so a different instance carrying the same id is
					// still found. A missing target, like an empty list, gives 0, the same as the
					// first item.
					if(item.id==target.id){
						return list.indexOf(item);
					}
				}
			}
			return 0;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the wheel registers this listener, so the index always refers to mOptionAdapter's
		// list.
		this.mOptionAdapter.setCurrentIndex(newValue);
	}

	/**
	 * 选中项滚动到开始
	 */
	public void scrollToFirst() {
		// Resets both the wheel and the adapter's highlight to index 0 so they stay in step.
		mWheelOption.setCurrentItem(0);
		this.mOptionAdapter.setCurrentIndex(0);
	}

	
	/**
	 * 设置TextView的大小
	 * 
	 * @param currentItemText
	 * @param adapter
	 */
	public void setTextviewSize(String currentItemText,
			OptionTextAdapter adapter) {
		// Every adapter view whose text equals currentItemText is set to 18sp, and the rest to
		// 14sp. Several views with the same text are all enlarged.
		ArrayList<View> testViews = adapter.getTestViews();
		int size = testViews.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) testViews.get(i);
			String currentText = textvew.getText().toString();
			if (currentItemText.equals(currentText)) {
				textvew.setTextSize(18);
			} else {
				textvew.setTextSize(14);
			}
		}
	}


	public void setSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	@Override
	public void onClick(View v) {
		
		// Confirm only acts when a listener is set. Without one, the tag is left unchanged and the
		// dialog simply closes.
		if (v == btnSure) {
 
			if (mOnSelectListener != null) {
				if(mChoiceMode==SINGLE_CHOICE){
					// In single mode the tag's earlier contents are dropped, and the result
					// becomes just the item under the wheel.
					mResult.clear();
					BaseObject obj=this.mOptionAdapter.getItemObject(mWheelOption.getCurrentItem());
					if(obj!=null)
						mResult.add(obj);	
				}
				
				// The tag gets its own copy, so later changes to mResult leave the stored
				// selection as confirmed.
				List<BaseObject> selectResult=new ArrayList<BaseObject>();
				selectResult.addAll(mResult);
				mUpdateView.setTag(selectResult); //buffer select result
				
				mOnSelectListener.onSelect(mResult, mUpdateView, mChoiceMode);
			}
		}

		if (v == btnCancle) {
			dismiss();
		}

		// Every click closes the dialog, confirm included.
		dismiss();
	}
	
	
	private class MultiTextAdapter extends BaseListAdapter<BaseObject>{
		
		Drawable checkedDrawable=mContext.getResources().getDrawable(R.mipmap.check_ok);
		Drawable normalDrawable=mContext.getResources().getDrawable(R.mipmap.check_normal);
		
		public MultiTextAdapter(Context context,List<BaseObject> list) {
			super(context, list);
			// setCompoundDrawables draws using the drawable's bounds, so without these bounds the
			// check icons would have zero size.
			checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
			normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), normalDrawable.getMinimumHeight());
		}
 
		@Override
		public void updateUI(int index) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row view is built on each call; convertView is not reused, so each row gets a
			// fresh click handler bound to its own object.
			final TextView  textView=new TextView(mContext);
    		textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
    		int padding=DisplayUtil.dip2px(mContext,10);
    		textView.setPadding(padding,padding,padding,padding);
    		textView.setGravity(Gravity.CENTER);
    		textView.setTextSize(15);
    		
    		final BaseObject object=mDatas.get(position);
    		
    		textView.setText(object.name);
    		
    		// Checked state uses contains, which relies on BaseObject.equals, unlike the wheel
    		// adapter's id comparison.
    		if(mResult.contains(object)){
    			textView.setCompoundDrawables(null, null, checkedDrawable, null);
    		}
    		else{
    			textView.setCompoundDrawables(null, null, normalDrawable, null);
    		}
    		
    		// Toggles the icon and mResult at once; cancelling keeps it out of the tag, and the next
    		// open reloads mResult from the tag.
    		textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Uses the same contains test as the initial icon, so a row toggles between
					// checked and unchecked on each tap.
					if(mResult.contains(object)){
						textView.setCompoundDrawables(null, null, normalDrawable, null);
						mResult.remove(object);
					}
					else{
						textView.setCompoundDrawables(null,null, checkedDrawable, null);
						mResult.add(object);
					}					
				}
			});
    		
    		return textView;
		}
		
	}
}
