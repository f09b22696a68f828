/*
 * Shows the orders handed to actionView, grouped by shop, with the screen's bottom button hidden.
 * The list travels through a static field rather than the Intent, so actionView must set it before
 * the activity is created. The adapter edits that same list, so removals are visible to the
 * caller.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.model.entity.Order;

import java.util.List;

public class SendPresentActivity extends BaseActivity implements OnClickListener {
	private ListView mListView;
	private TextView mTitle;
	private SendPresentAdapter mAdapter;
	/**
	 * Set only by actionView and read once, when initView builds the adapter.
	 */
	private static List<Order> mList;

	public static void actionView(Activity context, List<Order> list, int requestCode) {
		mList = list;
		Intent intent = new Intent(context, SendPresentActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_detail_present);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_btn).setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.warm_present);
		mListView = (ListView) findViewById(R.id.lv_present);
		mAdapter = new SendPresentAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void removeActions() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Back only closes the screen; a result is set only by the adapter, when it empties
			// the list.
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
