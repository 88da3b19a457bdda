/*
 * Stand-in for the channel sign-in and billing SDK (not served by any registry).
 */
package com.hoolai.open.fastaccess.channel;

public class PayParams {

    String itemId;
    String itemName;
    int amount;
    int count;
    String callbackInfo;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
