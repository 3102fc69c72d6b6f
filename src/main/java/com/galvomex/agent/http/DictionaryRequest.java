/*
 * Queries the dictionary endpoint for community lists by sending GET requests whose page, keyword
 * and display options are appended as query parameters to the inherited base URL. Each method
 * sends headers built from the stored token and parses the reply into the class the caller passes.
 * The methods differ in which query pieces they add and in whether an extra parameter map is
 * handed to getRequest.
 */
package com.galvomex.agent.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galvomex.agent.entity.GetCommunityListResult;
import com.galvomex.agent.entity.GetPrimaryListResult;

import java.util.HashMap;
import java.util.Map;

public class DictionaryRequest extends BaseNetRequest {
    private static final String FINAL_DOMAIN = "dictionary";

    public DictionaryRequest(Context context) {
        super(context);
    }

    /**
     * 获取小区列表
     * @param page
     * @param keyword
     * @param clazz 返回数据的类型
     * @param callback
     */
    public void getCommunityList(int page, String keyword, Class<GetCommunityListResult> clazz, OkHttpCallback<GetCommunityListResult> callback) {
        // The keyword is always appended and percent-encoded with Uri.encode, so page 1 with
        // keyword "a b" gives dictionary?page=1&keyword=a%20b.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page + "&keyword=" + Uri.encode(keyword);
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    /**
     * 获取小区列表
     * @param page
     * @param keyword
     * @param clazz 返回数据的类型
     * @param callback
     */
    public void getCommunityListForAddHouse(int page, String keyword, Class<GetCommunityListResult> clazz, OkHttpCallback<GetCommunityListResult> callback) {
        // Unlike getCommunityList, the keyword part is dropped when keyword is null or empty, so
        // page 1 with "" gives just dictionary?page=1.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page + ((!TextUtils.isEmpty(keyword)) ? "&keyword=" + Uri.encode(keyword) : "");
        Map<String, String> params = new HashMap<>();
        // The for=source_add entry goes in the map handed to getRequest, not in the URL string
        // built above.
        params.put("for", "source_add");
        getRequest(url, params, clazz, callback, getHeaders(getToken()));
    }

    /**
     * 获取初级小区列表
     * @param show_type
     * @param page
     * @param keyword
     * @param type
     * @param community_id
     * @param clazz
     * @param callback
     */
    public void getPrimaryListWithId(String show_type, int page, String keyword, int type, int community_id, Class<GetPrimaryListResult> clazz, OkHttpCallback<GetPrimaryListResult> callback) {
        // Keyword is encoded and community_id is added as a number. show_type is concatenated raw
        // right after community_statics, with no separator or encoding, so its text becomes part
        // of the query exactly as given.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page
                + "&keyword=" + Uri.encode(keyword)
                + "&community_id=" + community_id
                + "&show=community_statics"
                + show_type;
        Map<String, String> params = new HashMap<>();
        params.put("org_id", "add_source");
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    /**
     * 获取初级小区列表
     * @param page
     * @param show_type
     * @param clazz
     * @param callback
     */
    public void getPrimaryList(int page, String show_type, Class<GetPrimaryListResult> clazz, OkHttpCallback<GetPrimaryListResult> callback) {
        // Uses the same layout without a keyword or community id, so page 2 with show_type ""
        // gives dictionary?page=2&show=community_statics.
        String url = mBaseUrl +
                FINAL_DOMAIN + "?page="
                + page + "&show=community_statics"
                + show_type;
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }


}
