/*
 * Adds nothing to ProgressRequestBody and forwards the body and listener unchanged.
 */
package com.galvomex.agent.http;

import okhttp3.RequestBody;

public class CountingRequestBody extends ProgressRequestBody {
    public CountingRequestBody(RequestBody delegate, OnProgressListener listener) {
        super(delegate, listener);
    }
}
