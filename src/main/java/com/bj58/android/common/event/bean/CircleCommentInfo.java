/*
 * Models one page of comments: CircleCommentInfo wraps a CommentareaEntity holding paging values,
 * counters and the list of CommentItem entries. Each CommentItem can hold its own nested
 * CommentItem list, an optional Adprops, and Action objects typed with CircleInfoParam or with a
 * string map. All classes here only store and return values; none checks ranges, copies lists or
 * fills defaults, so absent fields stay null, 0 or false.
 */
package com.bj58.android.common.event.bean;

import com.bj58.android.common.ad.Adprops;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class CircleCommentInfo {

    /**
     * Despite its name this field holds a single CommentareaEntity, not a collection; it is null
     * until setList runs.
     */
    private CommentareaEntity list;

    public CommentareaEntity getList() {
        return list;
    }

    public void setList(CommentareaEntity list) {
        this.list = list;
    }

    /**
     * Page-level container: paging values, three int counters and the comment list, all stored
     * exactly as set.
     */
    public static class CommentareaEntity {

        /**
         * Nothing here derives lastpage from pageindex and pagesize, so the three can disagree if
         * they are set separately.
         */
        private int pageindex;
        private int pagesize;
        private boolean lastpage;
        /**
         * Counts at page level; CommentItem carries fields of the same names, set independently of
         * these.
         */
        private int commenttip;
        private int liketip;
        private int praised;
        /**
         * Null when absent; the getter returns this list itself, so adding to it changes the page
         * held here.
         */
        private List<CommentItem> commentlist;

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

        /**
         * Stores the caller's list reference, so later changes to that list show up through
         * getCommentlist.
         */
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
         * Implements Serializable without a serialVersionUID, so the JVM computes one from the
         * class shape, and adding or removing fields breaks reading items written before.
         */
        public static class CommentItem implements Serializable {
            private int usertype;
            private String userid;
            private String face;
            private String nickname;
            private String comment;
            private String commentdate;
            private String createtime;
            private String repliedcomment;
            private String repliedid;
            private String floor;
            private String id;
            /**
             * praised and commenttip are plain ints, 0 when absent, with no checks on sign or
             * range.
             */
            private int praised;
            private int commenttip;
            /**
             * Read through isvip() rather than a getIsvip-style getter; setIsvip writes it.
             */
            private boolean isvip;
            /**
             * Holds the whole Adprops object, including its Clientlog whose dic map is parsed
             * lazily by getDicMap.
             */
            private Adprops adprops;//广告
            /**
             * Same type as the outer item, so replies can nest to any depth; code that walks them
             * must stop at null or empty lists.
             */
            private List<CommentItem> comments;
            /**
             * Each group is an Action parameterised by a HashMap<String, String>, while the three
             * actions below use CircleInfoParam as their parameter type.
             */
            private List<Action<HashMap<String, String>>> groups;
            private Action<CircleInfoParam> repliedaction;
            private Action<CircleInfoParam> useraction;
            private Action<CircleInfoParam> cmtaction;
            /**
             * These five are public and reachable directly; liketip also has a getter and setter,
             * so both paths touch the same field.
             */
            public String postdate;
            public int liketip;
            public String infoid;
            public boolean isFavourte;
            public boolean isexpert;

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

            /**
             * Returns the stored nested list itself, which is null when never set.
             */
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
