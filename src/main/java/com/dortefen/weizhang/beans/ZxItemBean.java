package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One news item of a ZixunHomeDataBean page, read by Gson. A tap jumps through JumpActionUtils
 * with the item's own type and target.
 */
public class ZxItemBean implements JumpBean, Serializable {

    private String id;
    private int templatetype;
    private List<String> images;
    private String videotime;
    private int isvideo;
    private String title;
    private String time;
    private String discuss;
    private String clickcount;
    private List<TagsEntity> tags;
    private int isad;
    private String type;
    private String targeturl;
    private String targettitle;
    private String nativeaction;
    @SerializedName("targetparams")
    private TargetParamsBean targetParamsBean;

    public String getId() {
        return id;
    }

    public int getTemplatetype() {
        return templatetype;
    }

    public List<String> getImages() {
        return images;
    }

    public String getVideotime() {
        return videotime;
    }

    public int getIsvideo() {
        return isvideo;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getDiscuss() {
        return discuss;
    }

    public String getClickcount() {
        return clickcount;
    }

    public List<TagsEntity> getTags() {
        return tags;
    }

    public int getIsad() {
        return isad;
    }

    @Override
    public String getNativeAction() {
        return nativeaction;
    }

    @Override
    public TargetParamsBean getTargetParamsBean() {
        return targetParamsBean;
    }

    @Override
    public String getTargetTitle() {
        return targettitle;
    }

    @Override
    public String getTargetUrl() {
        return targeturl;
    }

    @Override
    public String getType() {
        return type;
    }

    public static class TagsEntity implements Serializable {

        private String name;
        private String color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }
}
