/*
 * Instances are shared per directory path. put and getAsObject are synchronized on the instance,
 * so reads and writes on one cache do not interleave. After every put, trim removes files from the
 * oldest while the directory is over its byte or count limit.
 */
package com.jalvino.smapp.utils;

import android.content.Context;

import com.jalvino.smapp.commons.Commons;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个 key 一个文件，内容为到期时间 + 序列化对象；过期的条目读出为 null。
 * 目录和上限由 SMaoApplication 通过 get(File, long, int) 配置，get(Context) 取同一个缓存。
 */
public class ACache {
    private static final String JSON_CACHE_DIR = "/cache/json";
    private static final Map<String, ACache> mInstanceMap = new HashMap<>();

    private final File cacheDir;
    private final long maxSize;
    private final int maxCount;

    private ACache(File cacheDir, long maxSize, int maxCount) {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    public static ACache get(Context ctx) {
        // This form asks for a count limit of Integer.MAX_VALUE, so only the size limit applies to
        // an instance it creates.
        return get(new File(ctx.getCacheDir() + JSON_CACHE_DIR), Commons.JSON_CACHE_MAX_SIZE, Integer.MAX_VALUE);
    }

    /**
     * The first call for a path fixes maxSize and maxCount; later calls with the same path return
     * that instance and ignore their own limits.
     */
    public static synchronized ACache get(File cacheDir, long maxSize, int maxCount) {
        String key = cacheDir.getAbsolutePath();
        ACache cache = mInstanceMap.get(key);
        if (cache == null) {
            cache = new ACache(cacheDir, maxSize, maxCount);
            mInstanceMap.put(key, cache);
        }
        return cache;
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime 保存时间，单位：秒；小于 0 表示不过期
     */
    public synchronized void put(String key, Serializable value, int saveTime) {
        // The multiplication by 1000L is done in long, so large second counts do not overflow int.
        // A saveTime of 60 gives now plus 60000 ms, and a negative value gives Long.MAX_VALUE,
        // which the read check can never pass.
        long deadline = saveTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveTime * 1000L;
        cacheDir.mkdirs();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(newFile(key)));
            oos.writeLong(deadline);
            oos.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(oos);
        }
        trim();
    }

    public synchronized Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            // The deadline is read before the object, so an expired file is removed without
            // deserializing it; any read error also ends in null.
            if (System.currentTimeMillis() > ois.readLong()) {
                close(ois);
                file.delete();
                return null;
            }
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(ois);
        }
    }

    private File newFile(String key) {
        // The file name is the key's hashCode in decimal, so key "a" is stored in a file named
        // "97".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * 超过总大小或条目数上限时，从最旧的文件开始删除
     */
    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        // Files are sorted oldest first, and the last one, the newest, is never deleted. With five
        // files and maxCount 3, count goes from 5 to 4 and stops at 3, so the two oldest files are
        // removed.
        for (int i = 0, count = files.length; i < files.length - 1 && (size > maxSize || count > maxCount); i++, count--) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
