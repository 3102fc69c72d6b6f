/*
 * Base fragment giving subclasses toast helpers, a confirm dialog, keyboard dismissal, activity
 * launching and phone masking. After the activity is created, init runs and then registerEvents,
 * which hides the keyboard on any touch down on the root view and registers a back listener on the
 * host BaseActivity. The canToast flag ties these together: the back listener cancels toasts and
 * clears the flag so the next toast is built but not shown, each toast that passes its guards sets
 * it true again, and onResume restores it. onPause cancels showing toasts through hideToast.
 */
package com.galvomex.agent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.activity.BaseActivity;
import com.galvomex.agent.listener.FragmentBackListner;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;

public class BaseFragment extends Fragment{

	public Toast shorToast, longToast, stridToast;
	/**
	 * Cleared only by the back listener; set back to true by onResume and at the end of each toast
	 * call that passes its guards, so at most one toast is suppressed.
	 */
	public boolean canToast = true;
	protected CustomDialog mDialog;
	public String TAG = getClass().toString();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Subclass setup in init runs before registerEvents, so views it creates exist when the
		// listeners attach.
		init();
		registerEvents();
	}

	@Override
	public void onResume() {
		canToast = true;
		super.onResume();
	}
	@Override
	public void onPause() {
		hideToast();
		super.onPause();
	}
	protected void init() {
	}

	/**
	 * The host activity must be a BaseActivity, because the back listener is registered through a
	 * cast that throws otherwise.
	 */
	protected void registerEvents() {
		if (getView() != null) {
			getView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						LogUtil.i(LogUtil.logTag, "onTouch ACTION_DOWN");
						dismissInputMethod();
					}
					// Returning false leaves the touch unconsumed, so child views and other
					// handlers still receive it.
					return false;
				}
			});
		}

		// 接口回调
		((BaseActivity) getActivity()).setFragmentBackListner(new FragmentBackListner() {

			@Override
			public void onFraBackListner(boolean isBack) {
				hideToast();
                canToast = false;
			}

		});
	}

	/**
	 * hide toast
	 */
	public void hideToast() {
		if (shorToast != null) {
			shorToast.cancel();
			shorToast = null;
		}
		if (longToast != null) {
			longToast.cancel();
			longToast = null;
		}
		if (stridToast != null)
			stridToast.cancel();
		stridToast = null;
	}

	/**
	 * 短时间提示
	 */
	public void AlertToast(String content) {
        if (!isAdded()){
            return;
        }
        if (getContext() == null){
            return;
        }
		if (content == null || content.length() == 0)
			return;
		// The toast is built even when canToast is false; only show is skipped, and the flag is
		// then set back to true.
		shorToast = Toast.makeText(getContext(), content, Toast.LENGTH_SHORT);
		if (shorToast != null && canToast) {
			shorToast.setGravity(Gravity.CENTER, 0, 0);
			shorToast.show();
		}
		canToast = true;
	}

	/**
	 * Returns null instead of throwing when the fragment is not attached or has no context, so
	 * callers must handle null.
	 */
	String getStringFragment(int resId) {
        if (!isAdded()){
            return null;
        }
        if (getContext() == null){
            return null;
        }
		return getString(resId);
	}

	public void AlertToast(int resId) {
        if (!isAdded()){
            return;
        }
        if (getContext() == null){
            return;
        }
        if (resId == 0){
            return;
        }
		shorToast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
		if (shorToast != null && canToast) {
			shorToast.setGravity(Gravity.CENTER, 0, 0);
			shorToast.show();
		}
		canToast = true;
	}
	public void AlertToastLong(int resId) {
        if (!isAdded()){
            return;
        }
        if (getContext() == null){
            return;
        }
        if (resId == 0){
            return;
        }
		// This long toast is stored in shorToast, so hideToast cancels it through that field.
		shorToast = Toast.makeText(getContext(), resId, Toast.LENGTH_LONG);
		if (shorToast != null && canToast) {
			shorToast.setGravity(Gravity.CENTER, 0, 0);
			shorToast.show();
		}
		canToast = true;
	}
	public void AlertToastLong(String str) {
        if (!isAdded()){
            return;
        }
        if (getContext() == null){
            return;
        }
		if (str == null || str.length() == 0)
			return;
		longToast = Toast.makeText(getContext(), str, Toast.LENGTH_LONG);
		if (longToast != null && canToast) {
			longToast.setGravity(Gravity.CENTER, 0, 0);
			longToast.show();
		}
		canToast = true;
	}

	public void AlertHouseNumToast(String str) {
        if (!isAdded()){
            return;
        }
        if (getContext() == null){
            return;
        }
        // Builds a custom view from R.layout.toast instead of makeText; unlike the other helpers,
        // str is not checked for empty.
        Toast toast = new Toast(getContext());
        View view = View.inflate(getContext(), R.layout.toast, null);
        TextView toastTV = (TextView)view.findViewById(R.id.tipTextView);
        toastTV.setText(str);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
		stridToast = toast;
		if (stridToast != null && canToast) {
			stridToast.show();
		}
		canToast = true;
	}

	protected void dismissInputMethod() {
		// The fragment must be attached, since getContext is used without a null check; hiding
		// only happens when a root view exists and the input method is active.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getView() != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void goActivity(Class<? extends Activity> cls) {
		Intent intent = new Intent();
		intent.setClass(getContext(), cls);
		startActivity(intent);
	}

	/**
	 * Does nothing when detached from an activity; the built dialog stays in mDialog, and cancel
	 * is passed to the builder's setCancelable.
	 */
	public void showDialog(String title, String content, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean cancel) {
		if (getActivity() == null){
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(content);
		builder.setTitle(title);
		builder.setPositiveButton(positiveText, positiveListener);
		builder.setNegativeButton(negativeText, negativeListener);
		builder.setCancelable(cancel);
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * 对电话号码加星
	 */
	public String setXingMobile(String mobile) {
		// Keeps the first four and last three characters and stars the rest: for 12345678901
		// (length 11), indices 4 to 7 become stars, giving 1234****901. Strings of seven or fewer
		// characters come back unchanged, and null or empty input returns null.
		if (!TextUtils.isEmpty(mobile)) {
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < mobile.length(); i++) {
				char c = mobile.charAt(i);
				if (i > 3 && i < mobile.length() - 3) {
					c = '*';
					str.append(c);
				} else {
					str.append(c);
				}
			}
			return str.toString();
		}
		return null;
	}

}
