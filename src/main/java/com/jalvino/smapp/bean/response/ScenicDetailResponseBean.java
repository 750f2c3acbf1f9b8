/*
 * Wraps a scenic record under result.scenic. Both getters create an empty object when they find
 * null, and both setters ignore null, so getResult().getScenic() always returns a
 * ScenicDetailBean, possibly with every field at its default.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

/**
 * 景点详情返回result bean
 */
public class ScenicDetailResponseBean extends BaseResponseBean {

    private Result result;

    public Result getResult() {
        if(result == null) {
            result = new Result();
        }
        return result;
    }

    public void setResult(Result result) {
        if (result != null) {
            this.result = result;
        }
    }

    /**
     * Only holds the scenic record; it must be Serializable to be serialized together with that
     * record.
     */
    public static class Result implements Serializable {
        private ScenicDetailBean scenic;

        public ScenicDetailBean getScenic() {
            if(scenic == null) {
                scenic = new ScenicDetailBean();
            }
            return scenic;
        }

        public void setScenic(ScenicDetailBean scenic) {
            if (scenic != null) {
                this.scenic = scenic;
            }
        }
    }
}
