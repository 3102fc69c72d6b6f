/*
 * Plays the video at the "videoPath" extra and shows the "room" extra followed by 室. Keep returns
 * RESULT_OK with the "editpath" and "room" extras; reshoot finishes without setting a result, so
 * the caller gets the default canceled result.
 */
package com.galvomex.agent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvomex.agent.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频确认：播放录好的视频，保留则返回 editpath 和 room，重拍则不带结果返回
 */
public class VideoEditActivity extends BaseActivity {
    @ViewInject(R.id.video_view)
    private VideoView videoView;
    @ViewInject(R.id.tv_room)
    private TextView tvRoom;
    private String videoPath, room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
    }

    @Override
    public void init() {
        setTitleText("视频预览");
        videoPath = getIntent().getStringExtra("videoPath");
        room = getIntent().getStringExtra("room");
        // A missing room shows only "室".
        tvRoom.setText((room == null ? "" : room) + "室");
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Event(value = {R.id.keep, R.id.reshoot})
    private void onClick(View v) {
        // Playback is stopped for both buttons before the screen closes.
        videoView.stopPlayback();
        if (v.getId() == R.id.keep) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("editpath", videoPath).putExtra("room", room));
        }
        finish();
    }
}
