package pellenex.lcsmobileapp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends form fields, UTF-8 form-encoded, to a server script and parses its JSON reply. When the
 * system property "lcs.server" is set (e.g. http://127.0.0.1:8088), every request goes to that
 * address with the URL's own path; unset, the URL is used as written.
 */
public class JSONParser {

    /**
     * Returns the parsed reply, or null when the request fails or the reply is not a JSON object.
     */
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            URL target = new URL(url);
            String server = System.getProperty("lcs.server");
            if (server != null && !server.isEmpty()) {
                target = new URL(server + target.getPath());
            }
            if (method.equals("GET") && body.length() > 0) {
                target = new URL(target + "?" + body);
            }
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (method.equals("POST")) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            StringBuilder reply = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    reply.append(line).append('\n');
                }
            } finally {
                conn.disconnect();
            }
            return new JSONObject(reply.toString());
        } catch (IOException | JSONException e) {
            Log.e("JSON Parser", "Request to " + url + " failed: " + e);
            return null;
        }
    }
}
