/*
 * Records an agent's check-in at a nearby community. It takes the first usable GPS or network fix
 * and fetches nearby communities for that point. The user picks one, attaches camera photos, and
 * everything is submitted as one PunchCardParam. That param is the shared state: onReceiveLocation
 * fills coordinates and place, requestAroundHouse and the row click fill community fields, and
 * toPunchCard adds the remark and photo links just before sending. Photos go from camera to
 * compression to upload and then into sk_pic, which also feeds the grid adapter; checkCanClick is
 * rerun after each selection or photo change to decide whether save is enabled.
 */
package com.galvomex.agent.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.CommonUploadImageAdapter;
import com.galvomex.agent.adapter.PunchCardAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.AroundHouse;
import com.galvomex.agent.entity.GetNewHouseTrackListResult;
import com.galvomex.agent.entity.LooatDeatil;
import com.galvomex.agent.entity.PunchCardParam;
import com.galvomex.agent.entity.UploadCommonImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.NewSourceRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.PictureUtils;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class PunchCardActivity extends BaseActivity implements BDLocationListener{

    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.right)
    TextView right;

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.tv_save)
    TextView tvSave;
    /**
     * id and name come from intent extras and default to 0; id becomes clockable_id, and name is
     * sent as a string with the nearby-community query.
     */
    private int id;
    private int name;
    /**
     * Becomes true only after a GPS or network fix; until then, tapping the map image shows a
     * toast instead of opening CurrentLocationActivity.
     */
    private Boolean isCanEntry = false;
    private PunchCardParam param;
    private LatLng latLng;
    /**
     * Backing list for the ListView adapter; list positions are offset by one from row positions
     * because of the header view.
     */
    private ArrayList<AroundHouse.DataBean> arrayList;
    private PunchCardAdapter punchCardAdapter;
    private NewSourceRequest newSourceRequest;
    private int Select = -1;

    private TextView tv_current;
    private NoScrollGridView gridView;
    private EditText et_beizhu;

    private static final int PIC_DETAIL = 1;
    private static final int PHOTO_CAMARE = 3;
    private static final int MAX_TABLE_PHOTO_NUM = 5;

    private DisplayImageOptions mImageOptions;
    private CommonUploadImageAdapter mTableGridAdapter;
    private CommonRequest commonRequest;
    private String userId;


    /**
     * Path the camera is asked to write to; it stays empty until openCamera passes its permission
     * and directory checks, and onActivityResult skips processing while it is empty.
     */
    String mCameraPicPath = "";
    /**
     * Queue walked by index in uploadImage; each camera result clears it and leaves the captured
     * path as its only entry.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    /**
     * Uploaded images; this list drives both the photo grid and the links sent with the check-in,
     * and save needs at least one entry.
     */
    public List<UploadCommonImageResult.Image> sk_pic = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_card);
        ButterKnife.bind(this);
        id=getIntent().getIntExtra("id",0);
        name=getIntent().getIntExtra("name",0);
        // Save stays disabled until checkCanClick sees a community, its address and at least one
        // photo.
        tvSave.setEnabled(false);
        setTitleText("打卡");
        // Hands this activity, which implements BDLocationListener, to getLocation; fixes arrive
        // in onReceiveLocation.
        getLocation(0, this);
        param=new PunchCardParam();
        // links must be non-null because toPunchCard clears and refills it on every submit.
        param.links=new ArrayList<>();
        param.clockable_id=id;
        newSourceRequest=new NewSourceRequest(this);
        userId = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
        commonRequest = new CommonRequest(mContext);

        View headView = LayoutInflater.from(this).inflate(R.layout.punchcard_head, null, false);
        View footView = LayoutInflater.from(this).inflate(R.layout.punchcard_foot, null, false);
        // Header takes row position 0 and footer follows the last item, which the row click
        // handler relies on.
        listview.addHeaderView(headView);
        listview.addFooterView(footView);
        ImageView iv_map = headView.findViewById(R.id.iv_map);
        tv_current = headView.findViewById(R.id.tv_current);
        gridView = footView.findViewById(R.id.gridview);
        et_beizhu = footView.findViewById(R.id.et_beizhu);

        mTableGridAdapter = new CommonUploadImageAdapter(mContext, sk_pic,MAX_TABLE_PHOTO_NUM);
        gridView.setAdapter(mTableGridAdapter);
        iv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanEntry){
                    startActivity(new Intent(PunchCardActivity.this,CurrentLocationActivity.class).putExtra("location",latLng));
                }else{
                    AlertToast("定位失败，请您开启定位权限");
                }
            }
        });
        arrayList=new ArrayList<>();
        punchCardAdapter=new PunchCardAdapter(arrayList,this);
        listview.setAdapter(punchCardAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // header and footer rows are not selectable
                if (position==0||position==arrayList.size()+1){
                    return;
                }
                // Single selection: every entry is unchecked before the tapped one is checked. For
                // example, with three communities, tapping position 2 selects arrayList index 1,
                // while positions 0 and 4 are the header and footer.
                for (AroundHouse.DataBean dataBean:arrayList){
                    dataBean.isChecked=false;
                }
                arrayList.get(position-1).isChecked=true;
                param.community_id = arrayList.get(position-1).id;
                param.community_place = arrayList.get(position-1).address;
                // A non-empty community_id on the entry sends it as a sales center; otherwise it
                // is sent as a plain community.
                if (!TextUtils.isEmpty(arrayList.get(position-1).community_id)) {
                    param.placeable_type = "community_sale_center";
                } else{
                    param.placeable_type = "community";
                }
                punchCardAdapter.notifyDataSetChanged();
                checkCanClick();
            }
        });
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mTableGridAdapter.setUploadImageGridViewListener(new CommonUploadImageAdapter.UploadImageGridViewListener() {
            @Override
            public void onImageItemClick(int position) {
                Intent intentDetail = new Intent(mContext, HousePicDetailActivity.class);
                intentDetail.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) sk_pic);
                intentDetail.putExtra("position", position);
                intentDetail.putExtra("from",15);
                startActivityForResult(intentDetail, PIC_DETAIL);
            }

            @Override
            public void onAddItemClick(int totalSize,int maxSize) {
                // Adding is refused once the grid holds MAX_TABLE_PHOTO_NUM (5) images.
                if(totalSize == maxSize){
                    AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                    return;
                }

                openCamera();
            }

            @Override
            public void onDeleteItemClick(final int position) {
                // Removing from sk_pic also removes the photo from the submitted links, and
                // deleting the last photo disables save again.
                sk_pic.remove(position);
                mTableGridAdapter.setDataSource(sk_pic);
                checkCanClick();
            }
        });

    }

    /**
     * Save is enabled only when community_id is non-zero, the address string is non-empty and at
     * least one photo is uploaded; otherwise the button gets the grey background and is disabled.
     */
    private void checkCanClick() {
        if (param.community_id!=0&&(!TextUtils.isEmpty(String.valueOf(param.community_place)))&&sk_pic.size()>0){
            tvSave.setBackgroundResource(R.drawable.bg_green);
            tvSave.setEnabled(true);
        }else{
            tvSave.setBackgroundResource(R.drawable.bg_gary);
            tvSave.setEnabled(false);
        }
    }

    @OnClick({R.id.back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_save:
                toPunchCard();
                break;
        }
    }
    private void toPunchCard() {
        param.remark=et_beizhu.getText().toString().trim();
        // Links are rebuilt from sk_pic on each submit, so repeated taps never duplicate entries
        // and deleted photos are left out.
        param.links.clear();
        for (int i = 0; i < sk_pic.size(); i++) {
            LooatDeatil.DataBean.LogBean.LinkBean linkBean = new LooatDeatil.DataBean.LogBean.LinkBean();
            linkBean.link = sk_pic.get(i).url;
            linkBean.name = sk_pic.get(i).name;
            param.links.add(linkBean);
        }
        // Repeats the photo rule from checkCanClick and stops before any request is sent.
        if (param.links.size()<=0){
            Toast.makeText(mContext, "请上传凭证", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog("正在打卡...");
        newSourceRequest.punchCard(param, GetNewHouseTrackListResult.class, new OkHttpCallback<GetNewHouseTrackListResult>() {
            @Override
            public void onResponse(HttpResponse<GetNewHouseTrackListResult> result) throws IOException {
                hideProgressDialog();
                // Only HTTP 200 with business code 1000 closes the screen with result 1. A 200
                // with any other code shows the server message and leaves it open.
                if (result.response.code()==200){
                    if (result.result.code==1000){
                        AlertToast(result.result.message);
                        setResult(1);
                        finish();
                    }else{
                        AlertToast(result.result.message);
                    }
                }else{
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only a message equal to that exact string is shown as it is; any other
                // IOException shows the generic network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void onConnectHotSpotMessage(String arg0, int arg1) {

    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null){
            runOnUiThread(new Runnable() {
                public void run() {
                    tv_current.setText("无法获取位置信息");
                }
            });
            return;
        }
        if (bdLocation.getLocType() == BDLocation.TypeServerError){
        AlertToast( "定位失败，请您开启定位权限");
            runOnUiThread(new Runnable() {
                public void run() {
                    tv_current.setText("无法获取位置信息");
                }
            });
        } else if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
            isCanEntry =true;
            double Latitude = bdLocation.getLatitude();//当前纬度
            double Lontitude = bdLocation.getLongitude();//当前经度
            latLng = new LatLng(Latitude, Lontitude);
            param.latitude = Latitude + "";
            param.longitude = Lontitude + "";
            param.place=bdLocation.getAddress().address;
            runOnUiThread(new Runnable() {
                public void run() {
                    tv_current.setText("当前位置："+bdLocation.getAddress().address );
                }
            });
            // Nearby communities are fetched for this point, then location is stopped, so the list
            // is not refetched with its selection reset on later fixes.
            requestAroundHouse();
            stopLocation();
        } else {
            AlertToastLong("定位失败，请开启本应用的定位权限，并尝试开启GPS或移至网络信号好的地方!");
            runOnUiThread(new Runnable() {
                public void run() {
                    tv_current.setText("无法获取位置信息");
                }
            });
        }

    }

    private void requestAroundHouse() {
        newSourceRequest.getAroundHouse(latLng, String.valueOf(name),  AroundHouse.class, new OkHttpCallback<AroundHouse>() {
            @Override
            public void onResponse(HttpResponse<AroundHouse> result) throws IOException {
                // Replaces the list entirely and preselects the first community, so the form is
                // ready without a tap; an empty result leaves the community already held in param
                // unchanged.
                List<AroundHouse.DataBean> data = result.result.data;
                arrayList.clear();
                for (AroundHouse.DataBean dataBean:data){
                    dataBean.isChecked=false;
                }
                arrayList.addAll(data);
                if (arrayList.size()>0){
                    arrayList.get(0).isChecked=true;
                    param.community_id = arrayList.get(0).id;
                    param.community_place = arrayList.get(0).address;
                    if (!TextUtils.isEmpty(arrayList.get(0).community_id)) {
                        param.placeable_type = "community_sale_center";
                    }else{
                        param.placeable_type = "community";
                    }
                }
                punchCardAdapter.notifyDataSetChanged();
                checkCanClick();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(getString(R.string.network_error));
            }
        });
    }
    private void openCamera() {
        // Camera and storage permissions are both checked; if either is missing, a toast is shown
        // and the camera is not launched.
        if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
            AlertToast("请开启本应用的拍照权限");
            return;
        }

        if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertToast("请开启本应用的存储权限");
            return;
        }

        // If the cache directory cannot be created, the capture is abandoned without a message.
        File imgCacheDir = new File(CommonParameter.BASE_IMAGE_CACHE);
        if (!imgCacheDir.exists()) {
            boolean isCreated = imgCacheDir.mkdirs();
            if (!isCreated) {
                return;
            }
        }
        // The current time in milliseconds gives each capture its own file name.
        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to mCameraPicPath instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, PHOTO_CAMARE);
    }

    private boolean selfPermissionGranted(Context context, String permissionString) {
        // Below Android M (API 23), permissions are granted at install time, so the check passes
        // without a runtime query.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionChecker.checkSelfPermission(context, permissionString) == PermissionChecker.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_CAMARE) {

            // Processing depends on the file rather than resultCode: the photo is compressed in
            // place, with the same source and destination path, and uploaded only if compression
            // returns true and the file exists.
            if (!mCameraPicPath.equals("")) {
                boolean iscompress = PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960);
                if (iscompress) {
                    if (new File(mCameraPicPath).exists()) {
                        mTableImgPaths.clear();
                        mTableImgPaths.add(mCameraPicPath);
                        uploadImage(0);
                    }
                }
            }
        } else if(requestCode == PIC_DETAIL){
            // The detail screen returns the image list, which replaces sk_pic; if no data comes
            // back, the current list is kept.
            if (data == null) return;
            sk_pic = data.getParcelableArrayListExtra("images");
            mTableGridAdapter.setDataSource(sk_pic);
            checkCanClick();
        }

    }

    /**
     * Uploads mTableImgPaths one at a time through recursion: each response, success or failure,
     * either starts position + 1 or, after the last path, hides the progress dialog. With the
     * single camera path, position 0 satisfies 0 + 1 == 1 and the chain finishes at once.
     */
    private void uploadImage(final int position) {
        showProgressDialog("图片上传中...");
        commonRequest.uploadCommonImage(userId,new File(mTableImgPaths.get(position)), UploadCommonImageResult.class,
                new OkHttpCallback<UploadCommonImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<UploadCommonImageResult> result) {

                        if (result.response.code() == 200) {

                            // Only the first returned image is kept; a null or empty image list
                            // adds nothing and shows no error.
                            if (result.result.images != null && result.result.images.size() > 0) {
                                sk_pic.add(result.result.images.get(0));
                                mTableGridAdapter.setDataSource(sk_pic);
                                checkCanClick();
                            }
                        } else {
                            // Photos are numbered from 1 in the failure toast.
                            AlertToast("第" +(position+1)+ "张上传失败");
                        }

                        if (position + 1 == mTableImgPaths.size()) {
                            AlertToast("上传图片完毕");
                            hideProgressDialog();
                        }else
                            uploadImage(position + 1);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed upload skips that photo but still continues the chain, so the
                        // dialog is hidden after the last path.
                        AlertToast("第" +(position+1)+ "张上传失败");

                        if (position + 1 == mTableImgPaths.size()) {
                            AlertToast("上传图片完毕");
                            hideProgressDialog();
                        }else
                            uploadImage(position + 1);
                    }
                });
    }
}
