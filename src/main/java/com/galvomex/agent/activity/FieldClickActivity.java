/*
 * Field clock-in screen: it reads latitude, longitude, address and a list of clock types from
 * Intent extras, and shows a static map image and the address. The user picks a type in an
 * OptionsDialog and takes up to MAX_TABLE_PHOTO_NUM photos. Each photo is compressed and uploaded
 * right away, and the server's PicBean entries are added to sk_pic. sk_pic is the shared state: it
 * sets the photo grid's cells, and it enables or disables tvSubmit. Submitting copies sk_pic and
 * the location into an UploadFieldCiclk for AttendanceRequest.fieldClick, and on HTTP 200 the
 * screen sets result 1 and finishes.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.FieldPic;
import com.galvomex.agent.http.AttendanceRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PictureUtils;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FieldClickActivity extends BaseActivity {
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_current_address)
    TextView tvCurrentAddress;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.gridview)
    NoScrollGridView gridview;
    /**
     * Caps both the grid size and camera launches; once sk_pic holds this many photos, the "+"
     * cell is no longer counted.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 8;
    /**
     * Request code that onActivityResult matches to recognise the camera's return.
     */
    private static final int PHOTO_CAMARE = 3; // 相机

    /**
     * Request body for fieldClick. sponsor_pos_cox holds the latitude and sponsor_pos_coy the
     * longitude; submit fills both.
     */
    public class UploadFieldCiclk {
        public String sponsor_pos_cox;  //纬度
        public String sponsor_pos_coy;   //经度
        public String clock_address;    //中文地址
        public String wifi_name;
        public String bssid;
        public String field_clock_type;
        public List<PicBean> pic_url;
    }

    /**
     * One uploaded picture; uploadImage adds the server's returned entries to sk_pic.
     */
    public class PicBean {
        public String name;
        public String url;
    }

    private List<String> TypeStrings = new ArrayList<>();
    private OptionsDialog mOptionsDialog;
    private String latitude;
    private String longitude;
    private String address;
    private String field_clock_type;
    /**
     * Screen width in pixels; getView divides it into photo cells.
     */
    private int sreenn_wedith;
    /**
     * Gap between grid cells: 10dp, turned into pixels in onCreate.
     */
    private int spaces;
    /**
     * Photos uploaded so far. Its size sets the adapter count, and whether it is empty sets the
     * state of the submit button.
     */
    public List<PicBean> sk_pic = new ArrayList<>();  //上传的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_click);
        ButterKnife.bind(this);
        // Both request helpers must exist before any click handler or upload runs, so they are
        // created here in onCreate.
        mCommentRequest=new CommonRequest(this);
        attendanceRequest=new AttendanceRequest(this);
        sreenn_wedith = DisplayUtil.getScreenMetrics(mContext).x;
        spaces = DisplayUtil.dip2px(mContext, 10);
        setTitleText("外勤打卡");
        initmap();
        initDialog();
        initGridView();
    }

    private void initDialog() {
        mOptionsDialog = new OptionsDialog(mContext);
        // Writes the chosen labels into the TextView that opened the dialog, then stores the
        // choice through setOptionsValues.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> list, View view, int choiceMode) {
                if (list == null) {
                    return;
                }
                if (view instanceof TextView) {
                    if (list.size() == 1) {
                        // A single choice is shown with a trailing space, for example "Visit ".
                        String values = "";
                        for (String childValue : list) {
                            values += childValue + " ";
                        }
                        ((TextView) view).setText(values);
                    } else if (list.size() > 1) {
                        // Several choices are joined with "、", and the last separator is cut off:
                        // [A, B] becomes "A、B、", then "A、B".
                        String values = "";
                        for (String childValue : list) {
                            values += childValue + "、";
                        }
                        ((TextView) view).setText(values.substring(0, values.length() - 1));
                    } else if (list.size() == 0) {
                        ((TextView) view).setText("");
                    }
                    setOptionsValues(view, list);
                }
            }
        });
    }

    private void setOptionsValues(View view, List<String> values) {
        if (values == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_type:
                // The type is single-choice, so only the first selected entry is kept as
                // field_clock_type.
                field_clock_type = values.get(0);
                break;
        }
    }

    private void initGridView() {
        photoGridAdapter = new PhotoGridAdapter();
        gridview.setAdapter(photoGridAdapter);
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder).showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * If any of the three extras is empty, this shows a toast and returns before the map or the
     * address is shown. submit does not check the coordinates again.
     */
    private void initmap() {
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        address = getIntent().getStringExtra("address");
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) || TextUtils.isEmpty(address)) {
            AlertToast("定位获取失败");
            return;
        }
        //获得屏幕宽高，高度为设置高度，超过1024替换为1024
        int width = DisplayUtil.getScreenMetrics(mContext).x;
        int height = DisplayUtil.dip2px(mContext, 200);
        if (width > 1024) {
            width = 1024;
        }
        if (height > 1024) {
            height = 1024;
        }
        // The request for Baidu's static map image. Both center and marker take
        // "longitude,latitude", and the key and mcode come from the manifest's meta-data.
        String mapUrl = "http://api.map.baidu.com/staticimage/v2?"
                + "ak=" + AndroidBaseUtils.getApplicationMetaValue(mContext, "com.baidu.lbsapi.API_KEY")
                + "&mcode=" + AndroidBaseUtils.getApplicationMetaValue(mContext, "baidu_map_mcode")
                + "&center=" + longitude + "," + latitude
                + "&markers=" + longitude + "," + latitude
                + "&width=" + width + "&height=" + height + "&zoom=15";
        LogUtil.i("house_detail", "mapUrl=" + mapUrl);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder).showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(mapUrl, ivMap, options);
        tvCurrentAddress.setText(address);
    }


    @OnClick({R.id.back, R.id.tv_submit, R.id.tv_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_submit:
                // 打卡提交
                if (TextUtils.isEmpty(field_clock_type)) {
                    AlertToast("请选择打卡类型");
                    return;
                }

                UploadFieldCiclk mUploadFieldCiclk = new UploadFieldCiclk();

                // Copies into new PicBean objects, so the request's list is separate from sk_pic
                // while the upload is in progress.
                List<PicBean> sk_pic_copy = new ArrayList<>();
                for (int i = 0; i < sk_pic.size(); i++) {
                    PicBean picCopy = new PicBean();
                    picCopy.name = sk_pic.get(i).name;
                    picCopy.url = sk_pic.get(i).url;
                    sk_pic_copy.add(picCopy);
                }

                mUploadFieldCiclk.pic_url = sk_pic_copy;
                mUploadFieldCiclk.clock_address = address;//中文地址
                mUploadFieldCiclk.sponsor_pos_cox = latitude;
                mUploadFieldCiclk.sponsor_pos_coy = longitude;
                mUploadFieldCiclk.field_clock_type = field_clock_type;
                showProgressDialog();
                attendanceRequest.fieldClick(mUploadFieldCiclk, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

                    @Override
                    public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                        hideProgressDialog();
                        // Only status 200 sets result 1 and closes the screen. Any other status
                        // just hides the progress dialog and shows no message.
                        if (httpResponse.response.code() == 200) {
                            setResult(1);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("打卡失败");
                    }
                });
                break;
            case R.id.tv_type:
                showOptionsDialog(view);
                break;
        }
    }

    private void showOptionsDialog(View view) {
        switch (view.getId()) {
            case R.id.tv_type:
                // The choices are read from the "field_type" Intent extra each time the dialog
                // opens.
                TypeStrings = getIntent().getStringArrayListExtra("field_type");
                mOptionsDialog.setTitle("打卡类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(TypeStrings, view);
                break;
        }
    }

    private AttendanceRequest attendanceRequest;

    private CommonRequest mCommentRequest;

    private DisplayImageOptions mImageOptions;

    class PhotoGridAdapter extends BaseAdapter {

        public PhotoGridAdapter() {
            if (sk_pic == null) {
                sk_pic = new ArrayList<>();
            }
        }

        /**
         * Adds one cell for the "+" button until the cap is reached. Three photos give 4 cells,
         * and eight photos give 8 cells with no "+".
         */
        @Override
        public int getCount() {
            if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM;
            } else {
                return sk_pic.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // The "+" cell has no data behind it, so its position returns null.
            if (position > sk_pic.size() - 1) {
                return null;
            }
            return sk_pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused. xUtils injects
            // the holder's views from the cell.
            ViewHolder holder = new ViewHolder();
            View cellView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
            x.view().inject(holder, cellView);
            ViewGroup.LayoutParams layoutParams = holder.imgPhoto.getLayoutParams();
            // Square cells for four columns with five gaps. A 1080-pixel screen with 30-pixel
            // spaces gives (1080 − 150) / 4 = 232 pixels.
            layoutParams.width = (sreenn_wedith - (spaces * 5)) / 4;
            layoutParams.height = (sreenn_wedith - (spaces * 5)) / 4;
            holder.imgPhoto.setLayoutParams(layoutParams);
            // The position just past the last photo is the "+" cell; it hides the delete icon and
            // starts the camera.
            if (position == sk_pic.size()) { //如果上传的图片的个数等于了添加时，就显示+号
                holder.imgPhoto.setImageResource(R.mipmap.upload);
                holder.imgDelete.setVisibility(View.GONE);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                        } else {
                            goCarmear();
                        }
                    }

                });
                cellView.setTag(holder);
            } else {
                holder.imgDelete.setVisibility(View.VISIBLE);
                PicBean data = sk_pic.get(position);
                ImageLoader.getInstance().displayImage(data.url, holder.imgPhoto, mImageOptions);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview screen receives every uploaded URL and the position tapped,
                        // so it can open on that image; the value 10 is given as the "from" extra.
                        List<String> images = new ArrayList<>();
                        for (PicBean url : sk_pic) {
                            images.add(url.url);
                        }
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putExtra("images", (ArrayList) images);
                        intent.putExtra("position", position);
                        intent.putExtra("from", 10);  //判断PphotoviewPager调用
                        startActivity(intent);
                    }
                });
            }
            // Every cell gets this listener, but on the "+" cell the delete icon is hidden, so it
            // cannot be tapped.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImgDiolog(position);
                }
            });
            return cellView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
            @ViewInject(R.id.frame)
            public FrameLayout frame;
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }

    }

    private PhotoGridAdapter photoGridAdapter;

    /**
     * Removes by the position captured when the cell was built, and asks for confirmation first.
     */
    private void removeImgDiolog(final int position) {
        showDialog("提示", "确定删除图片", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sk_pic.remove(position);
                photoGridAdapter.notifyDataSetChanged();
                hideDialog();
                // Deleting the last photo greys out the submit button and disables it.
                if (sk_pic.size() == 0) {
                    tvSubmit.setBackground(ContextCompat.getDrawable(FieldClickActivity.this, R.color.hui_button));
                    tvSubmit.setEnabled(false);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideDialog();
            }
        }, true);

    }

    /**
     * Path of the current camera capture. It stays empty until goCarmear runs, and
     * onActivityResult ignores an empty path.
     */
    String mCameraPicPath = "";

    private void goCarmear() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String baseImageCache = CommonParameter.BASE_IMAGE_CACHE;
            File baseImageCacheFile = new File(baseImageCache);
            // Returns quietly, without launching the camera, when the cache folder is missing and
            // cannot be created.
            if (!baseImageCacheFile.exists() && !baseImageCacheFile.mkdirs()) {
                return;
            }
            // The millisecond timestamp gives each capture its own file name.
            mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(new File(mCameraPicPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, PHOTO_CAMARE);
        } else {
            AlertToast("SD卡不可用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whether a photo is accepted depends on compressBitmap succeeding and the file existing,
        // not on resultCode.
        if (requestCode == PHOTO_CAMARE && mCameraPicPath != null && !mCameraPicPath.equals("")) {
            // The compressed image overwrites the capture at the same path.
            if (PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                if (new File(mCameraPicPath).exists()) {
                    // The list is cleared first, so each upload sends only the newest capture.
                    if (mTableImgPaths != null) {
                        mTableImgPaths.clear();
                        mTableImgPaths.add(mCameraPicPath);
                    }
                    uploadImage();
                }
            }
        }
    }

    private List<String> mTableImgPaths = new ArrayList<String>();

    /**
     * On HTTP 200 with at least one returned entry, the entries are appended to sk_pic, the grid
     * refreshes and submit is enabled. A 200 reply with no entries changes nothing.
     */
    private void uploadImage() {
        showProgressDialog("图片上传中...");
        mCommentRequest.uploadFeildClickImage(mTableImgPaths, FieldPic.class, new OkHttpCallback<FieldPic>() {
            @Override
            public void onResponse(HttpResponse<FieldPic> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.data != null && httpResponse.result.data.size() > 0) {
                        sk_pic.addAll(httpResponse.result.data);
                        photoGridAdapter.notifyDataSetChanged();
                        tvSubmit.setBackground(ContextCompat.getDrawable(FieldClickActivity.this, R.color.lv_button));
                        tvSubmit.setEnabled(true);
                    }
                } else {
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("上传图片失败");
            }
        });
    }
}
