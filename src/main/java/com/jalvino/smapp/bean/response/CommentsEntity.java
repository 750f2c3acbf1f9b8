/*
 * One comment: id, creation time, text, author, author picture and name. createTime is kept as the
 * string that was received; nothing here parses it into a date.
 */
package com.jalvino.smapp.bean.response;

/**
 * 评论; name = 所评景区名 (我的评论)
 */
public class CommentsEntity {
    private int commentId;
    private String createTime;
    private String content;
    private String commentUser;
    private String userImg;
    private String name;

    public int getCommentId() {
        return commentId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getCommentUser() {
        return commentUser;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getName() {
        return name;
    }
}
