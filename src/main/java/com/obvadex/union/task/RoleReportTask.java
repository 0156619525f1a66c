/*
 * Reports a game role's details to the server with command 902 and reports only whether the server
 * accepted them. reportRole sends one parameter table with user, role, server and level fields,
 * null strings replaced by "". It runs the table through UrlProvider and RoleReportResponseHandler
 * and lets the handler fill an empty RoleReportResult; any exception returns null. The handler
 * finds the reply with cmd 902 and sets success only when code is 1, copying the server message
 * otherwise.
 */
package com.obvadex.union.task;

import com.obvadex.union.base.BaseRequest;
import com.obvadex.union.base.BaseResponse;
import com.obvadex.union.base.BaseResponseHandler;
import com.obvadex.union.base.RequestExecutor;
import com.obvadex.union.base.ResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleReportTask {

    /**
     * Carries only the success flag and message from BaseResponse; the reply has no data to keep.
     */
    public static class RoleReportResult extends BaseResponse {

    }

    /**
     * 0x386
     * <p/>
     * 角色上传接口
     */
    public RoleReportResult reportRole(String userId, String userName, String role, String roleName,
                                       String serverId, String serverName, String roleLevel, int type) {

        ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String, Object>>();

        // Null strings become "" because Hashtable rejects null values; type is a primitive and
        // goes in as a number.
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 902);
        params.put("userid", userId == null ? "" : userId);
        params.put("username", userName == null ? "" : userName);
        params.put("role", role == null ? "" : role);
        params.put("rolename", roleName == null ? "" : roleName);
        params.put("serverid", serverId == null ? "" : serverId);
        params.put("servername", serverName == null ? "" : serverName);
        params.put("rolelevel", roleLevel == null ? "" : roleLevel);
        params.put("type", type);
        paramsList.add(params);

        BaseRequest urlProvider = new UrlProvider();
        ResponseHandler handler = new RoleReportResponseHandler();

        urlProvider.setParams(paramsList);

        try {
            RequestExecutor.execute(urlProvider, handler);

            RoleReportResult result = new RoleReportResult();
            handler.fillResult(result);

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    class RoleReportResponseHandler extends BaseResponseHandler<RoleReportResult> {

        @Override
        protected void parseResponse(RoleReportResult o, String jsonInfo) {
            try {
                // A malformed reply throws here, and the empty catch leaves the success flag as it
                // was, with no message.
                JSONArray replies = new JSONArray(jsonInfo);
                int size = replies.length();
                for (int i = 0; i < size; i++) {
                    JSONObject reply = replies.getJSONObject(i);
                    int cmd = reply.getInt("cmd");
                    int code = reply.getInt("code");
                    String message = reply.getString("message");

                    // Replies with other cmd values are passed over; with no cmd 902 entry the
                    // success flag is never set.
                    switch (cmd) {
                        case 902:
                            if (code != 1) {
                                o.setSuccess(false);
                                o.setMsg(message);
                                return;
                            }
                            o.setSuccess(true);
                            return;
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Declares no override, so the request address comes entirely from BaseRequest.
     */
    class UrlProvider extends BaseRequest {

    }

}
