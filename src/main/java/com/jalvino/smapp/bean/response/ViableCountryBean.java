/*
 * Exposes a list of SingleCountryBean entries through a getter only; nothing in this class sets
 * result.
 */
package com.jalvino.smapp.bean.response;

import java.util.List;

public class ViableCountryBean extends BaseResponseBean {

    private List<SingleCountryBean> result;

    public List<SingleCountryBean> getResult() {
        return result;
    }
}
