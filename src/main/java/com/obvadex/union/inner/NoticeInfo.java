package com.obvadex.union.inner;

/**
 * A message from the union server: a notice (msgType "1"), an update ("2") or a forced update
 * ("3"); the update fields are set for the update types only.
 */
public class NoticeInfo {
    public String msgType;
    public String msgId;
    public long time;
    public int showType;
    public String title;
    public String content;
    public int isForce;
    public String name;
    public long fileSize;
    public String fileHash;
    public String versionCode;
    public String versionName;
    public String packageName;
    public String downloadUrl;
    public String icon;
    public int actType;
}
