package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.BargainHouseEdit;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.entity.UpdateBargain;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.DictionaryRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.wheel.OptionsDialog;
import com.galvomex.agent.widget.wheel.views.DateFullPickerDialog;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import org.xutils.view.annotation.ViewInject;

//编辑成交
public class ModifyBarginActivity extends BaseActivity {

    /**
     * 表格上传的图片路径
     */
    private List<String> mTableImgPaths = new ArrayList<>();

    /***
     * 上传成功后返回的图片列表
     */
    public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<>();

    /**
     * 业绩分配数据源
     */
    public List<AssignersBean> perfermances = new ArrayList<>();
    private String organizationalName;
    //当前登录用户id
    private String userId;

    private ModifyBargainDetail modifyBargainDetail;
    @ViewInject(R.id.houseNum)
    private TextView mHouseNum;

    @ViewInject(R.id.houseArea)
    private EditText mHouseArea;

    @ViewInject(R.id.bargintype)
    private TextView mBargainType;

    //房源来源
    @ViewInject(R.id.houseFrom)
    private TextView mHouseFrom;

    @ViewInject(R.id.propertyAdress)
    private EditText mPropertyAdress;

    //报价
    @ViewInject(R.id.barginprice)
    private EditText mBarginPrice;

    //业主姓名
    @ViewInject(R.id.ownerName)
    private EditText mOwnerName;

    //业主电话 半隐
    @ViewInject(R.id.ownerPhone)
    private TextView mOwnerPhone;

    //  可以查看业主电话
    @ViewInject(R.id.house_mobile_see)
    private ImageView mOwnerPhoneImage;

    @ViewInject(R.id.totalpropotion)
    private TextView totalPropotion;

    @ViewInject(R.id.totoalperfermance)
    private TextView totalPerfermance;

    @ViewInject(R.id.ttype)
    TextView type;

    //图片
    private DisplayImageOptions mImageOptions;

    private OptionsDialog mOptionsDialog;

    private CommonOptions mCommonOptions;

    private BargainPhotoGridAdapter mBargainGridAdapter;
    private BargainPerformanceAdapter mBargainPerformanceAdapter;

    private DateFullPickerDialog dateTimePickerDialog;
    private DateFullPickerDialog dateTimePickerDialog1;
    private DateFullPickerDialog dateTimePickerDialog2;
    private DateFullPickerDialog dateTimePickerDialog3;
    private AssignersBean rentAssignerBean;
    private AssignersBean saleAssignerBean;
    private String payment_method;
    private String payment_amount;
    private String id;

    private UpdateBargain updateBargain;
    private BarginRequest bargainRequest;
    private CommonRequest commonRequest;
    private DictionaryRequest mDictionaryRequest;
    private HouseRequest houseRequest;
    private ClientRequest clientRequest;
    /**
     * Base amount that the summed ratio percentage is applied to.
     */
    private double distrMoney = 0;

    //更换房源
    private List<AssignersBean> houseEditlist = new ArrayList<>();
    private List<String> bargainTypeStrings = new ArrayList<>();
    private List<String> bargainTypeStringsType = new ArrayList<>();
    /**
     * Two fixed decimals, at least one integer digit and no grouping, e.g. 0.5 gives "0.50" and
     * 1234.5 gives "1234.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    /**
     * Last summed ratio, in percent.
     */
    private double totalProtion = 0;
    private boolean isChangeHouse = false;

    /**
     * Every assigner returned for the house, before filtering by bargain type.
     */
    private List<AssignersBean> totalAssignerDatas = new ArrayList<>();

    /**
     * 换绑房源
     *
     * @param data
     */
    private void initHouseData(Intent data) {
        // The result intent must carry a "house" extra; it is used without a null check.
        GetHouseListResult.HouseInfo house = data.getParcelableExtra("house");
        LogUtil.d("wangbo", "houseinfo=" + new Gson().toJson(house));
        // modifyBargainDetail must already be loaded; it is dereferenced without a null check.
        if (modifyBargainDetail.data != null) {
            if (modifyBargainDetail.data.source == null) {
                modifyBargainDetail.data.source = new ModifyBargainDetail.DataBean.SourceBean();
            }
            if (house.bargain != null) {
                modifyBargainDetail.data.source.community_id = house.bargain.community_id;
            }
            modifyBargainDetail.data.source.uuid = house.getUuid();
            // Compare before the id is overwritten on the next line, so isChangeHouse is set only
            // when a different house replaces the bound one.
            if (modifyBargainDetail.data.source.id != house.getId()) {
                isChangeHouse = true;
            }
            modifyBargainDetail.data.source.id = house.getId();
        }
        mHouseNum.setText(house.getUuid());
        if (!TextUtils.isEmpty(house.getArchSquare())) {
            mHouseArea.setText(house.getArchSquare());
        }
        if (house.bargain != null) {
            if (!TextUtils.isEmpty(house.bargain.come_from)) {
                mHouseFrom.setText(house.bargain.come_from);
            }
            if (!TextUtils.isEmpty(house.bargain.bargain_address)) {
                mPropertyAdress.setText(house.bargain.bargain_address);
            }

            // rated_price changes only when the new house supplies a price. An empty price shows
            // "0.00" in the field but keeps the earlier rated_price in the model.
            if ("买卖".equals(modifyBargainDetail.data.type)) {
                if (!TextUtils.isEmpty(house.bargain.high_price_detail)) {
                    modifyBargainDetail.data.rated_price = house.bargain.high_price_detail;
                    mBarginPrice.setText(house.bargain.high_price_detail);
                } else {
                    mBarginPrice.setText("0.00");
                }

            } else if ("租赁".equals(modifyBargainDetail.data.type)) {
                if (!TextUtils.isEmpty(house.bargain.lease_price)) {
                    modifyBargainDetail.data.rated_price = house.bargain.lease_price;
                    mBarginPrice.setText(house.bargain.lease_price);
                } else {
                    mBarginPrice.setText("0.00");
                }
            }
            if (house.bargain.owner != null) {

                if (!TextUtils.isEmpty(house.bargain.owner.name)) {
                    LogUtil.d("wangbo", "owner=" + house.bargain.owner.name);

                    mOwnerName.setText(house.bargain.owner.name);
                }
                if (!TextUtils.isEmpty(house.bargain.owner.mobile)) {

                    if (modifyBargainDetail != null && modifyBargainDetail.data != null) {
                        if (modifyBargainDetail.data.source == null) {
                            modifyBargainDetail.data.source = new ModifyBargainDetail.DataBean.SourceBean();
                            modifyBargainDetail.data.source.mobiles = new ModifyBargainDetail.DataBean.SourceBean.MoblieBean();
                        } else if (modifyBargainDetail.data.source.mobiles == null) {
                            modifyBargainDetail.data.source.mobiles = new ModifyBargainDetail.DataBean.SourceBean.MoblieBean();
                        }
                        modifyBargainDetail.data.source.owner_name = house.bargain.owner.name;
                        modifyBargainDetail.data.source.mobiles.mobile = house.bargain.owner.mobile;
                    }
                }
            }
            if (house.buttons != null) {
                modifyBargainDetail.data.source.mobiles.if_view_mobile = house.buttons.if_view_mobile;
            } else {
                modifyBargainDetail.data.source.mobiles.if_view_mobile = false;
            }

        }


        // owner_name is written above only when the owner has a mobile, so otherwise the name
        // already held in the model is shown here.
        if (!TextUtils.isEmpty(modifyBargainDetail.data.source.owner_name)) {
            mOwnerName.setText(modifyBargainDetail.data.source.owner_name);
        }

        if (TextUtils.isEmpty("" + modifyBargainDetail.data.source.id)) {
            if (modifyBargainDetail.data.source.mobiles != null) {
                mOwnerPhone.setText(modifyBargainDetail.data.source.mobiles.mobile);
            } else {
                mOwnerPhone.setText(null);
            }
            mOwnerPhoneImage.setVisibility(View.GONE);
        } else {
            //查看手机权限
            if (modifyBargainDetail.data.source.mobiles != null) {
                if (modifyBargainDetail.data.source.mobiles.if_view_mobile) {
                    mOwnerPhoneImage.setVisibility(View.VISIBLE);
                } else {
                    mOwnerPhoneImage.setVisibility(View.GONE);
                }
            } else {
                mOwnerPhoneImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(modifyBargainDetail.data.source.owner_phone)) {
                mOwnerPhone.setText(modifyBargainDetail.data.source.owner_phone);
            }
        }
        // Load the assigners of the newly bound house; they replace the current performance list.
        getHouseEditInfo(house.getId());

    }

    private void getHouseEditInfo(int houseId) {
        showProgressDialog();
        bargainRequest.getBargainHouseEditInfo("" + modifyBargainDetail.data.agent_id, "" + houseId, modifyBargainDetail.data.type, modifyBargainDetail.data.id, BargainHouseEdit.class, new OkHttpCallback<BargainHouseEdit>() {
            @Override
            public void onResponse(HttpResponse<BargainHouseEdit> response) {
                hideProgressDialog();
                // A null response is ignored, and a non-200 code changes nothing.
                if (response == null || response.response == null) {
                    return;
                }
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    houseEditlist.clear();
                    // The shown bargain type must be one of bargainTypeStrings; otherwise indexOf
                    // gives -1 and get(-1) throws. The two lists are matched by index.
                    int i = bargainTypeStrings.indexOf(mBargainType.getText().toString().trim());
                    String componType = bargainTypeStringsType.get(i);
                    List<AssignersBean> temp = new ArrayList<>();
                    temp.clear();
                    totalAssignerDatas.clear();
                    temp.addAll(response.result.data);
                    totalAssignerDatas.addAll(response.result.data);
                    // A sale deal drops the rental categories and a lease deal drops the sale
                    // categories. Any other type keeps every assigner, and totalAssignerDatas
                    // keeps the unfiltered list in every case.
                    if (TextUtils.equals(componType, "买卖")) {
                        // Walk backwards so that removing an item does not shift the indices still
                        // to be visited.
                        for (int j = temp.size() - 1; j >= 0; j--) {
                            if (TextUtils.equals(temp.get(j).category, "出租委托")
                                    || TextUtils.equals(temp.get(j).category, "出租开盘")) {
                                temp.remove(j);
                            }
                        }
                    } else if (TextUtils.equals(componType, "租赁")) {
                        for (int j = temp.size() - 1; j >= 0; j--) {
                            if (TextUtils.equals(temp.get(j).category, "出售委托")
                                    || TextUtils.equals(temp.get(j).category, "出售开盘")) {
                                temp.remove(j);
                            }
                        }
                    }
                    houseEditlist.addAll(temp);

                    // 更新业绩分成数据源
                    perfermances.clear();
                    perfermances.addAll(houseEditlist);

                    for (int k = 0; k < perfermances.size(); k++) {
                        perfermances.get(k).is_joined=true;
                    }
                    mBargainPerformanceAdapter.setDataSource(perfermances);
                    mBargainPerformanceAdapter.notifyDataSetChanged();


                    // This clears perfermances again and refills it from houseEditlist, so the
                    // list built just above is only an interim value.
                    initHouseEditData();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }


    private void getOptionsData(final View view) {
        OkHttpCallback<CommonOptions> okHttpCallback = new OkHttpCallback<CommonOptions>() {

            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (response == null || response.result == null)
                    return;
                CommonOptions result = response.result;
                mCommonOptions = result;
                // This is the cache that init reads when if_change_config is false.
                PreferenceUtils.writeObjectConfig("common_option", result, mContext);
                if (result.options != null && view != null)
                    showOptionsDialog(view);

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the network-unavailable message is shown; other failures stay silent.
                if (!TextUtils.isEmpty(e.getMessage()))
                    if ("网络不可用,请检查网络".equals(e.getMessage()))
                        AlertToast(e.getMessage());
            }

        };

        // Options are requested only when none are cached. With a null view (as from init) the
        // result is just stored and no dialog opens.
        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            commonRequest.getCommonOptions(token, CommonOptions.class, okHttpCallback);
        }

    }

    private void initHouseEditData() {
        perfermances.clear();
        saleAssignerBean = null;
        rentAssignerBean = null;
        if (houseEditlist.size() > 0) {
            AssignersBean assignerBean = new AssignersBean();

            double aa = 0;
            for (AssignersBean i : houseEditlist) {
                i.status = "未审核";
                i.is_joined = true;
                i.is_joined_assign = true;
                //设置许可
                if (modifyBargainDetail != null && modifyBargainDetail.data != null && modifyBargainDetail.data.permission != null) {
                    // Deleting is switched off in every case. Editing is switched off only when
                    // access is missing or there is no permission data.
                    if (modifyBargainDetail.data.permission.access) {
                        i.if_delete = false;
                    } else {
                        i.if_delete = false;
                        i.if_edit = false;
                    }
                } else {
                    i.if_delete = false;
                    i.if_edit = false;
                }
                // If several assigners share a category, the last one wins. Both beans were reset
                // above, so a list without these categories leaves them null.
                if ("出售开盘".equals(i.category)) {
                    saleAssignerBean = i;
                } else if ("出租开盘".equals(i.category)) {
                    rentAssignerBean = i;
                }
                perfermances.add(i);
                // Ratios are percentages. For example, "30" and "20.5" sum to 50.50%, and with
                // distrMoney 10000 the total shows 5050.00. An empty ratio counts as 0, and a
                // non-numeric one throws NumberFormatException.
                if (!TextUtils.isEmpty(i.ratio)) {
                    aa = aa + Double.parseDouble(i.ratio);
                }
            }

            totalProtion = aa;
            totalPropotion.setText(fnum.format(aa) + "%");
            // Unlike initTotalPerformance, this total has no "元" suffix.
            totalPerfermance.setText(fnum.format(distrMoney * (aa / 100)));
        }

        initPerformance();
        mBargainPerformanceAdapter.notifyDataSetChanged();
    }


    /**
     * Recomputes the sum from whatever perfermances holds now and labels the row as the total.
     */
    private void initTotalPerformance() {

        type.setText("总计");

        double aa = 0;
        for (AssignersBean i : perfermances) {

            if (!TextUtils.isEmpty(i.ratio)) {
                aa = aa + Double.parseDouble(i.ratio);
            }
        }
        totalProtion = aa;
        totalPropotion.setText(fnum.format(aa) + "%");
        totalPerfermance.setText(fnum.format(distrMoney * (aa / 100)) + "元");


    }


    /**
     * 上传图片
     *
     * @param max
     */
    private void uploadImage(int max) {

        showProgressDialog("图片上传中...");

        // Every path in mTableImgPaths is sent. Returned images are appended to sk_pic, not
        // replacing earlier ones.
        commonRequest.uploadBargainImage(mTableImgPaths, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadBargainImageResult> response) {

                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.images != null && response.result.images.size() > 0) {
                        sk_pic.addAll(response.result.images);
                        mBargainGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The progress dialog is already hidden, so only the toast reports a failure.
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

                hideProgressDialog();
            }
        });

    }

    @Override
    public void init() {
        super.init();
        right.setText("保存");
        right.setVisibility(View.VISIBLE);
        setTitleText("编辑成交");
        bargainRequest = new BarginRequest(mContext);
        houseRequest = new HouseRequest(mContext);
        commonRequest = new CommonRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        clientRequest = new ClientRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        dateTimePickerDialog = new DateFullPickerDialog(mContext);
        dateTimePickerDialog1 = new DateFullPickerDialog(mContext);
        dateTimePickerDialog2 = new DateFullPickerDialog(mContext);
        dateTimePickerDialog3 = new DateFullPickerDialog(mContext);
        updateBargain = new UpdateBargain();

        payment_method = getIntent().getStringExtra("payment_method");
        payment_amount = getIntent().getStringExtra("payment_amount");
        id = getIntent().getStringExtra("id");
        // A missing user id is read as 0 and becomes "0".
        userId = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        organizationalName = PreferenceUtils.readStrConfig("org_name", mContext);
        // Drop the last "/" segment, e.g. "A/B/C" becomes "A/B".
        if (organizationalName != null && organizationalName.contains("/"))
            organizationalName = organizationalName.substring(0, organizationalName.lastIndexOf("/"));
        // RGB_565 uses two bytes per pixel and has no alpha. ImageScaleType.NONE keeps the decoded
        // image at its original size.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) // resource or drawable
                .showImageForEmptyUri(R.mipmap.icon_placeholder) // resource or drawable
                .showImageOnFail(R.mipmap.icon_placeholder) // resource or drawable
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        //通过SharedPreferences的config文件获得mBoolean的值
        boolean mBoolean = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);

        // if_change_config defaults to true, so without a stored value the options are fetched
        // from the server.
        if (mBoolean) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        // The detail is requested last, after the request objects and dialogs above exist.
        initViewpager();
        getModifyBarginDetail();


    }

    /**
     * date must not be null. A value like yyyy-MM-dd HH:mm:ss keeps only its first 10 characters,
     * yyyy-MM-dd; shorter values are kept as they are.
     */
    private String initDate(String date, int _mode) {
        String modify_notify_date = "";
        if (date.length() > 10) {
            modify_notify_date = date.substring(0, 10);
            initDates(modify_notify_date, _mode);
        } else {
            modify_notify_date = date;

            initDates(modify_notify_date, _mode);
        }

        return modify_notify_date;
    }

    //_mode 对应字段：1 fixtured_at，2 closed_at，3 start_at，4 stop_at
    private void initDates(String modify_notify_date, int _mode) {
        if (_mode == 1) {

            modifyBargainDetail.data.fixtured_at = modify_notify_date;
        } else if (_mode == 2) {

            modifyBargainDetail.data.closed_at = modify_notify_date;
        } else if (_mode == 3) {
            modifyBargainDetail.data.start_at = modify_notify_date;

        } else if (_mode == 4) {

            modifyBargainDetail.data.stop_at = modify_notify_date;
        }
    }

    /**
     * Segments come out in reverse order, at most three. For example, "a/b/c/d" gives "d/c/b" and
     * "a/b" gives "b/a". split drops trailing empty segments, so "a/b/" also gives "b/a".
     */
    private String initOrgName(String orgName) {
        //格式化组织机构名，只取后三级
        if (orgName.contains("/")) {
            String[] s = orgName.split("/");

            String result = "";
            if (s.length > 3) {
                int j = 0;
                for (int i = s.length - 1; i >= 0; i--) {
                    j++;
                    if (j == 3) {
                        result = result + s[i];
                        break;
                    }
                    result = result + s[i] + "/";
                }

            } else {
                for (int i = s.length - 1; i >= 0; i--) {
                    if (i == 0) {
                        result = result + s[i];
                    } else {
                        result = result + s[i] + "/";
                    }

                }
            }
            return result;
        } else {
            return orgName;
        }
    }


}
