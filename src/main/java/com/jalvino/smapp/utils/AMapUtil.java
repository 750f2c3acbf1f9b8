/*
 * Builds remote map tile addresses and local tile file paths, reverses a numeric encoding applied
 * to coordinates and tile indices, and converts GPS points with the AMap converter. The three
 * constants feed both the remote tile query and the local file name, so changing one changes both.
 */
package com.jalvino.smapp.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.jalvino.smapp.bean.response.TileBean;

import java.util.ArrayList;
import java.util.List;

public class AMapUtil {
    private static final String lyrs="m";//平面图
    private static final String hl="zh-CN";//中文
    private static final String gl="cn";//国内必须

    /**
     * 根据随机数返回生成不同瓦片服务器的地址
     * @param random
     * @return
     */
    public static String getGoogleMapTileUrl(int random){
        String url="";
        // Only 0, 1 and 2 select a host; any other value falls through and returns the empty
        // string, so callers must keep the number in that range.
        switch (random){
            case 0:
                url="http://mt1.google.cn/vt/lyrs="+lyrs+"&hl="+hl+"&gl="+gl;
                break;
            case 1:
                url="http://mt2.google.cn/vt/lyrs="+lyrs+"&hl="+hl+"&gl="+gl;
                break;
            case 2:
                url="http://mt3.google.cn/vt/lyrs="+lyrs+"&hl="+hl+"&gl="+gl;
                break;
        }

        return url;
    }

        /**
         * 获取我的瓦片集合
         * @param tiles 原始瓦片数据
         * @param panoramaId 景区ID，作为瓦片存放的文件夹名
         * @return
         */
    public static List<String> getMyTileList(List<TileBean> tiles,int panoramaId){
        // A null list is treated as empty, so the result is an empty list rather than an
        // exception.
        if(tiles==null){
            tiles=new ArrayList<>();
        }
        List<String> myTileUrls=new ArrayList<>();
        for(TileBean tile:tiles){
            // Example: panoramaId 7, level 15, row 3 and col 4 give
            // /scenic/7/map/15/compose_gmap_m_zh-CN_cn_3_4.png.
            String urlNet="/scenic/"+panoramaId+"/map/"+tile.getLevel()+"/compose_gmap_"+lyrs+"_"+hl+"_"+gl+"_"+tile.getRow()+"_"+tile.getCol()+".png";
            Log.i("henry", "瓦片地址" + urlNet);
            myTileUrls.add(urlNet);
        }
        return myTileUrls;
    }

    /**
     * 解码/还原高德坐标
     * @param gcj02
     * @return
     */
    public static double decodeCoordinate(double gcj02,int cityId,int sceneId){
        //解析规则：city+city*sceneId
        int deCodeNumber=cityId+cityId* sceneId;
        // Example: cityId 2 and sceneId 3 give 2 + 2*3 = 8, so 120.5 decodes to 112.5.
        return gcj02-deCodeNumber;
    }

    /**
     * 对瓦片序号做解码处理
     * @param order
     * @param offset
     * @param level
     * @return
     */
    public static int decodeTileOrder(int order,int offset,int level){
        //解码公式：(order-offset*2-level)
        return order-offset*2-level;

    }

    /**
     * 把GPS坐标转换成高德地图坐标
     * @param latLng
     * @return
     */
    public static LatLng convertGPSToAMAP(Context context, LatLng latLng){
        // A new converter is built on each call; the source type is set before the point, and
        // convert runs last.
        CoordinateConverter converter  = new CoordinateConverter(context);
// CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标点 LatLng类型
        converter.coord(latLng);
// 执行转换操作
        return converter.convert();
    }
}
