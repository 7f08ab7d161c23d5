/*
 * Runs a download queue on top of the system DownloadManager, with one queued item in flight at a
 * time. Each entry point turns posts, stories or thumbnails into a MediaModel, gives it to
 * Utility, and appends its child items to the queue. downloadNext() enqueues the head item only
 * when nothing is running. When the completion broadcast reaches downloadComplete(), the current
 * item is marked done or dropped, and the next item starts. Profile-photo downloads skip the queue
 * and are tracked only by their request ids, so their completions get a separate toast.
 */
package com.elredex.instake.Download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.R;
import com.elredex.instake.Umeng.Umeng;
import com.elredex.instake.model.ChildModel;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.model.PostModel;
import com.elredex.instake.model.StoryModel;
import com.elredex.instake.model.ThumbnailMediaModel;
import com.elredex.instake.network.Ins.InsHTTPManager;
import com.elredex.instake.network.Ins.PostApi;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.download.CKDownloadStatusModel;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;
import com.elredex.tools.utility.SweetAlertManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InsDownloadManager {

    private static final InsDownloadManager ourInstance = new InsDownloadManager();
    private Context context;
    /**
     * Pending items, head first. While isDownloading is true the head is normally the running
     * item, and it stays in this list until its completion is handled.
     */
    private List<ChildModel> childModels = new ArrayList<>();
    /**
     * Item whose request id is compared with incoming completion broadcasts. It is null between
     * downloads.
     */
    private ChildModel currentChildModel;
    private DownloadManager downloadManager;
    /**
     * Gate for downloadNext(). It is true from enqueue until the current item's completion is
     * handled, so only one queued item is in flight at a time.
     */
    private boolean isDownloading;
    /**
     * Thumbnails still to fetch, taken from the front. thumbnailSize keeps the starting count for
     * the progress title.
     */
    private List<ThumbnailMediaModel> thumbnailMediaModels = new ArrayList<>();
    private int thumbnailSize;
    private SweetAlertDialog waitDialog;
    private List<PostModel> tempPostModels = new ArrayList<>();
    /**
     * Ids of profile-photo requests. downloadComplete() uses them to tell these downloads apart
     * from queue items.
     */
    private List<Long> headerRequestIds = new ArrayList<>();

    public static InsDownloadManager getInstance() {
        return ourInstance;
    }

    private InsDownloadManager() {
    }

    /**
     * Only the first call restores state, because later calls see downloadManager already set.
     * The queue's methods are synchronized, since profile posts are queued off the main thread.
     */
    public synchronized void start(Context context) {
        if (downloadManager == null) {
            this.context = context;
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            List<MediaModel> mediaModels = Utility.getInstance().getMediaModels(context);
            for (MediaModel mediaModel : mediaModels) {
                // This media is already fully downloaded, so none of its items are queued again.
                if (mediaModel.isDownload) {
                    continue;
                }
                for (ChildModel childModel : mediaModel.childModels) {
                    if (childModel.isDownload) {
                        continue;
                    }
                    // An item with a request id is checked with DownloadManager. If it finished
                    // while the app was closed, it is marked done and saved. If it is still
                    // running, it becomes the current item. Any other state, an unknown id, or an
                    // id of 0 leaves it queued for a new request.
                    if (childModel.requestId != 0) {
                        CKDownloadStatusModel statusModel = getDownloadStatus(childModel.requestId);
                        if (statusModel != null) {
                            if (statusModel.status == DownloadManager.STATUS_SUCCESSFUL) {
                                childModel.isDownload = true;
                                Utility.getInstance().saveMediaModels(context);
                                continue;
                            }
                            // The running item is still added below, so its completion can remove
                            // it from the list. If several items report running, the last one seen
                            // becomes current.
                            if (statusModel.status == DownloadManager.STATUS_RUNNING) {
                                currentChildModel = childModel;
                                isDownloading = true;
                            }
                        }
                    }
                    childModels.add(childModel);
                }
            }
            // Starts the head item unless a running item was found above.
            downloadNext();
        }
    }

    /**
     * Returns null when the id is unknown to DownloadManager. Byte counts are read as long.
     */
    public CKDownloadStatusModel getDownloadStatus(long requestId) {
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = downloadManager.query(query.setFilterById(requestId));
        if (cursor != null && cursor.moveToFirst()) {
            int bytesDLIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int bytesTotalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            long dlBytes = cursor.getLong(bytesDLIndex);
            long totalBytes = cursor.getLong(bytesTotalIndex);
            int status = cursor.getInt(statusIndex);
            // The cursor is closed on both paths before the method returns.
            cursor.close();
            return new CKDownloadStatusModel(dlBytes, totalBytes, status);
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    private void showAd() {
        // new Handler() binds to the calling thread's looper, so callers must be on a thread that
        // has one, such as the main thread. The ad is shown one second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().showInterstitialAd();
            }
        }, 1000);
    }

    public void download(Context context, List<ThumbnailMediaModel> thumbnailModels) {
        if (thumbnailModels != null && thumbnailModels.size() > 0) {
            Umeng.getInstance().savedDownloads(context);
            showWait(context);
            // The count is taken before the copy is made, for the n/total title in getPost().
            thumbnailSize = thumbnailModels.size();
            // Clearing first drops any thumbnails left over from an earlier call that stopped on
            // an error.
            thumbnailMediaModels.clear();
            thumbnailMediaModels.addAll(thumbnailModels);
            getPost(context);
            showAd();
        }
    }

    private void showWait(Context context) {
        waitDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        waitDialog.setCancelable(false);
        waitDialog.show();
    }

    private void getPost(final Context context) {
        if (thumbnailMediaModels.size() > 0) {
            // Example: with 3 thumbnails and 2 still left, index is 3 - 2 + 1 = 2, so the title
            // reads 2/3.
            int index = thumbnailSize - thumbnailMediaModels.size() + 1;
            waitDialog.setTitle(index + "/" + thumbnailSize);
            ThumbnailMediaModel model = thumbnailMediaModels.get(0);
            InsHTTPManager.getInstance().getPost(context, model.shortcode, new CKHttpListener() {
                @Override
                public void run(CKRequest request) {
                    // An error closes the dialog and shows why; the posts not fetched yet are not
                    // queued.
                    if (request.error == null) {
                        PostApi postApi = (PostApi) request;
                        if (postApi.postModel != null) {
                            MediaModel mediaModel = new MediaModel(postApi.postModel);
                            download(mediaModel);
                        }
                        // The item is removed only after its response arrives, so the head is
                        // always the one being fetched. A post with no model is skipped but still
                        // counts toward the progress.
                        thumbnailMediaModels.remove(0);
                        getPost(request.context);
                    } else {
                        waitDialog.cancel();
                        SweetAlertManager.getInstance().showError(null, request.error.getLocalizedMessage(), request.context);
                    }
                }
            });
        } else {
            // Reached when the list is empty. This ends the chain of fetches and closes the
            // dialog.
            waitDialog.cancel();
            Utility.getInstance().showToast(context, context.getString(R.string.add_download_queue));
        }
    }

    public void downloadPostModels(final Context context, List<PostModel> postModels) {
        if (postModels != null && postModels.size() > 0) {
            Umeng.getInstance().profileDownloads(context);
            SweetAlertManager.getInstance().showWait(null, context);
            tempPostModels.clear();
            tempPostModels.addAll(postModels);
            // Posts are queued off the main thread, from a copy that a later call can't change.
            // The dialog and toast calls are posted back to the main looper.
            final List<PostModel> queuedPostModels = new ArrayList<>(tempPostModels);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each download(MediaModel) call takes the lock and calls downloadNext(), so
                    // the first item can start before this loop ends.
                    for (int i = 0; i < queuedPostModels.size(); i++) {
                        PostModel postModel = queuedPostModels.get(i);
                        MediaModel mediaModel = new MediaModel(postModel);
                        download(mediaModel);
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SweetAlertManager.getInstance().stopWait();
                            Utility.getInstance().showToast(context, context.getString(R.string.add_download_queue));
                        }
                    });

                }
            });
            thread.start();
            // Runs on the calling thread right after the worker starts, not after it finishes.
            showAd();
        }
    }

    /**
     * Queues a single post directly, with no fetch. The toast confirms only that it was queued,
     * not that it downloaded.
     */
    public void download(Context context, PostModel postModel) {
        Umeng.getInstance().postDownload(context);
        MediaModel mediaModel = new MediaModel(postModel);
        download(mediaModel);
        Utility.getInstance().showToast(context, context.getString(R.string.add_download_queue));
        showAd();
    }

    /**
     * Works like the post variant but makes no Umeng call.
     */
    public void download(Context context, StoryModel storyModel) {
        MediaModel mediaModel = new MediaModel(storyModel);
        download(mediaModel);
        Utility.getInstance().showToast(context, context.getString(R.string.add_download_queue));
        showAd();
    }

    /**
     * Shared by every other download path. The media goes to Utility.addMediaModel before its
     * items join the queue, and start() later rebuilds the queue from Utility.getMediaModels.
     */
    public synchronized void download(MediaModel mediaModel) {
        Utility.getInstance().addMediaModel(context, mediaModel);
        for (ChildModel childModel : mediaModel.childModels) {
            childModels.add(childModel);
        }
        downloadNext();
    }

    /**
     * Does not remove the head item. Only downloadComplete() removes it.
     */
    private void downloadNext() {
        if (!isDownloading && childModels.size() > 0) {
            ChildModel childModel = childModels.get(0);
            download(childModel);
        }
    }

    private void download(ChildModel childModel) {
        File file = new File(Utility.NAME_SAVE);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        // Set before the enqueue call, which needs downloadManager from start().
        isDownloading = true;
        Uri uri = Uri.parse(childModel.getDownloadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The URL's last path segment is used as both the notification title and the file name.
        request.setTitle(uri.getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // On Android 10 (Q) and later the file goes to the shared Pictures directory. On earlier
        // versions it goes to the directory named by Utility.NAME_SAVE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        } else {
            request.setDestinationInExternalPublicDir(Utility.NAME_SAVE, uri.getLastPathSegment());
        }
        // Wi-Fi and mobile data are both allowed, including metered and roaming connections.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(true);
        if (downloadManager != null) {
            // The id is stored on the item and persisted, so start() can look up its status after
            // a restart. The item also becomes the one that completion broadcasts are matched
            // against.
            long requestId = downloadManager.enqueue(request);
            childModel.requestId = requestId;
            Utility.getInstance().saveMediaModels(context);
            currentChildModel = childModel;
        }
    }

    /**
     * Enqueues a single file outside the queue. It leaves isDownloading unchanged, so it can run
     * alongside a queued item, and only its id is recorded. It needs downloadManager, so start()
     * must have run first.
     */
    public void downloadHeader(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(uri.getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        } else {
            request.setDestinationInExternalPublicDir(Utility.NAME_SAVE, uri.getLastPathSegment());
        }
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(true);
        long requestId = downloadManager.enqueue(request);
        headerRequestIds.add(requestId);
        showAd();
    }

    private boolean isHeaderRequestId(long requestId) {
        for (Long id : headerRequestIds) {
            // id is unboxed here, so the comparison is by value, not by object identity.
            if (id == requestId) {
                return true;
            }
        }
        return false;
    }

    public synchronized void downloadComplete(Context context, long requestId) {
        // Profile-photo ids are checked first. They only get a success toast and never change the
        // queue.
        if (isHeaderRequestId(requestId)) {
            CKDownloadStatusModel downloadStatusModel = getDownloadStatus(requestId);
            if (downloadStatusModel != null && downloadStatusModel.status == DownloadManager.STATUS_SUCCESSFUL) {
                Utility.getInstance().showToast(context, context.getString(R.string.profile_photo_download_succeed));
            }
        } else {
            // Broadcasts for any other id, such as a request left over from an earlier run, are
            // ignored and do not move the queue forward.
            if (currentChildModel != null && requestId == currentChildModel.requestId) {
                CKDownloadStatusModel downloadStatusModel = getDownloadStatus(requestId);
                if (downloadStatusModel != null) {
                    if (downloadStatusModel.status == DownloadManager.STATUS_SUCCESSFUL) {
                        // 当前下载成功，移除当前下载
                        isDownloading = false;
                        currentChildModel.isDownload = true;
                        childModels.remove(currentChildModel);
                        currentChildModel = null;
                        Utility.getInstance().saveMediaModels(context);
                        EventBus.getDefault().post(new DownloadCompleteEvent());
                    } else if (downloadStatusModel.status == DownloadManager.STATUS_FAILED) {
                        isDownloading = false;
                        childModels.remove(currentChildModel);
                        currentChildModel = null;
                    }
                }
                // Also runs when the status is neither success nor failure, or when the id is
                // unknown. isDownloading is then still true, so nothing new starts.
                downloadNext();
            }
        }
    }
}
