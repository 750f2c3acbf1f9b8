/*
 * Reads and writes app settings in three SharedPreferences files: user preferences, user
 * information and app information. Each getter returns a fixed default when its key is missing.
 * Each setter commits at once, blocking until the write finishes, and returns whether it
 * succeeded. Writes open a file with MODE_APPEND and reads with MODE_PRIVATE, but both use the
 * same file name and so reach the same stored values.
 */
package com.jalvino.smapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 单独的  SharePreference管理  ，只要做静态的get和set方法
 */

public class SPUtil {
    /**
     * File name for the per-scenic voice choice and the auto navigate setting.
     */
    public static final String USER_PREFERENCE = "userPreference";//用户音频偏好设置
    public static final String USER_PREFERENCE_AUDIO_VOICE = "voice";//语音方式
    public static final String USER_PREFERENCE_AUTO_NAVIGATE = "autoNavigate";//自动导览

    /**
     * File name for the start count and the user id.
     */
    public static final String USER_INFORMATION = "userInformation";// 用户信息
    public static final String USER_INFORMATION_START_COUNT = "startCount";// 启动次数
    public static final String USER_INFORMATION_USER_ID = "uid";// 用户ID

    /**
     * File name for the guide-shown flags, the saved version code and the last played item.
     */
    public static final String APP_INFORMATION = "appInformation"; // 软件信息
    public static final String APP_INFOR_MAIN_GUIDE = "mainGuide"; // 主页用户指引
    public static final String APP_INFOR_SCENIC_DETEAL_GUIDE = "scenicDetailGuide"; // 景区详情引导
    public static final String APP_INFOR_PLAY_NAV_GUIDE = "playNaviGuide"; // 播放导览手势操作引导
    public static final String APP_INFOR_FLOAT_BUTTON_GUIDE = "floatBtnGuide"; // 悬浮按钮引导
    public static final String APP_INFOR_VERSION_CODE = "versionCode"; // 版本记录
    public static final String APP_LAST_PLAYED_AUDIO = "lastPlayedAudio"; // 最后播放信息

    /**
     * 0 means on and 1 means off; getUserPreferenceAutoNavigate returns -1 when nothing has been
     * saved.
     */
    public static final int AUTO_NAVIGATE_CLOSE = 1; // 自动下一个导览关闭
    public static final int AUTO_NAVIGATE_OPEN = 0; // 自动下一个导览打开


//******************************************语音设置************************************************

    /**
     * 保存语音方式
     *
     * @param context
     * @param panoramaId 对应景区ID，点击哪个景区播放的就记录谁的音频类型
     * @param voiceLabel
     * @return
     */
    public static boolean saveUserPreferenceVoice(Context context, int panoramaId, String voiceLabel) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_APPEND);
        SharedPreferences.Editor editor = userPreferenceSP.edit();
        // The key is the scenic id followed by voice, so id 12 gives the key 12voice and each
        // scenic keeps its own choice.
        editor.putString(panoramaId + USER_PREFERENCE_AUDIO_VOICE, voiceLabel);
        // commit writes synchronously; false means the value was not persisted.
        return editor.commit();
    }

    /**
     * 获取设置的语音方式
     *
     * @param context
     * @param panoramaId 对应景区ID
     * @return
     */
    public static String getUserPreferenceVoice(Context context, int panoramaId) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
        // Returns the empty string when this scenic has no saved voice.
        return userPreferenceSP.getString(panoramaId + USER_PREFERENCE_AUDIO_VOICE, "");
    }

    //**********************************************自动导览************************************************ //

    /**
     * @param context      Application Context
     * @param navigateType 自动导览开启关闭状态
     * @return
     */
    public static boolean saveUserPreferenceAutoNavigate(Context context, int navigateType) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_APPEND);
        SharedPreferences.Editor editor = userPreferenceSP.edit();
        // A single global value, not one per scenic.
        editor.putInt(USER_PREFERENCE_AUTO_NAVIGATE, navigateType);
        return editor.commit();
    }

    /**
     * @param context
     * @return value存在返回值 , 不存在返回-1，(AUTO_NAVIGATE_OPEN， AUTO_NAVIGATE_CLOSE)
     */
    public static int getUserPreferenceAutoNavigate(Context context) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
        // -1 means never saved, which is distinct from AUTO_NAVIGATE_OPEN (0) and
        // AUTO_NAVIGATE_CLOSE (1).
        return userPreferenceSP.getInt(USER_PREFERENCE_AUTO_NAVIGATE, -1);
    }

    //**********************************************用户信息************************************************ //

    /**
     * @param context
     * @return ，不存在返回 0
     */
    public static int getUserInformationStartCount(Context context) {
        // Returns 0 when no count has been saved.
        return context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE).getInt(USER_INFORMATION_START_COUNT, 0);
    }

    /**
     * Overwrites the count with the given value rather than adding to it.
     */
    public static boolean saveUserInformationStartCount(Context context, int count) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(USER_INFORMATION, Context.MODE_APPEND);
        SharedPreferences.Editor editor = userPreferenceSP.edit();
        editor.putInt(USER_INFORMATION_START_COUNT, count);
        return editor.commit();
    }
    /**
     * @param context
     * @return value存在返回值 ，不存在返回-1
     */
    public static int getUserInformationUserId(Context context) {
        // Returns -1 when no user id has been saved.
        return context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE).getInt(USER_INFORMATION_USER_ID, -1);
    }

    /**
     * Despite its AppInformation name, this writes to the USER_INFORMATION file, which
     * getUserInformationUserId reads.
     */
    public static boolean saveAppInformationUserId(Context context, int uid) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(USER_INFORMATION, Context.MODE_APPEND);
        SharedPreferences.Editor editor = userPreferenceSP.edit();
        editor.putInt(USER_INFORMATION_USER_ID, uid);
        return editor.commit();
    }


    //**********************************************软件信息************************************************ //


    public static boolean getAppInformationMain(Context context) {
        // Returns false until saveAppInformationMain stores true, so with no saved data every
        // guide flag reads as not shown.
        return context.getSharedPreferences(APP_INFORMATION, Context.MODE_PRIVATE).getBoolean(APP_INFOR_MAIN_GUIDE, false);
    }

    public static boolean saveAppInformationMain(Context context, boolean showed) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(APP_INFORMATION, Context.MODE_APPEND);
        // The caller's value is stored as is, so true marks the guide as shown and false resets
        // it.
        SharedPreferences.Editor editor = userPreferenceSP.edit();
        editor.putBoolean(APP_INFOR_MAIN_GUIDE, showed);
        return editor.commit();
    }

    /**
     * Reads the scenic detail guide flag, false when unset.
     */
    public static boolean getAppInformationScenicDeteal(Context context) {
        return context.getSharedPreferences(APP_INFORMATION, Context.MODE_PRIVATE).getBoolean(APP_INFOR_SCENIC_DETEAL_GUIDE, false);
    }

    public static boolean saveAppInformationScenicDeteal(Context context, boolean showed) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(APP_INFORMATION, Context.MODE_APPEND);
        SharedPreferences.Editor editor = userPreferenceSP.edit();
        editor.putBoolean(APP_INFOR_SCENIC_DETEAL_GUIDE, showed);
        return editor.commit();
    }

    /**
     * Paired with saveAppInformationPlayNav; the getter name ends in Guide but the setter's does
     * not.
     */
    public static boolean getAppInformationPlayNavGuide(Context context) {
        return context.getSharedPreferences(APP_INFORMATION, Context.MODE_PRIVATE).getBoolean(APP_INFOR_PLAY_NAV_GUIDE, false);
    }

    public static boolean saveAppInformationPlayNav(Context context, boolean showed) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(APP_INFORMATION, Context.MODE_APPEND);
        SharedPreferences.Editor editor = userPreferenceSP.edit();
        editor.putBoolean(APP_INFOR_PLAY_NAV_GUIDE, showed);
        return editor.commit();
    }

    /**
     * Returns false when the floating button guide flag is unset.
     */
    public static boolean getAppInformationFloatBtn(Context context) {
        return context.getSharedPreferences(APP_INFORMATION, Context.MODE_PRIVATE).getBoolean(APP_INFOR_FLOAT_BUTTON_GUIDE, false);
    }

    public static boolean saveAppInformationFloatBtn(Context context, boolean showed) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(APP_INFORMATION, Context.MODE_APPEND);
        SharedPreferences.Editor editor = userPreferenceSP.edit();
        editor.putBoolean(APP_INFOR_FLOAT_BUTTON_GUIDE, showed);
        return editor.commit();
    }

    public static int getAppInformationVersionCode(Context context) {
        // Returns 0 when no version code has been saved.
        return context.getSharedPreferences(APP_INFORMATION, Context.MODE_PRIVATE).getInt(APP_INFOR_VERSION_CODE, 0);
    }

    public static boolean saveAppInformationVersionCode(Context context) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(APP_INFORMATION, Context.MODE_APPEND);
        SharedPreferences.Editor editor = userPreferenceSP.edit();
        // The value comes from AppInforUtil.getVersionCode rather than from a parameter.
        editor.putInt(APP_INFOR_VERSION_CODE, AppInforUtil.getVersionCode(context));
        return editor.commit();
    }

    public static String getAppInformationLastPlayed(Context context) {
        // Returns the empty string when nothing has been saved.
        return context.getSharedPreferences(APP_INFORMATION, Context.MODE_PRIVATE).getString(APP_LAST_PLAYED_AUDIO, "");
    }

    public static boolean saveAppInformationLastPlayed(Context context, String lastPlayed) {
        SharedPreferences userPreferenceSP = context.getSharedPreferences(APP_INFORMATION, Context.MODE_APPEND);
        SharedPreferences.Editor editor = userPreferenceSP.edit();
        // Stored as a single string; its format is set by whoever calls this.
        editor.putString(APP_LAST_PLAYED_AUDIO, lastPlayed);
        return editor.commit();
    }


}
