/*
 * Stand-in for the channel sign-in and billing SDK (not served by any registry).
 */
package com.hoolai.open.fastaccess.channel.callback;

import com.hoolai.open.fastaccess.channel.UserLoginResponse;

public interface LoginCallback {

    void onLoginSuccess(UserLoginResponse data);

    void onLoginFailed(String msg);

    void onLogout(Object... customs);
}
