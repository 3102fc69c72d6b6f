/*
 * Single-method callback that passes a boolean flag on a fragment back event.
 */
package com.galvomex.agent.listener;

public  interface FragmentBackListner {
        void onFraBackListner(boolean flag);
}
