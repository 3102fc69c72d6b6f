// Stand-in for the 360-degree camera's HTTP API (what vr.network.HttpConnector talks to): takePicture, status, live preview, files.
package stubs.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Start it, then set the system property "agent.vrcamera" to {@link #address()}.
 * POST /osc/commands/execute {"name":"camera.takePicture"} answers "inProgress"; POST /osc/commands/status
 * then answers "done" with results.fileUrl. {"name":"camera.getLivePreview"} streams a few MJPEG frames.
 * GET /files/NAME.jpg gives a generated equirectangular JPEG, "?type=thumb" a small one.
 */
public class CameraStandIn {
    private final HttpServer server;
    private int shots;

    public CameraStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/osc/commands/execute", this::execute);
        // The status handler reads no command id from the request and always answers "done" with a
        // file URL for the latest shot count (pic0.jpg before any shot), whereas an Open Spherical
        // Camera reports the state of the command whose id the request names.
        server.createContext("/osc/commands/status", ex -> json(ex, 200, "{\"name\":\"camera.takePicture\",\"state\":\"done\","
                + "\"results\":{\"fileUrl\":\"http://" + ex.getRequestHeaders().getFirst("Host") + "/files/pic" + shots + ".jpg\"}}"));
        server.createContext("/files/", this::file);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port for "agent.vrcamera". */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        CameraStandIn camera = new CameraStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        camera.start();
        System.out.println("camera stand-in at " + camera.address());
    }

    private void execute(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (body.contains("\"camera.takePicture\"")) {
            shots++;
            json(ex, 200, "{\"name\":\"camera.takePicture\",\"state\":\"inProgress\",\"id\":\"" + shots + "\",\"progress\":{\"completion\":0}}");
        } else if (body.contains("\"camera.getLivePreview\"")) {
            ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < 10; i++) {
                    byte[] jpeg = picture(320, 160, i);
                    out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    out.write(jpeg);
                    out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (InterruptedException | IOException ignored) {
                // the app closed the preview
            }
        } else {
            json(ex, 400, "{\"state\":\"error\",\"error\":{\"code\":\"unknownCommand\",\"message\":\"unknown command\"}}");
        }
    }

    /**
     * Every path under /files/ gets the same generated picture, whatever file name is asked for,
     * where a camera serves the image it actually stored.
     */
    private void file(HttpExchange ex) throws IOException {
        boolean thumb = String.valueOf(ex.getRequestURI().getQuery()).contains("type=thumb");
        byte[] jpeg = thumb ? picture(320, 160, 0) : picture(2048, 1024, 0);
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, jpeg.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(jpeg);
        }
    }

    /** Sky over ground with a coloured mark that moves with n. */
    static byte[] picture(int w, int h, int n) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x87CEEB));
        g.fillRect(0, 0, w, h / 2);
        g.setColor(new Color(0x8B7355));
        g.fillRect(0, h / 2, w, h - h / 2);
        g.setColor(Color.RED);
        g.fillRect((n * w / 10) % w, h / 3, w / 10, h / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int status, String body) throws IOException {
        readAll(ex.getRequestBody());
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
