/*
 * Reply for the scenic area list with its banners; getResult is null when the reply has no result.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 景区列表
 */
public class SenicListBean extends BaseResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Result has a no-argument constructor and setters, so it can be built and filled in code as
     * well as by deserialization, and it is Serializable on its own.
     */
    public static class Result implements Serializable {
        private List<ScenicBean> scenics;
        private List<BannerBean> banners;

        public Result() {
        }

        public List<ScenicBean> getScenics() {
            return scenics;
        }

        public void setScenics(List<ScenicBean> scenics) {
            this.scenics = scenics;
        }

        public List<BannerBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannerBean> banners) {
            this.banners = banners;
        }
    }
}
