package com.galvomex.agent.commons;

/**
 * 运行时全局开关
 */
public class Constent {

    /** 当前城市是否显示"维护人"筛选，由版本检查接口的 if_protector_city 设置 */
    public static boolean isShowWeiHuRen;
}
