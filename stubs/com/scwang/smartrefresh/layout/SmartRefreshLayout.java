package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.BezierRadarHeader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The 1.x name of SmartRefreshLayout (1.x is not served): the served 2.x kernel's layout, taking
 * the 1.x listener, with 1.x's default header and footer, which 2.x serves as modules of their own.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {
    static {
        // These are set as process-wide defaults on the 2.x kernel when this class loads, so they
        // also apply to plain 2.x layouts made afterwards that set no header or footer.
        setDefaultRefreshHeaderCreator((context, layout) -> new BezierRadarHeader(context));
        setDefaultRefreshFooterCreator((context, layout) -> new BallPulseFooter(context));
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public com.scwang.smart.refresh.layout.api.RefreshLayout setOnRefreshLoadMoreListener(final OnRefreshLoadMoreListener listener) {
        return super.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onRefresh(SmartRefreshLayout.this);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onLoadMore(SmartRefreshLayout.this);
            }
        });
    }
}
