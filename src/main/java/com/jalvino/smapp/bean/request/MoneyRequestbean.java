/*
 * Carries a currency pair and the service key for an exchange rate query; all three strings go
 * into the parameter map as given, with no check for null or empty.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

/**
 * 汇率查询 (聚合数据): from / to 货币代码, key = appKey
 */
public class MoneyRequestbean extends BaseRequestBean {
    private String from;
    private String to;
    private String key;

    public MoneyRequestbean(String from, String to, String key) {
        this.from = from;
        this.to = to;
        this.key = key;
    }

    @Override
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        params.put("key", key);
        return TextUtil.mapToString(params);
    }
}
