/*
 * Wraps a Params object that pairs a scenic id with a type code. The constructor and setParams
 * both store the given object, replacing any earlier one.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

public class AudioCountRequestBean extends BaseRequestBean {
    private Params param;

    public AudioCountRequestBean(Params param) {
        this.param = param;
    }

    public void setParams(Params param) {
        this.param = param;
    }

    /**
     * Has no setters or getters, so its two ints are fixed by the constructor.
     */
    public static class Params {
        private int scenicId;
        private int type;


        public Params(int scenicId, int type) {
            this.scenicId = scenicId;
            this.type = type;
        }
    }

    @Override
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();

        return TextUtil.mapToString(params);
    }
}
