/*
 * Builds three fixed lists of country names in Chinese, grouped by continent, when the object is
 * constructed: seven for Asia, eight for Africa and nine for Europe. The getters return the live
 * lists, not copies, so a caller that adds or removes entries changes what later callers of the
 * same instance see. The setters swap out a whole list.
 */
package com.jalvino.smapp.bean.db;

import java.util.ArrayList;
import java.util.List;

public class CityDatas {


    private List<String> mAsianList;
    private List<String> mAfricaList;
    private List<String> mEuropeList;

    /**
     * Each list is created before any add call. The add calls keep entries in the order shown, and
     * callers read them in that order.
     */
    public CityDatas() {
        mAsianList = new ArrayList<>();
        mAfricaList = new ArrayList<>();
        mEuropeList = new ArrayList<>();

        mAsianList.add("日本");
        mAsianList.add("韩国");
        mAsianList.add("泰国");
        mAsianList.add("马来西亚");
        mAsianList.add("新加坡");
        mAsianList.add("柬埔寨");
        mAsianList.add("缅甸");
        mAfricaList.add("南非");
        mAfricaList.add("埃及");
        mAfricaList.add("尼日利亚");
        mAfricaList.add("塞舌尔");
        mAfricaList.add("喀麦隆");
        mAfricaList.add("利比亚");
        mAfricaList.add("刚果");
        mAfricaList.add("津巴布韦");
        mEuropeList.add("德国");
        mEuropeList.add("法国");
        mEuropeList.add("英国");
        mEuropeList.add("西班牙");
        mEuropeList.add("比利时");
        mEuropeList.add("葡萄牙");
        mEuropeList.add("奥地利");
        mEuropeList.add("卢森堡");
        mEuropeList.add("意大利");
    }

    public List<String> getmAsianList() {
        return mAsianList;
    }

    public void setmAsianList(List<String> mAsianList) {
        this.mAsianList = mAsianList;
    }

    public List<String> getmAfricaList() {
        return mAfricaList;
    }

    public void setmAfricaList(List<String> mAfricaList) {
        this.mAfricaList = mAfricaList;
    }

    public List<String> getmEuropeList() {
        return mEuropeList;
    }

    public void setmEuropeList(List<String> mEuropeList) {
        this.mEuropeList = mEuropeList;
    }
}
