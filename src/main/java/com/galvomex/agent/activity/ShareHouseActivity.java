/*
 * Shows a house-sharing page in a WebView and lets that page call back into Java through a
 * JavaScript bridge named "android". The page URL is built from the house id in the launching
 * Intent, the stored user id and a stored base link. When the page sends a base64 image to
 * toAndroidInformation, the image is written to the cache file, the chosen option is recorded, and
 * the image is shown full screen in a dialog. Picking it there calls the page's choose() with that
 * option, and a long press saves the image to the gallery. A call to androidSave sends a share
 * request, by channel, to one of four OnekeyShare builders. Each builder attaches an image file
 * and a title, url and text, then opens the share UI.
 */
package com.galvomex.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * setTitleText, mContext and AlertToast are not declared here, so they are inherited from
 * BaseActivity.
 */
public class ShareHouseActivity extends BaseActivity {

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
    /**
     * Hosts the share page, and is the target of both the JavaScript bridge and the choose()
     * callback.
     */
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Single cache path reused by every raw base64 write, so each new image overwrites the
     * previous one; it is set in onCreate, before the page can call the bridge.
     */
    private String SharecacheFile;
    private Context context;
    private DisplayImageOptions options;
    private String SHARE_BASE;
    /**
     * Text from the launching Intent, used as the share body by the QQ, WeChat and Moments link
     * shares.
     */
    private String content;
    /**
     * Option sent along with the last image that was written successfully. It is set just before
     * the dialog opens, and selectImage later echoes it back to the page.
     */
    private String selectType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_house);
        ButterKnife.bind(this);
        setTitleText("分享");
        context = this;
        // The path is the app cache directory plus "/share.png".
        SharecacheFile = context.getCacheDir().getAbsolutePath() + "/" + "share.png";
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        //意图获取传递的数据
        String houseId = getIntent().getStringExtra("houseId");
         content = getIntent().getStringExtra("content");

        // When no user id is stored this is 0, so the URL then ends in "/a/0".
        int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
        LogUtil.d("zhangsan", PreferenceUtils.readStrConfig("share_link_new", mContext));
        // Falls back to the given base link when the "share_link_new" preference is missing.
        SHARE_BASE = PreferenceUtils.readStrConfig("share_link_new", mContext, "http://mobile-share.example");

        // For example, houseId "123" and userID 45 give SHARE_BASE + "/source-share/s/123/a/45". A
        // missing houseId extra is concatenated as the text "null".
        String url = SHARE_BASE + "/source-share/s/" + houseId + "/a/" + userID;

        //设置webview属性
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled both for the page itself and for the "android" bridge and the
        // choose() calls.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // With LOAD_NO_CACHE, each visit fetches the page from the network instead of showing a
        // stored copy.
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.loadUrl(url);
        webView.addJavascriptInterface(new JsToJava(), "android");
    }

    public class JsToJava {
        @JavascriptInterface
        public void toAndroidInformation(String imageBase64, String select) {
            //保存图片到本地
            LogUtil.e("wangwu", "1111");
            // The raw bytes go to SharecacheFile first. If that write fails, nothing else happens:
            // selectType is not updated and no dialog opens.
            Boolean isSuccess = base64ToFile(imageBase64, SharecacheFile);
            if (isSuccess) {
                selectType = select;
                //展示大图到dialog
                final Bitmap bitmap = stringtoBitmap(imageBase64);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initBigImage(bitmap);
                    }
                });
            }
        }

        /**
         * 按渠道分享
         */
        @JavascriptInterface
        public void androidSave(String title, String url, String base64, String channel, String type) {

            // Channels other than the four listed are ignored. A null channel makes the String
            // switch throw NullPointerException.
            switch (channel) {
                case "wechat":
                    showShareWechat(title, url, base64, type);
                    break;

                case "wechatmoment":
                    showShareWechatMoments(title, url, base64, type);
                    break;

                case "qq":
                    showShareQQ(title, url, base64, type);
                    break;

                case "sina":
                    showShareSinaWeibo(title, url, base64, type);
                    break;
            }
        }
    }

    /**
     * 通知h5选中的图片
     */
    private void selectImage() {
        // selectImage builds the script "javascript:choose('<selectType>')", so a selectType of
        // "2" runs choose('2') in the page.
        LogUtil.d("javascript", "javascript:choose('" + selectType + "')");
        // WebView calls must run on the UI thread. selectImage is reached from a dialog click, but
        // the hop keeps it valid from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists from KITKAT on, and its result is ignored here. Older
                // versions run the same script by loading it as a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:choose('" + selectType + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                } else {
                    webView.loadUrl("javascript:choose('" + selectType + "')");
                }
            }
        });
    }

    /**
     * 大图展示
     */
    private void initBigImage(final Bitmap bitmap) {
        // initBigImage must run on the UI thread, since it inflates and shows a dialog. It is
        // called from toAndroidInformation through runOnUiThread.
        View viewDialog = LayoutInflater.
                from(context).
                inflate(R.layout.dialog_bigimage, null, false);
        ImageView imageView = viewDialog.findViewById(R.id.iv_bigimage);
        ImageView iv_share = viewDialog.findViewById(R.id.iv_close);
        TextView tvSelect = viewDialog.findViewById(R.id.tv_select);
        final Dialog dialog = new Dialog(ShareHouseActivity.this, R.style.sharedialog);
        dialog.setContentView(viewDialog);

        imageView.setImageBitmap(bitmap);

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Selecting first tells the page which option was picked, then closes the preview.
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调h5
                selectImage();
                dialog.dismiss();
            }
        });

        // A long press asks for confirmation first; only the positive button saves the bitmap.
        // Returning true consumes the long press.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareHouseActivity.this);
                builder.setTitle("提示");
                builder.setMessage("保存图片");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        savePic(bitmap);
                    }
                });
                builder.show();
                return true;
            }
        });
        // Widening the dialog window to MATCH_PARENT in both directions before show() makes the
        // preview fill the screen despite the dialog style.
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    //保存图片到本地
    private void savePic(Bitmap bitmap) {
        File filePic = null;
        try {
            // The file name is the current time in milliseconds plus ".jpg", so each save creates
            // a new file in CommonParameter.BASE_IMAGE_SHARE.
            filePic = saveBitmapFile(bitmap, CommonParameter.BASE_IMAGE_SHARE, System.currentTimeMillis() + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On IOException filePic stays null, so the user gets no toast and the failure is only
        // logged.
        if (null != filePic) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePic.getAbsolutePath())));
            AlertToast("保存成功");
        } else {
            LogUtil.e("xxxxxxx", "1111");
        }
    }

    private void setParams(WindowManager.LayoutParams params) {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // 本地计算高度 = 屏幕高度 - 状态栏高度
        params.height = metrics.heightPixels - frame.top;
        params.width = metrics.widthPixels;

    }

    /**
     * Wired to the back view by ShareHouseActivity_ViewBinding.
     */
    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 分享到QQ
     */
    public void showShareQQ(String title, String url, String base64, String type) {
        // For "link" shares, the image comes from base64 or the launcher icon, and the url and
        // title are added only when non-empty. Other types attach only the base64 image. Both
        // paths write the raw bytes to SharecacheFile.
        OnekeyShare oks = new OnekeyShare();
        if (type.equals("link")) {
            if (!TextUtils.isEmpty(base64)) {
                if (base64ToFile(base64, SharecacheFile)) {
                    oks.setImagePath(SharecacheFile);
                    LogUtil.e("ImagePath", SharecacheFile);
                } else {
                    // When the write fails, the path is set to empty, so the share goes out
                    // without an image.
                    oks.setImagePath("");
                    LogUtil.e("ImagePath", "");
                }
            } else {
                // With no base64 supplied, the launcher icon is compressed into cacheDir/icon.jpg
                // and used as the thumbnail.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
                try {
                    oks.setImagePath(saveBitmapFile(bitmap, getCacheDir().getAbsolutePath(), "icon.jpg").getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(url)) {
                // QQ takes the link through setTitleUrl, while the WeChat builders use setUrl.
                oks.setTitleUrl(url);
                oks.setText(content);
                LogUtil.e("xxxx", "888");
                LogUtil.e("xxxx", url);
            }
            if (!TextUtils.isEmpty(title)) {
                oks.setTitle(title);
                LogUtil.e("xxxx", "999");
                LogUtil.e("xxxx", title);
            }
        } else {
            if (!TextUtils.isEmpty(base64)) {
                if (base64ToFile(base64, SharecacheFile)) {
                    oks.setImagePath(SharecacheFile);
                    LogUtil.e("ImagePath", SharecacheFile);
                } else {
                    oks.setImagePath("");
                    LogUtil.e("ImagePath", "");
                }
            }

        }
        // Fixes the target to QQ, so the share goes to that platform rather than offering a list.
        oks.setPlatform(QQ.NAME);
        // 启动分享GUI
        oks.show(context);
    }
    /**
     * 微信分享
     */
    public void showShareWechat(String title, String url, String base64, String type) {
        // The link path matches showShareQQ, apart from using setUrl. The non-link path decodes
        // base64 into a Bitmap and re-encodes it as cacheDir/share1.jpg at JPEG quality 25, rather
        // than writing the raw bytes. An undecodable image leaves no image path set.
        final OnekeyShare oks = new OnekeyShare();
        if (type.equals("link")) {
            if (!TextUtils.isEmpty(base64)) {
              if (base64ToFile(base64, SharecacheFile)) {
                  oks.setImagePath(SharecacheFile);
              }else {
                  oks.setImagePath("");
              }
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
                try {
                    oks.setImagePath(saveBitmapFile(bitmap, getCacheDir().getAbsolutePath(), "icon.jpg").getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(url)) {
                oks.setUrl(url);
                oks.setText(content);
                LogUtil.d("url", url);
            }
            if (!TextUtils.isEmpty(title)) {
                oks.setTitle(title);
                LogUtil.d("title", title);
            }
        } else {
            if (!TextUtils.isEmpty(base64)) {
                Bitmap bitmap = stringtoBitmap(base64);
                if (bitmap != null) {
                    try {
                        oks.setImagePath(saveBitmapFile(bitmap, getCacheDir().getAbsolutePath(), "share1.jpg").getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        oks.setPlatform(Wechat.NAME);
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 微信朋友圈分享
     */
    public void showShareWechatMoments(String title, String url, String base64, String type) {
        // Same steps as showShareWechat, but targeting WechatMoments.
        final OnekeyShare oks = new OnekeyShare();
        if (type.equals("link")) {
            if (!TextUtils.isEmpty(base64)) {
                if (base64ToFile(base64, SharecacheFile)) {
                    oks.setImagePath(SharecacheFile);
                } else {
                    oks.setImagePath("");
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
                try {
                    oks.setImagePath(saveBitmapFile(bitmap, getCacheDir().getAbsolutePath(), "icon.jpg").getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(url)) {
                oks.setUrl(url);
                oks.setText(content);
            }
            if (!TextUtils.isEmpty(title)) {
                oks.setTitle(title);
            }
        } else {
            if (!TextUtils.isEmpty(base64)) {
                Bitmap bitmap = stringtoBitmap(base64);
                if (bitmap != null) {
                    try {
                        oks.setImagePath(saveBitmapFile(bitmap, getCacheDir().getAbsolutePath(), "share1.jpg").getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        oks.setPlatform(WechatMoments.NAME);
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 新浪微博分享
     */
    public void showShareSinaWeibo(String title, String url, String base64, String type) {
        // Weibo has no separate link field, so a link share puts the url inside the text. Image
        // handling follows showShareQQ.
        OnekeyShare oks = new OnekeyShare();
        if (type.equals("link")) {
            if (!TextUtils.isEmpty(base64)) {
                if (base64ToFile(base64, SharecacheFile)) {
                    oks.setImagePath(SharecacheFile);
                } else {
                    oks.setImagePath("");
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
                try {
                    oks.setImagePath(saveBitmapFile(bitmap, getCacheDir().getAbsolutePath(), "icon.jpg").getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(url)) {
                // Title and url are joined with no separator: title "A" and url "B" give "AB", and
                // a null title gives "nullB".
                oks.setText(title + url);
            }
            if (!TextUtils.isEmpty(title)) {
                oks.setTitle(title);
            }

        } else {
            if (!TextUtils.isEmpty(base64)) {
                if (base64ToFile(base64, SharecacheFile)) {
                    oks.setImagePath(SharecacheFile);
                } else {
                    oks.setImagePath("");
                }
            }

        }

        oks.setPlatform(SinaWeibo.NAME);
        // 启动分享GUI
        oks.show(context);
    }

    // 将 BASE64 字符串解码后写入文件
    public static boolean base64ToFile(String s, String file) {
        // base64ToFile decodes with Base64.DEFAULT and writes the bytes to the given path,
        // replacing any existing file. It returns false only when opening or writing the file
        // throws an IOException. Malformed base64 makes Base64.decode throw
        // IllegalArgumentException, which is not caught here.
        Boolean isSuccess = true;
        byte[] decode = Base64.decode(s, Base64.DEFAULT);
        for (int i = 0; i < decode.length; ++i) {
            if (decode[i] < 0) {
                decode[i] += 256;
            }
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(decode);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            isSuccess = false;
            e.printStackTrace();
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            // Runs on both paths, so the stream is also closed when the write fails after the file
            // was opened.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }
    /**
     * 将字符串转为图片
     */
    public Bitmap stringtoBitmap(String string) {
        // stringtoBitmap returns null in two cases: when decoding throws, which is caught and
        // logged, or when BitmapFactory cannot read the bytes as an image.
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存图片到文件
     */
    public File saveBitmapFile(Bitmap bm, String dir, String fileName) throws IOException {
        // saveBitmapFile makes sure the directory exists, then writes bm as a JPEG to
        // dir/fileName, overwriting a file of the same name. IOException from opening the stream
        // is passed on to the caller, which every caller here catches.
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        } else {
            fileDir.delete();
            fileDir.mkdir();
        }
        File file = new File(dir, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // Quality 25 on a 0–100 scale trades visible detail for small files.
            bm.compress(Bitmap.CompressFormat.JPEG, 25, bos);
            bos.flush();
        } finally {
            // Closing in finally releases the file even if compress or flush throws.
            bos.close();
        }
        return file;

    }

}
