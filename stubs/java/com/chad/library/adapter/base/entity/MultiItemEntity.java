// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): the entity a
// BaseMultiItemQuickAdapter asks for its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
