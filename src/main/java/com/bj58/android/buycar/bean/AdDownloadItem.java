/*
 * Data holder for one ad or download entry. It keeps text and image fields, tips, an Action, a
 * client log, a code, a background URL, one topic and a list of topics, and a list of top
 * articles, each read and written through plain getters and setters.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.common.event.bean.Action;

import java.util.List;

public class AdDownloadItem {

    private String desc;
    private String iconurl;
    private String itemname;
    private String position;
    private Tips tips;
    private String title;
    private Action action;
    private List<CircleItemInfo> toparticle;

    private Clientlog clientlog;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Tips getTips() {
        return tips;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<CircleItemInfo> getToparticle() {
        return toparticle;
    }

    /**
     * Stores the caller's list reference as it is.
     */
    public void setToparticle(List<CircleItemInfo> toparticle) {
        this.toparticle = toparticle;
    }

    private String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Prints desc, iconurl, itemname, position, tips, title, action and code; alias, clientlog,
     * toparticle, backgroundurl, topic and topics are left out.
     */
    @Override
    public String toString() {
        return "AdDownloadItem{" +
                "desc='" + desc + '\'' +
                ", iconurl='" + iconurl + '\'' +
                ", itemname='" + itemname + '\'' +
                ", position='" + position + '\'' +
                ", tips=" + tips +
                ", title='" + title + '\'' +
                ", action=" + action +
                ", code=" + code +
                '}';
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public Clientlog getClientlog() {
        return clientlog;
    }

    public void setClientlog(Clientlog clientlog) {
        this.clientlog = clientlog;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The field is declared below its setter; in Java, declaration order does not affect access.
     */
    private String code;

    public String getCode() {
        return code;
    }

    private String backgroundurl;
    /**
     * One topic and a list of topics are kept separately; nothing here links them.
     */
    private TopicInfo.Topic topic;
    private List<TopicInfo.Topic> topics;


    public String getBackgroundurl() {
        return backgroundurl;
    }

    public void setBackgroundurl(String backgroundurl) {
        this.backgroundurl = backgroundurl;
    }

    public TopicInfo.Topic getTopic() {
        return topic;
    }

    public void setTopic(TopicInfo.Topic topic) {
        this.topic = topic;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<TopicInfo.Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicInfo.Topic> topics) {
        this.topics = topics;
    }
}
