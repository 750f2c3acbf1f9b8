/*
 * Reply wrapping a list of CommentsEntity under result.comments; when the reply has no result,
 * getResult returns null and callers must check it.
 */
package com.jalvino.smapp.bean.response;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListResponse extends BaseResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<CommentsEntity> comments;

        public List<CommentsEntity> getComments() {
            return comments;
        }
    }
}
