/*
 * Holds the SDK's server addresses as static strings, each made by appending a query of ct and ac
 * values to one of two base addresses. All derived values are computed once, in declaration order,
 * when the class initializes. The class also exposes mutable static slots for an application, a
 * context and a token.
 */
package com.velvara.sdklibrary;

import android.app.Application;
import android.content.Context;

public class ApiUrls {
    public static Application application = null;
    public static Context context = null;
    public static String previewBaseUrl = "https://sdk-p.api.example/";
    public static String baseUrl = "https://sdk.api.example/";
    public static String baseUrlPrefix = "";
    /**
     * Built on previewBaseUrl, unlike the entries that follow. It is not final, so other code may
     * reassign it at runtime.
     */
    public static String payUrl = previewBaseUrl + "?ct=pay&ac=preOrder";//支付

    /**
     * These are concatenated when the class initializes, so assigning a new baseUrl later leaves
     * the final addresses unchanged.
     */
    public static final String loginUrl = baseUrl + "?ct=user&ac=login";//登录
    public static final String autoLoginUrl = baseUrl + "?ct=user&ac=autoLogin";//自动登录
    public static final String registerUrl = baseUrl + "?ct=user&ac=reg";//注册
    public static final String resetPwdUrl = baseUrl + "?ct=user&ac=resetPwd";//重置密码
    public static final String registerAltUrl = baseUrl + "?ct=user&ac=reg";//注册
    public static final String verifyUrl = baseUrl + "?ct=user&ac=verity";//验证
    public static final String bindUrl = baseUrl + "?ct=safe&ac=bind";//绑定
    public static final String safeVerifyUrl = baseUrl + "?ct=safe&ac=verity";//安全验证
    public static final String modifyPwdUrl = baseUrl + "?ct=safe&ac=modifyPwd";//修改密码
    public static final String realAuthUrl = baseUrl + "?ct=safe&ac=realAuth";//实名认证
    public static final String quitUrl = baseUrl + "?ct=safe&ac=quit";//退出
    public static final String giftListUrl = baseUrl + "?ct=safe&ac=getGiftList";//礼包列表
    public static final String giftUserListUrl = baseUrl + "?ct=safe&ac=getGiftUserList";//用户已领礼包
    public static final String giftUrl = baseUrl + "?ct=safe&ac=getGift";//领取礼包
    public static final String articleUrl = baseUrl + "?ct=safe&ac=article";
    public static final String safeServiceUrl = baseUrl + "?ct=safe&ac=service";//安全中心客服
    public static final String userServiceUrl = baseUrl + "?ct=user&ac=service";//客服接口
    public static final String payLogUrl = baseUrl + "?ct=safe&ac=payLog";//交易记录

    /**
     * These can be reassigned, but until something does, they hold the value baseUrl had when the
     * class initialized.
     */
    public static String activeUrl = baseUrl + "?ct=user&ac=active";//激活
    public static String initUrl = baseUrl+"?ct=user&ac=init";
    public static String randUrl = baseUrl+"?ct=user&ac=rand";
    /**
     * Copies baseUrlPrefix as it was when the class initialized; later changes to the prefix do
     * not reach it.
     */
    public static String emptyUrl = baseUrlPrefix;
    public static String roleUrl = baseUrl+"?ct=user&ac=role";//角色信息

    public static String defaultToken = "";
}
