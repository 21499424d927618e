/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from the app's calls:
 * an item that tells a BaseMultiItemQuickAdapter which of its layouts shows it.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
