/*
 * Holds an access token and a nested Param with a favourite id and a type. The token is written
 * straight into the inherited accessToken field.
 */
package com.jalvino.smapp.bean.request;

public class CollectRequest extends BaseRequestBean {
    private Param param;
    public CollectRequest(String accessToken, Param param) {
        this.accessToken = accessToken;
        this.param = param;
    }

    @Override
    public String toParams() {
        return null;
    }

    /**
     * Has the same shape as CancelCollectRequest.Param, but here the field itself is named favId,
     * matching its accessors.
     */
    public static class Param {
        private int favId;
        private int type;

        public Param(int favId, int type) {
            this.favId = favId;
            this.type = type;
        }

        public int getFavId() {
            return favId;
        }

        public void setFavId(int favId) {
            this.favId = favId;
        }


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
