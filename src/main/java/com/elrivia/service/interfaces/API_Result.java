package com.elrivia.service.interfaces;

public interface API_Result {

    /**
     * Receives the response split into a string array, plus the URL that produced it.
     */
    public void result(String response[], String url);
}
