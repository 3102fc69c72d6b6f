/*
 * Holds a value of type T alongside an OkHttp Response object.
 */
package com.galvomex.agent.http;

import okhttp3.Response;

/**
 * 响应类
 */

public class HttpResponse<T> {

    public T result;
    public Response response;
}
