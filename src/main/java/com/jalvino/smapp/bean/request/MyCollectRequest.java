/*
 * Builds the parameters for listing the user's favourites of one type, optionally for one page.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

/**
 * 我的收藏; type "1" 景区, "5" 攻略. The two-argument form sends no page / page_size.
 */
public class MyCollectRequest extends BaseRequestBean {
    private String access_token;
    private String type;
    private String page;
    private String page_size;

    public MyCollectRequest(String access_token, String type) {
        this.access_token = access_token;
        this.type = type;
    }

    /**
     * Mind the argument order: page comes before page_size, the reverse of CommentListRequest.
     */
    public MyCollectRequest(String access_token, String type, String page, String page_size) {
        this.access_token = access_token;
        this.type = type;
        this.page = page;
        this.page_size = page_size;
    }

    @Override
    public String toParams() {
        // All four keys are put even when page and page_size are null, which is how the
        // two-argument constructor leaves them.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("type", type);
        params.put("page", page);
        params.put("page_size", page_size);
        return TextUtil.mapToString(params);
    }
}
