/*
 * Four boolean flags, each false unless set, paired for client and source.
 */
package com.galvomex.agent.entity;

public class ConfirmStatus {
    public boolean is_client;
    public boolean is_source;

    public boolean client_update_info;
    public boolean source_update_info;
}
