/*
 * Keeps one LocationClient for the whole process, together with options for high-accuracy mode,
 * gcj02 coordinates and a 3000 ms request interval.
 */
package com.jalvino.smapp.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationUtil {

    private static BDLocationUtil bdLocationUtil;
    private LocationClientOption locationClientOption;
    private LocationClient locationClient;

    public static BDLocationUtil getInstance(Context applicationContext){
        // Locking on the class makes concurrent first calls create a single instance; the context
        // from the first call is kept and later ones are ignored.
        synchronized (BDLocationUtil.class){
            if(bdLocationUtil == null){
                bdLocationUtil = new BDLocationUtil(applicationContext);
            }
        }
        return  bdLocationUtil;
    }

    private BDLocationUtil(Context applicationContext){
        locationClient = new LocationClient(applicationContext);
        locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setCoorType("gcj02");//返回的定位结果是国测局经纬度
        locationClientOption.setScanSpan(3000);//设置发起定位请求的间隔时间为3000ms

    }
}
