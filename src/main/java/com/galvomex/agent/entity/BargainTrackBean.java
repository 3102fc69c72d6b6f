/*
 * Parameters for recording a trace on a bargain, built on BaseParam. The fields are private and
 * reached only through the getters and setters.
 */
package com.galvomex.agent.entity;

public class BargainTrackBean extends BaseParam {
    /**
     * Every field is a String that starts as null. Nothing here checks the values, so callers set
     * the ones a request needs before sending.
     */
    private String bargain_id;
    private String source_id;
    private String description;
    private String callSid;
    private String trace_type;
    private String client_id;

    public String getBargain_id() {
        return bargain_id;
    }

    public void setBargain_id(String bargain_id) {
        this.bargain_id = bargain_id;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCallSid() {
        return callSid;
    }

    public void setCallSid(String callSid) {
        this.callSid = callSid;
    }

    public String getTrace_type() {
        return trace_type;
    }

    public void setTrace_type(String trace_type) {
        this.trace_type = trace_type;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }
}
