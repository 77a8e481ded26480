/* Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not the library's code): an item that names its row type. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
