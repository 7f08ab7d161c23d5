/*
 * Activity that shows the user's saved media in a thumbnail grid, with pull-to-refresh and cursor
 * paging. Refresh asks for the first page with a null cursor and replaces the adapter data.
 * Load-more passes the stored end cursor and appends. After either, handleMore turns load-more on
 * only if the page reports a next one. A toolbar button and a download bar switch the adapter into
 * a selection mode and queue the selected items. A native ad fills a template view at creation or
 * whenever NativeAdLoadedEvent arrives.
 */
package com.elredex.instake.section.Saved;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.Ads.NativeAdLoadedEvent;
import com.elredex.instake.Download.InsDownloadManager;
import com.elredex.instake.R;
import com.elredex.instake.model.PageInfo;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.network.Ins.SavedApi;
import com.elredex.instake.section.Ins.GridSpacingItemDecoration;
import com.elredex.instake.section.Views.DownloadBarHolder;
import com.elredex.instake.section.Views.DownloadBarListener;
import com.elredex.instake.section.Views.ToolbarHolder;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;
import com.elredex.tools.utility.SweetAlertManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Saved extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SavedAdapter savedAdapter;

    private DownloadBarHolder downloadBarHolder;

    private TemplateView templateView;

    /**
     * Holds the cursor state of the last loaded page. It is null until the first successful
     * refresh, and moreAction reads its endCursor.
     */
    private PageInfo pageInfo;

    public static void start(Context context) {
        Intent intent = new Intent(context, Saved.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        // Registration here is paired with the unregister in onDestroy. onMessageEvent only
        // receives ad events while the activity is registered.
        EventBus.getDefault().register(this);

        setupToolbar();
        // setupRecyclerView runs before setupRefreshLayout because the latter starts an automatic
        // refresh whose result is written into savedAdapter.
        setupRecyclerView();
        setupRefreshLayout();
        setupDownloadBar();
        setupTemplateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // EVENTS
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NativeAdLoadedEvent event) {
        // The ad may finish loading after onCreate has already run. The event repeats the setup on
        // the main thread so the ad appears once it is available.
        setupTemplateView();
    }

    // VIEW
    private void setupTemplateView() {
        // The view is looked up once and reused by later event-driven calls.
        if (templateView == null) {
            templateView = findViewById(R.id.saved_template_view);
        }

        // Without an ad, the template view keeps the height set in its layout. Only when an ad
        // exists is the height switched to wrap content and the ad attached.
        if (AdsManager.getInstance().getSavedNativeAd() != null) {
            ViewGroup.LayoutParams params = templateView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            templateView.setLayoutParams(params);
            templateView.setNativeAd(AdsManager.getInstance().getSavedNativeAd());
        }
    }

    private void setupToolbar() {
        ToolbarHolder toolbarHolder = new ToolbarHolder(this, findViewById(R.id.saved_toolbar));

        toolbarHolder.setTitle(R.string.saved);

        toolbarHolder.setRightButton(R.drawable.download_button_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is shown or closed according to the mode before the toggle.
                // setDownloadStatus then flips the mode, so entering selection shows the bar and
                // leaving it closes the bar.
                if (savedAdapter.isDownloadStatus()) {
                    downloadBarHolder.close();
                } else {
                    downloadBarHolder.show();
                }

                savedAdapter.setDownloadStatus();
            }
        });
    }

    private void setupRecyclerView() {
        savedAdapter = new SavedAdapter(this);
        recyclerView = findViewById(R.id.saved_recycler_view);

        // layout manager
        GridLayoutManager layoutManager = new GridLayoutManager(this, ThumbnailViewHolder.COUNT_SPAN, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The false flag leaves no spacing on the outer grid edges, only between cells.
        GridSpacingItemDecoration spacing = new GridSpacingItemDecoration(ThumbnailViewHolder.COUNT_SPAN, getResources().getDimensionPixelSize(R.dimen.padding_middle_thumbnail), false);
        recyclerView.addItemDecoration(spacing);

        // adapter
        recyclerView.setAdapter(savedAdapter);
    }

    private void setupRefreshLayout() {
        refreshLayout = findViewById(R.id.saved_refresh_layout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                moreAction();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshAction();
            }
        });

        // Load-more stays off until handleMore sees a page with hasNextPage. This way moreAction
        // only reads endCursor after pageInfo has been set.
        refreshLayout.setEnableLoadMore(false);
        // Triggers onRefresh at once, which loads the first page without the user pulling.
        refreshLayout.autoRefresh();
    }

    private void setupDownloadBar() {
        downloadBarHolder = new DownloadBarHolder(this, findViewById(R.id.saved_download_bar));

        downloadBarHolder.setDownloadBarListener(new DownloadBarListener() {
            @Override
            public void selectAll() {
                savedAdapter.selecteAll();
            }

            @Override
            public void download() {
                // Queues the current selection, then reuses cancel to leave selection mode and
                // close the bar.
                InsDownloadManager.getInstance().download(Saved.this, savedAdapter.getSelectedMediaModels());
                cancel();
            }

            @Override
            public void cancel() {
                savedAdapter.setDownloadStatus();
                downloadBarHolder.close();
            }
        });
    }

    // ACTIONS
    private void refreshAction() {
        // A null cursor requests the first page of saved items.
        InsHTTPManager.getInstance().getSaved(this, null, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                // The spinner is stopped before the error check, so it ends on success and failure
                // alike.
                refreshLayout.finishRefresh();

                if (request.error == null) {
                    SavedApi savedApi = (SavedApi) request;

                    pageInfo = savedApi.pageInfo;
                    // Replacing the list also clears any selection made in the old list.
                    savedAdapter.setThumbnailMediaModels(savedApi.thumbnailMediaModels);

                    handleMore();
                } else {
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), Saved.this);
                }
            }
        });
    }

    private void moreAction() {
        // Passes the end cursor of the last page to get the next one.
        InsHTTPManager.getInstance().getSaved(this, pageInfo.endCursor, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                refreshLayout.finishLoadMore();

                if (request.error == null) {
                    SavedApi savedApi = (SavedApi) request;

                    pageInfo = savedApi.pageInfo;
                    // New items are appended after the existing ones instead of replacing them.
                    savedAdapter.addThumbnailMediaModels(savedApi.thumbnailMediaModels);

                    handleMore();
                } else {
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), Saved.this);
                }
            }
        });
    }

    /**
     * Enables load-more only for a non-null page that has a next page, and disables it in every
     * other case.
     */
    private void handleMore() {
        if (pageInfo != null && pageInfo.hasNextPage) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
    }
}
