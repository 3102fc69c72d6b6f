/*
 * Lets a user attach images as proof for a new-house visit, upload each one, and then submit the
 * collected image names and URLs with a remark for the record id passed in the intent. Images come
 * from the camera or a multi-select picker chosen in a bottom popup. Their local paths go into
 * mTableImgPaths and are uploaded one after another, and each server result is appended to sk_pic.
 * sk_pic is shared by the grid adapter, the detail viewer and submit, and each change to it is
 * followed by setSubmitColor and setDataSource. Submitting builds the link list from sk_pic and
 * closes the screen with result 1 once the server returns code 1000.
 */
package com.galvomex.agent.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.CommonUploadImageAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.NewHouseTrackUpload;
import com.galvomex.agent.entity.UploadCommonImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.NewSourceRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 上传看房单据
 */
public class NewHouseTrackUploadActivity extends BaseActivity {
    /**
     * Request codes told apart in onActivityResult; PIC_DETAIL is the detail viewer, whose
     * returned list replaces sk_pic.
     */
    private static final int IMAGE_SELECTOR = 5;//图片选择器
    private static final int PHOTO_CAMARE = 3;//拍照
    private static final int PIC_DETAIL = 1;//图片查看
    /**
     * Cap given to both the adapter and the image picker; onAddItemClick refuses a new image only
     * when the selected count equals it exactly.
     */
    private static final int MAX_TABLE_PHOTO_NUM = Integer.MAX_VALUE;


    @ViewInject(R.id.gridView)
    NoScrollGridView gridView;

    @ViewInject(R.id.remake)
    EditText remake;

    @ViewInject(R.id.submit)
    Button submit;



    PopupWindow popWindow;
    /**
     * Images already uploaded to the server; the grid shows this list, and submit turns each
     * non-null entry into a Link.
     */
    public List<UploadCommonImageResult.Image> sk_pic = new ArrayList<>();
    private CommonUploadImageAdapter mTableGridAdapter;
    /**
     * Local files waiting to be uploaded; uploadImage reads this field afresh at every step, so
     * replacing it during a chain changes which files the remaining steps send.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    /**
     * Target file for the camera app, kept in the saved instance state so that onActivityResult
     * can still find the photo if the activity was recreated while the camera was in front.
     */
    private String mCameraPicPath;

    private CommonRequest commonRequest;
    private NewSourceRequest newSourceRequest;
    private NewHouseTrackUpload param;

    /**
     * Record id from the intent extra "id", 0 when absent; it is the target of the submit request.
     */
    private int id;
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_upload);
        // Restores the camera path saved in onSaveInstanceState so that a photo taken before
        // recreation can still be located.
        if (null != savedInstanceState) {
            mCameraPicPath = savedInstanceState.getString("camera_pic_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_pic_path", mCameraPicPath);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("上传看房单据");
        id=getIntent().getIntExtra("id",0);
        param=new NewHouseTrackUpload();
        // The stored int user id, 0 when unset, is turned into a string for the image upload call.
        userId = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
        commonRequest = new CommonRequest(mContext);
        newSourceRequest=new NewSourceRequest(mContext);
        // The adapter receives the sk_pic list object, but sk_pic is later reassigned in
        // onActivityResult, so each change calls setDataSource to hand over the current list.
        mTableGridAdapter = new CommonUploadImageAdapter(mContext, sk_pic, MAX_TABLE_PHOTO_NUM);
        gridView.setAdapter(mTableGridAdapter);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mTableGridAdapter.setUploadImageGridViewListener(new CommonUploadImageAdapter.UploadImageGridViewListener() {
            @Override
            public void onImageItemClick(int position) {
                Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                // The cast relies on sk_pic being an ArrayList, which holds both for the initial
                // list and for the one returned by the detail viewer.
                intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) sk_pic);
                intent.putExtra("position", position);
                intent.putExtra("from", 15);
                startActivityForResult(intent, PIC_DETAIL);
            }

            @Override
            public void onAddItemClick(int selsectCount, int maxNum) {
                if (selsectCount == maxNum) {
                    AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                    return;
                }
                showSelectImageWindow();
            }

            @Override
            public void onDeleteItemClick(int position) {
                // Removing first and recolouring afterwards turns the button grey as soon as the
                // last image is gone.
                sk_pic.remove(position);
                setSubmitColor();
                mTableGridAdapter.setDataSource(sk_pic);
            }
        });

    }

    /**
     * 设置提交的颜色
     */
    private void setSubmitColor() {
        // Grey means there is nothing to submit and green means at least one image is uploaded;
        // submit rejects an empty list whatever the colour.
        if (null == sk_pic || sk_pic.isEmpty()) {
            submit.setBackground(getResources().getDrawable(R.drawable.bg_gray));
        } else {
            submit.setBackground(getResources().getDrawable(R.drawable.bg_green));
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Without at least one uploaded image, no request is sent and no progress dialog is shown.
        if(null==sk_pic||sk_pic.isEmpty()){
            AlertToast("请选择上传凭证");
            return;
        }
        showProgressDialog();
        param.remark=remake.getText().toString().trim();

        if(null!=sk_pic&&!sk_pic.isEmpty()){
            // A fresh list is built on each submit, so a retried submit does not append the links
            // twice; null entries in sk_pic are skipped.
            param.links=new ArrayList<>();
            for (UploadCommonImageResult.Image image:sk_pic){
                if(null!=image){
                    param.links.add(new NewHouseTrackUpload.Link(image.name,image.url));
                }
            }
        }
        // On HTTP 200 with code 1000, result 1 is set before finishing so that the caller can tell
        // the upload succeeded.
        newSourceRequest.uploadNewHouseTrack(id, param, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // An HTTP 200 with a result code other than 1000 shows the server message and the
                // screen stays open.
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToast(response.result.message);
                        setResult(1);
                        finish();
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                hideProgressDialog();
                // The exception text is shown only when it is exactly this no-network message; any
                // other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));
            }
        });

    }

    private void showSelectImageWindow() {
        // The popup is built once and reused; later calls only show it again at the bottom of the
        // window.
        if (null == popWindow) {
            View root = View.inflate(this, R.layout.popwin_select_image, null);
            TextView camera = (TextView) root.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The camera needs both camera and storage permission; these checks only show
                    // a toast and return, and they never request the permission.
                    if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                        AlertToast("请开启本应用的拍照权限");
                        return;
                    }
                    if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertToast("请开启本应用的存储权限");
                        return;
                    }
                    String dir = CommonParameter.BASE_IMAGE_CACHE;
                    File dirFile = new File(dir);
                    // If the cache directory is missing and cannot be created, the tap does
                    // nothing and the popup stays open.
                    if (!dirFile.exists()) {
                        if (!dirFile.mkdirs()) {
                            return;
                        }
                    }
                    // Naming the file by the current time in milliseconds gives each shot its own
                    // file under the cache directory.
                    mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its photo to this file URI rather than returning it in the
                    // intent, and onActivityResult then checks that the file exists.
                    Uri imageUri = Uri.fromFile(new File(mCameraPicPath));
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(takePictureIntent, PHOTO_CAMARE);
                    // Dismissing after starting the camera keeps the popup from still showing when
                    // the user returns.
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = (TextView) root.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertToast("请开启本应用的存储权限");
                        return;
                    }
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    // The picker gets the same cap and multi-select mode and returns its paths
                    // under "select_result".
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
                    intent.putExtra("select_count_mode", ImageSelectActivity.MODE_MULTI);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView cancle = (TextView) root.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // Tapping the blank area outside the menu closes it the same way as cancel.
            root.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // Full-screen size lets the blank area catch taps, and the transparent background with
            // focus lets the back key dismiss the popup.
            popWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private boolean selfPermissionGranted(Context context, String permission) {

        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        // Before Android M, permissions are granted at install time, so the result stays true;
        // from M on, the runtime check decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PIC_DETAIL:
                // A null result keeps sk_pic as it is; otherwise the viewer's list replaces sk_pic
                // entirely, including any deletions made there.
                if (null == data) {
                    return;
                }
                sk_pic = data.getParcelableArrayListExtra("images");
                setSubmitColor();
                mTableGridAdapter.setDataSource(sk_pic);
                break;
            case PHOTO_CAMARE:
                // The upload happens only if a file exists at mCameraPicPath, so a cancelled
                // capture that wrote nothing uploads nothing.
                File photo = new File(mCameraPicPath);
                if (photo.exists()) {
                    // The queue is reset to this one path so that uploadImage(0) sends only the
                    // new photo.
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadImage(0);
                }
                break;
            case IMAGE_SELECTOR:
                if (data == null) {
                    return;
                }
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (null != paths && paths.size() > 0) {
                    // The picker's list becomes the queue, and uploading starts at index 0.
                    mTableImgPaths= paths;
                    uploadImage(0);
                } else {
                    AlertToast("请选择图片");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the file at index i and then, on success or failure, calls itself with i + 1 until
     * the last index. With three paths, the calls run 0, 1, 2, and the third shows the done toast
     * and hides the dialog. Each failure toasts its 1-based number, for example "第2张上传失败" for
     * index 1.
     */
    private void uploadImage(final int i) {
        showProgressDialog("图片上传中...");
        commonRequest.uploadCommonImage(userId, new File(mTableImgPaths.get(i)), UploadCommonImageResult.class, new OkHttpCallback<UploadCommonImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadCommonImageResult> response) {
                if (response.response.code() != 200) {
                    AlertToast("第" + (i + 1) + "张上传失败");
                } else {
                    // Only the first image of each response is kept; adding it to sk_pic makes it
                    // visible to the grid and to submit.
                    if (null != response.result.images && response.result.images.size() > 0) {
                        sk_pic.add(response.result.images.get(0));
                        setSubmitColor();
                        mTableGridAdapter.setDataSource(sk_pic);
                    }
                }
                // The next upload starts only from inside this callback, so files go up strictly
                // one at a time.
                if (i + 1 == mTableImgPaths.size()) {
                    AlertToast("上传图片完毕");
                    hideProgressDialog();
                } else {
                    uploadImage(i + 1);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                AlertToast("第" + (i + 1) + "张上传失败");
                if (i + 1 == mTableImgPaths.size()) {
                    AlertToast("上传图片完毕");
                    hideProgressDialog();
                } else {
                    uploadImage(i + 1);
                }

            }
        });
    }


}
