package com.galvomex.agent.widget.wheel.adapters;

import android.content.Context;

/**
 * Fixed two-item wheel: index 0 is morning (上午), 1 is afternoon (下午).
 */
public class ApmWheelAdapter extends AbstractWheelTextAdapter {
	
	private static final int DEFAULT_MIN_VALUE = 0;

	    // Values
	    public static final int DEFAULT_MAX_VALUE = 9;

	    private String format;

	    /**
	     * Constructor
	     */
	    public ApmWheelAdapter(Context context) {
	        this(context, null);
	    }

	    /**
	     * Constructor
	     * 
	     * @param context
	     *            the current context
	     * @param format
	     *            the format string
	     */
	    public ApmWheelAdapter(Context context, String format) {
	        super(context);
	        this.format = format;
	    }

	    /**
	     * Out-of-range indexes give null here, while getNumber gives an empty string.
	     */
	    @Override
	    public CharSequence getItemText(int index) {
	        if (index >= 0 && index < getItemsCount()) {
	            if (index == 0) {
					return "上午";
				}else if (index == 1) {
					return "下午";
				}	          
	        }
	        return null;
	    }

	    @Override
	    public int getItemsCount() {
	        return 2;
	    }

		/**
		 * No backing objects exist, so lookups give null and any object maps to index 0.
		 */
		@Override
		protected Object getItemObject(int index) {
		
			return null;
		}

		@Override
		protected int getItemIndex(Object obj) {
		
			return 0;
		}

		/**
		 * Returns the AM/PM text for the specified index
		 * 
		 * @param index
		 *            the item index
		 * @return the item text, or an empty string for other indexes
		 */
		public  String getNumber(int index) {
			if (index==0) {
				return "上午";
			}else if (index==1){
				return "下午";
			}
			return "";
		}

	    /**
	     * Sets the format string
	     * 
	     * @param format
	     *            the format string
	     */
	    public void setFormat(String format) {
	        this.format = format;
	    }
	}
