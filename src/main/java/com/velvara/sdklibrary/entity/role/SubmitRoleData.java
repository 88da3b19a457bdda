/*
 * Plain holder for the role data a game reports: user, server id and name, role id, name and
 * level, and an update time. All values are strings, with getters and setters and no checks.
 */
package com.velvara.sdklibrary.entity.role;

public class SubmitRoleData {

    private String uid;
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String role_level;
    /**
     * update_time is kept as a String, so its format is whatever the caller puts in; nothing here
     * converts or validates it.
     */
    private String update_time;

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

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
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

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
