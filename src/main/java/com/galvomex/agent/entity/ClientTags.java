/*
 * Four boolean flags under the JSON keys e, s, u and a, each false until set.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;

public class ClientTags implements Serializable {
    public boolean e;
    public boolean s;
    public boolean u;
    public boolean a;
}
