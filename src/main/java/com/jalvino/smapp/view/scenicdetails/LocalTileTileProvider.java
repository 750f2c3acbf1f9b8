package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 地图缓存供应者
 */

public abstract class LocalTileTileProvider implements TileProvider {
    private String tilePath;    //图片路径
    private static final int TILE_WIDTH = 256;      //瓦片宽
    private static final int TILE_HEIGHT = 256;     //瓦片高
    private Random random;
    private byte[] tile;
    private Integer scenic_id;

    private Context mContext;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes. This is the running-total threshold that ClearCacheThread
     * compares against.
     */
    long maxSize = 10 * 1024 * 1024;
    public static final int BUFFER_SIZE = 16 * 1024;

    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * Shared by all getTile calls for the provider's lifetime. Once shutdownDownlaod has run, the
     * executor rejects new tasks, so execute must not be reached after that.
     */
    ExecutorService executor = Executors.newFixedThreadPool(2);

    public LocalTileTileProvider(String tilePath, Integer scenic_id, Context context) {
        this.tilePath = tilePath;
        this.scenic_id = scenic_id;
        random = new Random();

        LogUtil.i("mapAAAA", "自定义地图");
        mContext = context;
    }

    @Override
    public final Tile getTile(int x, int y, int z) {
        byte[] data = readTileImage(x, y, z);
        // A missing tile, meaning a null URL or a failed read, is returned as a null Tile rather
        // than an empty one.
        return data == null ? null : new Tile(TILE_WIDTH, TILE_HEIGHT, data);
    }


    /**
     * 根据x,y和缩放级别，获取图片
     */
    private byte[] readTileImage(int x, int y, int z) {
        String tileUrl = getTileUrl(x, y, z);
        LogUtil.i("map_url", tileUrl + "");
        byte[] buffer = null;
        if (tileUrl == null) {
            return null;
        }

        //不是http地址
        if (tileUrl.indexOf("http://") == -1) {
            try {
                URL url = new URL(tileUrl);
                return readStream(url.openStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String md5Name = null;
        try {
            // Hashing the whole URL gives each tile URL one stable file name, so the same x, y and
            // zoom URL always maps to the same cache file.
            md5Name = MD5Util.MD5Encode(tileUrl);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (null == md5Name) {
            buffer = null;
        } else {
            String fileName = md5Name + ".png";
            byte[] tileData = null;

            // Only URLs containing this host string use the local file cache. The first request
            // for a tile usually fails to open the file, which sends it to the network path in the
            // catch block.
            if (tileUrl.indexOf("tourapp.example") > -1) {
                LogUtil.i("mapAAAA", "从本地拿");
                try {
                    FileInputStream fileInputStream = mContext.openFileInput(fileName);
                    ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                    copyStream(fileInputStream, bytestream);
                    fileInputStream.close();
                    return bytestream.toByteArray();

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("mapAAAA", "2再从网络拿");
                    try {
                        URL url = new URL(tileUrl);
                        tileData = readStream(url.openStream());
                        // The file write runs on the executor, so the tile bytes are returned
                        // without waiting for the disk. The next request for the same URL then
                        // finds the file, once the write has finished.
                        executor.execute(new Thread(new DownloadThread(fileName, tileData)));
                        return tileData;
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                        return null;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return null;
                    }
                }
            } else {
                LogUtil.i("mapAAAA", "从网络拿其他瓦片");

                try {
                    URL url = new URL(tileUrl);
                    return readStream(url.openStream());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return buffer;
    }

    /**
     * 读取文件流
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        copyStream(inputStream, outputStream);
        // The stream is closed only after a complete copy; callers get the whole body as one
        // array.
        inputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * 拷贝文件流
     *
     * @param inputStream
     * @param outputStream
     * @return
     * @throws IOException
     */
    private long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 4096-byte chunks until read returns -1 and returns the total byte count. For
        // example, a 10000-byte stream takes chunks of 4096, 4096 and 1808.
        byte[] buffer = new byte[4096];
        int c = 0;
        long total = 0L;
        while ((c = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, c);
            total += c;
        }
        return total;
    }

    /**
     * 瓦片网络地址由子类提供
     */
    public abstract String getTileUrl(int x, int y, int zoom);

    /**
     * 文件存放地址
     */
    private String getTileFilename(int x, int y, int zoom) {
        // For example, tilePath "/t/", zoom 15, x 3 and y 7 give "/t/15/x3y7.png".
        return tilePath + zoom + "/x" + x + "y" + y + ".png";
    }

    class DownloadThread implements Runnable {
        String tileName = null;
        byte[] data = null;

        public DownloadThread(String tileName, byte[] data) {
            this.data = data;
            this.tileName = tileName;

        }

        @Override
        public void run() {
            try {
                // MODE_PRIVATE replaces any existing file of the same name, so a re-download
                // overwrites the old copy.
                FileOutputStream fos = mContext.openFileOutput(tileName, Context.MODE_PRIVATE);
                fos.write(data);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class ClearCacheThread extends Thread {
        @Override
        public void run() {
            String[] files = mContext.fileList();    //通过Context, 获得缓存文件夹下所有文件名
            String[][] file_strs = new String[files.length][];    //定义字符串数组
            String[] file_str;

            for (int i = 0; i < files.length; i++) {   //遍历
                String fileName = files[i];    //获取文件名
                File file = mContext.getFileStreamPath(fileName);   //通过context, 获取过程缓存路径文件.
                file_str = new String[3];    //文件信息数组
                file_str[0] = "" + file.length();    //获取大小
                file_str[1] = "" + file.lastModified();  //获取文件最后一次修改时间
                file_str[2] = fileName;   //获取文件名
                file_strs[i] = file_str;

            }

            // Times are compared as decimal strings, which matches numeric order when the strings
            // have the same length, so entries end up in ascending order of modification time.
            for (int i = 0; i < file_strs.length; i++) {   //冒泡排序, 按照最后一次修改的大小.
                for (int j = 0; j < file_strs.length - 1; j++) {
                    if (file_strs[j][1].compareTo(file_strs[j + 1][1]) > 0) {  //比较
                        file_str = file_strs[j];
                        file_strs[j] = file_strs[j + 1];
                        file_strs[j + 1] = file_str;
                    }
                }
            }

            long total = 0L;
            // Each .png size is added even when the file is deleted, so once the total reaches
            // maxSize every later .png is removed. For example, sizes of 6 MB, 5 MB and 1 MB in
            // that order keep the first two (total 0, then 6 MB) and delete the third (total 11
            // MB).
            for (int i = 0; i < files.length; i++) {
                String[] fileInfo = file_strs[i];
                //只统计瓦片文件
                if (fileInfo[2].indexOf(".png") > -1) {
                    if (total >= maxSize) {
                        mContext.deleteFile(fileInfo[2]);
                        LogUtil.i("mapAAAA", "删除缓存文件" + fileInfo[2]);
                    }
                    LogUtil.i("mapAAAA", "统计缓存文件大小" + fileInfo[2]);
                    total = total + Long.parseLong(fileInfo[0]);
                }
            }
        }
    }

    @Override
    public int getTileWidth() {
        return TILE_WIDTH;
    }

    @Override
    public int getTileHeight() {
        return TILE_HEIGHT;
    }

    /**
     * shutdown lets writes already queued finish but does not wait for them, so ClearCacheThread
     * can start while those writes are still running.
     */
    public void shutdownDownlaod() {
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
        new ClearCacheThread().start();
    }
}
