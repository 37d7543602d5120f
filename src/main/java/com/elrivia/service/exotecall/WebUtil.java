package com.elrivia.service.exotecall;

import com.elrivia.service.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking form POST for the telephony calls; run it off the main thread.
 */
public class WebUtil {

    /**
     * Posts the url-encoded body and returns the reply, or null when the request fails.
     */
    public String postMethod(String body, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return in == null ? "" : new String(Utils.readBytes(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
