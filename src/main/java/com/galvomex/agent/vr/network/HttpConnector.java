package com.galvomex.agent.vr.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the 360-degree camera over its HTTP API (JSON commands to /osc/commands/execute).
 * The system property "agent.vrcamera" (host[:port]) takes the place of the given address, so that
 * runs and tests can use a stand-in camera.
 */
public class HttpConnector {

    public enum ShootResult {
        SUCCESS, FAIL_CAMERA_DISCONNECTED, FAIL_STORE_FULL, FAIL_DEVICE_BUSY
    }

    private final String mIpAddress;

    public HttpConnector(String cameraIpAddress) {
        mIpAddress = System.getProperty("agent.vrcamera", cameraIpAddress);
    }

    /**
     * Starts the live preview and returns the camera's MJPEG stream.
     */
    public InputStream getLivePreview() throws IOException, JSONException {
        HttpURLConnection conn = post("/osc/commands/execute", new JSONObject().put("name", "camera.getLivePreview"));
        return conn.getInputStream();
    }

    /**
     * Shoots one picture and waits until the camera has stored it.
     */
    public ShootResult takePicture(HttpEventListener listener) {
        try {
            JSONObject reply = read(post("/osc/commands/execute", new JSONObject().put("name", "camera.takePicture")));
            while ("inProgress".equals(reply.optString("state"))) {
                Thread.sleep(1000);
                reply = read(post("/osc/commands/status", new JSONObject().put("id", reply.getString("id"))));
                listener.onCheckStatus("inProgress".equals(reply.optString("state")));
            }
            JSONObject error = reply.optJSONObject("error");
            if (error != null) {
                listener.onError(error.optString("message"));
                String code = error.optString("code");
                if ("serviceUnavailable".equals(code) || "cameraInExclusiveUse".equals(code)) {
                    return ShootResult.FAIL_DEVICE_BUSY;
                }
                // the camera refuses to shoot in its present state, e.g. with no free storage
                return "disabledCommand".equals(code) ? ShootResult.FAIL_STORE_FULL : ShootResult.FAIL_CAMERA_DISCONNECTED;
            }
            listener.onObjectChanged(reply.getJSONObject("results").getString("fileUrl"));
            listener.onCompleted();
            return ShootResult.SUCCESS;
        } catch (IOException | JSONException | InterruptedException e) {
            listener.onError(e.toString());
            return ShootResult.FAIL_CAMERA_DISCONNECTED;
        }
    }

    /**
     * Thumbnail of a stored file, or null.
     */
    public Bitmap getThumb(String fileId) {
        byte[] data = getImage(fileId + "?type=thumb");
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The JPEG bytes of a stored file, or null.
     */
    public byte[] getImage(String fileId) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(fileId).openConnection();
            conn.setConnectTimeout(5000);
            return readAll(conn.getInputStream());
        } catch (IOException e) {
            return null;
        }
    }

    private HttpURLConnection post(String path, JSONObject body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + mIpAddress + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return conn;
    }

    private static JSONObject read(HttpURLConnection conn) throws IOException, JSONException {
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        return new JSONObject(new String(readAll(in), "UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
