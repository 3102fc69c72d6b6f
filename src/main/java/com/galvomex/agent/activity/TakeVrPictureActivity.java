/*
 * Shows a live MJPEG preview from the camera at the address in the theta_ip_address resource,
 * takes a picture on request, and opens GLPhotoActivity with the thumbnail of the new file. init
 * binds to Wi-Fi where the platform allows it and starts ShowLiveViewTask, which feeds the stream
 * to mpLive. A click runs ShootTask, which detaches the preview and shoots through HttpConnector.
 * Its CaptureListener starts GetThumbnailTask once a new file id has been reported.
 * onActivityResult either restarts the preview or passes the returned "path" back to the caller
 * and finishes, so livePreviewTask and cameraIpAddress are shared by all of these steps.
 */
package com.galvomex.agent.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.vr.network.HttpConnector;
import com.galvomex.agent.vr.network.HttpEventListener;
import com.galvomex.agent.vr.view.MJpegInputStream;
import com.galvomex.agent.vr.view.MJpegView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.xutils.view.annotation.ViewInject;

public class TakeVrPictureActivity extends BaseActivity
{
    @ViewInject(R.id.live_view)
    MJpegView mpLive;

    @ViewInject(R.id.takepicture)
    ImageView takePicture;

    /**
     * Read from resources in init and used by the preview tasks and the GetThumbnailTask extras;
     * ShootTask and GetThumbnailTask read the same resource again for their own connectors.
     */
    private String cameraIpAddress;
    /**
     * Set true before Lollipop, or when a Wi-Fi network becomes available, and false when it is
     * lost; each change calls invalidateOptionsMenu so the menu is rebuilt.
     */
    private boolean mConnectionSwitchEnabled = false;
    /**
     * The running or last preview task; it is replaced whenever the preview restarts and cancelled
     * in onDestroy.
     */
    private ShowLiveViewTask livePreviewTask = null;
    /**
     * Taken from the launching intent and passed unchanged to GLPhotoActivity, so it may be null
     * if the extra is absent.
     */
    private String title;
    /**
     * Kept so onDestroy can unregister it; it stays null before Lollipop or when Wi-Fi was
     * unavailable at init.
     */
    private ConnectivityManager.NetworkCallback wifiCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_take_vr_picture);

    }

    @Override
    public void init()
    {
        super.init();
        title=getIntent().getStringExtra("title");
        cameraIpAddress = getResources().getString(R.string.theta_ip_address);
        // The network callback arrives asynchronously, so the first connection attempts may run
        // before the process is bound to Wi-Fi; the retry loop in ShowLiveViewTask gives them
        // time.
        forceConnectToWifi();
        // Hidden in ShowLiveViewTask.onPostExecute, whether or not the stream opened.
        showProgressDialog();

        // Guards against starting a second preview task if init runs again while one exists.
        if (livePreviewTask == null)
        {
            livePreviewTask = new ShowLiveViewTask();
            livePreviewTask.execute(cameraIpAddress);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // An empty result from the photo screen restarts playback: the old task is cancelled
        // before a fresh one opens a new stream.
        if(null==intent)
        {
            LogUtil.i("zhaoyu","1111111");
            mpLive.play();
            if (livePreviewTask != null)
            {
                livePreviewTask.cancel(true);
                livePreviewTask = new ShowLiveViewTask();
                livePreviewTask.execute(cameraIpAddress);
            }
        }
        else
        {
            // Only resultCode 1 forwards the "path" extra with the same code and closes this
            // screen; any other code with a non-null intent is ignored.
            if (resultCode==1)
            {
                Intent resultIntent=new Intent();
                resultIntent.putExtra("path",intent.getStringExtra("path"));
                setResult(1,resultIntent);
                finish();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogUtil.i("zhaoyu","222222");
    }

    @Override
    protected void onDestroy()
    {
        // cancel(true) interrupts the background thread, which may be sleeping between connection
        // retries.
        if (livePreviewTask != null)
        {
            livePreviewTask.cancel(true);
        }
        // Unregistering stops onAvailable and onLost from touching this activity after it is gone.
        if (wifiCallback != null)
        {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(wifiCallback);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Playback is resumed again only in the empty-result branch of onActivityResult.
        mpLive.stopPlay();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        takePicture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hidden later by CaptureListener, either when the capture fails or when a new
                // file is ready.
                showProgressDialog();
                // Each click starts a new ShootTask and overwrites the field.
                shootTask = new ShootTask();
                shootTask.execute();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void forceConnectToWifi() {
        final ConnectivityManager cm
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // SDKバージョンが LOLLIPOP よりも前の場合はWifiへの自動接続をする必要がない。
            this.mConnectionSwitchEnabled = true;
            invalidateOptionsMenu();
        } else {
            // SDKバージョンが LOLLIPOP 以降の場合は、Wifiへ切断を検出したり Wifi へ
            // 強制接続したりするので、そのリスナを登録する。
            if (wifi == null || !wifi.isAvailable()) {
                // Wifi が利用できない
            } else {
                // SDKバージョンが 21 以上の場合は Wifi に対してのみアクセス可能な通信を行う
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                // Limiting the request to Wi-Fi transport means the callbacks fire only for Wi-Fi
                // networks.
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                cm.registerNetworkCallback(builder.build(),
                        wifiCallback = new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                super.onAvailable(network);
                                // Binds the whole process's traffic to this Wi-Fi network, so
                                // HttpConnector reaches the camera even when another network is
                                // the system default.
                                ConnectivityManager.setProcessDefaultNetwork(network);
                                TakeVrPictureActivity.this.mConnectionSwitchEnabled = true;
                                invalidateOptionsMenu();
                            }

                            @Override
                            public void onLost(Network network) {
                                super.onLost(network);
                                // Only the flag is cleared; the process default network is not
                                // reset here.
                                TakeVrPictureActivity.this.mConnectionSwitchEnabled = false;
                                invalidateOptionsMenu();
                            }
                        }
                );
            }
        }
    }

    /**
     * Opens the camera's live-preview stream off the UI thread and hands the result to mpLive.
     */
    private class ShowLiveViewTask extends AsyncTask<String, String, MJpegInputStream>
    {
        @Override
        protected MJpegInputStream doInBackground(String... ipAddresses)
        {
            MJpegInputStream input=null;
            // Makes up to 20 attempts with a 500 ms pause after each IOException or JSONException,
            // so it gives up after about 10 seconds of failures.
            for (int i = 0; i < 20; i++)
            {
                LogUtil.i("zhaoyu","1212");
                try
                {
                    publishProgress("start Live view"+ipAddresses[0]);
                    HttpConnector connector = new HttpConnector(ipAddresses[0]);
                    InputStream livePreview = connector.getLivePreview();
                    input = new MJpegInputStream(livePreview);
                    // The first stream that opens ends the loop.
                    break;
                }
                catch (IOException e)
                {
                    try {Thread.sleep(500);}
                    catch (final InterruptedException mE)
                    {
                        mE.printStackTrace();
                    }
                    publishProgress("11"+e.toString());
                }
                catch (JSONException e)
                {
                    try {Thread.sleep(500);}
                    catch (final InterruptedException mE)
                    {
                        mE.printStackTrace();
                    }
                }
            }
            // Null when all 20 attempts failed.
            return input;
        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            for(String mValue:values){

            }

        }

        @Override
        protected void onPostExecute(MJpegInputStream result) {
            hideProgressDialog();
            // A null stream leaves the view without a source and shows no message.
            if (result != null) {
                mpLive.setSource(result);
            }
        }
    }

    private ShootTask shootTask;

    private class ShootTask extends AsyncTask<Void, Void, HttpConnector.ShootResult>
    {
        @Override
        protected void onPreExecute() {
            Log.i("zhaoyu","1122");
        }

        @Override
        protected HttpConnector.ShootResult doInBackground(Void... voids)
        {
            HttpConnector.ShootResult result;
            Log.i("zhaoyu","3344");
            // Detaches the live stream before the shot; after a SUCCESS it stays detached while
            // the thumbnail flow takes over.
            mpLive.setSource(null);
            Log.i("zhaoyu", "ent34=");
            CaptureListener listener = new CaptureListener();
            Log.i("zhaoyu", "ent78=");
            HttpConnector camera = new HttpConnector(getResources().getString(R.string.theta_ip_address));
            Log.i("zhaoyu", "ent90=");
            // Blocks on this background thread; progress arrives through the listener and the
            // returned enum decides the toast and the preview restart.
            result = camera.takePicture(listener);
            Log.i("zhaoyu", "ent56=");
            return result;

        }
        @Override
        protected void onPostExecute(HttpConnector.ShootResult result)
        {
            // The three known failures each show a toast; any other result that is not SUCCESS
            // only restarts the preview below.
            if (result == HttpConnector.ShootResult.FAIL_CAMERA_DISCONNECTED)
            {
                AlertToast("takePicture:FAIL_CAMERA_DISCONNECTED");
            }
            else if (result == HttpConnector.ShootResult.FAIL_STORE_FULL)
            {
                AlertToast("takePicture:FAIL_STORE_FULL");
            }
            else if (result == HttpConnector.ShootResult.FAIL_DEVICE_BUSY)
            {
                AlertToast("takePicture:FAIL_DEVICE_BUSY");
            }
            else if (result == HttpConnector.ShootResult.SUCCESS)
            {
            }
            // A failed shot attaches the live stream that doInBackground detached again.
            if (result != HttpConnector.ShootResult.SUCCESS)
            {
                livePreviewTask = new ShowLiveViewTask();
                livePreviewTask.execute(cameraIpAddress);
            }
        }

        /**
         * Records the id of the newly captured file in onObjectChanged and acts on it when the
         * camera reports completion.
         */
        private class CaptureListener implements HttpEventListener
        {
            private boolean ImageAdd = false;
            private String latestCapturedFileId;

            @Override
            public void onObjectChanged(String latestCapturedFileId)
            {
                // If several objects are reported, only the last id is kept.
                this.ImageAdd = true;
                this.latestCapturedFileId = latestCapturedFileId;
            }

            @Override
            public void onCheckStatus(boolean newStatus)
            {
            }

            @Override
            public void onCompleted()
            {
                // If onObjectChanged never fired, completion starts no thumbnail fetch.
                if (ImageAdd)
                {
                    LogUtil.i("zhaoyu","imageadd=");
                    // Posted to the UI thread because an AsyncTask must be created and executed
                    // there.
                    TakeVrPictureActivity.this.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            LogUtil.i("zhaoyu","imageadd111111=");
                            hideProgressDialog();
                            (new TakeVrPictureActivity.GetThumbnailTask(CaptureListener.this.latestCapturedFileId)).execute(new Void[0]);
                        }
                    });
                }
            }

            @Override
            public void onError(String strErrorMessage)
            {
                // Errors only dismiss the progress dialog; the toast depends on ShootTask's
                // returned result.
                TakeVrPictureActivity.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        hideProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * Downloads the thumbnail for one file id and launches GLPhotoActivity with it.
     */
    private class GetThumbnailTask extends AsyncTask<Void, String, Void>
    {
        private String fileId;

        public GetThumbnailTask(String mFileId)
        {
            this.fileId = mFileId;
        }

        protected Void doInBackground(Void... voids)
        {
            HttpConnector camera = new HttpConnector(getResources().getString(R.string.theta_ip_address));
            // A null bitmap takes the failure branch below.
            Bitmap thumb = camera.getThumb(this.fileId);

            if (thumb != null)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 JPEG bytes are sent as the "image" extra.
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] mByte = baos.toByteArray();

                // Request code 0; whatever GLPhotoActivity returns is handled in onActivityResult.
                Intent intent =new Intent(TakeVrPictureActivity.this, GLPhotoActivity.class);
                intent.putExtra("ip",cameraIpAddress);
                intent.putExtra("id",fileId);
                intent.putExtra("image",mByte);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
                sdf.format(new Date());
                intent.putExtra("title", title);
                startActivityForResult(intent,0);
            }
            else
            {
                // Routed through publishProgress because doInBackground cannot show a toast;
                // onProgressUpdate runs on the UI thread.
                publishProgress("failed to get file data.");
            }
            return null;
        }

        protected void onProgressUpdate(String... values)
        {
            for (String value : values)
            {
                AlertToast(value);
            }
        }
    }
}
