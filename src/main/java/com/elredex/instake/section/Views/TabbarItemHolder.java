/*
 * Binds one tab view: it sets the icon, stores the index as the view tag and attaches the shared
 * click handler. Selection is shown by toggling the icon's selected state.
 */
package com.elredex.instake.section.Views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elredex.instake.R;

public class TabbarItemHolder {
    private Context context;
    private View itemView;
    private ImageView imageView;
    private int imageResid;
    public TabbarItemHolder(Context context, View itemView, int imageResid, int tag, View.OnClickListener listener) {
        this.context = context;
        this.itemView = itemView;
        this.imageResid = imageResid;
        itemView.setTag(tag);
        itemView.setOnClickListener(listener);
        setupViews();
    }

    private void setupViews() {
        imageView = itemView.findViewById(R.id.tabbar_item_imageview);
        imageView.setImageResource(imageResid);
    }

    public void setSelected(boolean selected) {
        // Only the ImageView's selected state changes, so any visual difference must come from the
        // icon drawable reacting to that state.
        imageView.setSelected(selected);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
