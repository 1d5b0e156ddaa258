/*
 * Holds fixed app settings as static constants: the server address and the URLs built from it,
 * version numbers, the Arabic footer text and two drawable ids.
 */
package com.drarevel.masterpay.Utils;

import com.drarevel.masterpay.R;

public class Info {
    public final static String domain = "https://pay-service.example";
    /**
     * Adds the trailing slash so a path can be appended directly; url_download builds on domain
     * the same way.
     */
    public final static String domain_pay_Local = domain + "/";

    public final static int version_application = 2;
    public final static int version_code = 1;
    public final static String versionApp = "V 06062022";
    public final static String url_download = domain + "/download/MasterMisr.apk";
    public final static String apkName = "MasterMisr";
    public final static String ApkName = "MasterMisr";
    public final static String textBlew = "جميع الحقوق محفوظه لدى شركه ماستر باي لخدمات الدفع الالكتروني";
    public final static int logo_mobiwire = R.drawable.logo_mobiwire;
    public final static int logo_blutooth = R.drawable.logo_blutooth;

    public final static String versionInquiry = "v2";
    /**
     * Not final, so code can reassign it at runtime.
     */
    public static String Website = "www.pay-portal.example";
}
