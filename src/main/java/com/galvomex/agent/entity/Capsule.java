/*
 * Plain pair of strings: an amount kept as text, and a description.
 */
package com.galvomex.agent.entity;

public class Capsule {
    public String amount;
    public String description;
}
