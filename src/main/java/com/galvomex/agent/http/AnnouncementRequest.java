/*
 * Builds the announcement-board HTTP calls. Each method joins mBaseUrl with the "announcement"
 * path, or "setting/announcement" for options. It optionally builds a JSON or form body. It then
 * hands the URL, body, caller-supplied result class, callback and headers from
 * getHeaders(getToken()) to an inherited get, post or put helper. Nothing is returned, so results
 * reach the caller only through the OkHttpCallback. The class keeps no state of its own, so
 * methods can be called in any order, and the token is read again on every call.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.galvomex.agent.entity.Announcemen;
import com.galvomex.agent.entity.AnnouncemenSearchParam;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetAnnouncementDetailResult;
import com.galvomex.agent.entity.GetAnnouncementListResult;
import com.galvomex.agent.entity.GetAnnouncementOptionsResult;
import com.galvomex.agent.entity.GetUpdateAnnouncementDetailResult;
import com.galvomex.agent.entity.UpdateAnnouncement;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 
 *@ClassName: AnnouncementRequest 
 *@Description: 公告板
 *
 */
public class AnnouncementRequest extends BaseNetRequest  {
	public AnnouncementRequest(Context pContext) {
		super(pContext);
	}
	
	/**
	 * Path segment shared by every URL in this class. It carries no slashes, so each method adds
	 * its own "/" before ids and suffixes, e.g. id 12 gives mBaseUrl + "announcement/12".
	 */
	private static final String FINAL_DOMAIN="announcement";
	
	/**
	 * 
	 *@Description: 请求公告数据
	 *@param @param pAnnouncementClass 传入公告实体类
	 *@param @param pCallBack        回调接口
	 *@reutrn void    
	 */
	public void getAnnouncement(Class<Announcemen> pAnnouncementClass, OkHttpCallback<Announcemen> pCallBack) {
		// Same URL as postAnnouncement; only the verb differs: a GET with a null parameter map
		// here, a POST with a JSON body there.
		String mUrl = mBaseUrl+FINAL_DOMAIN;
		getRequest(mUrl, null, pAnnouncementClass, pCallBack, getHeaders(getToken()));
	}

	
	/**
	 * 
	 *@Description: 不再提醒
	 *@param @param pId
	 *@param @param pAnnouncementClass 传入公告实体类
	 *@param @param pCallBack        回调接口
	 *@reutrn void    
	 */
	public void postAnnouncement(List<Integer> pId,Class<BaseEntity> pAnnouncementClass, OkHttpCallback<BaseEntity> pCallBack) {
		String mUrl = mBaseUrl+FINAL_DOMAIN;
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		// The JSON body has three keys: announcement_id holds the whole id list as a JSON array,
		// current_version is the app version read from mContext, and current_system is fixed to
		// "Android".
		Map<String ,Object> paramMap =  new HashMap<String, Object>();
		paramMap.put("announcement_id", pId);
		paramMap.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
		paramMap.put("current_system", "Android");
		String param = GsonUtil.MyobjectToJson(paramMap);
		LogUtil.i(TAG, param);
		postRequest(mUrl, RequestBody.create(JSON, param),pAnnouncementClass, getHeaders(getToken()),pCallBack);

	}

	/**
	 * 获取公告选项
	 * @param p_announcemenOptionsClass
	 * @param p_callBack
	 * @return void
	 */
	public void getAnnouncementOptions(Class<GetAnnouncementOptionsResult> p_announcemenOptionsClass, OkHttpCallback<GetAnnouncementOptionsResult> p_callBack){
		// Options live under a separate settings prefix, giving mBaseUrl + "setting/announcement".
		// They are fetched by POST with a form body carrying the single field all-type=1, not by
		// GET.
		String mUrl = mBaseUrl + "setting/" + FINAL_DOMAIN;
		Map<String ,String> formMap = new HashMap<String, String>();
		formMap.put("all-type", "1");
		postRequest(mUrl, getFormBody(formMap), p_announcemenOptionsClass, getHeaders(getToken()), p_callBack);
	}
	
	/**
	 * 获取公告列表
	 * @param p_page
	 * @param p_announcemenSearchParam
	 * @param p_getAnnouncementListResultClass
	 * @param p_callBack
	 * @return void
	 */
	public void getAnnouncementList(int p_page, AnnouncemenSearchParam p_announcemenSearchParam, Class<GetAnnouncementListResult> p_getAnnouncementListResultClass, OkHttpCallback<GetAnnouncementListResult> p_callBack){
		// The page number travels in the query string while the search filters go in the JSON
		// body, e.g. page 3 posts the serialized AnnouncemenSearchParam to mBaseUrl +
		// "announcement/index?page=3".
		String mUrl = mBaseUrl + FINAL_DOMAIN + "/index?page="+p_page;
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String param = GsonUtil.MyobjectToJson(p_announcemenSearchParam);
		LogUtil.d("devuser1", "param="+param);
		postRequest(mUrl, RequestBody.create(JSON, param), p_getAnnouncementListResultClass, getHeaders(getToken()), p_callBack);
	}
	
	/**
	 * 获取公告详情 
	 * @param p_id
	 * @param p_getAnnouncementDetailResultClass
	 * @param p_callBack
	 * @return void
	 */
	public void getAnnouncementDetail(int p_id, Class<GetAnnouncementDetailResult> p_getAnnouncementDetailResultClass, OkHttpCallback<GetAnnouncementDetailResult> p_callBack){
		String mUrl = mBaseUrl + FINAL_DOMAIN + "/" + p_id;
		getRequest(mUrl, null, p_getAnnouncementDetailResultClass, p_callBack, getHeaders(getToken()));		
	}
	
	/**
	 * 获取需要更新的公告详情
	 * @param p_id
	 * @param p_getUpdateAnnouncementDetailResultClass
	 * @param p_callBack
	 * @return void
	 */
	public void getUpdateAnnouncementDetail(int p_id, Class<GetUpdateAnnouncementDetailResult> p_getUpdateAnnouncementDetailResultClass, OkHttpCallback<GetUpdateAnnouncementDetailResult> p_callBack){
		// The "/edit" suffix separates this lookup from getAnnouncementDetail, which uses the same
		// id path with no suffix.
		String mUrl = mBaseUrl + FINAL_DOMAIN + "/" + p_id + "/edit";
		getRequest(mUrl, null, p_getUpdateAnnouncementDetailResultClass, p_callBack, getHeaders(getToken()));	
	}
	
	/**
	 * 
	 * @Description: 置顶公告
	 * @param p_id
	 * @param p_entityClass
	 * @param p_callBack
	 */
	public void stickAnnouncement(int p_id,Class<BaseEntity> p_entityClass,OkHttpCallback<BaseEntity> p_callBack){
		String mUrl = mBaseUrl + FINAL_DOMAIN + "/" + p_id + "/up";
		// The PUT carries an empty JSON object, so the operation is chosen only by the "/up" path
		// suffix. cancleStickAnnouncement and deleteStickAnnouncement differ from this method only
		// in using "/down" and "/delete".
		JsonObject param = new JsonObject();
		RequestBody mBody = getRequestBody(param);
		putRequestUnCheck(mUrl, mBody, p_entityClass, getHeaders(getToken()), p_callBack);
	}
	
	/**
	 * 
	 * @Description: 取消置顶公告
	 * @param p_id
	 * @param p_entityClass
	 * @param p_callBack
	 */
	public void cancleStickAnnouncement(int p_id,Class<BaseEntity> p_entityClass,OkHttpCallback<BaseEntity> p_callBack){
		String mUrl = mBaseUrl + FINAL_DOMAIN + "/" + p_id + "/down";
		JsonObject param = new JsonObject();
		RequestBody mBody = getRequestBody(param);
		putRequestUnCheck(mUrl, mBody, p_entityClass, getHeaders(getToken()), p_callBack);
	}
	
	/**
	 * 删除置顶的公告
	 * @param p_id
	 * @param p_entityClass
	 * @param p_callBack
	 * @return void
	 */
	public void deleteStickAnnouncement(int p_id,Class<BaseEntity> p_entityClass,OkHttpCallback<BaseEntity> p_callBack){
		// Despite the name, this is a PUT to the "/delete" suffix with an empty JSON body, not an
		// HTTP DELETE.
		String mUrl = mBaseUrl + FINAL_DOMAIN + "/" + p_id + "/delete";
		JsonObject param = new JsonObject();
		RequestBody mBody = getRequestBody(param);
		putRequestUnCheck(mUrl, mBody, p_entityClass, getHeaders(getToken()), p_callBack);
	}
	
	/**
	 * 发布公告
	 * @param p_id
	 * @param p_updateAnnouncement
	 * @param p_entityClass
	 * @param p_callBack
	 * @return void
	 */
	public void updateAnnouncement(int p_id, UpdateAnnouncement p_updateAnnouncement,Class<BaseEntity> p_entityClass,OkHttpCallback<BaseEntity> p_callBack){
		// The whole UpdateAnnouncement is serialized with GsonUtil.MyobjectToJson and sent by PUT
		// to "announcement/{id}/update". The id is taken from p_id, not from the object.
		String mUrl = mBaseUrl + FINAL_DOMAIN + "/" + p_id + "/update";
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String param = GsonUtil.MyobjectToJson(p_updateAnnouncement);
		LogUtil.d("devuser1", "announcement="+param);
		putRequestUnCheck(mUrl, RequestBody.create(JSON, param), p_entityClass, getHeaders(getToken()), p_callBack);
	}
}
