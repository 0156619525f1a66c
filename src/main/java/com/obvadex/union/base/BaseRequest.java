package com.obvadex.union.base;

import android.text.TextUtils;

import com.obvadex.union.inner.SdkConfig;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A request to the union server: one parameter table per command, sent to getUrl(), which is the
 * settings' apiUrl unless requestUrl is set.
 */
public class BaseRequest {
    protected String requestUrl;
    private ArrayList<Hashtable<String, Object>> params;

    public void setParams(ArrayList<Hashtable<String, Object>> params) {
        this.params = params;
    }

    public ArrayList<Hashtable<String, Object>> getParams() {
        return params;
    }

    public String getUrl() {
        return TextUtils.isEmpty(requestUrl) ? SdkConfig.apiUrl : requestUrl;
    }
}
