/*
 * Creates a payment order with command 1201 and returns the server's order details in a
 * PayResponse. pay packs the order, role and product fields plus the payment support flags into
 * one parameter table. It runs the table through UrlProvider and PayResponseHandler and has the
 * handler fill a new PayResponse, or returns null if anything throws. The handler takes the reply
 * with cmd 1201 and needs code 1. It reads orderid, channelorderid and paydata as required fields
 * and ext and flag as optional ones, and accepts an empty orderid only when flag is non-empty.
 */
package com.obvadex.union.task;

import android.text.TextUtils;

import com.obvadex.union.base.BaseRequest;
import com.obvadex.union.base.BaseResponseHandler;
import com.obvadex.union.base.RequestExecutor;
import com.obvadex.union.base.ResponseHandler;
import com.obvadex.union.inner.SdkConfig;
import com.obvadex.union.link.AbsSdkPlugin.PayResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTask {

    public PayResponse pay(String userid, long appId, int money, String currency, String apporderid, String serverid,
                           String role, String rolename, String productid, String productname, String servername, String ext,
                           String ext2, String infojson, int simId, int supportAlipay, int supportWxPay, int innerState) {

        ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 1201);
        // Nulls are sent as "" because Hashtable.put throws NullPointerException on a null value.
        params.put("userid", userid == null ? "" : userid);// 系统用户Id
        // appId and money are primitives, so they go in as boxed numbers with no null check.
        params.put("appid", appId);// 游戏ID
        params.put("money", money);
        params.put("currency", currency == null ? "" : currency);// 货币单位
        params.put("apporderid", apporderid == null ? "" : apporderid);// 游戏订单号
        params.put("serverid", serverid == null ? "" : serverid);// 游戏服务器ID
        params.put("role", role == null ? "" : role);// 角色ID
        params.put("rolename", rolename == null ? "" : rolename);// 角色名称
        params.put("productid", productid == null ? "" : productid);// 付费点ID
        params.put("productname", productname == null ? "" : productname);// 付费点名称
        params.put("servername", servername == null ? "" : servername);// 服务器名称
        params.put("ext", ext == null ? "" : ext);// 扩展字段
        params.put("ext2", ext2 == null ? "" : ext2);// 扩展字段
        params.put("infojson", infojson == null ? "" : infojson);
        // lpt carries simId, ai and wi the Alipay and WeChat Pay support flags, and innerstate the
        // caller's value as is.
        params.put("lpt", simId);
        params.put("ai", supportAlipay);
        params.put("wi", supportWxPay);
        params.put("innerstate",innerState);

        paramsList.add(params);

        BaseRequest urlProvider = new UrlProvider();
        ResponseHandler handler = new PayResponseHandler();

        urlProvider.setParams(paramsList);

        try {
            RequestExecutor.execute(urlProvider, handler);

            PayResponse result = new PayResponse();
            handler.fillResult(result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    class PayResponseHandler extends BaseResponseHandler<PayResponse> {

        @Override
        protected void parseResponse(PayResponse o, String jsonInfo) {
            try {
                JSONArray replies = new JSONArray(jsonInfo);
                int size = replies.length();
                for (int i = 0; i < size; i++) {
                    JSONObject reply = replies.getJSONObject(i);
                    int cmd = reply.getInt("cmd");
                    int code = reply.getInt("code");
                    String message = reply.getString("message");

                    switch (cmd) {
                        case 1201:
                            if (code != 1) {
                                o.setSuccess(false);
                                o.setMsg(message);
                                return;
                            }

                            // data must be a JSON object; orderid, channelorderid and paydata are
                            // read with getString, so a missing one throws into the catch, which
                            // marks failure without a message.
                            JSONObject data = reply.getJSONObject("data");
                            String orderId = data.getString("orderid");// SDK 订单ID
                            String channelorderid = data.getString("channelorderid");// 渠道订单ID
                            String paydata = data.getString("paydata");// 支付数据
                            // optString gives "" for a missing ext or flag, which the emptiness
                            // check below treats as no flag.
                            String ext = data.optString("ext");// 扩展字段
                            String flag = data.optString("flag");

                            o.setOrderId(orderId);
                            o.setChannelOrderId(channelorderid);
                            o.setPayData(paydata);
                            o.setExt(ext);
                            o.setFlagMsg(flag);

                            // The order id is only required when the stored flag is empty: flag ""
                            // with orderid "" fails with "orderid is empty", while flag "x" with
                            // orderid "" succeeds.
                            if(TextUtils.isEmpty(o.getFlagMsg())){
                                if(TextUtils.isEmpty(orderId)){
                                    o.setSuccess(false);
                                    o.setMsg("orderid is empty");
                                    return;
                                }
                            }
                            o.setSuccess(true);
                            return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error after the order fields were set still marks failure, though some
                // fields may already hold values.
                o.setSuccess(false);
            }
        }

    }

    class UrlProvider extends BaseRequest {

        @Override
        public String getUrl() {
            // The default address is read on the first call and then kept in requestUrl.
            if (TextUtils.isEmpty(requestUrl)) {
                requestUrl = SdkConfig.apiUrl;
            }
            return requestUrl;
        }

    }

}
