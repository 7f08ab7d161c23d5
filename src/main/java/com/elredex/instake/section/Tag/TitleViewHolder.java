/*
 * Holds a section header's text view, found once when the holder is built, and shows the title
 * string that TagAdapter passes in when it binds the top or recent header row.
 */
package com.elredex.instake.section.Tag;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private TextView textView;

    public TitleViewHolder(Context context, @NonNull View itemView) {

        super(itemView);

        this.context = context;

        setupViews();

    }

    private void setupViews() {

        textView = itemView.findViewById(R.id.title_textview);
    }

    public void setTitle(String title) {
        textView.setText(title);
    }
}
