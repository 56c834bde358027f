/*
 * Hosts SssbDelegate as its root screen and relays scan results to it. When a result comes back
 * for request code 23, the text in the "result" extra is wrapped in an SSSBScanCodeBean and posted
 * on the event bus. SssbDelegate receives that event and starts a search.
 */
package com.velviro.sssb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velviro.base.delegatebase.activities.LhkActivity;
import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.base.ui.eventbean.SSSBScanCodeBean;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.LogUtils;

/**
 *@描述:设备
 */

public class SheShiSheBeiActivity extends LhkActivity {
    private static final String TAG = "SheShiSheBeiActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public LhkDelegate setRootDelegate() {
        return new SssbDelegate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 扫码返回
            case 23:
                // A cancelled scan or a missing Intent posts nothing.
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The result string may be null; it is posted as-is.
                        String result = bundle.getString("result");
                        CtUtil.sendEventBusPost(new SSSBScanCodeBean(result));
                    }
                }
                break;
        }
    }
}
