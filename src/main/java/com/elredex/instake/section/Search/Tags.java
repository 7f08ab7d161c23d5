/*
 * Fragment for the tags tab of the search screen, which lists hashtag results in a vertical
 * RecyclerView through a TagsAdapter. The adapter is built in onCreate with the fragment's context
 * and attached in onViewCreated, once the layout is inflated. setTagModels passes new results to
 * the adapter. Calls made before onCreate are dropped, while results set before the view exists
 * show once the adapter is attached.
 */
package com.elredex.instake.section.Search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.TagModel;

import java.util.List;

public class Tags extends Fragment {

    private TagsAdapter tagsAdapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tagsAdapter = new TagsAdapter(this.getContext());
    }

    public void setTagModels(List<TagModel> tagModels) {
        // A null list, or a call before onCreate, is ignored, and the previous results remain.
        if (tagModels != null && this.tagsAdapter != null) {
            this.tagsAdapter.setTagModels(tagModels);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tags, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupRecyclerView();
    }

    private void setupRecyclerView() {
        // getView is non-null here because this runs from onViewCreated.
        this.recyclerView = this.getView().findViewById(R.id.tags_recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.tagsAdapter);
    }

}
