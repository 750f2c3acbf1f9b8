/*
 * Wraps the access token and the comment to post; toParams returns null, so nothing of this
 * request goes into a parameter string.
 */
package com.jalvino.smapp.bean.request;

/**
 * 添加评论 (JSON body)
 */
public class AddCommentRequest extends BaseRequestBean {
    private Param param;

    public AddCommentRequest(String accessToken, Param param) {
        this.accessToken = accessToken;
        this.param = param;
    }

    @Override
    public String toParams() {
        return null;
    }

    /**
     * type 1 景区, 5 攻略
     */
    public static class Param {
        private String objId;
        private String content;
        private int type;

        public Param(String objId, String content, int type) {
            this.objId = objId;
            this.content = content;
            this.type = type;
        }
    }
}
