package com.rendara.utils;

/**
 * 适配器行为属性
 */
public enum RecyclerViewAdapterItemEvent {
    CLICK,              //条目
    KEYCODE,            //按钮
    /**
     * SELECTED covers both items and buttons, unlike CLICK and KEYCODE.
     */
    SELECTED,           //条目或按钮
    LONG_CLICK          //长按条目
}
