/*
 * Deserialized reply holding one activity entry: link, title, short text, image and bar title. It
 * extends BaseResponseBean, so errorCode and errorMsg come with it, and fields absent from the
 * reply stay null.
 */
package com.jalvino.smapp.bean.response;

/**
 * "我的"页面的活动栏
 */
public class ActivityResponse extends BaseResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String url;
        private String title;
        private String short_info;
        private String image_url;
        private String bar_title;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getShort_info() {
            return short_info;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getBar_title() {
            return bar_title;
        }
    }
}
