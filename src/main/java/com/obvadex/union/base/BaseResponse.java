package com.obvadex.union.base;

/**
 * A reply from the union server: whether it succeeded, and its message.
 */
public class BaseResponse {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRespMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
