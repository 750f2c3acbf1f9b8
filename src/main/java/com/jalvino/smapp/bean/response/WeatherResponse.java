/*
 * Carries a weather reply: a Result holding a WeathersEntity, plus a long systemTime, on top of
 * BaseResponseBean. Reaching a forecast means going from result to weathers to a day field, and
 * any link in that chain may be null.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class WeatherResponse extends BaseResponseBean {

    private Result result;
    private long systemTime;

    public void setResult(Result result) {
        this.result = result;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public Result getResult() {
        return result;
    }

    public long getSystemTime() {
        return systemTime;
    }

    @Override
    public String toString() {
        return "WeatherResponse{" +
                "result=" + result +
                ", systemTime=" + systemTime +
                '}';
    }

    /**
     * Nested so that the reply has the shape result.weathers; its field is public and also has
     * accessors.
     */
    public static class Result implements Serializable {

        public WeathersEntity weathers;

        public void setWeathers(WeathersEntity weathers) {
            this.weathers = weathers;
        }

        public WeathersEntity getWeathers() {
            return weathers;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "weathers=" + weathers +
                    '}';
        }
    }

}
