/*
 * Lists a user's followers or followings in a paged RecyclerView with pull-to-refresh and
 * load-more. The launch intent carries the user id and a flag that picks the list; onCreate reads
 * both, sets the toolbar title, builds the list and starts an automatic refresh. refreshAction
 * asks for the first page and replaces the adapter's rows, while moreAction asks for the next page
 * with the stored cursor and appends. Both then pass through handleMore, which either enables
 * load-more or chains another request. pageInfo is the shared state that carries the cursor from
 * one response to the next call.
 */
package com.elredex.instake.section.Follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.elredex.instake.R;
import com.elredex.instake.model.PageInfo;
import com.elredex.instake.network.Ins.FollowersApi;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.section.Views.ToolbarHolder;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;
import com.elredex.tools.utility.SweetAlertManager;

public class Follow extends AppCompatActivity {

    private static final String KEY_IS_FOLLOWER = "isFollower";
    private static final String KEY_USER_ID = "userId";

    private boolean isFollower;
    private String userId;

    private PageInfo pageInfo;

    private RecyclerView recyclerView;
    private UserAdapter userAdapter;

    private SmartRefreshLayout refreshLayout;


    public static void start(Context context, String userId, boolean isFollower) {
        Intent intent = new Intent(context, Follow.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_IS_FOLLOWER, isFollower);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);

        // A missing flag defaults to false, which selects the followings title and request.
        this.isFollower = this.getIntent().getBooleanExtra(KEY_IS_FOLLOWER, false);
        this.userId = this.getIntent().getStringExtra(KEY_USER_ID);

        this.setupToolbarHolder();
        this.setupRecyclerView();
        this.setupRefreshLayout();
    }

    private void setupToolbarHolder() {
        ToolbarHolder toolbarHolder = new ToolbarHolder(this, this.findViewById(R.id.follow_toolbar));
        if (this.isFollower) {
            toolbarHolder.setTitle(R.string.followers);
        } else {
            toolbarHolder.setTitle(R.string.followings);
        }
    }

    private void setupRecyclerView() {
        this.userAdapter = new UserAdapter(this);
        this.recyclerView = this.findViewById(R.id.follow_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(this.userAdapter);
    }

    private void setupRefreshLayout() {
        this.refreshLayout = this.findViewById(R.id.follow_refresh_layout);

        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Follow.this.moreAction();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Follow.this.refreshAction();
            }
        });


        // Load-more starts disabled because pageInfo stays null until the first refresh returns;
        // handleMore is what turns it on.
        this.refreshLayout.setEnableLoadMore(false);
        // autoRefresh fires onRefresh, so the first page loads without any user action.
        this.refreshLayout.autoRefresh();
    }

    private void moreAction() {
        // Reads pageInfo.endCursor, so this relies on an earlier successful response having set
        // pageInfo.
        InsHTTPManager.getInstance().getFollowers(this, this.isFollower, this.userId, this.pageInfo.endCursor, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                // The indicator is stopped before the result is checked, so it ends on both
                // success and error.
                Follow.this.refreshLayout.finishLoadMore();

                if (request.error == null) {
                    FollowersApi followersApi = (FollowersApi) request;
                    Follow.this.pageInfo = followersApi.pageInfo;

                    // An empty page adds nothing, but pageInfo is still updated and handleMore
                    // still runs.
                    if (followersApi.userModels.size() > 0) {
                        Follow.this.userAdapter.addUserModels(followersApi.userModels);
                    }

                    Follow.this.handleMore();
                } else {
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), Follow.this);
                }
            }
        });
    }

    private void refreshAction() {
        InsHTTPManager.getInstance().getFollowers(this, this.isFollower, this.userId, null, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                Follow.this.refreshLayout.finishRefresh();

                if (request.error == null) {
                    FollowersApi followersApi = (FollowersApi) request;
                    Follow.this.pageInfo = followersApi.pageInfo;

                    // When the first page comes back empty, the previous rows stay on screen
                    // instead of being cleared.
                    if (followersApi.userModels.size() > 0) {
                        Follow.this.userAdapter.setUserModels(followersApi.userModels);
                    }

                    Follow.this.handleMore();
                } else {
                    SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), Follow.this);
                }
            }
        });
    }

    private void handleMore() {
        // Example with hasNextPage true each time: a refresh that returns 5 users leaves load-more
        // off and calls moreAction; at 10 users it chains again; at 15, which is at least 12,
        // load-more is enabled and the chaining stops.
        if (this.pageInfo != null && this.pageInfo.hasNextPage) {
            // Load-more stays off while a chained page is on its way, so no cursor is asked twice.
            this.refreshLayout.setEnableLoadMore(this.userAdapter.getItemCount() >= 12);

            // Keep loading until the list has enough items to fill the screen
            if (this.userAdapter.getItemCount() < 12) {
                this.moreAction();
            }
        } else {
            // When there is no next page, or no page info at all, load-more stays off until a
            // later refresh finds more.
            this.refreshLayout.setEnableLoadMore(false);
        }
    }

}
