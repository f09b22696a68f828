/*
 * A centered, half-transparent loading dialog with a text message. Its layout is inflated in the
 * one-argument constructor and the message is set through setMsg. The window size and content are
 * applied each time show() runs.
 */
package com.oblazo.xgll.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;

/**
 * @描述: 加载dialog
 */

public class LoadingDialog extends AlertDialog {
    private View view;
    private TextView title;
    private Context mContext;

    public LoadingDialog(Context context) {
        this(context, false, null);
        view = View.inflate(context, R.layout.di_loading_circle_progress, null);
        title = (TextView) view.findViewById(R.id.id_dialog_loading_msg);
        mContext = context;
    }

    public LoadingDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    private void initDialog(Context context) {
        Window w = getWindow();
        w.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = w.getAttributes();
        // Both sides use 0.35 of XGLLConfig.DM.widthPixels, so the box is square: a width of 1080
        // gives 378 by 378.
        lp.height = (int) (XGLLConfig.DM.widthPixels * 0.35);
        lp.width = (int) (XGLLConfig.DM.widthPixels * 0.35);
        lp.alpha = 0.5f;
        w.setAttributes(lp);
        setContentView(view);
    }

    public void setMsg(String msg) {
        title.setText(msg);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() because an AlertDialog installs its own content when it is first
        // shown, which would replace a view set earlier.
        initDialog(mContext);
    }
}
