/*
 * Holds one day's forecast as strings: text, day, code, and low and high temperatures.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class WeatherEntity implements Serializable {
    public String text;
    public String day;
    public String high;
    public String code;
    public String low;

    /**
     * Joins low and high with degree signs; for example, low "3" and high "12" give "3℃-12℃". A
     * null part appears as "null".
     */
    public String getWeather() {
        return low + "℃-" + high + "℃";
    }

    @Override
    public String toString() {
        return "WeatherEntity{" +
                "text='" + text + '\'' +
                ", day='" + day + '\'' +
                ", high='" + high + '\'' +
                ", code='" + code + '\'' +
                ", low='" + low + '\'' +
                '}';
    }
}
