/*
 * Shows one user row with avatar, username and full name, and opens that user's Profile when the
 * row is tapped.
 */
package com.elredex.instake.section.Follow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.elredex.instake.R;
import com.elredex.instake.model.UserModel;
import com.elredex.instake.section.Profile.Profile;

public class UserViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private NiceImageView headImageView;
    private TextView usernameTextView;
    private TextView fullNameTextView;

    private UserModel userModel;

    public UserViewHolder(Context context, @NonNull View itemView) {
        super(itemView);

        this.context = context;
        this.setupViews();
    }

    private void setupViews() {

        // The listener is attached once per holder and reads userModel only at click time, so
        // after rebinding it opens the newly bound user.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Profile.start(UserViewHolder.this.context, UserViewHolder.this.userModel.id, UserViewHolder.this.userModel.username);
            }
        });

        this.headImageView = this.itemView.findViewById(R.id.user_imageview_header);
        this.usernameTextView = this.itemView.findViewById(R.id.user_textview_username);
        this.fullNameTextView = this.itemView.findViewById(R.id.user_textview_full_name);
    }

    public void setUserModel(UserModel model) {
        this.userModel = model;

        // Clears the old bitmap first so a recycled row does not show the previous user's picture
        // while the new one is loading.
        this.headImageView.setImageBitmap(null);
        // Glide loads profilePicUrl asynchronously and sets the image on this view when the load
        // finishes.
        Glide.with(this.context).load(this.userModel.profilePicUrl).into(this.headImageView);

        this.usernameTextView.setText(model.username);
        this.fullNameTextView.setText(model.fullName);
    }

}
