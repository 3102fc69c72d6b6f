/*
 * Previews a panoramic photo and saves the full file locally for the caller. init shows the
 * thumbnail from the image extra. A DownloadTask then fetches the file from the camera in the
 * background and writes it into the image cache directory. Back on the main thread, it stores the
 * path and shows the saved file with Glide. The use-photo button returns that path, and only once
 * path is set.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.vr.network.HttpConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

/**
 * 全景照片预览：先显示缩略图（extra "image"），再从相机（"ip"）下载文件 "id"，
 * 以 "title"+时间 为名存入图片目录；点"使用此照片"以结果码1返回 "path"
 */
public class GLPhotoActivity extends BaseActivity {
    @ViewInject(R.id.photo_image)
    ImageView photoView;

    @ViewInject(R.id.use_photo)
    TextView usePhoto;

    /**
     * Stays null until the download has been saved; the use-photo button checks it.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_photo);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("全景照片");
        byte[] thumb = getIntent().getByteArrayExtra("image");
        if (thumb != null) {
            // The thumbnail is shown only when bytes were passed; without them the view stays
            // empty until the download finishes.
            photoView.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
        }
        showProgressDialog();
        // The ip and id extras become params[0] and params[1] of doInBackground.
        new DownloadTask().execute(getIntent().getStringExtra("ip"), getIntent().getStringExtra("id"));
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        usePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path == null) {
                    AlertToast("照片尚未下载完成");
                    return;
                }
                setResult(1, new Intent().putExtra("path", path));
                finish();
            }
        });
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. A null byte array means the download failed and ends the
            // task with null.
            byte[] data = new HttpConnector(params[0]).getImage(params[1]);
            if (data == null) {
                return null;
            }
            File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
            // mkdirs creates any missing parent directories and leaves an existing directory as
            // is.
            dir.mkdirs();
            // The name is the title extra plus a yyyyMMddHHmmss stamp, so two downloads of the
            // same title in different seconds get different files.
            File file = new File(dir, getIntent().getStringExtra("title")
                    + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    // close runs even if write throws. An IOException from either call lands in
                    // the catch and makes the task return null.
                    out.close();
                }
                return file.getPath();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the dialog and views can be touched here.
            hideProgressDialog();
            if (result == null) {
                AlertToast("照片下载失败");
                return;
            }
            path = result;
            Glide.with(mContext).load(new File(result)).into(photoView);
        }
    }
}
