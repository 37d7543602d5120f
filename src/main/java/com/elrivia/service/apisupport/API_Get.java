package com.elrivia.service.apisupport;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.Utils;

import java.nio.charset.StandardCharsets;

/**
 * Sends a GET, or a JSON POST, to the first URL through the Volley queue and hands the body back
 * to result() on the main thread with the caller's tag; on failure the response is null, after a
 * Toast when showError is set.
 */
public class API_Get {

    public void get_method(String[] url, API_Result api_result, String body, String type,
                           boolean showError, Context context, String tag) {
        int method = JSON_Names.KEY_POST_TYPE.equals(type) ? Request.Method.POST : Request.Method.GET;
        StringRequest request = new StringRequest(method, url[0],
                response -> api_result.result(new String[]{response}, tag),
                error -> {
                    if (showError) {
                        Utils.showToast(context, ApiError.SERVER_ERROR);
                    }
                    api_result.result(null, tag);
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body == null || body.isEmpty() ? null : body.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(request);
    }
}
