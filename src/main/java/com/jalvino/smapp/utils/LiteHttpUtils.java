/*
 * Lazily creates one shared LiteHttp client using double-checked locking.
 */
package com.jalvino.smapp.utils;

import com.litesuits.http.LiteHttp;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiteHttpUtils {
    /**
     * volatile ensures that the unlocked null check sees a fully built instance across threads.
     */
    private static volatile LiteHttp instance = null;

    /**
     * 获取LiteHttp实例
     * @return <p>LiteHttp</p>
     */
    public static LiteHttp getInstance(){

        if(instance == null){
            synchronized (ImageLoader.class){
                if(instance == null){
                    instance = LiteHttp.newApacheHttpClient(null);
                }
            }
        }
        return instance;
    }

}
