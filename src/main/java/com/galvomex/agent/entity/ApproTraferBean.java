/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.galvomex.agent.entity;

public class ApproTraferBean {
}
