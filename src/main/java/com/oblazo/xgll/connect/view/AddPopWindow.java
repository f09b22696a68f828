/*
 * Builds a drop-down popup from a layout with two rows: add a contact from the phone, or create a
 * custom contact. Each row first checks the account's login state. A logged-out user is sent to
 * the login screen; a logged-in user gets the matching activity. The popup then closes in both
 * cases. showPopupWindow toggles the popup open or closed under a given anchor view.
 */
package com.oblazo.xgll.connect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;

public class AddPopWindow extends PopupWindow {

	private View conentView;
	private Context context;

	@SuppressWarnings("deprecation")
	public AddPopWindow(final Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.it_connect_pop, null);
		setContentView(conentView);

		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);

		this.update();

		// A transparent background drawable is set because on older Android versions a PopupWindow
		// only dismisses on outside touches when it has a background.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		RelativeLayout addFromPhone = (RelativeLayout) conentView.findViewById(R.id.rl_connect_phone);
		RelativeLayout addDiy = (RelativeLayout) conentView.findViewById(R.id.rl_connect_diy);

		addFromPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logged-out users are routed to login instead of the phone-book screen, and the
				// popup is dismissed on both paths.
				if (Account.Instance(context).isLogin() == false) {
					LoginActivity.actionView(context);
					AddPopWindow.this.dismiss();
				} else {
					Intent intent_Character = new Intent(context, ConnectBookActivity.class);
					context.startActivity(intent_Character);
					AddPopWindow.this.dismiss();
				}

			}
		});
		addDiy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same login gate as the phone row, but it leads to the custom-contact screen.
				if (Account.Instance(context).isLogin() == false) {
					LoginActivity.actionView(context);
					AddPopWindow.this.dismiss();
				} else {
					Intent intent_Character = new Intent(context, DiyConnectActivity.class);
					context.startActivity(intent_Character);

					AddPopWindow.this.dismiss();
				}
			}
		});
	}

	/**
	 * Acts as a toggle: a second call while showing closes the popup instead of reopening it.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
