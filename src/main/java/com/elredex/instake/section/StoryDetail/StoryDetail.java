/*
 * Shows a full-screen, horizontally paged view of one story's media items, opened for either a
 * regular story or a highlight. onCreate reads whichever model was put in the intent, then sets up
 * the header, the pager and the page counter in that order, because those steps use the user and
 * items taken from the extras. The scroll listener updates currentPosition when paging stops and
 * refreshes the counter text. The download action wraps the same user and items in a new
 * StoryModel and records a different analytics event depending on whether a highlight title is
 * present.
 */
package com.elredex.instake.section.StoryDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.elredex.instake.Download.InsDownloadManager;
import com.elredex.instake.R;
import com.elredex.instake.Umeng.Umeng;
import com.elredex.instake.model.ChildModel;
import com.elredex.instake.model.DimensionsModel;
import com.elredex.instake.model.HighlightStoryModel;
import com.elredex.instake.model.StoryModel;
import com.elredex.instake.model.UserModel;
import com.elredex.instake.section.Post.PostMediaAdapter;
import com.elredex.instake.section.Profile.Profile;
import com.elredex.tools.utility.CKUtility;

import java.util.List;

public class StoryDetail extends AppCompatActivity {

    /**
     * The two start overloads put their model under different keys, so onCreate can tell a
     * highlight from a plain story.
     */
    private final static String KEY_STORYMODEL = "storyModel";
    private final static String KEY_HIGHLIGHT_STORYMODEL = "highlightStoryModel";
    private static final String KEY_IS_BACK = "isBack";

    /**
     * 打开StoryDetailActivity
     * @param context
     * @param storyModel
     * @param isBack 是否由关闭后，返回来源页面
     */
    public static void start(Context context, StoryModel storyModel, boolean isBack){
        Intent intent = new Intent(context, StoryDetail.class);
        intent.putExtra(KEY_STORYMODEL, storyModel);
        intent.putExtra(KEY_IS_BACK, isBack);
        context.startActivity(intent);
    }

    /**
     * 打开StoryDetailActivity
     * @param context
     * @param storyModel
     * @param isBack 是否由关闭后，返回来源页面
     */
    public static void start(Context context, HighlightStoryModel storyModel, boolean isBack){
        Intent intent = new Intent(context, StoryDetail.class);
        intent.putExtra(KEY_HIGHLIGHT_STORYMODEL, storyModel);
        intent.putExtra(KEY_IS_BACK, isBack);
        context.startActivity(intent);
    }

    private List<ChildModel> items;
    private UserModel userModel;
    /**
     * Set only for highlights; a non-null title replaces the username in the header and selects
     * the highlight download event.
     */
    private String title;
    private PostMediaAdapter postMediaAdapter;
    private RecyclerView recyclerView;
    private NiceImageView headerImageView;
    private TextView usernameTextView;
    private TextView pageTextView;
    /**
     * Zero-based index of the page shown; it starts at 0, so the counter first reads 1/n.
     */
    private int currentPosition;
    private PagerSnapHelper pagerSnapHelper;
    /**
     * When true, tapping the avatar or the name closes this screen and returns to where it was
     * opened from, instead of opening the profile.
     */
    private boolean isBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_story_detail);
        isBack = getIntent().getBooleanExtra(KEY_IS_BACK, false);
        // Both extras are read; if both are present, the highlight values read second replace the
        // story's user and items.
        StoryModel storyModel = (StoryModel)getIntent().getSerializableExtra(KEY_STORYMODEL);
        if(storyModel != null){
            userModel = storyModel.user;
            items = storyModel.items;
        }
        HighlightStoryModel highlightStoryModel = (HighlightStoryModel)getIntent().getSerializableExtra(KEY_HIGHLIGHT_STORYMODEL);
        if(highlightStoryModel != null){
            userModel = highlightStoryModel.owner;
            items = highlightStoryModel.items;
            title = highlightStoryModel.title;
        }
        setupUserInfo();
        setupRecyclerView();
        setupPageTextView();
    }

    private void setupUserInfo() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBack){
                    finish();
                }
                else{
                    Profile.start(StoryDetail.this, userModel.id, userModel.username);
                }
            }
        };
        headerImageView = findViewById(R.id.story_detail_imageview_header);
        headerImageView.setOnClickListener(clickListener);
        Glide.with(this).load(userModel.profilePicUrl).into(headerImageView);
        usernameTextView = findViewById(R.id.story_detail_textview_username);
        usernameTextView.setOnClickListener(clickListener);
        if(title != null){
            usernameTextView.setText(title);
        }
        else{
            usernameTextView.setText(userModel.username);
        }
    }

    private void setupRecyclerView() {
        postMediaAdapter = new PostMediaAdapter(this);
        postMediaAdapter.setChildModels(items);
        recyclerView = findViewById(R.id.story_detail_recycler_view);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // The pager height is fixed from the first item's aspect ratio: on a 1080-pixel-wide
        // screen, a 1080x1920 item gives 1080 * 1920 / 1080 = 1920. Multiplying before dividing
        // keeps integer precision, and any fraction is dropped.
        DimensionsModel dimensionsModel = items.get(0).dimensions;
        layoutParams.height = CKUtility.getInstance().getWidth(this) * dimensionsModel.height / dimensionsModel.width;
        recyclerView.setLayoutParams(layoutParams);
        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置为水平布局
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        //设置Adapter
        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(postMediaAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The snapped view is looked up only once scrolling stops, so the counter changes
                // once per page rather than during the drag.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    View snapView = pagerSnapHelper.findSnapView(recyclerView.getLayoutManager());
                    currentPosition = recyclerView.getLayoutManager().getPosition(snapView);
                    handlePageTextView();
                }
            }
        });
    }

    private void setupPageTextView(){
        pageTextView = findViewById(R.id.story_detail_textview_page);
        // With a single item the counter is hidden, but its text is still set below.
        if(items.size() == 1){
            pageTextView.setVisibility(View.GONE);
        }
        handlePageTextView();
    }

    private void handlePageTextView(){
        // Example: on the third of five items currentPosition is 2, giving 2 + 1 and the text 3/5.
        pageTextView.setText(String.format("%d/%d",
                currentPosition + 1,
                items.size()));
    }

    /**
     * The View parameter matches the click-handler signature; it is not read.
     */
    public void closeAction(View view){
        finish();
    }

    public void downloadAction(View view){
        // Downloads every item of this story, highlight or not, under the owner taken from the
        // extras.
        InsDownloadManager.getInstance().download(this, new StoryModel(userModel, items));
        if(title == null){
            Umeng.getInstance().storyDownload(this);
        }
        else{
            Umeng.getInstance().highlightStoryDownload(this);
        }
    }
}
