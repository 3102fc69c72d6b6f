/*
 * Shows the signed-in user's profile (name, masked mobile, masked ID card and avatar) and lets the
 * user replace the avatar. init shows any avatar saved on the device, creates the request helpers
 * and fetches the profile, whose avatar URL then replaces the local image. Tapping the avatar row
 * opens a full-screen popup that starts the camera or the gallery picker. Every picked image is
 * passed to the system crop screen. onActivityResult routes each result by request code, and the
 * cropped bitmap is written to avatarFile, shown, and then uploaded from that file. The fields
 * myInfo, avatarFile and popWindow are the state these callbacks share.
 */
package com.galvomex.agent.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.MyInfo;
import com.galvomex.agent.entity.UploadImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.UserRequest;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_changepwd)
    private LinearLayout ll_changepwd;
    @ViewInject(R.id.ll_tele)
    private LinearLayout ll_tele;
    @ViewInject(R.id.ll_avatar)
    private LinearLayout ll_avatar;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.IDnumber)
    private TextView IDnumber; //身份证号
    @ViewInject(R.id.name)
    private TextView name;  //姓名
    @ViewInject(R.id.tele)
    private TextView tele;  //手机号
    @ViewInject(R.id.circleavatar)
    private CircleImageView circleavatar; //自己的头像

    /**
     * Created in init and used by getUserInfo, so getUserInfo must not run before init.
     */
    private UserRequest userRequest;
    /**
     * Stays null until a profile response with HTTP 200 passes checkCode, and the change-password
     * row checks it before reading the mobile number.
     */
    private MyInfo myInfo;
    private String avatarFileDir = CommonParameter.AVATAR_DIR;

    /**
     * Fixed path AVATAR_DIR/avatar.png, assigned in init. saveAvatarBitmap writes this file, and
     * uploadIcon sends the same file.
     */
    private File avatarFile;
    private String avatarFileName = "avatar.png";

    /**
     * Request codes passed to startActivityForResult, used by onActivityResult to tell camera,
     * gallery and crop results apart.
     */
    private static final int PHOTO_CAMARE = 1;// 拍照
    private static final int PHOTO_GALLERY = 2;// 本地相册
    private static final int PHOTO_CUT = 3;// 结果
    private PopupWindow popWindow;

    private CommonRequest mCommonRequest;
    /**
     * Matched in onRequestPermissionsResult, and a grant for this code starts the camera capture.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMARE = 666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("个人资料");
        // avatarFile must be assigned here, before any crop result arrives, because
        // saveAvatarBitmap and uploadIcon dereference it.
        avatarFile = new File(avatarFileDir, avatarFileName);
        LogUtil.d("agentdev", "avatarFile:  " + avatarFile.getAbsolutePath());
        // A previously saved avatar is shown at once, with no network call. Without one, the
        // bundled default image appears until the profile arrives.
        if (avatarFile.exists()) {
            ImageLoader.getInstance().displayImage(Uri.fromFile(avatarFile) + "", circleavatar);
        } else {
            circleavatar.setImageResource(R.mipmap.avatar_default);
        }
        // Both helpers are built before getUserInfo, which calls through userRequest at once.
        mCommonRequest = new CommonRequest(mContext);
        userRequest = new UserRequest(mContext);
        getUserInfo();
    }

    @Override
    public void registerEvents() {
        back.setOnClickListener(this);
        ll_avatar.setOnClickListener(this);
        ll_tele.setOnClickListener(this);
        ll_changepwd.setOnClickListener(this);
        super.registerEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avatar:
                // Any popup still showing is closed before a new one is built, so the field never
                // points at one window while another stays on screen.
                dissmissPopWindow();
                View popView = View.inflate(this, R.layout.popwin_avatar, null);
                TextView camera = (TextView) popView.findViewById(R.id.camera);
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//系统的方法
                        startActivityForResult(intent, PHOTO_CAMARE);
                        dissmissPopWindow();
                    }
                });
                TextView gallery = (TextView) popView.findViewById(R.id.gallery);
                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PHOTO_GALLERY);
                        dissmissPopWindow();
                    }
                });
                TextView cancle = (TextView) popView.findViewById(R.id.cancle);
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissPopWindow();
                    }
                });
                popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissPopWindow();
                    }
                });
                // The popup fills the whole screen with a transparent background, and the blank
                // area outside the menu dismisses it on tap.
                popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 设置SelectPicPopupWindow弹出窗体可点击
                popWindow.setFocusable(true);
                //设置动画
                popWindow.setAnimationStyle(R.style.AnimationPop);
                // With clipping disabled, the popup window may extend past the screen edges.
                popWindow.setClippingEnabled(false);
                popWindow.showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_tele:
                break;
            case R.id.ll_changepwd:

                // The change-password screen opens only when the profile is loaded and has a
                // mobile number. Otherwise the profile is fetched again so that a later tap can
                // succeed.
                if (myInfo != null && myInfo.data.user_info.getMobile() != null) {
                    Intent intent = new Intent(mContext, ChangeAndResetPwdActivity.class);

                    intent.putExtra("tele", myInfo.data.user_info.getMobile());
                    intent.putExtra("from", "personal");
                    startActivity(intent);
                } else {
                    getUserInfo();
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the name, mobile, ID card and avatar views from the server profile. The response first
     * goes through OkHttpUtil.checkCode, and the method stops if that check returns false.
     */
    public void getUserInfo() {
        userRequest.getUserInfo(MyInfo.class, new OkHttpCallback<MyInfo>() {
            @Override
            public void onResponse(HttpResponse<MyInfo> mHttpResponse) {

                if (!OkHttpUtil.checkCode(mHttpResponse.result, mContext)) {
                    return;
                }
                // Only HTTP 200 stores myInfo and updates the views. Any other status is logged
                // only, and myInfo keeps its previous value.
                if (mHttpResponse.response.code() == 200) {
                    myInfo = mHttpResponse.result;
                    name.setText(myInfo.data.user_info.getName());

                    tele.setText(setXingMobile(myInfo.data.user_info.getMobile()));

                    String IDNumber = setXingtext(myInfo.data.user_info.getIdCard());
                    // setXingtext returns null for a null or empty ID, so the field is cleared in
                    // that case rather than set to null.
                    if (!TextUtils.isEmpty(IDNumber))
                        IDnumber.setText(IDNumber);
                    else {
                        IDnumber.setText("");
                    }
                    // The server avatar URL replaces whatever init showed from the local file.
                    ImageLoader.getInstance().displayImage(myInfo.data.user_info.avatar, circleavatar);
                } else {
                    LogUtil.d("agentdev", mHttpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The offline message is shown as is. Any other failure shows the general network
                // error.
                AlertToast(("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error)));
            }
        });
    }

    /**
     * 对身份证进行 加****业务处理
     *
     * @param myIDCard 身份证号
     * @return 返回加了  **** 业务处理的身份证号
     */
    private String setXingtext(String myIDCard) {
        String idCard = null;
        if (!TextUtils.isEmpty(myIDCard)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < myIDCard.length(); i++) {
                char c = myIDCard.charAt(i);
                // Every character except the first and the last becomes '*'. For example,
                // "A12345B" becomes "A*****B", and inputs of one or two characters come back
                // unchanged because they have no middle positions.
                if (i > 0 && i < myIDCard.length() - 1) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        return idCard;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled capture, pick or crop, are ignored
        // here.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_GALLERY) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                try {
                    Cursor cursor = managedQuery(selectedImage, filePathColumn, null,
                            null, null);
                    if (cursor != null) {
                        // If the picked item has no DATA column, getColumnIndexOrThrow throws, the
                        // catch swallows the exception, and no crop starts. The crop itself
                        // receives the original content URI, not a file path.
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        Cut(selectedImage);
                    }
                } catch (Exception ex) {
                }
            } else if (requestCode == PHOTO_CAMARE) {

                if (data != null) {

                    // A capture result may carry a URI or only a thumbnail bitmap in the "data"
                    // extra. The bitmap case is saved to a file first, so Cut always receives a
                    // URI.
                    Uri uri = data.getData();
                    // 返回的数据是否为空
                    if (uri != null) {
                        Cut(uri);
                    } else {
                        Bundle extras = data.getExtras();
                        if (extras == null) {
                            return;
                        }
                        Bitmap bitmap = (Bitmap) extras.get("data");
                        String tempImagePathStr = CommonParameter.BASE_IMAGE_CACHE;
                        File tempImagePath = new File(tempImagePathStr);
                        if (!tempImagePath.exists()) {
                            tempImagePath.mkdirs();
                        }

                        // The file name is appended straight to the directory string, so
                        // BASE_IMAGE_CACHE must end with a separator. For example, "cache/" plus
                        // "1234567890123.png" gives "cache/1234567890123.png".
                        tempImagePathStr += System.currentTimeMillis() + ".png";

                        if (bitmap != null) {
                            // The crop starts only when saveImage reports success, so it never
                            // receives a path that was not written.
                            if (saveImage(bitmap, tempImagePathStr)) {
                                Cut(Uri.fromFile(new File(tempImagePathStr)));
                            }
                        }
                    }
                }

            } else if (requestCode == PHOTO_CUT) {
                if (data != null) {
                    // Cut sets return-data, so the cropped bitmap comes back in this extra rather
                    // than as a file.
                    Bitmap pic = data.getParcelableExtra("data");

                    // Order matters here: the bitmap is written to avatarFile before uploadIcon
                    // runs, because the upload sends that file. If saving fails, no file is left,
                    // so the view and the upload are skipped.
                    saveAvatarBitmap(pic);
                    if (avatarFile.exists()) {
                        circleavatar.setImageBitmap(pic);
                        uploadIcon();
                    }

                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant for the camera code starts the image capture, and a denial shows a toast.
        // Results with other request codes go to the superclass.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMARE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 拍照
                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(photoIntent, PHOTO_CAMARE);

            } else {
                // Permission Denied
                AlertToast("请允许给予本应用拍照的权限...");

            }
            return;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the system crop screen on the given image with a 1:1 aspect ratio and a 250×250 PNG
     * output. The result returns under PHOTO_CUT.
     */
    private void Cut(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "PNG");//图片格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);

    }

    /**
     * 保存头像图片
     */
    public void saveAvatarBitmap(Bitmap bitmap) {

        // The old file is removed first, and the catch deletes any partial write. As a result,
        // avatarFile exists afterwards only when the write finished, which is the check the crop
        // branch relies on.
        if (avatarFile.exists()) {
            avatarFile.delete();
        }
        try {
            // The avatar directory is created if missing, because FileOutputStream does not create
            // parent directories.
            avatarFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(avatarFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            Log.d("agentdev", "已经保存");
        } catch (Exception e) {
            e.printStackTrace();
            avatarFile.delete();
        }
    }

    /**
     * Writes the bitmap as PNG at the given path, replacing any existing file because append is
     * false. Returns false only if opening, compressing, flushing or closing throws.
     */
    public boolean saveImage(Bitmap bitmap, String filePath) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(filePath, false));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void uploadIcon() {
        // The user id comes from preferences and falls back to 0 when absent, so the upload then
        // sends "0".
        int intConfig = PreferenceUtils.readIntConfig("userid", mContext, 0);

        String userid = "" + intConfig;
        mCommonRequest.uploadUserIcon(userid,avatarFile, UploadImageResult.class, new OkHttpCallback<UploadImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadImageResult> mHttpResponse) {
                if (mHttpResponse.response.code() == 200) {
                    AlertToast("上传头像成功");
                    // RESULT_FIRST_USER is set as this activity's result, which lets the launching
                    // screen detect that the avatar changed.
                    setResult(RESULT_FIRST_USER);

                    // Only the first returned image's avatar is saved under "user_icon". An empty
                    // or missing list leaves the stored value unchanged.
                    if (mHttpResponse.result.images != null && mHttpResponse.result.images.size() > 0) {
                        String userIcon = mHttpResponse.result.images.get(0).avatar;
                        PreferenceUtils.writeStrConfig("user_icon", userIcon, mContext);
                    }
                } else {
                    LogUtil.i("onResponse", mHttpResponse.response.message() + "http code=" + mHttpResponse.response.code());
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
                // Same rule as in getUserInfo: the offline message is shown as it is, and any
                // other failure shows the general network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void dissmissPopWindow() {
        // Dismisses only a popup that is showing and then drops the reference, so repeated calls
        // are harmless.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        //在dismiss中恢复透明度
        @Override
        public void onDismiss() {
            // Resets the window background alpha to fully opaque. The cast requires mContext to be
            // an Activity.
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
        }
    }
}
