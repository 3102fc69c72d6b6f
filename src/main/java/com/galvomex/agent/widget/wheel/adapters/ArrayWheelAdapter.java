package com.galvomex.agent.widget.wheel.adapters;

import android.content.Context;

import java.util.List;

/**
 * The simple Array wheel adapter
 * 
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	protected List<T> items;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, List<T> items) {
		super(context);
		this.items = items;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param itemResource
	 *            the resource ID for a layout file containing a TextView to
	 *            use when instantiating items views
	 * @param itemTextResource
	 *            the resource ID for a text view in the item layout
	 * @param emptyItemResource
	 *            the resource ID for the empty item layout
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, int itemResource,
			int itemTextResource, int emptyItemResource, List<T> items) {
		super(context, itemResource, itemTextResource, emptyItemResource);
		this.items = items;
	}

	/**
	 * CharSequence items are returned as they are, keeping styled text; other items use
	 * toString().
	 */
	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.size()) {
			Object item = items.get(index);
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	/**
	 * Only emptiness is checked; an index outside the list throws.
	 */
	@Override
	public T getItemObject(int index) {
		if (items != null && items.size() > 0) {
			return items.get(index);
		}
		return null;
	}

	/**
	 * Uses equals; gives -1 when not found or empty, not 0 as the dialog's own adapter does.
	 */
	@Override
	protected int getItemIndex(Object obj) {
		if (items != null && items.size() > 0) {
			return items.indexOf(obj);
		}
		return -1;
	}
}
