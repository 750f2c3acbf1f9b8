/*
 * Stores and reads small pieces of app state in three private SharedPreferences files, opened
 * through the application context. User profile fields, login type and the third-party image go to
 * "userGuide", search history goes to "scenicDetail", and the country cache goes to
 * "haveCountryShare". Each public method first calls the matching init method, so a file is opened
 * on first use and then reused. Every write is committed synchronously before the method returns.
 */
package com.jalvino.smapp.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.jalvino.smapp.SMaoApplication;
import com.jalvino.smapp.bean.response.LoginAccountInfo;

public class SharedPreferencesUtil {

    /**
     * These stay null until their init method runs, and each init method opens its file only once.
     */
    private static SharedPreferences userGuideShare;
    private static SharedPreferences haveCountryShare;
    private static SharedPreferences searchHistoryShare;

    private static void initHaveCountryShare() {
        if (null == haveCountryShare) {
            haveCountryShare = SMaoApplication.getContext().getSharedPreferences("haveCountryShare", Activity.MODE_PRIVATE);
        }
    }

    private static void initSearchHistoryShare() {
        if (null == searchHistoryShare) {
            // Search history is kept in the file named "scenicDetail", so anything else reading
            // that file shares the same storage.
            searchHistoryShare = SMaoApplication.getContext().getSharedPreferences("scenicDetail", Activity.MODE_PRIVATE);
        }
    }

    private static void initUserGuideShare() {
        if (null == userGuideShare) {
            userGuideShare = SMaoApplication.getContext().getSharedPreferences("userGuide", Activity.MODE_PRIVATE);
        }
    }

    //保存数据
    public static void saveHaveCountry(String cache) {
        initHaveCountryShare();
        haveCountryShare.edit().putString("have_country", cache).commit();
    }

    //保存数据
    public static void saveSearchHistory(String cache) {
        initSearchHistoryShare();
        searchHistoryShare.edit().putString("search_history", cache).commit();
    }

    //获取缓存数据
    public static String getSearchHistory() {
        initSearchHistoryShare();

        // Returns "" when nothing has been saved yet.
        return searchHistoryShare.getString("search_history", "");
    }

    //保存数据
    public static void saveThirdImage(String thirdImageStr) {
        // "thirdImg" is the same key that setUserInfo writes, so whichever method runs last
        // decides the stored value.
        initUserGuideShare();
        userGuideShare.edit().putString("thirdImg", thirdImageStr).commit();
    }

    //保存数据
    public static void setUserInfo(LoginAccountInfo info) {
        // Each field is written and committed on its own, giving seven synchronous writes. A null
        // info throws before the first write.
        initUserGuideShare();
        userGuideShare.edit().putString("uid", info.uid).commit();
        userGuideShare.edit().putString("overageMoney", info.overageMoney).commit();
        userGuideShare.edit().putString("account", info.account).commit();
        userGuideShare.edit().putString("mark", info.mark).commit();
        userGuideShare.edit().putString("registerTime", info.registerTime).commit();
        userGuideShare.edit().putString("nickName", info.nickName).commit();
        userGuideShare.edit().putString("thirdImg", info.thirdImg).commit();
    }

    //获取缓存数据
    public static LoginAccountInfo getUserInfo() {
        // A key that is missing reads as "", so before any login this returns an object whose
        // fields are all empty strings, never null.
        initUserGuideShare();
        LoginAccountInfo info = new LoginAccountInfo();
        info.uid = userGuideShare.getString("uid", "");
        info.overageMoney = userGuideShare.getString("overageMoney", "");
        info.account = userGuideShare.getString("account", "");
        info.mark = userGuideShare.getString("mark", "");
        info.registerTime = userGuideShare.getString("registerTime", "");
        info.nickName = userGuideShare.getString("nickName", "");
        info.thirdImg = userGuideShare.getString("thirdImg", "");
        return info;
    }

    public static void saveNick(String nick) {
        initUserGuideShare();
        // Uses the same "nickName" key as setUserInfo, so getUserInfo returns the updated
        // nickname.
        userGuideShare.edit().putString("nickName", nick).commit();
    }

    //保存登录类型
    public static void saveType(int type) {
        initUserGuideShare();
        userGuideShare.edit().putInt("type", type).commit();
    }

    public static int getType() {
        initUserGuideShare();
        // Returns 0 when no login type has been saved.
        return userGuideShare.getInt("type", 0);
    }

}
