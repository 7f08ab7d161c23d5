/*
 * Full-screen viewer for one saved post, picked by its index in the list that Utility returns. The
 * post's children are shown in a horizontal, page-snapping RecyclerView backed by
 * MediaDetailAdapter. When a scroll settles, the snapped child's index is stored in
 * currentPosition, which drives the page counter, sharing, and pausing or resuming video. A
 * download-complete event from EventBus rebinds all pages so that finished files appear. The more
 * button opens an action sheet, built on first use, for reposting, sharing, copying the caption or
 * tags, opening the post, and removal.
 */
package com.elredex.instake.section.Media;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.elredex.instake.Download.DownloadCompleteEvent;
import com.elredex.instake.R;
import com.elredex.instake.model.ChildModel;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.utility.CKUtility;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaDetail extends AppCompatActivity {

    /**
     * The extra key used by both start and onCreate. If the two disagree, the index falls back to
     * 0.
     */
    private static final String KEY_POSITION = "position";

    private RecyclerView recyclerView;
    private TextView pageTextView;
    private TextView captionTextView;
    private ScrollView scrollView;

    private MediaDetailAdapter mediaDetailAdapter;
    private PagerSnapHelper pagerSnapHelper;
    private AlertSheet alertSheet;

    /**
     * Index of this post in the saved list, read once from the intent.
     */
    private int position;
    private MediaModel mediaModel;
    /**
     * Starts at 0, so the first child is current until a scroll settles. Only the scroll listener
     * updates it.
     */
    private int currentPosition; //显示的是那个child

    /**
     * Launches the viewer for the post at the given index in the saved list.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, MediaDetail.class);
        intent.putExtra(KEY_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_media_detail);
        // Paired with unregister in onDestroy, so the bus keeps no reference once the activity is
        // gone.
        EventBus.getDefault().register(this);

        // A missing extra gives 0, so the first saved post is shown. An index past the end of the
        // list throws from get.
        position = getIntent().getIntExtra(KEY_POSITION, 0);
        mediaModel = Utility.getInstance().getMediaModels(this).get(position);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //下载完成之后会调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadCompleteEvent event) {
        // Rebinding every page runs setViewHolder and then refreshFile. For any child whose
        // isDownload is now set, this hides the spinner and loads the file.
        mediaDetailAdapter.notifyDataSetChanged();
    }

    private void setupViews() {
        setupScrollView();
        setupRecyclerView();
        setupPageTextView();
        setupCaptionTextView();

        // This must run after setupPageTextView, which looks up the view written here. It sets the
        // initial 1/N label.
        handlePageTextView();
    }

    private void setupScrollView() {
        scrollView = findViewById(R.id.media_detail_scrollview);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    private void setupPageTextView() {
        pageTextView = findViewById(R.id.media_detail_textview_page);
        // A single child needs no page counter, so the counter is hidden. Its text is still set
        // later but never shown.
        if (mediaModel.childModels.size() == 1) {
            pageTextView.setVisibility(View.GONE);
        }
    }

    private void handlePageTextView() {
        // Shows a 1-based index: currentPosition 0 with 3 children reads 1/3.
        pageTextView.setText(String.format("%d/%d", currentPosition + 1, mediaModel.childModels.size()));
    }

    private void setupRecyclerView() {
        mediaDetailAdapter = new MediaDetailAdapter(this, mediaModel.childModels);

        recyclerView = findViewById(R.id.media_detail_recyclerview);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // The height keeps the post's aspect ratio at full screen width. A width of 1080 with
        // dimensions 1080x1350 gives 1350. Multiplying before dividing keeps integer precision.
        params.height = CKUtility.getInstance().getWidth(this) * mediaModel.dimensions.height / mediaModel.dimensions.width;
        recyclerView.setLayoutParams(params);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // With PagerSnapHelper attached, each horizontal fling settles with one child snapped into
        // place.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(mediaDetailAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only the idle state is handled, so the index and counter change once the snap
                // has settled, not while dragging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The snap view is the child that PagerSnapHelper aligned. Its adapter
                    // position becomes the current child index.
                    View view = pagerSnapHelper.findSnapView(recyclerView.getLayoutManager());
                    currentPosition = recyclerView.getLayoutManager().getPosition(view);
                    handlePageTextView();
                }
            }
        });
    }

    private void setupCaptionTextView() {
        captionTextView = findViewById(R.id.media_detail_textview_caption);
        captionTextView.setText(mediaModel.captionText);
    }

    /**
     * Shares the file of the current child through a content URI. A child whose download has not
     * finished gets a toast instead, and nothing is sent.
     */
    public void shareAction(boolean isRepost) {
        ChildModel childModel = mediaModel.childModels.get(currentPosition);
        if (!childModel.isDownload) {
            Utility.getInstance().showToast(this, getString(R.string.media_not_ready));
            return;
        }
        // The authority is the package name plus ".fileprovider" and must match the FileProvider
        // this app declares. Otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(
                this,
                getPackageName() + ".fileprovider",
                new File(childModel.getFilePath())
        );

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The MIME wildcard follows the child's type, so receivers that filter on images or videos
        // can match.
        if (childModel.isVideo) {
            intent.setType("video/*");
        } else {
            intent.setType("image/*");
        }

        if (isRepost) {
            // setPackage limits the chooser to that one app package. The repost action checks that
            // it is installed before calling here.
            intent.setPackage("com.instagram.android");
            startActivity(Intent.createChooser(intent, getString(R.string.repost)));
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }
    }

    /* OnClick */
    public void moreAction(View view) {
        // The sheet is built on the first call and reused afterwards. The set of actions therefore
        // reflects the post as it was at that first call.
        if (alertSheet == null) {
            alertSheet = new AlertSheet(this);
            alertSheet.addAlertAction(new AlertAction(
                    getString(R.string.repost), new AlertActionListener() {
                @Override
                public void onClick(AlertAction alertAction) {
                    // Repost runs only after the install check. Otherwise a message says the app
                    // is missing.
                    if (Utility.getInstance().insInstalled(MediaDetail.this)) {
                        shareAction(true);
                    } else {
                        Utility.getInstance().showToast(MediaDetail.this, getString(R.string.ins_not_install_message));
                    }
                }
            }));
            alertSheet.addAlertAction(new AlertAction(
                    getString(R.string.share), new AlertActionListener() {
                @Override
                public void onClick(AlertAction alertAction) {
                    shareAction(false);
                }
            }));
            alertSheet.addAlertAction(new AlertAction(
                    getString(R.string.copy_caption), new AlertActionListener() {
                @Override
                public void onClick(AlertAction alertAction) {
                    Utility.getInstance().copyCaption(MediaDetail.this, mediaModel.captionText);
                }
            }));

            alertSheet.addAlertAction(new AlertAction(
                    getString(R.string.copy_tag), new AlertActionListener() {
                @Override
                public void onClick(AlertAction alertAction) {
                    Utility.getInstance().copyTags(MediaDetail.this, mediaModel.captionText);
                }
            }));

            // Stories and posts without a shortcode get no open action, because the shortcode is
            // the value passed to open the post.
            if (!mediaModel.isStory && mediaModel.shortcode != null) {
                alertSheet.addAlertAction(new AlertAction(
                        getString(R.string.open_in_instagram), new AlertActionListener() {
                    @Override
                    public void onClick(AlertAction alertAction) {
                        Utility.getInstance().openInInstagram(MediaDetail.this, mediaModel.shortcode);
                    }
                }));
            }

            alertSheet.addAlertAction(new AlertAction(
                    getString(R.string.remove), new AlertActionListener() {
                @Override
                public void onClick(AlertAction alertAction) {
                    // Removal asks for confirmation first. Only the positive button removes the
                    // post; cancel just dismisses the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MediaDetail.this);
                    builder.setMessage(R.string.remove_message);
                    builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Utility.getInstance().removeMediaModel(MediaDetail.this, mediaModel);
                            // Finishing right away keeps the screen from showing a post that has
                            // left the saved list.
                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            }));
        }
        alertSheet.show();

    }

    /**
     * Wired as an onClick handler, and closes the viewer.
     */
    public void closeAction(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        // This returns null when no holder is laid out at that position, for example before the
        // first layout, hence the check. In that case the adapter's attach and detach callbacks
        // drive playback.
        MediaDetailViewHolder mediaDetailViewHolder = (MediaDetailViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (mediaDetailViewHolder != null) {
            mediaDetailViewHolder.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        MediaDetailViewHolder mediaDetailViewHolder = (MediaDetailViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (mediaDetailViewHolder != null) {
            mediaDetailViewHolder.play();
        }
    }
}
