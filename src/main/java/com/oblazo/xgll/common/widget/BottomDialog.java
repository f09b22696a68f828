/*
 * A dialog that shows a caller-supplied view pinned to the bottom of the screen at full width and
 * closes on a tap outside it.
 */
package com.oblazo.xgll.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.oblazo.xgll.R;

public class BottomDialog extends Dialog {

	private View mView;
	
	public BottomDialog(Context context,View mView){
		super(context, R.style.FullScreenDialog);
		this.mView = mView;
		initView();
	}
	
	public void initView() {
		setCanceledOnTouchOutside(true);
		setContentView(mView);
		getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		// Set after setContentView, so the full width and wrapped height apply to the window that
		// holds mView.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	}
}
