package com.galvomex.agent.vr.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the JPEG frames out of the camera's multipart MJPEG preview stream.
 */
public class MJpegInputStream extends DataInputStream {

    public MJpegInputStream(InputStream in) {
        super(new BufferedInputStream(in, 64 * 1024));
    }

    /**
     * The next frame (from the JPEG start marker FFD8 to the end marker FFD9).
     */
    public Bitmap readMJpegFrame() throws IOException {
        int prev = 0;
        int cur;
        while ((cur = read()) != -1 && !(prev == 0xFF && cur == 0xD8)) {
            prev = cur;
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xFF);
        frame.write(0xD8);
        prev = 0;
        while (cur != -1 && (cur = read()) != -1) {
            frame.write(cur);
            if (prev == 0xFF && cur == 0xD9) {
                byte[] data = frame.toByteArray();
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            prev = cur;
        }
        throw new EOFException();
    }
}
