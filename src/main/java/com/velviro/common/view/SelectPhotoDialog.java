/*
 * A bottom-anchored dialog with camera, album and cancel entries. The constructor builds and
 * positions it, showDialogNow displays it, and onClick turns a tap into an empty message on the
 * caller's Handler before closing.
 */
package com.velviro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velviro.common.config.Constant;
import com.ygj.R;

/**
 * 选择照片来源的底部对话框：拍照时给 handler 发 Constant.MSG_ID_UI_CAREMA_MESSAGE（4），
 * 从相册选择时发 Constant.MSG_ID_UI_PHOTO_MESSAGE（5），由界面打开相机或相册
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

    private final Handler handler;

    public SelectPhotoDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        this.handler = handler;
        setContentView(R.layout.ct_dialog_select_photo);
        findViewById(R.id.id_tv_select_camera).setOnClickListener(this);
        findViewById(R.id.id_tv_select_photo).setOnClickListener(this);
        findViewById(R.id.id_tv_select_cancel).setOnClickListener(this);
        // Gravity and size are set on the window in the constructor, so every show spans the full
        // width along the bottom of the screen.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 显示对话框
     *
     * @param cancelOnTouchOutside 点击对话框外是否关闭
     */
    public void showDialogNow(boolean cancelOnTouchOutside) {
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_tv_select_camera) {
            handler.sendEmptyMessage(Constant.MSG_ID_UI_CAREMA_MESSAGE);
        } else if (id == R.id.id_tv_select_photo) {
            handler.sendEmptyMessage(Constant.MSG_ID_UI_PHOTO_MESSAGE);
        }
        // Every tap closes the dialog, including cancel, which sends no message.
        dismiss();
    }
}
