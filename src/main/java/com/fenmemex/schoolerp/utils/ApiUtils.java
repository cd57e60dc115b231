/*
 * Creates a new ApiService proxy on each call, over the shared Retrofit client.
 */
package com.fenmemex.schoolerp.utils;

public class ApiUtils {

    ApiUtils() {

    }

    public static ApiService getApiService() {
        return RetrofitClient.getclient(BaseUrl.BaseUrl).create(ApiService.class);
    }
}
