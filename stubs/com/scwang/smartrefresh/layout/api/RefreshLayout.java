package com.scwang.smartrefresh.layout.api;

/**
 * The 1.x name of SmartRefreshLayout's RefreshLayout (1.x is not served): it hands on to the
 * served 2.x kernel's interface.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
