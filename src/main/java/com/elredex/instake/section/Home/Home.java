/*
 * Runs the home screen: a list of resolved media, toolbar buttons, and a download button that
 * reads a copied link from the clipboard. A download tap checks storage permissions, then
 * downloadAction parses the clipboard URI and routes it by its first path segment. Post and tv
 * links go to getPost; story links go through getUserInfo and then getStoryDetail, asking for
 * login first when needed. Each successful lookup wraps its result in a MediaModel, and
 * addMediaModel hands it to the shared MediaAdapter. The adapter is redrawn on start, on show()
 * and whenever a NativeAdLoadedEvent arrives on the EventBus.
 */
package com.elredex.instake.section.Home;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.Ads.NativeAdLoadedEvent;
import com.elredex.instake.Download.InsDownloadManager;
import com.elredex.instake.R;
import com.elredex.instake.Umeng.Umeng;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.network.Ins.PostApi;
import com.elredex.instake.network.Ins.StoryDetailApi;
import com.elredex.instake.network.Ins.UserInfoApi;
import com.elredex.instake.section.Help.Help;
import com.elredex.instake.section.Media.MediaAdapter;
import com.elredex.instake.section.Settings.Settings;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;
import com.elredex.tools.utility.CKCommonListener;
import com.elredex.tools.utility.CKUtility;
import com.elredex.tools.utility.SweetAlertManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Home extends Fragment {
    private RecyclerView recyclerView;
    private MediaAdapter mediaAdapter;

    /**
     * These are the first path segments that downloadAction matches, ignoring case; a link with
     * path /p/ABC/ gives kind "p" and code "ABC".
     */
    private final String URL_POST = "p";
    private final String URL_TV = "tv";
    private final String URL_STORY = "stories";

    /**
     * Redraws every row of the adapter without changing the list it holds.
     */
    public void show(){
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the download manager with the hosting activity each time this fragment is
        // created.
        InsDownloadManager.getInstance().start(getActivity());

        // The adapter is built here, not in onViewCreated, so it survives view recreation.
        // Registering here pairs with the unregister in onDestroy, so ad events can arrive while
        // the view is gone; they are safe then only because onMessageEvent touches nothing but the
        // adapter.
        mediaAdapter = new MediaAdapter(getActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds all rows whenever the fragment becomes visible, so the rows reflect any change
        // to the adapter's data made while it was stopped.
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("Home");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Home");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The setup helpers find views through getView(), which is non-null only from this
        // callback on, so they cannot move to onCreate.
        setupToolbar();
        setupRecyclerView();
        setupDownloadButton();
    }

    /**
     * Delivered on the main thread, as RecyclerView adapter notifications require; a newly loaded
     * native ad is shown by redrawing all rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NativeAdLoadedEvent event) {
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupToolbar(){
        getView().findViewById(R.id.home_button_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.start(getContext());
            }
        });

        getView().findViewById(R.id.home_button_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Help.start(getContext());
            }
        });

        getView().findViewById(R.id.home_button_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the app with package
                // com.instagram.android is not installed or has no launcher entry; that case falls
                // to the toast.
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                if (launchIntent != null) {
                    startActivity(launchIntent);
                } else {
                    Utility.getInstance().showToast(getContext(),getString(R.string.ins_not_install_message));
                }
            }
        });
    }

    private void setupRecyclerView(){
        recyclerView = getView().findViewById(R.id.home_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(CKUtility.getInstance().dip2px(getActivity(), 20)));
        recyclerView.setAdapter(mediaAdapter);
    }

    private void setupDownloadButton(){
        getView().findViewById(R.id.home_button_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both write and read storage permissions must already be granted. This click
                // never requests them; it only shows an alert asking for access.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    downloadAction();
                } else {
                    SweetAlertManager.getInstance().showAlert("","Please allow InsTake to access photos,media,and files on your devices",getContext());
                }
            }
        });
    }

    private void downloadAction(){
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first clipboard item is read, and only as text. An empty clipboard, a non-text
        // item or an unmatched link all fall through to the not-found alert at the end.
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0){
            ClipData.Item item = clip.getItemAt(0);
            CharSequence txt = item.getText();
            if (txt != null) {
                // Uri.parse accepts any text, so the real filter is the check for at least two
                // path segments; for example, /p/ABC/ yields segments "p" and "ABC".
                Uri uri = Uri.parse(txt.toString());
                if (uri != null && uri.getPathSegments().size() >= 2){
                    String kind = uri.getPathSegments().get(0);
                    String code = uri.getPathSegments().get(1);
                    // Post and tv links go straight to the post lookup with no login check; the
                    // return keeps the not-found alert from also showing.
                    if (kind.equalsIgnoreCase(URL_POST) || kind.equalsIgnoreCase(URL_TV)){
                        getPost(code);
                        return;
                    }else if (kind.equalsIgnoreCase(URL_STORY)){
                        if (Utility.getInstance().isLogin(getActivity())) {
                            getUserInfo(code);
                        }else {
                            loginAction();
                        }
                        return;
                    }
                }
            }
        }
        // Reached by every path that did not return above, including links whose first segment is
        // none of the three kinds.
        SweetAlertManager.getInstance().showAlert(null, getString(R.string.ins_url_not_found),getActivity());
    }

    /**
     * Shows a wait dialog, then fetches the post by its code. The callback stops the dialog first,
     * so it closes whatever the outcome. A successful response with no post model is treated as
     * needing login, and the whole clipboard flow then restarts.
     */
    private void getPost(String code){
        SweetAlertManager.getInstance().showWait(getString(R.string.resolving_link),getActivity());
        InsHTTPManager.getInstance().getPost(getActivity(), code, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                SweetAlertManager.getInstance().stopWait();
                if (request.error == null) {
                    PostApi postApi = (PostApi) request;
                    if (postApi.postModel != null)
                    {
                        Umeng.getInstance().homeDownload(getContext());
                        MediaModel mediaModel = new MediaModel(postApi.postModel);
                        addMediaModel(mediaModel);
                    }else {
                        loginAction();
                    }
                }else {
                    SweetAlertManager.getInstance().showError("", request.error.getLocalizedMessage(), getActivity());
                }
            }
        });
    }

    /**
     * The login callback reruns downloadAction, so after logging in the clipboard is read afresh
     * and the user does not have to tap download again.
     */
    private void loginAction(){
        Utility.getInstance().showLogin(getActivity(), new CKCommonListener() {
            @Override
            public void run() {
                downloadAction();
            }
        });
    }

    /**
     * On success the wait dialog stays open, because getStoryDetail continues the lookup and stops
     * the dialog in its own callback. Here it is stopped only on an error or when no user model
     * comes back.
     */
    private void getUserInfo(String username){
        SweetAlertManager.getInstance().showWait(getString(R.string.resolving_link),getActivity());
        InsHTTPManager.getInstance().getUserInfo(getActivity(), username, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                if (request.error == null) {
                    UserInfoApi userInfoApi = (UserInfoApi) request;
                    if (userInfoApi.userModel == null)
                    {
                        // A missing user model is treated as needing login; as in loginAction, a
                        // successful login restarts downloadAction from the clipboard.
                        Utility.getInstance().showLogin(getActivity(), new CKCommonListener() {
                            @Override
                            public void run() {
                                downloadAction();
                            }
                        });
                        SweetAlertManager.getInstance().stopWait();
                    }else {
                        getStoryDetail(userInfoApi.userModel.id);
                    }
                } else {
                    SweetAlertManager.getInstance().stopWait();
                    SweetAlertManager.getInstance().showError("", request.error.getLocalizedMessage(), getActivity());
                }
            }
        });
    }

    /**
     * Requests one id and uses only the first returned story; an empty result asks for login, as
     * an unknown user does, and the clipboard flow runs again after it.
     */
    private void getStoryDetail(String storyId){
        // The story API takes a list, so the user id from getUserInfo is wrapped in a one-element
        // list.
        List<String> storyIds = new ArrayList<>();
        storyIds.add(storyId);
        InsHTTPManager.getInstance().getStoryDetail(getActivity(), storyIds, new CKHttpListener() {
            @Override
            public void run(CKRequest request) {
                SweetAlertManager.getInstance().stopWait();
                if (request.error == null) {
                    // The download is counted for any response without an error, including an
                    // empty one that then leads to login below.
                    Umeng.getInstance().homeDownload(getContext());
                    StoryDetailApi storyDetailApi = (StoryDetailApi) request;
                    if (storyDetailApi.storyModels != null && storyDetailApi.storyModels.size() > 0)
                    {
                        MediaModel mediaModel = new MediaModel(storyDetailApi.storyModels.get(0));
                        addMediaModel(mediaModel);
                    }else {
                        loginAction();
                    }
                } else {
                    SweetAlertManager.getInstance().showError("", request.error.getLocalizedMessage(), getActivity());
                }
            }
        });
    }

    /**
     * Scrolls to the first row after each addition, then requests an interstitial ad every time a
     * link resolves to media.
     */
    private void addMediaModel(MediaModel mediaModel){
        this.mediaAdapter.addMediaModel(mediaModel);
        this.recyclerView.scrollToPosition(0);

        AdsManager.getInstance().showInterstitialAd();
    }
}
