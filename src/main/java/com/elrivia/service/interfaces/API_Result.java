package com.elrivia.service.interfaces;

public interface API_Result {

    /**
     * Receives the response body in response[0] (the array, or its first entry, is null on
     * failure), plus the tag that the caller passed to API_Get.get_method.
     */
    public void result(String response[], String tag);
}
