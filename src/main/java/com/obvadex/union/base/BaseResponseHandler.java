package com.obvadex.union.base;

/**
 * Keeps the reply's body and parses it into the task's response type.
 */
public abstract class BaseResponseHandler<T extends BaseResponse> implements ResponseHandler {
    private String body;

    @Override
    public void onResponse(String body) {
        this.body = body;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void fillResult(BaseResponse result) {
        parseResponse((T) result, body);
    }

    protected abstract void parseResponse(T o, String jsonInfo);
}
