/*
 * Wraps a list of ResponseHint items in result, on top of what BaseResponseBean carries.
 */
package com.jalvino.smapp.bean.response;

import java.util.List;

public class SearchHintResponse extends BaseResponseBean {

    public List<ResponseHint> result;

    @Override
    public String toString() {
        return "SearchHintResponse{" +
                "result=" + result +
                '}';
    }
}
