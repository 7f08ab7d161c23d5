/*
 * RecyclerView adapter for tag results. setTagModels replaces the list and redraws every row. Each
 * row is inflated from layout_tag_item and bound through TagViewHolder.setTagModel. Until a list
 * is set, the adapter reports no rows.
 */
package com.elredex.instake.section.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.TagModel;

import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagViewHolder> {

    private Context context;
    private List<TagModel> tagModels;

    public TagsAdapter(Context context) {
        this.context = context;
    }

    public void setTagModels(List<TagModel> tagModels) {
        // The caller's list is stored as is, not copied, and the full refresh below makes no
        // attempt to diff old and new rows.
        this.tagModels = tagModels;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_tag_item, parent, false);
        return new TagViewHolder(this.context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        holder.setTagModel(this.tagModels.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, before the first results arrive, counts as zero rows, so onBindViewHolder
        // is never called with it.
        return this.tagModels == null ? 0 : this.tagModels.size();
    }
}
