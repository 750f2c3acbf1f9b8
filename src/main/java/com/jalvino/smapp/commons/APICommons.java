/*
 * Gathers the server and service addresses the app calls, as static final String constants with no
 * state or methods. Many are full addresses built by appending a path to API_HOST or API_HOST_NEW,
 * so changing a host changes every constant built on it. Others, such as URL_GET_AUTHCODE,
 * URL_OTHER_LOGIN, URL_FIND_PASSWORD, URL_SCENIC_DETAILL, URL_DOWNLOAD_LIST, URL_TIP_LIST and api,
 * are bare paths that callers must join to a host themselves. Values ending in '?' or
 * 'access_token=' expect query parameters or a token to be appended directly after them.
 */
package com.jalvino.smapp.commons;

public class APICommons {

    /**
     * Base for every constant written as API_HOST + path. It has no trailing slash, so each
     * appended path begins with '/'; for example, URL_LOGIN is this host followed by
     * /member/login.
     */
    public static final String API_HOST = "http://api.tourapp.example";//api地址
    /**
     * Base for the constants written as API_HOST_NEW + path, such as the scenic list, search,
     * city, activity and upgrade endpoints. Like API_HOST, it ends without a slash.
     */
    public static final String API_HOST_NEW = "http://api2.tourapp.example";//api地址

    /**
     * 获取国家列表
     */
    public static final String URL_GET_COUNTRY = API_HOST + "/home/open_area/v2";
    /**
     * 获取可用的国家列表——下载管理
     */
    public static final String URL_VIABLE_CONNTRY = API_HOST_NEW + "/api/area/countrys?";

    /**
     * 获取验证码
     */
    public static final String URL_GET_AUTHCODE = "/member/send_verification";
    /**
     * 验证验证码
     */
    public static final String URL_CHECK_AUTH_CODE = API_HOST + "/member/check_captcha";
    /**
     * 修改密码
     */
    public static final String URL_CREATE_NEW_PW = API_HOST + "/member/modify_passwd/v2";
    /**
     * 第三方合作商登录
     */
    public static final String URL_OTHER_LOGIN = "/member/login_other";
    /**
     * 第三方绑定
     */
    public static final String URL_OTHER_BIND = "/member/bind";

    /**
     * 登录功能
     */
    public static final String URL_LOGIN = API_HOST + "/member/login";
    /**
     * 注册功能
     */
    public static final String URL_SIGNUP = API_HOST + "/member/register";

    /**
     * 找回密码
     */
    public static final String URL_FIND_PASSWORD = "/member/modify_passwd";
    /**
     * 修改昵称
     */
    public static final String URL_CHANGE_NICK = API_HOST + "/member/modify_nick/v2";
    /**
     * 获取我的点评
     */
    public static final String URL_MY_COMMENT = API_HOST + "/me/comment/list";

    /**
     * 意见反馈
     */
    public static final String URL_SUGGEST = API_HOST + "/me/feedback/v2";

    /**
     * 添加景区点评
     */
    public static final String URL_ADD_COMMENT = API_HOST + "/me/comment/add/v2";

    /**
     * 删除景点点评
     */
    public static final String URL_DELETE_COMMENT = API_HOST + "/me/comment/delete/v2";

    /**
     * 收藏 取消收藏 状态
     */
    public static final String URL_CHECK_IS_FAV = API_HOST_NEW + "/api/favorite/check";
    /**
     * 添加收藏
     */
    public static final String URL_ADD_COLLECT = API_HOST + "/me/add_favorite/v2";
    /**
     * 取消收藏
     */
    public static final String URL_CANCEL_COLLECT = API_HOST + "/me/cancel_favorite/v2";
    /**
     * 添加收藏-新
     */
    public static final String URL_COLLECT = API_HOST_NEW + "/add_favorite/v2?";
    /**
     * 收藏列表
     */
    public static final String URL_COLLECT_LIST = API_HOST_NEW + "/api/favorite/list";

    /**
     * 天气
     */
    public static final String URL_WEATHER = API_HOST + "/strategy/weather/v3";
    /**
     * 汇率换算
     */
    public static final String URL_TRANSLATE = "http://op.juhe.cn/onebox/exchange/currency";
    /**
     * 百度翻译 (通用翻译 API)，appid 与密钥需自行申请
     */
    public static final String URL_BAIDU_TRANSLATE = "http://api.fanyi.baidu.com/api/trans/vip/translate";
    /**
     * These are compile-time constants kept beside URL_BAIDU_TRANSLATE, so using a different id or
     * key means editing this class and rebuilding the app.
     */
    public static final String BAIDU_TRANSLATE_APP_ID = "YOUR_BAIDU_APP_ID";
    public static final String BAIDU_TRANSLATE_KEY = "YOUR_BAIDU_KEY";

    //音频计数
    public static final String URL_AUDIO_COUNT_ADD = API_HOST + "/scenic/audio_count";
    //上传图片
    public static final String UPLOAD_IMAGE = API_HOST + "/upload";


    /**
     * 景区列表查询
     */
    public static final String URL_SCENIC_LIST = API_HOST_NEW + "/api/scenic/list";
    /**
     * 查询景区详情
     */
    public static final String URL_SCENIC_DETAILL = "/api/scenic/";
    /**
     * 查询搜索热点
     */
    public static final String URL_SEARCH_TAG = API_HOST_NEW + "/api/scenic/search/tags";
    /**
     * 搜索景点下拉查询 【自动匹配】
     */
    public static final String URL_SEARCH_HINT = API_HOST_NEW + "/api/scenic/search/auto_match";

    /**
     * 下载列表
     */
    public static final String URL_DOWNLOAD_LIST = "/scenic/zip/v2";

    /**
     * 获取TIP列表
     */
    public static final String URL_TIP_LIST = "/api/tips/list";
    /**
     * 获取所有支持的城市列表
     */
    public static final String URL_GET_ALL_CITY = API_HOST_NEW + "/api/area/all_citys";
    /**
     * 获取活动详情
     */
    public static final String URL_GET_ACTIVITY = API_HOST_NEW + "/api/activity/info";
    /**
     * 活动答题页面
     */
    public static final String URL_ANSWER = API_HOST_NEW + "/Home/Activity/reg3?access_token=";

    /**
     * 检查更新
     */
    public static final String URL_CHECK_UPDATE = API_HOST_NEW + "/api/app/upgrade";
    /**
     * Ends with a slash, so path segments are appended straight after it without adding another
     * separator.
     */
    public static final String GOOLE_MAP_URL = "http://www.google.cn/maps/dir/";
    /**
     * A complete file address written out in full rather than built from OFFLINE_HOST, even though
     * it starts with the same host, so changing OFFLINE_HOST does not move this value.
     */
    public static final String DEFAULT_AUDIO_URL = "http://7xtiyr.com1.z0.glb.clouddn.com/audio/library/2016-05-13/5735a24625aaf.mp3";

    //离线包域名
    public static final String OFFLINE_HOST = "http://7xtiyr.com1.z0.glb.clouddn.com";

    /**
     * Holds the same literal as API_HOST_NEW but is a separate string, not derived from it, so
     * both must be edited together if they are to stay equal.
     */
    public static final String HOST = "http://api2.tourapp.example";

    //图片api
    public static final String IMAGE_API = "http://image.tourapp.example";

    //公用api
    public static final String api = "/api/scenic/list?";

    //公用图片服务器
    public static final String IMAGE_SERVER_SCENIC = "http://image.tourapp.example/";

    //条款
    public static final String URL_AGREE = "http://www.tourapp.example/agreement.html";

}
