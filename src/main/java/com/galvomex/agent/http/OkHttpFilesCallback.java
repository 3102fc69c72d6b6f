/*
 * Receives a typed parsed response, an OkHttp call failure, or upload progress as a float.
 */
package com.galvomex.agent.http;

import java.io.IOException;

import okhttp3.Call;

public interface OkHttpFilesCallback<T> {


    void onResponse(HttpResponse<T> httpResponse) throws IOException;

    void onFailure(Call call, IOException e);

    void onUploading(float progress);
}
