/*
 * Holds one shared root server address, ending in a slash.
 */
package com.velviro.common.http;

public class BaseUrls {
    public final static String BASE_URL = "http://203.0.113.10:8080/";

}
