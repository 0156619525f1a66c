package com.obvadex.union.base;

/**
 * Takes the body of the server's reply, then fills a response object from it.
 */
public interface ResponseHandler {
    void onResponse(String body);

    void fillResult(BaseResponse result);
}
