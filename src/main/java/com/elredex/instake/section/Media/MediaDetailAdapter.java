/*
 * Adapter for the detail pager, giving one page per child of the post, each bound through
 * MediaDetailViewHolder. Playback follows the window: a page that attaches reloads its file and
 * starts, and a page that detaches stops.
 */
package com.elredex.instake.section.Media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.ChildModel;

import java.util.List;

public class MediaDetailAdapter extends RecyclerView.Adapter<MediaDetailViewHolder> {

    private Context context;
    private List<ChildModel> childModels;

    public MediaDetailAdapter(Context context, List<ChildModel> childModels) {
        this.context = context;
        // The list reference is kept as given, so a rebind after a download sees each child's
        // updated state.
        this.childModels = childModels;
    }

    @NonNull
    @Override
    public MediaDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_media_detail, parent, false);
        return new MediaDetailViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaDetailViewHolder holder, int position) {
        holder.setViewHolder(childModels.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (childModels == null) return 0;
        return childModels.size();
    }

    // 执行进入
    @Override
    public void onViewAttachedToWindow(@NonNull MediaDetailViewHolder holder) {
        // Refreshing first lets a page bound before its download finished pick up the file before
        // play is tried.
        holder.refreshFile();
        holder.play();
    }

    // 退出屏幕
    @Override
    public void onViewDetachedFromWindow(@NonNull MediaDetailViewHolder holder) {
        holder.stop();
    }
}
