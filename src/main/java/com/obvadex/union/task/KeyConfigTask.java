/*
 * Requests a set of key strings from a fixed server address and parses them into a result object.
 * fetchKeys builds one parameter table tagged with 50015, gives it to an UrlProvider request and a
 * KeyConfigResponseHandler, runs both through RequestExecutor, then has the handler fill a new
 * KeyConfigResult. The handler looks in a JSON array of replies for the entry whose cmd is 50015.
 * It needs code 1, a non-empty data string and a non-empty keylist, then decodes keylist with
 * CodecUtils into a JSON object whose k1 to k9 values become key1 to key9.
 */
package com.obvadex.union.task;

import android.text.TextUtils;

import com.obvadex.union.base.BaseRequest;
import com.obvadex.union.base.BaseResponse;
import com.obvadex.union.base.BaseResponseHandler;
import com.obvadex.union.base.RequestExecutor;
import com.obvadex.union.base.ResponseHandler;
import com.obvadex.union.utils.CodecUtils;
import com.obvadex.union.utils.StringDecoder;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyConfigTask {

    /**
     * Success flag and message come from BaseResponse; data holds the reply's data string, and
     * each keyN holds the kN entry read with optString, so a missing entry gives "" rather than
     * null.
     */
    public static class KeyConfigResult extends BaseResponse {
        public String data;

        public String key1;
        public String key2;
        public String key3;
        public String key4;
        public String key5;
        public String key6;
        public String key7;
        public String key8;
        public String key9;

    }

    /**
     * Returns null only when execute or fillResult throws; any other outcome, including a server
     * error code, comes back as a result whose success flag and message tell what happened.
     */
    public KeyConfigResult fetchKeys(){

        ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // The request carries the number under "api", while the handler matches replies by their
        // "cmd" field against the same 50015.
        params.put("api", 50015);
        paramsList.add(params);

        BaseRequest urlProvider = new UrlProvider();
        ResponseHandler handler = new KeyConfigResponseHandler();

        urlProvider.setParams(paramsList);

        try {
            RequestExecutor.execute(urlProvider, handler);

            KeyConfigResult result = new KeyConfigResult();
            handler.fillResult(result);

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    class KeyConfigResponseHandler extends BaseResponseHandler<KeyConfigResult> {

        @Override
        protected void parseResponse(KeyConfigResult o, String jsonInfo) {
            try {
                // The reply text must be a JSON array; anything else throws here and the catch
                // marks the result as failed.
                JSONArray replies = new JSONArray(jsonInfo);
                int size = replies.length();
                for (int i = 0; i < size; i++) {
                    JSONObject reply = replies.getJSONObject(i);
                    int cmd = reply.getInt("cmd");
                    int code = reply.getInt("code");
                    String message = reply.getString("message");

                    // Replies with other cmd values fall through the switch and the loop moves on;
                    // if no entry has cmd 50015, the method ends without touching the success
                    // flag.
                    switch (cmd) {
                        case 50015:
                            if (code != 1) {
                                o.setSuccess(false);
                                o.setMsg(message);
                                return;
                            }
                            o.data = reply.getString("data");

                            // An empty data string counts as a failure with the message "unknown",
                            // even when code is 1.
                            if(TextUtils.isEmpty(o.data)){
                                o.setSuccess(false);
                                o.setMsg("unknown");
                                return;
                            }

                            // 处理keylist字段
                            String keylist = reply.optString("keylist");
                            if(TextUtils.isEmpty(keylist)){
                                o.setSuccess(false);
                                o.setMsg("unknown");
                                return;
                            }
                            // 解码keylist
                            byte[] decode = CodecUtils.decode(keylist);
                            JSONObject jsonObject = new JSONObject(new String(decode));
                            o.key1 = jsonObject.optString("k1");
                            o.key2 = jsonObject.optString("k2");
                            o.key3 = jsonObject.optString("k3");
                            o.key4 = jsonObject.optString("k4");
                            o.key5 = jsonObject.optString("k5");
                            o.key6 = jsonObject.optString("k6");
                            o.key7 = jsonObject.optString("k7");
                            o.key8 = jsonObject.optString("k8");
                            o.key9 = jsonObject.optString("k9");

                            o.setSuccess(true);
                            return;
                    }
                }
            } catch (Exception e) {
                // Any JSON or decoding error marks failure without setting a message.
                o.setSuccess(false);
            }
        }

    }


    class UrlProvider extends BaseRequest {

        @Override
        public String getUrl() {
            // The address is worked out only on the first call and kept in requestUrl, so later
            // calls return the stored value.
            if (TextUtils.isEmpty(requestUrl)) {
                requestUrl = StringDecoder.decode("2D33151D5F0C1E4A03451B4E565428221943064C5C16");
            }
            return requestUrl;
        }

    }

}
