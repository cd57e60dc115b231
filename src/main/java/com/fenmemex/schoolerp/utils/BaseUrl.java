package com.fenmemex.schoolerp.utils;

public class BaseUrl {
    public static final String BaseUrl = "http://203.0.113.10/";
}
