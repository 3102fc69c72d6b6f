/*
 * String constants naming app lifecycle states, plus a login state.
 */
package com.galvomex.agent.entity;

public interface AppStatus {
    /**
     * app进入前台
     */
    String WILL_ENTER_FORE = "will_enter_fore";
    /**
     * app进入后台
     */
    String DID_ENTER_BACK = "did_enter_back";

    /**
     * app进入后台很久,接下来将要退出
     */
    String WILL_TERMINATE = "will_terminate";

    /**
     * The value is "login", unlike the other constants' snake-case words.
     */
    String WILL_LOGIN="login";
}
