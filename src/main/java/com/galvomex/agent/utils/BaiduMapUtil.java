package com.galvomex.agent.utils;

/**
 * 百度地图工具类
 */
public class BaiduMapUtil {
}
