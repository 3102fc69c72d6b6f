/*
 * Builds and sends the tracking-service requests for schedules, follow-ups, bargains, call traces
 * and deposits. Each method composes a URL under the tracking path and encodes its arguments as a
 * JSON body, a form body, a multipart form or query parameters. It then hands the request, with
 * token-based headers, to the inherited get, post or put helpers. Several follow-up and schedule
 * methods first copy an optional location fix into their parameter object. Results arrive only
 * through the OkHttpCallback passed in, parsed into the given class, and no per-call state is kept
 * between calls.
 */
package com.galvomex.agent.http;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galvomex.agent.entity.AddFollow;
import com.galvomex.agent.entity.AddLookFollow;
import com.galvomex.agent.entity.AddSchedule;
import com.galvomex.agent.entity.AddSurveyFollow;
import com.galvomex.agent.entity.AuthorizationBean;
import com.galvomex.agent.entity.BargainSearchParamer;
import com.galvomex.agent.entity.BargainTrackBean;
import com.galvomex.agent.entity.BargainTrackListBean;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.CallRecord;
import com.galvomex.agent.entity.CallTrace;
import com.galvomex.agent.entity.ClientScheduleParam;
import com.galvomex.agent.entity.DueAt;
import com.galvomex.agent.entity.FollowCommentDetail;
import com.galvomex.agent.entity.GetBargainListResult;
import com.galvomex.agent.entity.GetIntentPayResult;
import com.galvomex.agent.entity.GetLookIntentPayLogList;
import com.galvomex.agent.entity.GetScheduleDetailHouseList;
import com.galvomex.agent.entity.GetScheduleDetailResult;
import com.galvomex.agent.entity.GetScheduleListResult;
import com.galvomex.agent.entity.GetTrackResult;
import com.galvomex.agent.entity.HouseScheduleParam;
import com.galvomex.agent.entity.HouseStringList;
import com.galvomex.agent.entity.IntentPayInfo;
import com.galvomex.agent.entity.ModifyIntentPayInfo;
import com.galvomex.agent.entity.PaySearchParam;
import com.galvomex.agent.entity.ScheduleSearchParam2;
import com.galvomex.agent.entity.Status;
import com.galvomex.agent.entity.TargetHouses;
import com.galvomex.agent.entity.TrackDetail;
import com.galvomex.agent.entity.TrackRecorderBean;
import com.galvomex.agent.entity.TrackSearchParam;
import com.galvomex.agent.entity.TrailListResult;
import com.galvomex.agent.entity.TrailSearchParam2;
import com.galvomex.agent.entity.UpLoadSurveyImageResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the base URL captured at construction, the only state used is what the superclass holds,
 * such as the Context that getScheduleDetail checks for connectivity.
 */
public class TrackRequest extends BaseNetRequest {

	/**
	 * Path segment appended to mBaseUrl for every endpoint here except getAllTracks, whose first
	 * segment comes from the caller.
	 */
	private static final String FINAL_DOMAIN = "tracking";
	/**
	 * Field initializers run after super(context) returns, so this takes mBaseUrl as the
	 * superclass left it. Later changes to mBaseUrl are not seen by methods using URL, unlike
	 * methods that concatenate mBaseUrl + FINAL_DOMAIN at call time.
	 */
	String URL = mBaseUrl + FINAL_DOMAIN;

	public TrackRequest(Context context) {
		super(context);
	}

	/**
	 * 客源跟进获取评论详情
	 */
	public void getFollowCommentDetail(String trace, String view, final Class<FollowCommentDetail> clazz, final OkHttpCallback<FollowCommentDetail> callback) {
		// trace fills the path and view is sent as the source_id query value. Both are
		// concatenated without encoding, so they must already be URL-safe.
		String url = URL + "/trace/" + trace + "/dk_comments?source_id=" + view;
		// The query string is already part of url, so no parameter map is passed.
		getRequest(url, null, clazz, callback, getHeaders(getToken()));
	}

	/**
	 * 添加带看日程
	 */
	public void addSchedule(AddSchedule param, BDLocation location, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
		// Location is optional: with null, the sponsor position and address fields keep whatever
		// the caller set. Latitude goes into sponsor_pos_cox and longitude into sponsor_pos_coy,
		// both as decimal strings.
		if (location != null) {
			param.sponsor_pos_cox = "" + location.getLatitude();
			param.sponsor_pos_coy = "" + location.getLongitude();
			// Drops the two-character country prefix when the address starts with it, so a
			// 10-character address with the prefix is sent as its last 8 characters. A null
			// address stays null.
			param.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}
		// addSchedule, addHouseSchedule and addClientSchedule all post to this same endpoint and
		// differ only in the object they serialize and in whether location is filled.
		String url = URL + "/schedule/upgrade";// 使用接口升级
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		// Serialization happens after the location fields were written into param, so they are
		// part of the body.
		String data = GsonUtil.objectToJson(param);
		LogUtil.i("data", "schedule=" + data);
		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		postRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 添加日程，多个房源
	 */
	public void addHouseSchedule(HouseScheduleParam param, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
		String url = URL + "/schedule/upgrade";// 使用接口升级
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		// There is no location step here, so the sponsor fields are sent exactly as the caller
		// left them.
		String data = GsonUtil.MyobjectToJson(param);
		LogUtil.i("data", "schedule=" + data);
		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		postRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 全新推荐方法  多套房源
	 */
	public void addClientSchedule(ClientScheduleParam param, BDLocation location, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
		if (location != null) {
			param.sponsor_pos_cox = "" + location.getLatitude();
			param.sponsor_pos_coy = "" + location.getLongitude();
			param.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}
		String url = URL + "/schedule/upgrade";// 使用接口升级
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(param);
		LogUtil.i("data", "schedule=" + data);

		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		// Uses the UnCheck variant of the inherited post helper instead of postRequest. Keep the
		// variant matched to this endpoint when editing.
		postRequestUnCheck(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 添加目标房源
	 */
	public void addTargetHouses(int id, List<String> sourceIds, final Class<TargetHouses> clazz, final OkHttpCallback<TargetHouses> callback) {
		// id goes into the path after trace, and the fixed page=1 query is part of the target URL.
		String url = mBaseUrl + FINAL_DOMAIN + "/trace/" + id + "/dk?page=1";
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		// Each id becomes one string element of the source_id array, so an empty list sends an
		// empty array. sourceIds must not be null, because the loop would throw before any request
		// is built.
		for (String sourceId : sourceIds) {
			jsonArray.add(sourceId);
		}
		jsonObject.add("source_id", jsonArray);
		postRequest(url, getRequestBody(jsonObject), clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 添加议价单源
	 */
	public void bargainTargetHouses(int id, List<String> sourceIds, final Class<TargetHouses> clazz, final OkHttpCallback<TargetHouses> callback) {
		// Same URL and body shape as addTargetHouses. Only the method name differs.
		String url = mBaseUrl + FINAL_DOMAIN + "/trace/" + id + "/dk?page=1";
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		for (String sourceId : sourceIds) {
			jsonArray.add(sourceId);
		}
		jsonObject.add("source_id", jsonArray);
		postRequest(url, getRequestBody(jsonObject), clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 议价列表
	 */
	public void postBargainList(int page, BargainSearchParamer params, final Class<GetBargainListResult> clazz, final OkHttpCallback<GetBargainListResult> callback) {
		// page travels in the query string while the search filters travel in the JSON body.
		String url = mBaseUrl + FINAL_DOMAIN + "/bargain/index?page=" + page;
		LogUtil.e("---kestrel", url);
		LogUtil.i("heron", url);

		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String json = null;
		try {
			// The Gson output is parsed again with org.json and printed back to a string. On
			// JSONException only the stack trace is printed and json keeps its initial null.
			json = new JSONObject(GsonUtil.MyobjectToJson(params)).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.e("heron", json);
		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, json);

		LogUtil.e("heron", body.toString());
		// Passes the literal GetBargainListResult class instead of clazz. Both name the same type,
		// so parsing is unchanged.
		postRequest(url, body, GetBargainListResult.class, getHeaders(getToken()), callback);

	}

	/**
	 * 添加跟进
	 */
	public void addFollow(AddFollow param, BDLocation location, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
		if (location != null) {
			param.sponsor_pos_cox = "" + location.getLatitude();
			param.sponsor_pos_coy = "" + location.getLongitude();
			param.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}
		// addFollow and addSurveyFollow post to this same trace endpoint with different parameter
		// types.
		String url = mBaseUrl + FINAL_DOMAIN + "/trace";
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		LogUtil.d("plover", "schedule=" + data);
		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		postRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * Posts a bargain follow-up as JSON with no location step. The bean is serialized exactly as
	 * the caller filled it.
	 */
	public void addBrgainFollow(BargainTrackBean bean, final Class<BaseEntity> clazz, final OkHttpCallback<BaseEntity> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/bargain/bargain_trace_store";
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(bean);
		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		postRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 新建跟进--添加外勤跟进
	 */
	public void addSurveyFollow(AddSurveyFollow param, BDLocation location, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
		if (location != null) {
			param.sponsor_pos_cox = "" + location.getLatitude();
			param.sponsor_pos_coy = "" + location.getLongitude();
			param.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}
		String url = mBaseUrl + FINAL_DOMAIN + "/trace";// 添加外勤跟进
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		LogUtil.d("plover", "schedule=" + data);

		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		postRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	// 获取视频鉴权
	public void getAuthorization(final Class<AuthorizationBean> clazz, final OkHttpCallback<AuthorizationBean> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/trace/video/getAuthorization";
		// Passes null as the body, leaving what is actually sent to the inherited post helper.
		postRequest(url, null, clazz, getHeaders(getToken()), callback);
	}

	// 视频跟进
	public void addVideoFollow(AddSurveyFollow.CommentBean commentBean, String video, String type, String description, String finished_at, String trackable_id, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/trace/video";

		// A multipart form, so every field here, including the serialized comment, goes out as a
		// text part.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

		//参数
		builder.addFormDataPart("type", type);
		builder.addFormDataPart("description", description);
		builder.addFormDataPart("finished_at", finished_at);//跟进时间
		// trackable_type is fixed to sources, while trackable_id comes from the caller.
		builder.addFormDataPart("trackable_type", "sources");//跟进类型
		builder.addFormDataPart("trackable_id", trackable_id);//跟进具体
		MediaType.parse("application/json;charset=utf-8");
		// The comment bean becomes a JSON string embedded as the value of a single form field
		// named comment.
		String data = GsonUtil.MyobjectToJson(commentBean);//问题列表
		builder.addFormDataPart("comment", data);
		LogUtil.d("wren", "schedule=" + data);//问题列表

		// video is sent as the given string in a text field, not as a file part with content.
		builder.addFormDataPart("video", video);//视频   路径
		LogUtil.d("wren", "obj2=" + new Gson().toJson(builder));

		postRequest(url, builder.build(), clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 录入带看
	 */
	public void addLookFollow(AddLookFollow lookparam, BDLocation location, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
		if (location != null) {
			lookparam.sponsor_pos_cox = "" + location.getLatitude();
			lookparam.sponsor_pos_coy = "" + location.getLongitude();
			lookparam.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}
		// Recorded viewings post to the dk subpath of trace, after the same optional location copy
		// as the other follow-ups.
		String url = mBaseUrl + FINAL_DOMAIN + "/trace/dk";
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(lookparam);
		LogUtil.d("plover", "data=" + data);
		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		postRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 取消带看
	 */
	public void cancleSchedule(String reason, int id, final Class<BaseEntity> clazz, final OkHttpCallback<BaseEntity> callback) {
		// The reason goes as a form-encoded body on a PUT to the schedule resource itself.
		String url = mBaseUrl + FINAL_DOMAIN + "/schedule/" + id;
		Map<String, String> params = new HashMap<String, String>();
		params.put("reason", reason);
		putRequest(url, getFormBody(params), clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 改变日程时间
	 */
	public void changeSchedule(String due, String id, String trace, final Class<DueAt> clazz, final OkHttpCallback<DueAt> callback) {
		// trace fills the path, and the body carries the new due_at together with id as source_id.
		String url = mBaseUrl + FINAL_DOMAIN + "/schedule/" + trace + "/change-due";
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("due_at", due);
		jsonObject.addProperty("source_id", id);
		// Uses the UnCheck put helper, and the response is parsed as DueAt rather than BaseEntity.
		putRequestUnCheck(url, getRequestBody(jsonObject), clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 带看列表
	 */
	public void getScheduleList2(ScheduleSearchParam2 param, int page, final Class<GetScheduleListResult> clazz, final OkHttpCallback<GetScheduleListResult> callback) {
		// page is in the query string and the filter object is the JSON body.
		String url = mBaseUrl + FINAL_DOMAIN + "/schedule/index?page=" + page;
		String data;

		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");

		data = GsonUtil.MyobjectToJson(param);
		LogUtil.e("finch", "param=" + data);
		LogUtil.e("finch", url);

		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		postRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 获取带看日程详情
	 */
	public void getScheduleDetail(String id, final Class<GetScheduleDetailResult> clazz, final OkHttpCallback<GetScheduleDetailResult> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/schedule/" + id;
		// Fails fast without network: the callback gets onFailure with a null call and an
		// IOException holding a user-facing message, and no request is built. It is the only
		// method here that makes this check.
		if (!OkHttpUtil.checkNet(mContext)) {
			callback.onFailure(null, new IOException("网络不可用,请检查网络"));
			return;
		}
		getRequest(url, null, clazz, callback, getHeaders(getToken()));
	}

	/**
	 * 全部跟进（我的带看/议价/客源/外勤），segment 为路径前缀，type 为可选筛选
	 */
	public void getAllTracks(String type, String segment, int id, int page, final Class<GetTrackResult> clazz, final OkHttpCallback<GetTrackResult> callback) {
		// The first path segment comes from the caller, not FINAL_DOMAIN. For example, segment
		// "x", id 5 and page 2 give mBaseUrl + "x/5/trace" with query page=2, plus type only when
		// it is non-empty.
		String url = mBaseUrl + segment + "/" + id + "/trace";
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(type)) {
			params.put("type", type);
		}
		params.put("page", Integer.toString(page));
		// Logs the URL with the query appended, while the request itself receives the map
		// separately for getRequest to apply.
		LogUtil.d("plover", OkHttpUtil.appendParams(url, params));
		getRequest(url, params, clazz, callback, getHeaders(getToken()));
	}

	/**
	 * 跟进记录列表-新版 参数设置
	 */
	public void getTrackList(TrackSearchParam param, final int page, final Class<TrackRecorderBean> clazz, final OkHttpCallback<TrackRecorderBean> callback) {
		// Same page-in-query, filters-in-body pattern as the schedule and bargain lists.
		String url = mBaseUrl + FINAL_DOMAIN + "/trace/index-upgrade?page=" + page;
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(param);
		LogUtil.i("heron", "param=" + data);
		LogUtil.i("heron", "url=" + url);
		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		postRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 议价跟进列表
	 */
	public void getBargainTrackList(String id, final int page, final Class<BargainTrackListBean> clazz, final OkHttpCallback<BargainTrackListBean> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/bargain/bargain_trace?page=" + page;

		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		// The bargain id is the only body field, serialized from a one-entry map, and page stays
		// in the query.
		Map<String, String> maps = new HashMap();
		maps.put("bargain_id", id);

		String data = GsonUtil.MyobjectToJson(maps);
		LogUtil.i("heron", "param=" + data);
		LogUtil.i("heron", "url=" + url);

		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		postRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 删除意向图
	 */
	public void deleteIntentionImage(int id, final Class<BaseEntity> clazz, final OkHttpCallback<BaseEntity> callback) {
		// Removal is done with a GET on a delete subpath, not an HTTP DELETE.
		String url = URL + "/trace/" + id + "/delete";

		getRequest(url, null, clazz, callback, getHeaders(getToken()));
	}

	/**
	 * 添加通话跟进
	 */
	public void callTrace(CallTrace param, BDLocation location, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
		if (location != null) {
			param.sponsor_pos_cox = "" + location.getLatitude();
			param.sponsor_pos_coy = "" + location.getLongitude();
			param.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
		}
		// Call traces use their own dh_trace endpoint and the UnCheck post helper, unlike the
		// other follow-ups.
		String url = mBaseUrl + FINAL_DOMAIN + "/dh_trace";
		LogUtil.d("url", url);
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);

		LogUtil.i("data", "callTrace=" + data);

		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		postRequestUnCheck(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 获取跟进详情
	 */
	public void getTrackDetail(final int id, final Class<TrackDetail> clazz, final OkHttpCallback<TrackDetail> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/trace/" + id;

		getRequest(url, null, clazz, callback, getHeaders(getToken()));
	}

	/**
	 * Flips the current review outcome: a finished track is sent as invalid and an invalid one as
	 * finished. Any other status leaves data null.
	 */
	public void reApproveTrack(final int id, String status, final Class<BaseEntity> clazz, final OkHttpCallback<BaseEntity> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/trace/" + id + "/re-approve";
		String data = null;

		if ("finished".equals(status)) {
			data = GsonUtil.objectToJson(new Status("invalid"));
		} else if ("invalid".equals(status)) {
			data = GsonUtil.objectToJson(new Status("finished"));
		}

		RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data);
		putRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 跟进审核为有效
	 */
	public void approveValidTrack(final int id, final Class<BaseEntity> clazz, final OkHttpCallback<BaseEntity> callback) {
		// approveValidTrack and approveInvalidTrack share this URL and differ only in the status
		// written into the body.
		String url = mBaseUrl + FINAL_DOMAIN + "/trace/" + id + "/approve";

		RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.objectToJson(new Status("finished")));
		putRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 跟进审核为无效
	 */
	public void approveInvalidTrack(final int id, final Class<BaseEntity> clazz, final OkHttpCallback<BaseEntity> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/trace/" + id + "/approve";

		RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.objectToJson(new Status("invalid")));
		putRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 获取通话记录
	 */
	public void callRecord(final Class<CallRecord> clazz, final OkHttpCallback<CallRecord> callback) {
		// Fetches the call list with a plain GET and no parameters.
		String url = mBaseUrl + FINAL_DOMAIN + "/call";

		getRequest(url, null, clazz, callback, getHeaders(getToken()));
	}

	/**
	 * 上传跟进 问卷意向图
	 */
	public void uploadSurveyTableImage(List<String> paths, Class<UpLoadSurveyImageResult> clazz, OkHttpCallback<UpLoadSurveyImageResult> callback) {
		// A null or empty list returns without a request and without calling the callback, so
		// callers must not wait for a response in that case.
		if (paths != null && paths.size() != 0) {
			String url = mBaseUrl + FINAL_DOMAIN + "/upload";

			// Passing a string to the builder sets a fixed multipart boundary instead of a
			// generated one.
			MultipartBody.Builder builder = new MultipartBody.Builder("Nonce")
					.setType(MultipartBody.FORM);
			// Both form fields are constant for every upload from this method.
			builder.addFormDataPart("type", "source");
			builder.addFormDataPart("mark", "yes");

			for (String path : paths) {
				if (!TextUtils.isEmpty(path)) {
					builder.addFormDataPart("file[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
				}
			}
			LogUtil.d("wren", new Gson().toJson(builder));

			// The builder goes through the inherited getMultipartBody here, whereas addVideoFollow
			// calls build() directly.
			postRequest(url, getMultipartBody(builder), clazz, getHeaders(getToken()), callback);
		}
	}

	/**
	 * 获取带看日程房源列表
	 */
	public void getScheduleDetailHouseList(String id, int page, List<String> sourceIds, final Class<GetScheduleDetailHouseList> clazz, final OkHttpCallback<GetScheduleDetailHouseList> callback) {
		// id picks the schedule, page is in the query, and the source id list is wrapped in
		// HouseStringList for the JSON body.
		String url = mBaseUrl + FINAL_DOMAIN + "/schedule/" + id + "/sources?page=" + page;

		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(new HouseStringList(sourceIds));
		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		LogUtil.i("heron", "url=" + url + " data=" + data);
		postRequest(url, body, clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 查看我的意向人24h
	 */
	public void getTrailList(TrailSearchParam2 param, final int page, final Class<TrailListResult> clazz, final OkHttpCallback<TrailListResult> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/trail?page=" + page;
		LogUtil.d("heron", "url=" + url);
		// The parameter object is serialized to a string and then converted back to a JSON object,
		// because getRequestBody is called with an object.
		String json = GsonUtil.MyobjectToJson(param);
		LogUtil.d("data", "param=" + json);
		postRequest(url, getRequestBody(GsonUtil.jsonStringToJsonObj(json)), clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 获取定金明细
	 */
	public void getIntentPayDetails(int id, final Class<IntentPayInfo> clazz, final OkHttpCallback<IntentPayInfo> callback) {
		// The deposit endpoints build on the URL field captured at construction instead of
		// concatenating mBaseUrl at call time.
		String url = URL + "/deposit/" + id;
		getRequest(url, null, clazz, callback, getHeaders(getToken()));
	}

	public void updateIntentPay(ModifyIntentPayInfo info, final Class<BaseEntity> clazz, final OkHttpCallback<BaseEntity> callback) {
		// The id inside info picks the path, and the whole object, id included, forms the PUT
		// body.
		String url = URL + "/deposit/" + info.id + "/update";
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(info);
		LogUtil.i(TAG, "house=" + data);
		RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, data);
		putRequestUnCheck(url, body, clazz, getHeaders(getToken()), callback);
	}

	// ---------------------------意向付款
	/**
	 * 删除意向付款
	 */
	public void deleteIntentPay(int id, final Class<BaseEntity> clazz, final OkHttpCallback<BaseEntity> callback) {
		String url = URL + "/deposit/" + id + "/delete";

		// Sends an empty JSON object as the PUT body. The id in the path is the only input.
		putRequest(url, getRequestBody(new JsonObject()), clazz, getHeaders(getToken()), callback);
	}

	/**
	 * 定金搜索
	 */
	public void postEarnestMoneyList(int page, final PaySearchParam params, final Class<GetIntentPayResult> clazz, final OkHttpCallback<GetIntentPayResult> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/deposit/index?page=" + page;
		MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/json;charset=utf-8");
		String json = GsonUtil.MyobjectToJson(params);
		try {
			JSONObject parent = new JSONObject(json);
			// code is removed from the body only when it is set and uuid is empty. For example,
			// code A1 with an empty uuid is removed, while the same code with a uuid present is
			// kept. If parsing fails, the unmodified Gson string is sent.
			if (!TextUtils.isEmpty(params.code) && TextUtils.isEmpty(params.uuid)) {
				parent.remove("code");
			}
			json = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = RequestBody.create(MEDIA_TYPE_PLAIN, json);
		// Gson re-encodes the already serialized string, so the log shows it quoted and escaped
		// rather than as the raw body.
		LogUtil.i("heron", "data=" + new Gson().toJson(json));
		postRequest(url, requestBody, clazz, getHeaders(getToken()), callback);

	}

	public void LookIntentPayLog(int page, int id, final Class<GetLookIntentPayLogList> clazz, final OkHttpCallback<GetLookIntentPayLogList> callback) {
		// Both page and id are in the URL, and no parameter map is passed to the GET.
		String url = URL + "/deposit/" + id + "/log?page=" + page;
		getRequest(url, null, clazz, callback, getHeaders(getToken()));
	}
}
