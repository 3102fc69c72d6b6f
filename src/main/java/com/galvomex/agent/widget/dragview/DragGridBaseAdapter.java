package com.galvomex.agent.widget.dragview;

/**
 * 如果Gridview的适配器继承此类，则可以实现拖拽排序
 */
public interface DragGridBaseAdapter {
    /**
     * 重新排列数据
     */
    public void reorderItems(int oldPosition, int newPosition);

    /**
     * 设置某个Item隐藏
     */
    public void setHideItem(int hidePosition);
}
