/*
 * Mutable holder of an id, an int type and a load string.
 */
package com.galvomex.agent.entity;

public class LoadImage {
    public int id;
    public int type;
    public String load;

    public LoadImage() {
    }

    /**
     * Sets all three fields; the empty constructor instead leaves id and type at 0 and load null.
     */
    public LoadImage(int id, int type, String load) {
        this.id = id;
        this.type = type;
        this.load = load;
    }
}
