/*
 * Reply to the favourite check; if result holds no is_fav value, the int stays 0.
 */
package com.jalvino.smapp.bean.response;

/**
 * 是否已收藏: is_fav 1 已收藏, 0 未收藏
 */
public class CheckIsFavResponse extends BaseResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int is_fav;

        public int getIs_fav() {
            return is_fav;
        }
    }
}
