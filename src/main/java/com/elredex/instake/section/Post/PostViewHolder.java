/*
 * Renders one post: owner avatar and name, a horizontally paged media strip sized to the post's
 * aspect ratio, a page counter, caption and capture time, plus download and more-actions buttons.
 * The constructor wires all views and listeners once. setPostModel then fills them for a given
 * post and runs again whenever a recycled holder is rebound, so every listener reads the postModel
 * field at click time. A scroll listener tracks the snapped page in currentPosition and refreshes
 * the counter. moreAction builds a sheet with copy-caption, copy-tags and open-in-Instagram
 * actions, and the Post screen's toolbar also calls it.
 */
package com.elredex.instake.section.Post;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.elredex.instake.Download.InsDownloadManager;
import com.elredex.instake.R;
import com.elredex.instake.model.DimensionsModel;
import com.elredex.instake.model.PostModel;
import com.elredex.instake.section.Media.AlertAction;
import com.elredex.instake.section.Media.AlertActionListener;
import com.elredex.instake.section.Media.AlertSheet;
import com.elredex.instake.section.Profile.Profile;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.utility.CKUtility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PostViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private RelativeLayout userInfoRelativeLayout;
    private NiceImageView headerImageView;
    private TextView usernameTextView;
    private Button moreButton;
    private RelativeLayout mediaRelativeLayout;
    private RecyclerView recyclerView;
    private TextView pageTextView;
    private Button downloadButton;
    private TextView captionTextView;
    private TextView takenAtTextView;

    private PostMediaAdapter postMediaAdapter;
    private PagerSnapHelper pagerSnapHelper;

    private PostModel postModel;

    /**
     * Fixed per holder at construction: the feed adapter passes true, and the single-post screen
     * passes its intent flag.
     */
    private boolean isShowUserInfo;

    /**
     * Zero-based index of the snapped media page; handlePageTextView shows it one-based.
     */
    private int currentPosition;

    /**
     * Static, so all holders share one formatter, which uses the device's default time zone and
     * locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public PostViewHolder(Context context, View itemView, boolean isShowUserInfo) {
        super(itemView);
        this.context = context;
        // Must be assigned before setupViews, which reads it to hide the user info row.
        this.isShowUserInfo = isShowUserInfo;

        setupViews();

        handleUserInfo();

        handleRecyclerView();

        handleDownloadButton();
    }

    private void setupViews() {
        userInfoRelativeLayout = itemView.findViewById(R.id.post_item_relative_layout_user_info);
        headerImageView = itemView.findViewById(R.id.post_item_imageview_header);
        usernameTextView = itemView.findViewById(R.id.post_item_textview_username);
        moreButton = itemView.findViewById(R.id.post_item_button_more);
        mediaRelativeLayout = itemView.findViewById(R.id.post_item_relative_layout_media);
        recyclerView = itemView.findViewById(R.id.post_item_recycler_view);
        pageTextView = itemView.findViewById(R.id.post_item_textview_page);
        downloadButton = itemView.findViewById(R.id.post_item_button_download);
        captionTextView = itemView.findViewById(R.id.post_item_textview_caption);
        takenAtTextView = itemView.findViewById(R.id.post_item_textview_taken_at);

        // This only hides the row, and nothing in this class shows it again, which fits the flag
        // being fixed per holder.
        if (!isShowUserInfo) {
            userInfoRelativeLayout.setVisibility(View.GONE);
        }

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreAction();
            }
        });
    }

    private void handleUserInfo() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads postModel when tapped, so the profile opened belongs to the post bound at
                // that moment.
                Profile.start(context,
                        postModel.owner.id,
                        postModel.owner.username);
            }
        };
        headerImageView.setOnClickListener(onClickListener);
        usernameTextView.setOnClickListener(onClickListener);
    }

    private void handleRecyclerView() {
        postMediaAdapter = new PostMediaAdapter(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        pagerSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each fling settle on exactly one media page.
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(postMediaAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only the idle state is handled, so the counter updates once per settled swipe
                // and not during scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapeView = pagerSnapHelper.findSnapView(recyclerView.getLayoutManager());
                    currentPosition = recyclerView.getLayoutManager().getPosition(snapeView);
                    handlePageTextView();
                }
            }
        });
    }

    private void handlePageTextView() {
        // Example: the third of five items gives "3/5".
        pageTextView.setText(String.format("%d/%d", currentPosition + 1, postModel.getChildModels().size()));
    }

    private void handleDownloadButton() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps that come before the first setPostModel.
                if (postModel != null) {
                    InsDownloadManager.getInstance().download(context, postModel);
                }
            }
        });
    }

    public void setPostModel(PostModel postModel, boolean isShowMoreButton) {
        this.postModel = postModel;

        Glide.with(context).load(postModel.owner.profilePicUrl).into(headerImageView);
        usernameTextView.setText(postModel.owner.username);

        if (isShowMoreButton) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = mediaRelativeLayout.getLayoutParams();
        DimensionsModel size = postModel.dimensions;
        // Height scales the width from CKUtility by the post's height-to-width ratio, and
        // multiplying before dividing keeps integer division from cutting the ratio short.
        // Example: width 1080 and dimensions 1080x1350 give 1080 * 1350 / 1080 = 1350.
        layoutParams.height = CKUtility.getInstance().getWidth(context) * size.height / size.width;
        mediaRelativeLayout.setLayoutParams(layoutParams);

        postMediaAdapter.setChildModels(postModel.getChildModels());
        // A rebound holder may still be scrolled to a later page of the previous post, so the
        // strip and currentPosition go back to the first page before the counter is drawn.
        recyclerView.scrollToPosition(0);
        currentPosition = 0;

        // Single-item posts hide the counter, but it is still refreshed so it is current whenever
        // it shows.
        if (postModel.getChildModels().size() == 1) {
            pageTextView.setVisibility(View.GONE);
        } else {
            pageTextView.setVisibility(View.VISIBLE);
        }
        handlePageTextView();

        // Null and empty captions both hide the caption view.
        if (postModel.getCaptionText() == null || postModel.getCaptionText().length() == 0) {
            captionTextView.setVisibility(View.GONE);
        } else {
            captionTextView.setVisibility(View.VISIBLE);
            captionTextView.setText(postModel.getCaptionText());
        }

        // takenAtTimestamp is scaled from seconds to milliseconds, and the 1000L makes the product
        // long, so 90 becomes 90000.
        takenAtTextView.setText(dateFormat.format(new Date(postModel.takenAtTimestamp * 1000L)));
    }

    public void moreAction() {

        // A new sheet is built on each call, and each action reads the current postModel when it
        // is chosen.
        AlertSheet alertSheet = new AlertSheet(context);

        alertSheet.addAlertAction(new AlertAction(context.getString(R.string.copy_caption), new AlertActionListener() {
            @Override
            public void onClick(AlertAction alertAction) {
                Utility.getInstance().copyCaption(context, postModel.getCaptionText());
            }
        }));

        alertSheet.addAlertAction(new AlertAction(context.getString(R.string.copy_tag), new AlertActionListener() {
            @Override
            public void onClick(AlertAction alertAction) {
                Utility.getInstance().copyTags(context, postModel.getCaptionText());
            }
        }));

        alertSheet.addAlertAction(new AlertAction(context.getString(R.string.open_in_instagram), new AlertActionListener() {
            @Override
            public void onClick(AlertAction alertAction) {
                Utility.getInstance().openInInstagram(context, postModel.shortcode);
            }
        }));

        alertSheet.show();

    }

}
