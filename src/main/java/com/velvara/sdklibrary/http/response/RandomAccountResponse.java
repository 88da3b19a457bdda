/*
 * Response shape for a generated account: data carries a username and password alongside the base
 * state and msg.
 */
package com.velvara.sdklibrary.http.response;

public class RandomAccountResponse extends BaseResponse {

    /**
     * data stays null when not set, so getData() must be checked before the username or password
     * is read.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String username;
        private String password;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
