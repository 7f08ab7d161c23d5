/*
 * Shows one media item of a post as an image. For non-image items it adds a play button that hands
 * the item's download URL, typed by its file extension, to whatever app can view that type.
 */
package com.elredex.instake.section.Post;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elredex.instake.R;
import com.elredex.instake.model.ChildModel;
import com.elredex.instake.model.PostType;

public class PostMediaViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private ImageView imageView;
    private Button playButton;

    /**
     * Set on each bind; the play listener reads it at click time, so it uses the item currently
     * bound.
     */
    private ChildModel childModel;

    public PostMediaViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        setupViews();
    }

    private void setupViews() {
        imageView = itemView.findViewById(R.id.post_media_item_imageview);
        playButton = itemView.findViewById(R.id.post_media_item_button_play);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String downloadUrl = childModel.getDownloadUrl();
                // The MIME type comes from the URL's file extension; if no type maps,
                // getMimeTypeFromExtension returns null and the intent carries no type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(downloadUrl), mimeType);
                context.startActivity(intent);
            }
        });
    }

    public void setChildModel(ChildModel childModel) {
        this.childModel = childModel;

        if (childModel.type == PostType.Image) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }

        // Clearing first keeps a recycled holder from showing the previous item's image while
        // Glide loads the new one.
        imageView.setImageBitmap(null);
        Glide.with(context).load(childModel.getImageUrl()).into(imageView);
    }

}
