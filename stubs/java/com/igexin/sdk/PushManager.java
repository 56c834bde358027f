/*
 * Stand-in for the Getui push SDK (com.igexin.sdk): only what this app's screens call, written
 * from those callers. There is no push service here, so no client id is ever assigned.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** 个推客户端 ID：没有推送服务，返回空串 */
    public String getClientid(Context context) {
        return "";
    }
}
