/*
 * Display summary of a post or story, built from the parsed models: type, size, preview image,
 * owner and its child items. Posts also carry caption and shortcode, while stories set isStory and
 * leave both null.
 */
package com.elredex.instake.model;

import java.io.Serializable;
import java.util.List;

public class MediaModel implements Serializable {
    private static final long serialVersionUID = -7664951846279485743L;

    public boolean isDownload;
    public PostType type;
    public DimensionsModel dimensions;
    public String imageUrl;
    public UserModel user;
    public List<ChildModel> childModels;
    public String captionText;
    public String shortcode;
    public boolean isStory;

    /**
     * getChildModels caches its list on the post, so this model and the post share the same list
     * instance.
     */
    public MediaModel(PostModel postModel) {
        this.type = postModel.type;
        this.dimensions = postModel.dimensions;
        this.imageUrl = postModel.getImageUrl();
        this.user = postModel.owner;
        this.childModels = postModel.getChildModels();
        this.captionText = postModel.getCaptionText();
        this.shortcode = postModel.shortcode;
    }

    public MediaModel(StoryModel storyModel) {
        // The first story item supplies size and preview image, so items must be non-empty here.
        this.dimensions = storyModel.items.get(0).dimensions;
        this.imageUrl = storyModel.items.get(0).getImageUrl();
        this.user = storyModel.user;
        this.childModels = storyModel.items;
        this.isStory = true;

        // One item keeps its own Image or Video type; two or more become Sidecar, so three frames
        // yield Sidecar.
        if (childModels.size() == 1) {
            this.type = childModels.get(0).type;
        } else {
            this.type = PostType.Sidecar;
        }
    }
}
