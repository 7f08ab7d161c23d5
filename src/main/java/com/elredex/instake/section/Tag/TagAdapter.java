/*
 * Feeds a grid where position 0 is the top title, then the top media, then the recent title, then
 * the recent media. With T top items and R recent items the count is T+R+2. Position p maps to top
 * index p-1 when p≤T, and to recent index p-T-2 otherwise. Selection lives in selectedMediaModels
 * and the isDownloadStatus flag; media holders report taps through the shared selectListener, and
 * binding reads both to show each cell's state. Until setThumbnailMediaModels runs, the count is
 * 0.
 */
package com.elredex.instake.section.Tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.ThumbnailMediaModel;
import com.elredex.instake.section.Saved.ThumbnailMediaViewHolder;
import com.elredex.instake.section.Saved.ThumbnailSelectListener;
import com.elredex.instake.section.Saved.ThumbnailViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：带有头部的GridView，用于Tag浏览界面布局
 */

public class TagAdapter extends RecyclerView.Adapter{

    /**
     * Also used by Tag's span lookup and by TagItemDecoration to tell title rows from media cells.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_MEDIA = 1;

    private Context context;

    private List<ThumbnailMediaModel> thumbnailMediaModels;
    private List<ThumbnailMediaModel> topMediaModels;
    /**
     * Membership is tested with contains and remove, so it relies on the models' equals.
     */
    private List<ThumbnailMediaModel> selectedMediaModels = new ArrayList<>();

    //下载状态
    private boolean isDownloadStatus;
    //元素点选监听器
    private ThumbnailSelectListener selectListener;

    public TagAdapter(Context context) {
        this.context = context;
        setupSelectListener();
    }

    private void setupSelectListener() {
      
        // A tap toggles membership: a selected model is removed, an unselected one added.
        selectListener = new ThumbnailSelectListener() {
            
            @Override
            public void select(int position) {
                
                ThumbnailMediaModel model = getThumbnailMediaModel(position);
                
                if (isSelected(model)) {
                    selectedMediaModels.remove(model);
                } else {
                    selectedMediaModels.add(model);
                }
            }
        };
    }
    
    /**
     * Full rebind because the recent title's position moves with the size of the new top list.
     */
    public void setThumbnailMediaModels(List<ThumbnailMediaModel> thumbnailMediaModels,
                                        List<ThumbnailMediaModel> topMediaModels) {

        this.thumbnailMediaModels = thumbnailMediaModels;
        this.topMediaModels = topMediaModels;

        notifyDataSetChanged();

    }

    /**
     * Recent items sit at the end, so new ones are inserted from the old count: with T=9 and R=12
     * the count is 23, and the inserted range starts at 23. This needs setThumbnailMediaModels to
     * have run with a list that accepts addAll.
     */
    public void addThumbnailMediaModels(List<ThumbnailMediaModel> models) {

        int posStart = getItemCount();

        this.thumbnailMediaModels.addAll(models);

        notifyItemRangeInserted(posStart, models.size());

    }
    
    /**
     * Full rebind so every visible cell shows or hides its selection state.
     */
    public void setDownloadStatus() {
        
        isDownloadStatus = !isDownloadStatus;
        
        if (!isDownloadStatus) {
            selectedMediaModels.clear();
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * Replaces the selection with every loaded item, top items first.
     */
    public void selecteAll() {
        
        selectedMediaModels.clear();
        
        // 数据尚未加载时没有可选的元素
        if (topMediaModels != null) {
            selectedMediaModels.addAll(topMediaModels);
            selectedMediaModels.addAll(thumbnailMediaModels);
        }
        
        notifyDataSetChanged();
    }
    
    public List<ThumbnailMediaModel> getSelectedMediaModels() {
        return selectedMediaModels;
    }
    
    public boolean isDownloadStatus() {
        return isDownloadStatus;
    }
    
    /**
     * Returns a cell's column within its own section; each section restarts at column 0 under its
     * title. With T=4 and a span of 3, position 4 gives (4-1)%3=0, and position 6 (the first
     * recent item) gives (6-4-2)%3=0. Title rows report 0.
     */
    public int getColumn(int position) {
        
        if (getItemViewType(position) == TagAdapter.TYPE_TITLE) {
            return 0;
        } else {
            
            if (position <= topMediaModels.size()) {
                return (position - 1) % ThumbnailViewHolder.COUNT_SPAN;
            } else {
                return (position - topMediaModels.size() - 2) % ThumbnailViewHolder.COUNT_SPAN;
            }
        }
        
    }

    @Override
    public int getItemViewType(int position) {

        // The titles sit at 0 and at T+1; this reads topMediaModels, so it is only valid once data
        // is loaded.
        if (position == 0 || position == topMediaModels.size() + 1) {
            return TYPE_TITLE;
        } else {
            return TYPE_MEDIA;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_TITLE) {

            View view = LayoutInflater.from(context).inflate(R.layout.layout_title, parent, false);
            return new TitleViewHolder(context, view);

        } else {

            View view = LayoutInflater.from(context).inflate(R.layout.layout_thumbnail, parent, false);
            return new ThumbnailMediaViewHolder(context, view, selectListener);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_TITLE) {

            TitleViewHolder titleViewHolder = (TitleViewHolder)holder;
            
            // Position 0 is the top section's title; the other title row is the recent section's.
            if (position == 0) {
                titleViewHolder.setTitle(context.getString(R.string.top));
            } else {
                titleViewHolder.setTitle(context.getString(R.string.recent));
            }


        } else {

            ThumbnailMediaViewHolder mediaViewHolder = (ThumbnailMediaViewHolder)holder;

            ThumbnailMediaModel model = getThumbnailMediaModel(position);

            // The holder gets the current mode and this model's selected state.
            mediaViewHolder.setThumbnailMediaModel(model, isDownloadStatus,
                    isSelected(model));

        }
    }
    
    private ThumbnailMediaModel getThumbnailMediaModel(int position) {
        
        ThumbnailMediaModel model;

        if (position <= topMediaModels.size()) {
            model = topMediaModels.get(position - 1);
        } else {
            model = thumbnailMediaModels.get(position - topMediaModels.size()- 2);
        }
        
        return model;
    }
    
    private boolean isSelected(ThumbnailMediaModel model) {
        return selectedMediaModels.contains(model);
    }

    @Override
    public int getItemCount() {
        
        // A null top list means no page has loaded yet; a count of 0 keeps the grid from asking
        // for any position.
        return topMediaModels == null ? 0: topMediaModels.size() + thumbnailMediaModels.size() + 2;
    }
    
}
