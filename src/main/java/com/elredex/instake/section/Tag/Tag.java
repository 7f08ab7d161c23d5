/*
 * Shows a grid of media for one tag name, split into a top section and a recent section, and lets
 * the user select items and download them. onCreate reads the name from the launching Intent, then
 * builds the toolbar, grid, refresh layout and download bar; the toolbar and bar callbacks reach
 * the tagAdapter and downloadBarHolder fields set up there. The first page loads with no cursor,
 * and later pages pass the stored pageInfo.endCursor. handleMore turns load-more on only while the
 * last page reports another. A failed request shows an alert and leaves the list as it was.
 */
package com.elredex.instake.section.Tag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.elredex.instake.Download.InsDownloadManager;
import com.elredex.instake.R;
import com.elredex.instake.model.PageInfo;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.network.Ins.TagApi;
import com.elredex.instake.section.Saved.ThumbnailViewHolder;
import com.elredex.instake.section.Views.DownloadBarHolder;
import com.elredex.instake.section.Views.DownloadBarListener;
import com.elredex.instake.section.Views.ToolbarHolder;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;
import com.elredex.tools.utility.SweetAlertManager;

/**
 * @描述: 按下标签按钮后进入此页面，显示此标签相关的照片
 */

public class Tag extends AppCompatActivity {

    /**
     * Intent extra key shared by start and onCreate, so both sides use the same tag name.
     */
    private final static  String KEY_NAME = "name";
    
    /**
     * Opens the screen for a tag name, which becomes the toolbar title after a "#" and the query
     * for every page request.
     */
    public static void start(Context context, String name) {
        
        Intent intent = new Intent(context, Tag.class);
        intent.putExtra(KEY_NAME, name);
        context.startActivity(intent);
    }

    private String name;
    private TagAdapter tagAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PageInfo pageInfo;
    private DownloadBarHolder downloadBarHolder;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        
        // Read before the setup calls, which use name for the title and for the first request
        // fired by autoRefresh.
        name = getIntent().getStringExtra(KEY_NAME);
        
        setupToolbar();

        setupRecyclerView();

        setupRefreshLayout();

        setupDownloadBarHolder();
    
    
    }
    
    private void setupToolbar() {
        
        ToolbarHolder holder = new ToolbarHolder(this, findViewById(R.id.tag_toolbar));
        holder.setTitle("#" + name);
        // The right button flips select mode in the adapter first, then shows or hides the
        // download bar to match the new state.
        holder.setRightButton(R.drawable.download_button_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Leaving select mode here also clears the adapter's selection.
                tagAdapter.setDownloadStatus();
                
                if (tagAdapter.isDownloadStatus()) {
                    downloadBarHolder.show();
                } else {
                    downloadBarHolder.close();
                }
            }
        });
    }

    private void setupRecyclerView() {
        
        tagAdapter = new TagAdapter(this);

        recyclerView = findViewById(R.id.tag_recycler_view);

        GridLayoutManager manager = new GridLayoutManager(this, ThumbnailViewHolder.COUNT_SPAN, RecyclerView.VERTICAL, false);
        // Media cells take one column each, so a media row holds COUNT_SPAN thumbnails.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                
                // Title rows span every column of the grid.
                if (tagAdapter.getItemViewType(position) == TagAdapter.TYPE_TITLE) {
                    return ThumbnailViewHolder.COUNT_SPAN;
                } else {
                    return 1;
                }
            }
        });
        //设置布局管理器
        recyclerView.setLayoutManager(manager);
        //设置单元格之间的间距样式
        int spacing = getResources().getDimensionPixelSize(R.dimen.padding_middle_thumbnail);
        // The decoration asks the adapter for each cell's column to split the spacing evenly.
        recyclerView.addItemDecoration(new TagItemDecoration(spacing));
        //设置Adapter
        recyclerView.setAdapter(tagAdapter);
    }

    private void setupRefreshLayout() {

        refreshLayout = findViewById(R.id.tag_refresh_layout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                moreAction();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshAction();
            }
        });

        // Load-more stays off until a page reports another page. autoRefresh fires onRefresh, so
        // the first page loads when the screen opens, without a pull.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();

    }

    private void refreshAction() {

        // A null cursor asks for the first page; the response replaces both the top and recent
        // lists.
        InsHTTPManager.getInstance().getTagMedias(this, name, null, new CKHttpListener() {
            @Override
            public void run(CKRequest ckRequest) {

                // The refresh spinner is stopped before the error check, so a failed request
                // doesn't leave it running.
                refreshLayout.finishRefresh();

                if (ckRequest.error == null) {

                    TagApi api = (TagApi)ckRequest;
                    tagAdapter.setThumbnailMediaModels(api.thumbnailMediaModels, api.topMediaModels);
                    // Kept so moreAction can send its endCursor and handleMore can read
                    // hasNextPage.
                    pageInfo = api.pageInfo;
                    handleMore();

                } else {
                    SweetAlertManager.getInstance().showError(null,
                            ckRequest.error.getLocalizedMessage(), Tag.this);
                }
            }
        });

    }

    private void handleMore() {
        // Load-more needs both a next page and a cursor: hasNextPage true with a null endCursor
        // still turns it off. Since load-more starts off, moreAction, which reads
        // pageInfo.endCursor, only runs after a page has set pageInfo.
        if (pageInfo != null && pageInfo.hasNextPage && pageInfo.endCursor != null) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void moreAction() {

        // Continues from the stored cursor; results are appended to the recent list only, and the
        // top list is left unchanged.
        InsHTTPManager.getInstance().getTagMedias(this, name, pageInfo.endCursor, new CKHttpListener() {
            @Override
            public void run(CKRequest ckRequest) {
                
                // Stopped before the error check for the same reason as finishRefresh.
                refreshLayout.finishLoadMore();

                if (ckRequest.error == null) {

                    TagApi api = (TagApi)ckRequest;
                    tagAdapter.addThumbnailMediaModels(api.thumbnailMediaModels);
                    pageInfo = api.pageInfo;
                    handleMore();

                } else {

                    SweetAlertManager.getInstance().showError(null,
                            ckRequest.error.getLocalizedMessage(), Tag.this);

                }

            }
        });
    }

    private void setupDownloadBarHolder() {
        
        downloadBarHolder = new DownloadBarHolder(this, findViewById(R.id.tag_download_bar));
        
        // Select all puts every loaded item into the selection; download hands the selection to
        // the download manager and then leaves select mode through cancel.
        downloadBarHolder.setDownloadBarListener(new DownloadBarListener() {
            
            @Override
            public void selectAll() {
                tagAdapter.selecteAll();
            }
            
            @Override
            public void download() {
                
                // The list passed here is the adapter's own selection list, which cancel clears
                // right after, so download must be called first.
                InsDownloadManager.getInstance().download(Tag.this,
                        tagAdapter.getSelectedMediaModels());
                
                cancel();
            }
            
            @Override
            public void cancel() {
                // setDownloadStatus flips the mode; called while in select mode it turns the mode
                // off and clears the selection.
                tagAdapter.setDownloadStatus();
                downloadBarHolder.close();
            }
        });
        
    }
    
}
