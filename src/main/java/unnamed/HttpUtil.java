/*
 * Blocking HTTP POST helper that sends a UTF-8 body and reads the whole response into a UTF-8
 * string; Android forbids network calls on the main thread, so it must run elsewhere.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * POST body到url（query非空时接在url之后），返回应答内容，失败返回空串
     */
    public static String postRequest(boolean keepAlive, String url, String query, String body) {
        try {
            // Plain concatenation, so an empty query leaves the url as it is.
            HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
            // 10-second limits for connecting and for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("utf-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                bytes.write(buf, 0, len);
            }
            in.close();
            return bytes.toString("utf-8");
        } catch (Exception e) {
            Logger.error(AppUtils.logTag, "postRequest.error=" + e.getMessage());
            // Any failure, including an error status that makes getInputStream throw, returns an
            // empty string, which callers cannot tell apart from an empty body.
            return "";
        }
    }
}
