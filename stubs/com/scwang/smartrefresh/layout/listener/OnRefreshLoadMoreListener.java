package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The 1.x name of SmartRefreshLayout's refresh and load-more listener (1.x is not served); the
 * 1.x SmartRefreshLayout here hands its calls on from the 2.x kernel.
 */
public interface OnRefreshLoadMoreListener {
    /**
     * Both methods are declared here directly rather than inherited from OnRefreshListener and
     * OnLoadMoreListener as in 1.x.
     */
    void onRefresh(@NonNull RefreshLayout refreshLayout);

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
