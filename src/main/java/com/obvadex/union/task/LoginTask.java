/*
 * Sends a login request and returns the raw reply text as a token. request uses the default
 * address from SdkConfig.apiUrl, while requestWithUrl first stores a caller-given address in
 * serverUrl, which UrlProvider.getUrl reads. Both wrap the single parameter table in a list, run
 * it through RequestExecutor and let LoginResponseHandler fill a new LoginResult. The handler
 * parses nothing: it copies the whole reply into token and marks success.
 */
package com.obvadex.union.task;

import android.text.TextUtils;

import com.obvadex.union.base.BaseRequest;
import com.obvadex.union.base.BaseResponse;
import com.obvadex.union.base.BaseResponseHandler;
import com.obvadex.union.base.RequestExecutor;
import com.obvadex.union.base.ResponseHandler;
import com.obvadex.union.inner.SdkConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class LoginTask {


    public static class LoginResult extends BaseResponse{
        private String token;

        public String getToken() {
            return token;
        }
    }

    private boolean debug;
    /**
     * Shared with UrlProvider and kept across calls on the same LoginTask, so an address set by
     * requestWithUrl is also used by later request calls.
     */
    private String serverUrl;

    /**
     * A null url or params returns null before any network call, and so does any exception, so
     * both cases look the same to the caller.
     */
    public LoginResult requestWithUrl(String url, Hashtable<String, Object> params) {
        if (url == null || params == null) {
            return null;
        }

        // Must be stored before execute, because UrlProvider.getUrl reads serverUrl when the
        // request runs.
        serverUrl = url;
        ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String, Object>>();
        paramsList.add(params);

        BaseRequest urlProvider = new UrlProvider();
        ResponseHandler handler = new LoginResponseHandler();

        urlProvider.setParams(paramsList);

        try {
            RequestExecutor.execute(urlProvider, handler);

            LoginResult result = new LoginResult();
            handler.fillResult(result);

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public LoginResult request(Hashtable<String, Object> params) {
        if (params == null) {
            return null;
        }

        ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String, Object>>();
        paramsList.add(params);

        BaseRequest urlProvider = new UrlProvider();
        ResponseHandler handler = new LoginResponseHandler();

        urlProvider.setParams(paramsList);

        try {
            RequestExecutor.execute(urlProvider, handler);

            LoginResult result = new LoginResult();
            handler.fillResult(result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    class LoginResponseHandler extends BaseResponseHandler<LoginResult> {

        @Override
        protected void parseResponse(LoginResult o, String jsonInfo) {
            // Any reply text that reaches here is stored verbatim and counted as success; no
            // content check is made.
            o.token = jsonInfo;
            o.setSuccess(true);
        }

    }

    class UrlProvider extends BaseRequest {

        @Override
        public String getUrl() {
            // 未设置地址时使用默认地址
            if (TextUtils.isEmpty(serverUrl)) {
                // The chained assignment also stores the default in serverUrl, so later calls
                // reuse the address read now even if SdkConfig.apiUrl changes.
                requestUrl = serverUrl = SdkConfig.apiUrl;
            } else {
                requestUrl = serverUrl;
            }
            return requestUrl;
        }

    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

}
