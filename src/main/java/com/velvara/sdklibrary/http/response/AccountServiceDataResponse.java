/*
 * Response shape for contact details: data carries qq, weixin, mail and phone strings alongside
 * the base state and msg.
 */
package com.velvara.sdklibrary.http.response;

public class AccountServiceDataResponse extends BaseResponse {

    /**
     * data stays null when not set, so callers must check it before reading any contact field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String qq;
        private String weixin;
        private String mail;
        private String phone;

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWeixin() {
            return weixin;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
