/*
 * Fetches server notices with command 1001 and sorts them into three slots by message type.
 * fetchNotices sends cmd 1001 with an infojson whose msgtype is empty, runs UrlProvider and
 * NoticeResponseHandler through RequestExecutor, and returns the filled NoticeResult, or null if
 * anything throws. The handler finds the reply with cmd 1001, fails with the server message when
 * code is not 1, and walks its data array. Type "1" goes to notice, "2" to update and "3" to
 * forceUpdate, and other types are skipped; when a type repeats, the later entry replaces the
 * earlier one.
 */
package com.obvadex.union.task;

import android.text.TextUtils;

import com.obvadex.union.base.BaseRequest;
import com.obvadex.union.base.BaseResponse;
import com.obvadex.union.base.BaseResponseHandler;
import com.obvadex.union.base.RequestExecutor;
import com.obvadex.union.base.ResponseHandler;
import com.obvadex.union.inner.NoticeInfo;
import com.obvadex.union.inner.SdkConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeTask {

    /**
     * Each slot stays null when no entry of that type arrived, so callers check each slot on its
     * own.
     */
    public static class NoticeResult extends BaseResponse {

        public NoticeInfo notice;

        public NoticeInfo update;

        public NoticeInfo forceUpdate;

    }

    public NoticeResult fetchNotices(){
        ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 1001);
        // infojson is sent as a JSON text string, not as a nested object.
        params.put("infojson", "{\"msgtype\":\"\"}");
        paramsList.add(params);

        BaseRequest urlProvider = new UrlProvider();
        ResponseHandler handler = new NoticeResponseHandler();

        urlProvider.setParams(paramsList);

        try {
            RequestExecutor.execute(urlProvider, handler);

            NoticeResult result = new NoticeResult();
            handler.fillResult(result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    class NoticeResponseHandler extends BaseResponseHandler<NoticeResult> {

        @Override
        protected void parseResponse(NoticeResult o, String jsonInfo) {
            try {
                // The reply must be a JSON array; otherwise the constructor throws into the catch,
                // which leaves the success flag untouched.
                JSONArray replies = new JSONArray(jsonInfo);
                int size = replies.length();
                for (int i = 0; i < size; i++) {
                    JSONObject reply = replies.getJSONObject(i);
                    int cmd = reply.getInt("cmd");
                    int code = reply.getInt("code");
                    String message = reply.getString("message");

                    // Only cmd 1001 is handled; replies with other cmd values are passed over.
                    switch (cmd) {
                        case 1001:
                            if (code != 1) {
                                o.setSuccess(false);
                                o.setMsg(message);
                                return;
                            }
                            // getJSONArray throws when data is missing or not an array, so a
                            // code-1 reply without a notice list ends in the catch.
                            JSONArray noticesList = reply.getJSONArray("data");
                            int len = noticesList.length();
                            for(int j = 0; j < len; j++){
                                JSONObject dataObj = noticesList.getJSONObject(j);
                                String msgType = dataObj.getString("msgtype");

                                // A plain notice reads only the common fields; isforce is optional
                                // and defaults to 0.
                                if("1".equals(msgType)){
                                    NoticeInfo norData = new NoticeInfo();
                                    norData.msgType = msgType;
                                    norData.msgId = dataObj.getString("msgid");
                                    norData.time = dataObj.getLong("time");
                                    norData.showType = dataObj.getInt("showtype");
                                    norData.title = dataObj.getString("title");
                                    norData.content = dataObj.getString("content");
                                    norData.isForce = dataObj.optInt("isforce", 0);

                                    o.notice = norData;

                                } else if("2".equals(msgType)){
                                    // An update needs every package and download field through get
                                    // methods, so one missing field throws and stops the walk;
                                    // entries stored before it stay in the result.
                                    NoticeInfo updateData = new NoticeInfo();
                                    updateData.msgType = msgType;
                                    updateData.msgId = dataObj.getString("msgid");
                                    updateData.time = dataObj.getLong("time");
                                    updateData.showType = dataObj.getInt("showtype");
                                    updateData.title = dataObj.getString("title");
                                    updateData.content = dataObj.getString("content");
                                    updateData.name = dataObj.getString("name");
                                    updateData.fileSize = dataObj.getLong("filesize");
                                    updateData.fileHash = dataObj.getString("filehash");
                                    updateData.versionCode = dataObj.getString("versioncode");
                                    updateData.versionName = dataObj.getString("versionname");
                                    updateData.packageName = dataObj.getString("packagename");
                                    updateData.downloadUrl = dataObj.getString("downloadurl");
                                    updateData.icon = dataObj.getString("icon");
                                    updateData.actType = dataObj.getInt("acttype");
                                    updateData.isForce = dataObj.optInt("isforce", 0);

                                    o.update = updateData;

                                } else if("3".equals(msgType)){
                                    // Unlike type "2", a forced update requires isforce and reads
                                    // no name field.
                                    NoticeInfo forceData = new NoticeInfo();
                                    forceData.msgType = msgType;
                                    forceData.msgId = dataObj.getString("msgid");
                                    forceData.time = dataObj.getLong("time");
                                    forceData.showType = dataObj.getInt("showtype");
                                    forceData.title = dataObj.getString("title");
                                    forceData.content = dataObj.getString("content");
                                    forceData.isForce = dataObj.getInt("isforce");
                                    forceData.fileSize = dataObj.getLong("filesize");
                                    forceData.fileHash = dataObj.getString("filehash");
                                    forceData.versionCode = dataObj.getString("versioncode");
                                    forceData.versionName = dataObj.getString("versionname");
                                    forceData.packageName = dataObj.getString("packagename");
                                    forceData.downloadUrl = dataObj.getString("downloadurl");
                                    forceData.icon = dataObj.getString("icon");
                                    forceData.actType = dataObj.getInt("acttype");

                                    o.forceUpdate = forceData;
                                } else {
                                    // 未知类型的消息跳过
                                    continue;
                                }
                                // Success is set after each recognised entry, so a data array that
                                // is empty or holds only unknown types never sets it; for example,
                                // data [type "9", type "1"] fills notice and sets success true.
                                o.setSuccess(true);
                            }
                            // break leaves only the switch; the outer loop goes on, so a second
                            // 1001 reply would overwrite the slots or, with a code other than 1,
                            // mark failure.
                            break;
                    }
                }
            } catch (Exception e) {
                // Earlier results are kept: if the first entry is a valid type "1" and the second
                // a type "2" without "icon", notice is filled and success stays true.
                e.printStackTrace();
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
