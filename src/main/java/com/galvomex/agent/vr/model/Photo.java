package com.galvomex.agent.vr.model;

/**
 * A photo kept on the 360-degree camera.
 */
public class Photo {
}
