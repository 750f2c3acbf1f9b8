/*
 * Builds the parameters for a comment list query. Every value is a String, so the caller formats
 * numbers such as page and page_size itself.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

/**
 * 评论列表; type "0" = 我的全部评论, "1" 景区, "5" 攻略. Null fields are not sent.
 */
public class CommentListRequest extends BaseRequestBean {
    private String access_token;
    private String obj_id;
    private String type;
    private String page_size;
    private String page;

    /**
     * This form leaves obj_id, page_size and page null, so they have no value to send.
     */
    public CommentListRequest(String access_token, String type) {
        this.access_token = access_token;
        this.type = type;
    }

    public CommentListRequest(String access_token, String obj_id, String type, String page_size, String page) {
        this.access_token = access_token;
        this.obj_id = obj_id;
        this.type = type;
        this.page_size = page_size;
        this.page = page;
    }

    @Override
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();
        // All five keys are put here whether or not their values are null; any leaving out of
        // nulls happens in TextUtil.mapToString.
        params.put("access_token", access_token);
        params.put("obj_id", obj_id);
        params.put("type", type);
        params.put("page_size", page_size);
        params.put("page", page);
        return TextUtil.mapToString(params);
    }
}
