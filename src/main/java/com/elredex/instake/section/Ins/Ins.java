/*
 * Shows a logged-in user's feed timeline in a pull-to-refresh list, with toolbar buttons for
 * search, saved items and the user's own profile. onResume calls checkLogin, which swaps between a
 * login button and the refresh layout and triggers a refresh on the first logged-in resume.
 * refreshAction replaces the feed and stores the returned page info, and moreAction appends the
 * next page using that info's end cursor. handleMore turns load-more on only while the page info
 * reports another page. The post adapter is redrawn whenever a native ad loads.
 */
package com.elredex.instake.section.Ins;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.elredex.instake.Ads.NativeAdLoadedEvent;
import com.elredex.instake.R;
import com.elredex.instake.model.PageInfo;
import com.elredex.instake.network.Ins.FeedTimelineApi;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.section.Login.Login;
import com.elredex.instake.section.Post.PostAdapter;
import com.elredex.instake.section.Profile.Profile;
import com.elredex.instake.section.Saved.Saved;
import com.elredex.instake.section.Search.Search;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;
import com.elredex.tools.utility.CKCommonListener;
import com.elredex.tools.utility.SweetAlertManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Ins extends Fragment {
    /**
     * Set on the first logged-in resume, so later resumes do not auto-refresh; a resume while
     * logged out clears it, so the next login shows and loads the feed again.
     */
    private boolean loaded = false;
    private Button loginButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StoryAdapter storyAdapter;
    private PostAdapter postAdapter;
    /**
     * Paging state from the most recent feed response. It is null until the first refresh
     * succeeds, which keeps load-more disabled in handleMore.
     */
    private PageInfo pageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.storyAdapter = new StoryAdapter(getActivity());
        this.postAdapter = new PostAdapter(getContext());
        // Registration spans onCreate to onDestroy, the same span in which postAdapter exists, so
        // ad events always find the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Ins");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ins, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // checkLogin, run later from onResume, uses loginButton and refreshLayout, which are only
        // found by these setup calls.
        setupToolbar();
        setupLoginButton();
        setupRecyclerView();
        setupRefreshLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NativeAdLoadedEvent event) {
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so logging in or out on another screen is reflected when
        // the user returns here.
        checkLogin();
        MobclickAgent.onPageStart("Ins");
    }

    private void setupToolbar(){
        // Each toolbar button opens its screen directly when logged in. Otherwise it shows login
        // and opens the same screen from the login callback.
        getView().findViewById(R.id.ins_button_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.getInstance().isLogin(getActivity())){
                    Search.start(getActivity());
                } else {
                    Utility.getInstance().showLogin(getActivity(), new CKCommonListener() {
                        @Override
                        public void run() {
                            Search.start(getActivity());
                        }
                    });
                }
            }
        });
        getView().findViewById(R.id.ins_button_saved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.getInstance().isLogin(getActivity())) {
                    Saved.start(getActivity());
                }else {
                    Utility.getInstance().showLogin(getActivity(), new CKCommonListener() {
                        @Override
                        public void run() {
                            Saved.start(getActivity());
                        }
                    });
                }
            }
        });
        getView().findViewById(R.id.ins_button_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.getInstance().isLogin(getActivity())) {
                    Profile.start(getActivity(), Utility.getInstance().getUserId(getActivity()),Utility.getInstance().getUsername(getActivity()));
                }else {
                    Utility.getInstance().showLogin(getActivity(), new CKCommonListener() {
                        @Override
                        public void run() {
                            Profile.start(getActivity(), Utility.getInstance().getUserId(getActivity()),Utility.getInstance().getUsername(getActivity()));
                        }
                    });
                }
            }
        });
    }

    private void setupLoginButton(){
        loginButton = getView().findViewById(R.id.ins_button_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here runs after login; the feed appears on the next onResume, when
                // checkLogin sees the logged-in state.
                Login.start(getActivity(), null);
            }
        });
    }

    private void checkLogin(){
        if (Utility.getInstance().isLogin(getActivity())){
            // loaded is set before autoRefresh, which fires onRefresh and so refreshAction, so
            // later resumes do not refresh again.
            if (!loaded){
                loginButton.setVisibility(View.INVISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                loaded = true;
                refreshLayout.autoRefresh();
            }
        }else {
            // INVISIBLE rather than GONE keeps each view's space in the layout while it is hidden.
            loginButton.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.INVISIBLE);
            loaded = false;
        }
    }

    private void setupRecyclerView(){
        recyclerView = getView().findViewById(R.id.ins_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(postAdapter);
    }

    private void setupRefreshLayout(){
        refreshLayout = getView().findViewById(R.id.ins_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                moreAction();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshAction();
            }
        });
        // Runs right after setup, while pageInfo is still null, so load-more starts disabled until
        // a refresh reports a next page.
        handleMore();
    }

    private void refreshAction(){
        // A null cursor asks for the first page, and the result replaces both posts and stories in
        // postAdapter. The refresh indicator is finished before the result is checked, so it also
        // stops on an error.
        InsHTTPManager.getInstance().getFeedTimeline(getActivity(), null, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                refreshLayout.finishRefresh();
                if (request.error == null) {
                    FeedTimelineApi feedTimelineApi = (FeedTimelineApi) request;
                    postAdapter.setPostModels(feedTimelineApi.postModels, feedTimelineApi.storyModels);
                    pageInfo = feedTimelineApi.pageInfo;
                    handleMore();
                } else {
                    SweetAlertManager.getInstance().showError("", request.error.getLocalizedMessage(), getActivity());
                }
            }
        });
    }

    private void moreAction(){
        // Relies on pageInfo being non-null. This holds because load-more is enabled only after
        // handleMore sees a pageInfo with hasNextPage.
        InsHTTPManager.getInstance().getFeedTimeline(getActivity(), pageInfo.endCursor, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                refreshLayout.finishLoadMore();
                if (request.error == null) {
                    FeedTimelineApi feedTimelineApi = (FeedTimelineApi) request;
                    // An empty page adds nothing, but pageInfo is still replaced, so handleMore
                    // can turn load-more off once no next page remains.
                    if (feedTimelineApi.postModels.size() > 0)
                    {
                        postAdapter.addPostModels(feedTimelineApi.postModels);
                    }
                    pageInfo = feedTimelineApi.pageInfo;
                    handleMore();
                } else {
                    SweetAlertManager.getInstance().showError("", request.error.getLocalizedMessage(), getActivity());
                }
            }
        });
    }

    /**
     * For example, after a response whose hasNextPage is false, load-more stays disabled until a
     * later refresh reports another page.
     */
    private void handleMore(){
        if (pageInfo != null && pageInfo.hasNextPage){
            refreshLayout.setEnableLoadMore(true);
        }else {
            refreshLayout.setEnableLoadMore(false);
        }
    }
}
