/*
 * Shows the contact screen layout and keeps the activity registered on the event bus from creation
 * until destruction. onCreate sets the layout, stores the self reference and registers, then calls
 * the base hooks findViewById, setListener and init in that order. onDestroy unregisters before
 * the base teardown runs.
 */
package com.velviro.myself.activity;

import android.os.Bundle;

import com.velviro.base.BaseActivity;
import com.velviro.common.util.CtUtil;
import com.ygj.R;

public class CtEmContactActivity extends BaseActivity {

    private CtEmContactActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_contact);
        activity = this;
        CtUtil.registerEventBus(this);

        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }

    /*---------------------以下为事件响应Eventbus代码---------------------*/
    public void onEventMainThread(Integer event) {
        switch (event) {

        }
    }
}
