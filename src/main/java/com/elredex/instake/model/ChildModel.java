/*
 * Single downloadable media item: one slide of a sidecar, one story frame, or a plain post wrapped
 * as one item. It picks a download URL by type, choosing the tallest image or video rendition. The
 * local file name comes from that URL's last path segment, placed under Utility's save directory.
 * isDownload and requestId carry no JSON annotation and start as false and 0.
 */
package com.elredex.instake.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.elredex.instake.utility.Utility;

import java.io.Serializable;
import java.util.List;

public class ChildModel implements Serializable {
    private static final long serialVersionUID = -2991881870023425735L;

    public boolean isDownload;
    public long requestId;

    @SerializedName("__typename")
    public PostType type;

    public DimensionsModel dimensions;

    @SerializedName("display_resources")
    public List<ImageModel> imageModels;

    @SerializedName("is_video")
    public boolean isVideo;

    @SerializedName("video_url")
    public String videoUrl;

    @SerializedName("video_resources")
    public List<VideoModel> videoModels;

    /**
     * Wraps a post with no children as its own single item. videoModels stays null, so a video
     * built this way depends on videoUrl.
     */
    public ChildModel(PostModel postModel) {
        this.type = postModel.type;
        this.dimensions = postModel.dimensions;
        this.imageModels = postModel.displayResources;
        this.isVideo = postModel.isVideo;
        this.videoUrl = postModel.videoUrl;
    }

    public String getVideoUrl() {
        if (type == PostType.Video) {
            // Prefer the direct URL, otherwise take the tallest video resource
            if (videoUrl != null) {
                return videoUrl;
            }

            // Ties keep the earlier entry because the comparison is strict: heights 720, 1080,
            // 1080 select the second element.
            VideoModel videoModel = videoModels.get(0);
            for (VideoModel video : videoModels) {
                if (video.height > videoModel.height) {
                    videoModel = video;
                }
            }
            return videoModel.url;
        }

        return null;
    }

    /**
     * Returns the URL of the tallest display resource; for heights 320, 640, 1080 the 1080 entry
     * wins.
     */
    public String getImageUrl() {
        ImageModel imageModel = imageModels.get(0);
        for (ImageModel model : imageModels) {
            if (model.height > imageModel.height) {
                imageModel = model;
            }
        }

        return imageModel.url;
    }

    /**
     * Only Image goes to getImageUrl. Video and Sidecar both go to getVideoUrl, which returns null
     * for Sidecar.
     */
    public String getDownloadUrl() {
        String urlString;
        if (type == PostType.Image) {
            urlString = getImageUrl();
        } else {
            urlString = getVideoUrl();
        }

        return urlString;
    }

    public String getFilePath() {
        return Utility.getInstance().getSaveDir() + "/" + getFileName();
    }

    public String getFileName() {
        // The last path segment excludes the query, so a path ending in /abc/photo.jpg?x=1 gives
        // photo.jpg.
        Uri uri = Uri.parse(getDownloadUrl());
        return uri.getLastPathSegment();
    }
}
