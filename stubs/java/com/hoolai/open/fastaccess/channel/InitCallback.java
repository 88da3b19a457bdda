/*
 * Stand-in for the channel sign-in and billing SDK (not served by any registry).
 */
package com.hoolai.open.fastaccess.channel;

public interface InitCallback {

    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
