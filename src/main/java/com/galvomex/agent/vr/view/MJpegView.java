/*
 * Plays an MJPEG stream in an ImageView by running a background thread that reads frames from an
 * MJpegInputStream and posts each one to the UI thread. The synchronized methods guard mSource and
 * mThread. play starts a thread only when none is recorded, and stopPlay interrupts the recorded
 * thread and clears it.
 */
package com.galvomex.agent.vr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows the frames of an MJPEG stream one after another. setSource starts playing the new source;
 * stopPlay halts it until play is called again.
 */
public class MJpegView extends ImageView {
    private MJpegInputStream mSource;
    private Thread mThread;

    public MJpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setSource(MJpegInputStream source) {
        // Stopping first clears mThread so that play below can start a new thread. Closing a
        // replaced stream also ends a blocking read, which an interrupt alone does not break.
        stopPlay();
        if (mSource != null && mSource != source) {
            try {
                mSource.close();
            } catch (IOException ignored) {
            }
        }
        mSource = source;
        play();
    }

    public synchronized void play() {
        if (mSource == null || mThread != null) {
            return;
        }
        // The thread keeps its own reference, so a later setSource does not switch the stream
        // under a running reader.
        final MJpegInputStream source = mSource;
        mThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Interruption is checked only between frames; a read in progress continues
                    // until data arrives or the stream closes.
                    while (!isInterrupted()) {
                        final Bitmap frame;
                        synchronized (source) {
                            frame = source.readMJpegFrame();
                        }
                        // A frame read after stopPlay is dropped, and a null bitmap from an
                        // undecodable frame is skipped.
                        if (frame != null && !isInterrupted()) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    setImageBitmap(frame);
                                }
                            });
                        }
                    }
                } catch (IOException ignored) {
                    // the stream ended or was closed
                }
            }
        };
        mThread.start();
    }

    public synchronized void stopPlay() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }
}
