package com.obvadex.union.api;

/**
 * The signed-in user as the union server knows it.
 */
public class UserInfo {
    private final long userId;
    private final String token;

    public UserInfo(long userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
