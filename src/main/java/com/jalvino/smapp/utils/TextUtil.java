/*
 * String helpers: joins a map into a query-like string, strips whitespace, and finds where a
 * scenic path starts in a URL.
 */
package com.jalvino.smapp.utils;

import java.util.HashMap;
import java.util.Map;

public class TextUtil {

    /**
     * 拼成 key1=value1&key2=value2
     */
    public static String mapToString(HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Pairs appear in HashMap iteration order, and keys and values are appended as they are,
        // without encoding; an empty map gives "".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator goes before every pair but the first, so there is no leading or
            // trailing '&'.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 去掉所有空白字符
     */
    public static String removeSpace(String str) {
        // \s matches spaces, tabs, line breaks and other ASCII whitespace.
        return str.replaceAll("\\s", "");
    }

    /**
     * @return 地址中 "/scenic" 开始的位置（本地包内的相对路径从这里开始），没有时为 0
     */
    public static int getCharacterPosition(String url) {
        return Math.max(0, url.indexOf("/scenic"));
    }
}
