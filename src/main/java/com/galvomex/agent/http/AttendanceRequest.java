/*
 * Builds the attendance HTTP calls: clock-in, calendar, daily records, approvals, make-up
 * applications, to-do lists, statistics and location config. Each method appends a path to
 * mBaseUrl + "attendance". The body is one of three kinds: a Gson JsonObject passed through
 * getRequestBody, a form map passed through getFormBody, or a serialized entity wrapped with an
 * explicit application/json type. That body goes, with token headers and the caller's result class
 * and callback, to an inherited get, post, put or delete helper. Nothing is returned and no state
 * is kept between calls; results come back only through the callback.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.galvomex.agent.activity.FieldClickActivity;
import com.galvomex.agent.entity.Agent;
import com.galvomex.agent.entity.ApplyTime;
import com.galvomex.agent.entity.AttendanceCalendar;
import com.galvomex.agent.entity.AttendanceDetails;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ClockConfigResult;
import com.galvomex.agent.entity.DayAttendanceResult;
import com.galvomex.agent.entity.GetMatterListResult;
import com.galvomex.agent.entity.GetStatistticsResult;
import com.galvomex.agent.entity.GetTodoMatterNumResult;
import com.galvomex.agent.entity.StatisticsParam;
import com.galvomex.agent.entity.TodoSearchParam;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤的网络请求
 *@ClassName: AttendanceRequest 
 *@PackageName com.galvomex.agent.http
 *
 */
public class AttendanceRequest extends BaseNetRequest{
	public AttendanceRequest(Context pContext) {
		super(pContext);
	}
	private static final String FINAL_DOMAIN="attendance";

	
	/**
	 * 
	 *@Description: 工作时间的获取
	 *@param @param pCalendarClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void getCalendar(String p_parm, Class<AttendanceCalendar> pCalendarClass, OkHttpCallback<AttendanceCalendar> pCallBack) {
		// Paging is fixed in the URL at page 1 with page_size 31, so only one page of at most 31
		// entries is requested. The date to look up goes in the JSON body under "date".
		String mUrl = mBaseUrl+FINAL_DOMAIN+"/calendar?page=1&page_size=31";
	    JsonObject mJsonObject = new JsonObject();
		mJsonObject.addProperty("date", p_parm);
		String param = mJsonObject.toString();
		LogUtil.i(TAG, param);
		LogUtil.i("xxxx",mUrl);
		LogUtil.i("xxxx",param);
		postRequest(mUrl, getRequestBody(mJsonObject), pCalendarClass, getHeaders(getToken()), pCallBack);
	}
	
	/**
	 * hitCard and fieldClick both POST to the bare "attendance" path. hitCard sends only the five
	 * string fields built here, while fieldClick sends a whole serialized UploadFieldCiclk.
	 */
	public void  hitCard(String p_pox_coy,String p_pox_cox,String p_clock_address,String p_bssid,String p_wifi_name,Class<BaseEntity> p_baseEntityClass,OkHttpCallback<BaseEntity> p_callBack){
		String mUrl = mBaseUrl+FINAL_DOMAIN;
		JsonObject mJsonObject = new JsonObject();
		// The first parameter p_pox_coy lands in sponsor_pos_coy and the second, p_pox_cox, in
		// sponsor_pos_cox. Callers must therefore pass coy before cox or the two values swap.
		mJsonObject.addProperty("sponsor_pos_cox", p_pox_cox);
		mJsonObject.addProperty("sponsor_pos_coy", p_pox_coy);
		mJsonObject.addProperty("clock_address", p_clock_address);
		mJsonObject.addProperty("bssid", p_bssid);
		mJsonObject.addProperty("wifi_name", p_wifi_name);
		String param = mJsonObject.toString();
		LogUtil.i(TAG, param);
		postRequestUnCheck(mUrl, getRequestBody(mJsonObject), p_baseEntityClass, getHeaders(getToken()), p_callBack);
	}
	
	/**
	 *@Description: 审批
	 *@param @param id 审批的id
	 *@param @param content 审理内容
	 *@param @param status  审理选择
	 *@param @param pBaseEntityClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void approve(String id, String content,String status, Class<BaseEntity> pBaseEntityClass, OkHttpCallback<BaseEntity> pCallBack) {
		// The approval id sits between "/approve/" and "/far", e.g. id "8" gives
		// "attendance/approve/8/far"; status and content go in the PUT body.
		String mUrl = mBaseUrl+FINAL_DOMAIN+"/approve/"+id+"/far";
		JsonObject mJsonObject = new JsonObject();
		mJsonObject.addProperty("status", status);
		mJsonObject.addProperty("content", content);
		String param = mJsonObject.toString();
		LogUtil.i(TAG, param);
		putRequestUnCheck(mUrl, getRequestBody(mJsonObject), pBaseEntityClass, getHeaders(getToken()), pCallBack);
	}
	
	/**
	 * 
	 *@Description: 删除审批
	 *@param @param id
	 *@param @param pBaseEntityClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void delete(String id, Class<BaseEntity> pBaseEntityClass, OkHttpCallback<BaseEntity> pCallBack) {
		// Sent as an HTTP DELETE through deleteRequestUnCheck with an empty JSON object "{}" as
		// body. The id appears only in the path "apply/{id}/delete".
		String mUrl = mBaseUrl+FINAL_DOMAIN+"/apply/"+id+"/delete";
		JsonObject mJsonObject = new JsonObject();
		String param = mJsonObject.toString();
		LogUtil.i(TAG, param);
		deleteRequestUnCheck(mUrl, getRequestBody(mJsonObject), pBaseEntityClass, getHeaders(getToken()), pCallBack);
	}
	
	/**
	 * 签到的重复申请
	 * @param p_id
	 * @param p_apply_content
	 * @param p_baseEntityClass
	 * @param p_callBack
	 */
	public void ApplyCard(int p_id, String p_apply_content, Class<BaseEntity> p_baseEntityClass, OkHttpCallback<BaseEntity> p_callBack) {
		// The int id goes into the path "attendance/{id}/reapply", and apply_content is the only
		// field in the body.
		String mUrl = mBaseUrl + FINAL_DOMAIN+"/"+p_id+"/reapply";
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("apply_content", p_apply_content);
		postRequestUnCheck(mUrl, getRequestBody(jsonObject), p_baseEntityClass, getHeaders(getToken()), p_callBack);
	}
	
	/**
	 * 
	 *@Description: 一天的考勤
	 *@param @param clock_date
	 *@param @param pDayAttendanceResultClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void dayAttendance(String clock_date, Class<DayAttendanceResult> pDayAttendanceResultClass, OkHttpCallback<DayAttendanceResult> pCallBack) {
		String mUrl = mBaseUrl+FINAL_DOMAIN+"/index?page=1";
		Map<String ,String> formMap = new HashMap<String, String>();
		// With a null clock_date the form body is sent with no fields; a non-null date becomes the
		// single form field clock_date.
		if (clock_date!=null){
			formMap.put("clock_date",clock_date);
		}
		LogUtil.i("1111",clock_date);
		LogUtil.i("1111",mUrl);
		postRequestUnCheck(mUrl, getFormBody(formMap), pDayAttendanceResultClass, getHeaders(getToken()), pCallBack);
	}
	
	
	/**
	 * 
	 *@Description: 上传签到
	 *@param @param uploadFieldCiclk
	 *@param @param pBaseEntityClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void fieldClick(FieldClickActivity.UploadFieldCiclk  uploadFieldCiclk, Class<BaseEntity> pBaseEntityClass, OkHttpCallback<BaseEntity> pCallBack) {

		String mUrl =mBaseUrl+FINAL_DOMAIN;
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		// The Gson output is re-parsed by org.json and written out again. If parsing fails, the
		// exception is only printed and the original Gson string is sent unchanged.
		String param = GsonUtil.objectToJson(uploadFieldCiclk);
		try {
			param = new JSONObject(param).toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		LogUtil.d("data", "param="+param);
		LogUtil.d("data", "param="+mUrl);
		postRequest(mUrl, RequestBody.create(JSON, param), pBaseEntityClass, getHeaders(getToken()), pCallBack);
	}
	
	/**
	 * 
	 *@Description: 申请补签
	 *@param @param pApplyTime
	 *@param @param pBaseEntityClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void applyTime(ApplyTime pApplyTime,Class<BaseEntity> pBaseEntityClass,OkHttpCallback<BaseEntity> pCallBack) {
		String mUrl = mBaseUrl+FINAL_DOMAIN+"/apply";
		LogUtil.i("devuser2","url="+mUrl);
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		// The ApplyTime entity is serialized with GsonUtil.objectToJson and posted via
		// postRequestUnCheck to "attendance/apply".
		String param = GsonUtil.objectToJson(pApplyTime);
		LogUtil.i("data", "house="+param);
		postRequestUnCheck(mUrl, RequestBody.create(JSON, param), pBaseEntityClass, getHeaders(getToken()), pCallBack);
	}
	
	/*
	 * 获取待办事宜数据
	 */
	public void getMatter(int p_page,TodoSearchParam pTodo,Class<GetMatterListResult> pBaseEntityClass,OkHttpCallback<GetMatterListResult> pCallBack) {
		String mUrl = mBaseUrl+FINAL_DOMAIN+"/schedule?page="+p_page;
		// Only a clone of pTodo is serialized, so the caller's object itself is not handed to the
		// serializer. The page number goes in the query string, e.g. page 2 gives
		// "attendance/schedule?page=2".
		TodoSearchParam clonedParam = (TodoSearchParam) pTodo.clone();
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String param = GsonUtil.MyobjectToJson(clonedParam);
		LogUtil.i("clonedParam", param);
		LogUtil.i("clonedParam", mUrl);

		postRequest(mUrl, RequestBody.create(JSON, param), pBaseEntityClass, getHeaders(getToken()), pCallBack);
	}
	
	/*
	 * 获取待办事宜数据（agent 参数不参与请求）
	 */
	public void getMatter(int p_page,TodoSearchParam pTodo,Agent pAgent,Class<GetMatterListResult> pBaseEntityClass,OkHttpCallback<GetMatterListResult> pCallBack) {
		String mUrl = mBaseUrl+FINAL_DOMAIN+"/schedule?page="+p_page;
		TodoSearchParam clonedParam = (TodoSearchParam) pTodo.clone();
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		// Same URL and clone step as the three-argument overload, but the clone is serialized with
		// GsonUtil.objectToJson instead of GsonUtil.MyobjectToJson.
		String param = GsonUtil.objectToJson(clonedParam);
		LogUtil.i("clonedParam", param);
		postRequest(mUrl, RequestBody.create(JSON, param), pBaseEntityClass, getHeaders(getToken()), pCallBack);
	}
	
	
	/**
	 * 
	 *@Description: 获取考勤标识用于判断当前是否在规定范围内
	 *@param @param p_userBssid
	 *@param @param p_userLongiude
	 *@param @param p_userLatiude
	 *@param @param p_clockConfigResultClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void getClickConfig(String  p_userBssid,String p_userLongiude, String p_userLatiude, Class<ClockConfigResult> p_clockConfigResultClass, OkHttpCallback<ClockConfigResult> pCallBack) {
		// Longitude is the second argument and latitude the third, each stored under its own key.
		// Callers must keep that argument order or the coordinates swap.
		String mUrl = mBaseUrl + FINAL_DOMAIN + "/config";
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("bssid", p_userBssid);
		jsonObject.addProperty("user_latitude", p_userLatiude);
		jsonObject.addProperty("user_longitude", p_userLongiude);
		LogUtil.i("1111", jsonObject.toString());
		LogUtil.i("1111", mUrl);
		postRequestUnCheck(mUrl, getRequestBody(jsonObject), p_clockConfigResultClass, getHeaders(getToken()), pCallBack);
	}
	
	public void getStatistics(StatisticsParam p_statisticsParam, Class<GetStatistticsResult> p_getStatistticsResultClass, OkHttpCallback<GetStatistticsResult> pCallBack) {
		// The serialized StatisticsParam is POSTed to "attendance/statistics" through postRequest,
		// not the UnCheck variant that getClickConfig and dayAttendance use.
		String mUrl = mBaseUrl + FINAL_DOMAIN+"/statistics";
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String param = GsonUtil.objectToJson(p_statisticsParam);
		LogUtil.i("param", param);
		LogUtil.i("param", mUrl);

		postRequest(mUrl, RequestBody.create(JSON, param), p_getStatistticsResultClass, getHeaders(getToken()), pCallBack);
	}
	
	/**
	 * 考勤待办数
	 * @param p_getTodoMatterNumResultClass
	 * @param pCallBack
	 * @return void
	 */
	public void getTodoMatterNumber(Class<GetTodoMatterNumResult> p_getTodoMatterNumResultClass, OkHttpCallback<GetTodoMatterNumResult> pCallBack){
		// A plain GET on "attendance/schedule-badge" with a null parameter map; nothing from the
		// caller goes into the request.
		String mUrl = mBaseUrl+FINAL_DOMAIN+"/schedule-badge";
		getRequest(mUrl, null, p_getTodoMatterNumResultClass, pCallBack, getHeaders(getToken()));
	}
	
	/**
	 * 考勤申请详情
	 * @param p_id
	 * @param p_detailsClass
	 * @param p_callBack
	 */
	public void getAttendanceDetails(String p_id, Class<AttendanceDetails> p_detailsClass, OkHttpCallback<AttendanceDetails> p_callBack) {
		// Details are read by GET from "attendance/approve/{id}", the same path that approve()
		// extends with "/far" for its PUT.
		String mUrl = mBaseUrl + FINAL_DOMAIN+ "/approve/" + p_id;
		LogUtil.d("devuser2","url="+mUrl);
		getRequest(mUrl, null, p_detailsClass, p_callBack, getHeaders(getToken()));
	}

	
}
