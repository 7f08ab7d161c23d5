/*
 * Backs the horizontal media pager inside a post, turning each ChildModel of that post into one
 * page bound through PostMediaViewHolder.
 */
package com.elredex.instake.section.Post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.ChildModel;

import java.util.List;

public class PostMediaAdapter extends RecyclerView.Adapter<PostMediaViewHolder> {

    private Context context;

    /**
     * Null until setChildModels is first called; getItemCount reports 0 in that state, so no
     * binding happens.
     */
    private List<ChildModel> childModels;

    public PostMediaAdapter(Context context) {
        this.context = context;
    }

    public void setChildModels(List<ChildModel> childModels) {
        this.childModels = childModels;
        // Each new post replaces the whole list, so the adapter does a full refresh instead of
        // item-level notifications.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PostMediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_post_media_item, parent, false);
        return new PostMediaViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostMediaViewHolder holder, int position) {
        ChildModel childModel = childModels.get(position);
        holder.setChildModel(childModel);
    }

    @Override
    public int getItemCount() {
        if (childModels == null) {
            return 0;
        }
        return childModels.size();
    }
}
