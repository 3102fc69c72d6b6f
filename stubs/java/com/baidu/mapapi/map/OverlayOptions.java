// Stand-in for the Baidu Map SDK: options that make an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
