/*
 * Encodes a map of params as a URL-encoded form, sends it by POST and reads the whole answer as
 * UTF-8 text. An I/O failure or a non-200 status gives the sentinel "999999" instead of an
 * exception.
 */
package cn.dorleno.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form POST to the server.
 */
public class HttpRequest {

    /**
     * Posts the params as a UTF-8 form and returns the answer's text, or "999999" when the
     * server can't be reached or answers with an error status.
     */
    public static String getResponse(String url, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined with '&' in HashMap order, which is not fixed; a null value is sent
            // as empty, and URLEncoder turns a space into '+', so b="x y" becomes b=x+y.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 10 s to connect and 20 s per read before an IOException ends the call.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status but 200, other 2xx codes included, gives the same sentinel as a network
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "999999";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "999999";
        } finally {
            // Runs on every path, the early returns included, so the connection is released each
            // time.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
