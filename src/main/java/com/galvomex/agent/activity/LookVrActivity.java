/*
 * Shows a web page from the intent's "url" extra in an X5WebView, titled with the "name" extra,
 * plus a visible button that opens ShareHouseActivity. init copies the intent extras into fields
 * and starts the load. registerEvents wires that button and a progress listener to the same page.
 */
package com.galvomex.agent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.galvomex.agent.R;
import com.galvomex.agent.utils.X5WebView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.view.annotation.ViewInject;

public class LookVrActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    X5WebView webview;
    @ViewInject(R.id.vr)
    private ImageView vr;
    @ViewInject(R.id.pb)
    ProgressBar progressBar;

    private final static int REFRESH_COMPLETE = 1;

    private PopupWindow popWindow;
    private String url, shareUrl, name, content , houseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_vr);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void init() {
        super.init();
        vr.setVisibility(View.VISIBLE);
        url = getIntent().getStringExtra("url");
        shareUrl = getIntent().getStringExtra("imgurl");
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        houseId = getIntent().getStringExtra("houseId");
        setTitleText(name);
        webview.loadUrl(url);
        webview.setBackgroundColor(android.R.color.transparent);
        webview.setBackgroundResource(R.color.black);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        vr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the house id and content that arrived in this screen's own intent.
                startActivity(new Intent(LookVrActivity.this, ShareHouseActivity.class)
                        .putExtra("houseId", houseId).putExtra("content", content));
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webview, int i) {
                showProgressDialog();
                if (100 == i) {
                    hideProgressDialog();
                }
                super.onProgressChanged(webview, i);
            }


        });


    }


    /**
     * Writes the bitmap as a JPEG at quality 25 (of 100) to fileName inside path and returns that
     * File. mkdir creates only the last directory level, so the parent of path must already exist.
     */
    public File saveBitmapFile(Bitmap bitmap, String path, String fileName) throws IOException {
        //打开文件夹，在不在，建一个
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        } else {
            dirFile.delete();
            dirFile.mkdir();
        }

        //打开文件，不存在就建一个
        File file = new File(path, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, bos);
        bos.flush();//输出
        bos.close();//关闭

        return file;
    }


    private void dissmissPopWindow() {
        // Dismisses a popup only while it is showing, then drops the reference. A popup that
        // exists but is hidden stays in the field.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

}
