/*
 * Fetches community data: details, sale and lease listings, their counts, the price trend, and
 * keyword search. The GET paths are built from URL, a prefix set once in the constructor from the
 * inherited mBaseUrl, followed by the numeric community id and a suffix; each sends headers from
 * getHeaders(getToken()). Search instead POSTs to the bare "community" path, either as a form body
 * or as a JSON body built from a SearchCommunity object.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.GetCommunityInfoResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.GetNumResult;
import com.galvomex.agent.entity.GetPriceTrendResult;
import com.galvomex.agent.entity.SearchCommunity;
import com.galvomex.agent.entity.SearchCommunityResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CommunityRequest extends BaseNetRequest {
	private static final String FINAL_DOMAIN = "community";
	/**
	 * Set after super() runs, so it holds mBaseUrl as it was at construction. If mBaseUrl changes
	 * later, the searches (which read mBaseUrl directly) see the change but the GET methods do
	 * not.
	 */
	private String URL;

	public CommunityRequest(Context context) {
		super(context);
		this.URL = mBaseUrl + FINAL_DOMAIN;
	}

	/**
	 * 获取小区信息
	 * 
	 * @param communityId
	 * @param entityType
	 * @param callback
	 */
	public void getCommunityInfo(final int communityId, Class<GetCommunityInfoResult> entityType,
			OkHttpCallback<GetCommunityInfoResult> callback) {
		// communityId 42 gives "<base>community/42"; the other GETs append a suffix to this same
		// path.
		String url = URL + "/" + communityId;
        getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}

	/**
	 * 获取在售房源
	 * 
	 * @param communityId
	 * @param entityType
	 * @param callback
	 */
	public void getSaleHouses(final int communityId, Class<GetHouseListResult> entityType,
			OkHttpCallback<GetHouseListResult> callback) {
		// Sale and lease listings share GetHouseListResult; only the suffix differs.
		String url = URL + "/" + communityId + "/sale_houses";
        getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}

	/**
	 * 获取在租房源
	 * 
	 * @param communityId
	 * @param entityType
	 * @param callback
	 */
	public void getLeaseHouses(final int communityId, Class<GetHouseListResult> entityType,
			OkHttpCallback<GetHouseListResult> callback) {
		String url = URL + "/" + communityId + "/lease_houses";
        getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}

	/**
	 * 获取在售房源数量
	 * 
	 * @param communityId
	 * @param entityType
	 * @param callback
	 */
	public void getSaleNum(final int communityId, Class<GetNumResult> entityType, OkHttpCallback<GetNumResult> callback) {
		// The count suffixes use underscores like the listings, while price-trend below uses a
		// hyphen.
		String url = URL + "/" + communityId + "/sale_houses_num";
        getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}

	/**
	 * 获取在租房源数量
	 * 
	 * @param communityId
	 * @param entityType
	 * @param callback
	 */
	public void getLeaseNum(final int communityId, Class<GetNumResult> entityType,
			OkHttpCallback<GetNumResult> callback) {
		String url = URL + "/" + communityId + "/lease_houses_num";
        getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}

	/**
	 * 获取价格走势
	 * 
	 * @param communityId
	 * @param entityType
	 * @param callback
	 */
	public void getPriceTrend(final int communityId, Class<GetPriceTrendResult> entityType,
			OkHttpCallback<GetPriceTrendResult> callback) {
		String url = URL + "/" + communityId + "/price-trend";
        getRequest(url, null, entityType, callback, getHeaders(getToken()));

	}

	/**
	 * 搜索小区
	 * 
	 * @param keywords
	 * @param entityType
	 * @param callback
	 */
	public void searchCommunity(String keywords, Class<SearchCommunityResult> entityType,
			OkHttpCallback<SearchCommunityResult> callback) {
		// Same path as URL but read from mBaseUrl at call time; keywords are sent form-encoded.
		String url = mBaseUrl + "community";
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", keywords);

		postRequest(url, getFormBody(params), entityType, getHeaders(getToken()), callback);
	}


	/**
	 * 搜索小区
	 *
	 * @param keywords
	 * @param entityType
	 * @param callback
	 */
	public void searchCommunity1(String keywords, Class<SearchCommunityResult> entityType,
								 OkHttpCallback<SearchCommunityResult> callback) {
		String url = mBaseUrl + "community";
		// The same search, but the body is JSON built by Gson from a SearchCommunity with keywords
		// set, and it is logged before sending.
		SearchCommunity params = new SearchCommunity();
		params.keywords = keywords;
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json =GsonUtil.MyobjectToJson(params);
		LogUtil.i("data","param="+json);
		postRequest(url, RequestBody.create(JSON, json), entityType, getHeaders(getToken()), callback);
	}
}
