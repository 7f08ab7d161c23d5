/*
 * Row holder that embeds a horizontally scrolling list of stories. The constructor builds its own
 * StoryAdapter and RecyclerView, and setStoryModels passes each bound list to that inner adapter.
 */
package com.elredex.instake.section.Ins;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.StoryModel;
import com.elredex.instake.section.Profile.HighlightStoryItemDecoration;

import java.util.List;

public class StoryListViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private RecyclerView recyclerView;
    private StoryAdapter storyAdapter;

    public StoryListViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        // Runs after super has set itemView and after context is stored, since setupRecyclerView
        // needs both.
        setupRecyclerView();
    }

    private void setupRecyclerView(){
        storyAdapter = new StoryAdapter(context);
        recyclerView = itemView.findViewById(R.id.story_list_item_recyclerview);
        // A one-row grid in horizontal orientation lays the stories side by side in a single
        // scrolling line. The decoration spaces them by the padding_middle_highlight_story
        // dimension.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context,1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HighlightStoryItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.padding_middle_highlight_story)));
        recyclerView.setAdapter(storyAdapter);
    }

    public void setStoryModels(List<StoryModel> storyModels){
        this.storyAdapter.setStoryModels(storyModels);
    }
}
