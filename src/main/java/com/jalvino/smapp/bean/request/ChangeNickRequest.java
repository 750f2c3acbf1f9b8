/*
 * Holds an access token plus a nested Param with a nick, an image value and a type code, all fixed
 * at construction.
 */
package com.jalvino.smapp.bean.request;

public class ChangeNickRequest extends BaseRequestBean {
    private Param param;

    public ChangeNickRequest(String accessToken, Param param) {
        this.param = param;
        this.accessToken = accessToken;
    }

    @Override
    public String toParams() {
       return null;
    }

    /**
     * Has no accessors, so its three fields cannot be read or changed through this class after
     * construction.
     */
    public static class Param{
        private  String nick;
        private String img;
        private int type;

        public Param( String nick, String img, int type) {
            this.nick = nick;
            this.img = img;
            this.type = type;
        }
    }
}
