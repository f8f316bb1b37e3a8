/*
 * Chains base addresses: teacherUrl extends appUrl, which extends hostUrl, in declaration order.
 */
package com.calneza.teacher_client_app.net;

/**
 * 配置请求地址
 */

public class ApiUrls {
    private static String hostUrl = "https://api.example:8080/";
    public static String appUrl = hostUrl + "education-web-app/";
    public static String teacherUrl = appUrl + "app/teacher/";
}
