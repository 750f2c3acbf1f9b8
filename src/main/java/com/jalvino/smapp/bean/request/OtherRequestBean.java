/*
 * Holds a nested serializable Param with account, image, nick and account-type values in public
 * fields. The constructor sets them once, but callers can change them directly afterwards.
 */
package com.jalvino.smapp.bean.request;

import java.io.Serializable;

public class OtherRequestBean extends BaseRequestBean {
    public Param param;

    public OtherRequestBean(Param param) {
        this.param = param;
    }

    public static class Param implements Serializable {
        public String account;
        public String img;
        public String nick;
        public int type;//账号类型

        public Param(String account, String img, String nick, int type) {
            this.account = account;
            this.img = img;
            this.nick = nick;
            this.type = type;
        }
    }

    @Override
    public String toParams() {
        return null;
    }
}
