/* Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (not the library's code): both callbacks in one. */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
