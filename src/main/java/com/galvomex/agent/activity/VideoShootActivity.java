/*
 * Records a short video from the camera and lets the user review it before handing it back. init
 * binds the views and registers the surface callback, which opens the camera preview when the
 * surface exists. A long press on the circle button first creates the output file, then starts
 * MediaRecorder, while timeHandler ticks an on-screen timer. On release the duration is checked
 * against the room count; a short clip is deleted, and an accepted one plays in a loop. Confirming
 * returns the file path as the result, or opens VideoEditActivity when the file exceeds 300 MB.
 * The camera, recorder, videoFile and the isStartAndStop flag are shared by these steps, and the
 * camera must be unlocked for recording and locked again afterwards.
 */
package com.galvomex.agent.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.blankj.utilcode.util.FileUtils;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.utils.FileUtil;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.CircleButtonView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 视频拍摄界面
 *
 */
public class VideoShootActivity extends BaseActivity {
    private TextView tip_text;
    private TextView tip_time;
    private LinearLayout shoop_stop_layout;
    private ImageView reset_shoop;
    private ImageView yes_shoop;
    private CircleButtonView circleBtn;
    private VideoView shoot_play;
    private SurfaceView sur;
    private ProgressBar zipProgressBar;
    /**
     * Opened in initCamera and released when the surface is destroyed or the activity ends; null
     * while no camera is held.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Created in onCreate or lazily in startmediacorder, and set back to null after every release
     * so the next recording builds a fresh one.
     */
    private MediaRecorder mediaRecorder;
    /**
     * True only while a recording is running; the long-click callbacks use it to ignore a release
     * that follows a failed or refused start.
     */
    private boolean isStartAndStop = false;
    private int mId = 0;
    private String videoName = "";
    /**
     * Set by creatRecodeDir before each recording; it is the recording target, the playback source
     * and the returned path.
     */
    private File videoFile = null;
    /**
     * Room count taken from the launching intent as a string and parsed as an integer when a
     * recording stops, so it must hold digits.
     */
    private String room = "";
    private boolean isStop = false;
    private long startTime;
    private long endTime;


    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The camera's lifetime follows the preview surface: it is opened when the surface
            // exists and released when it is destroyed. Until the camera permission is granted,
            // onRequestPermissionsResult opens it instead.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (surfaceHolder.getSurface() == null) {
                return;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releaseCamera();
        }
    };
    /**
     * Time of the last accepted confirm tap, used for the 1500 ms debounce.
     */
    private long currentMills = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_shoot);
        checkCameraPermission();
        // Holds the index of the first back-facing camera, or -1 when there is none.
        mId = findBackCamera();
        LogUtil.d("xiaohui", "mId=" + mId);
        // Created here so a recorder exists before the first long press; startmediacorder
        // recreates it when a release has nulled it.
        if (mediaRecorder == null)
            mediaRecorder = new MediaRecorder();
    }

    /**
     * Asks for the camera permission with request code 1 only when the device has a camera and the
     * permission is not yet granted.
     */
    private void checkCameraPermission() {
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            boolean result = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED;
            if (result) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the camera there is nothing to shoot, so a refusal closes the screen.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else if (camera == null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            initCamera();
        }
    }

    /**
     * Scans the cameras in index order and returns the first back-facing one; it returns -1 when
     * there is none or the device reports zero cameras.
     */
    private int findBackCamera() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberofCameras = Camera.getNumberOfCameras();
        //for every camera check
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberofCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses review playback when the screen leaves the foreground; recording is not stopped
        // here.
        if (shoot_play != null && shoot_play.isPlaying()) {
            shoot_play.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is released before the camera because it holds the unlocked camera. The
        // pending START_TIME is removed so the timer cannot run after destruction.
        releaseMediaRecorder();
        releaseCamera();
        timeHandler.removeMessages(START_TIME);
    }

    /**
     * The recorder is detached from the preview surface and reset before release. Nulling the
     * field lets later null checks recreate it.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.setPreviewDisplay(null);
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        circleBtn.setOnLongClickListener(new CircleButtonView.OnLongClickListener() {
            @Override
            public void onLongClick() {
                LogUtil.d("xiaohui", "onLongClick");
                // When external storage is unavailable no file is created, and NO_MIN_RECORD
                // resets the tip text and timer.
                if (!creatRecodeDir()) {
                    timeHandler.sendEmptyMessage(NO_MIN_RECORD);
                    return;
                }
                isStop = false;
                startmediacorder();
                // The timer starts only when startmediacorder actually began recording; a failed
                // start leaves the flag false.
                if (isStartAndStop)
                    timeHandler.sendEmptyMessageDelayed(START_TIME, 1000);
            }

            @Override
            public void onNoMinRecord(long currentTime) {
                LogUtil.d("xiaohui", "currentTime=" + currentTime);
                // A press that started no recording leaves nothing to stop, check or play.
                if (!isStartAndStop)
                    return;
                isStartAndStop = false;
                isStop = true;
                // currentTime is in milliseconds. Rooms ≤2 need 40 s, 3 need 50 s and ≥4 need 60
                // s. With room "3" and 45000 ms the second branch rejects the clip, but with room
                // "2" the same 45000 ms reaches the else branch and is accepted.
                if (currentTime < 40 * 1000 && Integer.parseInt(room) <= 2) {
                    AlertToast("两房以下视频时长不能低于40s，请重新拍摄");
                    releaseMediaRecorder();
                    // The camera was unlocked for the recorder; locking it again returns it to the
                    // preview so another recording can start.
                    camera.lock();
                    FileUtil.deleteFile(videoFile.getAbsolutePath());
                    timeHandler.sendEmptyMessage(NO_MIN_RECORD);
                    return;
                } else if (currentTime < 50 * 1000 && Integer.parseInt(room) == 3) {
                    AlertToast("三房视频时长不能低于50s，请重新拍摄");
                    releaseMediaRecorder();
                    camera.lock();
                    FileUtil.deleteFile(videoFile.getAbsolutePath());
                    timeHandler.sendEmptyMessage(NO_MIN_RECORD);
                    return;
                } else if (currentTime < 60 * 1000 && Integer.parseInt(room) >= 4) {
                    AlertToast("四房以上视频时长不能低于60s，请重新拍摄");
                    releaseMediaRecorder();
                    camera.lock();
                    FileUtil.deleteFile(videoFile.getAbsolutePath());
                    timeHandler.sendEmptyMessage(NO_MIN_RECORD);
                    return;
                } else {
                    // STOP_TIME hides the timer and tip. Swapping the camera surface for the
                    // VideoView switches the screen to review mode before the clip plays.
                    timeHandler.sendEmptyMessage(STOP_TIME);
                    sur.setVisibility(View.GONE);
                    shoop_stop_layout.setVisibility(View.VISIBLE);
                    circleBtn.setVisibility(View.GONE);
                    tip_text.setVisibility(View.GONE);
                    shoot_play.setVisibility(View.VISIBLE);
                    releaseMediaRecorder();
                    camera.lock();
                    play();
                }
            }

            @Override
            public void onRecordFinishedListener(long currentTime) {
                LogUtil.d("xiaohui", "onRecordFinishedListener" + currentTime);
                // Reached when the button ends recording by itself. No minimum-duration check is
                // made here, so the clip always goes to review.
                if (!isStartAndStop)
                    return;
                isStartAndStop = false;
                isStop = true;
                releaseMediaRecorder();
                timeHandler.sendEmptyMessage(STOP_TIME);
                sur.setVisibility(View.GONE);
                shoop_stop_layout.setVisibility(View.VISIBLE);
                tip_text.setVisibility(View.GONE);
                circleBtn.setVisibility(View.GONE);
                shoot_play.setVisibility(View.VISIBLE);
                play();
            }
        });
        reset_shoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the reviewed clip and restores the preview and record button; the next
                // long press creates a new file name.
                FileUtil.deleteFile(videoFile.getAbsolutePath());
                sur.setVisibility(View.VISIBLE);
                tip_text.setVisibility(View.VISIBLE);
                circleBtn.setVisibility(View.VISIBLE);
                shoop_stop_layout.setVisibility(View.GONE);
                shoot_play.setVisibility(View.GONE);
            }
        });
        yes_shoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 1500 ms of the last accepted tap is ignored, so a double tap cannot
                // finish twice or open two editors.
                long shootMills = Calendar.getInstance().getTimeInMillis();
                if (shootMills - currentMills > 1500) {
                    //防止快速双击
                    currentMills = shootMills;
                } else {
                    return;
                }
                // Integer division truncates to whole mebibytes. A 315,000,000-byte file gives 300
                // and passes, so only files of at least 301 MiB reach the dialog.
                long fileSize = FileUtils.getFileLength(videoFile) / (1024 * 1024);
                Log.d("xiaohui", "filesize:" + fileSize);
                if (fileSize > 300) {
                    showDialog("提示", "视频大小" + fileSize + "M 已超过300M，请重新裁剪", "确定", "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The oversized clip goes to VideoEditActivity with the room count,
                            // and this screen finishes right after starting it.
                            startActivityForResult(new Intent(mContext, VideoEditActivity.class).
                                            putExtra("videoPath", videoFile.getAbsolutePath()).
                                            putExtra("room", room),
                                    9
                            );
                            VideoShootActivity.this.finish();
                        }
                    }, null);
                    return;
                }
                // The recorded path is returned to the caller under "shootPath".
                Intent intent = new Intent();
                intent.putExtra("shootPath", videoFile.getAbsolutePath());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        findViewById(R.id.close_shoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setTime(Long startTime, String tips) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = formatter.format(new Date(startTime));
        LogUtil.d("xiaohui", tips + " = " + s);
    }

    private Locale getLocale() {
        Configuration config = getResources().getConfiguration();
        Locale sysLocale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getSystemLocale(config);
        } else {
            sysLocale = getSystemLocaleLegacy(config);
        }

        return sysLocale;
    }

    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    private String getFileSize(String url) {
        File file = new File(url);
        if (!file.exists()) return "0 MB";
        long length = file.length();
        float size = length / 1024f / 1024f;
        return size + "MB";
    }

    @Override
    public void init() {
        tip_text = (TextView) findViewById(R.id.tip_text);
        tip_time = (TextView) findViewById(R.id.tip_time);
        shoop_stop_layout = (LinearLayout) findViewById(R.id.shoop_stop_layout);
        reset_shoop = (ImageView) findViewById(R.id.reset_shoop);
        yes_shoop = (ImageView) findViewById(R.id.yes_shoop);
        circleBtn = (CircleButtonView) findViewById(R.id.circle_btn);
        zipProgressBar = (ProgressBar) findViewById(R.id.zip_progressbar);
        shoot_play = (VideoView) findViewById(R.id.shoop_play);
        sur = (SurfaceView) findViewById(R.id.surface);
        // The holder is kept because both the camera preview and the recorder draw to its surface.
        // Push-buffers type is set for camera output on old platform versions.
        surfaceHolder = sur.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(callback);
        // getStringExtra returns null when the caller sent no "room" extra.
        room = getIntent().getStringExtra("room");
    }

    private void play() {
        if (!"".equals(videoFile.getAbsolutePath())) {
            LogUtil.d("xiaohui", "videoFile=" + videoFile.getAbsolutePath());
            shoot_play.setVideoPath(videoFile.getAbsolutePath());
            // Playback loops: each completion seeks back to the start and plays again until the
            // view is hidden or the screen pauses.
            shoot_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    shoot_play.seekTo(0);
                    shoot_play.start();
                }
            });
            shoot_play.start();
        }
    }

    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_TIME:
                    // currentTime starts at -1, so the first tick, one second after recording
                    // begins, shows 00:00. Whole minutes come first, then seconds; 75 ticks show
                    // "01:15".
                    currentTime++;
                    tip_time.setVisibility(View.VISIBLE);
                    tip_text.setVisibility(View.GONE);
                    String Hours = new DecimalFormat("00").format(currentTime / 60);
                    String minutes = new DecimalFormat("00").format(currentTime % 60);
                    tip_time.setText(Hours + ":" + minutes);

                    // The message reschedules itself every second until STOP_TIME, NO_MIN_RECORD or
                    // onDestroy removes the pending START_TIME.
                    timeHandler.sendEmptyMessageDelayed(START_TIME, 1000);
                    break;
                // Used when the clip goes to review, so both tip and timer are hidden.
                case STOP_TIME:
                    tip_text.setText("长按拍摄");
                    tip_text.setVisibility(View.GONE);
                    tip_time.setVisibility(View.GONE);
                    timeHandler.removeMessages(START_TIME);
                    // Reset to -1 so the next recording's first tick shows 00:00 again.
                    currentTime = -1;
                    break;
                // Used when a recording is refused or could not start; the tip reappears so the
                // user can press again.
                case NO_MIN_RECORD:
                    tip_text.setText("长按拍摄");
                    tip_text.setVisibility(View.VISIBLE);
                    tip_time.setVisibility(View.GONE);
                    timeHandler.removeMessages(START_TIME);
                    currentTime = -1;
                    break;
                default:
                    break;
            }

        }
    };

    private long currentTime = -1;

    /**
     * Message codes for timeHandler: START_TIME ticks the timer, STOP_TIME ends it for review, and
     * NO_MIN_RECORD ends it for a retry.
     */
    private final int START_TIME = 1;
    private final int STOP_TIME = 0;
    private final int NO_MIN_RECORD = 2;

    /**
     * 开始结束录像
     */
    private void startmediacorder() {
        // This method toggles. The first call configures and starts recording, and the next call
        // releases the recorder. The flag flips at the end, but not when prepare or start threw.
        if (!isStartAndStop) {
            if (mediaRecorder == null)
                mediaRecorder = new MediaRecorder();

            // The camera must be unlocked for MediaRecorder to use it. The calls follow the
            // recorder's required order: camera, then sources, then profile, then output and
            // preview, then prepare and start.
            camera.unlock();
            mediaRecorder.reset();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The device's high-quality profile supplies bitrates and frame rate. Size, codecs and
            // container are then overridden to 640x480 H.264 and AAC in MP4.
            CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            camcorderProfile.videoFrameWidth = 640;
            camcorderProfile.videoFrameHeight = 480;
            camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
            camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;//录像文件保存的格式
            mediaRecorder.setProfile(camcorderProfile);
            // The hint is written into the MP4 as a rotation flag so players turn the frames 90
            // degrees; the frames themselves are not rotated.
            mediaRecorder.setOrientationHint(90);//视频旋转的角度
            // videoFile must already be set by creatRecodeDir, which the long-press handler calls
            // first.
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // Nothing records: the recorder is let go and the camera taken back for a retry.
                releaseMediaRecorder();
                camera.lock();
                AlertToast("录制失败，请重新拍摄");
                return;
            }
        } else {
            // This branch only releases the recorder and does not lock the camera; callers that
            // stop through releaseMediaRecorder lock it themselves.
            mediaRecorder.release();
            mediaRecorder = null;
        }
        isStartAndStop = !isStartAndStop;
    }

    /**
     * 初始化相机并开始预览
     */
    private void initCamera() {
        try {

            // The no-argument open uses the first back-facing camera. Only IOException is caught,
            // so an open failure from a busy camera is not handled here.
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            camera.cancelAutoFocus();
            Camera.Parameters parameters = camera.getParameters();

            // In portrait the preview is turned 90 degrees to stay upright, matching the fixed
            // 90-degree hint given to recordings.
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
            } else {
                parameters.set("orientation", "landscape");
                camera.setDisplayOrientation(0);
            }
            // Continuous-video focus and the recording hint set the preview up for recording, and
            // stabilization is turned on only where the camera reports support.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            parameters.setRecordingHint(true);

            if (parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int getPreviewRotateDegree() {
        int displayRotation = getWindowManager().getDefaultDisplay().getOrientation();
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int result;
        if (mId == CameraCharacteristics.LENS_FACING_FRONT) {
            Camera.getCameraInfo(1, info);
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            Camera.getCameraInfo(0, info);
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * 创建存放视频文件的路径
     */
    private boolean creatRecodeDir() {
        // The directory is created on demand. File names have one-second resolution, following the
        // pattern VID_yyyyMMdd_HHmmss.mp4, so two recordings started within the same second get
        // the same name.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File mPic = new File(CommonParameter.BASE_VIDEO_CACHE);
            if (!mPic.exists()) {
                mPic.mkdirs();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            videoName = "VID_" + format.format(new Date()) + ".mp4";//视频
            videoFile = new File(mPic, videoName);
        } else {
            AlertToast("SDK不存在");
            return false;
        }
        return true;
    }

}
