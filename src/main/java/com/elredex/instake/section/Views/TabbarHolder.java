/*
 * Builds a two-tab bar from an inflated layout and keeps one tab selected at a time. Each
 * TabbarItemHolder stores its index as the view tag and shares one click handler. That handler
 * clears every tab, selects the tapped one by its tag and reports the index to the TabbarListener.
 * The first tab starts selected, without a callback.
 */
package com.elredex.instake.section.Views;

import android.content.Context;
import android.view.View;

import com.elredex.instake.R;

import java.util.ArrayList;
import java.util.List;

public class TabbarHolder {
    private Context context;
    private View itemView;
    private List<TabbarItemHolder> itemHolders;
    private TabbarListener listener;
    public TabbarHolder(Context context, View itemView, TabbarListener listener) {
        itemHolders = new ArrayList<>();
        this.context = context;
        this.itemView = itemView;
        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag doubles as the index into itemHolders, so tags must match insertion
                // order: 0, then 1.
                int tag = (int) v.getTag();
                for (TabbarItemHolder holder : itemHolders) {
                    holder.setSelected(false);
                }
                itemHolders.get(tag).setSelected(true);
                listener.selected(tag);
            }
        };
        itemHolders.add(new TabbarItemHolder(context,
                itemView.findViewById(R.id.tabbar_home),
                R.drawable.home_bg,
                0,
                clickListener));
        itemHolders.add(new TabbarItemHolder(context,
                itemView.findViewById(R.id.tabbar_ins),
                R.drawable.ins_bg,
                1,
                clickListener));
        itemHolders.get(0).setSelected(true);
    }
}
