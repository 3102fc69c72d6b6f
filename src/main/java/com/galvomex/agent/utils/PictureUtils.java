/*
 * Shrinks an image file to fit given bounds and a size budget and writes it as JPEG in two passes.
 * First a bounds-only decode picks a power-of-two sample size; then a real decode is re-encoded at
 * falling quality until it fits. All of this work happens in memory before the destination is
 * opened, which is why srcPath and dstPath may name the same file. Any exception is printed and
 * reported as false.
 */
package com.galvomex.agent.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩工具类
 */
public class PictureUtils {

    /**
     * 把 srcPath 的图片缩到不超过 width x height（按比例采样），再压成不超过 maxKb 的 JPEG 写到 dstPath。
     * srcPath 与 dstPath 可以相同。
     */
    public static boolean compressBitmap(String srcPath, String dstPath, int maxKb, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return false;
            }
            int longSide = Math.max(options.outWidth, options.outHeight);
            int shortSide = Math.min(options.outWidth, options.outHeight);
            int sample = 1;
            // Sample doubles while the halved long side still reaches the larger target and the
            // halved short side still reaches the smaller one. For example, 4000x3000 against
            // 1280x960 gives 2000>=1280 and 1500>=960, so sample becomes 2. At sample 4 the long
            // side is 1000<1280, so sample stays 2.
            while (longSide / (sample * 2) >= Math.max(width, height)
                    && shortSide / (sample * 2) >= Math.min(width, height)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality drops by 10 from 90 and stops at 10 even if the result is still over maxKb.
            // out.size()/1024 truncates, so with maxKb 200 a 205800-byte result counts as 200 and
            // is accepted.
            while (out.size() / 1024 > maxKb && quality > 10) {
                out.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            bitmap.recycle();
            File dst = new File(dstPath);
            // Missing parent folders are created before the file is opened. A path with no parent
            // skips this step.
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(dst);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
