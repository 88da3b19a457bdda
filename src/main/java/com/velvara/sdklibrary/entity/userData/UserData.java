/*
 * Plain record of one saved account: user name, uid, password, token, and the auth, phone and vip
 * flags.
 */
package com.velvara.sdklibrary.entity.userData;

/**
 * A saved account; UserDataManager stores it as JSON.
 */
public class UserData {

    private String userName;
    private String uid;
    private String pwd;
    private String token;
    /**
     * A new UserData has all three flags false until they are set, so an unset account reads as
     * not authenticated, without a phone and not vip.
     */
    private boolean isAuth;
    private boolean isPhone;
    private boolean vip;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The auth and phone getters use the getIs prefix while vip uses isVip, so the flags do not
     * all share one getter naming pattern.
     */
    public boolean getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }

    public boolean getIsPhone() {
        return isPhone;
    }

    public void setIsPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
