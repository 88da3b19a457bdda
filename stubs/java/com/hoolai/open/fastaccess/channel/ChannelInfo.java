/*
 * Stand-in for the channel sign-in and billing SDK (not served by any registry).
 */
package com.hoolai.open.fastaccess.channel;

public class ChannelInfo {

    private final Integer productId;

    ChannelInfo(Integer productId) {
        this.productId = productId;
    }

    public Integer getProductId() {
        return productId;
    }
}
