/*
 * Init result, with game_id and an h5 game URL alongside the base state and msg.
 * ExampleGameActivity reads only game_id, and only when the InitInfo is not null.
 */
package com.velvara.sdklibrary.entity;

import com.velvara.sdklibrary.http.response.BaseResponse;

public class InitInfo extends BaseResponse {

    private String game_id;
    private String h5_game_url;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getH5_game_url() {
        return h5_game_url;
    }

    public void setH5_game_url(String h5_game_url) {
        this.h5_game_url = h5_game_url;
    }
}
