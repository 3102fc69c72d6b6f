/*
 * Shows one image named by the "path" extra and closes when it is tapped. A path containing "http"
 * is loaded by Glide as a URL, and any other path is loaded as a local file only if the file
 * exists. An empty path leaves the view blank.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.vr.model.Photo;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

/**
 * 看VR看房计划图片
 */
public class VRLookActivity extends BaseActivity {

    @ViewInject(R.id.photo_image)
    ImageView photoView;
    Photo _thumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_look);
    }

    @Override
    public void init() {
        super.init();
        String path = getIntent().getStringExtra("path");
        LogUtil.i("devlog_two", "path=" + path);
        if (!TextUtils.isEmpty(path)) {
            // Only the substring "http" is checked, so any path containing it is loaded as a URL,
            // not a file.
            if (!path.contains("http")) {
                File imgFile = new File(path);
                if (imgFile.exists()) {
                    Glide.with(mContext).load(imgFile).placeholder(R.drawable.mis_default_error).into(photoView);
                }
            } else {
                Glide.with(mContext).load(path).placeholder(R.drawable.mis_default_error).into(photoView);
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
