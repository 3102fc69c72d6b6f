/*
 * Builds the HTTP calls for bargain records: detail, edit and update, option lists, paged search,
 * approval, state operations, file upload and ownership transfer. It also fetches the warrant
 * allocation settings. URLs join mBaseUrl with one of four path constants plus ids and suffixes.
 * Bodies are serialized entities or form maps, and each call goes with token headers and the
 * caller's callback to an inherited get, post or put helper. Nothing is returned; results arrive
 * only through the callback, and apart from the context no state is held between calls.
 */
package com.galvomex.agent.http;

import android.content.Context;

import com.galvomex.agent.entity.BargainHouseEdit;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.BargainSearchParamer;
import com.galvomex.agent.entity.BarginDetail;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ConfirmStatus;
import com.galvomex.agent.entity.FirstAgent;
import com.galvomex.agent.entity.GetBargainListResult;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.entity.OwnerTransferParamer;
import com.galvomex.agent.entity.UpdateBargain;
import com.galvomex.agent.entity.UploadData;
import com.galvomex.agent.entity.WarrantAllocationResult;
import com.galvomex.agent.utils.GsonUtil;
import com.galvomex.agent.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *@ClassName: BarginRequest 
 *@PackageName com.galvomex.agent.http
 *@Description: 贝吉用网络请求
 *
 */
public class BarginRequest extends BaseNetRequest {
	public BarginRequest(Context pContext) {
		super(pContext);
		// The context is also kept in this class's own mContext field, declared below.
		mContext=pContext;
	}
	/**
	 * FINAL_DOMAIN, FINAL_DOMAIN2 and FINAL_DOMAIN3 end with "/", so ids and suffixes are appended
	 * directly, e.g. id "15" gives mBaseUrl + "tracking/bargain/15". FINAL_DOMAIN1 has no trailing
	 * slash and is used as is.
	 */
	private static final String FINAL_DOMAIN = "tracking/bargain/";
	private static final String FINAL_DOMAIN1 = "setting/bargain";
	private static final String FINAL_DOMAIN2 = "tracking/warrant/";
	private static final String FINAL_DOMAIN3="setting/warrant/";
	private Context mContext;

	/**
	 * 
	 *@Description: 获取贝吉用详情的信息
	 *@param @param pId
	 *@param @param pBargainDetailClass
	 *@param @param pCallBack
	 *@reutrn void  查询指定指定贝吉单详情信息  
	 */
	public void getBargainDetail(String pId, Class<BarginDetail> pBargainDetailClass, OkHttpCallback<BarginDetail> pCallBack) {
		// The id follows the prefix with no extra separator, and getRequest gets a null parameter
		// map.
		String mUrl = mBaseUrl+ FINAL_DOMAIN + pId;
		LogUtil.d("devuser2", "url=" + mUrl);
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		LogUtil.d("devuser2", "token=" + getToken());
		getRequest(mUrl, null, pBargainDetailClass, pCallBack, getHeaders(getToken()));
	}


	/**
	 *@Description: 接单或者几率时候的获取单选的接口
	 *@param @param pId
	 *@param @param bargain_type
	 *@param @param pBargainDetailClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void getRadio(String pId,String bargain_type,Class<FirstAgent> pBargainDetailClass,
						 OkHttpCallback<FirstAgent> pCallBack) {
		// bargain_type is handed to getRequest as its parameter map, not in the path, e.g. id "15"
		// requests "tracking/bargain/15/first-agent" with bargain_type alongside.
		String mUrl = mBaseUrl+ FINAL_DOMAIN+pId + "/"+"first-agent";
		LogUtil.d("devuser2", "url=" + mUrl);
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		LogUtil.d("devuser2", "token=" + getToken());
		Map<String ,String> formMap = new HashMap<String, String>();
		formMap.put("bargain_type",bargain_type);
		LogUtil.d("devuser2", "token=" + formMap.toString());

		getRequest(mUrl, formMap, pBargainDetailClass,pCallBack, getHeaders(getToken()));
	}

	/**
	 *@Description: 接单或者几率时候的获取单选的接口（修改）
	 *@param @param pId
	 *@param @param sub_id
	 *@param @param bargain_type
	 *@param @param pBargainDetailClass
	 *@param @param pCallBack
	 *@reutrn void
	 */
	public void getRadio_update(String pId,String sub_id,String bargain_type,Class<FirstAgent> pBargainDetailClass,
						 OkHttpCallback<FirstAgent> pCallBack) {
		// Same lookup as getRadio but scoped by a second id, giving
		// "tracking/bargain/{pId}/{sub_id}/first-agent-upgrade", with bargain_type again in the
		// parameter map.
		String mUrl = mBaseUrl+ FINAL_DOMAIN+pId + "/"+sub_id+"/"+"first-agent-upgrade";
		LogUtil.d("devuser2", "url=" + mUrl);
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		LogUtil.d("devuser2", "token=" + getToken());
		Map<String ,String> formMap = new HashMap<String, String>();
		formMap.put("bargain_type",bargain_type);
		LogUtil.d("devuser2", "token=" + formMap.toString());

		getRequest(mUrl, formMap, pBargainDetailClass,pCallBack, getHeaders(getToken()));
	}



	/**
	 * 
	 *@Description: 修改贝吉用
	 *@param @param pId
	 *@param @param pUpdateBargainDetail
	 *@param @param pModifyBargainDetailClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void updateBargainDetail(String pId,UpdateBargain pUpdateBargainDetail,Class<ModifyBargainDetail> pModifyBargainDetailClass, OkHttpCallback<ModifyBargainDetail> pCallBack) {
		String mUrl =mBaseUrl+ FINAL_DOMAIN +pId+"/update";
		LogUtil.d("devuser2","url="+mUrl);
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		// UpdateBargain is serialized by Gson, then re-parsed by org.json so a field can be
		// dropped before sending.
		String param = GsonUtil.objectToJson(pUpdateBargainDetail);
		try {
			JSONObject mJsonObject= new JSONObject(param);
			// A source_id of 0 is removed, so that key is not sent at all. If the key is absent,
			// get throws JSONException, which is only printed, and the unmodified Gson string is
			// sent.
			if ((Integer) mJsonObject.get("source_id")==0){
				mJsonObject.remove("source_id");
			}
			param= mJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d("data", "param="+param);
		putRequestUnCheck(mUrl, RequestBody.create(JSON, param), pModifyBargainDetailClass, getHeaders(getToken()), pCallBack);
	}
	/**
	 * 
	 *@Description: 获取房源信息和房源指派人
	 *@param @param reserved_flag
	 *@param @param pId
	 *@param @param bargain_type
	 *@param @param bargain_id
	 *@param @param pBargainHouseEditClass
	 *@param @param pCallBack
	 *@reutrn void
	 */
	public void getBargainHouseEditInfo(String  reserved_flag,String pId,String bargain_type,String bargain_id, Class<BargainHouseEdit> pBargainHouseEditClass, OkHttpCallback<BargainHouseEdit> pCallBack) {
		// The path order differs from the parameter order: pId comes before reserved_flag. For
		// example, reserved_flag "1" and pId "15" give "tracking/bargain/15/1/source-assigner".
		// bargain_type and bargain_id go in the parameter map.
		String mUrl = mBaseUrl+ FINAL_DOMAIN+pId + "/"+reserved_flag+"/"+"source-assigner";
		LogUtil.d("devuser2", "url=" + mUrl);
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		Map<String ,String> formMap = new HashMap<String, String>();
		formMap.put("bargain_type",bargain_type);
		formMap.put("bargain_id",bargain_id);
		getRequest(mUrl, formMap, pBargainHouseEditClass, pCallBack, getHeaders(getToken()));

	}

	public void operateBargain(String pId, String p_op,Class<BaseEntity> p_baseEntityClass, OkHttpCallback<BaseEntity> pCallBack){
		// p_op is used as a raw path segment after the id, so the operation is chosen entirely by
		// the caller's string. The PUT body is an empty string typed as JSON.
		String mUrl = mBaseUrl+ FINAL_DOMAIN+ pId+"/"+p_op;
		LogUtil.d("devuser2", "url=" + mUrl);
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		RequestBody mBody = RequestBody.create(JSON, "");
		LogUtil.d("devuser2", "token1=" + getToken());
		putRequestUnCheck(mUrl, mBody, p_baseEntityClass, getHeaders(getToken()) , pCallBack);
	}

	/**
	 *
	 *@Description: 审核贝吉用
	 *@param @param pId  需要审批id
	 *@param @param pConfirmStatus 审批状态
	 *@param @param p_baseEntityClass
	 *@param @param pCallBack
	 *@reutrn void
	 */
	public void approveBargain(String pId, ConfirmStatus pConfirmStatus, Class<BaseEntity> p_baseEntityClass, OkHttpCallback<BaseEntity> pCallBack){
		String mUrl = mBaseUrl+ FINAL_DOMAIN+ pId+"/"+"approve";
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		// The serialized ConfirmStatus is the whole PUT body sent to
		// "tracking/bargain/{id}/approve".
		String param = GsonUtil.objectToJson(pConfirmStatus);
		LogUtil.i("data", "house="+param);
		putRequestUnCheck(mUrl, RequestBody.create(JSON, param), p_baseEntityClass, getHeaders(getToken()), pCallBack);
	}


	/**
	 * 
	 *@Description: 查询贝吉用详情修改接口
	 *@param @param pId
	 *@param @param pModifyBargainDetailClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void getModifyBargainDetail(String pId, Class<ModifyBargainDetail> pModifyBargainDetailClass, OkHttpCallback<ModifyBargainDetail> pCallBack) {
		// Loads the editable form at "tracking/bargain/{id}/edit", the read counterpart of
		// updateBargainDetail's "{id}/update" path.
		String mUrl = mBaseUrl+ FINAL_DOMAIN+ pId + "/"+"edit";
		LogUtil.d("devuser2", "url=" + mUrl);
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		LogUtil.d("devuser2", "token=" + getToken());
		getRequest(mUrl, null, pModifyBargainDetailClass, pCallBack, getHeaders(getToken()));
	}


	/**
	 * 
	 *@Description: 获取贝吉选项
	 *@param @param pBargainOptionsClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void getBargainCommon(Class<BargainOptions> pBargainOptionsClass, OkHttpCallback<BargainOptions> pCallBack) {
		// Options come from the settings prefix FINAL_DOMAIN1, with no id and a null parameter
		// map.
		String mUrl = mBaseUrl+ FINAL_DOMAIN1;
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		LogUtil.i("devuser2", "urlb=" + mUrl);
		getRequest(mUrl, null, pBargainOptionsClass, pCallBack, getHeaders(getToken()));
	}


	/**
	 * 
	 *@Description: 贝吉列表的查询用
	 *@param @param p_opt 页码
	 *@param @param pBargainSearchParamer
	 *@param @param pBargainListClass
	 *@param @param pCallBack
	 *@reutrn void    
	 */
	public void postBargainList(int p_opt,BargainSearchParamer pBargainSearchParamer,Class<GetBargainListResult> pBargainListClass,OkHttpCallback<GetBargainListResult> pCallBack) {
		// The page number goes in the query string, e.g. page 2 gives
		// "tracking/bargain/index?page=2", while the search filters go in the JSON body.
		String mUrl = mBaseUrl+ FINAL_DOMAIN+ "index?page="+p_opt;
		LogUtil.i("---devuser3", mUrl);
		LogUtil.i("devuser2", mUrl);

		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String param;
		try {
			// The MyobjectToJson output is re-parsed by org.json and written out again before
			// being wrapped in a JSON request body.
			param = new JSONObject(GsonUtil.MyobjectToJson(pBargainSearchParamer)).toString();
		} catch (JSONException e) {

			e.printStackTrace();
			param = null;
		}
		LogUtil.i("devuser2", param);
		RequestBody mRequestBody =RequestBody.create(JSON,param);
		LogUtil.i("devuser2",mRequestBody.toString());
		postRequest(mUrl, mRequestBody,GetBargainListResult.class, getHeaders(getToken()), pCallBack);


	}
	/**
	 * 公客转私有
	 * @param pOwnerTransferParamer
	 */
	public void postApplyTransfer(OwnerTransferParamer pOwnerTransferParamer,Class<BaseEntity> pBaseEntityClass,OkHttpCallback<BaseEntity> pCallBack) {
		// Transfer uses the warrant prefix FINAL_DOMAIN2, giving
		// "tracking/warrant/apply-transfer". It follows the same serialize-and-reparse steps as
		// postBargainList.
		String mUrl = mBaseUrl+ FINAL_DOMAIN2 + "apply-transfer";
		LogUtil.e("---devuser3", mUrl);
		LogUtil.i("devuser2", mUrl);
		MediaType JSON = MediaType.parse("application/json;charset=utf-8");
		String param;
		try {
			param = new JSONObject(GsonUtil.MyobjectToJson(pOwnerTransferParamer)).toString();
		} catch (JSONException e) {

			e.printStackTrace();
			param = null;
		}
		LogUtil.e("devuser2", param);
		RequestBody mRequestBody =RequestBody.create(JSON,param);
		LogUtil.e("devuser2",mRequestBody.toString());
		postRequestUnCheck(mUrl, mRequestBody, BaseEntity.class, getHeaders(getToken()), pCallBack);

	}
    /**
     *
     *@Description: 获取房源分配列表
     *@param @param pResultClass
     *@param @param pCallBack
     *@reutrn void
     */
    public void getPropertyCommon(Class<WarrantAllocationResult> pResultClass, OkHttpCallback<WarrantAllocationResult> pCallBack) {
        // FINAL_DOMAIN3 is used alone, so the GET goes to "setting/warrant/" with its trailing
        // slash and a null parameter map.
        String mUrl = mBaseUrl+ FINAL_DOMAIN3;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        LogUtil.d("devuser2", "urlb=" + mUrl);
        getRequest(mUrl, null, pResultClass, pCallBack, getHeaders(getToken()));
    }

	/**
	 * 上传文件
	 * @param p_bargainId
	 * @param p_uploadData
	 */
	public void uploadBargainFile(String p_bargainId, UploadData p_uploadData, Class<BaseEntity> p_resultEntityClass, OkHttpCallback<BaseEntity> p_callBack){
		String mUrl = mBaseUrl+ FINAL_DOMAIN+ p_bargainId + "/upload";
		// The upload payload is the UploadData serialized to JSON and posted as application/json
		// to "tracking/bargain/{id}/upload", not a multipart body.
		String param = GsonUtil.MyobjectToJson(p_uploadData);
		RequestBody mRequestBody =RequestBody.create(MediaType.parse("application/json;charset=utf-8"),param);
		LogUtil.e("xxxx", param);
		postRequestUnCheck(mUrl, mRequestBody, p_resultEntityClass, getHeaders(getToken()), p_callBack);
	}

}
