/*
 * Row for one hashtag search result, showing the tag name with a leading "#" and its subtitle, and
 * opening the Tag screen for that name when tapped. The click listener reads the tagModel field
 * when the tap happens, so it always uses the most recently bound model. setTagModel must
 * therefore run before the row can be tapped.
 */
package com.elredex.instake.section.Search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.TagModel;
import com.elredex.instake.section.Tag.Tag;

public class TagViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView titleTextView;
    private TextView subtitleTextView;

    private TagModel tagModel;

    public TagViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.setupViews();
    }

    private void setupViews() {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tagModel is read at click time, so a recycled row opens the tag it currently
                // shows.
                Tag.start(context, tagModel.name);
            }
        });
        this.titleTextView = this.itemView.findViewById(R.id.tag_item_textview_title);
        this.subtitleTextView = this.itemView.findViewById(R.id.tag_item_textview_subtitle);
    }

    public void setTagModel(TagModel tagModel) {
        this.tagModel = tagModel;
        // A tag named cats is shown as #cats.
        this.titleTextView.setText(String.format("#%s", tagModel.name));
        this.subtitleTextView.setText(tagModel.searchResultSubtitle);
    }
}
