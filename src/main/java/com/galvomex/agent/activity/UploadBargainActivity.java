/*
 * Lets the user gather contract attachment images for one bargain and save the newly added ones to
 * the server. Images passed in the "pic" extra seed sk_pic and cannot be deleted; the grid shows
 * sk_pic followed by an add tile that opens a camera/gallery popup. Each capture or selection is
 * uploaded at once by uploadImage, and the image records the server returns are appended to
 * sk_pic. Save sends only the entries after the original count, then returns result 1 and closes
 * on HTTP 200. sk_pic is the state shared by the adapter, the save handler and the delete dialog.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.entity.UploadData;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.PictureUtils;
import com.galvomex.agent.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上传签约附件
 */

public class UploadBargainActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.gridView)
    private NoScrollGridView gridView;

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery selection.
     */
    private static final int PHOTO_CAMARE = 3;
    private static final int IMAGE_SELECTOR = 5;
    /**
     * Caps both the grid size and how many images the gallery may return.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 100;
    PopupWindow popWindow;
    private CommonRequest mCommentRequest;
    private DisplayImageOptions mImageOptions;
    private BargainPhotoGridAdapter mBargainGridAdapter;
    /**
     * Holds the original images first (indices 0 to pics.size()-1), then uploaded images in
     * arrival order; the adapter, save and delete all index into this list.
     */
    public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<>();//签约附件
    /**
     * Originals from the intent, or null when none were passed; its size is the boundary between
     * existing and new entries in sk_pic.
     */
    private List<UploadBargainImageResult.Image> pics;
    /**
     * Paths sent by the next uploadImage call; a camera result replaces the contents with one
     * path, a gallery result replaces the list itself.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    private String bargain_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_bargain);
        bargain_id = getIntent().getStringExtra("id");
    }

    @Override
    public void init() {
        super.init();
        setTitleText("上传合同附件");
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        mCommentRequest = new CommonRequest(mContext);
        // The originals are copied into sk_pic so the grid shows them ahead of any new uploads.
        pics = (List<UploadBargainImageResult.Image>) getIntent().getSerializableExtra("pic");

        if (pics != null && pics.size() > 0) {
            sk_pic.addAll(pics);
        }
        mBargainGridAdapter = new BargainPhotoGridAdapter();
        gridView.setAdapter(mBargainGridAdapter);
        //图片类封装
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) // resource or drawable
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // Save is refused when nothing new exists: the size still equals the original
                // count, or there are no originals and the list is empty. Because && binds tighter
                // than ||, each pair is tested on its own; with 3 originals and no uploads, 3 == 3
                // shows the toast.
                if ((pics != null) && (sk_pic.size() == pics.size()) || (pics == null) && (sk_pic.size() == 0)) {
                    AlertToast("请上传合同");
                    return;
                }
                BarginRequest barginRequest = new BarginRequest((this));
                showProgressDialog();
                UploadData uploadData = new UploadData();
                List<UploadData.Data> datas = new ArrayList<>();
                // The two loops differ only in their start index, pics.size() or 0. With 3
                // originals and 2 uploads, only indices 3 and 4 are sent, each marked is_new.
                if (pics != null) {
                    //如果之前有数据(编辑)则从之前的数据后面开始添加
                    for (int i = (pics.size()); i < sk_pic.size(); i++) {
                        UploadData.Data data = new UploadData.Data();
                        data.agent_id = sk_pic.get(i).agent_id;
                        data.name = sk_pic.get(i).name;
                        data.link = sk_pic.get(i).link;
                        data.is_new = true;
                        datas.add(data);
                    }
                } else {
                    for (int i = 0; i < sk_pic.size(); i++) {
                        UploadData.Data data = new UploadData.Data();
                        data.agent_id = sk_pic.get(i).agent_id;
                        data.name = sk_pic.get(i).name;
                        data.link = sk_pic.get(i).link;
                        data.is_new = true;
                        datas.add(data);
                    }
                }
                uploadData.pics = datas;
                // On HTTP 200 the server message is shown, result 1 is set and the screen closes;
                // any other status only hides the progress dialog.
                barginRequest.uploadBargainFile(bargain_id, uploadData, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            AlertToast(response.result.message);
                            setResult(1);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("保存失败");
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // mCameraPicPath was set just before the camera launched. The compressed image is
            // written back to the same path, and only after that succeeds and the file exists is
            // the list reduced to this one photo and uploaded.
            case PHOTO_CAMARE:
                if (mCameraPicPath != null && !mCameraPicPath.equals("")) {
                    //压缩图片
                    if (PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                        File picFile = new File(mCameraPicPath);
                        if (picFile.exists()) {
                            if (mTableImgPaths != null) {
                                mTableImgPaths.clear();
                                mTableImgPaths.add(mCameraPicPath);
                            }
                            uploadImage();
                        }
                    }
                }
                break;
            case IMAGE_SELECTOR:
                // A cancelled selector returns null data and exits quietly; an empty selection
                // instead shows a prompt.
                if (data == null) {
                    return;
                }
                List<String> selectPics = data.getStringArrayListExtra("select_result");
                if (selectPics != null && selectPics.size() > 0) {
                    mTableImgPaths = selectPics;
                    uploadImage();
                } else {
                    AlertToast("请选择图片");
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // All paths in mTableImgPaths go in one request. On HTTP 200 with at least one image
        // returned, the records are appended and the grid redraws; a 200 with no images changes
        // nothing.
        showProgressDialog("图片上传中...");
        mCommentRequest.uploadBargainImage(mTableImgPaths, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadBargainImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.images != null && response.result.images.size() > 0) {
                        // This batch is appended after the original pics and any images
                        // uploaded in earlier batches on this screen.
                        sk_pic.addAll(response.result.images);
                        mBargainGridAdapter.notifyDataSetChanged();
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

    /**
     * Backs the grid with sk_pic plus one trailing add tile at position sk_pic.size().
     */
    class BargainPhotoGridAdapter extends BaseAdapter {
        public BargainPhotoGridAdapter() {
            if (sk_pic == null) {
                sk_pic = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // Up to 99 images the count is size + 1, so the add tile appears; from 100 on it stays
            // at 100, so every cell is an image and no tile is shown. With 99 images there are 100
            // cells, the last being the tile.
            if (sk_pic.size() >= 100) {
                return MAX_TABLE_PHOTO_NUM;
            }
            return sk_pic.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add tile has no data item, so its position returns null.
            if (position > sk_pic.size() - 1) {
                return null;
            } else {
                return sk_pic.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is ignored, so every cell's
            // listeners are bound to its current position.
            final ViewHolder viewHolder = new ViewHolder();
            View itemView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
            x.view().inject(viewHolder, itemView);
            if (position == sk_pic.size()) {
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgDelete.setVisibility(View.GONE);
                //转向选择照片,上传合同文件
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                        } else {
                            showImageEntranceWindow();
                        }
                    }
                });
                itemView.setTag(viewHolder);
            } else {
                //新增的图片才显示删除按钮
                if (pics != null && position < pics.size()) {
                    viewHolder.imgDelete.setVisibility(View.GONE);
                } else {
                    viewHolder.imgDelete.setVisibility(View.VISIBLE);
                }
                UploadBargainImageResult.Image tmsOSS = sk_pic.get(position);
                ImageLoader.getInstance().displayImage(tmsOSS.link, viewHolder.imgPhoto, mImageOptions);
                //浏览大图
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer receives the links of all images and the tapped position so
                        // it opens on that image.
                        List<String> images = new ArrayList<>();
                        for (UploadBargainImageResult.Image im : sk_pic)
                            images.add(im.link);
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putExtra("images", (ArrayList<String>) images);
                        intent.putExtra("position", position);
                        intent.putExtra("from", 10);//自定义从哪个页面跳到看大图
                        startActivity(intent);
                    }
                });
            }
            // The delete listener is set on every cell, including the add tile, where the button
            // is hidden.
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImgDiolog(position);
                }
            });
            return itemView;
        }

        //添加合同对话框
        private void showImageEntranceWindow() {
            // The popup is built once and reused; its listeners read sk_pic when clicked, so the
            // gallery limit reflects the current count.
            if (popWindow == null) {
                View view = View.inflate(UploadBargainActivity.this, R.layout.popwin_avatar, null);
                TextView camera = (TextView) view.findViewById(R.id.camera);
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera needs mounted external storage and the cache directory. If
                        // the directory cannot be created the handler returns early and the popup
                        // stays open. The timestamped path is kept in mCameraPicPath for
                        // onActivityResult.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            File vFile = new File(CommonParameter.BASE_IMAGE_CACHE);
                            if (!vFile.exists()) {
                                boolean mkdirs = vFile.mkdirs();
                                if (!mkdirs) {
                                    return;
                                }
                            }
                            mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                            File vCameraFile = new File(mCameraPicPath);
                            Intent vCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            vCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vCameraFile));
                            vCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(vCameraIntent, PHOTO_CAMARE);
                        } else {
                            AlertToast("SD卡不可用");
                        }
                        if (popWindow != null && popWindow.isShowing()) {
                            popWindow.dismiss();
                        }
                    }
                });
                TextView gallery = (TextView) view.findViewById(R.id.gallery);
                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        // Limits the selection to the room left, e.g. 97 images allow 3 more.
                        intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - sk_pic.size());
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR);
                        if (popWindow != null && popWindow.isShowing()) {
                            popWindow.dismiss();
                        }
                    }
                });
                TextView cancle = (TextView) view.findViewById(R.id.cancle);
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popWindow != null && popWindow.isShowing()) {
                            popWindow.dismiss();
                        }
                    }
                });
                // The popup fills the whole window, so a tap on the blank area closes it.
                view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popWindow != null && popWindow.isShowing()) {
                            popWindow.dismiss();
                        }
                    }
                });
                popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Gives the popup a transparent background and focus so the layout underneath
                // shows through.
                popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popWindow.setFocusable(true);
                popWindow.setAnimationStyle(R.style.AnimationPop);
            }
            popWindow.showAtLocation(
                    getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        /**
         * Filled by x.view().inject in getView from the inflated item layout.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }

    /**
     * Set when the camera is launched and read in onActivityResult; an empty value means no
     * capture is pending.
     */
    String mCameraPicPath = "";

    /**
     * Asks for confirmation. Confirming removes the entry at the position captured when the cell
     * was bound and redraws the grid; cancelling only closes the dialog.
     */
    private void removeImgDiolog(final int position) {
        showDialog("提示",
                "确定删除图片",
                "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sk_pic.remove(position);
                        mBargainGridAdapter.notifyDataSetChanged();
                        //删除后刷新无照片的图
                        hideDialog();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideDialog();
                    }
                }, true);
    }
}
