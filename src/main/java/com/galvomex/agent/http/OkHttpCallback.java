/*
 * Callback taking either a failed call with its IOException, or a wrapped typed response.
 */
package com.galvomex.agent.http;

import java.io.IOException;

import okhttp3.Call;

public interface OkHttpCallback<T> {


    void onFailure(final Call call, final IOException e);

    public void onResponse(HttpResponse<T> response) throws IOException;

}
