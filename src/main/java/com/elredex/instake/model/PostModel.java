/*
 * Feed post as parsed by Gson, including nested caption and sidecar structures that follow the
 * JSON edge and node shape. getChildModels flattens both single posts and sidecars into one
 * ChildModel list. That list is built once and cached, and getImageUrl and MediaModel both read
 * it. Caption text comes from the first caption edge when one exists.
 */
package com.elredex.instake.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostModel implements Serializable {
    private static final long serialVersionUID = 752202276882657531L;

    public String id;

    @SerializedName("__typename")
    public PostType type;

    @SerializedName("is_video")
    public boolean isVideo;

    @SerializedName("video_url")
    public String videoUrl;

    @SerializedName("viewer_has_liked")
    public boolean hasLiked;

    @SerializedName("viewer_has_saved")
    public boolean hasSaved;

    @SerializedName("edge_sidecar_to_children")
    public Children children;

    @SerializedName("edge_media_to_caption")
    private Caption caption;

    public DimensionsModel dimensions;

    @SerializedName("display_resources")
    public List<ImageModel> displayResources;

    @SerializedName("thumbnail_resources")
    public List<ImageModel> thumbnailResources;

    public String shortcode;

    @SerializedName("taken_at_timestamp")
    public long takenAtTimestamp;

    public UserModel owner;

    @SerializedName("is_ad")
    public boolean isAd;

    /**
     * Lazy cache for getChildModels. Once built, later changes to children are not reflected in
     * it.
     */
    private List<ChildModel> childModels;

    public String getCaptionText() {
        // Each level is checked, so a post with no caption or an empty edges list returns null.
        if (caption != null && caption.edges != null && caption.edges.size() > 0) {
            return caption.edges.get(0).node.text;
        }

        return null;
    }

    public List<ChildModel> getChildModels() {
        if (childModels == null) {
            childModels = new ArrayList<>();
            // No sidecar children means a single image or video post, which is wrapped as one
            // ChildModel built from this post's own fields.
            if (children == null) {
                childModels.add(new ChildModel(this));
            } else {
                for (Children.Edge edge : children.edges) {
                    childModels.add(edge.childModel);
                }
            }
        }

        return childModels;
    }

    public String getImageUrl() {
        // Tallest display image of the first child; for a single post, that child is the post
        // itself.
        return getChildModels().get(0).getImageUrl();
    }

    public String getThumbnailUrl() {
        // Takes the first thumbnail entry in list order, with no size comparison.
        return thumbnailResources.get(0).url;
    }

    private static class Caption implements Serializable {
        private static final long serialVersionUID = 3863454296605834249L;

        public List<Edge> edges;

        private static class Edge implements Serializable {
            private static final long serialVersionUID = -8284807935165708299L;

            public Node node;

            private static class Node implements Serializable {
                private static final long serialVersionUID = 4349296308216071595L;

                public String text;
            }
        }
    }

    /**
     * Sidecar slides arrive as edges that each wrap a node, and the node maps straight to
     * ChildModel.
     */
    private static class Children implements Serializable {
        private static final long serialVersionUID = 6012514256962498543L;

        public List<Edge> edges;

        private static class Edge implements Serializable {
            private static final long serialVersionUID = 4810631172845443060L;

            @SerializedName("node")
            public ChildModel childModel;
        }
    }
}
