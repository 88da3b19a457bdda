/*
 * Receives SDK results. ExampleGameActivity implements it in one anonymous object and starts login
 * from onInit. onFailed carries an ErrorEntity type and a message.
 */
package com.velvara.sdklibrary.callback;

import com.velvara.sdklibrary.entity.ErrorEntity;
import com.velvara.sdklibrary.entity.InitInfo;

/**
 * @描述: 游戏接收SDK结果的回调
 */

public interface SDKCallback {
    void onInit(boolean success, InitInfo info);

    void onLogin(boolean success, String uid, String token);

    void onLogout(boolean success);

    void onFailed(ErrorEntity.ERROR_TYPE type, String msg);
}
