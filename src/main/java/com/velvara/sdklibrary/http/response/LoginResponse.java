/*
 * Login result shape: data holds the account's uid, token, a code, auth and phone values, a vip
 * flag and a socket_ip. All are strings except vip.
 */
package com.velvara.sdklibrary.http.response;

public class LoginResponse extends BaseResponse {

    /**
     * data is null until set, so getData() must be checked before uid or token is read.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String uid;
        private String code;
        private String token;
        /**
         * auth and phone are Strings here, while UserData keeps isAuth and isPhone as booleans, so
         * copying them across needs a conversion.
         */
        private String auth;
        private String phone;
        /**
         * vip is a primitive boolean, false when never set, matching the type of UserData's vip.
         */
        private boolean vip;
        private String socket_ip;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public String getSocket_ip() {
            return socket_ip;
        }

        public void setSocket_ip(String socket_ip) {
            this.socket_ip = socket_ip;
        }
    }
}
