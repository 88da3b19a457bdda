/*
 * Stand-in for the channel sign-in and billing SDK (not served by any registry).
 */
package com.hoolai.open.fastaccess.channel;

public interface PayCallback {

    void onFail(String msg);

    void onSuccess(String msg);
}
