/*
 * Lock state holder filled by Gson, where @SerializedName maps is_lock, submit_url and resend_url
 * to differently named private fields. Its String getters turn null into an empty string, so
 * callers can use the results without null checks.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LockStatus implements Serializable{
    @SerializedName("is_lock")
    private boolean islock;
    /**
     * Public yet also wrapped by getMessage; reading the field directly skips the null-to-empty
     * conversion.
     */
    public String message;
    @SerializedName("submit_url")
    private String submiturl;
    @SerializedName("resend_url")
    private String resendurl;

    /**
     * Named like the field rather than isIslock or getIslock; returns false when is_lock is
     * missing.
     */
    public boolean islock() {
        return islock;
    }

    public void setIslock(boolean islock) {
        this.islock = islock;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubmiturl() {
        return submiturl == null ? "" : submiturl;
    }

    public void setSubmiturl(String submiturl) {
        this.submiturl = submiturl;
    }

    public String getResendurl() {
        return resendurl == null ? "" : resendurl;
    }

    public void setResendurl(String resendurl) {
        this.resendurl = resendurl;
    }
}
