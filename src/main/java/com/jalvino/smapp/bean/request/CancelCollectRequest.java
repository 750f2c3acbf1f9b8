/*
 * Holds an access token and a nested Param that names a favourite id and a type. The token goes
 * straight into the inherited protected accessToken field.
 */
package com.jalvino.smapp.bean.request;

public class CancelCollectRequest extends BaseRequestBean {
    private Param param;

    public CancelCollectRequest(String accessToken, Param param) {
        this.accessToken = accessToken;
        this.param = param;
    }

    @Override
    public String toParams() {
       return null;
    }

    public static class Param{
        /**
         * The accessors below are named getFavId and setFavId, but they read and write this field.
         */
        private int favoriteIds;
        private int type;

        /**
         * Takes the id as favId and stores it in favoriteIds; for example, new Param(7, 2) gives
         * getFavId() 7 and getType() 2.
         */
        public Param(int favId, int type) {
            this.favoriteIds = favId;
            this.type = type;
        }

        public int getFavId() {
            return favoriteIds;
        }

        public void setFavId(int favId) {
            this.favoriteIds = favId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
