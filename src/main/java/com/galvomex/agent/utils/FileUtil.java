/*
 * Groups file helpers: deleting a regular file, formatting byte counts, reading a video's duration
 * and thumbnail through Android media APIs, and taking the name from a path. It also resolves a
 * Uri to a filesystem path, reading the MediaStore DATA column for non-file schemes. getDuration
 * and getPath turn failures into 0 or null instead of throwing.
 */
package com.galvomex.agent.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtil {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // The isFile check makes directories and missing paths return false without an attempt to
        // delete.
        return file.isFile() && file.delete();
    }

    /**
     * 字节数转为 B/KB/MB/GB
     */
    public static String formatFileSize(long size) {
        // The pattern always prints two decimals, so 1536 gives "1.50KB" and 1048576 gives
        // "1.00MB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        }
        // There is no larger unit, so anything from 1 GiB upward is shown in GB, for example 2048
        // MiB as "2.00GB".
        return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
    }

    /**
     * 视频时长（毫秒），读取失败返回 0
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key holds milliseconds as text; when it is absent the result is 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            // Release runs on every path, and its own exception is swallowed so it cannot replace
            // the value already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getFileName(String path) {
        // When the path has no slash, lastIndexOf returns -1 and the whole string is returned.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * 由 Uri 取文件真实路径
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri carries the path directly; any other scheme is looked up through the content
        // resolver.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the column is absent; the catch below then
                // makes the method return null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static Bitmap getVideoThumbnail(String path) {
        // May return null when no frame can be extracted from the video.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
