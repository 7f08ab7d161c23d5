/*
 * Binds the profile header row: the avatar, the full name, the follower and following counts, a
 * horizontal strip of highlight stories and a private-account notice. The constructor finds the
 * views and wires the click handlers once. setUserModel later stores the current user, story and
 * highlight list in fields, and those handlers read the fields when tapped, so a tap always acts
 * on the last bound data. Tapping the avatar opens an action sheet. The count buttons open the
 * follow list only when the user can be visited.
 */
package com.elredex.instake.section.Profile;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.elredex.instake.Download.InsDownloadManager;
import com.elredex.instake.R;
import com.elredex.instake.model.HighlightStoryModel;
import com.elredex.instake.model.StoryModel;
import com.elredex.instake.model.UserModel;
import com.elredex.instake.section.Follow.Follow;
import com.elredex.instake.section.Media.AlertAction;
import com.elredex.instake.section.Media.AlertActionListener;
import com.elredex.instake.section.Media.AlertSheet;
import com.elredex.instake.section.StoryDetail.StoryDetail;
import com.elredex.instake.utility.Utility;

import java.util.List;

public class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private UserModel userModel;
    private NiceImageView imageView;
    private TextView fullNameTextView;
    private TextView followersButton, followingsButton;

    private HighlightStoryAdapter highlightStoryAdapter;
    private RecyclerView recyclerView;
    private List<HighlightStoryModel> highlightStoryModels;
    /**
     * A non-null story means the user has a current story. It decides both the avatar border width
     * and whether the action sheet offers a story entry.
     */
    private StoryModel storyModel;

    private LinearLayout privateLayout;

    public ProfileHeaderViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        // setupViews must run first, because setupRecyclerView uses the recyclerView field that
        // setupViews assigns.
        setupViews();
        setupRecyclerView();
    }

    private void setupViews() {
        imageView = itemView.findViewById(R.id.profile_header_imageview);
        fullNameTextView = itemView.findViewById(R.id.profile_header_textview_full_name);
        followersButton = itemView.findViewById(R.id.profile_header_button_followers);
        followingsButton = itemView.findViewById(R.id.profile_header_button_followings);
        recyclerView = itemView.findViewById(R.id.profile_header_recycler_view);
        privateLayout = itemView.findViewById(R.id.profile_header_linear_layout_private);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is rebuilt on every tap, so the story action appears only if a story
                // is bound at that moment. The download action is always added.
                AlertSheet alertSheet = new AlertSheet(context);

                // Story Button
                if (storyModel != null) {
                    AlertAction storyAction = new AlertAction(context.getString(R.string.story), new AlertActionListener() {
                        @Override
                        public void onClick(AlertAction action) {
                            StoryDetail.start(context, storyModel, true);
                        }
                    });

                    alertSheet.addAlertAction(storyAction);
                }

                // Download Button
                AlertAction downloadAction = new AlertAction(context.getString(R.string.profile_photo_download), new AlertActionListener() {
                    @Override
                    public void onClick(AlertAction action) {
                        // The HD picture URL comes from the user bound at tap time. The toast
                        // tells the user the photo has been queued.
                        InsDownloadManager.getInstance().downloadHeader(userModel.profilePicUrlHd);
                        Utility.getInstance().showToast(context, context.getString(R.string.profile_photo_add_download_queue));
                    }
                });

                alertSheet.addAlertAction(downloadAction);

                alertSheet.show();
            }
        });

        followersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both count buttons check canVisit before opening Follow. Followers passes true
                // and followings passes false for the same user id.
                if (userModel.canVisit(context)) {
                    Follow.start(context, userModel.id, true);
                }
            }
        });

        followingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userModel.canVisit(context)) {
                    Follow.start(context, userModel.id, false);
                }
            }
        });
    }

    private void setupRecyclerView() {
        highlightStoryAdapter = new HighlightStoryAdapter(context);

        // A span count of 1 with horizontal orientation gives a single row of highlights that
        // scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        HighlightStoryItemDecoration spacing = new HighlightStoryItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.padding_middle_highlight_story));
        recyclerView.addItemDecoration(spacing);

        recyclerView.setAdapter(highlightStoryAdapter);
    }

    public void setUserModel(UserModel userModel, StoryModel storyModel, List<HighlightStoryModel> highlightStoryModels) {
        this.userModel = userModel;
        this.storyModel = storyModel;
        this.highlightStoryModels = highlightStoryModels;

        // When the user is null, the image, name and counts keep whatever they showed from an
        // earlier bind.
        if (userModel != null) {
            Glide.with(context).load(userModel.profilePicUrlHd).into(imageView);
            fullNameTextView.setText(userModel.fullName);
            followersButton.setText(String.format("%s %s", context.getString(R.string.followers), getCountString(userModel.getFollowedByCount())));
            followingsButton.setText(String.format("%s %s", context.getString(R.string.followings), getCountString(userModel.getFollowCount())));
        }

        if (storyModel != null) {
            // A border of width 2 marks an avatar that has a story. A width of 0 hides the border
            // when there is none.
            imageView.setBorderWidth(2);
        } else {
            imageView.setBorderWidth(0);
        }

        // A null or empty list hides the strip and leaves the adapter's previous list untouched.
        // Only a non-empty list is handed to the adapter.
        if (highlightStoryModels != null && highlightStoryModels.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);

            highlightStoryAdapter.setHighlightStoryModels(highlightStoryModels);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // The private notice shows only when a user is bound and canVisit is false. A null user
        // hides it.
        if (userModel == null || userModel.canVisit(context)) {
            privateLayout.setVisibility(View.GONE);
        } else {
            privateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts under 10000 are printed in full, for example 9999 gives "9999". Up to a million they
     * are shown in thousands with one decimal: 12345 / 1000 = 12.345 gives "12.3k". Larger counts
     * are shown in millions: 2500000 gives "2.5m". String.format uses the default locale, so the
     * decimal separator can differ.
     */
    private String getCountString(int count) {
        if (count < 10000) {
            return count + "";
        } else if (count < 1000000) {
            return String.format("%.1fk", ((double)count / 1000));
        } else {
            return String.format("%.1fm", ((double)count / 1000000.0));
        }
    }
}
