/*
 * Feeds a list of highlight story models into a RecyclerView, inflating one highlight layout per
 * row and handing each model to a HighlightStoryViewHolder for display. The whole list is replaced
 * through setHighlightStoryModels, which redraws every row.
 */
package com.elredex.instake.section.Profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.HighlightStoryModel;

import java.util.List;

public class HighlightStoryAdapter extends RecyclerView.Adapter<HighlightStoryViewHolder> {

    private Context context;
    private List<HighlightStoryModel> highlightStoryModels;

    public HighlightStoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list as is and redraws all rows; passing null empties the view, because
     * getItemCount then reports zero.
     */
    public void setHighlightStoryModels(List<HighlightStoryModel> highlightStoryModels) {
        this.highlightStoryModels = highlightStoryModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HighlightStoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_highlight_story, parent, false);
        return new HighlightStoryViewHolder(this.context, view);
    }

    @Override
    public int getItemCount() {
        if (this.highlightStoryModels == null) {
            return 0;
        }

        return this.highlightStoryModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HighlightStoryViewHolder holder, int position) {
        // Only reached for positions below getItemCount, so the list is non-null here.
        holder.setHighlightStoryModel(this.highlightStoryModels.get(position));
    }
}
