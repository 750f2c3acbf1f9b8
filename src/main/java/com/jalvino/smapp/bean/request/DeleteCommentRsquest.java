/*
 * Holds an access token and a nested Param that carries comment ids as one string. Unlike the
 * other request beans, it exposes both the token and the Param through a getter and a setter.
 */
package com.jalvino.smapp.bean.request;

public class DeleteCommentRsquest extends BaseRequestBean {
    private Param param;
    public DeleteCommentRsquest(String accessToken, Param param) {
        this.accessToken = accessToken;
        this.param = param;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Overrides the base setter with the same single assignment, so it behaves the same as
     * BaseRequestBean.
     */
    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public static class Param {
        private String commentIds;

        public Param(String commentIds) {
            this.commentIds = commentIds;
        }

        /**
         * The accessor names spell commentlds with a lowercase l, while the field is commentIds;
         * both accessors read and write that field.
         */
        public String getCommentlds() {
            return commentIds;
        }

        public void setCommentlds(String commentIds) {
            this.commentIds = commentIds;
        }

        /**
         * Wraps the value in single quotes; for example, commentIds "x" prints
         * Param{commentIds='x'}.
         */
        @Override
        public String toString() {
            return "Param{" +
                    "commentIds='" + commentIds + '\'' +
                    '}';
        }
    }
    @Override
    public String toParams() {
        return null;
    }
}
