/*
 * Holds app-wide settings as compile-time constants: on/off switches, the database name and
 * version, cache folders and limits, network timeouts and location fence radii. Sizes are written
 * as products; for example, IMAGE_CACHE_DISC_SIZE is 200 * 1024 * 1024 = 209715200, which still
 * fits in an int. JSON_CACHE_MAX_COUNT is 2147483647, the largest int value.
 */
package com.jalvino.smapp.commons;

public class Commons {
    //是否是调试模式
    public static final boolean IS_DEBUG = false;

    //是否开启网络检测
    public static final boolean DETECT_NETWORK = true;

    //APP名称
    public static final String APP_NAME = "tourapp";

    //图片缓存空间大小
    public static final int IMAGE_CACHE_DISC_SIZE = 200 * 1024 * 1024;

    //图片缓存内存大小
    public static final int IMAGE_CACHE_MEMORY_SIZE = 4 * 1024 * 1024;
    //数据库名称
    public static final String DB_NAME = "thailandtong";

    //数据库版本号
    public static final int DB_VERSION = 1;

    /**
     * These hold key names, not the ids themselves.
     */
    public static final String COUNTRY_ID = "countryId";
    public static final String CITY_ID = "cityId";

    //缓存路径
    public static final String JSON_CACHE_DIR = "/cache/json";
    /**
     * Relative paths that begin with '/', meant to be joined to a base folder rather than used
     * alone.
     */
    public static final String IMAGE_CACHE_DIR = "/cache/image";
    public static final String AUDIO_CACHE_DIR = "/cache/audio";
    public static final String MAP_CACHE_DIR = "/cache/map";

    //网络访问数据缓存时间
    public static final int JSON_CACHE_TIME = 3 * 3600;

    //缓存数量
    public static final int JSON_CACHE_MAX_COUNT = 2147483647;
    //缓存大小
    public static final int JSON_CACHE_MAX_SIZE = 50 * 1024 * 1024;

    //缓存数据类型
    public static final String DATA_KEY_NAME = "key";
    /**
     * Distinct codes 0 to 3 tell cached data kinds apart, so a new kind needs a value not already
     * taken.
     */
    public static final int DATA_COUNTRY = 0x00;
    public static final int DATA_CITY = 0x01;
    public static final int DATA_HOT = 0x02;
    public static final int DATA_NEW = 0x03;

    //网络连接超时时间
    public static final int REQUEST_TIME_OUT = 10000;
    public static final int RESPONSE_TIME_OUT = 10000;


    /**
     * These two names differ only by the final 's', so swapping them points at a different folder.
     */
    public static final String OFFLINE_DATA_ROOT_DIR = "scenics";
    public static final String UNZIPED_OFFLINE_DATA_DIR = "scenic";
    //地图缓存大小
    public static final int MAP_CACHE_MAX_SIZE = 5 * 1024;
    //一次定位地理围栏半径
    public static final int FIRST_LOCATION_CIRCLE = 100000;
    //二次定位地理围栏半径
    public static final int SECOND_LOCATION_CIRCLE = 10000;
    //一次定位比率
    public static final int FIRST_LOCATION_RATIO = 300;
    //二次定位比率
    public static final int SECOND_LOCATION_RATIO = 60;
    //景区定位比率
    public static final int SECENIC_LOCATION_RATIO = 3;

    //是否开启统计
    public static final boolean DO_STATISTICS = true;


}
