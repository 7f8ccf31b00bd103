/*
 * String constants for content type and action, plus holder classes whose public fields bundle the
 * identifiers that comment, like, delete, report, paging and close requests carry. Nothing here
 * checks, fills or sends the values, so each field stays null or 0 until a caller sets it.
 */
package com.bj58.android.common.group;

public interface GroupParams {
    /**
     * 攻略
     */
    String TYPE_GUIDE = "1";
    String TYPE_POST = "2";

    String TYPE_QA   = "3";

    /**
     * 添加
     */
    String ACTION_ADD    = "add";
    /**
     * 取消
     */
    String ACTION_DELETE = "delete";

    /**
     * All holders are static nested classes of the interface, so they can be created with new
     * GroupParams.CommentParams() and need no enclosing instance.
     */
    class CommentParams {
        public String type;
        public String articleId;
        public String commentId;
        public String comment;
        public String showComment;
    }

    class LikeParams {
        public String type;
        public String articleId;
        public String commentId;
        public String action;
    }

    class DeleteParams {
        public String type;
        public String articleId;
        public String commentId;
    }

    class ReportParams {
        public String type;
        public String articleId;
        public int    reportType;
    }

    class MoreCommentParams {
        public String type;
        public String articleId;
        public int    pageIndex;
    }

    /**
     * Unlike the other holders it has no type field, only the article and the chosen comment.
     */
    class CloseAskParams {
        // 帖子id
        public String articleId;
        // 采用的评论id
        public String commentId;
    }
}
