/*
 * Shows one user's profile: a header with user info, current story and highlights, followed by a
 * grid of posts with pull-to-refresh and paged loading. Opening the screen triggers an automatic
 * refresh. That refresh loads the user info by username and, if the profile can be visited,
 * requests the story, the highlights and the first feed page, pushing each result into the shared
 * ProfileAdapter. Paging state lives in pageInfo, which every feed response overwrites. A toolbar
 * button and a download bar toggle the adapter's selection mode and pass the selected posts to the
 * download manager.
 */
package com.elredex.instake.section.Profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.Ads.NativeAdLoadedEvent;
import com.elredex.instake.Download.InsDownloadManager;
import com.elredex.instake.R;
import com.elredex.instake.model.PageInfo;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.network.Ins.StoryDetailApi;
import com.elredex.instake.network.Ins.UserFeedApi;
import com.elredex.instake.network.Ins.UserInfoApi;
import com.elredex.instake.network.Ins.UserStoryApi;
import com.elredex.instake.section.Saved.ThumbnailViewHolder;
import com.elredex.instake.section.Views.DownloadBarHolder;
import com.elredex.instake.section.Views.DownloadBarListener;
import com.elredex.instake.section.Views.ToolbarHolder;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;
import com.elredex.tools.utility.CKCommonListener;
import com.elredex.tools.utility.SweetAlertManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Profile extends AppCompatActivity {
    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private final static String KEY_USER_ID = "userId";
    private final static String KEY_USER_NAME = "username";

    /**
     * userId keys the story and highlight requests; username keys the user info request and the
     * toolbar title.
     */
    private String userId;
    private String username;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProfileAdapter profileAdapter;
    private PageInfo pageInfo;
    private DownloadBarHolder downloadBarHolder;
    private TemplateView templateView;

    public static void start(Context context, String userId, String username) {
        Intent intent = new Intent(context, Profile.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_NAME, username);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Registration lets onMessageEvent receive native-ad events; onDestroy undoes it so the
        // bus stops holding this activity.
        EventBus.getDefault().register(this);

        this.userId = getIntent().getStringExtra(KEY_USER_ID);
        this.username = getIntent().getStringExtra(KEY_USER_NAME);

        // Order matters: setupRefreshLayout calls autoRefresh, whose callbacks use profileAdapter,
        // so the recycler view and adapter must exist before it runs.
        this.setupToolbar();
        this.setupRecyclerView();
        this.setupRefreshLayout();
        this.setupDownloadBarHolder();
        this.setupTemplateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread when a native ad finishes loading, so an ad that arrives after
     * onCreate still gets shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NativeAdLoadedEvent event) {
        this.setupTemplateView();
    }

    /**
     * Can run more than once. The view is looked up only on the first call, and the ad is bound
     * only when the ads manager already holds a profile ad, after the view's height is switched to
     * WRAP_CONTENT so it sizes to the ad.
     */
    private void setupTemplateView() {
        if (this.templateView == null) {
            this.templateView = findViewById(R.id.profile_template_view);
        }

        if (AdsManager.getInstance().getProfileNativeAd() != null) {
            ViewGroup.LayoutParams layoutParams = this.templateView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.templateView.setLayoutParams(layoutParams);
            this.templateView.setNativeAd(AdsManager.getInstance().getProfileNativeAd());
        }
    }

    private void setupToolbar() {
        ToolbarHolder toolbarHolder = new ToolbarHolder(this, findViewById(R.id.profile_toolbar));
        toolbarHolder.setTitle(this.username);
        toolbarHolder.setRightButton(R.drawable.download_button_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection mode toggles only once user info has loaded and the profile can be
                // visited. The bar then follows the adapter's new state: it is shown when entering
                // download mode and closed when leaving it.
                if (profileAdapter.getUserModel() != null && profileAdapter.getUserModel().canVisit(Profile.this)) {
                    profileAdapter.setDownloadStatus();
                    if (profileAdapter.isDownloadStatus()) {
                        downloadBarHolder.show();
                    }
                    else {
                        downloadBarHolder.close();
                    }
                }
            }
        });
    }

    private void setupRecyclerView() {
        this.profileAdapter = new ProfileAdapter(this);
        this.recyclerView = findViewById(R.id.profile_recycler_view);
        // Columns come from ThumbnailViewHolder.COUNT_SPAN. Position 0 spans all of them so the
        // header, once a user model is set, fills a full row; each post takes one column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, ThumbnailViewHolder.COUNT_SPAN, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return ThumbnailViewHolder.COUNT_SPAN;
                }

                return 1;
            }
        });
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new ProfileItemDecoration(ThumbnailViewHolder.COUNT_SPAN, getResources().getDimensionPixelSize(R.dimen.padding_middle_thumbnail), false));
        this.recyclerView.setAdapter(this.profileAdapter);
    }
    private void setupRefreshLayout() {
        this.refreshLayout = findViewById(R.id.profile_refresh_layout);
        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                moreAction();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshAction();
            }
        });
        // Load more stays off until a feed response reports another page (see handleMore), so
        // moreAction never runs before pageInfo is set.
        this.refreshLayout.setEnableLoadMore(false);
        // Starts the first load as soon as the screen is built.
        this.refreshLayout.autoRefresh();
    }

    private void refreshAction() {
        this.getUserInfo();
    }

    private void getUserInfo() {
        InsHTTPManager.getInstance().getUserInfo(this, this.username, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                if (request.error == null) {
                    UserInfoApi userInfoApi = (UserInfoApi) request;

                    // A successful response without a user model brings up the login prompt, whose
                    // callback triggers autoRefresh again; the current refresh indicator is
                    // stopped right away.
                    if (userInfoApi.userModel == null) {
                        Utility.getInstance().showLogin(Profile.this, new CKCommonListener() {
                            @Override
                            public void run() {
                                refreshLayout.autoRefresh();
                            }
                        });

                        refreshLayout.finishRefresh();
                    }
                    else {
                        // The user model is set first because getUserFeed reads it back from the
                        // adapter; setting it also adds the header row.
                        profileAdapter.setUserModel(userInfoApi.userModel);

                        // Only the feed callback stops the refresh indicator, while story and
                        // highlight errors are reported on their own. A profile that cannot be
                        // visited keeps only the header, and the refresh ends here.
                        if (userInfoApi.userModel.canVisit(Profile.this)) {
                            getStoryDetail();
                            getUserStory();
                            getUserFeed();
                        }
                        else {
                            refreshLayout.finishRefresh();
                        }
                    }
                }
                else {
                    refreshLayout.finishRefresh();
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), Profile.this);
                }
            }
        });
    }

    private void getUserStory() {
        InsHTTPManager.getInstance().getUserStory(this, this.userId, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                if (request.error == null) {
                    UserStoryApi userStoryApi = (UserStoryApi) request;
                    // The highlights go to the adapter, which passes them to the header holder.
                    profileAdapter.setHighlightStoryModels(userStoryApi.highlightStoryModels);
                }
                else {
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), Profile.this);
                }
            }
        });
    }

    private void getStoryDetail() {
        InsHTTPManager.getInstance().getStoryDetail(this, this.userId, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                if (request.error == null) {
                    StoryDetailApi storyDetailApi = (StoryDetailApi) request;
                    // Only the first story model is shown; an empty or missing list leaves the
                    // previous story in place.
                    if (storyDetailApi.storyModels != null && storyDetailApi.storyModels.size() > 0) {
                        profileAdapter.setStoryModel(storyDetailApi.storyModels.get(0));
                    }
                }
                else {
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), Profile.this);
                }
            }
        });
    }

    private void getUserFeed() {
        // Called with no cursor, unlike moreAction. The response replaces the adapter's posts and
        // overwrites pageInfo, so paging restarts from this page.
        InsHTTPManager.getInstance().getUserFeed(this, profileAdapter.getUserModel(), null, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                // The refresh indicator stops before the result is checked, so it ends on success
                // and failure alike.
                refreshLayout.finishRefresh();
                if (request.error == null) {
                    UserFeedApi userFeedApi = (UserFeedApi) request;
                    pageInfo = userFeedApi.pageInfo;
                    profileAdapter.setPostModels(userFeedApi.postModels);
                    handleMore();
                }
                else {
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), Profile.this);
                }
            }
        });
    }

    /**
     * Load more is enabled only while the last response reported a next page; a null pageInfo also
     * disables it.
     */
    private void handleMore() {
        if (this.pageInfo != null && this.pageInfo.hasNextPage) {
            this.refreshLayout.setEnableLoadMore(true);
        }
        else {
            this.refreshLayout.setEnableLoadMore(false);
        }
    }

    private void moreAction() {
        // Continues from the cursor saved by the previous feed response; new posts are appended
        // rather than replacing the list.
        InsHTTPManager.getInstance().getUserFeed(this, profileAdapter.getUserModel(), this.pageInfo.endCursor, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                refreshLayout.finishLoadMore();
                if (request.error == null) {
                    UserFeedApi userFeedApi = (UserFeedApi) request;
                    pageInfo = userFeedApi.pageInfo;
                    profileAdapter.addPostModels(userFeedApi.postModels);
                    handleMore();
                }
                else {
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), Profile.this);
                }
            }
        });
    }

    private void setupDownloadBarHolder() {
        this.downloadBarHolder = new DownloadBarHolder(this, findViewById(R.id.profile_download_bar));
        this.downloadBarHolder.setDownloadBarListener(new DownloadBarListener() {
            @Override
            public void selectAll() {
                profileAdapter.selecteAll();
            }

            @Override
            public void download() {
                // The selection is handed to the download manager, then cancel leaves download
                // mode, which clears the selection and closes the bar.
                InsDownloadManager.getInstance().downloadPostModels(Profile.this, profileAdapter.getSelectedPostModels());
                cancel();
            }

            @Override
            public void cancel() {
                // The bar is open only while download mode is on, so toggling here turns it off,
                // which also clears the selection.
                profileAdapter.setDownloadStatus();
                downloadBarHolder.close();
            }
        });
    }
}
