/*
 * Lists the orders handed to actionView in a ListView through WaitCommentAdapter, with a back
 * button that finishes the screen. actionView stores the list in the static mOrder before starting
 * the activity, and initView reads it back, so actionView has to run first. Because the field is
 * static, every instance shows the same list object. Starting the activity any other way shows
 * whatever list was stored last, or passes null to the adapter if none was ever stored.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.model.entity.Order;

import java.util.List;

/**
 * Description:待评价的界面
 */
public class WaitCommentActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout mBack;
    private ListView mListView;
    private WaitCommentAdapter mAdapter;
    private static List<Order> mOrder;
    public static void actionView(Activity context, List<Order> order) {
        mOrder=order;
        Intent intent = new Intent(context, WaitCommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_waitcomment);

        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);

        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.my_post_info);

        mListView = (ListView) findViewById(R.id.lv_waitcomment);
        mAdapter = new WaitCommentAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.addData(mOrder, true);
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
                finish();
                break;
        }
    }
}
