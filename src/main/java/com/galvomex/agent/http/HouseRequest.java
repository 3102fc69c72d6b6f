/*
 * Builds and sends the house-listing HTTP calls of the agent app. Each public method builds a URL
 * from the inherited base URL and packs its arguments into a query map, form body, JSON body or
 * multipart body. It then passes that, with headers from getToken(), to an inherited get, post or
 * put helper that delivers the parsed result to the given callback. Every method returns void, so
 * results arrive only through the callback. Several methods write into the caller's objects before
 * serializing them: location fields, a null sale status list, status values, the summary or the
 * list counter flag. Those objects keep the changes after the call.
 */
package com.galvomex.agent.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galvomex.agent.entity.AddHouseResult;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.CallResponse;
import com.galvomex.agent.entity.CancleOpenHouseResult;
import com.galvomex.agent.entity.ConfrimCode;
import com.galvomex.agent.entity.GetHouseButtonsResult;
import com.galvomex.agent.entity.GetHouseInfoResult;
import com.galvomex.agent.entity.GetHouseListInfoResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.GetHouseMobilesResult;
import com.galvomex.agent.entity.GetHouseSourceResult;
import com.galvomex.agent.entity.GetImageTitlesResult;
import com.galvomex.agent.entity.GetIntrustResult;
import com.galvomex.agent.entity.GetKeyResult;
import com.galvomex.agent.entity.GetLookHouseRidgepoleResult;
import com.galvomex.agent.entity.GetVrEditType;
import com.galvomex.agent.entity.HouseComment;
import com.galvomex.agent.entity.HouseContactResult;
import com.galvomex.agent.entity.HouseRate;
import com.galvomex.agent.entity.HouseSearchParamNew;
import com.galvomex.agent.entity.HouseSource;
import com.galvomex.agent.entity.HouseStatusCheckResult;
import com.galvomex.agent.entity.HouseTypeBean;
import com.galvomex.agent.entity.Intrust;
import com.galvomex.agent.entity.IntrustResult;
import com.galvomex.agent.entity.KeyInfo;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.ModifyAgentRes;
import com.galvomex.agent.entity.ModifyIntrustResult;
import com.galvomex.agent.entity.ModifyOpenAgent;
import com.galvomex.agent.entity.ModifyVerifyAgent;
import com.galvomex.agent.entity.OpenPersonparameter;
import com.galvomex.agent.entity.SetSourceCoverResult;
import com.galvomex.agent.entity.SourceCollectResult;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.TongBuEntity;
import com.galvomex.agent.entity.UploadKeyInfo;
import com.galvomex.agent.entity.VerifyHouseSource;
import com.galvomex.agent.entity.VrCombin;
import com.galvomex.agent.entity.VrYanzheng;
import com.galvomex.agent.entity.XuNiHaoResult;
import com.galvomex.agent.entity.ZanHuanHouseResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseRequest extends BaseNetRequest {

	/**
	 * First path segment of most endpoints. Some methods write the literal "source" instead of
	 * using this constant, so changing it does not move every URL.
	 */
	private static final String FINAL_DOMAIN = "source";
	/**
	 * Computed once during construction from the value mBaseUrl holds then. Methods built on URL
	 * (uploads, cover, score, comment, VR, mark) keep that base, while methods that concatenate
	 * mBaseUrl at call time see any later value.
	 */
	private String URL = mBaseUrl + FINAL_DOMAIN;

	public HouseRequest(Context context) {
		// The context goes only to the base class; this class sets up nothing else.
		super(context);
	}
	/**
	 * 根据房源编号获取钥匙信息
	 * @param id	房源编号
	 * */
	public void getKeyInfo(int id, Class<KeyInfo> cls, OkHttpCallback<KeyInfo> callback){
		// The path is source/{id}/key; for example, id 12 gives mBaseUrl + "source/12/key". It is
		// sent as a GET with no query map.
		String url = mBaseUrl + "source/" + id + "/key";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	/**
	 * 删除钥匙图片
	 *
	 * */
	public void removevKeyPic(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		// Removal is a GET on source/{id}/remove-key-pic, sent through getRequestUnCheck rather
		// than getRequest.
		String url = mBaseUrl + "source/" + id + "/remove-key-pic";
		getRequestUnCheck(url, null, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 获取房源列表
	 *
	 * @param page       页码
	 * @param cls        result实体类
	 * @param callback   数据回调
	 */
	public void getHouseListNew(int page, HouseSearchParamNew hspn, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callback) {
		// The caller's filter object is changed in place. A null saleStatus becomes an empty list
		// and stays that way after the call, so the serialized filter always has a list in that
		// member.
		if (hspn.saleStatus == null){
			hspn.saleStatus = new ArrayList<>();
		}
		// Only the page number travels in the URL; every filter lives in the JSON body built from
		// hspn.
		String url = mBaseUrl + "source/index-upgrade?page=" + page;
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		// counter is not written here, so the body carries whatever counter value hspn already
		// holds. For example, it carries "yes" if the same object last went through
		// getHouseListCounter.
		String json = GsonUtil.objectToJson(hspn);
		LogUtil.i("dev_a","param=" + json);
		LogUtil.i("dev_a", url);
		postRequest(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 获取房源列表
	 * @param page       页码
	 * @param cls        result实体类
	 * @param callback   数据回调
	 */
	public void getHouseList(int page, HouseSearchParamNew hspn, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callback) {
		if (hspn.saleStatus == null){
			hspn.saleStatus = new ArrayList<>();
		}
		// This hits the same endpoint as getHouseListCounter, and the two differ only in this
		// flag. The flag is written into the caller's object before serializing, so each call sets
		// it afresh and the order of the two calls does not matter.
		hspn.counter = "no";
		String url = mBaseUrl + "source/list?page=" + page;
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.objectToJson(hspn);
		LogUtil.i("dev_a","param=" + json);
		LogUtil.i("dev_a","param=" + url);
		postRequest(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}

	public void getHouseListCounter(int page, HouseSearchParamNew hspn, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callback) {
		if (hspn.saleStatus == null){
			hspn.saleStatus = new ArrayList<>();
		}
		// "yes" asks the shared list endpoint for the counter variant. The value stays in hspn
		// after the call, which also affects a later getHouseListNew with the same object.
		hspn.counter = "yes";
		String url = mBaseUrl + "source/list?page=" + page;
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.objectToJson(hspn);
		LogUtil.i("dev_a","param=" + json);
		postRequest(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}
	/** 获取房源列表摁钮 */
	public void getHouseListButtons(int id, Class<GetHouseButtonsResult> cls, OkHttpCallback<GetHouseButtonsResult> callback) {
		// GET on source/list/{id}/buttons; for example, id 5 gives source/list/5/buttons. There is
		// no query map.
		String url = mBaseUrl + "source/list/" + id +"/buttons";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	/** 获取房源列表手机号池 */
	public void getHouseListMobiles(int id, Class<GetHouseMobilesResult> cls, OkHttpCallback<GetHouseMobilesResult> callback) {
		// Same shape as the buttons call, with the mobiles suffix in place of buttons.
		String url = mBaseUrl + "source/list/" + id +"/mobiles";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	/**
	 * 获取同小区房源列表
	 *
	 * @param page       页码
	 * @param category   成交出租，租，买
	 * @param cls        result实体类
	 * @param callback   数据回调
	 */
	public void getCommunityHouseList(int page, String category, int source_id, String extra, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callback) {
		// This is the bare source endpoint. The page, category and community filter go in the
		// params map handed to getRequest rather than in the path.
		String url = mBaseUrl + FINAL_DOMAIN;
		Map<String, String> params = new HashMap<>();

		params.put("page", Integer.toString(page));
		params.put("category", category);
		// The argument named source_id is sent under the key community_id.
		params.put("community_id", Integer.toString(source_id));

		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 获取同关键字搜索房源列表
	 *
	 * @param page       页码
	 * @param category   出售出租
	 * @param cls        result实体类
	 * @param callback   数据回调
	 */
	public void getSearchHouseList(int page, String key, String category, String extra, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callback) {
		// Same bare endpoint as the community list; here the filter is a search key instead of a
		// community id.
		String url = mBaseUrl + FINAL_DOMAIN;
		Map<String, String> params = new HashMap<>();

		params.put("page", Integer.toString(page));
		params.put("category", category);

		// key is left out only when null; an empty string is still put in the map.
		if (key != null) params.put("key", key);

		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}
	/**
	 * 获取附近房源列表
	 *
	 * @param id	房源编号
	 * @param cls	result实体类
	 * @param callback	数据回调
	 * */
	public void getNearHouseList(int id, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callback){
		// The house id sits in the path, giving source/{id}/nearsource, with no query map.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/nearsource";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	/**
	 * 获取房源详情
	 *
	 * @param id       房源id
	 * @param action   类别
	 * @param cls      result实体类
	 * @param callback 数据回调
	 */
	public void getHouseInfo(String id, String action, String extra, Class<GetHouseInfoResult> cls, OkHttpCallback<GetHouseInfoResult> callback) {
		// category is appended only for a non-empty action. For example, id "12" with action
		// "sale" gives source/12/upgrade?category=sale, while a null or "" action gives
		// source/12/upgrade.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/upgrade" + (!TextUtils.isEmpty(action) ? "?category=" + action : "");
		LogUtil.e("dev_a","111");
		LogUtil.e("dev_a", url );

		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 获取虚拟号码
	 *
	 * @param callback   数据回调
	 */
	public void getXuNiHaoInfo(String source, String call_moblie, String uuid,String dataId, Class<XuNiHaoResult> cls, OkHttpCallback<XuNiHaoResult> callback) {
		// The endpoint is under call/ rather than source/, so FINAL_DOMAIN is not used.
		String url = mBaseUrl +"call/get-bind-tel";
		Map<String, String> params = new HashMap<>();
		params.put("source", source);
		// The parameter spelled call_moblie is sent under the key call_mobile. All four values go
		// in the params map given to getRequest.
		params.put("call_mobile", call_moblie);
		params.put("uuid", uuid);
		params.put("data_id",dataId);
		LogUtil.e("dev_d", params.toString());

		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 同步
	 */
	public void tongBu(String source_id,String sync_type,String title , Class<TongBuEntity> cls, OkHttpCallback<TongBuEntity> callback){
		// Form-encoded POST to source/sync with source_id, sync_type and title. cancelTongBu
		// reverses a sync using only an id, and xiaJia sends source_id and sync_type to pull-off.
		String url = mBaseUrl + FINAL_DOMAIN + "/sync";
		FormBody body = new FormBody.Builder()
				.add("source_id", source_id)
				.add("sync_type", sync_type)
				.add("title", title)
				.build();
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 取消同步
	 */
	public void cancelTongBu(String id ,Class<TongBuEntity> cls, OkHttpCallback<TongBuEntity> callback){
		// Only the id field is sent, as a form body, to source/cancel-sync.
		String url = mBaseUrl + FINAL_DOMAIN + "/cancel-sync" ;
		FormBody body = new FormBody.Builder()
				.add("id", id)
				.build();
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 下架
	 */
	public void xiaJia(String source_id,String sync_type ,Class<TongBuEntity> cls, OkHttpCallback<TongBuEntity> callback){
		// Same form shape as tongBu without the title, posted to source/pull-off.
		String url = mBaseUrl + FINAL_DOMAIN + "/pull-off";
		FormBody body = new FormBody.Builder()
				.add("source_id", source_id)
				.add("sync_type", sync_type)
				.build();
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 设置封面
	 */
	public void setImageCover(String id ,Class<TongBuEntity> cls, OkHttpCallback<TongBuEntity> callback){
		// A single id field is posted as a form body to source/set-cover. setSourceCover below
		// sends a multipart body to source/cover instead.
		String url = mBaseUrl + FINAL_DOMAIN + "/set-cover";
		FormBody body = new FormBody.Builder()
				.add("id", id)
				.build();
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 新增房源
	 *
	 * @param house    房源信息
	 * @param cls      result实体类
	 * @param callback 数据回调
	 */
	public void addHouse(HouseSource house, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// Sends a POST of the whole house as JSON to the bare source endpoint, serialized with
		// MyobjectToJson and sent through postRequestUnCheck. Unlike the add and verify variants
		// below, it does no location copying or key filtering.
		String url = mBaseUrl + FINAL_DOMAIN;

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(house);
		LogUtil.i("data", "house=" + json);
		postRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 新增(未开盘)房源
	 *
	 * @param house      房源信息
	 * @param location 百度地图
	 * @param cls        result实体类
	 * @param callback   数据回调
	 */
	public void addHouseUnopen(VerifyHouseSource house, BDLocation location, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// With a location, latitude goes to sponsor_pos_cox and longitude to sponsor_pos_coy as
		// decimal strings. A leading "中国" is cut from the address with substring(2), so "中国X市Y路"
		// becomes "X市Y路", and a null address stays null. With no location, all three fields keep
		// whatever the caller set.
		if (null != location) {
			house.sponsor_pos_cox = location.getLatitude() + "";
			house.sponsor_pos_coy = location.getLongitude() + "";
			house.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}

		// POST to source/verify through postRequestUnCheck.
		String url = mBaseUrl + FINAL_DOMAIN + "/verify";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(house);
		LogUtil.i("data", "house=" + json);
		postRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);

	}

	/**
	 * 新增(未开盘)房源
	 *
	 * @param house      房源信息
	 * @param location 百度地图
	 * @param cls        result实体类
	 * @param callback   数据回调
	 */
	public void addHouseUnopen1(VerifyHouseSource house, BDLocation location, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// Same location copy as addHouseUnopen; this variant differs only in posting to
		// source/verify-upgrade and logging the URL.
		if (null != location) {
			house.sponsor_pos_cox = location.getLatitude() + "";
			house.sponsor_pos_coy = location.getLongitude() + "";
			house.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}

		String url = mBaseUrl + FINAL_DOMAIN + "/verify-upgrade";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(house);
		LogUtil.e("data", "house=" + json);
		LogUtil.e("data", url);
		postRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);

	}

	/**
	 * 新增(开盘)房源
	 *
	 * @param house      房源信息
	 * @param location 百度地图
	 * @param cls        result实体类
	 * @param callback   数据回调
	 */
	public void addHouseOpen(HouseSource house, BDLocation location, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// Same location copy into a HouseSource, which is then posted as JSON to source/open.
		if (null != location) {
			house.sponsor_pos_cox = location.getLatitude() + "";
			house.sponsor_pos_coy = location.getLongitude() + "";
			house.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}

		String url = mBaseUrl + FINAL_DOMAIN + "/open";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(house);
		LogUtil.i("data", "house=" + json);
		postRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);

	}

	/**
	 * 新增(未开盘)房源
	 *
	 * @param house      房源信息
	 * @param location 百度地图
	 * @param cls        result实体类
	 * @param callback   数据回调
	 */
	public void addHouseUnopen2(VerifyHouseSource house, BDLocation location, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// Same location copy as the other verify variants. Unlike addHouseUnopen and
		// addHouseUnopen1, this one sends a PUT, to source/verify-open.
		if (null != location) {
			house.sponsor_pos_cox = location.getLatitude() + "";
			house.sponsor_pos_coy = location.getLongitude() + "";
			house.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}

		String url = mBaseUrl + FINAL_DOMAIN + "/verify-open";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(house);
		LogUtil.e("data", "house=" + json);
		LogUtil.e("data", url);
		putRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);

	}
	/**
	 * 新增(未开盘)房源获取业主验证码
	 *
	 * @param house      房源信息
	 * @param location 百度地图
	 * @param cls        result实体类
	 * @param callback   数据回调
	 */
	public void getVerifyCode1(HouseSource house, BDLocation location, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// Takes a HouseSource rather than a VerifyHouseSource, fills the same three location
		// fields, and then sends a PUT to source/confirmation.
		if (null != location) {
			house.sponsor_pos_cox = location.getLatitude() + "";
			house.sponsor_pos_coy = location.getLongitude() + "";
			house.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}

		String url = mBaseUrl + FINAL_DOMAIN + "/confirmation";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(house);
		LogUtil.e("data", "house=" + json);
		LogUtil.e("data", url);
		putRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);

	}

	/**
	 * 开盘逻辑 再次下发验证码
	 */
	public void resendCode(String id,String category, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// The endpoint lives under owner-verify rather than source. The category argument is sent
		// as the form field function, alongside id.
		String url = mBaseUrl + "owner-verify" + "/resend";
		FormBody requestBody = new FormBody.Builder()
				.add("function", category)
				.add("id", id)
				.build();
		postRequest(url, requestBody, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 提交验证码
	 */
	public void confrimCode(ConfrimCode code, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// The ConfrimCode object is serialized as JSON and posted to owner-verify/doVerify through
		// postRequest, not the UnCheck variant.
		String url = mBaseUrl + "owner-verify" + "/doVerify";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(code);
		LogUtil.e("data", "house=" + json);
		LogUtil.e("data", url);

		postRequest(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);

	}
	/**
	 * 房源验证 入库过程中 轮询接口
	 */
	public void cancleYezhuCheck(String id,String type,long currentTS, Class<HouseStatusCheckResult> cls, OkHttpCallback<HouseStatusCheckResult> callback) {
		// currentTS is appended as the query parameter a, so each poll URL differs; for example,
		// 12345 gives owner-verify/sourceOwnerVerifyCheck?a=12345. The function field is fixed to
		// owner_confirm_sms, while id and type come from the caller.
		String url = mBaseUrl + "owner-verify" + "/sourceOwnerVerifyCheck?a=" + currentTS;
		FormBody requestBody = new FormBody.Builder()
				.add("function", "owner_confirm_sms")
				.add("id", id)
				.add("type",type)
				.build();
		LogUtil.e("dev_e", "url=" + url+"\n requestBody=" + GsonUtil.MyobjectToJson(requestBody));
		postRequest(url, requestBody, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 房源验证 提交接口
	 */
	public void submitAndSend(String id, String type, long currentTS, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		// Uses the same timestamp query parameter as the polling calls, but this submit goes to
		// source/owner-confirm. Its form carries only id and type, with no function field.
		String url = mBaseUrl + FINAL_DOMAIN + "/owner-confirm?a=" + currentTS;
		FormBody requestBody = new FormBody.Builder()
				.add("id", id)
				.add("type",type)
				.build();
		LogUtil.e("dev_e", "url=" + url+"\n requestBody=" + GsonUtil.MyobjectToJson(requestBody));
		postRequest(url, requestBody, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 房源开盘 验证房源开盘接口
	 */
	public void openStatusCheck(String id,String type,long currentTS, Class<HouseStatusCheckResult> cls, OkHttpCallback<HouseStatusCheckResult> callback) {
		// Mirrors cancleYezhuCheck for the opening flow: same owner-verify path style and
		// timestamp query. The function is fixed to source_open_required_sms, and the body is not
		// logged.
		String url = mBaseUrl + "owner-verify" + "/sourceOpenStatusCheck?a=" + currentTS;
		FormBody requestBody = new FormBody.Builder()
				.add("function", "source_open_required_sms")
				.add("id", id)
				.add("type",type)
				.build();
		postRequest(url, requestBody, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 新增(开盘)房源
	 *
	 * @param house      房源信息
	 * @param location 百度地图
	 * @param cls        result实体类
	 * @param callback   数据回调
	 */
	public void addHouseOpen1(HouseSource house, BDLocation location, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// Same location copy as the add variants above, done before house.id is read for the path.
		if (null != location) {
			house.sponsor_pos_cox = location.getLatitude() + "";
			house.sponsor_pos_coy = location.getLongitude() + "";
			house.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}
		// house.id is concatenated as is, so a null id gives the path "source/null/store".
		String url = mBaseUrl + FINAL_DOMAIN + "/" +house.id+ "/store";
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(house);
		try {
			JSONObject object = new JSONObject(json);
			// The summary key is dropped only when blank, so a blank summary never goes out as an
			// empty value. is_weiyi and no_tax are always removed on this path. If the JSON cannot
			// be reparsed, json keeps the unfiltered text and those keys are sent.
			if (TextUtils.isEmpty(house.summary)) {
				object.remove("summary");
			}
			object.remove("is_weiyi");
			object.remove("no_tax");
			json = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.e("data", "house=" + json);
		LogUtil.e("data", url);
		// Sent as a PUT through putRequestUnCheck. The path id and the body come from the same
		// house object.
		putRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);

	}

	/**
	 * 获取验证码 通过使用
	 *
	 * @param struuid  请求地址
	 * @param cls
	 * @param callback
	 */
	public void getVerifyCode(String struuid, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {

		// struuid is the complete request URL. The body is an empty JSON object built by
		// getRequestBody, so the URL and headers carry everything the server receives.
		JsonObject jsonObject = new JsonObject();

		postRequest(struuid, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);

	}

	/**
	 * 提交验证码 通过使用
	 *
	 * @param struuid  请求地址
	 * @param cls
	 * @param callback
	 */
	public void comitVerifyCode(String struuid, String code, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {

		// Posted to a caller-supplied URL like getVerifyCode, but as a form body holding the
		// single field code.
		FormBody body = new FormBody.Builder()
				.add("code", code)
				.build();
		postRequest(struuid, body, cls, getHeaders(getToken()), callback);

	}

	/**
	 * 修改房源信息 新增时无用
	 *
	 * @param id       房源id
	 * @param house    房源实体类
	 * @param cls      result
	 * @param callback 回调
	 */
	public void modifyHouse(int id, HouseSource house, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// POST to source/{id}/save with the full house JSON. Unlike updateModifyHouse, it neither
		// remaps statuses nor strips keys.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/save";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(house);
		LogUtil.i("data", "house=" + json);
		postRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 取消只售房源时使用
	 *
	 * @param source_id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void cancleOnly(String source_id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		// The path starts at only/ rather than source/; for example, source_id "8" gives mBaseUrl
		// + "only/8/cancel".
		String url = mBaseUrl + "only" + "/" + source_id + "/cancel";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson("");
		LogUtil.i("data", "house=" + json);
		// The body is empty; json built above only goes to the log.
		putRequestUnCheck(url, RequestBody.create(JSON, ""), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 修改房源 (新增是无用)
	 *
	 * @param id       房源id
	 * @param house    房源实体类
	 * @param cls      result
	 * @param callback 回调
	 */
	public void updateModifyHouse(String summary, int id, HouseSource house, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// PUT to source/{id}/update; everything below shapes the JSON body.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/update";
		// The status 未开盘 becomes 暂缓 on both sale_status and lease_status of the caller's object
		// before serializing, and the change stays after the call. Any other status value passes
		// through untouched.
		if ("未开盘".equals(house.sale_status)) {
			house.sale_status = "暂缓";
		}
		if ("未开盘".equals(house.lease_status)) {
			house.lease_status = "暂缓";
		}
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		// This first serialization is sent only when the summary argument is empty; the other
		// branch serializes again after changing house.summary.
		String json = GsonUtil.MyobjectToJson(house);
		// An empty summary argument means the summary is not being set by the caller. A blank
		// house.summary drops the key entirely, but a non-empty house.summary is overwritten with "" so
		// the stored summary is cleared. The two blank checks look alike but lead to opposite
		// results.
		if(TextUtils.isEmpty(summary)){
			try {
				// is_weiyi and no_tax are removed in both branches. If parsing fails, json stays
				// as the unfiltered text from the first serialization.
				JSONObject jsonObject = new JSONObject(json);
				jsonObject.remove("is_weiyi");
				jsonObject.remove("no_tax");
				if (TextUtils.isEmpty(house.summary)) {
					jsonObject.remove("summary");
				} else {
					// Worked case: a summary argument of "" with house.summary "old" sends
					// "summary":"" in the body, and with house.summary null the key is absent.
					jsonObject.put("summary", "");
				}
				json = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// A non-empty summary argument wins over house.summary. It is written into the caller's
			// object, so the JSON from the earlier serialization is stale and has to be built
			// again before filtering.
			house.summary = summary;
			// For example, summary "new" with house.summary "old" sends "summary":"new", and the
			// caller's house holds "new" afterwards.
			json = GsonUtil.MyobjectToJson(house);
			try {
				JSONObject jsonObject = new JSONObject(json);
				jsonObject.remove("is_weiyi");
				jsonObject.remove("no_tax");
				json = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.i("dev_b", "url="+url);
		LogUtil.i("dev_b", "house=" + json);
		// This update goes through putRequest, not putRequestUnCheck as most writers in this class
		// do.
		putRequest(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 生成房源（不区分委托和非委托）
	 *
	 * @param house    房源实体类
	 * @param id       委托单id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void netEntrustComicModifyHouse(int id, HouseSource house, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// id here is the entrustment id, so the path is entrustment/{id}/source-create rather than
		// under source.
		String url = mBaseUrl + "entrustment/" + id + "/source-create";
		// The same 未开盘 to 暂缓 remap as updateModifyHouse is applied to the caller's house. The
		// body, though, keeps every serialized key, with no summary, is_weiyi or no_tax filtering.
		if ("未开盘".equals(house.sale_status)) {
			house.sale_status = "暂缓";
		}
		if ("未开盘".equals(house.lease_status)) {
			house.lease_status = "暂缓";
		}
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(house);
		LogUtil.i("data", "house=" + json);
		postRequest(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 设为无效
	 *
	 * @param id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void invalidHouse(int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		// The PUT carries an empty body labelled as JSON; the path alone names the house.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/invalid";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");

		putRequestUnCheck(url, RequestBody.create(JSON, ""), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 取消开盘
	 *
	 * @param id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void cancleModifOpenHouse(int id, String category, Class<CancleOpenHouseResult> cls, OkHttpCallback<CancleOpenHouseResult> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/cancel-open";
		// The single member category is the whole body; getRequestBody turns the JsonObject into
		// the request body.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("category", category);

		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 暂缓
	 *
	 * @param id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void zanHuanHouse(int id, String category, Class<ZanHuanHouseResult> cls, OkHttpCallback<ZanHuanHouseResult> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/respite";
		JsonObject jsonObject = new JsonObject();
		// The category argument is sent under the key assigner_category, not category as in
		// cancleModifOpenHouse.
		jsonObject.addProperty("assigner_category", category);

		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 开盘人 修改
	 *
	 * @param source_id 房源id
	 * @param cls       result
	 * @param callback  回调
	 */
	public void updateOpenPerson(String source_id, OpenPersonparameter parameter, Class<ModifyAgentRes> cls, OkHttpCallback<ModifyAgentRes> callback) {
		// PUT to source/{id}/update-open-upgrade with the parameter object as JSON.
		// modifyOpenAgent below targets update-open with putRequest instead.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + source_id + "/update-open-upgrade";
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(parameter);

		putRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 查看房源电话
	 *
	 * @param id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void lookMobile(int id, String owner_mobile, Class<LookMobileResponse> cls, OkHttpCallback<LookMobileResponse> callback) {

		// owner_mobile goes into a form body that getFormBody builds from the one-entry map,
		// posted to source/{id}/view-mobile through postRequestUnCheck.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/view-mobile";
		Map<String, String> map = new HashMap<>();
		map.put("owner_mobile", owner_mobile);
		RequestBody body = getFormBody(map);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);

	}

	public void getHouseSourceInfo(String id, Class<GetHouseSourceResult> cls, OkHttpCallback<GetHouseSourceResult> callback) {

		// GET on source/{id}/edit; getHouseSourceInfoUpgrade reads edit-upgrade instead. The URL
		// is logged only after getRequest has been called.
		String url = mBaseUrl + "source" + "/" + id + "/edit";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
		LogUtil.d("dev_b", "url=" + url);

	}

	/**
	 * 根据源返回修改房源页面数据
	 *
	 * @param id       房源id
	 * @param cls      返回实体
	 * @param callback 回调
	 */
	public void getHouseSourceInfoUpgrade(String id, Class<GetHouseSourceResult> cls, OkHttpCallback<GetHouseSourceResult> callback) {

		// Reads edit-upgrade for the given house id, with no query map.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/edit-upgrade";
		Log.e("xxx",url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));

	}

	/**
	 * 根据委托单id 验证 根据源返回修改房源页面数据
	 *
	 * @param entrusId       委托单id
	 * @param cls      返回实体
	 * @param callback 回调
	 */
	public void getNetEntrustHouseSourceInfoUpgrade(String entrusId, Class<GetHouseSourceResult> cls, OkHttpCallback<GetHouseSourceResult> callback) {

		// Keyed by entrustment id, reading entrustment/{id}/source-detail. The result is parsed
		// into the same GetHouseSourceResult type as the edit calls.
		String url = mBaseUrl + "entrustment" + "/" + entrusId + "/source-detail";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
		LogUtil.d("dev_b", "url=" + url);

	}


	/**
	 * 修改房源
	 *
	 * @param id       房源id
	 * @param house    房源数据实体
	 * @param cls      result实体
	 * @param callback 回调
	 */
	public void updateHouseSource(String id, HouseSource house, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// PUT to source/{id} itself. It serializes with objectToJson rather than MyobjectToJson
		// and does no status remap or key removal.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id;

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.objectToJson(house);
		LogUtil.i("data", "house=" + json);
		putRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}


	/**
	 * 上传钥匙信息
	 *
	 * @param type     为-1时不提交钥匙id
	 * @param id       房源id
	 * @param key      钥匙数据实体
	 * @param cls      result
	 * @param callback 回调
	 */
	public void upLoadKey(int type, String id, UploadKeyInfo key, Class<GetKeyResult> cls, OkHttpCallback<GetKeyResult> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/update-key";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.objectToJson(key);
		// Only type -1 strips the id member from the key JSON, so {"id":3,...} goes out without
		// id; any other type sends the id as serialized. If parsing fails, the id stays in the
		// body.
		if (type == -1) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				jsonObject.remove("id");
				json = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.i(cls.getSimpleName(), json);
		LogUtil.i(cls.getSimpleName(), url);
		// Sent through putRequest, with the result class's simple name used as the log tag above.
		putRequest(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 修改开盘人
	 *
	 * @param sourceId 房源id
	 * @param agent    开盘人数据结构二次包装实体
	 * @param cls      result
	 * @param callback 回调
	 */
	public void modifyOpenAgent(int sourceId, ModifyOpenAgent agent, Class<ModifyAgentRes> cls, OkHttpCallback<ModifyAgentRes> callback) {
		// The agent wrapper is serialized with objectToJson and sent by putRequest to
		// source/{id}/update-open.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/update-open";

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.objectToJson(agent);
		RequestBody body = RequestBody.create(JSON, json);
		LogUtil.i(cls.getSimpleName(), json);
		putRequest(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 修改业主核实人
	 *
	 * @param sourceId 房源id
	 * @param cls      返回实体
	 * @param callback 回调
	 */
	public void modifyVerifyAgent(int sourceId, ModifyVerifyAgent agent, Class<ModifyAgentRes> cls, OkHttpCallback<ModifyAgentRes> callback) {
		// Sends a PUT to source/{id}/update-verify through putRequestUnCheck.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/update-verify";
		LogUtil.d("dev_b", "url-=" + url);
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.objectToJson(agent);
		putRequestUnCheck(url, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 修改维护人
	 *
	 * @param sourceId 房源id
	 * @param agent    维护人数据结构二次包装实体
	 * @param cls      result
	 * @param callback 回调
	 */
	public void modifyWeiHuRen(int sourceId, ModifyVerifyAgent agent, Class<ModifyAgentRes> cls, OkHttpCallback<ModifyAgentRes> callback) {

		// Takes the same ModifyVerifyAgent type as modifyVerifyAgent but sends it to
		// source/{id}/update-protector.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/update-protector";
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.objectToJson(agent);
		RequestBody body = RequestBody.create(JSON, json);
		LogUtil.d("dev_b", "url-=" + url);
		LogUtil.d("dev_b", "data-=" + json);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 上传房源
	 *
	 * @param source_id  房源id
	 * @param title      备注
	 * @param filePaths  图片路径
	 *                   {"file[]": fLiles}
	 * @param cls
	 * @param okHttpCallback
	 */
	public void uploadSourceImage2(final String source_id, final String title, final List<String> filePaths, final Class<SourceImageResult> cls, final OkHttpCallback<SourceImageResult> okHttpCallback) {
		// A null or empty list returns at once without calling any helper, so the callback is
		// never invoked and the caller gets no result at all.
		if (filePaths == null || filePaths.size() == 0) {
			return;
		}
		// Built from URL, so it uses the base captured at construction.
		String reqUrl = URL + "/upload";
		// The multipart boundary is the fixed string Nonce, and the body type is form-data.
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		// 房源
		builder.addFormDataPart("type", "source");
		if (null != title) {
			builder.addFormDataPart("title", title);
			LogUtil.d("title", title);
		}
		if (null != source_id) {
			builder.addFormDataPart("source_id", source_id);
			LogUtil.d("source_id", source_id);
		}
		//文件
		for (String filePath : filePaths) {
			if (!TextUtils.isEmpty(filePath)) {
				builder.addFormDataPart("file[]", filePath, RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
			}
		}
		String builderJson = new Gson().toJson(builder);
		// getMultipartBody turns the builder into the body; the text fields added above come
		// before the file parts.
		postRequest(reqUrl, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);
	}

	/**
	 * 上传照片
	 *
	 * @param source_id  房源id
	 * @param title      备注
	 * @param filePaths  图片路径
	 *                   {"file[]": fLiles}
	 * @param cls
	 * @param okHttpCallback
	 */
	public void uploadSourceImage(final String source_id, String community_id, final String title, String summary, String length, String width, String height, final List<String> filePaths, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> okHttpCallback) {
		// Same early return as uploadSourceImage2: no paths means no request and no callback.
		if (filePaths == null || filePaths.size() == 0) {
			return;
		}
		String reqUrl = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		// 房源
		builder.addFormDataPart("type", "source");
		// Each optional text field is added only when non-null, so an empty string is still sent
		// as an empty part.
		if (null != title) {
			builder.addFormDataPart("title", title);
			LogUtil.d("title", title);
		}
		if (null != summary) {
			builder.addFormDataPart("summary", summary);
			LogUtil.d("summary", summary);
		}
		if (null != length) {
			builder.addFormDataPart("length", length);
			LogUtil.d("length", length);
		}
		if (null != width) {
			builder.addFormDataPart("width", width);
			LogUtil.d("width", width);
		}
		if (null != height) {
			builder.addFormDataPart("height", height);
			LogUtil.d("height", height);
		}
		if (null != source_id) {
			builder.addFormDataPart("source_id", source_id);
			LogUtil.d("source_id", source_id);
		}
		if (null != community_id) {
			builder.addFormDataPart("community_id", community_id);
			LogUtil.d("community_id", community_id);
		}
		//文件
		for (String filePath : filePaths) {
			if (!TextUtils.isEmpty(filePath)) {
				builder.addFormDataPart("file[]", filePath, RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
			}
		}
		String builderJson = new Gson().toJson(builder);
		postRequest(reqUrl, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);
	}

	/**
	 * 上传编辑照片
	 * @param source_id  房源id
	 * @param title      备注
	 * @param filePaths  图片路径
	 *                   {"file[]": fLiles}
	 * @param cls
	 * @param okHttpCallback
	 */
	public void editUploadSourceImage(final String source_id, String community_id, final String title, String summary, String length, String width, String height, final List<String> filePaths, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> okHttpCallback) {
		if (filePaths == null || filePaths.size() == 0) {
			return;
		}
		String reqUrl = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		// 房源
		builder.addFormDataPart("type", "source");
		// mark=yes is the only part that sets this request apart from uploadSourceImage.
		builder.addFormDataPart("mark", "yes");
		if (null != title) {
			builder.addFormDataPart("title", title);
			LogUtil.d("title", title);
		}
		if (null != summary) {
			builder.addFormDataPart("summary", summary);
			LogUtil.d("summary", summary);
		}
		if (null != length) {
			builder.addFormDataPart("length", length);
			LogUtil.d("length", length);
		}
		if (null != width) {
			builder.addFormDataPart("width", width);
			LogUtil.d("width", width);
		}
		if (null != height) {
			builder.addFormDataPart("height", height);
			LogUtil.d("height", height);
		}
		if (null != source_id) {
			builder.addFormDataPart("source_id", source_id);
			LogUtil.d("source_id", source_id);
		}
		if (null != community_id) {
			builder.addFormDataPart("community_id", community_id);
			LogUtil.d("community_id", community_id);
		}
		//文件
		for (String filePath : filePaths) {
			if (!TextUtils.isEmpty(filePath)) {
				builder.addFormDataPart("file[]", filePath, RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
			}
		}
		String builderJson = new Gson().toJson(builder);
		LogUtil.d("dev_d", builderJson+"");
		postRequest(reqUrl, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);
	}

	/**
	 * 上传踩盘照片
	 * @param source_id  房源id
	 * @param title      备注
	 * @param filePaths  图片路径
	 *                   {"file[]": fLiles}
	 * @param cls
	 * @param okHttpCallback
	 */
	public void uploadSurveyImage(final String source_id, String community_id, final String title, String summary, String length, String width, String height, final List<String> filePaths, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> okHttpCallback) {
		if (filePaths == null || filePaths.size() == 0) {
			return;
		}
		String reqUrl = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		// 踩盘
		builder.addFormDataPart("type", "SK");
		builder.addFormDataPart("mark", "yes");
		if (null != title) {
			builder.addFormDataPart("title", title);
		}
		if (null != summary) {
			builder.addFormDataPart("summary", summary);
		}
		if (null != length) {
			builder.addFormDataPart("length", length);
		}
		if (null != width) {
			builder.addFormDataPart("width", width);
		}
		if (null != height) {
			builder.addFormDataPart("height", height);
		}
		if (null != source_id) {
			builder.addFormDataPart("source_id", source_id);
		}
		if (null != community_id) {
			builder.addFormDataPart("community_id", community_id);
		}
		//文件
		for (String filePath : filePaths) {
			if (!TextUtils.isEmpty(filePath)) {
				builder.addFormDataPart("file[]", filePath, RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
			}
		}
		String builderJson = new Gson().toJson(builder);
		LogUtil.d("dev_d", builderJson+"");
		postRequest(reqUrl, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);
	}

	/**
	 * 删除房源图片
	 *
	 * @param img            图片id
	 * @param cls
	 * @param okHttpCallback
	 */
	public void deleteSourceImage(int[] img, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> okHttpCallback) {
		// A null or empty array returns without calling back. The check also keeps img[0] in the
		// log line in range.
		if (img == null || img.length == 0) {
			return;
		}
		String reqUrl = URL + "/delete-pics";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		LogUtil.i("dev_b", "img=" + img[0] + "s=" + img.length);
		// Adds one id part per image, all under the same name. For example, {3, 7} yields two
		// parts, id=3 and id=7, in array order.
		for (int i : img) {
			//图片id
			builder.addFormDataPart("id", Integer.toString(i));
		}
		postRequestUnCheck(reqUrl, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);
	}

	/**
	 * 设置房源图片封面
	 *
	 * @param sourceId       房源id
	 * @param id             图片id
	 * @param cls
	 * @param callback
	 */
	public void setSourceCover(int id, int sourceId, Class<SetSourceCoverResult> cls, OkHttpCallback<SetSourceCoverResult> callback) {
		// The image id comes first and the house id second; both go as multipart text parts to
		// source/cover.
		LogUtil.i("setSourceCover", "id=" + id + "  source_id=" + sourceId);
		String reqUrl = URL + "/cover";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		builder.addFormDataPart("id", Integer.toString(id));
		builder.addFormDataPart("source_id", Integer.toString(sourceId));
		postRequestUnCheck(reqUrl, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}

	public void sourceVrCombin(VrCombin vrCombin, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		// JSON POST of the VrCombin object to source/panorama/combin, on the construction-time
		// base.
		String reqUrl = URL + "/panorama/combin";
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.objectToJson(vrCombin);
		RequestBody body = RequestBody.create(JSON, json);
		LogUtil.d("dev_b", "url-=" + reqUrl);
		LogUtil.d("dev_b", "data-=" + json);
		postRequestUnCheck(reqUrl, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 取消设置房源图片封面
	 *
	 * @param id       图片id
	 * @param sourceId 房源id
	 */
	public void cancelSourceCover(int id, int sourceId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		LogUtil.i("cancelSourceCover", "id=" + id + "  source_id=" + sourceId);
		// Same two multipart parts as setSourceCover, posted to source/cancel-cover.
		String reqUrl = URL + "/cancel-cover";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		builder.addFormDataPart("id", Integer.toString(id));
		builder.addFormDataPart("source_id", Integer.toString(sourceId));
		postRequestUnCheck(reqUrl, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}


	/**
	 * 房源打分
	 *
	 * @param sourceId 房源id
	 */
	public void getHouseRate(int sourceId, Class<HouseRate> cls, OkHttpCallback<HouseRate> callback) {
		// GET on source/{id}/score, built from URL.
		String reqUrl = URL + "/" + sourceId + "/score";
		LogUtil.d("dev_c", "HouseRateUrl:  " + reqUrl);
		getRequest(reqUrl, null, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 房源评论
	 *
	 * @param sourceId 房源id
	 */
	public void getHouseComment(int sourceId, Class<HouseComment> cls, OkHttpCallback<HouseComment> callback) {
		// GET on source/{id}/comment, built from URL.
		String reqUrl = URL + "/" + sourceId + "/comment";
		LogUtil.d("dev_c", "HouseCommentUrl:  " + reqUrl);
		getRequest(reqUrl, null, cls, callback, getHeaders(getToken()));
	}

	public void getImageTitles(@NonNull final String communityType, @NonNull final String room, @NonNull final String hall
			, @NonNull final String toilet, @NonNull final String kitchen, @NonNull final String balcony
			, Class<GetImageTitlesResult> cls,
			OkHttpCallback<GetImageTitlesResult> callback) {
		// The six layout values go into the body as JSON string members, posted to
		// source/pic-type.
		JsonObject object = new JsonObject();
		object.addProperty("community_type", communityType);
		object.addProperty("room", room);
		object.addProperty("hall", hall);
		object.addProperty("toilet", toilet);
		object.addProperty("kitchen", kitchen);
		object.addProperty("balcony", balcony);

		String reqUrl = URL+"/pic-type";
		LogUtil.e("dev_a",reqUrl);
		LogUtil.e("dev_a",GsonUtil.objectToJson(object));
		postRequest(reqUrl, getRequestBody(object), cls, getHeaders(getToken()),callback);
	}

	/**
	 * 上传vr图片
	 *
	 * @param source_id  房源id
	 * @param filePaths  图片路径
	 *                   {"file[]": fLiles}
	 * @param cls
	 * @param okHttpCallback
	 */
	public void vrUpload2(final String source_id, final List<String> filePaths, final Class<SourceImageResult> cls, final OkHttpFilesCallback<SourceImageResult> okHttpCallback) {
		// A null or empty list returns with no callback. source_id and panorama=true are added
		// without checks, and the request goes through postRequest1 with a files callback rather
		// than through postRequest.
		if (filePaths == null || filePaths.size() == 0) {
			return;
		}
		String reqUrl = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		// 房源
		builder.addFormDataPart("source_id", source_id);
		builder.addFormDataPart("panorama", "true");
		//文件
		for (String filePath : filePaths) {
			if (!TextUtils.isEmpty(filePath)) {
				builder.addFormDataPart("file[]", filePath, RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
			}
		}
		String builderJson = new Gson().toJson(builder);
		postRequest1(reqUrl, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);
	}
	/**
	 * 获取vr图片标题
	 *
	 * @param source_id  房源id
	 * @param cls
	 * @param okHttpCallback
	 */
	public void getVrTitles(@NonNull String source_id,String community_type, @NonNull String room, @NonNull String hall, @NonNull String toilet,
							 @NonNull String kitchen, @NonNull String balcony, Class<GetVrEditType> cls,
							 OkHttpCallback<GetVrEditType> okHttpCallback) {
		// Carries the same six JSON members as getImageTitles, but the house id sits in the path,
		// as source/{id}/panorama/detail.
		JsonObject object = new JsonObject();
		object.addProperty("community_type", community_type);
		object.addProperty("room", room);
		object.addProperty("hall", hall);
		object.addProperty("toilet", toilet);
		object.addProperty("kitchen", kitchen);
		object.addProperty("balcony", balcony);
		String reqUrl = URL + "/"+ source_id+"/panorama/detail";
		LogUtil.e("dev_a",reqUrl);
		LogUtil.e("dev_a",GsonUtil.objectToJson(object));
		postRequest(reqUrl, getRequestBody(object), cls, getHeaders(getToken()),okHttpCallback);
	}

	/**
	 * VR专用接口
	 *
	 * @param bean     提交的实体类
	 * @param cls      返回实体
	 * @param callback 回调
	 */
	public void vrYanzheng(VrYanzheng bean, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {

		// Built from mBaseUrl at call time rather than from URL. The bean is posted as JSON to
		// source/panorama/register.
		String reqUrl = mBaseUrl + FINAL_DOMAIN + "/panorama/register";
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.objectToJson(bean);
		RequestBody body = RequestBody.create(JSON, json);
		LogUtil.d("dev_b", "url-=" + reqUrl);
		LogUtil.d("dev_b", "data-=" + json);
		postRequestUnCheck(reqUrl, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 获取验证码
	 *
	 * @param cls      返回实体
	 * @param callback 回调
	 */
	public void getVrVerifyCode(Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		// GET on source/panorama/get-code with no parameters beyond the headers.
		String reqUrl = URL + "/panorama/get-code";
		getRequest(reqUrl, null, cls, callback, getHeaders(getToken()));
	}


	/**
	 * 收藏房源
	 *
	 * @param source_id 房源id
	 * @param cls       result
	 * @param callback  回调
	 */
	public void collectHouse(int source_id, Class<SourceCollectResult> cls, OkHttpCallback<SourceCollectResult> callback) {
		// PUT of an empty JSON object to source/{id}/mark; only the path carries data.
		String reqUrl = URL + "/" + source_id + "/mark";
		JsonObject jsonObject = new JsonObject();
		putRequestUnCheck(reqUrl, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 查看房源电话
	 *
	 * @param id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void call(int id, String bargain_call_konghao, Class<CallResponse> cls, OkHttpCallback<CallResponse> callback) {

		// call, call1 and call2 share this self-call URL and differ only in the JSON body: it is
		// empty here, holds protector_person_id in call2, and holds bargain_call_phone plus
		// bargain_id in call1.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/self-call?type=" + bargain_call_konghao;
		LogUtil.i("dev_a", url);
		JsonObject jsonObject = new JsonObject();
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);


	}

	/**
	 * 查看房源电话
	 *
	 * @param id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void call2(int id, String protectorPersonIds, String bargain_call_konghao, Class<CallResponse> cls, OkHttpCallback<CallResponse> callback) {

		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/self-call?type=" + bargain_call_konghao;
		LogUtil.i("dev_a", url);
		JsonObject jsonObject = new JsonObject();
		// The protector ids are passed through as one string member.
		jsonObject.addProperty("protector_person_id", protectorPersonIds);
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 查看房源电话
	 *
	 * @param id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void call1(String bargainId, int id, String bargain_call_konghao, Class<CallResponse> cls, OkHttpCallback<CallResponse> callback) {

		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/self-call?type=" + bargain_call_konghao;
		LogUtil.i("dev_a", url);
		JsonObject jsonObject = new JsonObject();
		// bargain_call_phone is the string "true", not a JSON boolean.
		jsonObject.addProperty("bargain_call_phone", "true");
		jsonObject.addProperty("bargain_id", bargainId);
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 设置房源联系人可拨打或不可拨打
	 *
	 * @param id       房源id
	 * @param phone    联系人类型
	 * @param state    是否禁止拨打
	 * @param cls      result
	 * @param callback 回调
	 */
	public void setCallable(int id, String phone, int state, Class<HouseContactResult> cls, OkHttpCallback<HouseContactResult> callback) {

		String reqUrl = mBaseUrl + "source/" + id + "/owner-call";

		JsonObject jsonObject = new JsonObject();
		// The contact type goes under type, and state goes under isdeny as a JSON number; for
		// example, state 1 gives "isdeny":1.
		jsonObject.addProperty("type", phone);
		jsonObject.addProperty("isdeny", state);

		putRequestUnCheck(reqUrl, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 添加房源联系人
	 *
	 * @param id       房源id
	 * @param cls      返回结果
	 * @param callback 回调
	 */
	public void addContact(int id, String index, String username, String relation, String sex, String mobile, Class<HouseContactResult> cls, OkHttpCallback<HouseContactResult> callback) {

		String reqUrl = mBaseUrl + "source/" + id + "/update-owner";

		JsonObject jsonObject = new JsonObject();
		// The literal text undefined becomes a null index, which Gson's addProperty stores as a
		// JSON null member. Any other value, including an empty string, passes through.
		jsonObject.addProperty("index", "undefined".equals(index) ? null : index);
		jsonObject.addProperty("username", username);
		jsonObject.addProperty("relation", relation);
		jsonObject.addProperty("sex", sex);
		jsonObject.addProperty("mobile", mobile);
		// weixin is always an empty string on add. The fixed isadd and laiyuan values are what
		// separate this request from editContact.
		jsonObject.addProperty("weixin", "");
		jsonObject.addProperty("isadd", "add");
		jsonObject.addProperty("laiyuan", "app");
		putRequestUnCheck(reqUrl, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 编辑房源联系人
	 *
	 * @param id       房源id
	 * @param cls      返回结果
	 * @param callback 回调
	 */
	public void editContact(int id, String index, String username, String relation, String sex, String mobile, String weixin, Class<HouseContactResult> cls, OkHttpCallback<HouseContactResult> callback) {

		String reqUrl = mBaseUrl + "source/" + id + "/update-owner";

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("index", "undefined".equals(index) ? null : index);
		jsonObject.addProperty("username", username);
		jsonObject.addProperty("relation", relation);
		jsonObject.addProperty("sex", sex);
		jsonObject.addProperty("mobile", mobile);
		jsonObject.addProperty("weixin", weixin);
		// Same endpoint as addContact. It is marked by isadd update and carries the caller's
		// weixin value.
		jsonObject.addProperty("isadd", "update");
		jsonObject.addProperty("laiyuan", "app");
		LogUtil.i("xxx",jsonObject.toString());
		LogUtil.i("xxx",reqUrl);
		putRequestUnCheck(reqUrl, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}


	/**
	 * 删除房源联系人
	 *
	 * @param id       房源id
	 * @param mobile   联系人电话
	 * @param cls      返回结果
	 * @param callback 回调
	 */
	public void deleteContact(int id, String mobile, Class<HouseContactResult> cls, OkHttpCallback<HouseContactResult> callback) {

		String reqUrl = mBaseUrl + "source/" + id + "/delete-owner";
		JsonObject jsonObject = new JsonObject();
		// The phone number is sent under the key type, along with the fixed laiyuan value.
		jsonObject.addProperty("type", mobile);
		jsonObject.addProperty("laiyuan", "app");
		LogUtil.e("addIntrust", jsonObject.toString());
		putRequestUnCheck(reqUrl, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 只售登记
	 *
	 * @param intrust  只售实体信息
	 * @param cls      result
	 * @param callback 回调
	 */
	public void addIntrust(Intrust intrust, Class<IntrustResult> cls, OkHttpCallback<IntrustResult> callback) {

		// POST of the serialized Intrust to source/save-only through postRequestUnCheck.
		String reqUrl = mBaseUrl + "source/save-only";
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(intrust);
		LogUtil.i("addIntrust", json);
		postRequestUnCheck(reqUrl, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 编辑只售
	 *
	 * @param sourceId 房源id
	 * @param onlyId   只售id
	 * @param intrust  只售实体信息
	 * @param cls      result
	 * @param callback 回调
	 */
	public void updateIntrust(int sourceId, String onlyId, Intrust intrust, Class<ModifyIntrustResult> cls, OkHttpCallback<ModifyIntrustResult> callback) {

		// Both ids sit in the path; for example, sourceId 12 and onlyId "4" give
		// source/12/4/update-only. It is sent through putRequest.
		String reqUrl = mBaseUrl + "source/" + sourceId + "/" + onlyId + "/update-only";
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(intrust);
		LogUtil.i("updateIntrust", json);

		putRequest(reqUrl, RequestBody.create(JSON, json), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 删除只售图片
	 *
	 * @param onlyId   只售id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void deleteIntrustImage(String onlyId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {

		String url = mBaseUrl + "source" + "/" + onlyId + "/remove-only-pic";
		// GET through getRequestUnCheck, like removevKeyPic.
		getRequestUnCheck(url, null, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 查看只售详情
	 *
	 * @param onlyId   只售id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void getIntrust(String onlyId, Class<GetIntrustResult> cls, OkHttpCallback<GetIntrustResult> callback) {

		// GET on source/{onlyId}/only, so the path is keyed by the 只售 id, not the house id.
		String url = mBaseUrl + "source" + "/" + onlyId + "/only";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 查看房源地址
	 *
	 * @param sourceId 房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void lookHouseRidgepole(int sourceId, Class<GetLookHouseRidgepoleResult> cls,
								   OkHttpCallback<GetLookHouseRidgepoleResult> callback) {
		String url = mBaseUrl + "source" + "/" + sourceId + "/view-ridgepole";
		// POST of an empty JSON object; the house id in the path is the only input.
		postRequest(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 新增房源 获取钥匙信息布局
	 *
	 * @param id       楼盘id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void getHouseInfoForAdd(String id, Class<GetHouseSourceResult> cls, OkHttpCallback<GetHouseSourceResult> callback) {

		// The id here is a building id, still placed under source/{id}/door-source.
		String url = mBaseUrl + "source" + "/" + id + "/door-source";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 获取房源信息（add_source）
	 *
	 * @param id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void getHouseInfoForModify(int id, Class<GetHouseSourceResult> cls, OkHttpCallback<GetHouseSourceResult> callback) {

		String url = mBaseUrl + "source" + "/" + id + "/get-source";
		Map<String, String> params = new HashMap<>();
		// The type is fixed to add_source. getHouseInfoForTrack hits the same get-source endpoint
		// with a type the caller chooses.
		params.put("type", "add_source");
		Log.e("xxx", url);
		Log.e("xxx", new Gson().toJson(params));
		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 跟进列表
	 *
	 * @param id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void getHouseInfoForTrack(String id, String type, Class<GetHouseListInfoResult> cls, OkHttpCallback<GetHouseListInfoResult> callback) {

		String url = mBaseUrl + "source" + "/" + id + "/get-source";
		Map<String, String> params = new HashMap<>();
		params.put("type", type);
		// The type argument goes in the params map given to getRequest, while the id stays in the
		// path.
		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 获取户型图
	 *
	 * @param id       房源id
	 * @param cls      result
	 * @param callback 回调
	 */
	public void getHousePic(String id, Class<HouseTypeBean> cls, OkHttpCallback<HouseTypeBean> callback) {
		// GET on source/{id}/community-house-pic, with no query map.
		String url = mBaseUrl + "source" + "/" + id + "/community-house-pic";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
}
