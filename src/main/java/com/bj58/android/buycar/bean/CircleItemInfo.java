/*
 * Describes one list item and everything shown with it: author fields, counters, int flags, media
 * entries, ad properties, topic data, several Action fields typed with CircleInfoParam, and a list
 * of comment items. Nested classes split the item into media entries (ImageurlEntity), ad
 * properties (Adprops) and a topic summary (TopicModelBean with its TopicactionBean). The comment
 * entries reuse CircleCommentInfo's CommentItem, and CircleCommentInfo in turn reuses Adprops from
 * here, so a change to either nested class affects both beans. Each method only reads or assigns a
 * single field, and nothing is derived or validated.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.common.event.bean.Action;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * With no serialVersionUID declared, Java derives one from the class structure, so adding or
 * removing members changes it and makes previously serialized instances unreadable. The nested
 * classes here all implement Serializable too. The Action and TopicInfo fields must be
 * serializable whenever they are non-null for writing to succeed.
 */
public class CircleItemInfo implements Serializable {

    private String coverimg;
    private String createtime;
    /**
     * detailaction, useraction, groupaction and commentaction all carry a CircleInfoParam. Its
     * getID falls back from its own infoid to its title, independent of this item's infoid.
     */
    private Action<CircleInfoParam> detailaction;

    private String face;
    private int flowers;
    /**
     * isdeleted, istoped, isclosed and isessential are ints rather than booleans, so callers
     * compare numbers, and an absent key leaves 0.
     */
    private int isdeleted;
    private int istoped;
    private int isclosed;
    private int isessential;
    private int liketip;
    private String local;
    private String nickname;
    private String postdate;
    private int praised;
    private int ranknum;
    private int commenttip;
    private String type;
    /**
     * Each entry carries its own size and type, and the list stays null when the key is absent, so
     * callers check before iterating.
     */
    private List<ImageurlEntity> imageurl;
    private Action<CircleInfoParam> useraction;
    /**
     * This field is public with no accessor, so callers read it directly. Each Action here takes a
     * string map instead of CircleInfoParam.
     */
    public List<Action<HashMap<String, String>>> groups;
    private String infoid;
    private String content;
    private Action<CircleInfoParam> groupaction;
    private Action<CircleInfoParam> commentaction;
    /**
     * topicModel, topic and the topicid and topictype fields are separate values. No method here
     * keeps them in step, so setting one leaves the others unchanged.
     */
    private TopicModelBean topicModel;
    /**
     * Has a getter but no setter, so only reflection-based parsing or code inside this class can
     * assign it.
     */
    private Adprops adprops;
    /**
     * Each entry can itself nest further comments, so code walking this list must handle any depth
     * and a null list at each level.
     */
    private List<CircleCommentInfo.CommentareaEntity.CommentItem> commentlist;
    private String gifheadurl;
    private String gifurl;
    private String userid;
    private int usertype;
    private String weblinkurl;
    private boolean isvip;
    /**
     * Public with no accessor, unlike isvip, which is private behind isvip() and setIsvip. It
     * defaults to false.
     */
    public boolean isexpert;

    private TopicInfo.Topic topic;
    private String group;

    /**
     * Also reachable through getTopicid and setTopicid. It is initialised to 0 explicitly, which
     * is the same as the long default.
     */
    public long topicid = 0;  // 话题id
    public int topictype ;    // 话题类型

    public Adprops getAdprops() {
        return adprops;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CircleCommentInfo.CommentareaEntity.CommentItem> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<CircleCommentInfo.CommentareaEntity.CommentItem> commentlist) {
        this.commentlist = commentlist;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public String getCreatetime() {
        return createtime;
    }

    public Action<CircleInfoParam> getDetailaction() {
        return detailaction;
    }

    public String getFace() {
        return face;
    }

    public int getFlowers() {
        return flowers;
    }

    public int getIsdeleted() {
        return isdeleted;
    }

    public int getIstoped() {
        return istoped;
    }

    public int getIsclosed() {
        return isclosed;
    }

    public int getIsessential() {
        return isessential;
    }

    public int getLiketip() {
        return liketip;
    }

    public String getLocal() {
        return local;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPostdate() {
        return postdate;
    }

    public int getPraised() {
        return praised;
    }

    public int getRanknum() {
        return ranknum;
    }

    public int getCommenttip() {
        return commenttip;
    }

    /**
     * Returns the same commenttip field as getCommenttip, so the two always agree.
     */
    public int getCommenttip2() {
        return commenttip;
    }

    /**
     * Returns the same liketip field as getLiketip.
     */
    public int getLiketip2() {
        return liketip;
    }

    public List<ImageurlEntity> getImageurl() {
        return imageurl;
    }

    public Action<CircleInfoParam> getUseraction() {
        return useraction;
    }

    public String getInfoid() {
        return infoid;
    }

    public String getContent() {
        return content;
    }

    public Action<CircleInfoParam> getGroupaction() {
        return groupaction;
    }

    public Action<CircleInfoParam> getCommentaction() {
        return commentaction;
    }

    public String getGifheadurl() {
        return gifheadurl;
    }

    public String getGifurl() {
        return gifurl;
    }

    public String getUserid() {
        return userid;
    }

    public int getUsertype() {
        return usertype;
    }

    public TopicInfo.Topic getTopic() {
        return topic;
    }

    public TopicModelBean getTopicModel() {
        return topicModel;
    }

    public long getTopicid() {
        return topicid;
    }

    public int getTopictype() {
        return topictype;
    }

    public String getGroup() {
        return group;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDetailaction(Action<CircleInfoParam> detailaction) {
        this.detailaction = detailaction;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
    }

    public void setIsdeleted(int isdeleted) {
        this.isdeleted = isdeleted;
    }

    public void setIstoped(int istoped) {
        this.istoped = istoped;
    }

    public void setIsclosed(int isclosed) {
        this.isclosed = isclosed;
    }

    public void setIsessential(int isessential) {
        this.isessential = isessential;
    }

    public void setLiketip(int liketip) {
        this.liketip = liketip;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPostdate(String postdate) {
        this.postdate = postdate;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public void setRanknum(int ranknum) {
        this.ranknum = ranknum;
    }

    public void setCommenttip(int commenttip) {
        this.commenttip = commenttip;
    }

    public void setImageurl(List<ImageurlEntity> imageurl) {
        this.imageurl = imageurl;
    }

    public void setUseraction(Action<CircleInfoParam> useraction) {
        this.useraction = useraction;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupaction(Action<CircleInfoParam> groupaction) {
        this.groupaction = groupaction;
    }

    public void setCommentaction(Action<CircleInfoParam> commentaction) {
        this.commentaction = commentaction;
    }

    public void setGifheadurl(String gifheadurl) {
        this.gifheadurl = gifheadurl;
    }

    public void setGifurl(String gifurl) {
        this.gifurl = gifurl;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public void setTopic(TopicInfo.Topic topic) {
        this.topic = topic;
    }

    public void setTopicModel(TopicModelBean topicModel) {
        this.topicModel = topicModel;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    public void setTopictype(int topictype) {
        this.topictype = topictype;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setWeblinkurl(String weblinkurl) {
        this.weblinkurl = weblinkurl;
    }

    public String getWeblinkurl() {
        return weblinkurl;
    }

    public boolean isvip() {
        return isvip;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }

    /**
     * Holds one media entry of an item. Width and height are plain ints that stay 0 when absent,
     * so any ratio computed from them needs a guard against 0. For example, an entry of 640 by 0
     * would otherwise divide by zero.
     */
    public static class ImageurlEntity implements Serializable {

        private int height;
        private String imgUrl;
        private int width;
        private String videoId;
        private String headimgUrl;
        /**
         * type is an int, and videoduration is text rather than a number, so callers parse or
         * format it themselves.
         */
        private int type;
        private int playcount;
        private String videoduration;

        public int getHeight() {
            return height;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getWidth() {
            return width;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getHeadimgUrl() {
            return headimgUrl;
        }

        public int getType() {
            return type;
        }

        public int getPlaycount() {
            return playcount;
        }

        public String getVideoduration() {
            return videoduration;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setHeadimgUrl(String headimgUrl) {
            this.headimgUrl = headimgUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setPlaycount(int playcount) {
            this.playcount = playcount;
        }

        public void setVideoduration(String videoduration) {
            this.videoduration = videoduration;
        }
    }

    /**
     * Comment items in CircleCommentInfo hold this same type. The two string arrays are returned
     * by reference, so changing an element through a getter changes the bean itself.
     */
    public static class Adprops implements Serializable {
        private String  content;
        private String  title;
        private String  imageurl;
        private String  iconurl;
        private String  deeplink;
        private String  type;
        /**
         * Declared as a raw Action, so no parameter type is checked at compile time and callers
         * must cast whatever it carries.
         */
        private Action  detailaction;
        private String  postdate;
        /**
         * Read through isReport and written through setReport, and it defaults to false.
         */
        private boolean  isReport;
        /**
         * noticeurls and clickurls stay null when absent, so callers check for null before looping
         * over them.
         */
        private String[] noticeurls;
        private String[] clickurls;

        public String[] getClickurls() {
            return clickurls;
        }

        public String getContent() {
            return content;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public Action getDetailaction() {
            return detailaction;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String[] getNoticeurls() {
            return noticeurls;
        }

        public String getPostdate() {
            return postdate;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public boolean isReport() {
            return isReport;
        }

        public void setClickurls(String[] clickurls) {
            this.clickurls = clickurls;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public void setDetailaction(Action detailaction) {
            this.detailaction = detailaction;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setNoticeurls(String[] noticeurls) {
            this.noticeurls = noticeurls;
        }

        public void setPostdate(String postdate) {
            this.postdate = postdate;
        }

        public void setReport(boolean report) {
            isReport = report;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


    /**
     * A topic summary holding two int counts, a cover, a subtitle and an optional topicaction,
     * each only read or assigned by its accessors.
     */
    public static class TopicModelBean implements Serializable {

        private String title;
        private String cover;
        /**
         * agreenumber and disagreenumber are 0 when absent, and nothing here sums them. A share
         * such as 3 out of 3 plus 1 would have to be computed by callers, who must guard against a
         * total of 0.
         */
        private int agreenumber;
        private int disagreenumber;
        private String allcover;
        private String subtitle;
        private TopicactionBean topicaction;
        /**
         * Gson fills topicidX from the JSON key topicid. It is a separate field from the outer
         * item's public topicid, and the two hold their values independently.
         */
        @SerializedName("topicid")
        private long topicidX;
        /**
         * Mapped from the key type and read as an int here, whereas the outer item keeps its own
         * type as a String.
         */
        @SerializedName("type")
        private int typeX;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getAgreenumber() {
            return agreenumber;
        }

        public void setAgreenumber(int agreenumber) {
            this.agreenumber = agreenumber;
        }

        public int getDisagreenumber() {
            return disagreenumber;
        }

        public void setDisagreenumber(int disagreenumber) {
            this.disagreenumber = disagreenumber;
        }

        public String getAllcover() {
            return allcover;
        }

        public void setAllcover(String allcover) {
            this.allcover = allcover;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public TopicactionBean getTopicaction() {
            return topicaction;
        }

        public void setTopicaction(TopicactionBean topicaction) {
            this.topicaction = topicaction;
        }

        public long getTopicidX() {
            return topicidX;
        }

        public void setTopicidX(long topicidX) {
            this.topicidX = topicidX;
        }

        public int getTypeX() {
            return typeX;
        }

        public void setTypeX(int typeX) {
            this.typeX = typeX;
        }

        /**
         * Holds a title, actiontype and pagetype as strings plus an extparam. Serializing it also
         * writes extparam, which must then be serializable when non-null.
         */
        public static class TopicactionBean implements Serializable {

            private String title;
            private String actiontype;
            private String pagetype;
            private TopicInfo.Extparam extparam;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getActiontype() {
                return actiontype;
            }

            public void setActiontype(String actiontype) {
                this.actiontype = actiontype;
            }

            public String getPagetype() {
                return pagetype;
            }

            public void setPagetype(String pagetype) {
                this.pagetype = pagetype;
            }

            public TopicInfo.Extparam getExtparam() {
                return extparam;
            }

            public void setExtparam(TopicInfo.Extparam extparam) {
                this.extparam = extparam;
            }
        }
    }
}
