package com.fenmemex.schoolerp.utils;

public class ApiUtils {

    ApiUtils() {

    }

    public static ApiService getApiService() {
        return RetrofitClient.getclient("http://203.0.113.10/").create(ApiService.class);
    }
}
