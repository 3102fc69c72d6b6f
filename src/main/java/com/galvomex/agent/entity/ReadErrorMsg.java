/*
 * Declares nothing beyond BaseEntity, giving that response shape its own type.
 */
package com.galvomex.agent.entity;

public class ReadErrorMsg extends BaseEntity {
}
