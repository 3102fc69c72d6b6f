/*
 * Builds and sends the app's shared HTTP calls: image uploads, lookup lists, map and subway
 * queries, feedback, version check, status reports and assorted links and pages. Each method
 * composes a URL from the inherited mBaseUrl plus a path, assembles a multipart, form or JSON body
 * (or none), and hands it with headers from getHeaders to an inherited send helper (getRequest,
 * postRequest, putRequest, their UnCheck variants, or getHTML), which reports through the caller's
 * OkHttpCallback. The class keeps no per-call state, so methods can be called in any order. The
 * address lookups form a drill-down: each takes the id of the level above, from city down to door.
 */
package com.galvomex.agent.http;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.galvomex.agent.entity.ApproveType;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BusinessList;
import com.galvomex.agent.entity.CheckVersionResult;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.CommunityList;
import com.galvomex.agent.entity.DistrictList;
import com.galvomex.agent.entity.DoorList;
import com.galvomex.agent.entity.FieldPic;
import com.galvomex.agent.entity.FloorList;
import com.galvomex.agent.entity.GetAppIconLink;
import com.galvomex.agent.entity.GetBaseUrlResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.GetMapCommunityResult;
import com.galvomex.agent.entity.GetMapDistrictsResult;
import com.galvomex.agent.entity.GetSubwayLineResult;
import com.galvomex.agent.entity.GetSubwayStationResult;
import com.galvomex.agent.entity.LinkBean;
import com.galvomex.agent.entity.RequireOptions;
import com.galvomex.agent.entity.RidgepoleList;
import com.galvomex.agent.entity.ShareUrl;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.TotalFloor;
import com.galvomex.agent.entity.UnitList;
import com.galvomex.agent.entity.UpLoadSurveyImageResult;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.entity.UploadCommonImageResult;
import com.galvomex.agent.entity.UploadImageResult;
import com.galvomex.agent.entity.UserAvatar;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.DeviceUtil;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共请求类
 */
public class CommonRequest extends BaseNetRequest {
    /**
     * Path segment used by the methods that reference it; the others spell out "common" or
     * "setting" inline.
     */
    private static final String FINAL_DOMAIN = "common";

    /**
     * Only forwards the context; mContext, mBaseUrl and the send helpers used below come from the
     * parent.
     */
    public CommonRequest(Context context) {
        super(context);
    }
    
    //上传成交图片（type=bargain）
    public void uploadBargainImage(List<String> filePathList, Class<UploadBargainImageResult> entityType,
			OkHttpCallback<UploadBargainImageResult> callback) {

    	// A null or empty list returns at once, so no request is sent and the callback is never
    	// invoked; callers must not wait on it in that case.
    	if(filePathList == null || filePathList.size() == 0)
    		return;
    	
		// File.separator is "/" on Android, so this yields "<base>common/upload". Every upload
		// method in this class posts to this same endpoint and differs only in its "type" and
		// extra form fields.
		String url = mBaseUrl + "common" + File.separator + "upload";
		LogUtil.d("wangbo", "url=" + url);
    	
    	MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    	// The "type" part is added before any file, so it is present even when every path is
    	// skipped and the body carries no files.
    	builder.addFormDataPart("type", "bargain");		
        for(String path:filePathList){
        	// Blank entries are skipped rather than failing. Each remaining path becomes a
        	// "files[]" part whose filename is the full local path, so two paths give two files[]
        	// parts in list order.
        	if(!TextUtils.isEmpty(path))
        		builder.addFormDataPart("files[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
        }
        // Built directly with build() rather than through getMultipartBody, unlike the single-file
        // uploads below.
        RequestBody body = builder.build();

		// getToken() is called per request here rather than stored in this class.
		postRequest(url, body, entityType, getHeaders(getToken()), callback);
    }
    
  //上传图片（type=dk）
    public void uploadBargainImageNoType(List<String> filePathList, Class<UploadBargainImageResult> entityType,
			OkHttpCallback<UploadBargainImageResult> callback) {

    	// Same empty-list early return as uploadBargainImage, again without a callback.
    	if(filePathList == null || filePathList.size() == 0)
    		return;
    	
		String url = mBaseUrl + "common" + File.separator + "upload";
		LogUtil.d("wangbo", "url=" + url);
    	
    	MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    	// Sends "dk" as the type, which is the only difference from uploadBargainImage.
    	builder.addFormDataPart("type", "dk");		
        for(String path:filePathList){
        	if(!TextUtils.isEmpty(path))
        		builder.addFormDataPart("files[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
        }
        RequestBody body = builder.build();

		postRequest(url, body, entityType, getHeaders(getToken()), callback);
    }
    
	// 考勤打卡上传图片
	public void uploadFeildClickImage(List<String> filePathList, Class<FieldPic> entityType, OkHttpCallback<FieldPic> callback) {
		// Same flow as uploadBargainImage with type "attendance_clock"; an empty list again
		// returns without a callback.
		if(filePathList == null || filePathList.size() == 0)
			return;
		String url = mBaseUrl + "common" + File.separator + "upload";
		LogUtil.d("wangbo", "url=" + url);
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		builder.addFormDataPart("type", "attendance_clock");		
		for(String path:filePathList){
			if(!TextUtils.isEmpty(path))
				builder.addFormDataPart("files[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
		}
		RequestBody body = builder.build();
		postRequest(url, body, entityType, getHeaders(getToken()), callback);
	}

    //获取用户头像
    public void getUserAvatar(Class<UserAvatar> entityType, OkHttpCallback<UserAvatar> callback){
    	// Plain GET with no query; the parsed UserAvatar reaches the callback through getRequest.
    	String url = mBaseUrl + FINAL_DOMAIN + File.separator + "avatar";
		getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}
    
    //获取接口地址
    public void getLink(String mobile, Class<LinkBean> entityType, OkHttpCallback<LinkBean> callback){
    	// mobile is concatenated into the query as given, so "12345" gives
    	// "<base>common/api-url?mobile=12345".
    	String url = mBaseUrl + FINAL_DOMAIN + File.separator + "api-url" + "?mobile=" + mobile;
		getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}
    
	// 检查版本
	public void checkVersion(final Context context, final String device,
    		final String system, 
			Class<CheckVersionResult> entityType,
			OkHttpCallback<CheckVersionResult> callback) {
		// Sent through postRequestUnCheck rather than postRequest.
		String url = mBaseUrl + "common" + File.separator + "version-upgrade";
		LogUtil.d("wangbo", "url=" + url);

		// device and system come from the caller; device_no and device_category are filled in
		// here, so every check carries the handset id and the platform.
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("device", device);
		paraMap.put("system", system);
		// Uses the context argument, while the preference and push lookups below use mContext.
		paraMap.put("device_no", DeviceUtil.getAndroidID(context));
		paraMap.put("device_category", "Android");
		
		String username = PreferenceUtils.readStrConfig("username", mContext, "");
		String password = PreferenceUtils.readStrConfig("password", mContext, "");
		// Both stored values must be non-empty for old_mobile and old_password to be added. If
		// either is missing, neither is sent.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			paraMap.put("old_mobile", username);
			paraMap.put("old_password", password);
		}
		// The JPush registration id is added unconditionally, whatever value it returns.
		paraMap.put("device_id", JPushInterface.getRegistrationID(mContext));
		
		RequestBody body = null;
		try {
			// The map goes to a Gson JSON string, then a JSONObject, then back to a string. A
			// JSONException leaves body null and only prints the stack trace, and the null body is
			// still passed to postRequestUnCheck.
			JSONObject jsonParam = new JSONObject(GsonUtil.MyobjectToJson(paraMap));
			body = RequestBody.create(
	                MediaType.parse("application/json;charset=utf-8"), jsonParam.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		postRequestUnCheck(url, body, entityType, getHeaders(getToken()),
				callback);
	}
    
    //获取常用的枚举类型
    public void getCommonOptions(String token,Class<CommonOptions> entityType, OkHttpCallback<CommonOptions> callback){
    	// Unlike most methods here, uses the token argument for the headers instead of getToken(),
    	// so the caller decides which token authorizes the drop-down fetch.
    	String url = mBaseUrl  + "setting" + File.separator + "drop-down";
    	LogUtil.d("wangbo", "url=" + url);
    	getRequest(url, null, entityType, callback, getHeaders(token));
    }

	// 获取审批列表
	public void getAprove(Class<ApproveType> entityType, OkHttpCallback<ApproveType> callback) {
		// GET of "setting/approve"; the inherited helper parses the response into ApproveType.
		String url = mBaseUrl + "setting" + File.separator + "approve";
        LogUtil.d("wangbo", "url=" + url);
        getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}

	// 获取必填项
	public void getRequiredOptions(Class<RequireOptions> entityType, OkHttpCallback<RequireOptions> callback) {
		String url = mBaseUrl  + "setting" + File.separator + "required";
		LogUtil.e("libaiwen",url);
		getRequest(url, null, entityType, callback, getHeaders(getToken()));

	}
    
	// 获取地区
	// 步骤 1
	public void getDistrictList(String cityId, String token, Class<DistrictList> entityType, OkHttpCallback<DistrictList> callback) {
		// Step 1 of the address drill-down builds "common/city/{cityId}/district".
		String url = mBaseUrl + "common" + File.separator + "city"
				+ File.separator + cityId + File.separator + "district";
		getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}

	// 获取片区
	// 步骤 2
	public void getBusinessList(String districtId, String token, Class<BusinessList> entityType,
			OkHttpCallback<BusinessList> callback) {

		// Each step embeds the id chosen at the previous level in the path, so districtId 12 gives
		// "common/district/12/business".
		String url = mBaseUrl + "common" + File.separator + "district"
				+ File.separator + districtId + File.separator + "business";
		getRequest(url, null, entityType, callback, getHeaders(getToken()));

	}

	// 获取小区
	// 步骤 3
	public void getCommunityList(String businessId, String token,
			Class<CommunityList> entityType,
			OkHttpCallback<CommunityList> callback) {

		// Business id to community list: "common/business/{id}/community".
		String url = mBaseUrl + "common" + File.separator + "business"
				+ File.separator + businessId + File.separator + "community";
		getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}

	// 获取楼栋列表
	// 步骤 4
	public void getRidgepoleList(String communityId, Class<RidgepoleList> entityType,
			OkHttpCallback<RidgepoleList> callback) {
		
		// Community id to building list under the segment "ridgepole".
		String url = mBaseUrl + "common" + File.separator + "community"
				+ File.separator + communityId + File.separator + "ridgepole";
		getRequest(url, null, entityType, callback, getHeaders(getToken()));

	}

	// 获取单元列表
	// 步骤 5
	public void getUnitList(String ridgepoleId, Class<UnitList> entityType,
			OkHttpCallback<UnitList> callback) {

		// The last segment is "unity", and the returned unit ids feed getFloorList and
		// getTotalFloor.
		String url = mBaseUrl + "common" + File.separator + "ridgepole"
				+ File.separator + ridgepoleId + File.separator + "unity";
		getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}

	// 步骤 6
	// 获取楼层列表
	public void getFloorList(String unityId, 
			Class<FloorList> entityType,
			OkHttpCallback<FloorList> callback) {

		// getFloorList and getTotalFloor take the same unit id and differ only in the last
		// segment, "floor" versus "layers".
		String url = mBaseUrl + "common" + File.separator + "unity"
				+ File.separator + unityId + File.separator + "floor";
         LogUtil.d("lijiantao", "getFloorListURL: " + url);
		getRequest(url, null, entityType, callback, getHeaders(getToken()));

	}

	// 步骤 6
	// 获取总层数
	public void getTotalFloor(String unityId,
			Class<TotalFloor> entityType,
			OkHttpCallback<TotalFloor> callback) {

		String url = mBaseUrl + "common" + File.separator + "unity"
				+ File.separator + unityId + File.separator + "layers";
		LogUtil.d("lijiantao", "getTotalFloorURL: " + url);
		getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}
	
	// 步骤 7
	// 获取门牌号列表
	public void getDoorList(String floorId, 
			Class<DoorList> entityType,
			OkHttpCallback<DoorList> callback) {

		// Last step: a floor id gives the door list.
		String url = mBaseUrl + "common" + File.separator + "floor"
				+ File.separator + floorId + File.separator + "door";
		getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}

	// 上传源图片
	public void upLoadSourceImage(String summary, String title, File file, Class<UploadImageResult> entityType,
			OkHttpCallback<UploadImageResult> callback) {

		// The single-file uploads send one "file" part labelled image/png whatever the file's
		// actual format, and pass the builder through the inherited getMultipartBody before
		// posting.
		String url = mBaseUrl + "common" + File.separator + "upload";
		RequestBody image = RequestBody.create(MediaType.parse("image/png"),
				file);

		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    	// The part's filename is the title, and the summary is sent under the key "summery"
    	// exactly as spelled here.
    	builder.addFormDataPart("file", title, image)
	        .addFormDataPart("type", "sources")
	        .addFormDataPart("summery", summary)
	        .addFormDataPart("title", title);
		postRequest(url, getMultipartBody(builder), entityType, getHeaders(getToken()), callback);
	}

	// 上传头像
	public void uploadUserIcon(String id, File file, Class<UploadImageResult> entityType,
			OkHttpCallback<UploadImageResult> callback) {

		String url = mBaseUrl + "common" + File.separator + "upload";
		RequestBody image = RequestBody.create(MediaType.parse("image/png"),
				file);
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    	// id serves both as the file part's filename and as the "id" field; the type is "agents".
    	builder.addFormDataPart("file", id, image)
	        .addFormDataPart("type", "agents")
	        .addFormDataPart("id", id);
		postRequest(url, getMultipartBody(builder), entityType, getHeaders(getToken()), callback);
	}

	// 上传关键备注图片
	public void upLoadKeyImgs(String id, File file, Class<SourceImageResult> entityType,
			OkHttpCallback<SourceImageResult> callback) {

		String url = mBaseUrl + "common" + File.separator + "upload";
		RequestBody image = RequestBody.create(MediaType.parse("image/png"),
				file);
		
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    	// Sends type "soure", a different value from the "source" used by uploadIntrustImage and
    	// uploadCommonImage.
    	builder.addFormDataPart("file", id, image)
	        .addFormDataPart("type", "soure")
	        .addFormDataPart("id", id);

		postRequest(url, getMultipartBody(builder), entityType, getHeaders(getToken()), callback);
	}
	
	//上传委托图片
	public void uploadIntrustImage(String id, File file, Class<UpLoadSurveyImageResult> entityType,
			OkHttpCallback<UpLoadSurveyImageResult> callback) {

		String url = mBaseUrl + "common" + File.separator + "upload";
		RequestBody image = RequestBody.create(MediaType.parse("image/png"),
				file);

		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    	// uploadIntrustImage and uploadCommonImage build identical requests and differ only in the
    	// result class the response is parsed into.
    	builder.addFormDataPart("file", id, image)
	        .addFormDataPart("type", "source")
	        .addFormDataPart("id", id);

		postRequest(url, getMultipartBody(builder), entityType, getHeaders(getToken()), callback);
	}
	
	//上传共用图片
	public void uploadCommonImage(String id, File file, Class<UploadCommonImageResult> entityType,
			OkHttpCallback<UploadCommonImageResult> callback) {
		
		String url = mBaseUrl + "common" + File.separator + "upload";
		RequestBody image = RequestBody.create(MediaType.parse("image/png"),
				file);

		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    	builder.addFormDataPart("file", id, image)
	        .addFormDataPart("type", "source")
	        .addFormDataPart("id", id);

		postRequest(url, getMultipartBody(builder), entityType, getHeaders(getToken()), callback);
	}

	// 上传意向图片
	public void uploadIntentionImage(String id, String clientId, File file, Class<UploadImageResult> entityType,
			OkHttpCallback<UploadImageResult> callback) {

		String url = mBaseUrl + "common" + File.separator + "upload";
		RequestBody image = RequestBody.create(MediaType.parse("image/*"),
				file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Links the image to two records: id is sent as both id and trackable_id with
        // trackable_type "sources", and clientId as inviterable_id with type "clients". category
        // is fixed at "CS".
        builder.addFormDataPart("file", file.getPath(), image)
        	.addFormDataPart("type", "trace")
        	.addFormDataPart("id", id)
        	.addFormDataPart("category", "CS")
        	.addFormDataPart("trackable_id", id)
        	.addFormDataPart("trackable_type", "sources")
        	.addFormDataPart("inviterable_id", clientId)
        	.addFormDataPart("inviterable_type", "clients");

		postRequest(url, getMultipartBody(builder), entityType, getHeaders(getToken()), callback);
	}
	
	//上传转介获取的客户带看图片
	public void uploadSurveyImage(File file,Class<UpLoadSurveyImageResult> entityType,
			OkHttpCallback<UpLoadSurveyImageResult> callback) {
		String url = mBaseUrl + "common" + File.separator + "upload";
		RequestBody image = RequestBody.create(MediaType.parse("image/*"),
				file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Sends only the file and type "source", with no id.
        builder.addFormDataPart("file", file.getPath(), image)
        	.addFormDataPart("type", "source");
        postRequest(url, getMultipartBody(builder), entityType, getHeaders(getToken()), callback);
	}
	
	//获取转介图片url
	public void uploadSurveyImage(List<String> filePathList, Class<SourceImageResult> entityType,
			OkHttpCallback<SourceImageResult> callback) {
		
		// Overloads the single-file uploadSurveyImage by argument type. An empty list returns with
		// no request and no callback.
		if(filePathList == null || filePathList.size() == 0)
			return;
		
		String url = mBaseUrl + "common" + File.separator + "upload";
		
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// Adds type "SK" and mark "yes" before the files; the file parts follow the same
		// skip-blank rule as uploadBargainImage.
		builder.addFormDataPart("type", "SK");	
		builder.addFormDataPart("mark", "yes");
		for(String path:filePathList){
			if(!TextUtils.isEmpty(path))
				builder.addFormDataPart("files[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
		}
		RequestBody body = builder.build();
		
		postRequest(url, body, entityType, getHeaders(getToken()), callback);
	}
	

	/**
	 * The three map queries post to the same "common/map" endpoint and are told apart by the
	 * "type" field: districts, communities or houses.
	 */
	public void getMapDistricts(String cityId, Class<GetMapDistrictsResult> entityType,
			OkHttpCallback<GetMapDistrictsResult> callback) {
		String url = mBaseUrl + "common" + File.separator + "map";
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("city_id", cityId);
		paraMap.put("type", "districts");

		postRequest(url, getFormBody(paraMap), entityType, getHeaders(getToken()), callback);
	}

	public void getMapCommunity(String cityId, String districtId, Class<GetMapCommunityResult> entityType,
			OkHttpCallback<GetMapCommunityResult> callback) {
		String url = mBaseUrl + "common" + File.separator + "map";
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("city_id", cityId);
		paraMap.put("district_id", districtId);
		paraMap.put("type", "communities");

		postRequest(url, getFormBody(paraMap), entityType, getHeaders(getToken()), callback);
	}

	public void getMapHouse(String category, int page, String cityId,
			String districtId, String communityId, String maxRent,
			Class<GetHouseListResult> entityType,
			OkHttpCallback<GetHouseListResult> callback) {
		// The page number goes in the query string while the filters go in the form body, so page
		// 2 gives "common/map?page=2".
		String url = mBaseUrl + "common" + File.separator + "map" + "?"
				+ "page=" + page;
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("city_id", cityId);
		paraMap.put("district_id", districtId);
		paraMap.put("community_id", communityId);
		// category is forwarded as given, alongside the fixed type "houses".
		paraMap.put("type", "houses");
		paraMap.put("category", category);
		postRequest(url, getFormBody(paraMap), entityType, getHeaders(getToken()), callback);
	}

	// 获取地铁
	public void getSubwayLine(String cityId, Class<GetSubwayLineResult> entityType,
			OkHttpCallback<GetSubwayLineResult> callback) {
		String url = mBaseUrl + "common" + File.separator + "traffic";
		Map<String, String> paraMap = new HashMap<String, String>();
		// Lines and stations share "common/traffic". Type "line" needs only city_id, while type
		// "station" also needs the traffic_id of a chosen line.
		paraMap.put("type", "line");
		paraMap.put("city_id", cityId);

		postRequest(url, getFormBody(paraMap), entityType, getHeaders(getToken()), callback);
	}

	// 获取地铁站台
	public void getSubwayStation(String cityId, String trafficId,
			Class<GetSubwayStationResult> entityType,
			OkHttpCallback<GetSubwayStationResult> callback) {
		String url = mBaseUrl + "common" + File.separator + "traffic";
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("type", "station");
		paraMap.put("city_id", cityId);
		paraMap.put("traffic_id", trafficId);

		postRequest(url, getFormBody(paraMap), entityType, getHeaders(getToken()), callback);
	}





	/**
	 * 反馈
	 * 
	 * @param mobile
	 * @param des
	 * @param entityType
	 * @param callback
	 */
	public void feedBack(String mobile, String des, BDLocation location, Class<BaseEntity> entityType,
			OkHttpCallback<BaseEntity> callback) {
		String url = mBaseUrl + "common" + File.separator + "feedback";
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("mobile", mobile);
		// The description is sent under the key "decription" exactly as spelled here.
		paraMap.put("decription", des);
		// Without a location, only mobile and description are sent. With one, latitude goes to
		// sponsor_pos_cox and longitude to sponsor_pos_coy as decimal strings.
		if(null != location){
			paraMap.put("sponsor_pos_cox", location.getLatitude() + "");
			paraMap.put("sponsor_pos_coy", location.getLongitude() + "");
			String addr = null;
			// A leading "中国" (two characters) is cut off, so a ten-character address starting with
			// it keeps its last eight characters. Other addresses, including null, pass through
			// unchanged, so a null address is put into the map as null.
			if(null != location.getAddrStr() && location.getAddrStr().startsWith("中国")){
				addr = location.getAddrStr().substring(2);
			} else {
				addr = location.getAddrStr();
			}
			paraMap.put("sponsor_address", addr);
		}
		postRequest(url, getFormBody(paraMap), entityType, getHeaders(getToken()), callback);

	}


	/**
	 * 获取 请求基地址
	 */
	public void getBaseUrl(Class<GetBaseUrlResult> entity, OkHttpCallback<GetBaseUrlResult> callback) {
		// Fetches "common/link" into GetBaseUrlResult; this request itself is built on the current
		// mBaseUrl.
		String url = mBaseUrl + FINAL_DOMAIN + File.separator + "link";
		getRequest(url, null, entity, callback, getHeaders(getToken()));
	}
	
	/**
	 * 获取雷达图
	 */
	public void getRadar(OkHttpCallback callback) {
		// The trailing separator is kept, so the URL ends in "radar/". getHTML takes no entity
		// class, so the callback is left untyped.
		String url = mBaseUrl + FINAL_DOMAIN + File.separator + "radar" + File.separator;
		getHTML(url, null, getHeaders(getToken()), callback);
	}
	
	/**
	 * 应用市场图标link
	 */
	public void getAppIconLink(Class<GetAppIconLink> entity, OkHttpCallback<GetAppIconLink> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + File.separator + "icon";
		// Uses getRequestUnCheck, as getIsymy does, rather than getRequest.
		getRequestUnCheck(url, null, entity, callback, getHeaders(getToken()));
	}
	
	/**
	 * 获取是否是ymy用户
	 */
	public void getIsymy(Class<BaseEntity> entity, OkHttpCallback<BaseEntity> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + File.separator + "is-ymy";
		getRequestUnCheck(url, null, entity, callback, getHeaders(getToken()));
	}
	
	/**
	 * 通过app连接自带通话--号码
	 */
	public void getCallAgent(String mobile, Class<BaseEntity> entity, OkHttpCallback<BaseEntity> callback) {
		// The mobile number becomes a path segment, so "12345" gives
		// "<base>common/inner-play-call/12345".
		String url = mBaseUrl + FINAL_DOMAIN + File.separator + "inner-play-call/" + mobile;
		// POST with an empty form body; all the data is in the path.
		postRequest(url, getFormBody(new HashMap<String, String>()), entity, getHeaders(getToken()), callback);
	}
	
	/**
	 * 雷达图声明
	 */
	public void getBar(OkHttpCallback<String> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + File.separator + "bar";
		getHTML(url, null, getHeaders(getToken()), callback);
	}

	/**
	 * 授权书
	 */
	public void getWarrants(OkHttpCallback<String> callback) {
		// The path is "warrant" directly under mBaseUrl, not under "common" like the pages around
		// it.
		String url = mBaseUrl + "warrant";
		LogUtil.d("lijiantao", "url:   " + url);
		getHTML(url, null, getHeaders(getToken()), callback);
	}


	/**
	 * 获取二维码
	 */
	public void getCode(String id, OkHttpCallback<String> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + File.separator + "qrcode";
		Map<String, String> param = new HashMap<String, String>();
		// id is passed to getHTML as the parameter "if_my".
		param.put("if_my", id);
		getHTML(url, param, getHeaders(getToken()), callback);
	}
	
	/**
	 * app状态
	 */
	public void putkMyAppStatus(String lat, String lon, String address, String app_state, String app_uuid, 
						Class<BaseEntity> entity, OkHttpCallback<BaseEntity> callback) {
		// The only method in this class that sends a PUT, through putRequest.
		String url = mBaseUrl + FINAL_DOMAIN + File.separator + "login-log";
		Map<String, String> param = new HashMap<String, String>();
		// The installed app version and a fixed "Android" system tag go into every status report;
		// the remaining values are sent as the caller supplies them.
		param.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
		param.put("current_system", "Android");
		param.put("sponsor_pos_cox", lat);
		param.put("sponsor_pos_coy", lon);
		param.put("sponsor_address", address);
		param.put("app_state", app_state);
		param.put("app_uuid", app_uuid);
		putRequest(url, getFormBody(param), entity, getHeaders(getToken()), callback);
	}
	
	/**
	 * 分享链接
	 */
	public void getShareUrl(Class<ShareUrl> entityType, OkHttpCallback<ShareUrl> callback) {
		// GET of "common/share-link", parsed into ShareUrl.
		String url = mBaseUrl + FINAL_DOMAIN + File.separator + "share-link" ;
		getRequest(url, null, entityType, callback, getHeaders(getToken()));
	}
}
