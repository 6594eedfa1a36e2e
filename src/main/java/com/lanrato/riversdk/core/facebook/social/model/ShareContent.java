/*
 * Holds a share payload read from JSON: title, link, thumbnail and description, each defaulting to
 * an empty string when absent. SocialPresenter passes all four to the Facebook share but only the
 * description and link to the Line share.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * FaceBook分享实体
 */
public class ShareContent {

    private String title;
    private String link;
    private String thumb;
    private String description;

    public ShareContent(JSONObject jsonObject){
        title = jsonObject.optString("TITLE");
        link = jsonObject.optString("LINK");
        thumb = jsonObject.optString("THUMB");
        description = jsonObject.optString("DESCRIPTION");
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }
}
