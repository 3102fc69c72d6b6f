/*
 * Three strings, function, code and id; id is text here, not a number.
 */
package com.galvomex.agent.entity;

public class ConfrimCode {
    public String function;
    public String code;
    public String id;
}
