/*
 * Models one paged comment area: CircleCommentInfo wraps a CommentareaEntity, which carries a list
 * of CommentItem objects plus counters and paging fields. Each CommentItem can hold its own list
 * of CommentItem objects, so comments form a tree rather than a flat list. Items carry Action
 * objects typed with CircleInfoParam and reuse the Adprops type from CircleItemInfo, which in turn
 * keeps a list of these same CommentItem objects. Every method only reads or assigns one field, so
 * the beans hold no logic and share no state.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.buycar.bean.CircleItemInfo.Adprops;
import com.bj58.android.common.event.bean.Action;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class CircleCommentInfo {

    /**
     * Despite its name, this holds a single CommentareaEntity rather than a collection, and the
     * comment list itself sits one level down.
     */
    private CommentareaEntity list;

    public CommentareaEntity getList() {
        return list;
    }

    public void setList(CommentareaEntity list) {
        this.list = list;
    }

    /**
     * Holds one page of comments together with counters and paging state. It does not implement
     * Serializable, unlike the CommentItem entries it holds, so only the items can go through Java
     * serialization.
     */
    public static class CommentareaEntity {
        /**
         * Stays null until it is set, so callers must check it before iterating.
         */
        private List<CommentItem> commentlist;
        private int commenttip;
        /**
         * When unset it reads as false, so a missing value looks the same as more pages remaining.
         */
        private boolean lastpage;
        private int liketip;
        /**
         * pageindex and pagesize default to 0 when unset, and no method here computes an offset
         * from them.
         */
        private int pageindex;
        private int pagesize;
        private int praised;

        public List<CommentItem> getCommentlist() {
            return commentlist;
        }

        public int getCommenttip() {
            return commenttip;
        }

        public int getLiketip() {
            return liketip;
        }

        public int getPageindex() {
            return pageindex;
        }

        public int getPagesize() {
            return pagesize;
        }

        public int getPraised() {
            return praised;
        }

        public boolean isLastpage() {
            return lastpage;
        }

        public void setCommentlist(List<CommentItem> commentlist) {
            this.commentlist = commentlist;
        }

        public void setCommenttip(int commenttip) {
            this.commenttip = commenttip;
        }

        public void setLastpage(boolean lastpage) {
            this.lastpage = lastpage;
        }

        public void setLiketip(int liketip) {
            this.liketip = liketip;
        }

        public void setPageindex(int pageindex) {
            this.pageindex = pageindex;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public void setPraised(int praised) {
            this.praised = praised;
        }

        /**
         * Each CommentItem is one comment whose comments field holds more CommentItem objects.
         * Replies therefore nest recursively, and code walking them must handle any depth and a
         * null list at each level. Java serialization writes the whole nested tree along with
         * adprops. The Action-typed fields are also written when they are non-null, so they must
         * be serializable then.
         */
        public static class CommentItem implements Serializable {

            private int commenttip;
            private String createtime;
            private String face;
            private String floor;
            private String id;
            private String nickname;
            private int praised;
            /**
             * repliedaction, useraction and cmtaction all carry CircleInfoParam, the same
             * parameter type that the item beans use for their actions.
             */
            private Action<CircleInfoParam> repliedaction;
            private String repliedcomment;
            private String repliedid;
            private Action<CircleInfoParam> useraction;
            private String userid;
            private int usertype;
            private boolean isvip;
            private Action<CircleInfoParam> cmtaction;
            private Adprops adprops;
            private List<CommentItem> comments;
            private String comment;
            private String commentdate;
            /**
             * This field is public and is also reachable through getLiketip and setLiketip, and
             * both paths read and write the same field.
             */
            public int liketip;

            /**
             * isexpert and isFavourte have no accessors, so callers read and assign these public
             * fields directly. Both default to false.
             */
            public  boolean isexpert;
            public  boolean isFavourte;

            /**
             * Each entry is an Action whose parameter is a string map rather than CircleInfoParam.
             */
            private List<Action<HashMap<String, String>>> groups;

            public Adprops getAdprops() {
                return adprops;
            }

            public Action<CircleInfoParam> getCmtaction() {
                return cmtaction;
            }

            public String getComment() {
                return comment;
            }

            public String getCommentdate() {
                return commentdate;
            }

            public List<CommentItem> getComments() {
                return comments;
            }

            public int getCommenttip() {
                return commenttip;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getFace() {
                return face;
            }

            public String getFloor() {
                return floor;
            }

            public List<Action<HashMap<String, String>>> getGroups() {
                return groups;
            }

            public String getId() {
                return id;
            }

            public int getLiketip() {
                return liketip;
            }

            public String getNickname() {
                return nickname;
            }

            public int getPraised() {
                return praised;
            }

            public Action<CircleInfoParam> getRepliedaction() {
                return repliedaction;
            }

            public String getRepliedcomment() {
                return repliedcomment;
            }

            public String getRepliedid() {
                return repliedid;
            }

            public Action<CircleInfoParam> getUseraction() {
                return useraction;
            }

            public String getUserid() {
                return userid;
            }

            public int getUsertype() {
                return usertype;
            }

            /**
             * This getter for isvip is named after the field itself, and the matching setter is
             * setIsvip.
             */
            public boolean isvip() {
                return isvip;
            }

            public void setAdprops(Adprops adprops) {
                this.adprops = adprops;
            }

            public void setCmtaction(Action<CircleInfoParam> cmtaction) {
                this.cmtaction = cmtaction;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public void setCommentdate(String commentdate) {
                this.commentdate = commentdate;
            }

            public void setComments(List<CommentItem> comments) {
                this.comments = comments;
            }

            public void setCommenttip(int commenttip) {
                this.commenttip = commenttip;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public void setFace(String face) {
                this.face = face;
            }

            public void setFloor(String floor) {
                this.floor = floor;
            }

            public void setGroups(List<Action<HashMap<String, String>>> groups) {
                this.groups = groups;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsvip(boolean isvip) {
                this.isvip = isvip;
            }

            public void setLiketip(int liketip) {
                this.liketip = liketip;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setPraised(int praised) {
                this.praised = praised;
            }

            public void setRepliedaction(Action<CircleInfoParam> repliedaction) {
                this.repliedaction = repliedaction;
            }

            public void setRepliedcomment(String repliedcomment) {
                this.repliedcomment = repliedcomment;
            }

            public void setRepliedid(String repliedid) {
                this.repliedid = repliedid;
            }

            public void setUseraction(Action<CircleInfoParam> useraction) {
                this.useraction = useraction;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public void setUsertype(int usertype) {
                this.usertype = usertype;
            }
        }

    }
}
