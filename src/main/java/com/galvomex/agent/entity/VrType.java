/*
 * Holds a VR entry's path and title together with a boolean isUrl flag.
 */
package com.galvomex.agent.entity;

public class VrType {
    public boolean isUrl;
    public String path;
    public String title;
}
