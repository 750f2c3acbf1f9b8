/*
 * Reply to a head picture upload. Unlike the other replies, it does not extend BaseResponseBean,
 * so it carries no errorCode or errorMsg.
 */
package com.jalvino.smapp.bean.response;

import java.util.List;

/**
 * 头像上传的返回: result.files[0].url 为图片地址
 */
public class ChangeHeadViewResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<FilesEntity> files;

        public List<FilesEntity> getFiles() {
            return files;
        }
    }

    public static class FilesEntity {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
