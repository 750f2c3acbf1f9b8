/*
 * Carries account, user id, time, device IMEI and platfrom values in public fields, and toString
 * joins them by string concatenation into one JSON object text.
 */
package com.jalvino.smapp.bean;

public class JsonBean {
    public String account;
    public int uid;
    public long time;
    public String IMEI;
    public String platfrom;


    public JsonBean(String account, int uid, long time) {
        this.account = account;
        this.uid = uid;
        this.time = time;
    }

    public JsonBean(String account, int uid, long time, String IMEI, String platfrom) {
        this.account = account;
        this.uid = uid;
        this.time = time;
        this.IMEI = IMEI;
        this.platfrom = platfrom;
    }

    /**
     * With the three-argument constructor, IMEI and platfrom stay null and print as a quoted null.
     * For example, account "a", uid 5 and time 10 give {"account":"a", "uid":5, "time":10,
     * "IMEI":"null", "platfrom":"null"}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"account\":\"" + account + "\"" +
                ", \"uid\":" + uid +
                ", \"time\":" + time +
                ", \"IMEI\":\"" + IMEI + "\"" +
                ", \"platfrom\":\"" + platfrom + "\"" +
                '}';
    }
}
