/*
 * One search hint, read through the public name field.
 */
package com.jalvino.smapp.bean.response;

/**
 * 搜索提示
 */
public class ResponseHint {
    public String name;
}
