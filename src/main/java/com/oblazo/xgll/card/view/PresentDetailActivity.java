/*
 * Shows a read-only list of gifts passed in through actionView. The list travels in a static field
 * set before the activity starts, and initView hands it to PresentDeatilAdapter. No actions are
 * registered, and back is the only click handled.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.model.entity.OrderGood;

import java.util.List;

/** 赠品详情界面 */
public class PresentDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/** 标题 */
	private TextView mTitle;
	/** 赠品列表 */
	private ListView mListView;
	/** 赠品适配器 */
	private PresentDeatilAdapter mAdapter;
	
	private static List<OrderGood> mList;
	
	/**
	 * The list is stored in the static field, not the intent, so it must be set before initView
	 * runs, and it stays referenced after the screen closes.
	 */
	public static void actionView(Activity context, List<OrderGood> list) {
		mList = list;
		Intent intent = new Intent(context, PresentDetailActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.ac_detail_present);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_btn).setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.warm_present);
		mListView = (ListView) findViewById(R.id.lv_present);
		mAdapter = new PresentDeatilAdapter(this, mList);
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
			case R.id.ll_back:	//返回
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
}
