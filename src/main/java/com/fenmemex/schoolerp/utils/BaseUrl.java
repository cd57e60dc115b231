/*
 * The base URL comes from the schoolerp.baseurl system property, else a default. Retrofit requires
 * it to end with "/".
 */
package com.fenmemex.schoolerp.utils;

public class BaseUrl {
    public static final String BaseUrl = System.getProperty("schoolerp.baseurl", "http://203.0.113.10/");
}
