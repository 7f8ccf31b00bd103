/*
 * Builds the list of device images off the main thread and delivers it on the main thread. run()
 * reads the thumbnail table into a map from image id to thumbnail path, reads the files table for
 * non-GIF images newest first, joins the two by id and adds a PhotoItem for each image of at least
 * 10 bytes to the photos list. It then sends an empty message to a handler on the main looper,
 * whose handleMessage passes that same list to the callback. run() does blocking queries, and
 * PhotoSelectActivity starts it on a new Thread; if the image query fails, it returns without
 * calling the callback.
 */
package com.jalledex.view.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.bj58.android.common.WeakHandler;
import com.jalledex.view.photo.bean.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PhotoLoader implements Runnable {
    private Context context;
    /**
     * Written only by run() and read on the main thread by the handler; it is not cleared between
     * runs, so each run() appends to it.
     */
    private ArrayList<PhotoItem> photos;
    private PhotoLoadCallback callback;


    /**
     * Bound to the main looper so onPhotosLoaded runs on the UI thread; the message's content is
     * ignored.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (callback != null) {
                callback.onPhotosLoaded(photos);
            }
        }
    };

    public PhotoLoader(Context context, PhotoLoadCallback callback) {
        this.context = context;
        this.callback = callback;
        photos = new ArrayList<>();
    }

    @Override
    public void run() {
        ContentResolver cr = context.getContentResolver();
        // 获取缩略图地址的map
        HashMap<String, String> thumbMap = queryThumbnails(cr);
        // 获取手机本地图片
        LinkedHashMap<String, MediaFile> imageListMap = queryImageFiles(cr);
        // A failed or null image query ends the run quietly: the callback is never called.
        if (imageListMap == null) {
            return ;
        }
        // 组合照片集合的对象信息
        for (Map.Entry<String, MediaFile> entry : imageListMap.entrySet()) {
            //过滤了小于10字节的照片
            if(entry.getValue().size < 10){continue;}
            // Items follow the files query order, newest DATE_MODIFIED first, because imageListMap
            // is a LinkedHashMap.
            PhotoItem photoItem = new PhotoItem();
            // If the thumbnail query failed, thumbnails are skipped; an image with no thumbnail
            // row passes null to wrapThumbPathByFile.
            if (thumbMap != null) { // 设置缩略图地址
                photoItem.wrapThumbPathByFile(thumbMap.get(entry.getKey()));
            }
            photoItem.wrapPathByFile(entry.getValue().path);
            photos.add(photoItem);
        }

        // Sent only after the loop, so the callback gets the complete list in a single call.
        handler.sendEmptyMessage(0);
    }

    /**
     * 获取缩略图地址集合
     */
    private HashMap<String, String> queryThumbnails(ContentResolver cr) {
        Cursor cursor = null;
        try {
            // Keys are image ids and values are thumbnail file paths; when one image has several
            // thumbnail rows, the last row read wins.
            cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            if (cursor == null) {
                return null;
            }
            HashMap<String, String> thumbMap = new HashMap<>();
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                thumbMap.put(id, data);
            }
            return thumbMap;
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            // The cursor is closed whether the loop finished or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception; run() then treats thumbnails as absent.
        return null;
    }

    /**
     * 获取手机所有非gif图片，<MAP<id,MediaFile>>
     */
    private LinkedHashMap<String, MediaFile> queryImageFiles(ContentResolver contentResolver) {
        Cursor cursor = null;
        try {
            // Selects rows whose MEDIA_TYPE is image. The id is read as a String so it matches the
            // keys of the thumbnail map.
            cursor = contentResolver.query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,MediaStore.Files.FileColumns.SIZE},
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                    null, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
            if (cursor == null) {
                return null;
            }
            LinkedHashMap<String, MediaFile> imageListMap = new LinkedHashMap<>();
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                // Rows with no path or a .gif extension in any case are dropped, so both a.gif and
                // A.GIF are skipped.
                if(data == null || data.toLowerCase().endsWith(".gif")){continue;}
                Long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                MediaFile mf = new MediaFile();
                mf.path = data;
                mf.size = size;
                // A repeated id overwrites the earlier value but keeps its first position in the
                // LinkedHashMap.
                imageListMap.put(id, mf);
            }
            return imageListMap;
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Holds one row's path and its size in bytes; filled only by queryImageFiles.
     */
    class MediaFile{
        String path;
        Long size;
    }
    /**
     * 处理回调
     */
    public interface PhotoLoadCallback {
        /**
         * Called on the main thread once per run, with the loader's own list rather than a copy.
         */
        void onPhotosLoaded(ArrayList<PhotoItem> photos);

    }
}
