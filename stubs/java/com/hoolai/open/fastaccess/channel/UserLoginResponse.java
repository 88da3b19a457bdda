/*
 * Stand-in for the channel sign-in and billing SDK (not served by any registry).
 */
package com.hoolai.open.fastaccess.channel;

/**
 * Here the four sign-in values are set only at construction and read back by getters.
 */
public class UserLoginResponse {

    private final Long uid;
    private final String accessToken;
    private final String channel;
    private final String channelUid;

    UserLoginResponse(Long uid, String accessToken, String channel, String channelUid) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.channel = channel;
        this.channelUid = channelUid;
    }

    public Long getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }
}
