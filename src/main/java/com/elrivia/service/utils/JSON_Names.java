package com.elrivia.service.utils;

public class JSON_Names {

    // Request types of API_Get.get_method
    public static final String KEY_GET_TYPE = "GET";
    public static final String KEY_POST_TYPE = "POST";
}
