/*
 * Holds one settings row view. Binding stores the model and fills the icon and title, and a click
 * on the row hands that stored model to the model's own listener.
 */
package com.elredex.instake.section.Settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.R;
import com.elredex.instake.model.SettingsModel;

public class SettingsViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView titleTextView;
    private ImageView imageView;
    private SettingsModel settingsModel;

    public SettingsViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        imageView = itemView.findViewById(R.id.settings_item_imageview);
        titleTextView = itemView.findViewById(R.id.settings_item_textview_title);

        // The click listener is set once per holder and reads the field at tap time, so after
        // recycling it acts on whichever model was bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsModel.listener.onClick(settingsModel);
            }
        });
    }

    public void setViewHolder(SettingsModel settingsModel){
        // The click handler reads this field rather than the views, so each bind must store the
        // model it shows.
        this.settingsModel = settingsModel;
        imageView.setImageResource(settingsModel.imageResId);
        titleTextView.setText(settingsModel.title);
    }
}
