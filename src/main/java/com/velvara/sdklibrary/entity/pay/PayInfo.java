/*
 * Plain holder for one payment order: the user and role it is for, the server, the game's order
 * number, the amount, extra data and an appstore id. All values are strings with getters and
 * setters.
 */
package com.velvara.sdklibrary.entity.pay;

public class PayInfo {

    /**
     * Every field starts as null and no setter checks its value, so a PayInfo can be passed on
     * with any field missing.
     */
    private String uid;
    private String server_id;
    private String role_id;
    private String role_name;
    private String role_level;
    private String cp_order_num;
    /**
     * total_fee is a String, so any check of its number format is left to whoever fills or reads
     * it.
     */
    private String total_fee;
    private String ext;
    private String appstore_id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getCp_order_num() {
        return cp_order_num;
    }

    public void setCp_order_num(String cp_order_num) {
        this.cp_order_num = cp_order_num;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getAppstore_id() {
        return appstore_id;
    }

    public void setAppstore_id(String appstore_id) {
        this.appstore_id = appstore_id;
    }
}
