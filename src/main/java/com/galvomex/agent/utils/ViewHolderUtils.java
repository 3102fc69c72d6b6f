/*
 * Caches child views by id in a SparseArray stored as the parent view's tag, so repeated lookups
 * on the same parent skip findViewById.
 */
package com.galvomex.agent.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Description: 可自动利用Tag机制存放View，节省findViewById的ViewHolder；只存放必要的与布局无关的
 * View引用, 布局中有变化的或者内容来自网络等异步的不要乱缓存, 比如Adapter中存放的View经常是Item View,
 * 每个item的内容由当前position决定, ViewHolder已经解决了item的缓存问题，无谓的缓存不仅占用内存,加载新
 * 内容时还会引起异常。
 */
public class ViewHolderUtils {

    /**
     * 从ViewHolder里面取出view，没有就放进去
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int viewId) {
        // Assumes the tag is either unset or a SparseArray placed here; any other tag object makes
        // this cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(viewId);
        // An id that is not found is stored as null, so the lookup runs again on the next call.
        if (childView == null) {
            childView = view.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }
}
