/*
 * Turns a list of story models into rows inflated from the story item layout, binding each row by
 * passing its model to the view holder. setStoryModels replaces the whole list and redraws every
 * row.
 */
package com.elredex.instake.section.Ins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.StoryModel;

import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<StoryViewHolder>
{
    public static final int COUNT_SPAN = 4;
    private Context context;
    private List<StoryModel> storyModels;

    public StoryAdapter(Context context) {
        this.context = context;
    }

    public void setStoryModels(List<StoryModel> storyModels)
    {
        // The list is kept by reference, not copied here, so later changes the caller makes show
        // up only after another notify.
        this.storyModels = storyModels;
        notifyDataSetChanged();
    }

    public List<StoryModel> getStoryModels() {
        return storyModels;
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_story_item, parent, false);
        return new StoryViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoryViewHolder holder, int position)
    {
        StoryModel storyModel = this.storyModels.get(position);
        holder.setStoryModel(storyModel);
    }

    @Override
    public int getItemCount() {
        // A null list, which is the state before setStoryModels is first called, counts as zero
        // rows, so onBindViewHolder is never asked for a position in it.
        if (this.storyModels == null){
            return 0;
        }
        return this.storyModels.size();
    }
}
