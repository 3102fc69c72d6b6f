/*
 * Serializable video path and long time, with a readable toString.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    public String path;
    public long time;

    /**
     * Quotes the time too, e.g. time='1500'.
     */
    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
